/*
 * Shows the local music library grouped by singer, in a list with a letter side bar, and loads its
 * rows through a support-library CursorLoader. The host calls startInitView, which posts message 1
 * after 100 ms. The handler then builds the views in initView and starts the loader, and updata
 * later posts message 2 to restart it. onLoadFinished turns the cursor into SingerInfo rows and an
 * artist-key-to-position map, which the adapter, the letter-bar jump listener and the scroll
 * listener share. Each row's menu button opens an ActionDialog whose play, delete and add actions
 * use the singer at the given position.
 */
package com.dalrira.music.mymusic.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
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
import com.dalrira.music.mymusic.adapter.SingerAdapter;
import com.dalrira.music.mymusic.adapter.SingerInfo;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalSingerFragmentLoader extends LocalBaseFragment {

    private ListView mListView;

    private LetterView letterView;

    private LayoutInflater mInflater;

    /**
     * Maps each artist key to the cursor position of its first row. The letter bar looks up single
     * letters and "~" here, so a letter with no entry leaves the list where it is.
     */
    private HashMap<String, Integer> indexer = new HashMap<String, Integer>();

    private View mWaitingView;

    private View fragView;

    private Activity mActivity;

    private SingerAdapter mAdapter;

    private CursorLoaderCallBack mCursorLoaderCallBack;

    private List<SingerInfo> mSingerInfos = new ArrayList<SingerInfo>();

    private int mLoadManagerID;

    /**
     * The first visible row and its pixel offset, saved when scrolling stops and restored after
     * each reload so that a refresh keeps the scroll place.
     */
    private int mFirstItem=0, mFirstItemTop=0;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages can run after a delay, by which time the fragment may be detached, and
            // without an activity there is no LoaderManager.
            if(getActivity()==null)
                return;
            switch (msg.what) {
                // Views and the adapter must exist before initLoader, because onLoadFinished
                // writes to them. Setting mCursorLoaderCallBack here is also what lets updata
                // restart the loader later.
                case 1:
                    initView();
                    mCursorLoaderCallBack = new CursorLoaderCallBack();
                    getActivity().getSupportLoaderManager().initLoader(mLoadManagerID, null,
                            mCursorLoaderCallBack);
                    break;

                case 2:
                    // Restarts the loader under the same id and callback, so the query runs again
                    // and onLoadFinished rebuilds the list.
                    getActivity().getSupportLoaderManager().restartLoader(mLoadManagerID, null,
                            mCursorLoaderCallBack);
                    break;

                default:
                    break;
            }
        }

    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must hold an Integer row position, which is handed on to
            // showMenu.
            int position = (Integer) v.getTag();
            doMenu(getActivity(), v, position);
        }
    };

    public LocalSingerFragmentLoader() {
        // The loader lives on the activity's LoaderManager, so it is keyed by this instance's
        // identity hash. onDestroy destroys the loader under the same id.
        mLoadManagerID = System.identityHashCode(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // At first only the progress view is shown. The list itself is built later in initView,
        // from the handler.
        fragView = inflater.inflate(R.layout.mmmusic_local_files_layout, container, false);
        mWaitingView = fragView.findViewById(R.id.waitting_progress);
        mWaitingView.setVisibility(View.VISIBLE);
        return fragView;
    }

    void initView() {
        mListView = (ListView) fragView.findViewById(R.id.local_list_view);
        // Header and footer are added before setAdapter. The one header shifts list positions
        // relative to cursor positions, which is why getHeaderViewsCount is added or subtracted
        // below.
        mListView.addFooterView(mInflater.inflate(R.layout.mmmusic_listview_footview, null));
        mListView.addHeaderView(mInflater.inflate(R.layout.mmmusic_listview_header, null));
        letterView = (LetterView) fragView.findViewById(R.id.letterView);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) letterView.getLayoutParams();
        // Changes the layout params in place, so initView must run only once per view: a second
        // run would add this margin, the header and the footer again.
        lp.topMargin = lp.topMargin + mActivity.getResources().getDimensionPixelOffset(R.dimen.viewpager_tab_height_shadow);

        mAdapter = new SingerAdapter(getActivity(), mInflater, mParentFragment, menuClickListener, mHandler, mSingerInfos, indexer);
        letterView.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(int index) {
                // Index 0 to 25 gives A to Z and index 26 gives "~". For example, index 2 gives
                // "C".
                String letter = "" + ("ABCDEFGHIJKLMNOPQRSTUVWXYZ~".charAt(index));

                if (letter.equals("~")) {
                    ((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setText("*");
                } else {
                    ((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setText(letter);
                }

                // Example: if "C" first appears at cursor position 5 and there is one header, the
                // list jumps to row 6.
                Integer pos = indexer.get(letter);
                if (pos != null) {
                    mListView.setSelection(pos + mListView.getHeaderViewsCount());
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE){
                    mFirstItem = view.getFirstVisiblePosition();
                    if(view.getChildAt(0) != null) {
                        mFirstItemTop = view.getChildAt(0).getTop();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Maps the top row back to a letter. The header count is subtracted and the result
                // clamped at 0, so with firstVisibleItem 0 and one header, max(-1, 0) picks the
                // first singer. A key not found in the letter string gives -1.
                if (mSingerInfos.size() > 0)
                    letterView.setSelectedIndex("ABCDEFGHIJKLMNOPQRSTUVWXYZ~".indexOf(mSingerInfos.get(Math.max(firstVisibleItem - mListView.getHeaderViewsCount(), 0)).getmArtistKey()));
            }
        });

        letterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Pager swiping is turned off while a finger is on the letter bar, so a
                    // vertical drag is not taken as a page swipe. ACTION_UP turns it back on, unless
                    // batch mode keeps it off until it ends.
                    case MotionEvent.ACTION_DOWN:
                        ((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setVisibility(View.VISIBLE);
                        ((QHBaseFragmentActivity) getActivity()).updateLocation(v, event, 20);
                        ((MyViewPager) getParentContentView().findViewById(R.id.mViewPager)).setCanScroll(false);
                        break;

                    case MotionEvent.ACTION_UP:
                        ((QHBaseFragmentActivity) getActivity()).getFloatLetterView().setVisibility(View.INVISIBLE);
                        ((MyViewPager) getParentContentView().findViewById(R.id.mViewPager)).setCanScroll(!mAdapter.isSelectedMode());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        ((QHBaseFragmentActivity) getActivity()).updateLocation(v, event, 20);
                        break;
                }
                // Returning false lets the letter bar's own touch handling still run after this
                // listener.
                return false;
            }
        });

        mListView.setAdapter(mAdapter);
        mListView.setFocusable(false);
    }

    public View getParentContentView() {
        // Requires the parent fragment to be a LocalMainActivity. Its content view holds the view
        // pager that the letter-bar touch listener locks.
        return ((LocalMainActivity) getParentFragment()).getContentView();
    }

    public AbstractQHBaseSlidingBatchFragment getLocalParentFragment() {
        return (AbstractQHBaseSlidingBatchFragment) getParentFragment();
    }

    @Override
    public void doSelectAll() {
        // The adapter exists only after initView has run from message 1, so batch calls before
        // then do nothing.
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

    @Override
    public void onPause() {
        // Selection mode is left whenever the fragment pauses.
        if (mAdapter != null)
            mAdapter.leaveSelectMode();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The loader was registered on the activity's LoaderManager, not the fragment's, so it is
        // destroyed here explicitly under the same id.
        getActivity().getSupportLoaderManager().destroyLoader(mLoadManagerID);
        super.onDestroy();
    }

    @Override
    public void startInitView() {
        super.startInitView();
        // Builds the views and starts loading 100 ms later through message 1. The handler's
        // activity check covers a detach in between.
        mHandler.sendEmptyMessageDelayed(1, 100);
    }

    void doMenu(Context mContext, View v, final int position) {
        ActionDialog action = new ActionDialog(mContext);

        // play
        action.addAction(ActionDialog.Action.PLAY).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View convertView, Object obj, int pos) {
                // The playing-list id is "singer:" followed by the artist name, for example
                // "singer:X". All songs of that artist are then played.
                MusicUtils.setPlayingListID("singer:" + mSingerInfos.get(pos).getmArtist());
                LocalUtil.PlayPlaylist(getActivity(), "singer", mSingerInfos.get(pos)
                        .getmArtist());

            }
        });

        // delete
        action.addAction(ActionDialog.Action.DELETE).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View convertView, Object obj, int pos) {
                // Asks before deleting every song row whose mArtist equals this singer's name,
                // with the name bound through the selection argument.
                LocalUtil.deleteSongsDialog(
                        mActivity,
                        Constants.CONTENT_MUSIC_URI,
                        " mArtist = ?",
                        new String[] { mSingerInfos.get(pos).getmArtist() }, true);
            }
        });
        // add
        action.addAction(ActionDialog.Action.ADD).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View convertView, Object obj, int pos) {
                String title = mSingerInfos.get(pos).getmArtist();
                Cursor mcursor = new MyDatabaseUtils(getActivity()).getArtist(title);
                if (mcursor != null && mcursor.getCount() >= 0) {
                    // Copies each song's _ID into an array sized to the cursor count, and closes
                    // the cursor before the playlist dialog opens.
                    long[] list1 = new long[mcursor.getCount()];
                    mcursor.moveToFirst();
                    for (int i = 0; i < mcursor.getCount(); i++) {
                        list1[i] = mcursor.getLong(mcursor.getColumnIndex(BaseColumns._ID));
                        mcursor.moveToNext();
                    }
                    mcursor.close();
                    LocalUtil.addtoPlaylistDialog(getActivity(), list1, new Handler());
                } else {
                    if (mcursor != null)
                        mcursor.close();
                }
            }
        });

        action.showMenu(v, position);
    }

    @Override
    public void updata() {
        // The callback object exists only after message 1 has run initView. Restarting before then
        // would pass no callback, and the load that message 1 starts is already the fresh one.
        if (mCursorLoaderCallBack != null) {
            // reloads the whole singer list
            mHandler.sendEmptyMessage(2);
        }
    }

    private List<SingerInfo> getSingerInfos(Cursor mCursor) {
        indexer.clear();
        // This local list shadows the field; the caller assigns the returned list to the field.
        List<SingerInfo> mSingerInfos = new ArrayList<SingerInfo>();
        // The do-while reads the first row without checking moveToFirst, so the cursor must not be
        // empty. onLoadFinished calls this only when the count is above zero.
        mCursor.moveToFirst();
        do {
            // Column indexes 0, 1 and 2 follow the loader's projection order: key, name, song
            // count.
            String key = mCursor.getString(0);
            SingerInfo mSingerInfo = new SingerInfo();
            mSingerInfo.setmArtistKey(key);
            mSingerInfo.setmArtist(mCursor.getString(1));
            mSingerInfo.setmSongCount(mCursor.getString(2));
            mSingerInfos.add(mSingerInfo);
            // Rows arrive sorted by key, so this records where each key first appears. Keys A, A,
            // B give A→0 and B→2.
            if (indexer.get(key) == null) {
                indexer.put(key, mCursor.getPosition());
            }
        } while (mCursor.moveToNext());
        return mSingerInfos;
    }

    private class CursorLoaderCallBack implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Log.i("xxx", "singer loadcreate");
            // Skips rows with a null key and sorts by mArtistKey. Equal keys are therefore
            // adjacent, which the first-position index depends on.
            return new CursorLoader(mActivity, Constants.CONTENT_ARTIST_URI,
                    new String[] { "mArtistKey", "mArtist", "mSongCount" }, "mArtistKey is not null ",
                    null, "mArtistKey");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            try {
                mWaitingView.setVisibility(View.GONE);
                fragView.findViewById(R.id.local_files_content_layout).setVisibility(View.VISIBLE);
                int itemCount = 0;
                if (data != null)
                    itemCount = data.getCount();
                // A null cursor counts as zero items.
                mParentFragment.switchLayout(itemCount);

                if (itemCount == 0) {
                    fragView.findViewById(R.id.local_files_layout).setVisibility(View.GONE);
                    if(mAdapter != null)
                        mAdapter.leaveSelectMode();
                } else {
                    fragView.findViewById(R.id.local_files_layout).setVisibility(View.VISIBLE);
                    mSingerInfos.clear();
                    // getSingerInfos clears and refills the same indexer map that is then passed
                    // to the adapter.
                    mSingerInfos = getSingerInfos(data);
                    mAdapter.setIndexer(indexer);
                    mAdapter.changeList(mSingerInfos);
                    // Restores the scroll place saved by the scroll listener when scrolling last
                    // stopped.
                    mListView.setSelectionFromTop(mFirstItem, mFirstItemTop);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Empties the list and the adapter when the loader's data is reset.
            mSingerInfos.clear();
            mAdapter.changeList(mSingerInfos);
        }

    }

}
