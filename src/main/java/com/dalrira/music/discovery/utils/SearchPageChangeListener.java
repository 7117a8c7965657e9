/*
 * Keeps a LocalTabBar in step with a ViewPager: scroll progress moves the tab bar's bottom
 * indicator, and a settled page selection marks the matching tab. With a null tab bar, both
 * callbacks do nothing.
 */
package com.dalrira.music.discovery.utils;

import android.support.v4.view.ViewPager;

import com.dalrira.music.mymusic.fragment.LocalTabBar;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

public class SearchPageChangeListener implements ViewPager.OnPageChangeListener{
    
    private final String TAG = LogHelper.__FILE__();
	private LocalTabBar mTabBarView;

	public SearchPageChangeListener(LocalTabBar tabBarView) {
		mTabBarView = tabBarView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (mTabBarView != null) {
            // positionOffset is the fraction (0 to 1) of the way from page position toward the
            // next page, so the indicator follows the drag continuously.
            mTabBarView.scrollBottomBar(position, positionOffset);
        }
	}

	@Override
	public void onPageSelected(int position) {
	    QkLog.d(TAG, "onPageSelected:"+position);
	    if (mTabBarView != null) {
			mTabBarView.setTabSelected(position);
		}
	}

}
