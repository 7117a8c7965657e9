/*
 * Lists rows from Constants.CONTENT_FILE_URI that have an mFilePathKey, sorted by that key, beside
 * an A–Z letter bar for quick jumps. The view first shows only a progress indicator; startInitView
 * posts message 1 a moment later, which builds the list, adapter and letter bar and then starts a
 * CursorLoader, while updata posts message 2 to restart that loader. Each finished load is turned
 * into FileInfo objects plus an indexer map from key to the first row with that key, both shared
 * with FileAdapter and read by the letter bar and the scroll listener. A per-row menu plays,
 * deletes or adds to a playlist the songs of the chosen entry.
 */
package com.dalrira.music.mymusic.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalrira.music.R;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.database.Constants;
import com.dalrira.music.main.baseclass.AbstractQHBaseSlidingBatchFragment;
import com.dalrira.music.main.baseclass.QHBaseFragmentActivity;
import com.dalrira.music.main.view.MyViewPager;
import com.dalrira.music.mymusic.activity.LocalBaseFragment;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.adapter.FileAdapter;
import com.dalrira.music.mymusic.adapter.FileInfo;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalFilesFragmentLoader extends LocalBaseFragment {
    private final static String TAG=LogHelper.__FILE__();
    private ListView mListView;
    private LayoutInflater mInflater;
    private View fragView;
    private FileAdapter mAdapter;
    /**
     * Maps each key to the cursor position of the first row carrying it; because rows are sorted
     * by mFilePathKey, that is where the key's run starts. The same map instance is handed to
     * FileAdapter.
     */
    private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
    /**
     * Scroll position saved when scrolling settles and reapplied after every load, so a reload
     * keeps the list where the user left it.
     */
    private int mFirstItem = 0;
    private int mFirstItemTop = 0;
    private LetterView letterView;
    private List<FileInfo> mFileInfos = new ArrayList<FileInfo>();
    private CursorLoaderCallBack mCursorLoaderCallBack;
    /**
     * The loader lives in the activity's LoaderManager, not the fragment's, so the id comes from
     * this instance; the same id is used to init, restart and destroy it.
     */
    private int mLoadManagerID = System.identityHashCode(this);
    private View mWaitingView;
    private Activity mActivity;
    /**
     * Message 1 does the deferred setup and first load; message 2 restarts the load and relies on
     * the callback that message 1 created.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped.
            if(getActivity() == null) return;
            switch (msg.what) {
                case 1:
                    initView();
                    mCursorLoaderCallBack = new CursorLoaderCallBack();
                    getActivity().getSupportLoaderManager().initLoader(mLoadManagerID, null, mCursorLoaderCallBack);
                    break;
                case 2:
                    getActivity().getSupportLoaderManager().restartLoader(mLoadManagerID, null, mCursorLoaderCallBack);
                    break;
            }
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view's tag is cast to an Integer row position.
            final int groupPosition = (Integer) v.getTag();
            doMenu(getActivity(), v, groupPosition);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because initView and the loader callbacks use it.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        fragView = inflater.inflate(R.layout.mmmusic_local_files_layout, container, false);
        mWaitingView = fragView.findViewById(R.id.waitting_progress);
        // Stays visible until the first load finishes.
        mWaitingView.setVisibility(View.VISIBLE);
        return fragView;
    }

    private void initView() {
        mListView = (ListView) fragView.findViewById(R.id.local_list_view);
        // Header and footer must be added before setAdapter below; the one header is why list
        // positions are offset by getHeaderViewsCount elsewhere.
        mListView.addFooterView(mInflater.inflate(R.layout.mmmusic_listview_footview, null));
        mListView.addHeaderView(mInflater.inflate(R.layout.mmmusic_listview_header, null));
        letterView = (LetterView) fragView.findViewById(R.id.letterView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)letterView.getLayoutParams();
        // The letter bar's layout params are changed in place to sit below the tab shadow.
        lp.topMargin += mActivity.getResources().getDimensionPixelOffset(R.dimen.viewpager_tab_height_shadow);
        letterView.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(int selectedIndex) {
                // 26个字母+'~'
                String s = "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ~".charAt(selectedIndex);
                // '~' is shown as '*' in the floating letter; for example selectedIndex 2 gives
                // "C".
                if (s.equals("~")) {
                    ((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setText("*");
                } else {
                    ((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setText(s);
                }
                // A letter with no rows has no entry, so the list does not move.
                Integer position = indexer.get(s);

                if (position != null) {
                    // With one header, a key starting at cursor row 5 selects list position 6.
                    mListView.setSelection(position + mListView.getHeaderViewsCount());
                }
            }
        });
        letterView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // While a finger is on the letter bar, both the inner pager and the root pager
                    // have paging disabled so that vertical letter drags are not taken as swipes.
                    // ACTION_UP turns paging back on, unless batch mode keeps it off until it ends.
                    case MotionEvent.ACTION_DOWN:
                        ((MyViewPager) getParentContentView().findViewById(R.id.mViewPager)).setCanScroll(false);
                        ((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setVisibility(View.VISIBLE);
                        ((QHBaseFragmentActivity) getActivity()).updateLocation(v, event, 20);
                        ((LocalMainActivity)getParentFragment()).getRootPager().setCanScroll(false);

                        break;
                    case MotionEvent.ACTION_UP:
                        ((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setVisibility(View.INVISIBLE);
                        ((MyViewPager) getParentContentView().findViewById(R.id.mViewPager)).setCanScroll(!mAdapter.isSelectedMode());
                        ((LocalMainActivity)getParentFragment()).getRootPager().setCanScroll(!mAdapter.isSelectedMode());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ((QHBaseFragmentActivity) getActivity()).updateLocation(v, event, 20);
                        break;
                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the LetterView's own touch
                // handling still gets it.
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the settled position is recorded, not each frame of a fling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    mFirstItem = view.getFirstVisiblePosition();
                    if (view.getChildAt(0) != null) {
                        mFirstItemTop = view.getChildAt(0).getTop();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // firstVisibleItem counts the header view added in initView, which is taken off to
                // index mFileInfos. A key that is not in the alphabet string makes indexOf return -1.
                if (mFileInfos.size() > 0) {
                    letterView.setSelectedIndex("ABCDEFGHIJKLMNOPQRSTUVWXYZ~".indexOf(mFileInfos.get(Math.max(firstVisibleItem - mListView.getHeaderViewsCount(), 0))
                            .getKey()));
                }
            }
        });

        // The adapter gets the same mFileInfos list and indexer map instances, plus the handler.
        mAdapter = new FileAdapter(getActivity(), mInflater, mParentFragment, menuClickListener, mHandler, mFileInfos,
                indexer);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
    }

    @Override
    public void doSelectAll() {
        // mAdapter stays null until message 1 has run initView, so batch actions before then do
        // nothing.
        if (mAdapter != null) {
            mAdapter.onAllSelect();
        }

    }

    @Override
    public void doUnSelectAll() {
        if (mAdapter != null) {
            mAdapter.onAllSelect();
        }
    }

    @Override
    public void doCancel() {
        if (mAdapter != null) {
            mAdapter.leaveSelectMode();
        }
    }

    public View getParentContentView() {
        return ((LocalMainActivity) getParentFragment()).getContentView();
    }

    public AbstractQHBaseSlidingBatchFragment getLocalParentFragment() {
        return ((AbstractQHBaseSlidingBatchFragment) getParentFragment());
    }

    @Override
    public void onPause() {

        // Selection mode is dropped whenever the fragment pauses.
        if (mAdapter != null) {
            mAdapter.leaveSelectMode();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The loader is owned by the activity's manager, so it is destroyed by id here or it would
        // outlive the fragment.
        getActivity().getSupportLoaderManager().destroyLoader(mLoadManagerID);

        super.onDestroy();
    }

    @Override
    public void startInitView() {
        super.startInitView();
        // Setup is deferred 100 ms through the handler rather than done inline.
        mHandler.sendEmptyMessageDelayed(1, 100);
    };

    private class CursorLoaderCallBack implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        	Log.i("xxx", "file loadcreate");
            // A null projection returns all columns; getFileInfos reads columns 0 to 3 by index,
            // so it depends on the provider's column order.
            String[] projection = null;
            String where = "mFilePathKey is not null";
            String[] whereArgs = null;
            // Sorting by the key keeps rows with equal keys next to each other, which the indexer
            // needs.
            String sortOrder = "mFilePathKey";
            Uri mUri = Constants.CONTENT_FILE_URI;
            return new CursorLoader(mActivity, mUri, projection, where, whereArgs, sortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            int count = 0;
            // Every finished load hides the progress indicator and shows the content, whether or
            // not it is empty.
            mWaitingView.setVisibility(View.GONE);
            fragView.findViewById(R.id.local_files_content_layout).setVisibility(View.VISIBLE);
            if (data != null) {
                count = data.getCount();
            }
            // adjust the Viewpager
            try {
                // The parent adjusts its layout to the row count; a failure there is logged and
                // the load is still applied.
                mParentFragment.switchLayout(count);
            } catch (Exception e) {
                Log.w(TAG, "Fragment switch failed. ");
                e.printStackTrace();
            }
            // An empty result hides the list and leaves select mode; the adapter's previous data
            // is not replaced in this branch.
            if (count == 0) {
                fragView.findViewById(R.id.local_files_layout).setVisibility(View.GONE);
                if (mAdapter != null) {
                    mAdapter.leaveSelectMode();
                }
            } else {
                fragView.findViewById(R.id.local_files_layout).setVisibility(View.VISIBLE);

                try {
                    // The old list, which the adapter also holds, is cleared before being
                    // replaced; getFileInfos also rebuilds indexer. Any exception here is
                    // swallowed and the list keeps whatever state it reached.
                    mFileInfos.clear();
                    mFileInfos = getFileInfos(data);
                    mAdapter.setIndexer(indexer);
                    mAdapter.changeList(mFileInfos);
                } catch (Exception e) {

                }

                // Reapplies the position saved by the scroll listener.
                mListView.setSelectionFromTop(mFirstItem, mFirstItemTop);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // The loader only starts after initView has created mAdapter, so it exists here.
            mFileInfos.clear();
            mAdapter.changeList(mFileInfos);
        }

    }

    /**
     * Builds a three-action menu for the row at position; each action first checks that position
     * is still within mFileInfos, which a reload may have shrunk.
     */
    void doMenu(Context mContext, View v, int position) {

        ActionDialog action = new ActionDialog(mContext);
        action.addAction(ActionDialog.Action.PLAY).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int position) {
                if (mFileInfos.size() > position) {
                    // The playing-list id is "file:" followed by the entry title, and the same
                    // title is passed to PlayPlaylist with the "file" type.
                    MusicUtils.setPlayingListID("file:" + mFileInfos.get(position).getTitle());
                    LocalUtil.PlayPlaylist(getActivity(), "file", mFileInfos.get(position).getTitle());
                }

            }
        });
        action.addAction(ActionDialog.Action.DELETE).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int position) {
                if (mFileInfos.size() > position) {
                    // Deletion goes through the music URI, matching songs whose mFilePathTitle
                    // equals the entry title.
                    LocalUtil.deleteSongsDialog(mActivity, Constants.CONTENT_MUSIC_URI,
                            " mFilePathTitle = ?",
                            new String[] { mFileInfos.get(position).getTitle() }, true);
                }
            }
        });
        action.addAction(ActionDialog.Action.ADD).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int position) {
                if (mFileInfos.size() > position) {
                    String title = mFileInfos.get(position).getTitle();
                    // The "_id" of each song for this title is gathered into an array for the
                    // playlist dialog; the cursor is closed on both the non-empty and the empty
                    // path.
                    MyDatabaseUtils dbutils = new MyDatabaseUtils(getActivity());
                    Cursor mcursor = dbutils.getFileSong(title);
                    if (mcursor != null && mcursor.getCount() != 0) {
                        long[] list = new long[mcursor.getCount()];
                        mcursor.moveToFirst();
                        for (int i = 0; i < mcursor.getCount(); i++) {
                            list[i] = mcursor.getLong(mcursor.getColumnIndex("_id"));
                            mcursor.moveToNext();
                        }
                        mcursor.close();
                        LocalUtil.addtoPlaylistDialog(getActivity(), list, new Handler());
                    } else if (mcursor != null)
                        mcursor.close();
                }
            }
        });
        // The menu is anchored to the clicked view.
        action.showMenu(v, position);
    }

    @Override
    public void updata() {
        // Before message 1 has made the callback, the load it starts is already the fresh one.
        if (mCursorLoaderCallBack != null) {
            // Restarts on the main thread through the handler rather than directly.
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Needs a cursor with at least one row, since it moves to the first row and reads before
     * testing; onLoadFinished only calls it when count is above zero. Column 1 is the key, 0 the
     * title, 2 the path, 3 the number.
     */
    private List<FileInfo> getFileInfos(Cursor mCursor) {
        // Cleared in place, not replaced, so the adapter's reference to the map stays current.
        indexer.clear();
        List<FileInfo> mFileInfos = new ArrayList<FileInfo>();
        mCursor.moveToFirst();
        do {
            String s = mCursor.getString(1);
            FileInfo fileInfo = new FileInfo();
            fileInfo.setKey(s);
            fileInfo.setTitle(mCursor.getString(0));
            fileInfo.setPath(mCursor.getString(2));
            fileInfo.setNum(mCursor.getString(3));
            mFileInfos.add(fileInfo);

            // Only the first position of each key is kept: keys A, A, B give A to 0 and B to 2.
            if (indexer.get(s) == null) {
                indexer.put(s, mCursor.getPosition());
            }
        } while (mCursor.moveToNext());

        return mFileInfos;
    }

}
