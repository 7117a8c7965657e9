package com.dalrira.music.onlinemusic.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Desc: pager adapter of the online home carousel; the page that becomes current sets the blurred
 * backdrop.
 */
public abstract class HomeMPagerAdapterAbstract extends PagerAdapter {

	/** Shows the blurred picture of the current page behind the carousel. */
	public abstract void setGaussBlurEffect(ViewGroup container, int position, Object object);

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls setPrimaryItem on every update, not only when the page changes, so the
		// blur can be set again for the same position.
		setGaussBlurEffect(container, position, object);
	}
}
