/*
 * Shows the playback history as a list and lets the user play, manage or batch-select its songs.
 * onLoadData posts message 1, which builds the list and starts a CursorLoader on the file table;
 * each load result is ignored, and onLoadFinished re-reads the history through MyDatabaseUtils,
 * turning its rows into mSongInfos and ids for the adapter. A history broadcast restarts the
 * loader, and a track-change broadcast redraws the adapter. doBatchMode switches the title bar,
 * the bottom controller and the bottom action bar together, and updateTitleBottomBar keeps the
 * selected count and the select-all label in step.
 */
package com.dalrira.music.mymusic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.common.view.dialog.ActionDialog.Action;
import com.dalrira.music.common.view.dialog.ActionDialog.ActionCallback;
import com.dalrira.music.database.Constants;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.baseclass.AbstractQHBaseSlidingBatchFragment;
import com.dalrira.music.mymusic.adapter.RecentPlaylistAdapter;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentActivityLoader extends AbstractQHBaseSlidingBatchFragment implements OnClickListener,
		LoaderCallbacks<Cursor> {
	private final String TAG = LogHelper.__FILE__();

	private Activity mActivity;
	private View mContentView;
	private LayoutInflater mInflater;

	private RecentPlaylistAdapter mAdapter;

	private int Songscout = 0;
	// 当前显示的歌曲总数
	private int mSongCount = -1;

	/**
	 * Changed only through doBatchMode, which acts only when the requested state differs from this
	 * flag.
	 */
	private boolean batchMode;
	private View mEmptyLayout;
	private View mSongLayout;
	private View mWaitingView;
	private ViewGroup mBottomBarLayout;
	private ListView mListView;
	private TextView mTitleBarCountView;
	private TextView mSelectAllView;
	private TextView mCancelBatchView;

	private List<QKMusic> mSongInfos = new ArrayList<QKMusic>();
	private Cursor cursor;
	/**
	 * List position and top offset saved when scrolling stops, restored after each reload so a
	 * refresh keeps the user's place.
	 */
	private int mFirstItem = 0;
	private int mFirstItemTop = 0;
	/**
	 * Row ids of the history in display order, rebuilt by getSongInfos on every load and used by
	 * random play and by message 4.
	 */
	private long ids[];

	/**
	 * Dispatches messages 1 to 5 on the thread that created the fragment; once the fragment is
	 * detached, any pending message is dropped because getActivity() returns null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case 1:
				// 初始化列表并启动加载器
				initViews();
				// initLoader reuses an existing loader with the same id, so the first result comes
				// from an already running loader if there is one.
				getActivity().getSupportLoaderManager().initLoader(mLoadManagerID, null, RecentActivityLoader.this);
				break;
			case 2:
				// 播放历史变化，重新加载
				getActivity().getSupportLoaderManager().restartLoader(mLoadManagerID, null,
						RecentActivityLoader.this);
				break;
			case 3:
				// 随机播放
				if (mAdapter != null) {
					MusicUtils.setPlayingListID(mAdapter.getPlayListID());
					LocalUtil.PlayRandom(mActivity, ids);
				}
				break;
			case 4:
				// arg1 is the start index into ids for playback.
				MusicUtils.playLovedList(ids, msg.arg1, true);
				break;
			case 5:
				// 当前播放歌曲变化，刷新列表
				if (mAdapter != null) {
					mAdapter.changeList(mSongInfos);
				}
				break;
			default:
				break;
			}
		};
	};

	private View.OnClickListener menuClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row tag is read as an Integer index into mSongInfos; a missing or non-Integer
			// tag throws here.
			final int groupPosition = (Integer) v.getTag();
			doMore(mActivity, v, mSongInfos.get(groupPosition));
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.dalrira.music.history")) {
				mHandler.sendEmptyMessage(2);
			} else if ("com.android.music.metachanged".equals(action)) {
				mHandler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * 加载器id
	 */
	private int mLoadManagerID;

	public RecentActivityLoader(){
		// The loader id comes from this instance's identity hash, so separate instances sharing
		// the activity's LoaderManager normally use different ids.
		this.mLoadManagerID = System.identityHashCode(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		batchMode = false;
		// mContentView is read right after this call, so it must have been set through
		// setContentRootView by then.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		mActivity = getActivity();
		TextView title_text = (TextView) mContentView.findViewById(R.id.top_titlebar_text);
		title_text.setText(R.string.local_recent);
		mEmptyLayout = mContentView.findViewById(R.id.empty_layout);
		mSongLayout = mContentView.findViewById(R.id.local_files_content_layout);
		mBottomBarLayout = (ViewGroup) mContentView.findViewById(R.id.bottom_bar_action_layout);

		mContentView.findViewById(R.id.scan_button).setVisibility(View.GONE);
		mContentView.findViewById(R.id.letterView).setVisibility(View.GONE);
		mContentView.findViewById(R.id.tab_bar_head_back).setOnClickListener(this);

		mWaitingView = mContentView.findViewById(R.id.waitting_progress);
		// Arguments must be present; "num" true shows the spinner and the song layout until the
		// first load, false shows the empty layout.
		boolean hasData = getArguments().getBoolean("num");
		if (hasData == true) {
			mWaitingView.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			mSongLayout.setVisibility(View.VISIBLE);
		} else {
			mWaitingView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mSongLayout.setVisibility(View.GONE);
		}
		// The matching unregister is in onDestroyView; the receiver is kept, so a view built again
		// registers it again.
		registerBoradcastReceiver();
		return v;
	}

	@Override
	public void onLoadData() {
		super.onLoadData();
		// The 100 ms delay defers list setup and the loader start to a later handler pass instead
		// of running them inside this call.
		mHandler.sendEmptyMessageDelayed(1, 100L);
	}

	private void initViews() {
		mListView = (ListView) mContentView.findViewById(R.id.local_list_view);
		// Header and footer are added before any adapter is set, which happens in onLoadFinished;
		// the header shifts list positions by one, and the saved mFirstItem already includes it.
		mListView.addFooterView(mInflater.inflate(R.layout.mmmusic_listview_footview, null));
		mListView.addHeaderView(mInflater.inflate(R.layout.mmmusic_listview_header, null));
		mAdapter = new RecentPlaylistAdapter(mActivity,
				mInflater,
				RecentActivityLoader.this,
				menuClickListener,
				mHandler,
				mSongInfos);
		// This fixed id is what random play hands to MusicUtils.setPlayingListID.
		mAdapter.setPlayListID("9999999");

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is recorded, so a position saved mid-fling is never used.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mFirstItem = view.getFirstVisiblePosition();
					if (view.getChildAt(0) != null) {
						mFirstItemTop = view.getChildAt(0).getTop();
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		if (mAdapter != null) {
			// Leaving select mode on pause means a return to this page starts in normal mode.
			mAdapter.leaveSelectMode();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The loader's cursor belongs to the LoaderManager; the cursor field holds the separately
		// queried history, so it is closed here by hand.
		getActivity().getSupportLoaderManager().destroyLoader(mLoadManagerID);
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		unregisterBoradcastReceiver();
		super.onDestroyView();
	}

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When not in batch mode, Back falls through to default and the base class handles it.
			if (batchMode) {
				if (mAdapter != null) {
					mAdapter.leaveSelectMode();
				}
				ret = true;
				break;
			}
		default:
			ret = super.onFragmentKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// This loader only watches the file table for changes. Its cursor (data) is ignored, and
		// the displayed data is re-read in onLoadFinished.
		String[] projection = null;
		// Rows with a non-null mFilePathKey, sorted by it; these settings only decide which
		// changes the loader watches.
		String where = "mFilePathKey is not null";
		String[] whereArgs = null;
		String sortOrder = "mFilePathKey";
		Uri mUri = Constants.CONTENT_FILE_URI;
		return new CursorLoader(mActivity, mUri, projection, where, whereArgs, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Closes the previous history cursor before the query replaces it; the adapter holds the
		// copied list, not the cursor.
		if (cursor != null) {
			cursor.close();
		}
		cursor = new MyDatabaseUtils(mActivity).getHistoryDatas(false);
		int itemCount = 0;
		mWaitingView.setVisibility(View.GONE);

		if (cursor != null) {
			itemCount = cursor.getCount();
		}
		// Layout is switched before the list is updated, so zero rows shows the empty layout right
		// away.
		switchLayout(itemCount);
		Log.i("xxx", "rencent loadfinish:" + itemCount);
		// With zero rows mSongInfos is left as it was, and only select mode is ended.
		if (itemCount > 0) {
			mSongInfos.clear();
			if (cursor != null && cursor.getCount() > 0) {
				// Also rebuilds ids; with 3 rows, ids gets length 3 in the cursor's order.
				mSongInfos = getSongInfos(cursor);
			}
			if (mSongInfos != null && mAdapter != null) {
				mAdapter.changeList(mSongInfos);
			}
			if (mListView != null) {
				// The adapter is set again on each load and the saved position is then restored,
				// for example first visible position 4 with top offset -20 px.
				mListView.setAdapter(mAdapter);
				mListView.setSelectionFromTop(mFirstItem, mFirstItemTop);
			}
		} else {
			if (mAdapter != null) {
				mAdapter.leaveSelectMode();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the shared list and pushes the empty list to the adapter so no row points at
		// stale data.
		mSongInfos.clear();
		if (mAdapter != null) {
			mAdapter.changeList(mSongInfos);
		}
	}

	@Override
	public int getContentRootLayout() {
		return R.layout.mmmusic_local_recent_layout;
	}

	@Override
	public void setContentRootView(View mContentView) {
		this.mContentView = mContentView;
	}

	private List<QKMusic> getSongInfos(Cursor mCursor) {
		List<QKMusic> mQKMusics = new ArrayList<QKMusic>();
		// The do/while reads the first row without checking for one, so callers must pass a cursor
		// with at least one row, as onLoadFinished does.
		mCursor.moveToFirst();
		int id = 0;
		Message msg = new Message();
		ids = new long[mCursor.getCount()];
		msg.arg1 = -1;
		do {
			QKMusic qkMusic = new QKMusic();
			// mOid, _id and mAddedDate are parsed with Long.parseLong, so a null or non-numeric
			// value throws and aborts the whole load.
			qkMusic.id_online = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("mOid")));
			qkMusic.mId = "" + qkMusic.id_online;

			qkMusic.ID = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("_id")));
			ids[id] = qkMusic.ID;
			if (qkMusic.ID == MusicUtils.getCurrentAudioId()) {
				msg.arg1 = id;
			}

			id++;
			qkMusic.mFileUrl = mCursor.getString(mCursor.getColumnIndex("mFileUrl"));
			qkMusic.mTitle = mCursor.getString(mCursor.getColumnIndex("mTitle"));
			qkMusic.mArtist = mCursor.getString(mCursor.getColumnIndex("mArtist"));
			qkMusic.mAlbumTitle = mCursor.getString(mCursor.getColumnIndex("mAlbumTitle"));
			qkMusic.mDateModify = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("mAddedDate")));

			qkMusic.mMineType = mCursor.getString(mCursor.getColumnIndex("mMineType"));
			qkMusic.mFileDuration = mCursor.getString(mCursor.getColumnIndex("mFileDuration"));
			mQKMusics.add(qkMusic);
		} while (mCursor.moveToNext());

		return mQKMusics;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottombar_action1:
		case R.id.bottombar_action2:
		case R.id.bottombar_action3:
			// showBottomAction stores each slot's callback as a tag keyed by the button's own id,
			// which is how it is found here.
			Object obj = v.getTag(v.getId());
			if (obj != null && obj instanceof ActionCallback) {
				((ActionCallback) obj).iCMenuItemClick(v, null, v.getId());
			}
			break;

		case R.id.random_play:
			mHandler.sendEmptyMessageAtTime(3, 600L);
			break;
		case R.id.tab_bar_head_back:
			finish();
			break;
		case R.id.tab_bar_head_batch_cancel:
			if (batchMode && mAdapter != null) {
				mAdapter.leaveSelectMode();
			}
			break;
		case R.id.tab_bar_head_batch_all:
			// The activated state tracks what the next tap does: activated means select-all, and
			// each tap flips the label and the state before the adapter's onAllSelect is called.
			if (batchMode && mSelectAllView != null && mSelectAllView.getVisibility() == View.VISIBLE) {
				if (mSelectAllView.isActivated()) {
					mSelectAllView.setText(R.string.actionbar_batch_clearall);
					mSelectAllView.setActivated(false);
					if (mAdapter != null) {
						mAdapter.onAllSelect();
					}
				} else {
					mSelectAllView.setText(R.string.actionbar_batch_selectall);
					mSelectAllView.setActivated(true);
					if (mAdapter != null) {
						mAdapter.onAllSelect();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 注册广播接收器
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.dalrira.music.history");
		myIntentFilter.addAction("com.android.music.metachanged");
		// Registered on the activity, so unregistering must go through the same activity, as
		// onDestroyView does.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 取消注册的广播接收器
	public void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	public void doMore(final Context mContext, View view, Music music) {
		ActionDialog action = new ActionDialog(mContext);
		// The ringtone action is offered only for songs that isNativeSong accepts, and its
		// callback checks the passed object again before using its file path.
		if(PlaybackUtils.isNativeSong(music)) {
			action.addAction(Action.BELL).setCallback(new ActionCallback() {
				@Override
				public void iCMenuItemClick(View v, Object object, int showPosition) {
					if (object != null && object instanceof Music) {
						if(!PlaybackUtils.isNativeSong((Music) object)) {
							PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.can_not_set_online_music));
							return;
						}
						// The cast to QKMusic follows only an instanceof Music check, so another
						// Music subclass would throw here.
						QKMusic m = (QKMusic) object;
						LocalUtil.setRindDialog(mContext, m.mFileUrl, null);
					} else {
						PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.can_not_set_ringtone));
					}
				}
			});
		}
		action.addAction(Action.SHARE).setCallback(new ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int showPosition) {
				if (object != null && object instanceof Music) {
					Music m = (Music) object;
					LocalUtil.doShare(mContext, m);
				} else {
					PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.can_not_show_menu));
				}
			}
		});
		action.addAction(Action.DELETE).setCallback(new ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int showPosition) {
				QKMusic mQKMusic = (QKMusic) object;
				if (mQKMusic != null && mQKMusic.mFileUrl != null) {
					// Asks for confirmation before removing this one history entry; the handler is
					// passed so the dialog can report back through it.
					LocalUtil.deleteHistoryDialog(mActivity, new long[] { mQKMusic.getID() }, mHandler, true);
				}
			}
		});

		action.addAction(Action.ADD).setCallback(new ActionCallback() {

			@Override
			public void iCMenuItemClick(View v, Object object, int showPosition) {
				if (object != null && object instanceof Music) {
					Music m = (Music) object;
					LocalUtil.addtoPlaylistDialog(mContext, m);
				} else {
					PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.can_not_add));
				}
			}
		});
		if(PlaybackUtils.isNativeSong(music)) {
			action.addAction(Action.DETAIL).setCallback(new ActionCallback() {
				@Override
				public void iCMenuItemClick(View v, Object object, int showPosition) {
					if (object != null && object instanceof Music) {
						Music m = (Music) object;
						LocalUtil.detailDialog(mContext, m);
					} else {
						PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.can_not_show_details));
					}
				}
			});
		}
		// music is passed to showMenu, and each callback above checks the object it receives
		// instead of capturing music.
		action.showMenu(view, music, 0);
	}

	private void showBottomAction(boolean active, boolean animation, ArrayList<Action> actionList) {
		if (!active) {
			mBottomBarLayout.setVisibility(View.GONE);
			mBottomBarLayout.findViewById(R.id.bottombar_action_root1).setVisibility(View.GONE);
			mBottomBarLayout.findViewById(R.id.bottombar_action_root2).setVisibility(View.GONE);
			mBottomBarLayout.findViewById(R.id.bottombar_action_root3).setVisibility(View.GONE);
			if (animation) {
				mBottomBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom));
			}
		} else {
			// Active mode needs 1 to 3 actions, one for each bottom slot; any other count throws.
			if (actionList == null || actionList.size() == 0 || actionList.size() > 3) {
				throw new RuntimeException("doBatchMode actionList invalid!");
			}
			View actionView;
			TextView text;
			ImageView icon;
			// 按动作数量依次向下填充底部按钮
			switch (actionList.size()) {
			case 3:
				mBottomBarLayout.findViewById(R.id.bottombar_action_root3).setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout.findViewById(R.id.bottombar_action3);
				actionView.setVisibility(View.VISIBLE);
				actionView.setTag(R.id.bottombar_action3, actionList.get(2).mCallback);
				actionView.setOnClickListener(this);
				icon = (ImageView) actionView.findViewById(R.id.bottombar_action3_icon);
				icon.setImageResource(actionList.get(2).mDrawableID);
				text = (TextView) actionView.findViewById(R.id.bottombar_action3_text);
				text.setText(actionList.get(2).mStringID);
			case 2:
				mBottomBarLayout.findViewById(R.id.bottombar_action_root2).setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout.findViewById(R.id.bottombar_action2);
				actionView.setVisibility(View.VISIBLE);
				actionView.setTag(R.id.bottombar_action2, actionList.get(1).mCallback);
				actionView.setOnClickListener(this);
				icon = (ImageView) actionView.findViewById(R.id.bottombar_action2_icon);
				icon.setImageResource(actionList.get(1).mDrawableID);
				text = (TextView) actionView.findViewById(R.id.bottombar_action2_text);
				text.setText(actionList.get(1).mStringID);
			case 1:
				mBottomBarLayout.findViewById(R.id.bottombar_action_root1).setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout.findViewById(R.id.bottombar_action1);
				actionView.setVisibility(View.VISIBLE);
				actionView.setTag(R.id.bottombar_action1, actionList.get(0).mCallback);
				actionView.setOnClickListener(this);
				icon = (ImageView) actionView.findViewById(R.id.bottombar_action1_icon);
				icon.setImageResource(actionList.get(0).mDrawableID);
				text = (TextView) actionView.findViewById(R.id.bottombar_action1_text);
				text.setText(actionList.get(0).mStringID);
				break;
			default:
				break;
			}
			mBottomBarLayout.setVisibility(View.VISIBLE);
			if (animation) {
				mBottomBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom));
			}
		}
	}

	/**
	 * The batch views are looked up here, so mSelectAllView and mCancelBatchView stay null until
	 * the first switch, and onClick and updateTitleBottomBar skip them until then.
	 */
	private void switchTitleBar(boolean active, boolean animation) {
		View normalLayout = mContentView.findViewById(R.id.tab_bar_head_normal);
		View batchLayout = mContentView.findViewById(R.id.tab_bar_head_batch);
		mCancelBatchView = (TextView) batchLayout.findViewById(R.id.tab_bar_head_batch_cancel);
		mSelectAllView = (TextView) batchLayout.findViewById(R.id.tab_bar_head_batch_all);
		if (active) {
			normalLayout.setVisibility(View.GONE);
			if (animation) {
				normalLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
			}
			batchLayout.setVisibility(View.VISIBLE);
			if (animation) {
				batchLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
			}
			mTitleBarCountView = (TextView) batchLayout.findViewById(R.id.top_titlebar_text);
			mCancelBatchView.setOnClickListener(this);
			mSelectAllView.setActivated(true);
			mSelectAllView.setOnClickListener(this);
			mCancelBatchView.setSelected(true);
			mSelectAllView.setSelected(true);
			// Entering batch mode starts the count at 1.
			updateTitleBottomBar(1);
		} else {
			mCancelBatchView.setSelected(false);
			mSelectAllView.setSelected(false);
			normalLayout.setVisibility(View.VISIBLE);
			if (animation) {
				normalLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
			}
			batchLayout.setVisibility(View.GONE);
			if (animation) {
				batchLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
			}
		}
	}

	private void setPageScrollable(boolean scrollable) {
		if (getRootPager() != null) {
			getRootPager().setCanScroll(scrollable);
		}
	}

	public void doBatchMode(boolean active, boolean animation, ArrayList<Action> actionList) {
		// A repeated call with the same state does nothing, so actionList is only checked on a
		// real switch.
		if (batchMode != active) {
			batchMode = active;
			setPageScrollable(!active);
			switchTitleBar(active, animation);
			// The shared playback controller is hidden while the batch action bar is shown, and
			// restored when batch mode ends.
			showBottomController(!active, animation);
			showBottomAction(active, animation, actionList);
		}
	}

	public void updateTitleBottomBar(int count) {
		if (mTitleBarCountView != null && mTitleBarCountView.getVisibility() == View.VISIBLE) {
			mTitleBarCountView.setText(String.format(mActivity.getString(R.string.selected_item), count));
		}
		if (mSelectAllView != null && mSelectAllView.getVisibility() == View.VISIBLE) {
			// If every shown song is selected, for example 5 of 5, the button offers clear-all; at
			// 4 of 5 it offers select-all again.
			if (count == mSongCount) {
				mSelectAllView.setText(R.string.actionbar_batch_clearall);
				mSelectAllView.setActivated(false);
			} else {
				mSelectAllView.setText(R.string.actionbar_batch_selectall);
				mSelectAllView.setActivated(true);
			}
		}
		if (mBottomBarLayout != null && mBottomBarLayout.getVisibility() == View.VISIBLE) {
			// With nothing selected the action bar is disabled, and it is enabled again once the
			// count rises above zero.
			if (count == 0) {
				mBottomBarLayout.setEnabled(false);
			} else {
				if (!mBottomBarLayout.isEnabled()) {
					mBottomBarLayout.setEnabled(true);
				}
			}
		}
	}

	public void switchLayout(int count) {
		boolean refreshView = true;
		// 刷新控件，切换布局
		if (mSongCount == count) {
			refreshView = false;
		}
		mSongCount = count;
		if (refreshView && mEmptyLayout != null) {
			if (count > 0) {
				mEmptyLayout.setVisibility(View.GONE);
				mSongLayout.setVisibility(View.VISIBLE);
			} else {
				mEmptyLayout.setVisibility(View.VISIBLE);
				mSongLayout.setVisibility(View.GONE);
			}
		}
	}
}
