/*
 * Holds one scroll item's view, image and text label with an id, a preset position and a selection
 * flag, like GridViewHolder but without a background image. Plain getters and setters store and
 * return whatever they are given.
 */
package com.dalrira.music.main.audio.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ScrollViewHolder {
    private View mView;  // item view
    private ImageView mImageView;  // imageview
    private TextView mTextView;  // style_name
    private int mId;   // item id
    private boolean mIsChoice = false; // whether the item is choiced
    private int mPresetPosition;  // style position

    /**
     * Stores each argument unchanged; the selection flag is not passed here and stays false until
     * setmIsChoice is called.
     */
    public ScrollViewHolder(View view, ImageView imageView, TextView textView,int id, int positon) {
        mView = view;
        mImageView = imageView;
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
}
