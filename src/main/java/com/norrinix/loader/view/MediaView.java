/*
 * Google Mobile Ads MediaView subclass that records the layout_width it was inflated with and can
 * stop touch events from reaching its children. The constructors that take attributes read the
 * width from the reaper_media_view styleable and recycle the TypedArray in a finally block. The
 * context-only constructor leaves the width at 0. Touch interception depends on two flags that the
 * caller sets.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norrinix.common.log.Logger;
import com.norrinix.loader.R;

public class MediaView extends com.google.android.gms.ads.formats.MediaView {

    private String TAG = "MediaView";

    /**
     * Children receive touches by default; onInterceptTouchEvent can intercept only once this is
     * set to false.
     */
    private boolean childClickable = true;
    /**
     * 为true且childClickable为false时拦截touch事件
     */
    private boolean needIntercept = false;
    private int mWidth;
    /**
     * getLayoutDimension returns this when layout_width is absent, so a missing width can be told
     * apart from a real one.
     */
    private final int DEFAULT_VALUE = -999;
    public MediaView(Context context) {
        super(context);

    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.reaper_media_view, 0, 0);
            // getLayoutDimension returns MATCH_PARENT (-1) and WRAP_CONTENT (-2) unchanged, so
            // mWidth can be negative even when the width is set.
            mWidth = ta.getLayoutDimension(R.styleable.reaper_media_view_android_layout_width, DEFAULT_VALUE);
            Logger.debug(TAG, "MediaView width: " + mWidth);
        } catch (Exception e) {
            Logger.error(TAG, "getLayoutDimension Exception: " + e);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = null;
        try {
            // Passing defStyleAttr lets a theme style supply the width as well.
            ta = context.obtainStyledAttributes(attrs, R.styleable.reaper_media_view, defStyleAttr, 0);
            mWidth = ta.getLayoutDimension(R.styleable.reaper_media_view_android_layout_width, DEFAULT_VALUE);
            Logger.debug(TAG, "MediaView width: " + mWidth);
        } catch (Exception e) {
            Logger.error(TAG, "getLayoutDimension Exception: " + e);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.reaper_media_view, defStyleAttr, defStyleRes);
            mWidth = ta.getLayoutDimension(R.styleable.reaper_media_view_android_layout_width, DEFAULT_VALUE);
            Logger.debug(TAG, "MediaView width: " + mWidth);
        } catch (Exception e) {
            Logger.error(TAG, "getLayoutDimension Exception: " + e);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * 拦截mediaview的touch事件
     *
     * @return 是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // For example, needIntercept true with childClickable false returns true, so the gesture
        // goes to this view instead of its children; any other combination returns false and
        // leaves touches with the children.
        return needIntercept && !childClickable;
    }


    /**
     * 设置子View是否可点击
     */
    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }

    @Deprecated
    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    /**
     * Returns the inflated width in pixels, -1 or -2 for match_parent or wrap_content,
     * DEFAULT_VALUE if the attribute was absent, or 0 from the single-argument constructor.
     */
    public int getMediaViewWidth() {
        return mWidth;
    }
}
