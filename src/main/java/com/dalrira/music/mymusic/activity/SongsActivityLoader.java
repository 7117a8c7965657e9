/*
 * Shows the local songs that share one artist, album or folder, picked by the "style" and "title"
 * arguments, as a list with a letter bar. onLoadData posts a delayed message; its handler builds
 * the views and starts a CursorLoader. onLoadFinished stores the cursor, turns each row into a
 * SongInfo, builds a map from title key to first position, and hands both to the adapter. The
 * letter bar and the list scroll stay in step through that map and the title keys. Per-item menus,
 * random play and a batch mode (title bar plus up to three bottom actions) read rows back from the
 * stored cursor by position.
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
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.baseclass.AbstractQHBaseSlidingBatchFragment;
import com.dalrira.music.main.baseclass.QHBaseFragmentActivity;
import com.dalrira.music.mymusic.adapter.SongInfo;
import com.dalrira.music.mymusic.adapter.SongsSecondAdapter;
import com.dalrira.music.mymusic.fragment.LetterView;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongsActivityLoader extends AbstractQHBaseSlidingBatchFragment
		implements View.OnClickListener {
	private final String TAG = LogHelper.__FILE__();
	private LetterView letterView;
	private Cursor cursor;
	private Activity mActivity;
	private TextView mTitleBarCountView;
	/**
	 * Last count passed to switchLayout. It starts at -1 so the first call always counts as a
	 * change, even with zero songs. It is also compared with the selected count to choose between
	 * select-all and clear-all.
	 */
	private int mSongCount = -1;
	private View mEmptyLayout;
	private TextView random_num;
	/**
	 * 进入这个页面的标题 以及 排序方式
	 */
	private String title = "", style = "";

	/**
	 * Rows of the latest load, in cursor order. onLoadFinished replaces this list rather than
	 * refilling it, so the adapter is handed the new list each time.
	 */
	private List<SongInfo> mSongInfos = new ArrayList<SongInfo>();
	/**
	 * Maps a title key to the cursor position of its first row. getSongInfos rebuilds it and the
	 * letter bar listener reads it.
	 */
	private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
	/**
	 * Song ids in cursor order, filled by getSongInfos. MSG_PLAY_LOVE passes them to
	 * playLovedList, with msg.arg1 as the start index.
	 */
	private long ids[];

	private View mContentView, mHeadView, mSongLayout, mWaitingView;
	private ListView mListView;
	private LayoutInflater mInflater;
	private SongsSecondAdapter mAdapter;

	private ViewGroup mBottomBarLayout;
	/**
	 * Scroll position captured when the list goes idle. It is restored after each reload so a
	 * refresh keeps the user's place.
	 */
	private int mFirstItem = 0, mFirstItemTop = 0;

	private TextView mSelectAllView;
	/**
	 * Built as style:title, for example "album:Blue", and given to the adapter. Random play sets
	 * it as the playing list id.
	 */
	private String mPlayListID;

	/**
	 * True while the multi-select mode set up by doBatchMode is active. Back, cancel and
	 * select-all only act while it is set.
	 */
	private boolean batchMode;

	private final static int MSG_INIT_DATA = 1;
	private final static int MSG_RESTART_LOADER = 2;
	private final static int MSG_PLAY_RANDOM = 3;
	private final static int MSG_PLAY_LOVE = 4;
	private final static int MSG_PLAY_REFRESH = 5;
	/**
	 * Work started by delays, the receiver or the adapter runs here on the main thread. Messages
	 * are ignored once the fragment is detached from its activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() != null)
				switch (msg.what) {
				case MSG_INIT_DATA:
					initViews();
					// The callback must exist before MSG_RESTART_LOADER, which reuses it for the
					// same loader id.
					mCursorLoaderCallBack = new CursorLoaderCallBack();
					getActivity().getSupportLoaderManager().initLoader(
							mLoadManagerID, null, mCursorLoaderCallBack);
					break;
				case MSG_RESTART_LOADER:
					getActivity().getSupportLoaderManager().restartLoader(
							mLoadManagerID, null, mCursorLoaderCallBack);
					break;
				case MSG_PLAY_RANDOM:
					// mAdapter is null until initViews has run, so a tap before that plays
					// nothing.
					if (mAdapter != null) {
						MusicUtils.setPlayingListID(mAdapter.getPlayListID());
						LocalUtil.PlayRandom(mActivity, cursor);
					}
					break;
				case MSG_PLAY_LOVE:
					MusicUtils.playLovedList(ids, msg.arg1, true);
					break;
				case MSG_PLAY_REFRESH:
					if (mAdapter != null) {
						// Re-pushes the current list so the rows redraw after a track change.
						mAdapter.changeList(mSongInfos);
					}
					break;
				default:
					break;
				}
		};
	};
	private CursorLoaderCallBack mCursorLoaderCallBack;
	/**
	 * The identity hash gives each fragment instance its own loader id in the activity-wide
	 * LoaderManager, so two of these screens don't share a loader. onDestroy destroys the loader
	 * by the same id.
	 */
	private int mLoadManagerID = System.identityHashCode(this);

	/**
	 * Registered in onCreateView and unregistered in onDestroyView. On a track change it only asks
	 * the handler to refresh the list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.android.music.metachanged")) {
				mHandler.sendEmptyMessage(MSG_PLAY_REFRESH);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The base class inflates the layout. mContentView must be set through setContentRootView
		// by the time this returns, because it is dereferenced below.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		Bundle data = getArguments();
		// getArguments() is dereferenced directly, so the arguments bundle must be present. Style
		// later picks which column the query filters on.
		style = data.getString("style");
		title = data.getString("title");
		mPlayListID = style + ":" + title;
		mActivity = getActivity();

		((TextView) mContentView.findViewById(R.id.top_titlebar_text))
				.setText(title);

		mWaitingView = mContentView.findViewById(R.id.waitting_progress);
		// The spinner stays visible until onLoadFinished hides it.
		mWaitingView.setVisibility(View.VISIBLE);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.music.metachanged");
		getActivity().registerReceiver(receiver, filter);

		return v;
	}

	@Override
	public void onLoadData() {
		super.onLoadData();
		batchMode = false;
		// Views and the loader are set up 100 ms later in the handler, not in this call.
		mHandler.sendEmptyMessageDelayed(MSG_INIT_DATA, 100);
	}

	private void initViews() {

		letterView = (LetterView) mContentView.findViewById(R.id.letterView);
		mListView = (ListView) mContentView
				.findViewById(R.id.local_list_view);

		// Two header views are added, a plain header and the song head view. List positions are
		// therefore offset by getHeaderViewsCount() when they are mapped to song indexes.
		mListView.addFooterView(mInflater.inflate(
				R.layout.mmmusic_listview_footview, null));
		mListView.addHeaderView(mInflater.inflate(
				R.layout.mmmusic_listview_header, null));
		mHeadView = mInflater.inflate(
				R.layout.mmmusic_listview_song_headview, null);
		mHeadView.findViewById(R.id.scan_button).setVisibility(View.GONE);
		mHeadView.findViewById(R.id.random_play).setOnClickListener(this);
		mListView.addHeaderView(mHeadView);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) letterView
				.getLayoutParams();
		// Moves the letter bar down by the tab shadow height, adding to its existing top margin.
		lp.topMargin += mActivity.getResources().getDimensionPixelOffset(
				R.dimen.viewpager_tab_height_shadow);
		mEmptyLayout = mContentView.findViewById(R.id.empty_layout);
		mSongLayout = mContentView.findViewById(R.id.local_files_content_layout);
		mBottomBarLayout = (ViewGroup) mContentView
				.findViewById(R.id.bottom_bar_action_layout);
		mContentView.findViewById(R.id.scan_button)
				.setVisibility(View.GONE);
		mContentView.findViewById(R.id.tab_bar_head_back).setOnClickListener(
				this);

		letterView.setOnLetterChangeListener(letterChangeListener);
		mListView.setOnScrollListener(scrollListener);
		// While a finger is on the letter bar, the floating letter is shown and the pager is
		// locked; both are undone on ACTION_UP.
		letterView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((QHBaseFragmentActivity) getActivity())
							.getFloatLetterView().setVisibility(View.VISIBLE);
					SongsActivityLoader.this.getRootPager().setCanScroll(false);
					((QHBaseFragmentActivity) getActivity()).updateLocation(v,
							event, 20);
					break;

				case MotionEvent.ACTION_UP:
					((QHBaseFragmentActivity) getActivity())
							.getFloatLetterView().setVisibility(View.INVISIBLE);
					SongsActivityLoader.this.getRootPager().setCanScroll(true);
					break;

				case MotionEvent.ACTION_MOVE:
					((QHBaseFragmentActivity) getActivity()).updateLocation(v,
							event, 20);
					break;
				}

				// Returning false leaves the event to LetterView itself, which then reports letter
				// changes.
				return false;
			}
		});

		// The adapter gets mSongInfos and indexer at construction. onLoadFinished later passes in
		// the rebuilt list and indexer.
		mAdapter = new SongsSecondAdapter(mActivity, mInflater,
				SongsActivityLoader.this, menuClickListener, mHandler,
				mSongInfos, indexer);
		mAdapter.setPlayListID(mPlayListID);
	}

	@Override
	public void onPause() {
		if (mAdapter != null) {
			// Leaving the screen drops any selection in progress.
			mAdapter.leaveSelectMode();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		((QHBaseFragmentActivity) getActivity()).destroyFloatLetterView();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView.
		unregisterBoardcastReceiver();
		super.onDestroyView();
	}

	public void unregisterBoardcastReceiver() {
		mActivity.unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		getActivity().getSupportLoaderManager().destroyLoader(mLoadManagerID);
		super.onDestroy();
	}

	private LetterView.OnLetterChangeListener letterChangeListener = new LetterView.OnLetterChangeListener() {
		@Override
		public void onLetterChange(int index) {
			// The index picks from A to Z plus '~', the key for titles outside A to Z. The
			// floating view shows '~' as '*'.
			String letter = "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ~".charAt(index);
			if (letter.equals("~")) {
				((QHBaseFragmentActivity) getActivity()).getFloatLetterView()
						.setText("*");
			} else {
				((QHBaseFragmentActivity) getActivity()).getFloatLetterView()
						.setText(letter);
			}
			// Example: keys A, A, B give {A:0, B:2}. Picking B with two headers selects list row
			// 4. A letter with no songs does nothing.
			Integer position = indexer.get(letter);
			if (position != null)
				mListView.setSelection(position + mListView.getHeaderViewsCount());
		}
	};

	/**
	 * 正常模式下每个item上的menu按钮的点击事件listener
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view's tag is the row position in the cursor.
			int groupPosition = (Integer) v.getTag();
			// 防止为空时也可以进行选择

			if (cursor == null || cursor.getCount() < 1)
				return;
			// The count check keeps moveToPosition within the rows. Column 1 is _id in the loader
			// projection and is used to fetch the full song record.
			cursor.moveToFirst();
			if (cursor != null && cursor.getCount() >= groupPosition + 1) {
				cursor.moveToPosition(groupPosition);
				QKMusic mQKMusic = new MyDatabaseUtils(mActivity.getBaseContext()).getQKmusicSong(cursor.getInt(1)+"");
				ActionDialog action = moreMenu(mActivity);
				action.showMenu(v, mQKMusic, groupPosition);
			}

		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The position is saved only when scrolling stops, so the reload restores a settled
			// position.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mFirstItem = view.getFirstVisiblePosition();
				if (view.getChildAt(0) != null)
					mFirstItemTop = view.getChildAt(0).getTop();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Highlights the letter of the first visible song. It subtracts the headers, clamps at
			// 0 while headers are on top, then looks up that song's title key in the alphabet
			// string; indexOf gives -1 for a key not found there.
			if (mSongInfos.size() > 0)
				letterView
						.setSelectedIndex("ABCDEFGHIJKLMNOPQRSTUVWXYZ~"
								.indexOf(mSongInfos.get(Math.max(firstVisibleItem - mListView.getHeaderViewsCount(), 0))
										.getmTitleKey()));
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottombar_action1:
		case R.id.bottombar_action2:
		case R.id.bottombar_action3:
			// showBottomAction stores each action's callback as a tag keyed by the button's own
			// id, so it is read back with that same id.
			Object obj = v.getTag(v.getId());
			if (obj != null && obj instanceof ActionDialog.ActionCallback)
				((ActionDialog.ActionCallback) obj).iCMenuItemClick(v, null, v.getId());
			break;

		case R.id.random_play:
			// MSG_PLAY_RANDOM sets the playing list id and then plays the stored cursor at random.
			mHandler.sendEmptyMessageAtTime(MSG_PLAY_RANDOM, 600);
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
			if (batchMode && mSelectAllView != null
					&& mSelectAllView.getVisibility() == View.VISIBLE) {
				// Activated means the next tap selects all. Both branches call onAllSelect, then
				// flip the label and the activated state.
				if (mSelectAllView.isActivated()) {
					mSelectAllView.setText(R.string.actionbar_batch_clearall);
					mSelectAllView.setActivated(false);
					if (mAdapter != null)
						mAdapter.onAllSelect();
				} else {
					mSelectAllView.setText(R.string.actionbar_batch_selectall);
					mSelectAllView.setActivated(true);
					if (mAdapter != null)
						mAdapter.onAllSelect();
				}
			}
			break;
		case R.id.random:
			LocalUtil.PlayRandom(mActivity.getBaseContext(), cursor);
			break;
		default:
			break;
		}
	}

	/**
	 * 构建单曲的操作菜单
	 */
	private ActionDialog moreMenu(Context mContext) {
		// A fresh dialog is built for each menu. The callbacks read either the stored cursor by
		// pos or the QKMusic passed in as object.
		ActionDialog action = new ActionDialog(mContext);
		action.addAction(ActionDialog.Action.BELL).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				// The ringtone path comes from the passed QKMusic.
				cursor.moveToFirst();
				cursor.moveToPosition(pos);
				LocalUtil.setRindDialog(mActivity,
						((QKMusic) object).mFileUrl, mHandler);
			}
		});
		action.addAction(ActionDialog.Action.SHARE).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				// Uses the same position check as the item menu before reading _id from column 1.
				if (cursor == null || cursor.getCount() < 1)
					return;
				cursor.moveToFirst();
				if (cursor != null && cursor.getCount() >= pos + 1) {
					cursor.moveToPosition(pos);
					QKMusic mQKMusic = new MyDatabaseUtils(mActivity)
							.getQKmusicSong(cursor.getInt(1)+"");

					LocalUtil.doShare(mActivity, mQKMusic);
				}
			}
		});
		action.addAction(ActionDialog.Action.DELETE).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				if (cursor == null || cursor.getCount() < 1)
					return;
				cursor.moveToFirst();
				if (cursor != null && cursor.getCount() >= pos + 1) {
					cursor.moveToPosition(pos);
					// Deletes a single song id. The handler is passed on to the dialog.
					long[] lists = { cursor.getInt(1) };

					LocalUtil.deleteDialog(mActivity, lists, mHandler, true);
				}
			}
		});
		action.addAction(ActionDialog.Action.ADD).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				long[] list = { ((QKMusic) object).ID };
				LocalUtil.addtoPlaylistDialog(mActivity, list,
						new Handler());
			}
		});
		action.addAction(ActionDialog.Action.DETAIL).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int showPosition) {
				LocalUtil.detailDialog(mActivity, (QKMusic) object);
			}
		});
		return action;
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		int count = DatabaseUtils.getLocalMusicNum(mActivity
				.getContentResolver());
		// Counts songs with DatabaseUtils.getLocalMusicNum, not from the loaded cursor.
		switchLayout(count);
	}

	private class CursorLoaderCallBack implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
			// Column order matters. getSongInfos reads columns 0 to 7 by index, and column 1 (_id)
			// serves as the song id wherever the cursor is read.
			String[] projection = new String[] { "mTitleKey",
					"_id", "mTitle", "mArtist",
					"mAlbumTitle", "mFileSize", "mFilePath", "mAddedDate"};

			// The single ? in each selection binds to title, and style decides which column it
			// filters. Rows without a title key are excluded. For any other style no selection is
			// set.
			String[] args = { title };
			String sortOrder = "mTitleKey";
			Uri mUri = Constants.CONTENT_MUSIC_URI;
			String where = null;

			if (style.equals("singer")) {
				where = "mArtist = ?" + " and "
						+ "mTitlekey is not null"
						+ " and "
				        + DatabaseUtils.getLocalMusicQuerySelection();
			} else if (style.equals("album")) {
				where = "mAlbumTitle = ?" + " and "
						+ "mTitlekey is not null"
						+ " and "
				        + DatabaseUtils.getLocalMusicQuerySelection();
			} else if (style.equals("file")) {
				where = "mFilePathTitle = ?" + " and "
						+ "mTitlekey is not null"
						+ " and "
				        + DatabaseUtils.getLocalMusicQuerySelection();
			}
			return new CursorLoader(mActivity, mUri, projection, where, args,
					sortOrder);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			int count = 0;
			mWaitingView.setVisibility(View.GONE);
			if (cursor != null) {
				count = cursor.getCount();
			}

			// The parameter shadows the field. The field keeps the cursor for menus and random
			// play.
			SongsActivityLoader.this.cursor = cursor;
			switchLayout(count);

			// getSongInfos needs at least one row, so the list is rebuilt only when count > 0.
			if (count > 0) {
				mSongLayout.setVisibility(View.VISIBLE);
				Button btn = (Button) mHeadView
						.findViewById(R.id.random_play);
				btn.setText(mActivity.getString(R.string.local_random_allplay)
						+ " ("
						+ getResources().getQuantityString(
								R.plurals.Nsongs, count, count) + ")");
				mSongInfos.clear();
				if (SongsActivityLoader.this.cursor != null) {
					mSongInfos = getSongInfos(SongsActivityLoader.this.cursor);
				}
				if (mAdapter != null) {
					mAdapter.setIndexer(indexer);
					if (mSongInfos != null && mAdapter != null) {
						mAdapter.changeList(mSongInfos);
					}
				}
				// Setting the adapter again resets the scroll, so the saved idle position is
				// restored right after.
				mListView.setAdapter(mAdapter);
				mListView.setSelectionFromTop(mFirstItem,
						mFirstItemTop);

			} else {
				// With no rows, any selection mode is left.
				if (mAdapter != null)
					mAdapter.leaveSelectMode();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	}

	@Override
	public int getContentRootLayout() {
		return R.layout.mmmusic_local_songs_second_layout;
	}

	@Override
	public void setContentRootView(View v) {
		mContentView = v;
	}

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// In batch mode, back only leaves selection and is consumed. Otherwise it falls
			// through to the base class handler.
			if (batchMode) {
				if (mAdapter != null) {
					mAdapter.leaveSelectMode();
				}
				break;
			}

		default:
			handled = super.onFragmentKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	private List<SongInfo> getSongInfos(Cursor mCursor) {

		// The loop is a do-while that starts from moveToFirst, so the cursor must have at least
		// one row.
		indexer.clear();
		List<SongInfo> mSongInfos2 = new ArrayList<SongInfo>();
		mCursor.moveToFirst();
		int id = 0;
		ids = new long[mCursor.getCount()];
		Message msg = new Message();
		msg.arg1 = -1;
		do {
			String s = mCursor.getString(0); // title key
			SongInfo mSongInfo = new SongInfo();

			mSongInfo.setmTitleKey(s);
			long Mid = mCursor.getLong(1);
			ids[id] = Mid;
			mSongInfo.setmMid(Mid + "");
			// Records the index of the song now playing, if it is in this list.
			if (Mid == MusicUtils.getCurrentAudioId()) {
				msg.arg1 = id;
			}
			id++;
			mSongInfo.setmTitle(mCursor.getString(2));
			mSongInfo.setmArtist(mCursor.getString(3));
			mSongInfo.setmAlbumTitle(mCursor.getString(4));
			mSongInfo.setmFileSize(mCursor.getString(5));
			mSongInfo.setmFilePath(mCursor.getString(6));
			mSongInfo.setmAddedDate(mCursor.getString(7));
			mSongInfos2.add(mSongInfo);

			/**
			 * 给letter view更新数据
			 */
			if (indexer.get(s) == null)
				indexer.put(s, mCursor.getPosition());
		} while (mCursor.moveToNext());
		return mSongInfos2;

	}

	/**
	 * 初始化底栏，显示按键ACTION
	 */
	private void showBottomAction(boolean eanble, boolean anim, ArrayList<ActionDialog.Action> actionList) {
		// Hiding also hides all three slots, so a later show with fewer actions leaves no stale
		// button visible.
		if (!eanble) {
			mBottomBarLayout.setVisibility(View.GONE);
			mBottomBarLayout
					.findViewById(R.id.bottombar_action_root1)
					.setVisibility(View.GONE);
			mBottomBarLayout
					.findViewById(R.id.bottombar_action_root2)
					.setVisibility(View.GONE);
			mBottomBarLayout
					.findViewById(R.id.bottombar_action_root3)
					.setVisibility(View.GONE);

			if (anim) {
				mBottomBarLayout.startAnimation(AnimationUtils
						.loadAnimation(mActivity, R.anim.slide_out_to_bottom));
			}
		} else {
			// Showing supports one to three actions only; anything else throws.
			if (actionList == null || actionList.size() == 0
					|| actionList.size() > 3)
				throw new RuntimeException("doBatchMode actionList invalid!");
			View actionView;
			// The cases fall through: three actions fill slots 3, 2 and 1, two fill 2 and 1, one
			// fills only slot 1. Action i always goes to slot i+1.
			switch (actionList.size()) {
			case 3:
				mBottomBarLayout
						.findViewById(R.id.bottombar_action_root3)
						.setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout
						.findViewById(R.id.bottombar_action3);
				actionView.setVisibility(View.VISIBLE);
				actionView.setTag(R.id.bottombar_action3,
						actionList.get(2).mCallback);
				actionView.setOnClickListener(this);
				ImageView icon = (ImageView) actionView
						.findViewById(R.id.bottombar_action3_icon);
				icon.setImageResource(actionList.get(2).mDrawableID);
				TextView text = (TextView) actionView
						.findViewById(R.id.bottombar_action3_text);
				text.setText(actionList.get(2).mStringID);

			case 2:
				mBottomBarLayout
						.findViewById(R.id.bottombar_action_root2)
						.setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout
						.findViewById(R.id.bottombar_action2);
				actionView.setVisibility(View.VISIBLE);
				actionView.setTag(R.id.bottombar_action2,
						actionList.get(1).mCallback);
				actionView.setOnClickListener(this);
				icon = (ImageView) actionView.findViewById(R.id.bottombar_action2_icon);
				icon.setImageResource(actionList.get(1).mDrawableID);
				text = (TextView) actionView
						.findViewById(R.id.bottombar_action2_text);
				text.setText(actionList.get(1).mStringID);
			case 1:
				mBottomBarLayout
						.findViewById(R.id.bottombar_action_root1)
						.setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout
						.findViewById(R.id.bottombar_action1);
				actionView.setVisibility(View.VISIBLE);
				actionView.setTag(R.id.bottombar_action1,
						actionList.get(0).mCallback);
				actionView.setOnClickListener(this);
				icon = (ImageView) actionView.findViewById(R.id.bottombar_action1_icon);
				icon.setImageResource(actionList.get(0).mDrawableID);
				text = (TextView) actionView
						.findViewById(R.id.bottombar_action1_text);
				text.setText(actionList.get(0).mStringID);
				break;
			}
			mBottomBarLayout.setVisibility(View.VISIBLE);

			if (anim) {
				mBottomBarLayout.startAnimation(AnimationUtils
						.loadAnimation(mActivity, R.anim.slide_in_from_bottom));
			}
		}
	}

	private void switchTitleBar(boolean enter, boolean anim) {
		View normalTitleLayout = mContentView
				.findViewById(R.id.tab_bar_head_normal);
		View batchTitleLayout = mContentView
				.findViewById(R.id.tab_bar_head_batch);
		if (enter) {
			normalTitleLayout.setVisibility(View.GONE);
			if (anim) {
				normalTitleLayout.startAnimation(AnimationUtils.loadAnimation(
						mActivity, R.anim.fade_out));
			}
			batchTitleLayout.setVisibility(View.VISIBLE);
			if (anim) {
				batchTitleLayout.startAnimation(AnimationUtils.loadAnimation(
						mActivity, R.anim.fade_in));
			}
			// The count view and the select-all view are looked up only when entering.
			// updateTitleBottomBar checks them for null and visibility.
			mTitleBarCountView = (TextView) batchTitleLayout
					.findViewById(R.id.top_titlebar_text);
			batchTitleLayout.findViewById(R.id.tab_bar_head_batch_cancel)
					.setOnClickListener(this);
			mSelectAllView = (TextView) batchTitleLayout
					.findViewById(R.id.tab_bar_head_batch_all);
			mSelectAllView.setActivated(true);
			mSelectAllView.setOnClickListener(this);
			// The title starts with one selected item.
			updateTitleBottomBar(1);
		} else {
			normalTitleLayout.setVisibility(View.VISIBLE);
			if (anim) {
				normalTitleLayout.startAnimation(AnimationUtils.loadAnimation(
						mActivity, R.anim.fade_in));
			}
			batchTitleLayout.setVisibility(View.GONE);
			if (anim) {
				batchTitleLayout.startAnimation(AnimationUtils.loadAnimation(
						mActivity, R.anim.fade_out));
			}
		}
	}

	private void setPageScrollable(boolean canScroll) {
		if (getRootPager() != null)
			getRootPager().setCanScroll(canScroll);
	}

	public void doBatchMode(boolean eanble, boolean anim,
			ArrayList<ActionDialog.Action> actionList) {
		// Acts only when the state changes. It then locks or unlocks the pager, swaps the title
		// bar, calls showBottomController with the opposite flag, and shows or hides the action
		// bar.
		if (batchMode != eanble) {
			batchMode = eanble;
			setPageScrollable(!eanble);
			switchTitleBar(eanble, anim);
			showBottomController(!eanble, anim);
			showBottomAction(eanble, anim, actionList);
		}
	}

	public void updateTitleBottomBar(int count) {

		if (mTitleBarCountView != null
				&& mTitleBarCountView.getVisibility() == View.VISIBLE) {
			mTitleBarCountView.setText(String.format(
					mActivity.getString(R.string.selected_item), count));
		}

		if (mSelectAllView != null
				&& mSelectAllView.getVisibility() == View.VISIBLE) {
			// Selecting as many songs as mSongCount switches the button to clear-all.
			if (count == mSongCount) {
				mSelectAllView.setText(R.string.actionbar_batch_clearall);
				mSelectAllView.setActivated(false);
			} else {
				mSelectAllView.setText(R.string.actionbar_batch_selectall);
				mSelectAllView.setActivated(true);
			}
		}

		if (mBottomBarLayout != null
				&& mBottomBarLayout.getVisibility() == View.VISIBLE) {
			// An empty selection disables the action bar.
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
		// Visibility changes only when the count differs from the last one. Before initViews has
		// run, mEmptyLayout is null and the views are skipped.
		boolean update = (mSongCount != count);

		mSongCount = count;

		if (update) {
			if (mEmptyLayout != null) {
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
}
