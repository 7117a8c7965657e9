/*
 * Holds the attributes of one audio file as strings, filled from a JSON object by parse and sized
 * by calculateMemSize; the error fields printed by toString are inherited from BaseObject.
 */
package com.dalrira.music.common;

import org.json.JSONObject;

public class MusicFile extends BaseObject {
	public String mFileBitrate;
	public String mFileLink;
	public String mFileExt;
	public String mIsUditionUrl;
	public String mFileSize;
	public String mFileDuration;
	public String mPreload;
	public String mShowLink;

	public MusicFile() {
		super();
	}

	@Override
	public String toString() {
		return "AudioFile [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mFileBitrate=" + mFileBitrate
				+ ", mFileLink=" + mFileLink + ", mFileExt=" + mFileExt
				+ ", mIsUditionUrl=" + mIsUditionUrl + ", mFileSize="
				+ mFileSize + ", mFileDuration=" + mFileDuration
				+ ", mPreload=" + mPreload + ", mShowLink=" + mShowLink + "]";
	}

	@Override
	public long calculateMemSize() {
		// Counts characters, not bytes, and a null field adds zero; for example, bitrate "320" and
		// extension "mp3" with every other field null give 6.
		long size = 0;
		size += (mFileBitrate == null ? 0 : mFileBitrate.length());
		size += (mFileLink == null ? 0 : mFileLink.length());
		size += (mFileExt == null ? 0 : mFileExt.length());
		size += (mIsUditionUrl == null ? 0 : mIsUditionUrl.length());
		size += (mFileSize == null ? 0 : mFileSize.length());
		size += (mFileDuration == null ? 0 : mFileDuration.length());
		size += (mPreload == null ? 0 : mPreload.length());
		size += (mShowLink == null ? 0 : mShowLink.length());
		return size;
	}

	@Override
	protected void parse(JSONObject obj) {
		// optString yields an empty string for a missing key, so after parse these seven fields
		// are non-null and count toward calculateMemSize.
		mFileBitrate = obj.optString("file_bitrate");
		mFileLink = obj.optString("file_link");
		mFileExt = obj.optString("file_extension");
		mFileSize = obj.optString("file_size");
		mIsUditionUrl = obj.optString("is_udition_url");
		mPreload = obj.optString("preload");
		mShowLink = obj.optString("show_link");
	}
}
