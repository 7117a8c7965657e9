/*
 * Wraps a support ViewDragHelper for the swipe-back layout. Touch events come in through
 * shouldInterceptTouchEvent and processTouchEvent, which first record, for each pointer, the edges
 * it went down on and then pass the event on. The inner helper calls mHelperCallback, which
 * forwards each call to the layout's Callback, adds prepareToDrag on capture and clamps release
 * velocities to mMaxVelocity. Settings are kept in fields so setSensitivity can rebuild the inner
 * helper and carry the minimum velocity and tracked edges over. The layout drives settling through
 * smoothSlideViewTo, settleCapturedViewAt and continueSettling.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag helper of QkSwipeBackLayout. Touch tracking, capture and settling are handed on to the
 * support library's ViewDragHelper; this class adds what the layout needs on top of it: an edge of
 * any size, a maximum fling velocity, a sensitivity that can change after creation, views that a
 * swipe may not start from, and a callback told when a drag is about to start.
 */
public class QkSwipeBackViewDragHelper {
    private final ViewGroup mParentView;
    private final Callback mCallback;
    /**
     * Not final because setSensitivity replaces it; every delegating method reads whichever helper
     * is current.
     */
    private ViewDragHelper mHelper;

    private float mMinVelocity;
    /**
     * Applied here in clampVelocity rather than by the inner helper, so it survives setSensitivity
     * without being passed on.
     */
    private float mMaxVelocity;
    private int mTrackingEdges;
    /**
     * Width of the edge bands that saveInitialEdges tests; setEdgeSize changes only this value and
     * not the inner helper's own edge size.
     */
    private int mEdgeSize;
    /** Edges touched by each pointer when it went down; 0 inside a react view. */
    private final SparseIntArray mInitialEdgesTouched = new SparseIntArray();
    /**
     * Pointers that land on any of these views are stored with no edges; the views are matched by
     * screen position in isInReactView.
     */
    private final List<View> mReactViews = new ArrayList<View>();

    private final ViewDragHelper.Callback mHelperCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mCallback.tryCaptureView(child, pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Capture is the point where the callback learns a drag is about to start, so it can
            // get ready before the view moves.
            mCallback.prepareToDrag();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return mCallback.clampViewPositionHorizontal(child, left, dx);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mCallback.getViewHorizontalDragRange(child);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mCallback.getViewVerticalDragRange(child);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mCallback.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // For example, with mMaxVelocity 8000, a fling reported at -12000 px/s reaches the
            // callback as -8000; the boolean the callback returns is dropped.
            mCallback.onViewReleased(releasedChild, clampVelocity(xvel), clampVelocity(yvel));
        }

