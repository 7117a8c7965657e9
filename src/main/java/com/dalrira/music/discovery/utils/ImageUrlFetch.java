/*
 * Set a Music first, then query its local image path or online image URL.
 */
package com.dalrira.music.discovery.utils;

import com.dalrira.music.common.Music;

public interface ImageUrlFetch {

	void setMusic(Music music);
	public String getLocalImageData();
	public String getOnlineImageData();
}
