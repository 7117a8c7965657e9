/*
 * Holds one track's metadata as eleven public String fields, each starting as null, with a getter
 * and setter per field and a toString that prints them all. No value is parsed or checked, so
 * numbers and dates are stored exactly as the text they were given.
 */
package com.dalrira.music.mymusic.gjson;

public class JsonMusic {
    public String mId = null;
    public String mFileUrl = null;
    public String mTitle = null;
    public String mArtist = null;
    public String mArtistId = null;
    public String mAlbumTitle = null;
    public String mAlbumId = null;
    /**
     * Size, modification date and duration are kept as text, so callers must parse them before
     * doing arithmetic or numeric sorting; null is the initial value until a setter or direct
     * assignment changes it.
     */
    public String mFileSize = null;
    public String mDateModify = null;
    public String mMineType = null;
    public String mFileDuration = null;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmFileUrl() {
        return mFileUrl;
    }

    public void setmFileUrl(String mFileUrl) {
        this.mFileUrl = mFileUrl;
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

    public String getmArtistId() {
        return mArtistId;
    }

    public void setmArtistId(String mArtistId) {
        this.mArtistId = mArtistId;
    }

    public String getmAlbumTitle() {
        return mAlbumTitle;
    }

    public void setmAlbumTitle(String mAlbumTitle) {
        this.mAlbumTitle = mAlbumTitle;
    }

    public String getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getmDateModify() {
        return mDateModify;
    }

    public void setmDateModify(String mDateModify) {
        this.mDateModify = mDateModify;
    }

    public String getmMineType() {
        return mMineType;
    }

    public void setmMineType(String mMineType) {
        this.mMineType = mMineType;
    }

    public String getmFileDuration() {
        return mFileDuration;
    }

    public void setmFileDuration(String mFileDuration) {
        this.mFileDuration = mFileDuration;
    }

	/**
	 * Fields that are null print as the word null, because string concatenation converts a null
	 * reference that way, so the output cannot tell an unset field from the text "null".
	 */
	@Override
	public String toString() {
		return "JsonMusic [mId=" + mId + ", mFileUrl=" + mFileUrl
				+ ", mTitle=" + mTitle + ", mArtist=" + mArtist
				+ ", mArtistId=" + mArtistId + ", mAlbumTitle=" + mAlbumTitle
				+ ", mAlbumId=" + mAlbumId + ", mFileSize=" + mFileSize
				+ ", mDateModify=" + mDateModify + ", mMineType=" + mMineType
				+ ", mFileDuration=" + mFileDuration + "]";
	} 

}
