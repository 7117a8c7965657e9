/*
 * Builds one vertical equalizer band: a seek bar inside a VerticalHolder that takes all the height
 * the label leaves, and a centred label below it. Seek-bar events are passed on to this panel's
 * own listener with the panel as source, so one listener can tell bands apart. VerticalHolder
 * measures its child with width and height swapped, centres it and turns it so the maximum end
 * sits at the top.
 */
package com.dalrira.music.main.audio.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.music.R;

/**
 * One equalizer band: a vertical seek bar (maximum at the top) above the band's label.
 */
public class Visualizer extends LinearLayout {

    /**
     * Mirrors SeekBar.OnSeekBarChangeListener but names the band instead of the inner bar.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(Visualizer v, int progress, boolean fromUser);

        void onStartTrackingTouch(Visualizer v);

        void onStopTrackingTouch(Visualizer v);
    }

    private final SeekBar mSB;
    private final TextView mText;
    private OnSeekBarChangeListener mListener;

    public Visualizer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mSB = new SeekBar(context);
        LinearLayout holder = new VerticalHolder(context);
        holder.addView(mSB);
        // Height 0 with weight 1 gives the holder whatever height remains after the wrap-content
        // label.
        addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mText = new TextView(context);
        mText.setId(R.id.EQBandTextView);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Events that come before any listener is set are dropped; the same check guards
                // all three callbacks.
                if (mListener != null) {
                    mListener.onProgressChanged(Visualizer.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(Visualizer.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(Visualizer.this);
                }
            }
        });
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setMax(int max) {
        mSB.setMax(max);
    }

    public void setProgress(int progress) {
        mSB.setProgress(progress);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /** Without the thumb the bar only shows the level; it still takes drags. */
    public void setShowSeekBar(boolean show) {
        Drawable thumb = mSB.getThumb();
        if (thumb != null) {
            // mutate() gives this bar its own thumb state, so hiding the thumb does not change
            // other seek bars sharing the same drawable.
            thumb.mutate().setAlpha(show ? 255 : 0);
            mSB.invalidate();
        }
    }

    public SeekBar getmSB() {
        return mSB;
    }

    /**
     * Lays its only child out turned a quarter to the left, filling it. Being a LinearLayout, an
     * enable walk over the panel reaches the seek bar.
     */
    private static class VerticalHolder extends LinearLayout {

        VerticalHolder(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The child gets the holder's height as its width and the holder's width as its
            // height; a 40 by 300 holder measures a 300 by 40 bar, which fills the holder once
            // turned.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            View child = getChildAt(0);
            // Centres the unturned child: for that 40 by 300 holder, left is -130 and top is 130,
            // so turning about the child's centre, the default pivot, lands it on the holder's
            // bounds.
            int left = (getWidth() - child.getMeasuredWidth()) / 2;
            int top = (getHeight() - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // Positive rotation is clockwise, so 270 degrees brings the bar's right (maximum) end
            // to the top.
            child.setRotation(270);
        }
    }
}
