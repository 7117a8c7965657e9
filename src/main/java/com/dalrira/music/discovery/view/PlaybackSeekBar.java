/*
 * Holds a log tag and an activity reference and declares no methods.
 */
package com.dalrira.music.discovery.view;

import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.utils.LogHelper;

public class PlaybackSeekBar {
	private final String TAG = LogHelper.__FILE__();
	private QHMediaPlaybackActivity mActivity;
}
