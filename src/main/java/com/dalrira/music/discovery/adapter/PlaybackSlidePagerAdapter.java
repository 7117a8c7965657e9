/*
 * Drives the three pages of the playback screen's pager. The song-info page shows the artist, the
 * title, a small artist image and a song list; the cover page holds the large cover and the love
 * button; the lyric page holds the lyric view. Pages are bound once, either on first instantiation
 * or all together in updateUI, and the lazy getters repeat the same index mapping so a field can
 * be found before its page is bound. updateUI pushes one Music through the info, image and lyric
 * updates in that order. Clicking the cover opens an action dialog whose volume bar shares the
 * activity's pop-menu flag and volume-bar field, while lyric refresh runs by posting REFRESH_VIEW
 * messages to the activity's handler.
 */
package com.dalrira.music.discovery.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.view.LoadListView;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.discovery.common.SystemDataUtils;
import com.dalrira.music.discovery.lyric.LrcView;
import com.dalrira.music.discovery.utils.MusicImageUrlFetch;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.discovery.view.PlaybackImageView;
import com.dalrira.music.discovery.view.RemoteImageView;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.onlinemusic.utils.BottomImageUrlFetch;
import com.dalrira.music.player.PlayUtils;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the cover image, the love icon and the love container, and
 * onClick tells them apart by view id.
 */
public class PlaybackSlidePagerAdapter extends PagerAdapter implements View.OnClickListener{
	private static final String TAG = LogHelper.__FILE__();
	private List<View> mViews;
	/**
	 * Holds one flag per page, in the same order as mViews. A flag turns true once initView has
	 * bound that page, so later instantiations skip rebinding.
	 */
	private List<Boolean> mInitFlag;
	private QHMediaPlaybackActivity mActivity;
	/**
	 * Resolved once in the constructor and used only as the fallback artist when building the
	 * small artist image URL.
	 */
	private final String mUnknowArtist;

	private TextView mSingerTextView;
	private TextView mSongTextView;
	private RemoteImageView mSingerSmallImageView;
	private PlaybackImageView mSingerCoverImageView;
	private LoadListView mAlbumSongListView;
	private PlaybackSongAdapter mAdapter;

	private ImageView mSongLoveImageView;
	private View mSongLoveViewContainer;
	private ActionDialog mActionDialog;

