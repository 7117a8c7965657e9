/*
 * Carries one playlist row for the adapters: id, name, song count, details, source, local picture
 * path, picture URL, style and songs. The fields are package-private and stay null until set.
 */
package com.dalrira.music.mymusic.adapter;

import com.dalrira.music.common.Music;

import java.util.List;

/**
 * Plain holder for one playlist row. The song count is kept as a string and parsed where it is
 * shown.
 */
public class PlaylistInfo {
	String mId;
	String mName;
	String mNum;
	String mDetails;
	String mComefrom;
	String mPicpath;
	String mPicurl;
	String mStyle;
	List<Music> mMusicList;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getNum() {
		return mNum;
	}

	public void setNum(String num) {
		this.mNum = num;
	}

	public String getDetails() {
		return mDetails;
	}

	public void setDetails(String details) {
		this.mDetails = details;
	}

	public String getComefrom() {
		return mComefrom;
	}

	public void setComefrom(String comefrom) {
		this.mComefrom = comefrom;
	}

	public String getPicpath() {
		return mPicpath;
	}

	public void setPicpath(String picpath) {
		this.mPicpath = picpath;
	}

	public String getPicurl() {
		return mPicurl;
	}

	public void setPicurl(String picurl) {
		this.mPicurl = picurl;
	}

	public String getStyle() {
		return mStyle;
	}

	public void setStyle(String style) {
		this.mStyle = style;
	}

	/**
	 * There is no setter for the song list, so outside this package it can only be read; it is
	 * null unless code in this package assigns it.
	 */
	public List<Music> getMusicList() {
		return mMusicList;
	}
}
