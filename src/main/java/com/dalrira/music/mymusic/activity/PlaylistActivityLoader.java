/*
 * Shows the songs of one playlist in a list fragment, with a batch-selection mode and a per-song
 * action menu. A CursorLoader on the file table serves only as a change signal: each
 * onLoadFinished rereads the playlist rows through MyDatabaseUtils, turns them into QKMusic
 * objects plus a parallel id array, and hands them to PlaylistActivityAdapter. Work runs through
 * mHandler: message 1 builds the views and starts the loader, 2 restarts it, 3 and 4 start
 * playback from the id array, and 5 hands the current list to the adapter again. Broadcast
 * actions, registered in onCreateView and unregistered in onDestroyView, post these messages,
 * while doBatchMode switches the title bar, bottom controller and action bar together.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.database.Constants;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.baseclass.AbstractQHBaseSlidingBatchFragment;
import com.dalrira.music.mymusic.adapter.PlaylistActivityAdapter;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistActivityLoader extends AbstractQHBaseSlidingBatchFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	
	private final String TAG = LogHelper.__FILE__();
	private PlaylistActivityAdapter mAdapter ;
	private Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Changed only by doBatchMode, which acts only when the requested state differs from this
	 * flag.
	 */
	private boolean batchMode; // 批量模式标志位，true为批量模式
	/**
	 * Starts at -1 so that the first switchLayout call, whose count is never negative, always
	 * differs and refreshes the layout; it also serves as the total for the select-all check in
	 * updateTitleBottomBar.
	 */
	private int mSongCount = -1;
	/**
	 * The adapter is built with this list, but onLoadFinished replaces the reference and then
	 * passes the new list through changeList.
	 */
	private List<QKMusic> mSongInfos = new ArrayList<QKMusic>();
	private String mPlayListID;
	
	private View mContentView;
	private ListView mListView;
	private View mHeadView;

	private View mSongLayout;
	private View mEmptyLayout;
	private View mWaitingView;

	
	private TextView mTitleBarCountView;
	private TextView mCancelBatchView;
	private TextView mSelectAllView;
	
	private ViewGroup mBottomBarLayout;

	private int mFirstItem = 0;
	private int mFirstItemTop = 0;
	
	private Cursor cursor;
	/**
	 * Database _id values in the same order as mSongInfos, rebuilt by getSongInfos; random play
	 * (message 3) and loved-list play (message 4) read them.
	 */
	private long[] ids;
	
	/**
	 * Every case is skipped once the fragment is detached, because each one needs getActivity() or
	 * views tied to it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				switch (msg.what) {
				case 1:
					initViews();
					getActivity().getSupportLoaderManager().initLoader(mLoadManagerID, null, PlaylistActivityLoader.this);
					break;
                // A broadcast can arrive before message 1 has run, so the views are built here
                // when the adapter does not exist yet.
                case 2:  
                	if (mAdapter == null) {
                		initViews();
                	}
			        getActivity().getSupportLoaderManager().restartLoader(mLoadManagerID, null, PlaylistActivityLoader.this);
					break;
                case 3:
                	if(mAdapter!=null){
                		MusicUtils.setPlayingListID(mAdapter.getPlayListID());  
                	    LocalUtil.PlayRandom(mActivity,ids);
                	}
                	break;
                case 4:
                	// msg.arg1 carries the index in ids from which playback starts; the sender is
                	// code that holds this handler, such as the adapter it is passed to.
                	MusicUtils.playLovedList(ids, msg.arg1, true);
                	break;
                case 5:
                	if(mAdapter!=null){
                		mAdapter.changeList(mSongInfos);
                	}
    				break;
				default:
					break;
				}
			}
		}

	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.mInflater = inflater;
		batchMode = false;
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		mActivity = getActivity();
		// The "id" argument is required: with a missing value, the equals call below throws.
		mPlayListID = getArguments().getString("id");
		String title_text = getArguments().getString("title");
		boolean hasData = getArguments().getBoolean("num");
		// The playlist id "10000000" takes its title from a string resource, and every other
		// playlist shows the passed "title" argument.
		if(mPlayListID.equals("10000000")){
			((TextView)mContentView.findViewById(R.id.top_titlebar_text)).setText(R.string.local_mylove);
		}
		else{
			((TextView)mContentView.findViewById(R.id.top_titlebar_text)).setText(title_text);
		}
		
		// These lookups rely on mContentView having been set through setContentRootView by this
		// point.
		mEmptyLayout = mContentView.findViewById(R.id.empty_layout);
		mSongLayout = mContentView.findViewById(R.id.local_files_content_layout);
		mBottomBarLayout = (ViewGroup)mContentView.findViewById(R.id.bottom_bar_action_layout);

		mContentView.findViewById(R.id.scan_button).setVisibility(View.GONE);
		ImageView addIcon = (ImageView)mContentView.findViewById(R.id.tab_bar_head_icon);
		addIcon.setVisibility(View.VISIBLE);
		addIcon.setImageResource(R.drawable.mmmusic_bottom_bar_add);
		addIcon.setOnClickListener(this);
		mContentView.findViewById(R.id.letterView).setVisibility(View.GONE);
		mContentView.findViewById(R.id.tab_bar_head_back).setOnClickListener(this);
		
		mWaitingView = mContentView.findViewById(R.id.waitting_progress);
		
		// The "num" argument only decides the first layout; onLoadFinished later chooses the empty
		// or list layout from the real row count.
		if (hasData) {
			//初始化时假定有歌曲，需要显示等待加载的动画，在onLoadFinished中才进行真正判断.
			mWaitingView.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			mSongLayout.setVisibility(View.VISIBLE);
		}else {
			mWaitingView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mSongLayout.setVisibility(View.GONE);
		}
		registerBoradcastReceiver();//注册广播
		
		return v;
	}
	
	@Override
	public void onLoadData() {
		super.onLoadData();
		// The views and the loader are created 100 ms later on the handler (message 1), not during
		// the onLoadData call itself.
		mHandler.sendEmptyMessageDelayed(1, 100);
	}
	
	/**
	 * Must run only once per list view, because each call adds another footer and two more
	 * headers; message 2 checks mAdapter before calling it.
	 */
	private void initViews() {
		mListView = (ListView)mContentView.findViewById(R.id.local_list_view);
		mListView.addFooterView(mInflater.inflate(R.layout.mmmusic_listview_footview, null));
		mListView.addHeaderView(mInflater.inflate(R.layout.mmmusic_listview_header, null));

		mHeadView = mInflater.inflate(R.layout.mmmusic_listview_song_headview, null);
		mHeadView.findViewById(R.id.scan_button).setVisibility(View.GONE);
		mHeadView.findViewById(R.id.random_play).setOnClickListener(this);
		mListView.addHeaderView(mHeadView);
		
		mAdapter = new PlaylistActivityAdapter(mActivity, mInflater, this, menuClickListener, mHandler, mSongInfos);
		
		mAdapter.setPlayListID(mPlayListID);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The position is saved only when scrolling stops, so onLoadFinished can restore
				// the same row and pixel offset after a reload.
				if (scrollState == SCROLL_STATE_IDLE) {
					mFirstItem = view.getFirstVisiblePosition();
					if(null != view.getChildAt(0)) {
						mFirstItemTop = view.getChildAt(0).getTop();
					}
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
	
	@Override
	public void onPause() {
		if (mAdapter != null) {
			// Selection mode is left here so the fragment never comes back still in batch mode.
			mAdapter.leaveSelectMode();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// The loader lives in the activity's LoaderManager, not the fragment's, so it has to be
		// destroyed explicitly here, and the owned cursor closed as well.
		getActivity().getSupportLoaderManager().destroyLoader(mLoadManagerID);
		if(cursor!=null){
			cursor.close();
		}
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView.
		unregisterBoradcastReceiver();
	}

    @Override  
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {  
    	boolean result = false;
        switch(keyCode){  
        // In batch mode the first Back only leaves selection and consumes the key; otherwise
        // control falls through to the default branch and the base class handles it.
        case KeyEvent.KEYCODE_BACK:
        	//批量模式中 back键先退出批量，第二次再退出Activity
			if (batchMode) {
				if (mAdapter != null) {
					mAdapter.leaveSelectMode();
				}
				result = true;
				break;
			}
        default:
        	result = super.onFragmentKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = null;
		String where = "mFilePathKey is not null";
		String[] whereArgs = null;
		String sortOrder = "mFilePathKey";
		Uri mUri = Constants.CONTENT_FILE_URI;
		return new CursorLoader(mActivity, mUri, projection, where, whereArgs, sortOrder);
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
		//数据库有变化，需要重新查询数据库
		if(cursor!=null){
			cursor.close();
		}
		cursor = new MyDatabaseUtils(mActivity).getPlaylistdatas(mPlayListID, false);
		mWaitingView.setVisibility(View.GONE);
		// A null cursor counts as zero songs, which shows the empty layout and leaves selection
		// mode.
		int itemCount = (cursor == null) ? 0 : cursor.getCount();
		//根据itemCount判断显示空布局还是 列表布局
		switchLayout(itemCount);
		if (itemCount > 0) {
			// The random-play header label gets the plural count appended; for 12 rows the Nsongs
			// quantity string is formatted with 12.
			Button btn = (Button) mHeadView.findViewById(R.id.random_play);
			btn.setText(mActivity.getString(R.string.local_random_allplay) + " ("
						+ getResources().getQuantityString(R.plurals.Nsongs, itemCount, itemCount)+")");

			mSongInfos.clear();
			if (cursor != null) {
				// getSongInfos needs at least one row, and this branch guarantees it because
				// itemCount is greater than zero.
				mSongInfos = getSongInfos(cursor);
			}
			if(mSongInfos != null && mAdapter != null){
				mAdapter.changeList(mSongInfos);
			}
			// The adapter is set again on each load, so the saved scroll position is applied right
			// after.
			mListView.setAdapter(mAdapter);
			//重新设置位置, 恢复上次停留的列表位置
			mListView.setSelectionFromTop(mFirstItem, mFirstItemTop);
		} else {
			if (mAdapter != null) {
				mAdapter.leaveSelectMode();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		//清空列表数据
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
	
    /**
     * Walks every row from the first, parsing mOid, _id and mAddedDate as long values; a null or
     * non-numeric value in those columns makes Long.parseLong throw. It also refills ids in the
     * same order as the returned list.
     */
    private List<QKMusic> getSongInfos(Cursor mCursor) {
        List<QKMusic> mQKMusics = new ArrayList<QKMusic>();
        // The do-while reads the first row before checking, so the cursor must hold at least one
        // row.
        mCursor.moveToFirst();
        int id = 0;
        Message msg = new Message();
        ids = new long[mCursor.getCount()];
        QKMusic qkMusic = null;
        msg.arg1 = -1;
         do {
        	 	qkMusic = new QKMusic();
                qkMusic.id_online = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("mOid")));
                qkMusic.mId = qkMusic.id_online + "";
                qkMusic.ID = Long.parseLong(mCursor.getString(mCursor.getColumnIndex("_id")));
                ids[id] = qkMusic.ID;
                if( qkMusic.ID == MusicUtils.getCurrentAudioId()){
                	msg.arg1 = id;
                }
                id++;
             	qkMusic.mFileUrl = mCursor.getString(mCursor.getColumnIndex("mFileUrl"));
                qkMusic.mTitle = mCursor.getString(mCursor.getColumnIndex("mTitle"));
                qkMusic.mArtist= mCursor.getString(mCursor.getColumnIndex("mArtist"));
                qkMusic.mAlbumTitle= mCursor.getString(mCursor.getColumnIndex("mAlbumTitle"));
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
		case R.id.tab_bar_head_back:
			finish();
			break;
		case R.id.tab_bar_head_batch_cancel:
			if (batchMode && mAdapter != null) {
				mAdapter.leaveSelectMode();
			}
			break;
		case R.id.tab_bar_head_batch_all:
			// Both branches call the same adapter method; the activated flag only tracks which
			// label to show next, and updateTitleBottomBar resets it from the selected count.
			if (batchMode && mSelectAllView != null && mSelectAllView.getVisibility() == View.VISIBLE) {
				//此时是目标是全选
				if (mSelectAllView.isActivated()) {
					mSelectAllView.setText(R.string.actionbar_batch_clearall);
                    mSelectAllView.setActivated(false);
                    if (mAdapter != null) {
                    	mAdapter.onAllSelect();
                    }
                    
				//此时是目标是清除所有选择
                } else {
                	mSelectAllView.setText(R.string.actionbar_batch_selectall);
                	mSelectAllView.setActivated(true);
                	if (mAdapter != null) {
                		mAdapter.onAllSelect();
                	}
                }
	        }
            break;
		case R.id.bottombar_action1:
		case R.id.bottombar_action2:
		case R.id.bottombar_action3:
			// The tag is stored under the view's own id by showBottomAction, so the lookup key
			// matches the view that was clicked.
			Object obj = v.getTag(v.getId());
			if (obj != null && obj instanceof ActionDialog.ActionCallback) {
				((ActionDialog.ActionCallback)obj).iCMenuItemClick(v, null, v.getId());
			}
			break;
			case R.id.tab_bar_head_icon:
				 Intent i= new Intent(); 
			     i.putExtra("id", mPlayListID);
			     // The picker receives this playlist's id so that the songs chosen there can be
			     // added to it.
			     i.setClass(getActivity(), SongsSelectLoaderActivity. class); 
			     getActivity().startActivity(i); 
			     getActivity().overridePendingTransition(R.anim.mmmusic_slide_in_from_right, R.anim.mmmusic_slide_out_to_right);
			 break;
			case R.id.random_play:
				mHandler.sendEmptyMessageAtTime(3, 600);
				break;
		default:
			break;
		}
	}
	
	/**
	 * Hiding sets all three slots to GONE. Showing accepts one to three actions and throws
	 * otherwise, and it fills slots from the highest one down.
	 */
	private void showBottomAction(boolean show, boolean animation, ArrayList<ActionDialog.Action> actionList) {
		if (!show) {
			mBottomBarLayout.setVisibility(View.GONE);
			mBottomBarLayout.findViewById(R.id.bottombar_action_root1).setVisibility(View.GONE);
			mBottomBarLayout.findViewById(R.id.bottombar_action_root2).setVisibility(View.GONE);
			mBottomBarLayout.findViewById(R.id.bottombar_action_root3).setVisibility(View.GONE);
			if (animation) mBottomBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom));
		}else {
			if (actionList == null || actionList.size() == 0 || actionList.size() > 3) {
				throw new RuntimeException("doBatchMode actionList invalid!");
		    }else {
	    	    View actionView = null;
			    switch (actionList.size()) {
			    // The cases fall through on purpose: a list of three fills slots 3, 2 and 1, a
			    // list of two fills slots 2 and 1, and action index n-1 goes to slot n.
			    case 3: {
		    		mBottomBarLayout.findViewById(R.id.bottombar_action_root3).setVisibility(View.VISIBLE);
		    		actionView = mBottomBarLayout.findViewById(R.id.bottombar_action3);
				    actionView.setVisibility(View.VISIBLE);
				    actionView.setTag(R.id.bottombar_action3, actionList.get(2).mCallback);
				    actionView.setOnClickListener(this);
				    ImageView icon = (ImageView)actionView.findViewById(R.id.bottombar_action3_icon);
				    icon.setImageResource(actionList.get(2).mDrawableID);
				    TextView text = (TextView)actionView.findViewById(R.id.bottombar_action3_text);
				    text.setText(actionList.get(2).mStringID);
				    //不加break跳转到case 2
			    }
				case 2: {
				    mBottomBarLayout.findViewById(R.id.bottombar_action_root2).setVisibility(View.VISIBLE);
				    actionView = mBottomBarLayout.findViewById(R.id.bottombar_action2);
				    actionView.setVisibility(View.VISIBLE);
				    actionView.setTag(R.id.bottombar_action2, actionList.get(1).mCallback);
				    actionView.setOnClickListener(this);
				    ImageView icon = (ImageView)actionView.findViewById(R.id.bottombar_action2_icon);
				    icon.setImageResource(actionList.get(1).mDrawableID);
				    TextView text = (TextView)actionView.findViewById(R.id.bottombar_action2_text);
				    text.setText(actionList.get(1).mStringID);
					//不加break跳转到case 1
				}
				case 1: {
					mBottomBarLayout.findViewById(R.id.bottombar_action_root1).setVisibility(View.VISIBLE);
					actionView = mBottomBarLayout.findViewById(R.id.bottombar_action1);
				    actionView.setVisibility(View.VISIBLE);
				    actionView.setTag(R.id.bottombar_action1, actionList.get(0).mCallback);
				    actionView.setOnClickListener(this);
				    ImageView icon = (ImageView)actionView.findViewById(R.id.bottombar_action1_icon);
				    icon.setImageResource(actionList.get(0).mDrawableID);
				    TextView text = (TextView)actionView.findViewById(R.id.bottombar_action1_text);
				    text.setText(actionList.get(0).mStringID);
				}
				default:
					break;
			    }
				mBottomBarLayout.setVisibility(View.VISIBLE);
				if (animation) mBottomBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom));
		    }
		}
	}
	
	/**
	 * The batch cancel and select-all views are looked up on every call, so both branches can
	 * reset their selected state.
	 */
	private void switchTitleBar(boolean isBatch, boolean animation) {
		View normalLayout = mContentView.findViewById(R.id.tab_bar_head_normal);
		View batchLayout = mContentView.findViewById(R.id.tab_bar_head_batch);
		
		//初始化批量模式控件
		mCancelBatchView = (TextView)batchLayout.findViewById(R.id.tab_bar_head_batch_cancel);
		mSelectAllView = (TextView)batchLayout.findViewById(R.id.tab_bar_head_batch_all);
		
		if (isBatch) {
			normalLayout.setVisibility(View.GONE);
			if (animation) normalLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
			batchLayout.setVisibility(View.VISIBLE);
			if (animation) batchLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
			
			mTitleBarCountView = (TextView)batchLayout.findViewById(R.id.top_titlebar_text);
			mCancelBatchView.setOnClickListener(this);
			// Entering batch mode starts with select-all active and a count of 1 shown, which
			// assumes one item is selected on entry; the adapter updates the count afterwards.
			mSelectAllView.setActivated(true);
			mSelectAllView.setOnClickListener(this);
			
			mCancelBatchView.setSelected(true);
			mSelectAllView.setSelected(true);
			
			//此处设置初始的选中数, 由外部时刻更新
			updateTitleBottomBar(1);
			
		}else {
			
			mCancelBatchView.setSelected(false);
			mSelectAllView.setSelected(false);
			
			normalLayout.setVisibility(View.VISIBLE);
			if (animation) normalLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));;
			batchLayout.setVisibility(View.GONE);
			if (animation) batchLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));;
		}
	}
	
    /**
     * 禁止关联的PageView的滑动
     */
    private void setPageScrollable(boolean canScroll) {
    	if (getRootPager() != null) {
    		getRootPager().setCanScroll(canScroll);
    	}
    }
	
	/**
	 * Repeated calls with the same state do nothing. Entering turns off pager swiping, shows the
	 * batch title bar, hides the bottom controller and shows the action bar, and leaving reverses
	 * all four.
	 */
	public void doBatchMode(boolean enter, boolean anim, ArrayList<ActionDialog.Action> actionList) {
		if (this.batchMode != enter) {
			this.batchMode = enter;
			
			//enter=true时, 设置不可滑动, enter=false时, 设置可滑动.
			setPageScrollable(!enter);
			switchTitleBar(enter, anim);
			//参数意思不是进入批量,而是BottomController的可见性
			showBottomController(enter ? false : true, anim);
			//进入批量模式, 必须要有actionList的信息
			showBottomAction(enter, anim, actionList);
		}
	}
	
	/**
	 * Each part updates only when its view exists and is visible. For example, with mSongCount 5
	 * and selectedCount 5 the label becomes clear-all and is deactivated, while 0 selected
	 * disables the bottom bar.
	 */
	public void updateTitleBottomBar(int selectedCount) {
		
		if (mTitleBarCountView != null && mTitleBarCountView.getVisibility() == View.VISIBLE) {
			mTitleBarCountView.setText(String.format(mActivity.getString(R.string.selected_item), selectedCount));
		}
		
		//根据count更新当前的左右两个全选/全不选的显示文案及状态
		if (mSelectAllView != null && mSelectAllView.getVisibility() == View.VISIBLE) {
			//不相等, 则isActiveted=true, 可点击
			//相等 ,则isActiveted=false, 不可点击
			if (selectedCount == mSongCount) {
				mSelectAllView.setText(R.string.actionbar_batch_clearall);
				mSelectAllView.setActivated(false);
			}else {
               	mSelectAllView.setText(R.string.actionbar_batch_selectall);
               	mSelectAllView.setActivated(true);
			}
		}
		
        //根据count更新当前的Bottom, selectedCount=0, 则不可用.
		if (mBottomBarLayout != null && mBottomBarLayout.getVisibility() == View.VISIBLE) {
			if (selectedCount == 0) {
				mBottomBarLayout.setEnabled(false);
			}else {
			    if (!mBottomBarLayout.isEnabled()) mBottomBarLayout.setEnabled(true);
			}
		}
		
	}

	/**
	 * Visibility changes only when the count differs from the stored one, so repeated loads with
	 * the same count leave the layout alone; the count is stored even when the views are not yet
	 * found.
	 */
	public void switchLayout(int count) {
		boolean refreshView = (mSongCount != count);
        //由外部更新songCount的值, 如果本次的count不同，则更新.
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
	
	  /**
	   * Only these three actions reach the receiver, and the receiver posts messages to mHandler
	   * on the main thread.
	   */
	  public void registerBoradcastReceiver(){  
			IntentFilter myIntentFilter = new IntentFilter();  
	        myIntentFilter.addAction("com.dalrira.music.playlistdelete");  
			myIntentFilter.addAction("com.dalrira.music.scan");
			myIntentFilter.addAction("com.android.music.metachanged"); 
	        //注册广播        
			getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);  
	    }  
	    
		public void unregisterBoradcastReceiver(){
			// Exceptions are swallowed, since Android throws when a receiver is unregistered twice
			// or was never registered.
			try{
				if (mBroadcastReceiver != null) {
					getActivity().unregisterReceiver(mBroadcastReceiver); 
			    }
			}catch(Exception e){
			}
		}
		
		private  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
			@Override  
			public void onReceive(Context context, Intent intent) {  
				String action = intent.getAction();
				if (action.equals("com.dalrira.music.download")) {
					mHandler.sendEmptyMessage(2);
				//数据库有变化，需要重新查询数据库
				}else if(action.equals("com.dalrira.music.playlistdelete")){
					mHandler.sendEmptyMessage(2);
				}
				if (action.equals("com.dalrira.music.scan")) {
					mHandler.sendEmptyMessage(2);
				//数据库有变化，需要重新查询数据库
				}else if(action.equals("com.android.music.metachanged")){
					// A change of the current track does not reload; message 5 only hands the
					// current list to the adapter again.
					mHandler.sendEmptyMessage(5);
				}
			}  
		};  
		
	
	    /**
	     * The identity hash gives each instance its own loader id inside the shared activity
	     * LoaderManager; field initializers run before onCreateView, so the id is ready for
	     * message 1.
	     */
	    private int mLoadManagerID =  System.identityHashCode(this);

		public void doMore(final Context mContext, View view,final Music music) {
			ActionDialog action=new ActionDialog(mContext);
			// Ringtone and detail entries are added only for songs that isNativeSong accepts,
			// while share, delete and add are always offered.
			if (PlaybackUtils.isNativeSong(music) == true) {
				action.addAction(ActionDialog.Action.BELL).
				setCallback(new ActionDialog.ActionCallback() {
					@Override
					public void iCMenuItemClick(View v, Object object, int showPosition) {
						if (object != null && object instanceof Music) {  
							if(!PlaybackUtils.isNativeSong((Music)object)){
								PlaybackUtils.showTextToast(mContext,
										mContext.getString(R.string.can_not_set_online_music));
							}else{
								QKMusic m = (QKMusic) object;
								LocalUtil.setRindDialog(mContext,m.mFileUrl, null);
							}
						}else{
							PlaybackUtils.showTextToast(mContext,
									mContext.getString(R.string.can_not_set_ringtone));
						}
					}
				});
			}
			
			 action.addAction(ActionDialog.Action.SHARE).
		        setCallback(new ActionDialog.ActionCallback() {
					@Override
					public void iCMenuItemClick(View v, Object object, int showPosition) {
						Log.d(TAG, "share" );
						if (object != null && object instanceof Music) {  
							Music m = (Music) object;
							LocalUtil.doShare(mContext, m);
						}else{
							PlaybackUtils.showTextToast(mContext,
									mContext.getString(R.string.can_not_show_menu));
						}
					}
		        });
			
			 action.addAction(ActionDialog.Action.DELETE)
			 .setCallback(new ActionDialog.ActionCallback() {
					@Override
					public void iCMenuItemClick(View v, Object object, int showPosition) {
						
						// The callback's object is cast to QKMusic directly; nothing happens when
						// it is null or has no file URL.
						QKMusic mQKMusic = (QKMusic) object;
				         
				         if(mQKMusic != null) {
				            final String path =  mQKMusic.mFileUrl;
				            if (path == null) {
				            	return;
				            }
				           long[] ids = new long[1];
				           ids[0] = mQKMusic.ID;
				           // Deletion goes through a dialog helper with a one-element id array,
				           // this playlist's id and mHandler, so the helper can post messages back
				           // to this fragment.
				           LocalUtil.deletePlaylistSongsDialog(mContext, ids, mPlayListID, mHandler, true);
				         }
					}
				});
			 
			 
			 
			 
			 action.addAction(ActionDialog.Action.ADD).
			 setCallback(new ActionDialog.ActionCallback() {
					@Override
					public void iCMenuItemClick(View v, Object object, int showPosition) {
						if (object != null && object instanceof Music) {  
							Music m = (Music) object;
							LocalUtil.addtoPlaylistDialog(mContext,m);
						}else{
							PlaybackUtils.showTextToast(mContext,
									mContext.getString(R.string.can_not_add));
						}
						
					}
				});

			//本地歌曲才显示详情选项
			 if (PlaybackUtils.isNativeSong(music) == true) {
				 action.addAction(ActionDialog.Action.DETAIL).
				 setCallback(new ActionDialog.ActionCallback() {
						@Override
						public void iCMenuItemClick(View v, Object object, int showPosition) {
							if (object != null && object instanceof Music) {  
								Music m = (Music) object;
								LocalUtil.detailDialog(mContext,m);
							}else{
								PlaybackUtils.showTextToast(mContext,
										mContext.getString(R.string.can_not_show_details));
							}
						}
					});
			 }
			 
			 // The menu is shown anchored to the clicked view with this song; the position
			 // argument is 0.
			 action.showMenu(view,music,0);
		}
		
		
		private View.OnClickListener menuClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	// The row's tag must be an Integer index into mSongInfos, the list the adapter is
	        	// currently showing.
	        	final int groupPosition = (Integer)view.getTag();
                
                // 点击音乐子项的弹窗对话框按钮的时候进行弹出对话框
                doMore(mActivity, view, mSongInfos.get(groupPosition));
	        }
	    };
}
