/*
 * Holds one song's metadata and its playable file entries, parsed from several differently shaped
 * server replies. parse first collects MusicFile entries from a songurl.url array and then appends
 * one more from a bitrate object, then reads song fields from songinfo, content or the root
 * object, trying fallback keys where replies differ. Text fields that may carry highlight markup
 * pass through filterEmTag. The all_rate string becomes the bitrates list, with a default of 128
 * when it is absent.
 */
package com.dalrira.music.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Music extends BaseObject {

    /**
     * Starts as an empty list so addItem works without a prior setItems; setItems may replace it,
     * including with whatever JSONHelper returns.
     */
    private List<MusicFile> mMusicFiles = new ArrayList<MusicFile>();
    public String bitrate;
    /**
     * Filled on every parse, either from all_rate or with the single default "128".
     */
    public ArrayList<String> bitrates;

    // item
    public String mId;
    public String mLrcLink;
    public String mPicBig;
    public String mPicSmall;
    public String mUid;
    public String mTitle;
    public String mArtist;
    public String mArtistId;
    public String mAlbumId;
    public String mAlbumNo;
    public String mAlbumTitle;
    public String mLanguage;
    public String mCountry;
    public String mCompose;
    public String mPublishTime;
    public String mFileDuration;
    public String mCopyType;
    public String mLyricist; // songwriting;
    public String mArea;
    public String mVersion;
    public String mDescription;
    public String mAutoId;
    public String mUpdateDate;
    public String mIsNew;
    public String mRank;
    public String mResouceType;
    public String mRelateStatus;
    public String mPicHuge;
    public String mPicPremium;

    public void addItem(MusicFile music) {
        mMusicFiles.add(music);
    }

    public List<MusicFile> getItems() {
        return mMusicFiles;
    }

    /**
     * Replaces the list rather than merging, so entries added earlier are dropped.
     */
    public void setItems(List<MusicFile> items) {
        this.mMusicFiles = items;
    }

    @Override
    public String toString() {
        return "Music [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mSongId=" + mId
                + ", mLrcLink=" + mLrcLink + ", mPicBig=" + mPicBig + ", mPicSmall=" + mPicSmall + ", mUid=" + mUid
                + ", mTitle=" + mTitle + ", mArtist=" + mArtist + ", mArtistId=" + mArtistId + ", mAlbumId="
                + mAlbumId + ", mAlbumNo=" + mAlbumNo + ", mAlbumTitle=" + mAlbumTitle + ", mLanguage=" + mLanguage
                + ", mCountry=" + mCountry + ", mCompose=" + mCompose + ", mPublishTime=" + mPublishTime
                + ", mFileDuration=" + mFileDuration + ", mCopyType=" + mCopyType + ", mSongWriting=" + mLyricist + ", mArea=" + mArea
                + ", mVersion=" + mVersion + ", mDescription=" + mDescription + ", mAutoId=" + mAutoId
                + ", mUpdateDate=" + mUpdateDate + ", mIsNew=" + mIsNew + ", mRank=" + mRank + ", mResouceType="
                + mResouceType + ", mRelateStatus=" + mRelateStatus + ", mMusicFiles=" + mMusicFiles + "]";
    }

    @Override
    public long calculateMemSize() {
        // Adds the character lengths of the listed string fields plus each non-null file's own
        // estimate; for example mId "42" and mTitle "Song" with nothing else set and no files
        // gives 2 + 4 = 6.
        long size=0;
        size += (mId==null) ? 0 : mId.length();
        size += (mLrcLink==null) ? 0 : mLrcLink.length();
        size += (mPicBig==null) ? 0 : mPicBig.length();
        size += (mPicSmall==null) ? 0 : mPicSmall.length();
        size += (mUid==null) ? 0 : mUid.length();
        size += (mTitle==null) ? 0 : mTitle.length();
        size += (mArtist==null) ? 0 : mArtist.length();
        size += (mArtistId==null) ? 0 : mArtistId.length();
        size += (mAlbumId==null) ? 0 : mAlbumId.length();
        size += (mAlbumNo==null) ? 0 : mAlbumNo.length();
        size += (mAlbumTitle==null) ? 0 : mAlbumTitle.length();
        size += (mLanguage==null) ? 0 : mLanguage.length();
        size += (mCountry==null) ? 0 : mCountry.length();
        size += (mCompose==null) ? 0 : mCompose.length();
        size += (mPublishTime==null) ? 0 : mPublishTime.length();
        size += (mFileDuration==null) ? 0 : mFileDuration.length();
        size += (mCopyType==null) ? 0 : mCopyType.length();
        size += (mLyricist==null) ? 0 : mLyricist.length();
        size += (mArea==null) ? 0 : mArea.length();
        size += (mVersion==null) ? 0 : mVersion.length();
        size += (mDescription==null) ? 0 : mDescription.length();
        size += (mAutoId==null) ? 0 : mAutoId.length();
        size += (mUpdateDate==null) ? 0 : mUpdateDate.length();
        size += (mIsNew==null) ? 0 : mIsNew.length();
        size += (mRank==null) ? 0 : mRank.length();
        size += (mResouceType==null) ? 0 : mResouceType.length();
        size += (mRelateStatus==null) ? 0 : mRelateStatus.length();
        if(mMusicFiles!=null&&!mMusicFiles.isEmpty()){
            for(MusicFile mf:mMusicFiles){
                if(mf!=null){
                    size += mf.calculateMemSize();
                }
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject musicObject) {
        // songurl entries are parsed first and replace the file list, so the bitrate entry below
        // ends up last.
        if (musicObject.has("songurl")) {
            JSONObject songurl = musicObject.optJSONObject("songurl");
            JSONArray array = null;
            if (songurl != null) {
                array = songurl.optJSONArray("url");
            }

            List<MusicFile> musics = new JSONHelper().parseJSONArray(array, new MusicFile());
            setItems(musics);
        }
        // When a reply has both keys, the list holds the songurl files followed by this one entry;
        // with only this key, the entry is appended to the existing list.
        if(musicObject.has("bitrate")){
            JSONObject bitrateObject = musicObject.optJSONObject("bitrate");
            MusicFile musicFile = new MusicFile();
            musicFile.parse(bitrateObject);
            addItem(musicFile);
        }

        // Song fields may sit under songinfo or content, or directly on the root; the first object
        // found wins, and only that one source is read.
        JSONObject obj = musicObject.optJSONObject("songinfo");
        if (obj == null) {
            obj = musicObject.optJSONObject("content");
        }
        if (obj == null) {
            obj = musicObject;
        }

        mId = obj.optString("song_id");
        // Some replies use songid instead of song_id; the fallback only runs when the first key is
        // missing or empty.
        if(TextUtils.isEmpty(mId)) {
            mId = obj.optString("songid");
        }
        mTitle = filterEmTag(obj.optString("title"));
        mArtist = obj.optString("artist_name");
        // Tried in the order artist_name, author, artist; the first non-empty value wins before
        // tags are stripped.
        if(TextUtils.isEmpty(mArtist))
            mArtist = obj.optString("author");
        if(TextUtils.isEmpty(mArtist))
            mArtist = obj.optString("artist");
        mArtist = filterEmTag(mArtist);

        mUid = obj.optString("ting_uid");

        mArtistId = obj.optString("artist_id");
        mAlbumId = obj.optString("album_id");
        mLrcLink = obj.optString("lrclink");
        mAlbumTitle = filterEmTag(obj.optString("album_title"));
        mLanguage = obj.optString("language");

        mPicBig = obj.optString("pic_big");
        mPicPremium = obj.optString("pic_premium");
        mPicHuge = obj.optString("pic_huge");
        // pic_s500 stands in only when pic_big is missing or empty.
        if(TextUtils.isEmpty(mPicBig)) {
            mPicBig = obj.optString("pic_s500");
        }
        mPicSmall = obj.optString("pic_small");

        mCountry = obj.optString("country");

        mCompose = obj.optString("compose");
        mLyricist = obj.optString("songwriting");
        mArea = obj.optString("area");
        mPublishTime = obj.optString("publishtime");
        mFileDuration = obj.optString("file_duration");

        mAlbumNo = obj.optString("album_no");
        mVersion = obj.optString("versions");

        if(TextUtils.isEmpty(mVersion)){
            mVersion = obj.optString("version");
        }

        mDescription = obj.optString("song_desc");
        mCopyType = obj.optString("copy_type");
        mAutoId = obj.optString("auto_id");
        mUpdateDate = obj.optString("update_date");
        mIsNew = obj.optString("is_new");
        mRank = obj.optString("rank_change");
        mResouceType = obj.optString("resouce_type");
        mRelateStatus = obj.optString("relate_status");

        // comma-separated bitrates; "flac" is skipped
        String allrate = obj.optString("all_rate");
        // Each piece of text before a comma is trimmed and kept unless it equals flac, ignoring
        // letter case.
        if(!TextUtils.isEmpty(allrate)){
            ArrayList<String> rates = new ArrayList<String>();
            while(true) {
                int pos = allrate.indexOf(',');
                if(pos == -1)
                    break;
                String rate = allrate.substring(0, pos).trim();
                if(!rate.equalsIgnoreCase("flac"))
                    rates.add(rate);
                allrate = allrate.substring(pos+1);
            }
            bitrates = rates;
        }else {
            // no bitrate list given: default to 128
            bitrates = new ArrayList<String>();
            bitrates.add("128");
        }
    }
    
    /**
     * Returns null for null or empty input, so a title can end up null while other parsed strings
     * are empty; otherwise it removes <em>, </em> and any tag made of < plus one character plus
     * em>. For example "<em>Love</em> Song" becomes "Love Song".
     */
    private String filterEmTag(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        str = str.replaceAll("(<.em>)|(<em>)|(</em>)", "");
        return str;
    }

    /**
     * A song counts as valid once parse has found a non-empty id under song_id or songid.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(mId);
    }

    /**
     * Only strictly positive ids pass; 0 and negative values are rejected.
     */
    public static boolean isValidId(long id){
        return id>0;
    }
}
