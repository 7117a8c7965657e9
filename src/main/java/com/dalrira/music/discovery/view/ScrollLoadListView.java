/*
 * A ListView that installs its own scroll listener in init, forwards each scroll event to the
 * listener given through setOnScrollListener, and reports reaching the top or bottom to an
 * OnScrollTopOrBottomListener. setPauseOnScrollListener wraps the inner listener in Universal
 * Image Loader's PauseOnScrollListener, so image loading pauses during scrolling or flinging while
 * events still reach the inner listener.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ScrollLoadListView extends ListView{
	private OnScrollTopOrBottomListener mTopOrBottomListener;
	private OnScrollListener mScrollListener;
	
	public ScrollLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ScrollLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollLoadListView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Read only when setPauseOnScrollListener runs; changing them later does not affect a listener
	 * already installed.
	 */
	protected boolean pauseOnScroll = true;
	protected boolean pauseOnFling = true;
	public void setPauseOnScrollListener() {
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling, mInnerOnScrollListener);
        super.setOnScrollListener(listener);
	}
	
	/**
	 * Field initializers run before the constructor body, so this is set by the time init installs
	 * it.
	 */
	private OnScrollListener mInnerOnScrollListener = new OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mScrollListener != null) {
				mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// Top means the first item is at index 0 with its top edge at 0. onScroll can repeat
			// while the list rests there, so onScrollTop may fire more than once.
			if (firstVisibleItem == 0) {
				View mView = view.getChildAt(0);
				if (mView != null && mView.getTop() == 0) {
					if (mTopOrBottomListener != null) {
						mTopOrBottomListener.onScrollTop();
					}
				}
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mScrollListener != null) {
				mScrollListener.onScrollStateChanged(view, scrollState);
			}
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:   
				// Bottom is reported only when scrolling stops with the last item visible. For an
				// empty list both sides are -1, so it fires too.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {  
					if (mTopOrBottomListener !=null)   {
						mTopOrBottomListener.onScrollBottom();
					}
				}
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:   
			case OnScrollListener.SCROLL_STATE_FLING:   
				break;   
			}
		}
		
	};
	
	private void init() {
		super.setOnScrollListener(mInnerOnScrollListener);
	}
	
	public void setOnTopOrBottomListener(OnScrollTopOrBottomListener listener){
		this.mTopOrBottomListener = listener;
	}
	
	/**
	 * Stores the caller's listener instead of replacing the installed one, so top and bottom
	 * detection keeps working.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}
	
	public interface OnScrollTopOrBottomListener{
		public void onScrollTop();
		
		public void onScrollBottom();
	}

}
