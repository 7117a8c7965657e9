/*
 * Holds the common fields of one online or discovery JSON item, such as title, type and picture
 * URL, and lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must list fields in the same order, because a Parcel gives strings back by position
 * only. CREATOR rebuilds instances through that constructor.
 */
package com.dalrira.music.onlinemusic.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: 在线、发现，获取的json数据对象父元素musiccommonbean
 */

public class MusicCommonBean implements Parcelable {

	/**
	 * Accessor names differ from field names here: musicid is exposed as MusicId, and further down
	 * itemType is exposed as FocusItemType.
	 */
	public String getMusicId() {
		return musicid;
	}

	public void setMusicId(String musicid) {
		this.musicid = musicid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getFocusItemType() {
		return itemType;
	}

	public void setFocusItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getIscores() {
		return iscores;
	}

	public void setIscores(String iscores) {
		this.iscores = iscores;
	}

	public String getSummarys() {
		return summarys;
	}

	public void setSummarys(String summarys) {
		this.summarys = summarys;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}

	public String getTodaycount() {
		return todaycount;
	}

	public void setTodaycount(String todaycount) {
		this.todaycount = todaycount;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getLastupdateset() {
		return lastupdateset;
	}

	public void setLastupdateset(String lastupdateset) {
		this.lastupdateset = lastupdateset;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public MusicCommonBean() {}

	/**
	 * Reads fifteen strings in exactly the order writeToParcel writes them; a new field must be
	 * added at the same place in both methods, or every later field shifts by one.
	 */
	public MusicCommonBean(Parcel in) {
		musicid = in.readString();
		type = in.readString();
		title = in.readString();
		cate = in.readString();
		publishtime = in.readString();
		pictureurl = in.readString();
		duration = in.readString();
		quality = in.readString();
		iscores = in.readString();
		summarys = in.readString();
		totalcount = in.readString();
		source = in.readString();
		sourceid = in.readString();
		todaycount = in.readString();
		states = in.readString();
	}

	/**
	 * code, itemType and lastupdateset are not written, so after a parcel round trip they come
	 * back as null, 0 and null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(musicid);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(cate);
		dest.writeString(publishtime);
		dest.writeString(pictureurl);
		dest.writeString(duration);
		dest.writeString(quality);
		dest.writeString(iscores);
		dest.writeString(summarys);
		dest.writeString(totalcount);
		dest.writeString(source);
		dest.writeString(sourceid);
		dest.writeString(todaycount);
		dest.writeString(states);
	}

	/**
	 * Used by readParcelable, including in RecommendBean's Parcel constructor, to rebuild nested
	 * beans.
	 */
	public static final Creator<MusicCommonBean> CREATOR = new Creator<MusicCommonBean>() {

		@Override
		public MusicCommonBean createFromParcel(Parcel source) {
			return new MusicCommonBean(source);
		}

		@Override
		public MusicCommonBean[] newArray(int size) {
			return new MusicCommonBean[size];
		}
	};

	/**
	 * code and itemType exist only in memory; they are not part of the parcel.
	 */
	private String code;
	private int itemType;
	
	private String musicid;
	private String type;
	private String title;
	private String cate;
	private String publishtime;
	private String pictureurl; // 图片地址
	private String duration;
	private String quality;
	private String iscores;
	private String summarys;
	private String totalcount;
	private String source;
	private String sourceid;
	private String todaycount;
	private String states;
	/**
	 * Like code and itemType, not written to the parcel.
	 */
	private String lastupdateset;
}
