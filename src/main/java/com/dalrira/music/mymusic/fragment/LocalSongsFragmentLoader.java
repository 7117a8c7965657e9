/*
 * Shows the locally stored songs in a list, with a header holding random-play and scan buttons, an
 * A–Z plus "~" letter bar for jumping, and a per-row action menu. Attaching the fragment posts
 * message 1 after 100 ms; the handler then builds the views and starts a CursorLoader in the
 * activity's LoaderManager under an id taken from this object's identity hash. When a load
 * finishes, the rows become SongInfo objects, indexer maps each title key to its first position,
 * and the adapter receives the new list. updata and message 2 restart the load, and a
 * "com.android.music.metachanged" broadcast posts message 5 so the adapter is handed the current
 * list again.
 */
package com.dalrira.music.mymusic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalrira.music.R;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.baseclass.AbstractQHBaseSlidingBatchFragment;
import com.dalrira.music.main.baseclass.QHBaseFragmentActivity;
import com.dalrira.music.main.view.MyViewPager;
import com.dalrira.music.mymusic.activity.LocalBaseFragment;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.activity.LocalScanActivity;
import com.dalrira.music.mymusic.adapter.SongInfo;
import com.dalrira.music.mymusic.adapter.SongsAdapter;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LocalSongsFragmentLoader extends LocalBaseFragment implements View.OnClickListener {

    private final String TAG = LogHelper.__FILE__();
    private Activity mActivity;
    private ListView mListView;
    private SongsAdapter mAdapter;
    /**
     * Selected row positions; nothing in this class adds to or reads this set.
     */
    private final HashSet<Integer> mSelecttedSet = new HashSet<Integer>();

    private LayoutInflater mInflater;
    private View fragView, mHeadView, mWaitingView;

    private List<SongInfo> mSongInfos = new ArrayList<SongInfo>();

    /**
     * Title key (one letter or "~") to the position of the first song with that key, rebuilt on
     * each load and shared with the adapter.
     */
    private HashMap<String, Integer> indexer = new HashMap<String, Integer>();

    private LetterView letterView;
    /**
     * Song ids in list order from the latest load, used by messages 3 and 4 to start playback.
     */
    private long[] ids;

    private CursorLoaderCallBack mCursorLoaderCallBack;
    private Cursor cursor;

    /**
     * Scroll position saved when the list comes to rest, so a reload can restore it.
     */
    private int mFirstItem = 0;
    private int mFirstItemTop = 0;
    
	/**
	 * Runs every UI step on the main thread: 1 builds views and starts the loader, 2 reloads, 3
	 * plays all in random order, 4 plays from a given index, 5 refreshes rows.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    // Returns once the fragment is detached, so a late message such as the delayed message
		    // 1 does nothing.
		    if (getActivity() == null) return;
		    switch (msg.what) {
                case 1:
                    initView();
                    mCursorLoaderCallBack = new CursorLoaderCallBack();
                    // The loader lives in the activity's LoaderManager, not the fragment's, so it
                    // is destroyed explicitly in onDestroy.
                    getActivity().getSupportLoaderManager().initLoader(mLoadManagerID, null, mCursorLoaderCallBack);
                    break;
                case 2:
                    // restartLoader drops the old load and queries again; updata only sends this
                    // message once message 1 has created the callback.
                    getActivity().getSupportLoaderManager().restartLoader(mLoadManagerID, null, mCursorLoaderCallBack);
                    break;
                case 3:
                    if (mAdapter != null) {
                        MusicUtils.setPlayingListID(mAdapter.getPlayListID());
                        LocalUtil.PlayRandom(mActivity, ids);
                    }
                    break;
                case 4:
                    // msg.arg1 is the start index into ids, supplied by whoever sends the message.
                    MusicUtils.playLovedList(ids, msg.arg1, true);
                    break;
                case 5:
                    if (mAdapter != null) {
                        // Passes the unchanged list again so the rows are redrawn after the
                        // broadcast.
                        mAdapter.changeList(mSongInfos);
                    }
                    break;
            default:
                break;
            }
		}
	};

    /**
     * Registered in onCreateView and unregistered in onDestroyView; it only forwards to the
     * handler.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(5);
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an Integer index into mSongInfos; the cast throws for any other tag.
            int groupPosition = (Integer) v.getTag();
            SongInfo mSongInfo = mSongInfos.get(groupPosition);
            if (mSongInfo != null)
                doMenu(getActivity(), v, mSongInfo, groupPosition);
        }

    };
	
	private LetterView.OnLetterChangeListener letterChangeListener = new LetterView.OnLetterChangeListener() {
		@Override
		public void onLetterChange(int position) {
			// Maps bar position to a character: 0 gives "A", 2 gives "C", 26 gives "~"; the
			// floating label shows "~" as "*".
			final String s = "" + ("ABCDEFGHIJKLMNOPQRSTUVWXYZ~").charAt(position);

            //update float letter  view
			if (s.equals("~")) {
				((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setText("*");
			} else {
				((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setText(s);
			}
			// A letter with no songs has no entry, so the list does not move.
			final Integer i = indexer.get(s);
			if (i != null) {
				// Example: if the first "C" song is at data position 5, the two header views make
				// the selection 7.
				mListView.setSelection(i + mListView.getHeaderViewsCount());
			}
		}
	};
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		    switch(scrollState) {
		    case SCROLL_STATE_IDLE:
		      // Saved only when scrolling stops; onLoadFinished passes these to
		      // setSelectionFromTop after a reload.
		      mFirstItem = view.getFirstVisiblePosition();
		      if (view.getChildAt(0) != null) {
            mFirstItemTop = view.getChildAt(0).getTop();
          }
		      break;
		    case SCROLL_STATE_TOUCH_SCROLL:
		      break;
		    case SCROLL_STATE_FLING:
		      break;
		    }
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		    // firstVisibleItem counts the list's header views, which are taken off to index
		    // mSongInfos.
		    // indexOf returns -1 when the title key is not one of the 27 characters.
		    if(mSongInfos.size() > 0) {
		        // Example: with two headers and firstVisibleItem 2, song 0 is read, and its key
		        // "B" selects bar index 1.
		        letterView.setSelectedIndex("ABCDEFGHIJKLMNOPQRSTUVWXYZ~".indexOf(mSongInfos.get(Math.max(firstVisibleItem - mListView.getHeaderViewsCount(), 0)).getmTitleKey()));
		    }
		}
	};

	/**
	 * Called once from message 1; does nothing if onCreateView has not yet inflated fragView.
	 */
	void initView() {
	    if (fragView != null) {
	        mListView = (ListView) fragView.findViewById(R.id.local_list_view);
            // Headers and footer are added before setAdapter, which older ListView versions
            // require; the two headers offset every data position by two.
            mListView
                    .addFooterView(mInflater.inflate(R.layout.mmmusic_listview_footview, null));
            mListView
                    .addHeaderView(mInflater.inflate(R.layout.mmmusic_listview_header, null));
            mHeadView = mInflater.inflate(R.layout.mmmusic_listview_song_headview, null);
            mHeadView.findViewById(R.id.random_play).setOnClickListener(this);
            mHeadView.findViewById(R.id.scan_button).setOnClickListener(this);
            mListView.addHeaderView(mHeadView);
            letterView = (LetterView) fragView.findViewById(R.id.letterView);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) letterView.getLayoutParams();
            // Moves the letter bar down by the tab-shadow dimension, before the first layout pass
            // uses the params.
            p.topMargin += mActivity.getResources().getDimensionPixelOffset(R.dimen.viewpager_tab_height_shadow);
            letterView.setOnLetterChangeListener(letterChangeListener);

            mListView.setOnScrollListener(scrollListener);
            letterView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    // While a finger is on the letter bar, the outer ViewPager cannot scroll, so
                    // dragging up and down through the letters does not change the page. Paging is
                    // turned back on for ACTION_UP, unless batch mode keeps it off until it ends. An
                    // ACTION_CANCEL is not handled and would leave paging off.
                    case MotionEvent.ACTION_DOWN:
                        ((QHBaseFragmentActivity) getActivity()).getFloatLetterView()
                                .setVisibility(View.VISIBLE);
                        ((QHBaseFragmentActivity) getActivity()).updateLocation(v, event);
                        ((MyViewPager) getParentContentView().findViewById(R.id.mViewPager))
                                .setCanScroll(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((MyViewPager) getParentContentView().findViewById(R.id.mViewPager))
                                .setCanScroll(!mAdapter.isSelectedMode());
                        ((QHBaseFragmentActivity) getActivity()).getFloatLetterView()
                                .setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ((QHBaseFragmentActivity) getActivity()).updateLocation(v, event);
                        break;

                    }
                    return false;
                }
            });
            // The adapter gets mSongInfos and indexer by reference, but onLoadFinished replaces
            // both objects, so it also calls changeList and setIndexer.
            mAdapter = new SongsAdapter(mActivity, mInflater, mParentFragment, menuClickListener,
                    mHandler, mSongInfos, indexer);
            // Message 3 reads this id back from the adapter and sets it as the playing list id.
            mAdapter.setPlayListID("9999998");
            mListView.setAdapter(mAdapter);
        }
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null means the superclass restores nothing from a saved state.
		super.onCreate(null);
		mActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// Inflated on each onCreateView; the waiting view stays visible until onLoadFinished hides
		// it.
		fragView = inflater.inflate(R.layout.mmmusic_local_files_layout, container,false);
		mWaitingView = fragView.findViewById(R.id.waitting_progress) ;
		mWaitingView.setVisibility(View.VISIBLE);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.android.music.metachanged");
		// Each registration here is matched by the unregister call in onDestroyView.
		mActivity.registerReceiver(receiver, iFilter);
		return fragView;
	}
	

    public View getParentContentView() {
        // Used by the letter bar touch listener to reach the outer ViewPager; the parent fragment
        // must be a LocalMainActivity.
        return ((LocalMainActivity) getParentFragment()).getContentView();
    }
    
    public AbstractQHBaseSlidingBatchFragment getLocalParentFragment(){
        return (AbstractQHBaseSlidingBatchFragment) getParentFragment();
    }

    @Override
    public void onPause() {
    	if(mAdapter != null){
    		// Leaves batch selection before pausing, so selection mode ends when the page is left.
    		this.mAdapter.leaveSelectMode();
    	}
    	super.onPause();
    }

	@Override
	public void doSelectAll() {
        if(mAdapter != null){
            mAdapter.onAllSelect();
        }
	}

	@Override
	public void doUnSelectAll() {
        if(mAdapter != null){
            mAdapter.onAllSelect();
        }
	}

	@Override
	public void doCancel() {
        if(mAdapter != null){
            mAdapter.leaveSelectMode();
        }
	}

	@Override
	public void onDestroyView() {
	    unregisterBoardcastReceiver();
	    super.onDestroyView();
	}
	
	public void unregisterBoardcastReceiver() {
        if (receiver != null) {
            mActivity.unregisterReceiver(this.receiver);
        }
	}
    @Override
    public void onDestroy() {
        // The loader is held by the activity's LoaderManager under this id and would otherwise
        // outlive the fragment.
        getActivity().getSupportLoaderManager().destroyLoader(mLoadManagerID);
        super.onDestroy();
    }

    @Override
    public void startInitView() {
        super.startInitView();
        // The 100 ms delay lets onCreateView inflate fragView before message 1 runs initView.
        mHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        startInitView();
    }

    /**
     * Builds a five-action menu for one row and shows it at v; bell, add and detail read the
     * SongInfo passed as object, while share and delete look up mSongInfos by pos.
     */
    void doMenu(Context mContext, View v, Object obj, final int position) {
        ActionDialog action = new ActionDialog(mContext);
        action.addAction(ActionDialog.Action.BELL).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int pos) {
                Log.d(TAG, "bell");
                QKMusic mQKMusic = new MyDatabaseUtils(getActivity()).getQKmusicSong(((SongInfo) object).getmMid());
                LocalUtil.setRindDialog(getActivity(), mQKMusic.getAudioPath(), new Handler());
            }
        });

        action.addAction(ActionDialog.Action.SHARE).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int pos) {
                Log.d(TAG, "share ");
                QKMusic mQKMusic = new MyDatabaseUtils(getActivity()).getQKmusicSong(mSongInfos.get(pos).getmMid());
                LocalUtil.doShare(getActivity(), mQKMusic);
            }
        });
        action.addAction(ActionDialog.Action.DELETE).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int pos) {
                Log.d(TAG, "delete");
                // mMid was set from a long in getSongInfos, so parsing it back gives the row id.
                long[] lists = new long[]{Long.parseLong(mSongInfos.get(pos).getmMid())};
                // mHandler is passed so the dialog can post back to this fragment's handler.
                LocalUtil.deleteSongsDialog(getActivity(), lists, mHandler, true);
            }
        });
        action.addAction(ActionDialog.Action.ADD).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int pos) {
                Log.d(TAG, "add");
                if (object != null) {
                    long[] list = new long[]{Long.parseLong(((SongInfo) object).getmMid())};
                    LocalUtil.addtoPlaylistDialog(getActivity(), list, new Handler());
                }
            }
        });

        action.addAction(ActionDialog.Action.DETAIL).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int showPosition) {
                if (object != null) {
                    QKMusic mQKMusic = new MyDatabaseUtils(getActivity()).getQKmusicSong(((SongInfo) object).getmMid());
                    LocalUtil.detailDialog(getActivity(), mQKMusic);
                }
            }
        });
        action.showMenu(v, obj, position);
    }

    @Override
    public void updata() {
        // Before message 1 has made the callback, the load it starts is already the fresh one.
        if (mCursorLoaderCallBack != null) {
            mHandler.sendEmptyMessage(2);
        }
    }
    
    /**
     * The caller only passes a cursor with at least one row, since the do-while reads the first
     * row before testing; column indexes follow the projection order in onCreateLoader.
     */
    private List<SongInfo> getSongInfos(Cursor mCursor){
    	indexer.clear();
    	List<SongInfo> mSongInfos = new ArrayList<SongInfo>();
    	mCursor.moveToFirst();
        int id =0;
        Message msg = new Message();
        msg.arg1 =-1;
        // One slot per row, so ids lines up with the returned list.
        ids = new long[mCursor.getCount()];
        do{
        	String s = mCursor.getString(0);
        	SongInfo mSongInfo = new SongInfo();
        	mSongInfo.setmTitleKey(s);
            
            // Column 1 is "_id", stored both as the song's id string and in ids.
            long Mid = mCursor.getLong(1);
            mSongInfo.setmMid(""+Mid);
            ids[id] = Mid;
            if(Mid== MusicUtils.getCurrentAudioId()){
                msg.arg1 = id;
            }
            id++;
        	mSongInfo.setmTitle(mCursor.getString(2));
        	mSongInfo.setmArtist(mCursor.getString(3));
        	mSongInfo.setmAlbumTitle(mCursor.getString(4));
        	mSongInfo.setmFileSize(mCursor.getString(5));
        	mSongInfo.setmFilePath(mCursor.getString(6));
        	mSongInfo.setmAddedDate(mCursor.getString(7));
        	mSongInfo.setmMineType(mCursor.getString(8));
        	mSongInfos.add(mSongInfo);
        	// Only the first row for each title key is stored, so indexer maps a letter to the
        	// list position where that letter starts. The position is a cursor position; the
        	// letter bar adds the header views added in initView.
        	if (indexer.get(s) == null){
                indexer.put(s, mCursor.getPosition());
            } 
        }while(mCursor.moveToNext());
        return mSongInfos;
    	
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.random_play:
                // Random play is queued on the handler as message 3.
                mHandler.sendEmptyMessageAtTime(3, 600);
                break;
            case R.id.scan_button:
                startActivity(new Intent(getActivity(), LocalScanActivity.class));
                // overridePendingTransition must follow startActivity to apply to that transition.
                getActivity().overridePendingTransition(R.anim.mmmusic_slide_in_from_right, R.anim.mmmusic_slide_out_to_right);
                break;
        }
    }

    /**
     * Set at construction, before onAttach posts message 1, so every loader call for this instance
     * uses the same id.
     */
    private int mLoadManagerID = System.identityHashCode(this);

    private class CursorLoaderCallBack implements
            LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Log.i("xxx", "song loadcreate");
            // Only rows with a title key that match the local music selection, sorted by that key
            // so each letter's rows are contiguous and the first one found marks where the letter
            // starts.
            return new CursorLoader(
                    getActivity(),
                    Constants.CONTENT_MUSIC_URI,
                    new String[] {"mTitleKey",
                            "_id",
                            "mTitle",
                            "mArtist",
                            "mAlbumTitle",
                            "mFileSize",
                            "mFilePath",
                            "mAddedDate",
                            "mMineType"},
                    "mTitleKey is not null AND "+ DatabaseUtils.getLocalMusicQuerySelection(),
                    null,
                    "mTitleKey");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            try {
                mWaitingView.setVisibility(View.GONE);
                fragView.findViewById(R.id.local_files_content_layout).setVisibility(View.VISIBLE);
                // A null cursor is treated as zero songs.
                int count = (data == null) ? 0 : data.getCount();
                cursor = data;
                // The parent fragment picks its layout from the song count.
                mParentFragment.switchLayout(count);
                if (count == 0) {
                    // With no songs the list is hidden and any selection mode is ended.
                    fragView.findViewById(R.id.local_files_layout).setVisibility(View.GONE);
                    if (mAdapter != null) {
                        mAdapter.leaveSelectMode();
                    }
                } else {
                    fragView.findViewById(R.id.local_files_layout).setVisibility(View.VISIBLE);
                    Button btn = (Button) mHeadView.findViewById(R.id.random_play);
                    // Button text is the random-play string plus the Nsongs plural for count.
                    btn.setText(mActivity.getString(R.string.local_random_allplay) + " (" + getResources()
                            .getQuantityString(R.plurals.Nsongs, count, count) + ")");
                    // The old list, also held by the adapter, is emptied before the field is
                    // pointed at a new list.
                    mSongInfos.clear();
                    mSongInfos =  getSongInfos(data);
                    mAdapter.setIndexer(indexer);
                    if(mAdapter != null){
                        mAdapter.changeList(mSongInfos);
                    }
                    // Restores the position saved by the scroll listener, so a reload keeps the
                    // user's place.
                    mListView.setSelectionFromTop(mFirstItem, mFirstItemTop);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // The cursor is no longer usable, so the adapter is given the emptied list.
            mSongInfos.clear();
            if(mAdapter != null){
                mAdapter.changeList(mSongInfos);
            }
        }

    }

}
