package com.dalrira.music.mymusic.adapter;

/**
 * Plain holder for one folder row: its key letter, its name, the path of one song in it and its
 * song count, which must hold an integer string for the adapter to display it.
 */
public class FileInfo {
	/**
	 * Fields are package-private so the adapter in this package can reach them directly.
	 */
	String mKey;
	String mTitle;
	String mPath;
	String mNum;

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		this.mKey = key;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public String getNum() {
		return mNum;
	}

	public void setNum(String num) {
		this.mNum = num;
	}
}
