/*
 * A RelativeLayout whose content the user can drag sideways; on release it either springs back to
 * zero scroll or reports that the drag passed half its width. onInterceptTouchEvent takes a
 * horizontal move past the touch slop unless a visible child under both the down point and the
 * current point can scroll that way. onTouchEvent then scrolls by each move's x delta through
 * moveBy and, on release, hands off to completeMove. completeMove either starts a Scroller
 * animation back to zero, which computeScroll drives frame by frame, or calls the
 * SlidingOverCallback when one is set and enableExternalMethod(true) was called. Both touch
 * methods share mActionX/mActionY as the last handled position and mPointerId as the tracked
 * pointer.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class SlidingRelativeLayout extends RelativeLayout {
    private static final int SCROLL_DURATION = 300;
    public static final int TO_LEFT = 2;
    public static final int TO_RIGHT = 1;
    /**
     * Ease-out curve (t-1)^5+1: it maps 0 to 0 and 1 to 1, and at t=0.5 it is already 0.96875, so
     * nearly all the motion happens early in the 300 ms.
     */
    private static final Interpolator mInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            float f = input - 1.0f;
            return f * f * f * f * f + 1.0f;
        }
    };
    /**
     * Last handled touch position; each move's delta is measured from here, and it is re-anchored
     * after every applied move.
     */
    private float mActionX;
    private float mActionY;
    private SlidingOverCallback mCallback;
    /**
     * Position of the gesture's down event, recorded only in onInterceptTouchEvent and used by the
     * click test on release.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Gate for completeMove: unless true, a release always springs back, even with a callback set.
     */
    private boolean mExternalCallback;
    private final Rect mFrame = new Rect();
    private final int mMaxVelocity;
    private final int mMinVelocity;
    private int mPointerId;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Becomes true once a move in onTouchEvent reaches the slop, and false again on up or cancel.
     */
    private boolean mTouching;
    private VelocityTracker mVelocityTracker;

    public interface SlidingOverCallback {
        void onSlidingOver(int direction);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingRelativeLayout(Context context) {
        this(context, null);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration config = ViewConfiguration.get(context);
        this.mMaxVelocity = config.getScaledMaximumFlingVelocity();
        this.mMinVelocity = config.getScaledMinimumFlingVelocity();
        this.mTouchSlop = config.getScaledTouchSlop();
        this.mScroller = new Scroller(context, mInterpolator);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        int newPointerIndex = 0;
        int action = event.getActionMasked();
        boolean isIntercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A down while the settle animation is still running is intercepted, so the
                // gesture reaches onTouchEvent, which aborts the animation.
                if (!this.mScroller.isFinished()) {
                    isIntercept = true;
                }
                // On POINTER_DOWN too, tracking and anchors are reset to the pointer at index 0,
                // not to the pointer that just went down.
                this.mPointerId = event.getPointerId(0);
                this.mDownX = event.getX();
                this.mActionX = this.mDownX;
                this.mDownY = event.getY();
                this.mActionY = this.mDownY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.clear();
                    this.mVelocityTracker = null;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(this.mPointerId);
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                // Only horizontal travel from the anchor is tested; vertical movement alone never
                // triggers interception.
                if (Math.abs(x - this.mActionX) > ((float) this.mTouchSlop)) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View v = getChildAt(i);
                        // The direction is mActionX - x: a finger moving from 100 to 60 gives +40,
                        // which asks whether the child can scroll toward larger x.
                        if (v.getVisibility() == View.VISIBLE && v.canScrollHorizontally((int) (this.mActionX - x))) {
                            Rect frame = this.mFrame;
                            v.getHitRect(frame);
                            // A visible child that can scroll this way and contains the gesture handles it
                            if (frame.contains((int) x, (int) y) && frame.contains((int) this.mDownX, (int) this.mDownY)) {
                                // The child keeps the gesture; the return skips the anchor update
                                // below.
                                isIntercept = super.onInterceptTouchEvent(event);
                                return isIntercept;
                            }
                        }
                    }
                    isIntercept = true;
                }
                // Anchors move only when intercepting, so the first delta onTouchEvent sees starts
                // from the point of interception.
                if (isIntercept) {
                    this.mActionX = x;
                    this.mActionY = y;
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndexLeave = event.getActionIndex();
                int pointIdLeave = event.getPointerId(pointerIndexLeave);
                if (this.mPointerId == pointIdLeave) {
                    // Hand tracking to a remaining pointer: index 1 if the leaving pointer was at
                    // index 0, otherwise index 0.
                    if (pointerIndexLeave == 0) {
                        newPointerIndex = 1;
                    }
                    this.mPointerId = event.getPointerId(newPointerIndex);
                    this.mActionX = event.getX(newPointerIndex);
                    this.mActionY = event.getY(newPointerIndex);
                    if (this.mVelocityTracker != null) {
                        this.mVelocityTracker.clear();
                        break;
                    }
                }
                break;
        }
        Log.i("SlidingLayout", "onIntercept action:" + action + ",ret:" + isIntercept);
        return isIntercept;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The tracker is obtained lazily and fed every event, including the down, so the release
        // velocity covers the whole drag.
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                this.mActionX = event.getX();
                this.mActionY = event.getY();
                this.mPointerId = event.getPointerId(0);
                // Stopping a running settle leaves the content at its current offset, so the
                // finger picks it up there.
                if (!this.mScroller.isFinished()) {
                    this.mScroller.abortAnimation();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                int pointerIndex = event.findPointerIndex(this.mPointerId);
                // A release counts as a drag, not a click, when the view is neither clickable nor
                // long-clickable or when either the x or y distance from the down point reaches
                // the slop in any direction.
                if ((!isClickable() && !isLongClickable())
                        || !(Math.abs(event.getX(pointerIndex) - this.mDownX) < this.mTouchSlop)
                        || !(Math.abs(event.getY(pointerIndex) - this.mDownY) < this.mTouchSlop)) {
                    // Velocity in pixels per second, capped at the platform's maximum fling
                    // velocity.
                    this.mVelocityTracker.computeCurrentVelocity(1000, (float) this.mMaxVelocity);
                    float vx = this.mVelocityTracker.getXVelocity();
                    float vy = this.mVelocityTracker.getYVelocity();
                    completeMove(-vx, -vy);
                } else {
                    // Click path, as for an ordinary view: take focus first if it can be focused
                    // in touch mode.
                    if (isFocusable() && isFocusableInTouchMode() && !isFocused()) {
                        requestFocus();
                    }
                    // A press shorter than the long-press timeout, or any press on a view that is
                    // not long-clickable, counts as a click; otherwise it counts as a long click.
                    if (event.getEventTime() - event.getDownTime() < ((long) ViewConfiguration.getLongPressTimeout()) || !isLongClickable()) {
                        performClick();
                    } else {
                        performLongClick();
                    }
                }
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.recycle();
                    this.mVelocityTracker = null;
                }
                this.mTouching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel always animates back to zero over 300 ms and never fires the callback.
                this.mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, SCROLL_DURATION);
                invalidate();
                if (this.mVelocityTracker != null) {
                    this.mVelocityTracker.recycle();
                    this.mVelocityTracker = null;
                }
                this.mTouching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                int deltx = (int) (x - this.mActionX);
                int delty = (int) (y - this.mActionY);
                // Nothing scrolls until x travel from the anchor reaches the slop; the first
                // scroll then applies the whole accumulated delta. For example, with slop 8,
                // anchor 100 and x 110, the content scrolls by 10 at once.
                if (!this.mTouching) {
                    if (Math.abs(deltx) >= this.mTouchSlop) {
                        this.mTouching = true;
                        moveBy(deltx, delty);
                        this.mActionX = x;
                        this.mActionY = y;
                    }
                    break;
                }
                moveBy(deltx, delty);
                this.mActionX = x;
                this.mActionY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndexLeave = event.getActionIndex();
                int pointIdLeave = event.getPointerId(pointerIndexLeave);
                if (this.mPointerId == pointIdLeave) {
                    int i = pointerIndexLeave == 0 ? 1 : 0;
                    this.mPointerId = event.getPointerId(i);
                    this.mActionX = event.getX(i);
                    this.mActionY = event.getY(i);
                    if (this.mVelocityTracker != null) {
                        this.mVelocityTracker.clear();
                        break;
                    }
                }
                break;
        }
        Log.i("SlidingLayout", "onTouchEvent action:" + action);
        return true;
    }

    /**
     * scrollBy(-deltx) makes the content follow the finger: dragging right by 10 lowers scrollX by
     * 10. The vertical delta is ignored.
     */
    private void moveBy(int deltx, int delty) {
        scrollBy(-deltx, 0);
    }

    /**
     * Decides from the scroll offset alone. With width 1000, scrollX -600 has |600| >= 500, so
     * with an enabled listener it reports TO_RIGHT and leaves the scroll where it is. scrollX -300
     * springs back by +300 to zero.
     */
    private void completeMove(float vx, float vy) {
        int startX = getScrollX();
        int maxX = getMeasuredWidth();
        if (Math.abs(startX) < maxX / 2 || this.mCallback == null || !this.mExternalCallback) {
            this.mScroller.startScroll(startX, 0, -startX, 0, SCROLL_DURATION);
        } else if (startX < 0) {
            this.mCallback.onSlidingOver(TO_RIGHT);
        } else {
            this.mCallback.onSlidingOver(TO_LEFT);
        }
        invalidate();
    }

    /**
     * Called during drawing; while the scroller runs, it applies the scroller's x (y stays 0) and
     * asks for another frame.
     */
    public void computeScroll() {
        if (this.mScroller.computeScrollOffset()) {
            scrollTo(this.mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    public void setSlidingOverListener(SlidingOverCallback l) {
        this.mCallback = l;
    }

    /**
     * The flag only controls whether completeMove may fire the callback.
     */
    public void enableExternalMethod(boolean close) {
        this.mExternalCallback = close;
    }
}
