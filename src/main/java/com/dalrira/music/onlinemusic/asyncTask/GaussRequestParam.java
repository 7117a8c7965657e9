package com.dalrira.music.onlinemusic.asyncTask;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One blur request for AsyncGaussTask: the picture's URL, the bitmap to blur, the view that will
 * show it, and the blurred result once the task is done. The request fields are only logged.
 */
public class GaussRequestParam {

	private String url;
	/**
	 * These five fields have no setters in this class and start as null.
	 */
	private String nameSpace;
	private String requestName;
	private String json;
	private String soapGetuserInfoAction;
	private String soapAction;
	private Bitmap blurBitmap;
	private ImageView blurImageView;
	/**
	 * Null until the task stores the blurred bitmap.
	 */
	private Bitmap result;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public String getRequestName() {
		return requestName;
	}

	public String getJson() {
		return json;
	}

	public String getSoapGetuserInfoAction() {
		return soapGetuserInfoAction;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public Bitmap getBlurBitmap() {
		return blurBitmap;
	}

	public void setBlurBitmap(Bitmap blurBitmap) {
		this.blurBitmap = blurBitmap;
	}

	public void setBlurImageView(ImageView blurImageView) {
		this.blurImageView = blurImageView;
	}

	public Bitmap getResult() {
		return result;
	}

	public void setResult(Bitmap result) {
		this.result = result;
	}
}
