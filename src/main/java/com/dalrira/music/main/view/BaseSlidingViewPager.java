/*
 * ViewPager that shares horizontal swipes with an enclosing parent: during a gesture it asks the
 * parent not to intercept, and hands control back at the edges of its page range. On the first
 * page a touch that starts within 32 dp of the left edge, or a rightward drag past the touch slop,
 * is left to the parent; on the last page a leftward drag past the slop is handed over the same
 * way. Its own paging by touch runs only after setCanScroll(true).
 */
package com.dalrira.music.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dalrira.music.utils.ScreenUtils;

public class BaseSlidingViewPager extends ViewPager {
	/**
	 * Off by default, so touches neither page nor get intercepted until setCanScroll(true).
	 */
	boolean isCanScroll = false;
	private boolean bTouch = false;
	private final int mTouchSlop;
	private float mX;
	/**
	 * Width in pixels of the 32 dp left-edge zone where a touch on the first page is left to the
	 * parent.
	 */
	private final int mScrollOffset;
	
	public BaseSlidingViewPager(Context context) {
		super(context);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mScrollOffset = ScreenUtils.dip2px(context,32f);
		init(context);
	}
	
	public BaseSlidingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mScrollOffset = ScreenUtils.dip2px(context,32f);
		init(context);
	}
	
	private void init(Context context) {
		
	}
	 
	 public void setCanScroll(boolean isCanScroll) {
	        this.isCanScroll = isCanScroll;
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	        if (isCanScroll) { // isCanScroll为true时可以左右滑动
	            return super.onTouchEvent(ev);
	        }
	        return false;
	    }
	    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
            if (getParent() == null) {
                return super.dispatchTouchEvent(ev);
            }

            // With no pages there is nothing to swipe, so the parent may intercept.
            if (getAdapter() == null || getAdapter().getCount() <= 0) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return super.dispatchTouchEvent(ev);
            }

            float x = ev.getX();    //手指x轴坐标
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getCurrentItem() == 0 && x < mScrollOffset) {//第一个页面并且手指x轴坐标小于边界-是父控制子拦截(滑动翻页父控制处理)
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return super.dispatchTouchEvent(ev);
                    } else {//子拦截
                        // Any other down blocks parent interception and records the start x for
                        // the drag checks below.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        bTouch = true;
                        mX = x;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    if (bTouch) {
                        // Example with a slop of 8 px: down at x=100 on page 0 and a move to x=110
                        // gives 10 > 8, so the parent may intercept again and clearing bTouch
                        // stops further checks for this gesture.
                        if (x - mX > mTouchSlop && getCurrentItem() == 0) {//第一页向右滑，子控制父拦截(滑动翻页父控制处理)，父控制事件
                            bTouch = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        if (x - mX < (0 - mTouchSlop) && getCurrentItem() == getAdapter().getCount() - 1) {//滑到最后一页，子控制父拦截(滑动翻页父控制处理)，父控制事件
                            bTouch = false;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                default:
                    // Other actions, such as secondary pointer changes, skip the edge logic.
                    return super.dispatchTouchEvent(ev);
            }
        }
        catch (Exception e)
        {
            // Any exception is only printed; the event still goes through the default dispatch
            // below.
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isCanScroll) {
			try {
				// An IllegalArgumentException from the pager's intercept logic is printed and the
				// event is not intercepted.
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
