/*
 * Holds one album's metadata and, optionally, its song list, filled from a server JSON reply
 * through the inherited parse(String) entry point. parse reads album fields either from a nested
 * albumInfo object or from the root, and turns a root-level songlist array into Music items via
 * JSONHelper. calculateMemSize estimates the footprint as summed string lengths plus each
 * contained song's own estimate.
 */
package com.dalrira.music.common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Album extends BaseObject {

    private static final long serialVersionUID = 5979830102790907392L;

    public String mAlbumId;
    public String mArtistUid;
    public String mArtist;
    public String mTitle;
    public String mArtistId;
    public int mMusicCount;
    public String mDescription;
    public String mPublishTime;
    public String mPicSmall;
    public String mPicBig;
    public String mPublisher;

    /**
     * Stays null unless parse finds a songlist key or setItems is called, so callers of addItem
     * and getItems must allow for that.
     */
    public List<Music> mItems;

    public void addItem(Music music) {
        mItems.add(music);
    }

    public List<Music> getItems() {
        return mItems;
    }

    /**
     * Returns the server-reported songs_total, which can differ from the number of parsed entries
     * in mItems.
     */
    public int getTotalCount(){
        return mMusicCount;
    }

    public void setItems(List<Music> items) {
        this.mItems = items;
    }

    @Override
    public String toString() {
        return "Album [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mAlbumId=" + mAlbumId
                + ", mArtistUid=" + mArtistUid + ", mArtist=" + mArtist + ", mTitle=" + mTitle + ", mArtistId="
                + mArtistId + ", mMusicCount=" + mMusicCount + ", mDescription=" + mDescription + ", mPublishTime="
                + mPublishTime + ", mPicSmall=" + mPicSmall + ", mPicBig=" + mPicBig + ", mPublisher=" + mPublisher
                + ", mItems=" + mItems + "]";
    }

    public String mPic1000;

    @Override
    public long calculateMemSize() {
        // Counts characters, not bytes: for example an album id of "12", a title of "abc", all
        // other strings null and no items gives 2 + 3 + 4 = 9.
        long size=0;
        size += (mAlbumId==null) ? 0 : mAlbumId.length();
        size += (mArtistUid==null) ? 0 : mArtistUid.length();
        size += (mArtist==null) ? 0 : mArtist.length();
        size += (mTitle==null) ? 0 : mTitle.length();
        size += (mArtistId==null) ? 0 : mArtistId.length();
        size += 4;//mMusicCount int 4
        size += (mDescription==null) ? 0 : mDescription.length();
        size += (mPublishTime==null) ? 0 : mPublishTime.length();
        size += (mPicSmall==null) ? 0 : mPicSmall.length();
        size += (mPicBig==null) ? 0 : mPicBig.length();
        size += (mPublisher==null) ? 0 : mPublisher.length();
        if(mItems!=null&&!mItems.isEmpty()){
            for(Music mf:mItems){
                if(mf!=null){
                    size+=mf.calculateMemSize();
                }
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject parent) {

        // Replies may wrap album data in albumInfo or put it at the top level; this fallback lets
        // both shapes parse.
        JSONObject obj = parent.optJSONObject("albumInfo");
        if (obj == null) {
            obj = parent;
        }
        mAlbumId = obj.optString("album_id");
        if (mAlbumId != null) {
            mAlbumId = mAlbumId.trim();
        }
        mTitle = obj.optString("title");
        mArtist = obj.optString("author");
        // optInt yields 0 when songs_total is missing or not numeric.
        mMusicCount = obj.optInt("songs_total");
        mPublishTime = obj.optString("publishtime");
        mPicSmall = obj.optString("pic_small");
        mPicBig = obj.optString("pic_big");
        mDescription = obj.optString("info");
        mPublisher = obj.optString("publishcompany");
        mArtistUid = obj.optString("artist_ting_uid");
        mArtistId = obj.optString("artist_id");
        mPic1000 = obj.optString("pic_s1000");

        // list
        if (parent.has("songlist")) {
            // The song list is read from the root object even when the album fields came from
            // albumInfo.
            JSONArray array = parent.optJSONArray("songlist");
            List<Music> songs = new JSONHelper().parseJSONArray(array, new Music());
            setItems(songs);
        }
    }

}
