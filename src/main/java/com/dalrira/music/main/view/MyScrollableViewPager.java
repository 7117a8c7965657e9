/*
 * ViewPager whose swipe paging is switched by setCanScroll and is off by default. Only ACTION_MOVE
 * is gated, so down, up and other events still reach the pager while blocked moves are neither
 * handled nor intercepted. An IllegalArgumentException from the intercept logic is swallowed and
 * counts as not intercepting.
 */
package com.dalrira.music.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可设置是否允许左右滑动的ViewPager（默认不能滑动）
 */
public class MyScrollableViewPager extends ViewPager{
	boolean isCanScroll = false;

	 public MyScrollableViewPager(Context context) {
	        super(context);
	    }

	    public MyScrollableViewPager(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public void setCanScroll(boolean isCanScroll) {
	        this.isCanScroll = isCanScroll;
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent ev) {
	        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
	            if (isCanScroll) { // isCanScroll为true时可以左右滑动
	                return super.onTouchEvent(ev);
	            }
	            return false;
	        } else {
	            return super.onTouchEvent(ev);
	        }
	    }
	    

	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent event) {
	      if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            if (isCanScroll) {
	            	try {
	            		return super.onInterceptTouchEvent(event);
	            	} catch (IllegalArgumentException e) {}
	            }
	      } else {
	    	  try {
	            return super.onInterceptTouchEvent(event);
	          } catch (IllegalArgumentException e) {}
	      }
	      // Reached for a blocked move or after a swallowed exception.
	      return false;
	    }
	    
	   
}
