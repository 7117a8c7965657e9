/*
 * Holds one URL string and carries it between components as a Parcelable.
 */
package com.dalrira.music.onlinemusic.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: one entry of a recommendation's url_list.
 */
public class UrlBean implements Parcelable {

	public UrlBean() {}

	/**
	 * Reads the one string that writeToParcel writes; the two must keep the same fields in the
	 * same order.
	 */
	public UrlBean(Parcel in) {
		url = in.readString();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}

	/**
	 * Needed by the framework to rebuild the bean from a parcel.
	 */
	public static final Creator<UrlBean> CREATOR = new Creator<UrlBean>() {

		@Override
		public UrlBean createFromParcel(Parcel source) {
			return new UrlBean(source);
		}

		@Override
		public UrlBean[] newArray(int size) {
			return new UrlBean[size];
		}
	};

	private String url;
}
