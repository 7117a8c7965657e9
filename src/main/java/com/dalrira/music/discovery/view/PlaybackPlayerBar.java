/*
 * Binds and drives a playback control bar: play-mode, previous, play/pause, next and playlist
 * buttons, a seek bar, and current and total time labels. initViews must run first, because it
 * finds the children and stores the activity that the other methods use. Button clicks either call
 * MusicUtils directly or post delayed messages to the activity's handler. updateUI pulls state
 * from PlaybackUtils on each refresh, and the seek bar's max, progress and total-time tag are all
 * in milliseconds. During a user drag, mTrackProgress holds the dragged position and blocks
 * periodic progress updates; on release the bar either seeks or reverts, and every seek event is
 * forwarded to an optional outside listener.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;

public class PlaybackPlayerBar extends RelativeLayout implements
		android.view.View.OnClickListener {
	private final String TAG = LogHelper.__FILE__();
	private ImageView mPlayModeView;
	private ImageView mPrevView;
	private ImageView mPauseResumeView;
	private ImageView mNextView;
	private ImageView mOpenListView;
	private TextView mCurrentTimeView;
	private TextView mTotalTimeView;
	private SeekBar mPlaySeekBar;
	private QHMediaPlaybackActivity mActivity;
	/**
	 * Last shown current time in whole seconds, -1 before the first update; updateCurrentTime
	 * compares against it so the label and thumb change at most once per second.
	 */
	private long mCurrentTime = -1;
	/**
	 * Gates updateCurrentTime and the seek on release; updateUI still moves the thumb when it is
	 * false.
	 */
	private boolean isSeekBarAccessable;
	private SeekBar.OnSeekBarChangeListener mOutSeekListener;
	/**
	 * Progress when a drag began, restored on release if nothing is playing or initialized.
	 */
	private int mOriginProgress;
	/**
	 * -1 means no user drag is pending; otherwise the last user-set progress in milliseconds,
	 * which both update paths check so they do not pull the thumb from under the finger.
	 */
	private int mTrackProgress = -1;

	/**
	 * Children are not looked up here, so initViews must be called after the layout is inflated.
	 */
	public PlaybackPlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
	}

	public void initViews(QHMediaPlaybackActivity activity) {
		mActivity = activity;
		mPlayModeView = (ImageView) findViewById(R.id.playback_playmode);
		mPlayModeView.setOnClickListener(this);
		mPrevView = (ImageView) findViewById(R.id.playback_prev);
		mPrevView.setOnClickListener(this);
		mPauseResumeView = (ImageView) findViewById(R.id.playback_play_pause);
		mPauseResumeView.setOnClickListener(this);
		mNextView = (ImageView) findViewById(R.id.playback_next);
		mNextView.setOnClickListener(this);
		mOpenListView = (ImageView) findViewById(R.id.playback_playlist);
		mOpenListView.setOnClickListener(this);

		mPlaySeekBar = (SeekBar) findViewById(R.id.playback_seekbar);
		mPlaySeekBar.setOnSeekBarChangeListener(mSeekListener);
		mPlaySeekBar.setProgress(0);
		mPlaySeekBar.setSecondaryProgress(0);
		setSeekBarAccessable(true);
		mCurrentTimeView = (TextView) findViewById(R.id.playback_current_time);
		mTotalTimeView = (TextView) findViewById(R.id.playback_total_time);
		// Seeding the tag with 0 lets onStopTrackingTouch unbox it before any duration arrives,
		// and the zero skips seeking.
		mTotalTimeView.setTag(0);
	}

	/**
	 * Only the flag is stored; it takes effect at the next updateCurrentTime call or drag release.
	 */
	public void setSeekBarAccessable(boolean set) {
		if ((isSeekBarAccessable && !set) || !set) {
		}
		isSeekBarAccessable = set;
	}

	public boolean isSeekBarAccessable() {
		return isSeekBarAccessable;
	}

	@Override
	public void onClick(View v) {
		// Play mode, play/pause and playlist go through the activity handler with a delay.
		// Previous and next call MusicUtils directly, and only when isPlayingListEmptyAndToast
		// returns false.
		switch (v.getId()) {
		case R.id.playback_playmode:
			mActivity.getHandler().sendEmptyMessageDelayed(PlaybackUtils.PLAYMODE, PlaybackUtils.ACTION_DELAYED);
			break;
		case R.id.playback_prev:
			if (!PlaybackUtils.isPlayingListEmptyAndToast(mActivity)) {
				MusicUtils.prev();
			}
			break;
		case R.id.playback_play_pause:
			mActivity.getHandler().sendEmptyMessageDelayed(PlaybackUtils.DOPAUSERESUM, PlaybackUtils.ACTION_DELAYED);
			break;
		case R.id.playback_next:
			if (!PlaybackUtils.isPlayingListEmptyAndToast(mActivity)) {
				MusicUtils.next();
			}
			break;
		case R.id.playback_playlist:
			mActivity.getHandler().sendEmptyMessageDelayed(PlaybackUtils.OPENLIST, 75L);
			break;
		default:
			break;
		}
	}

	/**
	 * setTotalTime runs before the position is applied so the seek bar max is already the new
	 * duration; otherwise setProgress would be clamped to the old max.
	 */
	public void updateUI(PlaybackUtils utils) {
		updatePlayModeView(utils);
		mPauseResumeView.setSelected(utils.isPlaying());
		updatePlaylistViewEnable(utils.isPlayingListViewValid());
		setTotalTime(utils.getDuration());
		// When accessible, the update goes through updateCurrentTime, which skips unchanged
		// seconds. When not accessible, the label and thumb are written unconditionally. Neither
		// branch runs while a drag is pending.
		if (isSeekBarAccessable && mTrackProgress == -1) {
			updateCurrentTime(utils.getPlayingPosition());
		} else if (mTrackProgress == -1) {
			long millsec = utils.getPlayingPosition();
			long seconds = millsec / 1000;
			String time = PlaybackUtils.makeTimeString(mActivity, seconds);
			mCurrentTimeView.setText(time);
			mCurrentTime = seconds;
			mPlaySeekBar.setProgress((int) millsec);
		}

		// Buffer progress is refreshed even during a drag.
		updateSeekBarCache(utils.getCachePercent());
	}

	public void updatePlayModeView(PlaybackUtils utils) {
		mPlayModeView.setImageResource(utils.getPlayModeIcon());
	}

	public void updatePlaylistViewEnable(boolean enable) {
		if (mOpenListView != null) {
			mOpenListView.setEnabled(enable);
		}
	}

	public void updatePlayModeView(int resourceID) {
		mPlayModeView.setImageResource(resourceID);
	}

	public void updatePauseResumeView(boolean isplaying) {
		mPauseResumeView.setSelected(isplaying);
	}

	public ImageView getPlayModeView() {
		return mPlayModeView;
	}

	public ImageView getPlayListView() {
		return mOpenListView;
	}

	public void updateCurrentTime(long millsec) {
		// Example: 61500 ms gives 61 s; if mCurrentTime is already 61, neither the label nor the
		// thumb changes.
		if (isSeekBarAccessable && mTrackProgress == -1) {
			long seconds = millsec / 1000;
			if (mCurrentTime <= 0 || mCurrentTime != seconds) {
				String time = PlaybackUtils.makeTimeString(mActivity, seconds);
				mCurrentTimeView.setText(time);
				mCurrentTime = seconds;
				mPlaySeekBar.setProgress((int) millsec);
			}

			// A max of 0 or less means no duration was set yet, so it is fetched again from the
			// activity's PlaybackUtils.
			if (mPlaySeekBar.getMax() <= 0) {
				setTotalTime(mActivity.getPlaybackUtils());
			}
		}
	}

	public void updateCurrentTime(PlaybackUtils utils) {
		updateCurrentTime(utils.getPlayingPosition());
	}

	/**
	 * The cast applies to percent alone, then the product is scaled; for example, 40 percent with
	 * a max of 200000 gives 40 * 200000 / 100 = 80000.
	 */
	public void updateSeekBarCache(long percent) {
		mPlaySeekBar.setSecondaryProgress((int) percent * mPlaySeekBar.getMax()
				/ 100);
	}

	/**
	 * Inverse of updateSeekBarCache: secondary 80000 over max 200000 gives 40. It reports 100 when
	 * max is 0.
	 */
	public int getSeekBarCacheProgress() {
		int max = mPlaySeekBar.getMax();
		return max == 0 ? 100 : (mPlaySeekBar.getSecondaryProgress() * 100)
				/ max;
	}

	public void updateSeekBarCache(PlaybackUtils utils) {
		updateSeekBarCache(utils.getCachePercent());
	}

	/**
	 * The tag keeps the duration for onStopTrackingTouch, the label shows it in seconds, and the
	 * max in milliseconds makes progress units milliseconds.
	 */
	public void setTotalTime(long millsec) {
		mTotalTimeView.setTag((int) millsec);
		mTotalTimeView.setText(PlaybackUtils.makeTimeString(mActivity,
				millsec / 1000));
		mPlaySeekBar.setMax((int) millsec);
	}

	public void setTotalTime(PlaybackUtils utils) {
		setTotalTime(utils.getDuration());
	}

	/**
	 * Internal listener; each callback does its own handling before forwarding to
	 * mOutSeekListener.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			QkLog.d(TAG, "onStartTrackingTouch");
			// Clearing here means a touch without movement leaves -1, so the release does not
			// seek.
			mTrackProgress = -1;
			mOriginProgress = seekBar.getProgress();
			if (mOutSeekListener != null) {
				mOutSeekListener.onStartTrackingTouch(seekBar);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user moves record a pending seek and relabel; programmatic setProgress calls
			// are still forwarded to the outside listener.
			if (fromUser) {
				mTrackProgress = progress;
				long seconds = progress / 1000;
				String time = PlaybackUtils.makeTimeString(mActivity, seconds);
				mCurrentTimeView.setText(time);
				mCurrentTime = seconds;
			}
			if (mOutSeekListener != null) {
				mOutSeekListener.onProgressChanged(seekBar, progress, fromUser);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			QkLog.d(TAG, "onStopTrackingTouch progress:" + seekBar.getProgress());
			if (mTrackProgress != -1) {
				final int currentTotalTime = (Integer) mTotalTimeView.getTag();
				int progress = mTrackProgress;
				// Seeking only makes sense once a total time is known
				if (currentTotalTime != 0) {
					if (isSeekBarAccessable()) {
						// With nothing playing or initialized, the label and thumb revert to where
						// the drag started instead of seeking.
						if (!mActivity.getPlaybackUtils().isPlaying()
								&& !mActivity.getPlaybackUtils().isInitialized()) {
							QkLog.d(TAG,
									"onStopTrackingTouch but is not playing,then reset progress");
							long seconds = mOriginProgress / 1000;
							String time = PlaybackUtils.makeTimeString(mActivity,
									seconds);
							mCurrentTimeView.setText(time);
							mCurrentTime = seconds;
							seekBar.setProgress(mOriginProgress);
						} else {
							long seconds = progress / 1000;
							String time = PlaybackUtils.makeTimeString(mActivity,
									seconds);
							mCurrentTimeView.setText(time);
							mCurrentTime = seconds;
							// Seeks to the dragged milliseconds, for example 90000 for a label
							// built from 90 seconds, then posts a play/pause message if playback
							// is paused.
							mActivity.getPlaybackUtils().seek(progress);
							if (!mActivity.getPlaybackUtils().isPlaying()) {
								mActivity.getHandler()
										.sendEmptyMessageDelayed(PlaybackUtils.DOPAUSERESUM, PlaybackUtils.ACTION_DELAYED);
							}
						}
					} else {
						QkLog.d(TAG,
								"onStopTrackingTouch but current view is not accessable");
					}
				}
			}
			// Always reset so periodic updates resume, even when no seek happened.
			mTrackProgress = -1;
			if (mOutSeekListener != null) {
				mOutSeekListener.onStopTrackingTouch(seekBar);
			}
		}
	};

	/**
	 * Holds one listener, replacing any earlier one; null stops the forwarding.
	 */
	public void setOutSeekListener(
			SeekBar.OnSeekBarChangeListener mOutSeekListener) {
		this.mOutSeekListener = mOutSeekListener;
	}

}