	private ProgressBar mWaitingBar;
	/**
	 * Set true whenever the lyric view is bound. setLyricAccessable reads the previous value to
	 * decide whether pending refreshes must be removed.
	 */
	private boolean isLyricAccessable;
	/**
	 * Gates whether the playback seek bar's progress is forwarded to the lyric view.
	 */
	private boolean isLyricDrawable;
	private LrcView mLyricDisplayView;
	private LoveOnClickCallback mLoveCallback;
	/**
	 * Acts only while an AudioManager exists and the activity reports the action menu as shown,
	 * which the dialog's dismiss listener turns off.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekVolumeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar mSeekVolume) {
			if (mSeekVolume != null && mActivity.getAudioManager() != null && mActivity.isPopMenuShow()) {
				// On release, resets the bar to the stream's real volume, so it shows the value
				// the system actually kept.
				mSeekVolume.setProgress(mActivity.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int vol, boolean fromUser) {
			if (mActivity.getAudioManager() != null && mActivity.isPopMenuShow()) {
				// Sets the volume silently first, then reads it back. If the stream reports less
				// than requested, the same value is set again with FLAG_SHOW_UI so the system
				// volume panel appears.
				mActivity.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
				int vol1 = mActivity.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
				if (vol1 < vol) {
					mActivity.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
				}
				
				if (mActionDialog.getVolumeMin() != null) {
					// 设置音量最低时图标逻辑，0-音量静音，1-有音量
					mActionDialog.getVolumeMin().setImageResource(
							vol == 0 ? R.drawable.mmmusic_volumn_min
									: R.drawable.mmmusic_volumn_max);
				}
			}
		}
	};

	/**
	 * Forwards only key-down events of the two volume keys to the activity and returns its result,
	 * so they still change the volume while the dialog has focus. Every other key returns false
	 * and is left to the dialog.
	 */
	private DialogInterface.OnKeyListener mVolumeKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 音量加减键需要响应
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					return mActivity.onKeyDown(keyCode, event);
				}
			}
			return false;
		}
	};

	private LrcView.OnSeekToListener onLrcSeekToListener = new LrcView.OnSeekToListener() {

		@Override
		public void onSeekTo(int progress) {
		}
	};
	
	private LrcView.OnLrcClickListener onLrcClickListener = new LrcView.OnLrcClickListener() {
		
		@Override
		public void onClick(LrcView lrcView) {
			QkLog.d(TAG, "LrcView is clicked");
			if (lrcView != null) {
				// A click only matters after a lyric load has failed. The view is marked for
				// reload and LYRIC_RELOAD is posted to the activity's handler after
				// RELOAD_LYRIC_DELAYED.
				boolean isFailure = lrcView.isLyricFailure();
				if (isFailure ) {
					if (mActivity != null) {
						lrcView.setReloadLyric();
						mActivity.getHandler().sendEmptyMessageDelayed(PlaybackUtils.LYRIC_RELOAD, PlaybackUtils.RELOAD_LYRIC_DELAYED);
					}
				}
			}
		}
	};

	/**
	 * Exposed through getLyricSeekBarListener. It moves the lyric view along with the playback
	 * seek bar and also passes whether the user dragged it.
	 */
	private SeekBar.OnSeekBarChangeListener onLrcSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (isLyricDrawable) {
				// Makes sure mLyricDisplayView is bound even if the lyric page was never
				// instantiated, because the next line uses the field directly.
				getLyricDisplayView();
				mLyricDisplayView.seekTo(progress, true, fromUser);
			}
		}
	};

	// Page holding the cover image and the love button
	private static final int COVER_PAGE_INDEX = 1;

	/**
	 * The views list gives the pages in index order and must be non-null here, because size() is
	 * called on it. Every init flag starts false, one per view.
	 */
	public PlaybackSlidePagerAdapter(QHMediaPlaybackActivity activity, List<View> views) {
		mViews = views;
		mActivity = activity;
		mUnknowArtist = mActivity.getResources().getString(R.string.unknown_artist_name);
		mInitFlag = new ArrayList<Boolean>(views.size());
		for (int i = 0; i < views.size(); i++) {
			mInitFlag.add(false);
		}
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own View, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page's views are kept, so their bindings stay valid the next time it is
		// instantiated.
		container.removeView(mViews.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter's default is POSITION_UNCHANGED, so notifyDataSetChanged never recreates
		// these pages.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views are reused across destroy and instantiate, and the init flag is never cleared, so
		// binding happens only on the first instantiation.
		container.addView(mViews.get(position));
		if (!isViewInited(position)) {
			initView(position);
			setViewInited(position, true);
		}
		return mViews.get(position);
	}

	private boolean isViewInited(int position) {
		// Reads the flag with the position wrapped by the page count; for example, position 4 with
		// three pages reads flag 1.
		return mInitFlag.get(position % mInitFlag.size());
	}

	private void setViewInited(int position, boolean init) {
		// Writes at the exact position, so position must lie between 0 and count minus 1.
		mInitFlag.set(position, init);
	}

	private void initView(int position) {
		View v = mViews.get(position);
		// In right-to-left layouts the song info and lyric pages swap places
		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			// RTL mapping: index 2 is the info page, 1 is the cover and 0 is the lyric page. The
			// else branch mirrors this with info at 0 and lyric at 2, and the cover stays at 1.
			if (position == 2) {

				mSingerTextView = (TextView) v.findViewById(R.id.playback_singerinfo_singertitle);

				mSongTextView = (TextView) v.findViewById(R.id.playback_singerinfo_songtitle);

				mSingerSmallImageView = (RemoteImageView) v.findViewById(R.id.playback_singer_image);

				mAlbumSongListView = (LoadListView) v.findViewById(R.id.playback_songlist);
				// The list starts with no data and is filled or cleared only through onGetMusic.
				mAdapter = new PlaybackSongAdapter(mActivity, null);
				mAlbumSongListView.setAdapter(mAdapter);
				// Here position is the tapped row, not the page. The whole list is played starting
				// from that row.
				mAlbumSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (mAdapter != null) {
							List<Music> list = mAdapter.getListData();
							if (list != null) {
								PlayUtils.playAll(mActivity, list, position);
							}
						}
					}
				});

				mWaitingBar = (ProgressBar) v.findViewById(R.id.progressBar_wait);
			} else if (position == 1) {
				mSingerCoverImageView = (PlaybackImageView) v.findViewById(R.id.playback_singer_bigimage);
				mSingerCoverImageView.setDefaultImage(R.drawable.mmmusic_album_unknow);
				mSingerCoverImageView.setImageFetcher(new MusicImageUrlFetch(mActivity));
				mSingerCoverImageView.setBlurrImageView(mActivity.getBackgroundImageView());
				// The auto-download setting is read once, at binding time, so later changes to it
				// don't reach an already bound cover.
				mSingerCoverImageView.setSettingAutoDownloadPic(DatabaseUtils.getBooleanSetting(mActivity, DatabaseUtils.mAutoDownloadPic));
				// A cover click falls to onClick's default branch, which opens the action menu.
				mSingerCoverImageView.setOnClickListener(this);

				mSongLoveImageView = (ImageView) v.findViewById(R.id.playback_add_love);
				mSongLoveViewContainer = v.findViewById(R.id.playback_add_lovecontainer);
				mSongLoveImageView.setOnClickListener(this);
				// The icon and its container share one onClick case, so a tap anywhere on the
				// container counts as a love click.
				mSongLoveViewContainer.setOnClickListener(this);

			} else if (position == 0) {
				mLyricDisplayView = (LrcView) v.findViewById(R.id.playback_lyric_text);
				mLyricDisplayView.setOnSeekToListener(onLrcSeekToListener);
				mLyricDisplayView.setOnLrcClickListener(onLrcClickListener);
				mLyricDisplayView.reset();

				isLyricAccessable = true;
			}
		} else {
			// Same bindings as the RTL branch with indices mirrored, so any change must be made in
			// both branches.
			if (position == 0) {

				mSingerTextView = (TextView) v.findViewById(R.id.playback_singerinfo_singertitle);

				mSongTextView = (TextView) v.findViewById(R.id.playback_singerinfo_songtitle);

				mSingerSmallImageView = (RemoteImageView) v.findViewById(R.id.playback_singer_image);

				mAlbumSongListView = (LoadListView) v.findViewById(R.id.playback_songlist);
				mAdapter = new PlaybackSongAdapter(mActivity, null);
				mAlbumSongListView.setAdapter(mAdapter);
				mAlbumSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (mAdapter != null) {
							List<Music> list = mAdapter.getListData();
							if (list != null) {
								PlayUtils.playAll(mActivity, list, position);
							}
						}
					}
				});

				mWaitingBar = (ProgressBar) v.findViewById(R.id.progressBar_wait);
			} else if (position == 1) {
				mSingerCoverImageView = (PlaybackImageView) v.findViewById(R.id.playback_singer_bigimage);
				mSingerCoverImageView.setDefaultImage(R.drawable.mmmusic_album_unknow);
				mSingerCoverImageView.setImageFetcher(new MusicImageUrlFetch(mActivity));
				mSingerCoverImageView.setBlurrImageView(mActivity.getBackgroundImageView());
				mSingerCoverImageView.setSettingAutoDownloadPic(DatabaseUtils.getBooleanSetting(mActivity, DatabaseUtils.mAutoDownloadPic));
				mSingerCoverImageView.setOnClickListener(this);

				mSongLoveImageView = (ImageView) v.findViewById(R.id.playback_add_love);
				mSongLoveViewContainer = v.findViewById(R.id.playback_add_lovecontainer);
				mSongLoveImageView.setOnClickListener(this);
				mSongLoveViewContainer.setOnClickListener(this);

			} else if (position == 2) {
				mLyricDisplayView = (LrcView) v.findViewById(R.id.playback_lyric_text);
				mLyricDisplayView.setOnSeekToListener(onLrcSeekToListener);
				mLyricDisplayView.setOnLrcClickListener(onLrcClickListener);
				mLyricDisplayView.reset();

				isLyricAccessable = true;
			}
		}
	}

	/**
	 * Binds every page that is still unbound first, because updateImageUI uses mSongLoveImageView
	 * and mSongLoveViewContainer directly, and only binding sets the container. The info update
	 * runs before the image update, so it still sees the cover tag of the previous call; the
	 * cached-cover shortcut therefore applies only when the same song is updated again.
	 */
	public void updateUI(Music m) {
		if (m == null) {
			QkLog.e(TAG, "updateUI music is nul");
			return;
		}

		for (int i = 0; i < getCount(); i++) {
			if (!isViewInited(i)) {
				initView(i);
				setViewInited(i, true);
			}
		}

		updateInfoUI(m);
		updateImageUI(m);
		updateLyricUI(m);
	}

	public void updateInfoUI(Music m) {
		updateInfoSongUI(m);
		updateInfoListUI(m);
	}

	public void updateInfoListUI(Music m) {
		if (m == null) {
			QkLog.e(TAG, "updateUI music is nul");
			return;
		}

		// With no network the song list is cleared through onGetMusic(null); with a network it is
		// left as it is.
		if (!SystemDataUtils.hasNetWork(mActivity)) {
			onGetMusic(null);
		}
	}

	/**
	 * Lazy lookup, used when the field is still unset. It follows the same direction mapping as
	 * initView.
	 */
	private ProgressBar getWaitingBarView() {
		if (mWaitingBar != null) {
			return mWaitingBar;
		}
		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			mWaitingBar = (ProgressBar) mViews.get(2).findViewById(R.id.progressBar_wait);
		} else {
			mWaitingBar = (ProgressBar) mViews.get(0).findViewById(R.id.progressBar_wait);
		}
		return mWaitingBar;
	}

	/**
	 * Same lazy lookup as getWaitingBarView, from page 2 in RTL and page 0 otherwise.
	 */
	private TextView getSingerTextView() {
		if (mSingerTextView != null) {
			return mSingerTextView;
		}
		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			mSingerTextView = (TextView) mViews.get(2).findViewById(R.id.playback_singerinfo_singertitle);
		} else {
			mSingerTextView = (TextView) mViews.get(0).findViewById(R.id.playback_singerinfo_singertitle);
		}
		return mSingerTextView;
	}

	private TextView getSongTextView() {
		if (mSongTextView != null) {
			return mSongTextView;
		}
		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			mSongTextView = (TextView) mViews.get(2).findViewById(R.id.playback_singerinfo_songtitle);
		} else {
			mSongTextView = (TextView) mViews.get(0).findViewById(R.id.playback_singerinfo_songtitle);
		}
		return mSongTextView;
	}

	public void updateInfoSongUI(Music m) {

		// With no Music, the names come from the playback utilities' current track, and the small
		// image is left unchanged.
		if (m == null) {
			QkLog.e(TAG, "updateInfoSongUI music is null get info from service");
			getSingerTextView().setText(
					DatabaseUtils.getCheckedArtistName(mActivity, mActivity.getPlaybackUtils().getCurrentArtistName()));
			getSongTextView().setText(
					DatabaseUtils.getCheckedTrackName(mActivity, mActivity.getPlaybackUtils().getCurrentTrackName()));
		} else {

			String artist = m.mArtist;
			// The unknown-artist fallback feeds only the image URL; the text still passes the raw
			// m.mArtist through getCheckedArtistName.
			if (TextUtils.isEmpty(artist)) {
				artist = mUnknowArtist;
			}
			getSingerTextView().setText(DatabaseUtils.getCheckedArtistName(mActivity, m.mArtist));
			getSongTextView().setText(DatabaseUtils.getCheckedTrackName(mActivity, m.mTitle));

			// The getter guarantees mSingerCoverImageView is set, and the lines below use the
			// field directly.
			Object obj = getSingerCoverImageView().getTag();
			if (obj != null && (obj instanceof Music && PlaybackUtils.musicEquals((Music) obj, m))) {
				// Destroying and then re-enabling the cache forces a fresh capture of the cover.
				// The small view gets its own copy of the bitmap rather than the cache's.
				mSingerCoverImageView.destroyDrawingCache();
				mSingerCoverImageView.setDrawingCacheEnabled(true);
				Bitmap map = mSingerCoverImageView.getDrawingCache();
				if (map != null) {
					getSingerSmallImageView().setImageBitmap(map.copy(map.getConfig(), false));
					// Returning here leaves the drawing cache enabled; it is disabled only when
					// the capture came back null.
					return;
				}
				mSingerCoverImageView.setDrawingCacheEnabled(false);
			}
			BottomImageUrlFetch fetch = new BottomImageUrlFetch(mActivity);
			fetch.setMusic(m);
			String filepath = fetch.getLocalImageData();
			// A valid local image file is preferred. Otherwise an artist image URL is built from
			// the artist name and id.
			if (DatabaseUtils.isFilePathValid(filepath)) {
				String url = ImageDownloader.Scheme.FILE + "://" + filepath;
				BasicImageManager.getInstance().displayImage(url, getSingerSmallImageView());
			} else {
				String url = BasicImageManager.artistCompress(artist, m.mArtistId, BasicImageManager.Scheme.ARTISTSMALL);
				BasicImageManager.getInstance().displayArtistImage(url, getSingerSmallImageView());
				QkLog.e(TAG, "singer small display:" + url);
			}
		}
	}

	/**
	 * Also sets mSingerCoverImageView as a side effect; both views come from COVER_PAGE_INDEX in
	 * either direction. The love container is not looked up here.
	 */
	private ImageView getSongLoveImageView() {
		if (mSongLoveImageView != null) {
			return mSongLoveImageView;
		}
		mSingerCoverImageView = (PlaybackImageView) mViews.get(COVER_PAGE_INDEX).findViewById(R.id.playback_singer_bigimage);
		mSongLoveImageView = (ImageView) mViews.get(COVER_PAGE_INDEX).findViewById(R.id.playback_add_love);
		return mSongLoveImageView;
	}

	public PlaybackImageView getSingerCoverImageView() {
		if (mSingerCoverImageView != null) {
			return mSingerCoverImageView;
		}
		mSingerCoverImageView = (PlaybackImageView) mViews.get(COVER_PAGE_INDEX).findViewById(R.id.playback_singer_bigimage);
		mSongLoveImageView = (ImageView) mViews.get(COVER_PAGE_INDEX).findViewById(R.id.playback_add_love);
		return mSingerCoverImageView;
	}

	private RemoteImageView getSingerSmallImageView() {
		if (mSingerSmallImageView != null) {
			return mSingerSmallImageView;
		}

		if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
			mSingerSmallImageView = (RemoteImageView) mViews.get(2).findViewById(R.id.playback_singer_image);
		} else {
			mSingerSmallImageView = (RemoteImageView) mViews.get(0).findViewById(R.id.playback_singer_image);
		}

		return mSingerSmallImageView;
	}

	public void updateImageUI(Music m) {
		if (m == null) {
			QkLog.e(TAG, "updateUI music is nul");
			return;
		}
		// The tag stores the Music, and updateInfoSongUI compares against it to reuse the cover
		// bitmap.
		getSingerCoverImageView().setImageMusic(m);
		getSingerCoverImageView().setTag(m);

		boolean isMusic = true;
		// Treats a native song as a QKMusic, and shows the love controls only when its mIsMusic is
		// 1. Every non-native song shows them.
		if (PlaybackUtils.isNativeSong(m)) {
			isMusic = ((QKMusic) m).mIsMusic == 1;
		}
		if (isMusic) {
			mSongLoveImageView.setVisibility(View.VISIBLE);
			mSongLoveViewContainer.setVisibility(View.VISIBLE);
			mSongLoveImageView.setSelected(DatabaseUtils.isInPlaylist(mActivity, m, Long.parseLong("10000000")));
		} else {
			// INVISIBLE keeps the controls' space, so the cover layout doesn't shift between
			// songs.
			mSongLoveImageView.setVisibility(View.INVISIBLE);
			mSongLoveViewContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns nothing; it only makes sure the lyric field is bound. It uses the mirrored index, 0
	 * in RTL and 2 otherwise, and the same setup as initView, including setting isLyricAccessable.
	 */
	public void getLyricDisplayView() {
		if (mLyricDisplayView == null) {
			if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
				mLyricDisplayView = (LrcView) mViews.get(0).findViewById(R.id.playback_lyric_text);
			} else {
				mLyricDisplayView = (LrcView) mViews.get(2).findViewById(R.id.playback_lyric_text);
			}
			mLyricDisplayView.setOnSeekToListener(onLrcSeekToListener);
			mLyricDisplayView.setOnLrcClickListener(onLrcClickListener);
			mLyricDisplayView.reset();

			isLyricAccessable = true;
		}
	}

	public void updateLyricUI(Music m) {
		if (m == null) {
			QkLog.e(TAG, "updateUI music is nul");
			return;
		}
		getLyricDisplayView();
		mLyricDisplayView.setLrcMusic(m);
	}

	public SeekBar.OnSeekBarChangeListener getLyricSeekBarListener() {
		return onLrcSeekBarChangeListener;
	}

	/**
	 * Only a change from true to false removes pending refreshes. Each call with true posts one
	 * REFRESH_VIEW, whether or not the flag was already true.
	 */
	public void setLyricAccessable(boolean accessable) {
		if (isLyricAccessable && !accessable) {
			stopRefresh();

		} else if (accessable) {
			startRefresh();
		}
		isLyricAccessable = accessable;
	}

	public boolean istLyricAccessable() {
		return isLyricAccessable;
	}

	private void startRefresh() {
		// A zero delay queues the refresh for the handler's next turn rather than running it
		// inline.
		mActivity.getHandler().sendEmptyMessageDelayed(PlaybackUtils.REFRESH_VIEW, 0);
	}

	private void stopRefresh() {
		// removeMessages drops every pending REFRESH_VIEW, not just one.
		if (mActivity.getHandler().hasMessages(PlaybackUtils.REFRESH_VIEW)) {
			mActivity.getHandler().removeMessages(PlaybackUtils.REFRESH_VIEW);
		}
	}

	public void setLyricDrawable(boolean bDrawable) {
		isLyricDrawable = bDrawable;
	}

	public boolean istLyricDrawable() {
		return isLyricDrawable;
	}

	public void setLoveSelected(boolean selected) {
		// Goes through the getter, so the icon can be updated before the cover page is
		// instantiated.
		if (getSongLoveImageView() != null) {
			getSongLoveImageView().setSelected(selected);
		}
	}

	public void onGetMusic(List<Music> list) {
		if (mAdapter != null) {
			// A null list and an empty list both reach the adapter as null. Nothing happens before
			// the info page is bound, because mAdapter is still null.
			if ((list == null || list.size() == 0)) {
				mAdapter.changeData(null);
			} else {
				mAdapter.changeData(list);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playback_add_lovecontainer:
		case R.id.playback_add_love:
			if (mLoveCallback != null) {
				// Passes the icon's selected state from before the click; this class doesn't
				// change the icon here.
				mLoveCallback.onLoveClick(getSongLoveImageView().isSelected());
			}
			break;
		default:

			// The menu targets the current track, not the cover's tag. HTTP songs get a toast
			// instead, and so does a missing track.
			Music music = mActivity.getPlaybackUtils().obtainCurrentMusic();
			if (music != null) {
				if (PlaybackUtils.isHttpSong(music)) {
					PlaybackUtils.showTextToast(mActivity, mActivity.getString(R.string.can_not_show_menu_http));
				} else {
					// Each click builds a new dialog and replaces mActionDialog, so
					// getActionDialog returns the latest one.
					mActionDialog = new ActionDialog(mActivity);

					// ADD is always offered; BELL and DELETE are added only for native songs. Each
					// callback checks obj again before casting it.
					mActionDialog.addAction(ActionDialog.Action.ADD).setCallback(new ActionDialog.ActionCallback() {
						@Override
						public void iCMenuItemClick(View view, Object obj, int pos) {
							if (obj != null && obj instanceof Music) {
								Music m = (Music) obj;
								LocalUtil.addtoPlaylistDialog(mActivity, m, PlaybackSlidePagerAdapter.this);
							} else {
								PlaybackUtils.showTextToast(mActivity,
										mActivity.getResources().getString(R.string.can_not_add));
							}
						}
					});

					if (PlaybackUtils.isNativeSong(music)) {
						mActionDialog.addAction(ActionDialog.Action.BELL).setCallback(new ActionDialog.ActionCallback() {
							@Override
							public void iCMenuItemClick(View view, Object obj, int pos) {
								if (obj != null && obj instanceof Music) {
									if (!PlaybackUtils.isNativeSong((Music) obj)) {
										PlaybackUtils.showTextToast(mActivity,
												mActivity.getResources().getString(R.string.can_not_set_online_music));
									} else {
										QKMusic m = (QKMusic) obj;
										LocalUtil.setRindDialog(mActivity, m.mFileUrl, null);
									}
								} else {
									PlaybackUtils.showTextToast(mActivity,
											mActivity.getResources().getString(R.string.can_not_set_ringtone));

								}
							}
						});

					}

					if (PlaybackUtils.isNativeSong(music)) {
						mActionDialog.addAction(ActionDialog.Action.DELETE).setCallback(new ActionDialog.ActionCallback() {
							@Override
							public void iCMenuItemClick(View view, Object obj, int pos) {
								if (obj != null && obj instanceof Music) {
									if (!PlaybackUtils.isNativeSong((Music) obj)) {
										PlaybackUtils.showTextToast(mActivity,
												mActivity.getResources().getString(R.string.can_not_delete_it));
									} else {
										QKMusic m = (QKMusic) obj;
										final long mId = m.ID;
										final long[] id = { m.ID };
										// Only result code 0 from the delete dialog posts
										// RESET_MUSIC, carrying the song id, to the activity's
										// handler after 500 ms.
										LocalUtil.deleteDialog(mActivity, id, new Handler() {
											@Override
											public void handleMessage(Message msg) {
												switch (msg.what) {
												case 0:
													Message message = mActivity.getHandler().obtainMessage();

													message.obj = mId;
													message.what = PlaybackUtils.RESET_MUSIC;
													mActivity.getHandler().sendMessageDelayed(message, 500);
													break;
												default:
													break;
												}
											}
										}, true);

									}
								} else {
									PlaybackUtils.showTextToast(mActivity,
											mActivity.getString(R.string.can_not_delete_it));

								}
							}
						});
					}

					mActionDialog.addAction(ActionDialog.Action.SEEKBAR);
					mActionDialog.setKeyListener(mVolumeKeyListener);

					// Dismissing clears the activity's pop-menu flag and its volume bar reference,
					// which stops mSeekVolumeListener from changing the volume.
					mActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Log.i(TAG, "mActionDialog onDismiss");
							mActivity.setPopMenuShow(false);
							mActivity.setVolumnSeekBar(null);
						}
					});

					mActionDialog.showMenu(v, music, 0);
					// The flag must be true before any drag, because mSeekVolumeListener ignores
					// progress changes while it is false.
					mActivity.setPopMenuShow(true);
					SeekBar mSeekVolume = mActionDialog.getVolumnSeekBar();
					mActivity.setVolumnSeekBar(mSeekVolume);
					AudioManager audioManager = mActivity.getAudioManager();
					mSeekVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					mSeekVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					// The listener is attached only after the initial setProgress, so syncing the
					// bar on open doesn't call setStreamVolume.
					mSeekVolume.setOnSeekBarChangeListener(mSeekVolumeListener);

					mSeekVolume.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Block volume changes while the phone is in meeting or silent scene mode
							int mSceneModeType = Utils.getSceneMode(mActivity);
							// Returning true consumes every touch, so the bar can't move in these
							// modes. The toast is shown only on ACTION_DOWN, once per gesture.
							if (mSceneModeType == 3) {

								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									PlaybackUtils.showTextToast(mActivity, mActivity.getString(R.string.meeting_mode));
								}
								return true;
							} else if (mSceneModeType == 5) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									PlaybackUtils.showTextToast(mActivity, mActivity.getString(R.string.str_silence_mode));
								}
								return true;
							}

							return false;
						}
					});

					// Sets the volume icon for the volume at open time, by the same zero-or-not
					// rule the listener applies.
					if (mActionDialog.getVolumeMin() != null) {
						mActionDialog.getVolumeMin().setImageResource(
								audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
										? R.drawable.mmmusic_volumn_min
										: R.drawable.mmmusic_volumn_max);
					}

				}
			}

			else {
				PlaybackUtils.showTextToast(mActivity, mActivity.getString(R.string.can_not_show_menu_delete));
			}

			break;

		}
	}

	public ActionDialog getActionDialog() {
		return mActionDialog;
	}

	/**
	 * Receives the love icon's selected state as it was at the moment of the click.
	 */
	public interface LoveOnClickCallback {
		public void onLoveClick(boolean seleced);
	}

	public void setLoveListener(LoveOnClickCallback listener) {
		mLoveCallback = listener;
	}
}
