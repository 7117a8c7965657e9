/*
 * Describes one song, adding local-file details to the fields inherited from Music: path, size,
 * MIME type, timestamps and list ordering. Most accessors read or write plain fields. Several
 * instead alias inherited string fields such as mId, mTitle, mArtist, mAlbumTitle, mAlbumId and
 * mFileDuration. The numeric getters parse those strings into long values. Fields that default to
 * -1 keep that value until a setter assigns them.
 */
package com.dalrira.music.common;

import android.content.Context;

public class QKMusic  extends Music{

	private static final long serialVersionUID = 1L;
	public long ID;
	public String mMineType;
	public String mFileUrl;
	public long mFileSize;
	public String mAlphOrder="";
	public String mIsLoved;
	/**
	 * These indexes and timestamps start at -1, the same value the parsing getters return when
	 * their string is null.
	 */
	public long mRecentIndex = -1;
	public long mCollectTime = -1;
	public long mUploadTime = -1;
	public long mDateModify = -1;
	public int mIsMusic = 1;
	public int mIsDrm = 0;
	public String displayName = "";
	public long id_online = -1;
	
	/**
	 * Stays null when the no-argument constructor is used; in this class only getmContext reads
	 * it.
	 */
	public Context mContext;
	public QKMusic(Context mContext){
		this.mContext=mContext;
	}
	public QKMusic(){
		
	}
	public String getmFileDuration() {
		return mFileDuration;
	}
	public void setmFileDuration(String mFileDuration) {
		this.mFileDuration = mFileDuration;
	}
	public String getmMineType() {
		return mMineType;
	}
	public void setmMineType(String mMineType) {
		this.mMineType = mMineType;
	}
	public String getmFileUrl() {
		return mFileUrl;
	}
	public void setmFileUrl(String mFileUrl) {
		this.mFileUrl = mFileUrl;
	}
	
	public long getmFileSize() {
		return mFileSize;
	}
	public void setmFileSize(long mFileSize) {
		this.mFileSize = mFileSize;
	}
	
	
	public long getmRecentIndex() {
		return mRecentIndex;
	}
	public void setmRecentIndex(long mRecentIndex) {
		this.mRecentIndex = mRecentIndex;
	}
	public long getmCollectTime() {
		return mCollectTime;
	}
	public void setmCollectTime(long mCollectTime) {
		this.mCollectTime = mCollectTime;
	}
	public long getmUploadTime() {
		return mUploadTime;
	}
	public void setmUploadTime(long mUploadTime) {
		this.mUploadTime = mUploadTime;
	}
	public long getmDateModify() {
		return mDateModify;
	}
	public void setmDateModify(long mDateModify) {
		this.mDateModify = mDateModify;
	}
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public long getAudioID() {
		// Parses the inherited mId string. Null yields -1, while a non-numeric value such as an
		// empty string makes Long.parseLong throw NumberFormatException.
		return mId != null ? Long.parseLong(mId) : -1L;
	}
	public void setAudioID(String audioID) {
		// String concatenation stores a null argument as the text "null" rather than leaving mId
		// null.
		this.mId = "" + audioID;
	}
	public String getAudioPath() {
		return mFileUrl;
	}
	public void setAudioPath(String audioPath) {
		this.mFileUrl = audioPath;
	}
	public String getSongName() {
		return mTitle;
	}
	public String getSongNameEx() {
		return mTitle;
	}
	public void setSongName(String songName) {
		this.mTitle = songName;
	}
	public String getArtistName() {
		return mArtist;
	}
	public String getArtistNameEx() {
		return  mArtist;
	}
	public void setArtistName(String artistName) {
		this.mArtist = artistName;
	}
	public long getSongDuration() {
		// Follows the same parsing rule as getAudioID, applied to the inherited duration string;
		// "215000" gives 215000 and null gives -1.
		return mFileDuration != null ? Long.parseLong(mFileDuration) : -1L;
	}
	public void setSongDuration(String songDuration) {
		this.mFileDuration = songDuration;
	}
	public String getAlbumName() {
		return mAlbumTitle;
	}
	public String getAlbumNameEx() {
		// Returns an empty string for a null title or for the literal placeholder "<unknown>", and
		// otherwise the stored title.
		return mAlbumTitle!=null&&!mAlbumTitle.equals("<unknown>")?mAlbumTitle:"";
	}
	public void setAlbumName(String albumName) {
		this.mAlbumTitle = albumName;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public long getSongSize() {
		return mFileSize;
	}
	public void setSongSize(long songSize) {
		this.mFileSize = songSize;
	}
	public long getDateModify() {
		return mDateModify;
	}
	public void setDateModify(long dateModify) {
		this.mDateModify = dateModify;
	}
	public String getMineType() {
		// Reads and writes the inherited mCopyType, whereas getmMineType and setmMineType use
		// mMineType, so a value set through one pair is not returned by the other.
		return mCopyType;
	}
	public void setMineType(String mineType) {
		this.mCopyType = mineType;
	}
	public long getAlbumID() {
		return mAlbumId != null ? Long.parseLong(mAlbumId) : -1L;
	}
	public void setAlbumID(long albumID) {
		// Stores the id as decimal text so getAlbumID can parse it back; 42 becomes "42" and reads
		// back as 42.
		this.mAlbumId = "" + albumID;
	}
	
	public int getRecentIndex() {
		// The cast keeps only the low 32 bits, so values beyond the int range change; -1 stays -1.
		return (int)mRecentIndex;
	}
	public void setRecentIndex(int recentIndex) {
		this.mRecentIndex = recentIndex;
	}
	public String getmAlphOrder() {
		return mAlphOrder;
	}
	public void setmAlphOrder(String mAlphOrder) {
		this.mAlphOrder = mAlphOrder;
	}
	public String getmIsLoved() {
		return mIsLoved;
	}
	public void setmIsLoved(String mIsLoved) {
		this.mIsLoved = mIsLoved;
	}
	public long getId_online() {
		return id_online;
	}
	public void setId_online(long id_online) {
		this.id_online = id_online;
		// Also rewrites mId, so getAudioID then returns the online id; 1005 is stored as "1005"
		// and reads back as 1005.
		this.mId = ""+id_online;
	}
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "QKMusic [ID=" + ID + ", mMineType=" + mMineType + ", mFileUrl="
				+ mFileUrl + ", mFileSize=" + mFileSize + ", mDateModify="
				+ mDateModify + ", displayName=" + displayName
				+ ", id_online=" + id_online +", mTitle=" + mTitle+", mArtist=" + mArtist+", mAlbumTitle=" + mAlbumTitle+"]";
	}

}
