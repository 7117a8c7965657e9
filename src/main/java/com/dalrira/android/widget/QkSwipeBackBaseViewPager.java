/*
 * Hands the swipe-back gesture to the parent view only while the pager is on an edge page.
 * dispatchTouchEvent records the down position and lets the parent intercept at once when the down
 * lands on the start page. On any other page it blocks interception until a drag past the slop
 * heads off the first or last page. The start edge is chosen by mLayoutRtl, recomputed on every
 * layout from QkSwipeBackUtils.isLayoutRtl and setSwipeDirection. setCanSlide turns the pager's
 * own paging on or off without changing this hand-off to the parent.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Helper class to detect {@link ViewPager} touch event;
 * when the pager shows its edge page, the parent is allowed
 * to intercept the swipe-back gesture.
 *
 */
public class QkSwipeBackBaseViewPager extends ViewPager {
    private final static boolean DBG = true;
    private final static String TAG = "QkSwipeBackBaseViewPager";

    /**
     * When false, onTouchEvent and onInterceptTouchEvent return false, so the pager neither pages
     * nor claims events, yet dispatchTouchEvent still runs its parent logic.
     */
    private boolean isCanScroll;

    private boolean mLayoutRtl;
    /**
     * Defaults to false, so mirrored edge handling needs setSwipeDirection(true) as well as an RTL
     * locale.
     */
    private boolean isRtlEnable;

    /**
     * True from ACTION_DOWN until the parent has been released once in this gesture, so the
     * release is not repeated on later moves.
     */
    private boolean bTouch = false;
    private int mTouchSlop;
    private float mX;

    public QkSwipeBackBaseViewPager(Context context) {
        this(context, null);
    }

    public QkSwipeBackBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Example: a scaled slop of 8 px times 3.6 gives 28.8, truncated to 28, so a drag must
        // exceed 28 px before the parent is released.
        setSensitivity(3.6f);
        isCanScroll = true;
    }

	public void setCanSlide(boolean canSlide){
		isCanScroll = canSlide;
		if(DBG)Log.d(TAG, "setCanSlide:"+ canSlide);
	}

	public void setSwipeDirection(boolean enable) {
		isRtlEnable = enable;
	}

    public void setSensitivity(float sensitivity) {
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        mTouchSlop = (int)(viewConfiguration.getScaledTouchSlop() * sensitivity);
    }
    
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
        // Recomputed on each layout, so a change of locale or of the flag takes effect only after
        // the next layout pass.
        mLayoutRtl = QkSwipeBackUtils.isLayoutRtl() && isRtlEnable;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	return isCanScroll ? super.onTouchEvent(ev) : false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Without a parent there is no view to hand the gesture to, so events pass straight
        // through.
        if (getParent() == null) {
            ret = super.dispatchTouchEvent(ev);
            return ret;
        }
        // With no pages there is no paging to protect, so the parent may always intercept.
        if (getAdapter() == null || getAdapter().getCount() <= 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            ret = super.dispatchTouchEvent(ev);
            return ret;
        }

        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bTouch = true;
                mX = x;
                // The start page is index 0 normally and the last index when mirrored; a down
                // there lets the parent intercept at once, while any other page blocks it.
                int position = mLayoutRtl ? (getAdapter().getCount() - 1) : 0;
                if (getCurrentItem() == position) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    ret = super.dispatchTouchEvent(ev);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    ret = super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The parent is released when the drag since the down exceeds the slop away from
                // an edge: rightward on page 0 or leftward on the last page. Example with slop 28:
                // down at x=100 on page 0 and a move to x=140 gives 40 > 28, so the parent may
                // take over.
                if (bTouch) {
                    if (mLayoutRtl) {
                        if (x - mX < -mTouchSlop && getCurrentItem() == getAdapter().getCount() - 1) {
                            bTouch = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        
                        if (x - mX > mTouchSlop && getCurrentItem() == 0) {
                            bTouch = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (x - mX > mTouchSlop && getCurrentItem() == 0) {
                            bTouch = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (x - mX < 0 - mTouchSlop && getCurrentItem() == getAdapter().getCount() - 1) {
                            bTouch = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // The pager still receives every event, so it pages normally until the parent
                // actually intercepts.
                ret = super.dispatchTouchEvent(ev);
                break;
            default:
                ret = super.dispatchTouchEvent(ev);
                break;
        }
        return ret;
    }

}
