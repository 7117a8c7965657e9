package com.dalrira.android.widget;

/**
 * Told by QkSwipeBackLayout about an edge swipe of the activity's content.
 */
public interface QkSwipeBackListener {
    /** A swipe was captured from the tracked edge. */
    void onEdgeTouch();

    /** The content moved; fraction is how far it is out (0 to 1), contentLeft its left. */
    void onScroll(float fraction, int contentLeft);

    /** The content went past the close threshold, or was flung away. */
    void onScrollToClose();

    /**
     * The ActivityInfo.SCREEN_ORIENTATION_* the activity is locked to; swiping is off while the
     * screen is in the other orientation.
     */
    int getOrientation();
}
