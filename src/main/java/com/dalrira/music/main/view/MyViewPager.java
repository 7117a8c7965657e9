package com.dalrira.music.main.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The local-music screens' name for MyScrollableViewPager, which holds the whole behaviour.
 */
public class MyViewPager extends MyScrollableViewPager {

	/**
	 * Both constructors only pass through; XML inflation uses the two-argument one.
	 */
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
