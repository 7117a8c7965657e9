/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view, rebuilding the path on
 * each draw from the current size and radius.
 */
package com.dalrira.music.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private float mCornerRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less, which is the default, draws as a plain ImageView with no
        // clipping.
        if (mCornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The bounds are rebuilt from the current width and height on every draw, so a size change
        // needs no extra handling.
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // The canvas is saved before clipping and restored afterwards, so the clip does not affect
        // anything drawn later on the same canvas.
        int count = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
