/*
 * Holds one song's metadata as plain strings, with a getter and setter for each field and a
 * toString that prints every field; SongSelectAdapter reads the title, artist, title key and mMid
 * from it.
 */
package com.dalrira.music.mymusic.adapter;

public class SongInfo {
    /**
     * The first character of this key is shown as the section letter in SongSelectAdapter, and the
     * key is also looked up in its indexer.
     */
    String mTitleKey;
    /**
     * SongSelectAdapter parses this with Long.parseLong, so it must hold a decimal long for a
     * selected song to be added to a playlist.
     */
    String mMid;
    String mOid;
    String mTitle;
    String mArtist;
    String mAlbumTitle;
    /**
     * Size and date are stored as strings and are never converted here.
     */
    String mFileSize;
    String mFilePath;
    String mAddedDate;
    String mMineType;
    public String getmTitleKey() {
        return mTitleKey;
    }
    public void setmTitleKey(String mTitleKey) {
        this.mTitleKey = mTitleKey;
    }
    public String getmMid() {
        return mMid;
    }
    public void setmMid(String mMid) {
        this.mMid = mMid;
    }
    public String getmOid() {
        return mOid;
    }
    public void setmOid(String mOid) {
        this.mOid = mOid;
    }
    public String getmTitle() {
        return mTitle;
    }
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    public String getmArtist() {
        return mArtist;
    }
    public void setmArtist(String mArtist) {
        this.mArtist = mArtist;
    }
    public String getmAlbumTitle() {
        return mAlbumTitle;
    }
    public void setmAlbumTitle(String mAlbumTitle) {
        this.mAlbumTitle = mAlbumTitle;
    }
    public String getmFileSize() {
        return mFileSize;
    }
    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }
    public String getmFilePath() {
        return mFilePath;
    }
    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }
    public String getmAddedDate() {
        return mAddedDate;
    }
    public void setmAddedDate(String mAddedDate) {
        this.mAddedDate = mAddedDate;
    }
    public String getmMineType() {
        return mMineType;
    }
    public void setmMineType(String mMineType) {
        this.mMineType = mMineType;
    }
    @Override
    public String toString() {
        return "SongInfo [mTitleKey=" + mTitleKey + ", mMid=" + mMid
                + ", mOid=" + mOid + ", mTitle=" + mTitle + ", mArtist="
                + mArtist + ", mAlbumTitle=" + mAlbumTitle + ", mFileSize="
                + mFileSize + ", mFilePath=" + mFilePath + ", mAddedDate="
                + mAddedDate + ", mMineType=" + mMineType + "]";
    }

    
    
}
