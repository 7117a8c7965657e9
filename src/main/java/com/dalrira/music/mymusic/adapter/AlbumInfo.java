/*
 * Holds the data for one album row as AlbumAdapter shows it: a title key used for the index
 * letter, the title, artist, song count and art path, all kept as strings. toString prints all
 * five fields.
 */
package com.dalrira.music.mymusic.adapter;

public class AlbumInfo {
	String mAlbumTitleKey;
	String mAlbumTitle;
	String mArtist;
	String mSongCount;
	String mAlbumArt;

	public String getmAlbumTitleKey() {
		return mAlbumTitleKey;
	}

	public void setmAlbumTitleKey(String mAlbumTitleKey) {
		this.mAlbumTitleKey = mAlbumTitleKey;
	}

	public String getmAlbumTitle() {
		return mAlbumTitle;
	}

	public void setmAlbumTitle(String mAlbumTitle) {
		this.mAlbumTitle = mAlbumTitle;
	}

	public String getmArtist() {
		return mArtist;
	}

	public void setmArtist(String mArtist) {
		this.mArtist = mArtist;
	}

	public String getmSongCount() {
		return mSongCount;
	}

	public void setmSongCount(String mSongCount) {
		this.mSongCount = mSongCount;
	}

	public String getmAlbumArt() {
		return mAlbumArt;
	}

	public void setmAlbumArt(String mAlbumArt) {
		this.mAlbumArt = mAlbumArt;
	}

	@Override
	public String toString() {
		return "AlbumInfo [mAlbumTitleKey=" + mAlbumTitleKey + ", mAlbumTitle="
				+ mAlbumTitle + ", mArtist=" + mArtist + ", mSongCount="
				+ mSongCount + ", mAlbumArt=" + mAlbumArt + "]";
	}

}
