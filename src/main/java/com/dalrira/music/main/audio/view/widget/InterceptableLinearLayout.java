package com.dalrira.music.main.audio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that, while interception is on, keeps every touch from its children and handles
 * it itself, so its own click listener sees the taps.
 */
public class InterceptableLinearLayout extends LinearLayout {

    private boolean mInterception;

    public InterceptableLinearLayout(Context context) {
        super(context);
    }

    public InterceptableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterception(boolean interception) {
        mInterception = interception;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While on, this layout takes the gesture from ACTION_DOWN, so children never see it. A
        // child already touched gets ACTION_CANCEL.
        return mInterception || super.onInterceptTouchEvent(ev);
    }
}
