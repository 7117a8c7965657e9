/*
 * Pairs a RoundedImageView with an id and, when the three-argument constructor is used, a url; the
 * two-argument constructor leaves url null. The class is package-private.
 */
package com.dalrira.music.mymusic.adapter;

import com.dalrira.music.common.view.RoundedImageView;

class Msg {
	RoundedImageView playlist_image;
	String url;
	String id;

	public Msg(RoundedImageView playlist_image, String id) {
		super();
		this.playlist_image = playlist_image;
		this.id = id;
	}

	public Msg(RoundedImageView playlist_image, String url, String id) {
		super();
		this.playlist_image = playlist_image;
		this.url = url;
		this.id = id;
	}

	@Override
	public String toString() {
		return "Msg [playlist_image=" + playlist_image + ", url=" + url
				+ ", id=" + id + "]";
	}

}
