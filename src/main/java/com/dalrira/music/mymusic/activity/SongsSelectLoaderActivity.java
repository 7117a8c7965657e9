/*
 * Lets the user pick songs from the local music library, listed alphabetically by title key, and
 * runs batch actions such as adding them to the playlist whose id arrives as the intent extra
 * "id". onCreate sets up the title bar and, 200 ms later through mHandler, initViews builds the
 * list and adapter and starts a CursorLoader. onLoadFinished turns the cursor into SongInfo
 * objects and fills indexer, the first list position for each title key. The LetterView side bar
 * and the list scroll listener both use that map to keep the list and the highlighted letter in
 * step. A floating letter bubble is added straight to the WindowManager and must be removed on
 * pause, stop or finish.
 */
package com.dalrira.music.mymusic.activity;

import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.music.R;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.baseclass.AbstractBaseSlidingActivity;
import com.dalrira.music.mymusic.adapter.SongInfo;
import com.dalrira.music.mymusic.adapter.SongSelectAdapter;
import com.dalrira.music.mymusic.fragment.LetterView;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class SongsSelectLoaderActivity extends AbstractBaseSlidingActivity implements View.OnClickListener {

    /**
     * Last song count passed to switchLayout; -1 means no load has finished yet, so the first
     * result always counts as a change.
     */
    private int mSongCount = -1;

    /**
     * Maps a title key, one entry per letter group, to the cursor position of its first song;
     * filled by getSongInfos and shared with the adapter.
     */
    private HashMap<String, Integer> indexer = new HashMap<String, Integer>();

    private LetterView letterView;

    private TextView overLay;

    private List<SongInfo> mSongInfos = new ArrayList<SongInfo>();

    private final HashSet<Integer> mSelecttedSet = new HashSet<Integer>();

    /**
     * Playlist id from the intent extra "id", handed to the adapter in initViews.
     */
    private String playlistid = "";

    /**
     * Message 1 must run before message 2: it builds the views and creates mCursorLoaderCallBack,
     * which restartLoader needs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initViews();
                    mCursorLoaderCallBack = new CursorLoaderCallBack();
                    // initLoader reuses an existing loader with this id, or creates one through
                    // CursorLoaderCallBack.onCreateLoader.
                    mActivity.getSupportLoaderManager().initLoader(mLoadManagerID, null,
                            mCursorLoaderCallBack);
                    break;
                case 2:
                    // Re-runs the same query; onLoadFinished then rebuilds the song list.
                    mActivity.getSupportLoaderManager().restartLoader(mLoadManagerID, null,
                            mCursorLoaderCallBack);
                    break;
            }
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    private LetterView.OnLetterChangeListener letterChangeListener = new LetterView.OnLetterChangeListener() {
        @Override
        public void onLetterChange(int selectedIndex) {
            // selectedIndex is a position in this 27-character string, so the side bar is expected
            // to have its letters in this order.
            String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ~";
            String letter = "" + letters.charAt(selectedIndex);
            if (letter.equals("~")) {
                // The "~" group is shown as "*" in the bubble, but the lookup below still uses
                // "~".
                getFloatLetterView().setText("*");
            } else {
                getFloatLetterView().setText(letter);
            }
            // No entry means no song starts with this key, and the list stays where it is.
            Integer index = indexer.get(letter);
            if (index != null) {
                // Header rows come before song rows. With "C" mapped to 5 and one header view, the
                // list jumps to row 6.
                mListView.setSelection(index + mListView.getHeaderViewsCount());
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Maps the top visible row back to a song: subtract the header count and clamp at 0 so
            // the header row counts as song 0. A key missing from the letter string gives indexOf
            // -1.
            if (mSongInfos.size() > 0) {
                int index = "ABCDEFGHIJKLMNOPQRSTUVWXYZ~"
                        .indexOf(mSongInfos.get(Math.max(firstVisibleItem - mListView.getHeaderViewsCount(), 0)).getmTitleKey());
                letterView.setSelectedIndex(index);
            }
        }
    };

    /**
     * Puts the bubble left of the side bar with a 20 dp gap, its bottom edge at the finger. On a
     * 1080 px screen with a 60 px bar and a 210 px bubble, 20 dp being 60 px, x = 1080 - 60 - 210
     * - 60 = 750. params must already exist, so the bubble has to be created first.
     */
    private void updateLocation(View mView, MotionEvent event) {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        params.x = display.getWidth() - mView.getWidth() - params.width - ScreenUtils.dip2px(this, 20);
        params.y = (int) (event.getRawY() - params.height);
        mActivity.getWindowManager().updateViewLayout(getFloatLetterView(), params);
    }

    private WindowManager.LayoutParams params;
    private int mLoadManagerID;
    private TextView mTitleBarCountView;
    private TextView mSelectAllView;
    private ListView mListView;
    private View mWaitingView;
    private View mContentView;
    private Cursor cursor;
    private ViewGroup mBottomBarLayout;
    private FragmentActivity mActivity;
    private LayoutInflater mInflater;
    private CursorLoaderCallBack mCursorLoaderCallBack;
    private ViewGroup mTabBarHead;
    private View mEmptyLayout;
    private View mSongLayout;
    private SongSelectAdapter mAdapter;
    private View select_title;
    private View select_bottom_a;
    private TextView select_text;
    private ImageView select_all;
    private View select_add_to;
    private View select_delete;
    private View select_share;
    private View bottom_layout;
    private ImageView eixt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Loader id tied to this instance; onDestroy destroys the loader with the same id.
        mLoadManagerID = System.identityHashCode(this);
        LocalSettings.setNavigationBarColor(this,0xfffafafa);
        LocalSettings.setNavigationBarIconDark(this,true);

        // With a status bar drawn over the content, the header grows by the status bar height and
        // is padded down by the same amount so the title stays below it. mContentView must already
        // have been set by setContentRootView at this point.
        if (bHasTopStatus) {
            int statusHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
            LinearLayout tab_bar_head = (LinearLayout) mContentView.findViewById(R.id.tab_bar_head);
            ViewGroup.LayoutParams mLayoutParams = tab_bar_head.getLayoutParams();
            mLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.activity_top_title_height)
                    + statusHeight;
            tab_bar_head.setPadding(0, statusHeight, 0, 0);
        }

        // Stops the base class's root pager from swiping while this screen is in selection mode.
        getRootPager().setCanScroll(false);

        TextView mActionBarTitle = (TextView) mContentView.findViewById(R.id.top_titlebar_text);
        mActionBarTitle.setText(R.string.local_music);

        mTabBarHead = (ViewGroup) mContentView.findViewById(R.id.tab_bar_head);
        mEmptyLayout = mContentView.findViewById(R.id.empty_layout);
        mSongLayout = mContentView.findViewById(R.id.local_files_content_layout);
        mBottomBarLayout = (ViewGroup) mContentView.findViewById(R.id.bottom_bar_action_layout);
        mContentView.findViewById(R.id.scan_button).setVisibility(View.GONE);

        mWaitingView = mContentView.findViewById(R.id.waitting_progress);
        // The spinner stays visible until onLoadFinished hides it.
        mWaitingView.setVisibility(View.VISIBLE);

        mContentView.findViewById(R.id.tab_bar_head_normal).setVisibility(View.GONE);
        // Opens with the batch title bar instead of the normal one.
        mContentView.findViewById(R.id.tab_bar_head_batch).setVisibility(View.VISIBLE);

        playlistid = getIntent().getStringExtra("id");

        // Views and the loader are set up only once message 1 is handled; mInflater, set on the
        // next line, is in place by then.
        mHandler.sendEmptyMessageDelayed(1, 200);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    private void initViews() {

        mContentView.findViewById(R.id.tab_bar_head_back).setOnClickListener(this);
        letterView = (LetterView) mContentView.findViewById(R.id.letterView);

        mListView = (ListView) mContentView.findViewById(R.id.local_list_view);
        // A header and a footer are added before any adapter is set, so list positions are offset
        // by getHeaderViewsCount wherever songs are looked up.
        mListView.addFooterView(mInflater.inflate(R.layout.mmmusic_listview_footview, null));
        mListView.addHeaderView(mInflater.inflate(R.layout.mmmusic_listview_header, null));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) letterView.getLayoutParams();
        // Moves the side bar down by the tab shadow height.
        lp.topMargin = lp.topMargin
                + mActivity.getResources().getDimensionPixelOffset(R.dimen.viewpager_tab_height_shadow);
        letterView.setOnLetterChangeListener(letterChangeListener);
        mListView.setOnScrollListener(scrollListener);
        // Shows the letter bubble on touch down, follows the finger on move and hides it on up. It
        // returns false so LetterView still handles the touch and fires onLetterChange.
        letterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getFloatLetterView creates params on first use, before updateLocation
                        // reads them.
                        getFloatLetterView().setVisibility(View.VISIBLE);
                        updateLocation(v, event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateLocation(v, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        getFloatLetterView().setVisibility(View.INVISIBLE);
                        break;
                }
                return false;
            }
        });

        // The adapter gets the live list and indexer objects plus the handler. onLoadFinished
        // later hands it the rebuilt list through changeList and resets the indexer.
        mAdapter = new SongSelectAdapter(mActivity, mInflater, this,
                menuClickListener, mHandler, mSongInfos, indexer);

        mAdapter.setPlaylistID(playlistid);
        batchMode = false;
    }

    /**
     * Creates and attaches the bubble window on first use; it must be recreated after pause, stop
     * or doFinish set overLay back to null.
     */
    private TextView getFloatLetterView() {
        if (overLay == null) {
            inittoast();
        }
        return overLay;
    }

    /**
     * Builds a 70 x 70 dp application window for the bubble. It does not take focus, and with
     * FLAG_NOT_TOUCH_MODAL touches outside it still reach the activity.
     */
    void inittoast() {
        overLay = (TextView) mActivity
                .getLayoutInflater().inflate(R.layout.mmmusic_local_letter_toast, null);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = ScreenUtils.dip2px(mActivity, 70);
        params.height = ScreenUtils.dip2px(mActivity, 70);
        params.alpha = 1.0f;
        // Under a right-to-left locale, gravity anchors x to the end edge, so the x from
        // updateLocation is measured from that side.
        if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL){
            params.gravity = Gravity.TOP|Gravity.END;
        }else {
            params.gravity = Gravity.TOP|Gravity.START;
        }
        params.x = 0;
        params.y = 0;
        // If addView fails, the error is only logged and overLay stays set to a view that was
        // never attached.
        try {
            mActivity.getWindowManager().addView(overLay,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.i("fwq","SongsSelectLoaderActivity onPause: overLay="+overLay);
        // The bubble lives in the window manager outside the activity's own layout, so it is
        // removed here by hand and overLay cleared so the next use builds it again.
        if (null != overLay) {
            mActivity.getWindowManager().removeView(overLay);
            overLay = null;
        }

        // Leaving the foreground always ends this screen.
        finish();
    }

    @Override
    protected void onStop() {

        // Same removal as in onPause; the null check keeps a bubble from being removed twice.
        if (null != overLay) {
            mActivity.getWindowManager().removeView(overLay);
            overLay = null;
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the loader created under this instance's id.
        mActivity.getSupportLoaderManager().destroyLoader(mLoadManagerID);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tab_bar_head_back:
            case R.id.tab_bar_head_batch_cancel: {
                doFinishAnimation();
            }
                break;

            case R.id.bottombar_action1:
            case R.id.bottombar_action2:
            case R.id.bottombar_action3: {
                // showBottomAction stored this slot's ActionCallback as a tag keyed by the
                // button's own id.
                Object obj = v.getTag(v.getId());
                if (obj != null && obj instanceof ActionDialog.ActionCallback) {
                    boolean finish = false;
                    // The selection is read before the callback runs, so a callback that changes
                    // the selection does not affect whether the screen then closes.
                    if (mAdapter != null && !mAdapter.isSelectedEmpty()) {
                        finish = true;
                    }
                    ((ActionDialog.ActionCallback) obj).iCMenuItemClick(v, null, v.getId());

                    // After an action with a non-empty selection, the screen closes and shows the
                    // added-to-playlist toast.
                    if (finish) {
                        doFinishAnimation();
                        ToastUtil.toast(mActivity,mActivity.getString(R.string.toast_add_play_list_success),Toast.LENGTH_LONG);
                    }
                }
            }
                break;

            case R.id.tab_bar_head_batch_all: {
                // Only acts in batch mode while the select-all label is showing. Activated means
                // "select all" is on offer; each tap flips the label and state, and onAllSelect is
                // called either way.
                if (batchMode && mSelectAllView != null && mSelectAllView.getVisibility() == View.VISIBLE) {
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
            }
                break;
            case R.id.random_play: {
                mHandler.sendEmptyMessageAtTime(3, 600);
            }

            default: {
            }
                break;
        }
    }

    @Override
    public int getContentRootLayout() {
        // Layout the base class inflates for this screen; its root comes back through
        // setContentRootView.
        return R.layout.mmmusic_local_songs_select_layout;
    }

    @Override
    public void setContentRootView(View view) {
        this.mContentView = view;
    }

    private class CursorLoaderCallBack implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Column order matters, because getSongInfos reads columns 0 to 7 by index. Rows with
            // no title key are excluded, the shared local-music filter is added, and rows are
            // sorted by title key so each letter group forms one run.
            return new CursorLoader(mActivity, Constants.CONTENT_MUSIC_URI,
                    new String[]{
                            "mTitleKey",
                            "_id",
                            "mTitle",
                            "mArtist",
                            "mAlbumTitle",
                            "mFileSize",
                            "mFilePath",
                            "mAddedDate",
                            "mMineType"},
                    "mTitleKey is not null AND "+DatabaseUtils.getLocalMusicQuerySelection(),null,
                    "mTitleKey");
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            mWaitingView.setVisibility(View.GONE);
            // A null cursor counts as an empty result.
            final int count = cursor != null ? cursor.getCount() : 0;
            SongsSelectLoaderActivity.this.cursor = cursor;
            switchLayout(count);
            // Songs are read only when there is at least one row, because getSongInfos reads the
            // first row without checking it.
            if (count > 0) {
                mSongLayout.setVisibility(View.VISIBLE);

                if (null != SongsSelectLoaderActivity.this.cursor) {
                    // Replaces the list field with a new list object; the adapter sees it only
                    // through changeList.
                    mSongInfos = getSongInfos(SongsSelectLoaderActivity.this.cursor);
                }
                if (mAdapter != null) {
                    mAdapter.setIndexer(indexer);
                    if (mSongInfos != null && mAdapter != null)
                        mAdapter.changeList(mSongInfos);
                    mListView.setAdapter(mAdapter);
                    // Turns on the adapter's selection mode for the newly shown list.
                    mAdapter.enterSelectMode(false);
                }
            } else {
                // With no songs, the normal title bar returns, the pager may swipe again and the
                // adapter leaves selection mode.
                mContentView.findViewById(R.id.tab_bar_head_normal).setVisibility(View.VISIBLE);
                mContentView.findViewById(R.id.tab_bar_head_batch).setVisibility(View.GONE);
                getRootPager().setCanScroll(true);
                if (mAdapter != null) {
                    mAdapter.leaveSelectMode();
                }
            }
        }
    }

    /**
     * Reads one SongInfo per row, in cursor order, so a song's list index equals its cursor
     * position. Only the first position of each key goes into indexer: keys A, A, B give A to 0
     * and B to 2. The cursor must have at least one row.
     */
    private List<SongInfo> getSongInfos(Cursor cursor) {
        List<SongInfo> songInfos = new ArrayList<SongInfo>();
        cursor.moveToFirst();
        do {
            String titleKey = cursor.getString(0);
            SongInfo songInfo = new SongInfo();
            songInfo.setmTitleKey(titleKey);
            songInfo.setmMid(cursor.getString(1));
            songInfo.setmTitle(cursor.getString(2));
            songInfo.setmArtist(cursor.getString(3));
            songInfo.setmAlbumTitle(cursor.getString(4));
            songInfo.setmFileSize(cursor.getString(5));
            songInfo.setmFilePath(cursor.getString(6));
            songInfo.setmAddedDate(cursor.getString(7));
            songInfos.add(songInfo);
            if (indexer.get(titleKey) == null)
                indexer.put(titleKey, cursor.getPosition());
        } while (cursor.moveToNext());
        return songInfos;
    }

    private boolean batchMode;

    /**
     * Removes the bubble, then finishes with no exit transition animation.
     */
    @Override
    public void doFinish() {
        Log.i("fwq","SongsSelectLoaderActivity doFinish: overLay="+overLay);
        if(null != overLay) {
            mActivity.getWindowManager().removeView(overLay);
            overLay = null;
        }

        finish();
        overridePendingTransition(0 ,0);
    }

    /**
     * Hiding collapses the bar and all three slots. Showing needs one to three actions and throws
     * otherwise; slot n takes action n-1.
     */
    private void showBottomAction(boolean show, boolean anim, ArrayList<ActionDialog.Action> actionList) {
        if (!show) {
            mBottomBarLayout.setVisibility(View.GONE);
            mBottomBarLayout.findViewById(R.id.bottombar_action_root1).setVisibility(View.GONE);
            mBottomBarLayout.findViewById(R.id.bottombar_action_root2).setVisibility(View.GONE);
            mBottomBarLayout.findViewById(R.id.bottombar_action_root3).setVisibility(View.GONE);
            if (anim) {
                mBottomBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom));
            }
        } else {
            if (actionList == null || actionList.size() == 0 || actionList.size() > 3)
                throw new RuntimeException("doBatchMode actionList invalid!");

            View action = null;
            View root = null;
            ImageView icon = null;
            TextView text = null;
            // Cases fall through so that every slot up to the action count is filled
            switch (actionList.size()) {
                case 3:
                    root = mBottomBarLayout.findViewById(R.id.bottombar_action_root3);
                    root.setVisibility(View.VISIBLE);
                    action = mBottomBarLayout.findViewById(R.id.bottombar_action3);
                    action.setVisibility(View.VISIBLE);
                    action.setTag(R.id.bottombar_action3, actionList.get(2).mCallback);
                    action.setOnClickListener(this);
                    icon = (ImageView) action.findViewById(R.id.bottombar_action3_icon);
                    icon.setImageResource(actionList.get(2).mDrawableID);
                    text = (TextView) action.findViewById(R.id.bottombar_action3_text);
                    text.setText(actionList.get(2).mStringID);
                case 2:
                    root = mBottomBarLayout.findViewById(R.id.bottombar_action_root2);
                    root.setVisibility(View.VISIBLE);
                    action = mBottomBarLayout.findViewById(R.id.bottombar_action2);
                    action.setVisibility(View.VISIBLE);
                    action.setTag(R.id.bottombar_action2, actionList.get(1).mCallback);
                    action.setOnClickListener(this);
                    icon = (ImageView) action.findViewById(R.id.bottombar_action2_icon);
                    icon.setImageResource(actionList.get(1).mDrawableID);
                    text = (TextView) action.findViewById(R.id.bottombar_action2_text);
                    text.setText(actionList.get(1).mStringID);
                case 1:
                    root = mBottomBarLayout.findViewById(R.id.bottombar_action_root1);
                    root.setVisibility(View.VISIBLE);
                    action = mBottomBarLayout.findViewById(R.id.bottombar_action1);
                    action.setVisibility(View.VISIBLE);
                    action.setTag(R.id.bottombar_action1, actionList.get(0).mCallback);
                    action.setOnClickListener(this);
                    icon = (ImageView) action.findViewById(R.id.bottombar_action1_icon);
                    icon.setImageResource(actionList.get(0).mDrawableID);
                    text = (TextView) action.findViewById(R.id.bottombar_action1_text);
                    text.setText(actionList.get(0).mStringID);
                    break;
            }
            mBottomBarLayout.setVisibility(View.VISIBLE);
            if (anim) {
                mBottomBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom));
            }
        }
    }

    /**
     * Swaps the normal and batch title bars, with optional fades. Entering batch mode picks up the
     * count label and select-all button again and starts them as if one item were selected.
     */
    private void switchTitleBar(boolean batchMode, boolean anim) {
        View normalView = mContentView.findViewById(R.id.tab_bar_head_normal);
        View batchView = mContentView.findViewById(R.id.tab_bar_head_batch);
        if (batchMode) {
            normalView.setVisibility(View.GONE);
            if (anim) {
                normalView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
            }
            batchView.setVisibility(View.VISIBLE);
            if (anim) {
                batchView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
            }
            mTitleBarCountView = (TextView) batchView.findViewById(R.id.top_titlebar_text);
            batchView.findViewById(R.id.tab_bar_head_batch_cancel).setOnClickListener(this);
            mSelectAllView = (TextView) batchView.findViewById(R.id.tab_bar_head_batch_all);
            // Activated means the button offers "select all"; updateTitleBottomBar switches it to
            // "clear all" once every song is selected.
            mSelectAllView.setActivated(true);
            mSelectAllView.setOnClickListener(this);
            updateTitleBottomBar(1);
        } else {
            normalView.setVisibility(View.VISIBLE);
            if (anim) {
                normalView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
            }
            batchView.setVisibility(View.GONE);
            if (anim) {
                batchView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
            }
        }
    }

    private void setPageScrollable(boolean scrollable) {
        if (getRootPager() != null) {
            getRootPager().setCanScroll(scrollable);
        }
    }

    /**
     * Does nothing if the mode is unchanged, so repeated calls do not replay animations or rebind
     * the bottom bar. Swiping the pager is off for as long as batch mode lasts.
     */
    public void doBatchMode(boolean batch, boolean anim, ArrayList<ActionDialog.Action> actionList) {
        if (batchMode != batch) {
            batchMode = batch;
            setPageScrollable(!batch);
            switchTitleBar(batch, anim);
            showBottomAction(batch, anim, actionList);
        }
    }

    /**
     * Only views that are visible are updated. The select-all label turns to "clear all" when
     * selectedCount equals mSongCount, the last loaded total, and the bottom bar is disabled at
     * zero.
     */
    public void updateTitleBottomBar(int selectedCount) {

        if (mTitleBarCountView != null && mTitleBarCountView.getVisibility() == View.VISIBLE) {
            mTitleBarCountView.setText(String.format(mActivity.getString(R.string.selected_item), selectedCount));
        }

        if (mSelectAllView != null && mSelectAllView.getVisibility() == View.VISIBLE) {
            if (selectedCount == mSongCount) {
                mSelectAllView.setText(R.string.actionbar_batch_clearall);
                mSelectAllView.setActivated(false);
            } else {
                mSelectAllView.setText(R.string.actionbar_batch_selectall);
                mSelectAllView.setActivated(true);
            }
        }

        if (mBottomBarLayout != null && mBottomBarLayout.getVisibility() == View.VISIBLE) {
            if (selectedCount == 0) {
                mBottomBarLayout.setEnabled(false);
            } else {
                if (!mBottomBarLayout.isEnabled()) {
                    mBottomBarLayout.setEnabled(true);
                }
            }
        }
    }

    /**
     * Swaps the empty and song layouts only when the count changes. Because mSongCount starts at
     * -1, the first load always applies, even a count of 0; a later load with the same count
     * leaves both layouts as they are.
     */
    public void switchLayout(int count) {

        boolean changed = false;

        if (mSongCount != count) {
            changed = true;
        } else {
            changed = false;
        }
        mSongCount = count;

        if (changed && mEmptyLayout != null) {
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
