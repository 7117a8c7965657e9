package com.dalrira.android.widget;

/**
 * Takes over closing the activity once its content has been swiped out.
 */
public interface QkSwipeOutListener {
    /** almostNotMoved: the content is less than a tenth out. */
    void onSwipeOutEnter(boolean almostNotMoved);
}
