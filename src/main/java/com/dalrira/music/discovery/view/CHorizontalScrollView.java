/*
 * Horizontal scroller that decides, gesture by gesture, whether its parent may intercept touches,
 * so it can sit inside a vertically scrolling container. dispatchTouchEvent records the down
 * point. On each move past the touch slop it compares horizontal and vertical travel since that
 * point to claim or release the gesture. Up and cancel release it.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class CHorizontalScrollView extends HorizontalScrollView{
    private float downX;
    private float downY;
    /**
     * System touch slop in pixels; horizontal travel must exceed it before any claim decision is
     * made.
     */
    private final int mTouchSlop;
    public CHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        //sets whether the horizontal scrollbar should be drawn or not.
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Every gesture starts with interception allowed, which clears any claim left over
                // from the previous gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // keep horizontal drags for this view, let the parent take vertical ones
                if(Math.abs(x-downX)>mTouchSlop){
                    int deltx = (int) Math.abs(x - downX);
                    int delty = (int) Math.abs(y - downY);
                    // Example: 30 px sideways and 12 px down gives deltx 30 > delty 12, so the
                    // parent is blocked; a tie goes to the parent.
                    if(deltx > delty){
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }else{
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
