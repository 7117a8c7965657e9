/*
 * Wraps one recommended item: a nested MusicCommonBean, which holds the picture URL the banner
 * adapter reads, plus text fields and a list of UrlBean entries. The bean parcels itself field by
 * field, writing the nested bean with writeParcelable and the list with writeTypedList, and reads
 * them back in the same order.
 */
package com.dalrira.music.onlinemusic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Desc: 在线、发现，获取的json数据对象recommend
 */
public class RecommendBean implements Parcelable, Comparable {

	public RecommendBean() {}

	/**
	 * Must mirror writeToParcel exactly; the list is created empty and filled by readTypedList, so
	 * url_list is non-null after unparcelling.
	 */
	public RecommendBean(Parcel in) {
		musiccommonbean = in
				.readParcelable(MusicCommonBean.class.getClassLoader());

		lastupdateset = in.readString();
		setcount = in.readString();
		brief = in.readString();
		url_list = new ArrayList<UrlBean>();
		in.readTypedList(url_list, UrlBean.CREATOR);
		director = in.readString();
		performer = in.readString();
		region = in.readString();
	}

	public MusicCommonBean getMusiccommonbean() {
		return musiccommonbean;
	}

	public void setMusiccommonbean(MusicCommonBean musiccommonbean) {
		this.musiccommonbean = musiccommonbean;
	}

	public String getLastupdateset() {
		return lastupdateset;
	}

	public void setLastupdateset(String lastupdateset) {
		this.lastupdateset = lastupdateset;
	}

	public String getSetcount() {
		return setcount;
	}

	public void setSetcount(String setcount) {
		this.setcount = setcount;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public ArrayList<UrlBean> getUrl_list() {
		return url_list;
	}

	public void setUrl_list(ArrayList<UrlBean> url_list) {
		this.url_list = url_list;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getPerformer() {
		return performer;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(musiccommonbean, flags);

		dest.writeString(lastupdateset);
		dest.writeString(setcount);
		dest.writeString(brief);
		dest.writeTypedList(url_list);
		dest.writeString(director);
		dest.writeString(performer);
		dest.writeString(region);
	}

	/**
	 * Every pair compares equal, so a stable sort such as Collections.sort leaves the order
	 * unchanged.
	 */
	@Override
	public int compareTo(Object another) {
		return 0;
	}

	/**
	 * Builds instances through the Parcel constructor, as readParcelable and typed lists of this
	 * bean need.
	 */
	public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {

		@Override
		public RecommendBean createFromParcel(Parcel source) {
			return new RecommendBean(source);
		}

		@Override
		public RecommendBean[] newArray(int size) {
			return new RecommendBean[size];
		}
	};

	/*** json数据 *******************************/
	private MusicCommonBean musiccommonbean;
	/**
	 * This lastupdateset is parcelled, unlike MusicCommonBean's field of the same name.
	 */
	private String lastupdateset;
	private String setcount;
	private String brief;
	private ArrayList<UrlBean> url_list;
	private String director;
	private String performer;
	private String region;
}