        @Override
        public void onViewDragStateChanged(int state) {
            mCallback.onViewDragStateChanged(state);
        }
    };

    private QkSwipeBackViewDragHelper(ViewGroup forParent, Callback cb) {
        mParentView = forParent;
        mCallback = cb;
        mHelper = ViewDragHelper.create(forParent, mHelperCallback);
        // Defaults come from the first inner helper and the platform's scaled maximum fling
        // velocity, so the fields hold values before any setter runs.
        mMinVelocity = mHelper.getMinVelocity();
        mMaxVelocity = ViewConfiguration.get(forParent.getContext()).getScaledMaximumFlingVelocity();
        mEdgeSize = mHelper.getEdgeSize();
    }

    public static QkSwipeBackViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new QkSwipeBackViewDragHelper(forParent, cb);
    }

    /**
     * The touch slop is divided by sensitivity. The inner helper takes it only when it is made, so
     * it is made again with the current settings.
     */
    public void setSensitivity(Context context, float sensitivity) {
        // The context argument is not used, because the new helper takes its context from
        // mParentView; the minimum velocity and tracked edges are reapplied from the fields.
        mHelper = ViewDragHelper.create(mParentView, sensitivity, mHelperCallback);
        mHelper.setMinVelocity(mMinVelocity);
        mHelper.setEdgeTrackingEnabled(mTrackingEdges);
    }

    public void setMinVelocity(float minVel) {
        mMinVelocity = minVel;
        mHelper.setMinVelocity(minVel);
    }

    public void setMaxVelocity(float maxVel) {
        mMaxVelocity = maxVel;
    }

    public float getMaxVelocity() {
        return mMaxVelocity;
    }

    private float clampVelocity(float velocity) {
        // Clamps into the range from -max to max; for example, a max of 5000 turns 7000 into 5000
        // and leaves -300 unchanged.
        return Math.max(-mMaxVelocity, Math.min(mMaxVelocity, velocity));
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdges = edgeFlags;
        mHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addReactView(View v) {
        mReactViews.add(v);
    }

    public void removeReactView(View v) {
        mReactViews.remove(v);
    }

    public void clearReactView() {
        mReactViews.clear();
    }

    public int getViewDragState() {
        return mHelper.getViewDragState();
    }

    public View getCapturedView() {
        return mHelper.getCapturedView();
    }

    public boolean isEdgeTouched(int edges, int pointerId) {
        // A pointer that was never recorded reads as 0 from the SparseIntArray, so it counts as
        // touching no edge.
        return (mInitialEdgesTouched.get(pointerId) & edges) != 0;
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        return mHelper.smoothSlideViewTo(child, finalLeft, finalTop);
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        return mHelper.settleCapturedViewAt(finalLeft, finalTop);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return mHelper.continueSettling(deferCallbacks);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        // Edges are recorded before the inner helper sees the event, so anything it calls back
        // during this same event already sees this pointer's edges.
        saveInitialEdges(ev);
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    public void processTouchEvent(MotionEvent ev) {
        saveInitialEdges(ev);
        mHelper.processTouchEvent(ev);
    }

    /**
     * Moves the captured view horizontally as a drag step would, through the callback's clamp.
     */
    public void dragTo(int left, int top, int dx, int dy) {
        final View child = mHelper.getCapturedView();
        // Without a captured view there is nothing to move; a zero dx is ignored too, so a purely
        // vertical step never reaches the callback.
        if (child == null || dx == 0) {
            return;
        }
        final int oldLeft = child.getLeft();
        // Only the horizontal clamp is asked for: the top stays where it is and dy is reported as
        // 0.
        final int clampedX = mCallback.clampViewPositionHorizontal(child, left, dx);
        // Offsets by the difference so the view ends exactly at the clamped left; for example, an
        // old left of 40 and a clamped 100 give an offset of 60 and a dx of 60 in the callback.
        child.offsetLeftAndRight(clampedX - oldLeft);
        mCallback.onViewPositionChanged(child, clampedX, child.getTop(), clampedX - oldLeft, 0);
    }

    private void saveInitialEdges(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN starts a new gesture, so edges left over from the previous gesture's
            // pointers are dropped first.
            mInitialEdgesTouched.clear();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            final int index = ev.getActionIndex();
            final float x = ev.getX(index);
            int edges = 0;
            // A touch inside a react view is stored with no edges, so a swipe cannot start there
            // even right at the screen edge.
            if (!isInReactView(x, ev.getY(index))) {
                // With getLeft 0 and mEdgeSize 20, a down at x 15 sets EDGE_LEFT; if the parent is
                // narrower than two edge widths, one touch can set both flags.
                if (x < mParentView.getLeft() + mEdgeSize) {
                    edges |= ViewDragHelper.EDGE_LEFT;
                }
                if (x > mParentView.getRight() - mEdgeSize) {
                    edges |= ViewDragHelper.EDGE_RIGHT;
                }
            }
            mInitialEdgesTouched.put(ev.getPointerId(index), edges);
        }
    }

    private boolean isInReactView(float x, float y) {
        final int[] parent = new int[2];
        final int[] location = new int[2];
        mParentView.getLocationOnScreen(parent);
        // Touch coordinates are local to the parent, so they are shifted by the parent's screen
        // position before being compared with each react view's screen rectangle.
        final float screenX = parent[0] + x;
        final float screenY = parent[1] + y;
        for (View v : mReactViews) {
            v.getLocationOnScreen(location);
            // The right and bottom bounds are exclusive, and the first react view that is hit ends
            // the search.
            if (screenX >= location[0] && screenX < location[0] + v.getWidth()
                    && screenY >= location[1] && screenY < location[1] + v.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Told about the drag of QkSwipeBackLayout's content.
     */
    public static abstract class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        /**
         * The default keeps the view at left 0, so nothing moves sideways unless a subclass
         * overrides this.
         */
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        /**
         * The default range is 0; the support helper only treats a horizontal move as a drag when
         * this range is above 0.
         */
        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public boolean isLayoutRtl() {
            return false;
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        /**
         * Velocities are clamped to the helper's maximum. The result is not used by the helper.
         */
        public boolean onViewReleased(View releasedChild, float xvel, float yvel) {
            return false;
        }

        public void onViewDragStateChanged(int state) {
        }

        /** A view was captured and its drag is about to start. */
        public void prepareToDrag() {
        }

        /** The activity finished turning translucent (see QkSwipeBackUtils). */
        public void onTranslucentComplete() {
        }
    }
}
