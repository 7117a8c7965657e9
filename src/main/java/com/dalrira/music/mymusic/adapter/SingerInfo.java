/*
 * Holds one artist row for SingerAdapter: the sort key behind its section letter, the display
 * name, and the song count kept as a decimal string that the adapter parses.
 */
package com.dalrira.music.mymusic.adapter;

public class SingerInfo {

	String mArtistKey;
	String mArtist;
	String mSongCount;

	public String getmArtistKey() {
		return mArtistKey;
	}

	public void setmArtistKey(String mArtistKey) {
		this.mArtistKey = mArtistKey;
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

	@Override
	public String toString() {
		return "SingerInfo [mArtistKey=" + mArtistKey + ", mArtist=" + mArtist
				+ ", mSongCount=" + mSongCount + "]";
	}

}
