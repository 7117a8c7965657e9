/*
 * A Gallery subclass that only passes each constructor through to Gallery and adds no behavior.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class SlidingGallery extends Gallery {

	public SlidingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingGallery(Context context) {
		super(context);
	}

	public SlidingGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
