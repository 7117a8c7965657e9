/*
 * Keeps a map from URL to Bitmap and a "current" URL in static fields, so every caller of the
 * lazily created singleton shares the same state. Callers store images with putbkImages and pick
 * one with setCurrentUrl. getCurrentbkImage then returns the stored bitmap for that URL, or
 * decodes the launcher drawable when the URL is still INVALID or has no entry.
 */
package com.dalrira.music.onlinemusic.logic.gaussBitmapManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrira.music.R;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

import java.util.HashMap;

public class GaussBitmapManager
{
	private static final String TAG = LogHelper.__FILE__();
	/**
	 * Marker meaning no current URL has been chosen; getCurrentbkImage treats it like a missing
	 * map entry.
	 */
	public static final String INVALID = "ivalid_current_url";
	private static GaussBitmapManager mGaussBitmapManager = null;
	private static String mCurrentbkUrl = INVALID;
	
	/**
	 * Static, so entries outlive any instance; nothing in this class removes them.
	 */
	private static HashMap<String, Bitmap> mBlurImageHashMap = new HashMap<String, Bitmap>();
	
	public static GaussBitmapManager getInstance()
	{
		if (mGaussBitmapManager == null)
		{
			mGaussBitmapManager = new GaussBitmapManager(5);
		}
		return mGaussBitmapManager;
	}
	
	private void setCurrentbkUrl(String url)
    {
	   mCurrentbkUrl = url;
    }
	
	private GaussBitmapManager(int size) 
	{
		QkLog.d(TAG, "Enter GaussBitmapManager");
	}
	
	public boolean containsImages(String url)
	{
		return mBlurImageHashMap.containsKey(url);
	}
	
	public void putbkImages(String url, Bitmap bmp)
	{
		if (mBlurImageHashMap != null)
		{
			mBlurImageHashMap.put(url, bmp);
		}
	}
	
	public Bitmap getbkImages(String url)
	{
		Bitmap bitmap = null;
		if (mBlurImageHashMap != null)
		{
			bitmap = mBlurImageHashMap.get(url);
		}
		else
		{
			QkLog.e(TAG, "getbkImages:url is null");
		}
		return bitmap;
	}    
    public Bitmap getDefaultbkImage(Context context)
    {
	return BitmapFactory.decodeResource(context.getResources(), R.drawable.mmmusic_ic_launcher);
    }

    public Bitmap getCurrentbkImage(Context context)
    {
	Bitmap bitmap = null;
	// A null current URL, the INVALID marker, or a URL with no stored bitmap all fall through to
	// the drawable below.
	if (mBlurImageHashMap != null && mCurrentbkUrl != null && !mCurrentbkUrl.equals(INVALID))
	{
	    bitmap = mBlurImageHashMap.get(mCurrentbkUrl);
	    if (bitmap != null)
	    {
		    return bitmap;
	    }
	}        
	// Decoded again on every fallback call and never added to the map.
	bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mmmusic_ic_launcher);
	return bitmap;
    }
    
    public void setCurrentUrl(String currentUrl)
    {
    	setCurrentbkUrl(currentUrl);
    }
    
    public String getCurrentUrl()
    {
    	return mCurrentbkUrl;
    }
}
