/*
 * Extends ListView to report when the list reaches its top or bottom, while still passing every
 * scroll event to a client listener. init installs one internal scroll listener on the superclass.
 * The overridden setOnScrollListener only stores the client listener. The internal listener
 * forwards each event to the client listener before it checks the list position.
 */
package com.dalrira.music.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadListView extends ListView {

    private OnScrollTopOrBottomListener mTopOrBottomListener;

    private OnScrollListener mScrollListener;

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Calls super because the overridden setOnScrollListener would only save the listener and
        // never register it.
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }

                // Bottom is reported once scrolling stops with the last item visible; with 20
                // items, a last visible position of 19 triggers onScrollBottom.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (mTopOrBottomListener != null) {
                            mTopOrBottomListener.onScrollBottom();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }

                // Top is checked on every onScroll call, so onScrollTop can fire repeatedly while
                // the first item's top edge stays at 0.
                if (firstVisibleItem == 0) {
                    View firstChild = view.getChildAt(0);
                    if (firstChild != null && firstChild.getTop() == 0) {
                        if (mTopOrBottomListener != null) {
                            mTopOrBottomListener.onScrollTop();
                        }
                    }
                }
            }
        });
    }

    public void setOnTopOrBottomListener(
            OnScrollTopOrBottomListener topOrBottomListener) {
        mTopOrBottomListener = topOrBottomListener;
    }

    /**
     * Does not register with the superclass; the stored listener is called from the internal one
     * set in init.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public static interface OnScrollTopOrBottomListener {

        void onScrollTop();

        void onScrollBottom();
    }

}
