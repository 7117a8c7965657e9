/*
 * ListView that keeps its own scroll listener installed and also reports reaching the top or
 * bottom through OnScrollTopOrBottomListener. Each constructor calls init, which registers the
 * internal listener on the superclass. That listener forwards every callback to the listener set
 * from outside, then runs the top or bottom checks.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadListView extends ListView {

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
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }

                // Bottom is reported only when scrolling comes to rest with the last adapter
                // position visible, not on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (mTopOrBottomListener != null) {
                        mTopOrBottomListener.onScrollBottom();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // Top requires position 0 to be first and its top edge exactly at the list's top,
                // so a partly scrolled first row does not count; it can fire on each onScroll call
                // while that holds, not just once.
                if (firstVisibleItem == 0) {
                    View mView = view.getChildAt(0);
                    if (mView != null && mView.getTop() == 0) {
                        if (mTopOrBottomListener != null) {
                            mTopOrBottomListener.onScrollTop();
                        }
                    }
                }
            }
        });

    }

    private OnScrollListener mScrollListener;

    public void setOnTopOrBottomListener(OnScrollTopOrBottomListener l) {
        mTopOrBottomListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener for forwarding instead of passing it to the superclass, which would
        // replace the internal listener installed in init.
        mScrollListener  = l;
    }

    private OnScrollTopOrBottomListener mTopOrBottomListener;
    /**
     * 当ListView滚动到底部以及顶部监听器
     *
     */
    public interface OnScrollTopOrBottomListener {
        /**
         * 当ListView滚动到底部时候调用该方法
         */
        void onScrollBottom();
        /**
         * 当ListView滚动到顶部时候调用该方法
         */
        void onScrollTop();
    }
}
