/*
 * Bundles one grid item's views (the item view, a foreground image, a background image and a text
 * label) with an integer id, a preset position and a selection flag. The constructor sets these
 * values, and plain getters and setters read or replace them. No setter checks its argument, so
 * nulls and any int are stored as given.
 */
package com.dalrira.music.main.audio.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 描述：save the gridview item data
 */
public class GridViewHolder {
    private View mView;  // item view
    private ImageView mImageView;  // imageview
    /**
     * A second image kept apart from mImageView; unlike ScrollViewHolder, this holder carries it
     * as the constructor's third argument.
     */
    private ImageView mImageBackground;
    private TextView mTextView;  // style_name
    private int mId;   // gridview item id
    private boolean mIsChoice = false; // whether the item is choiced
    private int mPresetPosition;  // style position

    /**
     * Both image arguments are ImageView, so swapping imageView and imageBackground still compiles
     * but fills the wrong fields; the selection flag is not a parameter and starts false.
     */
    public GridViewHolder(View view, ImageView imageView, ImageView imageBackground, TextView textView,int id, int positon) {
        mView = view;
        mImageView = imageView;
        mImageBackground = imageBackground;
        mTextView = textView;
        mId = id;
        mPresetPosition = positon;
    }

    public View getmView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void setmImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public boolean ismIsChoice() {
        return mIsChoice;
    }

    public void setmIsChoice(boolean mIsChoice) {
        this.mIsChoice = mIsChoice;
    }

    public int getmPresetPosition() {
        return mPresetPosition;
    }

    public void setmPresetPosition(int mPresetPosition) {
        this.mPresetPosition = mPresetPosition;
    }

    public ImageView getmImageBackground() {
        return mImageBackground;
    }

    public void setmImageBackground(ImageView mImageBackground) {
        this.mImageBackground = mImageBackground;
    }
}
