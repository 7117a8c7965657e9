/*
 * A SeekBar subclass that adds only the XML inflation constructor.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class PlaybackPlayerSeekBar extends SeekBar {
	
	public PlaybackPlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
