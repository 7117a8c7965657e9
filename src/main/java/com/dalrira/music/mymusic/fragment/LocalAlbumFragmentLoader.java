/*
 * Shows the local album list inside a parent fragment. A delayed handler message builds the list
 * view and starts a CursorLoader on the album content URI. Each load result becomes a list of
 * AlbumInfo rows and a map from title key to the first row with that key. The letter sidebar jumps
 * the list through that map, and the scroll listener highlights the letter of the top row.
 * mAlbumInfos and indexer are shared with the adapter, the sidebar and the row menu, and
 * startInitView must post GET_ALBUMS before updata can trigger a reload.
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
import com.dalrira.music.mymusic.adapter.AlbumAdapter;
import com.dalrira.music.mymusic.adapter.AlbumInfo;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalAlbumFragmentLoader extends LocalBaseFragment {
    private AlbumAdapter mAdapter;
    private ListView mListView;
    private Activity mActivity;
    /**
     * Maps each distinct album title key to the data position of its first row, with headers not
     * counted. It is cleared and rebuilt on every load, and the adapter holds the same map
     * instance.
     */
    private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
    private LetterView letterView;
    /**
     * Replaced with a new list on each load; the row menu callbacks index into whatever list is
     * current when they run.
     */
    private List<AlbumInfo> mAlbumInfos = new ArrayList<AlbumInfo>();
    private View fragView;
    private String TAG="FragmentLoader";
    private View mWaitingView;
    private LayoutInflater mInflater;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the loader and the delete dialog use it later, from callbacks.
        mActivity = getActivity();
    }
    @Override
    public View onCreateView(
        LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState){
        // Kept for initView, which runs later from the handler rather than during view creation.
        mInflater=layoutInflater;
        fragView = layoutInflater.inflate(R.layout.mmmusic_local_files_layout, parent, false);
        mWaitingView = fragView.findViewById(R.id.waitting_progress);
        // Stays visible until onLoadFinished hides it.
        mWaitingView.setVisibility(View.VISIBLE);
        return fragView;
    }



    /**
     * Runs once, from GET_ALBUMS, before the loader is attached, because onLoadFinished uses
     * mAdapter and mListView.
     */
    void initView(){
         mListView = (ListView)fragView.findViewById(R.id.local_list_view);
         mListView.addFooterView(mInflater.inflate(R.layout.mmmusic_listview_footview, null));
         // The header shifts list positions by getHeaderViewsCount(), so that count is added when
         // jumping and subtracted when reading the top row.
         mListView.addHeaderView(mInflater.inflate(R.layout.mmmusic_listview_header, null));
         letterView = (LetterView) fragView.findViewById(R.id.letterView);    
         RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) letterView.getLayoutParams();
         // Edits the existing LayoutParams in place, moving the sidebar down by the tab shadow
         // height at the next layout pass.
         lp.topMargin+=mActivity.getResources().getDimensionPixelOffset(R.dimen.viewpager_tab_height_shadow);
         letterView.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {
             
             @Override
             public void onLetterChange(int position) {
                 
                 // Sidebar positions 0 to 25 give A to Z and 26 gives "~"; for example, position 2
                 // gives "C".
                 String key = "ABCDEFGHIJKLMNOPQRSTUVWXYZ~".charAt(position)+"";
                 if (key.equals("~")){
                     ((QHBaseFragmentActivity)getActivity()).getFloatLetterView().setText("*");
                 }else{
                     ((QHBaseFragmentActivity)getActivity()).getFloatLetterView().setText(key);
                 }
                 // For example, if indexer holds "C" mapped to 5 and there is one header, the list
                 // selects position 6. A letter with no entry leaves the list where it is.
                 Integer index = indexer.get(key);
                 if (index != null)
                     mListView.setSelection(index + mListView.getHeaderViewsCount());
                 
             }
         });
         
    
         mListView.setOnScrollListener(scrollListener);
         letterView.setOnTouchListener(new View.OnTouchListener() {
             
             @Override
             public boolean onTouch(View view, MotionEvent motionEvent) {
                 // On down, the floating letter appears and the parent pager stops paging, so a
                 // drag along the sidebar does not turn the page; moves keep the floating letter
                 // beside the finger.
                 switch (motionEvent.getAction()){
                     case MotionEvent.ACTION_DOWN:
                         ((QHBaseFragmentActivity)getActivity()).getFloatLetterView().setVisibility(View.VISIBLE);
                         ((QHBaseFragmentActivity)getActivity()).updateLocation(view, motionEvent, 20);
                         ((MyViewPager)getParentContentView().findViewById(R.id.mViewPager)).setCanScroll(false);
                         break;
                     case MotionEvent.ACTION_UP:
                         ((QHBaseFragmentActivity)getActivity()).getFloatLetterView().setVisibility(View.INVISIBLE);
                         // Batch mode keeps paging off until it ends.
                         ((MyViewPager)getParentContentView().findViewById(R.id.mViewPager)).setCanScroll(!mAdapter.isSelectedMode());
                         break;
                     case MotionEvent.ACTION_MOVE:
                         ((QHBaseFragmentActivity)getActivity()).updateLocation(view, motionEvent, 20);
                         break;
                     default:break;
                 }
                 // Returning false lets the sidebar's own touch handling run as well, so letter
                 // change callbacks still fire.
                 return false;
             }
         });
     // The adapter is given the same mAlbumInfos and indexer objects, and later lists arrive
     // through changeList and setIndexer.
     mAdapter = new AlbumAdapter(getActivity(),
            mInflater, mParentFragment, menuClickListener, mHandler, mAlbumInfos,indexer);
     mListView.setAdapter(mAdapter);
     mListView.setFocusable(false);
    }
    

    public View getParentContentView(){
        return ((LocalMainActivity)getParentFragment()).getContentView();
    }
    public AbstractQHBaseSlidingBatchFragment getLocalParentFragment(){
        return (AbstractQHBaseSlidingBatchFragment) getParentFragment();
    }
    @Override
    public void doSelectAll() {
        if(mAdapter!=null)
            mAdapter.onAllSelect();
    }
    @Override
    public void doUnSelectAll() {
        if(mAdapter!=null)
            mAdapter.onAllSelect();
    }
    @Override
    public void doCancel() {
        if(mAdapter!=null)
            mAdapter.leaveSelectMode();
    }
    @Override
    public void onPause() {
        // Leaving the page ends batch selection.
        if(mAdapter!=null)
            mAdapter.leaveSelectMode();
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // Removes this instance's loader from the activity's LoaderManager so no further load
        // callbacks reach this fragment.
        getActivity().getSupportLoaderManager().destroyLoader(mLoadManagerID);
        super.onDestroy();
    }
    /**
     * Loaders live in the activity's LoaderManager, so the ID is taken from this instance instead
     * of a shared constant.
     */
    private int  mLoadManagerID = System.identityHashCode(this);



    private class CursorLoaderCallBack implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Log.i("xxx", "album loadcreate");
            // getAlbumInfos reads these columns by index 0 to 4, so their order must match it.
            String[] projection = {
                    "mAlbumTitleKey", "mAlbumTitle", "mArtist", "mSongCount", "mAlbumArt"
            };
            String where = "mAlbumTitleKey is not null";
            String[] whereArgs = null;
            // Sorting by title key keeps rows with equal keys together, so the first position
            // stored in indexer starts that group.
            String sortOrder = "mAlbumTitleKey";
            Uri mUri = Constants.CONTENT_ALBUM_URI;
            return new CursorLoader(mActivity, mUri, projection, where, whereArgs, sortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            mWaitingView.setVisibility(View.GONE);
            fragView.findViewById(R.id.local_files_content_layout).setVisibility(View.VISIBLE);
            int count = 0;
            if (data != null){
                count = data.getCount();
            }
            // The parent chooses between its empty and filled layouts from this count.
            mParentFragment.switchLayout(count);
            if (count == 0) {
                fragView.findViewById(R.id.local_files_layout).setVisibility(View.GONE);
                if(mAdapter!=null)
                    mAdapter.leaveSelectMode();
            } else {
                fragView.findViewById(R.id.local_files_layout).setVisibility(View.VISIBLE);
                mAlbumInfos = getAlbumInfos(data);
                mAdapter.setIndexer(indexer);
                mAdapter.changeList(mAlbumInfos);
                // Restores the top row and its offset saved by the scroll listener, so a reload
                // keeps the user's place.
                mListView.setSelectionFromTop(mFirstItem, mFirstItemTop);
    
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Passes the emptied list to the adapter so it stops showing rows from the released
            // cursor.
            mAlbumInfos.clear();
            mAdapter.changeList(mAlbumInfos);
        }

    }
    @Override
    public void startInitView() {
        super.startInitView();
        // View setup and the first load are deferred by 100 ms through the handler.
        mHandler.sendEmptyMessageDelayed(GET_ALBUMS,100);
        
    }
    private static final int GET_ALBUMS = 0x01;
    private static final int RELOAD_ALBUMS = 0x02;
    private CursorLoaderCallBack mCursorLoaderCallBack;
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped, since
            // both branches need the activity.
            if (getActivity() == null){
                return;
            }
            switch (msg.what) {
                case GET_ALBUMS:
                    LocalAlbumFragmentLoader.this.initView();
                    mCursorLoaderCallBack = new CursorLoaderCallBack();
                    getActivity().getSupportLoaderManager().initLoader(mLoadManagerID, null, mCursorLoaderCallBack);
                    break;
                case RELOAD_ALBUMS:
                    // Reuses the callback created under GET_ALBUMS; updata only posts this once
                    // that callback exists.
                    getActivity().getSupportLoaderManager().restartLoader(mLoadManagerID, null, mCursorLoaderCallBack);
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnClickListener menuClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
               // The tag holds the row position set on the menu button.
               int pos = (Integer) v.getTag();
               doMenu(getActivity(),v,pos);
        }
    };
    /**
     * Each action callback receives the position given to showMenu and reads the album title from
     * mAlbumInfos at the moment of the click.
     */
    void doMenu(Context mContext,View v,int position){
        ActionDialog  action=new ActionDialog(mContext);
        action.addAction(ActionDialog.Action.PLAY).setCallback(new ActionDialog.ActionCallback() {
            
            @Override
            public void iCMenuItemClick(View v, Object object, int position) {
                // The playing list ID is "album:" plus the title, for example "album:Blue".
                MusicUtils.setPlayingListID("album:"+mAlbumInfos.get(position).getmAlbumTitle());
                LocalUtil.PlayPlaylist(getActivity(),"album"
                        ,mAlbumInfos.get(position).getmAlbumTitle());                
            }
        });
        action.addAction(ActionDialog.Action.DELETE).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int position) {
                // Deletes every song whose mAlbumTitle equals this album's title, passing the
                // title as a selection argument.
                LocalUtil.deleteSongsDialog(mActivity, Constants.CONTENT_MUSIC_URI,
                        " mAlbumTitle = ?", new String[]{
                  mAlbumInfos.get(position).getmAlbumTitle()}, true);
            }
        });
        action.addAction(ActionDialog.Action.ADD).setCallback(new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int position) {
                String title;
                // The position may no longer be valid if a reload has replaced the list, so a
                // failed lookup only logs the error and returns.
                try{
                    title = mAlbumInfos.get(position)
                            .getmAlbumTitle();
                }catch(Exception e){
                    Log.e(TAG,"mAlbumInfos get error");
                    return ;
                }

                Cursor mcursor = new MyDatabaseUtils(getActivity())
                        .getAlbum(title);
                // An album with no songs has nothing to add; the cursor is still closed when it is
                // not null.
                if (mcursor == null || mcursor.getCount() == 0) {
                    if (mcursor != null)
                        mcursor.close();
                    return;
                }
                // Collects the _id of each song; for example, three rows give a three-element
                // array for the playlist dialog.
                long [] list = new long[mcursor.getCount()];
                mcursor.moveToFirst();
                for (int i = 0; i < mcursor.getCount(); i++) {
                    list[i] = mcursor.getLong(mcursor
                            .getColumnIndex("_id"));
                    mcursor.moveToNext();
                }
                mcursor.close();
                LocalUtil.addtoPlaylistDialog(getActivity(),list,new Handler());
            }
        });
        action.showMenu(v,position);
    }
    @Override
    public void updata() {
        // Before GET_ALBUMS has made the callback, the load it starts is already the fresh one.
        if(mCursorLoaderCallBack != null)
            mHandler.sendEmptyMessage(RELOAD_ALBUMS);
    }
    /**
     * Walks the whole cursor, building a new list and recording the first position of each key.
     * For example, keys A, A, B give indexer entries A mapped to 0 and B mapped to 2.
     */
    private List<AlbumInfo> getAlbumInfos(Cursor cursor){
        indexer.clear();
        List<AlbumInfo> mAlbumInfos = new ArrayList<AlbumInfo>();

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            String key = cursor.getString(0);

            AlbumInfo mAlbumInfo = new AlbumInfo();
            mAlbumInfo.setmAlbumTitleKey(key);
            mAlbumInfo.setmAlbumTitle(cursor.getString(1));
            mAlbumInfo.setmArtist(cursor.getString(2));
            mAlbumInfo.setmSongCount(cursor.getString(3));
            mAlbumInfo.setmAlbumArt(cursor.getString(4));

            mAlbumInfos.add(mAlbumInfo);

            if (indexer.get(key) == null) {
                indexer.put(key, cursor.getPosition());

            }

        }
        return mAlbumInfos;
    }
    /**
     * Both values come from the last idle scroll state. Positions include headers, matching what
     * setSelectionFromTop expects.
     */
    int mFirstItem = 0;
    int mFirstItemTop = 0;
    private AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState==SCROLL_STATE_IDLE){
                mFirstItem=view.getFirstVisiblePosition();
                // The list has no child views while it is empty, so the offset is left unchanged.
                if(view.getChildAt(0)!=null)
                mFirstItemTop=view.getChildAt(0).getTop();
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // firstVisibleItem counts the header, so the header count is subtracted and the result
            // clamped at 0. For example, with one header and firstVisibleItem 0, the first album's
            // key is used.
            if (mAlbumInfos.size() > 0)
                letterView.setSelectedIndex("ABCDEFGHIJKLMNOPQRSTUVWXYZ~".indexOf(mAlbumInfos.get(Math.max(firstVisibleItem - mListView.getHeaderViewsCount(), 0))
                        .getmAlbumTitleKey()));
            
        }
    };
	

}
