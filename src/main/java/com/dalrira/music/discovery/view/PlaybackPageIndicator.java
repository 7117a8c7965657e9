/*
 * Row of small bar markers, one for each page of a PlaybackViewPager, with the current page's
 * marker in the selected state. init works out a shared layout of 16x1 dp bars with 4 dp side
 * margins. initViews rebuilds the markers from the pager's adapter, so the adapter must be set
 * first. onPageSelected must then get each page change to move the selection.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrira.music.R;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.utils.ScreenUtils;

public class PlaybackPageIndicator extends LinearLayout {
    private PlaybackViewPager mContentPager;
    private QHMediaPlaybackActivity mActivity;
    private int mCellSpace;
    private int mCellW;
    private int mCellH;
    private LayoutParams markerParams;

    public PlaybackPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context mContext) {
        mCellSpace = ScreenUtils.dip2px( mContext, 4 );
        markerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        markerParams.leftMargin = mCellSpace;
        markerParams.rightMargin = mCellSpace;

        mCellW = ScreenUtils.dip2px( mContext, 16 );
        mCellH = ScreenUtils.dip2px( mContext, 1 );
        markerParams.width = mCellW;
        markerParams.height = mCellH;
    }

    public void initViews(QHMediaPlaybackActivity activity, final PlaybackViewPager pager){
        mActivity = activity;
        mContentPager = pager;

        // Clears earlier markers so that calling initViews again, for example after the page count
        // changes, does not append duplicates.
        removeAllViews();
        // one marker per page
        for (int i = 0; i < mContentPager.getAdapter().getCount(); i++) {
            ImageView markers = new ImageView(mActivity);
            markers.setImageResource(R.drawable.mmmusic_playback_pageindicator_selector);
            // The same LayoutParams instance is passed for every marker, so a later change to
            // markerParams affects all of them.
            addView(markers, markerParams);
        }
    }

    public void onPageSelected(int position){
        for(int i = 0;i < getChildCount() ;++i){
            // The selected state drives the selector drawable; a position outside the marker range
            // leaves every marker unselected.
            getChildAt(i).setSelected( position == i );
        }
    }
}
