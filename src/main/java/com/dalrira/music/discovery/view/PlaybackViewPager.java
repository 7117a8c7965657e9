/*
 * Pages horizontally between three playback views (song info, singer image and lyrics) that
 * initViews inflates and hands to PlaybackSlidePagerAdapter. Under a right-to-left default locale
 * the page order is reversed, so the lyric page is index 0 there and index 2 otherwise. Landing on
 * it keeps the screen awake and enables lyric drawing, while dragging or any other page disables
 * drawing. The update methods forward a Music to the adapter only when it differs from
 * mSavedMusic. Most accessors delegate to the adapter, so initViews must run before them. A
 * private handler switches status-bar icon tone and title colors by message code.
 */
package com.dalrira.music.discovery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.discovery.adapter.PlaybackSlidePagerAdapter;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.view.BaseSlidingViewPager;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class PlaybackViewPager extends BaseSlidingViewPager {
	private final String TAG = LogHelper.__FILE__();
	private QHMediaPlaybackActivity mActivity;
	private LayoutInflater mInflater;
	private PlaybackSlidePagerAdapter mSlideAdapter;
	private PlaybackPageIndicator indicator;
	private View mInfoView;
	private View mImageView;
	private View mLyricView;
	/**
	 * Shared by all update methods: a Music forwarded through one of them suppresses the same
	 * Music through another. For example, after updateImageUI(m), updateLyricUI(m) is skipped
	 * unless force is set.
	 */
	private Music mSavedMusic;
	/**
	 * Handler message codes; ACTIONBAR_TEXT_BLACK does the work of ACTIONBAR_BLACK and TEXT_BLACK
	 * in one message.
	 */
	private static final int ACTIONBAR_WHITE = 0;
	private static final int ACTIONBAR_BLACK = 1;
	private static final int TEXT_WHITE = 2;
	private static final int TEXT_BLACK = 3;
	private static final int ACTIONBAR_TEXT_BLACK = 4;
	public static final int mLyricRefreshDelayed = 1000;
	/**
	 * Filled with the song title view's window position in initViews; it stays {0, 0} if that
	 * lookup throws.
	 */
	private int location[] = new int[2];
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view. The
	 * title-color cases catch any exception from the activity getters and log it instead.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTIONBAR_WHITE: {
				ScreenUtils.setDarkStatusIcon(getActivity(), true);
				break;
			}
			case ACTIONBAR_BLACK:
				ScreenUtils.setDarkStatusIcon(getActivity(), false);
				break;
			case TEXT_WHITE:
				try {
					mActivity.getmSongTitleView().setTextColor(
							Color.rgb(99, 99, 99));
					mActivity.getmSingerTitleView().setTextColor(
							Color.rgb(99, 99, 99));
				} catch (Exception e) {
					Log.e(TAG, "get mSongTitleView failed.");
				}
				break;
			case TEXT_BLACK:
				try {
					mActivity.getmSongTitleView().setTextColor(Color.WHITE);
					mActivity.getmSingerTitleView().setTextColor(Color.WHITE);
				} catch (Exception e) {
					Log.e(TAG, "get mSongTitleView failed.");
				}
				break;
			case ACTIONBAR_TEXT_BLACK:
				ScreenUtils.setDarkStatusIcon(getActivity(), false);
				try {
					mActivity.getmSongTitleView().setTextColor(Color.WHITE);
					mActivity.getmSingerTitleView().setTextColor(Color.WHITE);
				} catch (Exception e) {
					Log.e(TAG, "get mSongTitleView failed.");
				}
				break;
			default:
				break;
			}
		}

	};

	public PlaybackViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlaybackViewPager(Context context) {
		super(context);
		init();
	}

	/**
	 * The status-bar extra height is added to the top bars of the info and lyric pages only; the
	 * image page is left as inflated.
	 */
	public void initViews(final QHMediaPlaybackActivity activity) {
		try {
			activity.getmSongTitleView().getLocationInWindow(location);
		} catch (Exception e) {

		}
		mActivity = activity;
		mInflater = activity.getLayoutInflater();
		indicator = activity.getPageIndicator();
		mInfoView = mInflater.inflate(R.layout.mmmusic_playback_infopager_layout, null);
		mImageView = mInflater.inflate(
				R.layout.mmmusic_playback_singerpager_layout, null);
		mLyricView = mInflater
				.inflate(R.layout.mmmusic_playback_lyricpager_layout, null);
		if (activity.hasTopStatus()) {
			LinearLayout topStatus = (LinearLayout) mInfoView.findViewById(R.id.top_bar);
			
			ViewGroup.LayoutParams params = topStatus.getLayoutParams();
			params.height += activity.getTopStatusHeight();
			topStatus.setLayoutParams(params);
			
			topStatus = (LinearLayout) mLyricView.findViewById(R.id.top_bar);
			params = topStatus.getLayoutParams();
			params.height += activity.getTopStatusHeight();
			topStatus.setLayoutParams(params);
		}
		List<View> views = new ArrayList<View>(3);
		// Reversing the order puts the lyric page at index 0 in RTL, which the page listener's
		// index checks depend on.
		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			views.add(mLyricView);
			views.add(mImageView);
			views.add(mInfoView);
		} else {
			views.add(mInfoView);
			views.add(mImageView);
			views.add(mLyricView);
		}
		mSlideAdapter = new PlaybackSlidePagerAdapter(mActivity, views);
		setAdapter(mSlideAdapter);
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
					// Lyric drawing stops while dragging and resumes once the pager settles on the
					// lyric page.
					if (state == ViewPager.SCROLL_STATE_DRAGGING) {
						setLyricDrawable(false);
					} else if (PlaybackViewPager.this.getCurrentItem() == 0) {
						setLyricDrawable(true);
					}
				} else {
					if (state == ViewPager.SCROLL_STATE_DRAGGING) {
						setLyricDrawable(false);
					} else if (PlaybackViewPager.this.getCurrentItem() == 2) {
						setLyricDrawable(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					// The modulo keeps the index within the indicator's page count; for example,
					// position 4 with 3 pages maps to 1.
					indicator.onPageSelected(position
							% PlaybackViewPager.this.getAdapter().getCount());
				}

				// Only the lyric page keeps the screen awake and draws lyrics. Every other page
				// releases both, and the mActivity checks guard against a missing activity.
				if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
					if (position == 0) {
						if (mActivity != null) {
							mActivity.stayAwake(true);
						}
						setLyricDrawable(true);
					} else {
						if (mActivity != null) {
							mActivity.stayAwake(false);
						}
						setLyricDrawable(false);
					}
				} else {
					if (position == 2) {
						if (mActivity != null) {
							mActivity.stayAwake(true);
						}
						setLyricDrawable(true);
					} else {
						if (mActivity != null) {
							mActivity.stayAwake(false);
						}
						setLyricDrawable(false);
					}
				}
			}
		});
	}

	private Activity getActivity() {
		return mActivity;
	}

	public PlaybackSlidePagerAdapter getSlideAdapter() {
		return mSlideAdapter;
	}

	/**
	 * Disables overscroll and enables paging. ViewPager raises an offscreen limit below 1 to 1, so
	 * RTL keeps one neighbour alive while LTR keeps all three pages alive.
	 */
	private void init() {
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.setCanScroll(true);

		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			this.setOffscreenPageLimit(0);
		} else {
			this.setOffscreenPageLimit(2);
		}
	}

	/**
	 * A null Music clears the info page through updateInfoUI and updateInfoSongUI, then resets
	 * mSavedMusic so the next non-null Music is always forwarded.
	 */
	public void updateUI(Music m) {
		if (m == null) {
			updateInfoUI(null);
			mSavedMusic = null;
		} else if (!PlaybackUtils.musicEquals(m, mSavedMusic)) {
			mSlideAdapter.updateUI(m);
			mSavedMusic = m;
		} else {
			QkLog.d(TAG, "updateUI m is equals to prev");
		}
	}

	public void updateInfoUI(Music m) {
		// Unlike updateUI, the null path here leaves mSavedMusic unchanged.
		if (m == null) {
			updateInfoSongUI(null);
		} else if (!PlaybackUtils.musicEquals(m, mSavedMusic)) {
			mSlideAdapter.updateInfoUI(m);
			mSavedMusic = m;
		} else {
			QkLog.d(TAG, "updateUI m is equals to prev");
		}
	}

	/**
	 * A null Music is ignored here, as in updateImageUI and updateLyricUI.
	 */
	public void updateInfoListUI(Music m) {
		if (m != null) {
			if (!PlaybackUtils.musicEquals(m, mSavedMusic)) {
				mSlideAdapter.updateInfoListUI(m);
				mSavedMusic = m;
			} else {
				QkLog.d(TAG, "updateUI m is equals to prev");
			}
		}
	}

	public void updateInfoSongUI(Music m) {
		if (m == null) {
			mSlideAdapter.updateInfoSongUI(null);
		} else if (!PlaybackUtils.musicEquals(m, mSavedMusic)) {
			mSlideAdapter.updateInfoSongUI(m);
			mSavedMusic = m;
		} else {
			QkLog.d(TAG, "updateUI m is equals to prev");
		}
	}

	public void updateImageUI(Music m) {
		if (m != null) {
			if (!PlaybackUtils.musicEquals(m, mSavedMusic)) {
				mSlideAdapter.updateImageUI(m);
				mSavedMusic = m;
			} else {
				QkLog.d(TAG, "updateUI m is equals to prev");
			}
		}

	}

	public void updateLyricUI(Music m) {
		if (m != null) {
			if (!PlaybackUtils.musicEquals(m, mSavedMusic)) {
				mSlideAdapter.updateLyricUI(m);
				mSavedMusic = m;
			} else {
				QkLog.d(TAG, "updateUI m is equals to prev");
			}
		}
	}

	public void updateLyricUI(Music m, boolean force) {
		if (m != null) {
			// force bypasses the equality check, re-sending the same Music to the lyric page.
			if (force || !PlaybackUtils.musicEquals(m, mSavedMusic)) {
				mSlideAdapter.updateLyricUI(m);
				mSavedMusic = m;
			} else {
				QkLog.d(TAG, "updateUI m is equals to prev");
			}
		}
	}

	/**
	 * These delegates use mSlideAdapter, which exists only after initViews.
	 */
	public SeekBar.OnSeekBarChangeListener getLyricSeekBarListener() {
		return mSlideAdapter.getLyricSeekBarListener();
	}

	public void setLyricAccessable(boolean accessable) {
		mSlideAdapter.setLyricAccessable(accessable);
	}

	public boolean isLyricAccessable() {
		return mSlideAdapter.istLyricAccessable();
	}

	public void setLyricDrawable(boolean drawable) {
		mSlideAdapter.setLyricDrawable(drawable);
	}

	public boolean istLyricDrawable() {
		return mSlideAdapter.istLyricDrawable();
	}

	public void setLoveListener(PlaybackSlidePagerAdapter.LoveOnClickCallback listener) {
		mSlideAdapter.setLoveListener(listener);
	}

	public void setLoveSelected(boolean selected) {
		mSlideAdapter.setLoveSelected(selected);
	}

	public ActionDialog getActionDialog() {
		return mSlideAdapter.getActionDialog();
	}
}
