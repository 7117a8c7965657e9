/*
 * Shows a list of songs as rows and lets the user either play a song or select several for a batch
 * delete, share or add-to-playlist. Each row shows the title and artist. The current track is
 * tinted when this adapter's playlist is the one playing, and the first row of each title-key
 * group shows a letter. mSelecttedSet holds selected row positions and isSelectedMode decides
 * whether rows show a checkbox or a menu icon. A normal click posts message what=4 with the
 * position to the supplied handler. A long click enters selection mode and registers three
 * bottom-bar actions with the parent activity. changeList must be called to refresh which track
 * and list count as playing.
 */
package com.dalrira.music.mymusic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.widget.QkCheckBox;
import com.dalrira.music.R;
import com.dalrira.music.common.view.RoundedImageView;
import com.dalrira.music.common.view.dialog.ActionDialog.Action;
import com.dalrira.music.common.view.dialog.ActionDialog.ActionCallback;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.view.dialog.QKAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SongsAdapter extends BaseAdapter implements OnLongClickListener,
        OnClickListener {
    private static final String TAG = LogHelper.__FILE__();

    private LayoutInflater inflater;
    private List< SongInfo > mMusicsList;

    private String mPlaylistID;
    /**
     * True when the playing list id equals mPlaylistID or is empty; it is only recomputed in
     * changeList, so it stays false until the first changeList call.
     */
    private boolean isplayingListID = false;
    /**
     * Text form of the current audio id, compared with each song's getmMid() string; it starts
     * empty and is only set in changeList.
     */
    private String currentAudioId = "";

    private Activity mContext;
    private boolean isSelectedMode;

    /**
     * Holds row positions into mMusicsList, not audio ids, so it only stays meaningful while the
     * same list is shown.
     */
    private HashSet< Integer > mSelecttedSet = new HashSet< Integer >();
    /**
     * Maps a title key to the single row position whose letter header is shown for that key.
     */
    private HashMap< String, Integer > indexer = new HashMap< String, Integer >();

    private Handler mHandler;
    /**
     * Obtained from LocalMainActivity.getInstance() when the adapter is created; it receives
     * title-bar counts, layout switches and batch-mode toggles.
     */
    private LocalMainActivity mParentFragment = LocalMainActivity.getInstance();
    private OnClickListener menuOnClickListener;

    /**
     * The list and indexer are stored by reference, so later changes made by the caller to those
     * collections show up here.
     */
    public SongsAdapter( Activity context, LayoutInflater inflater,
            LocalMainActivity fragments, OnClickListener menuOnClickListener,
            Handler handler, List< SongInfo > musicslist,
            HashMap< String, Integer > indexerList ) {
        mContext = context;
        mHandler = handler;
        this.menuOnClickListener = menuOnClickListener;

        this.inflater = inflater;
        this.mMusicsList = musicslist;
        this.indexer = indexerList;
    }

    public void setPlayListID( String audiosListID ) {
        mPlaylistID = audiosListID;
    }

    public String getPlayListID() {
        return mPlaylistID;
    }

    public void setIndexer( HashMap< String, Integer > indexer ) {
        this.indexer = indexer;
    }

    public void changeList( List< SongInfo > musicslist ) {
        // A new list clears the selection set, because its positions refer to the old list.
        if ( musicslist != this.mMusicsList ) {
            mSelecttedSet.clear();
            if ( isSelectedMode ) {
                mParentFragment.updateTitleBottomBar( mSelecttedSet.size() );
            }
        }
        this.mMusicsList = musicslist;
        // If nothing is playing yet (empty id), this adapter's playlist is recorded as the playing
        // list and treated as playing; for example, playing "" with mPlaylistID "5" sets it to "5"
        // and isplayingListID to true.
        String playingListID = MusicUtils.getPlayingListID();
        // Appending "" turns the numeric id into a string so it can be compared with getmMid() in
        // getView.
        currentAudioId = MusicUtils.getCurrentAudioId() + "";
        Log.d( TAG, "currentAudioId " + currentAudioId );
        if ( playingListID.equals( "" ) ) {
            MusicUtils.setPlayingListID( mPlaylistID );
        }
        if ( playingListID.equals( mPlaylistID ) || playingListID.equals( "" ) ) {
            isplayingListID = true;
        } else {
            isplayingListID = false;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMusicsList.size();
    }

    @Override
    public Object getItem( int position ) {
        return mMusicsList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // The row position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @ SuppressLint( "NewApi" )
    public View newView() {

        View v;
        SongsAdapter.ViewHolder vh;

        // Inflated without a parent, so the layout params of the item's root come from the parent
        // list at attach time.
        v = inflater.inflate( R.layout.mmmusic_local_songs_list_item, null );
        vh = new SongsAdapter.ViewHolder();

        RelativeLayout itemView = ( RelativeLayout ) v
                .findViewById( R.id.tab_songs_item );
        vh.itemLayout = itemView;

        vh.mCheckBox = ( QkCheckBox ) v.findViewById( R.id.actionMode_checkbox );
        vh.title = ( TextView ) v.findViewById( R.id.title );
        vh.num = ( TextView ) v.findViewById( R.id.num );
        vh.zimu = ( TextView ) v.findViewById( R.id.zimu );
        vh.menuView = ( ImageView ) v.findViewById( R.id.display_menu_image );

        // Row clicks come back to this adapter, while the menu icon goes to the external listener,
        // which can read the row position from the tag set in getItemView.
        vh.itemLayout.setOnClickListener( this );
        vh.itemLayout.setOnLongClickListener( this );
        vh.menuView.setOnClickListener( menuOnClickListener );

        v.setTag( vh );
        return v;
    }

    @ Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        if ( convertView == null ) {
            convertView = newView();
        }

        SongInfo songInfo = ( SongInfo ) getItem( position );

        // A recycled view already carries its ViewHolder tag from newView, so no lookups repeat
        // here.
        ViewHolder itemView = ( ViewHolder ) convertView.getTag();

        itemView.title.setText( songInfo.mTitle );
        itemView.num.setText( songInfo.mArtist );

        getItemView( itemView, position );

        // The highlight needs both conditions: the playing list must be this one and the song's id
        // must equal currentAudioId.
        if ( isplayingListID && currentAudioId.equals( songInfo.getmMid() ) ) {
            itemView.num.setTextColor( mContext.getResources().getColor(
                    R.color.titlebar_batch_text_color ) );
            itemView.title.setTextColor( mContext.getResources().getColor(
                    R.color.titlebar_batch_text_color ) );
        } else {
            itemView.num.setTextColor( mContext.getResources().getColor(
                    R.color.mmmusic_base_os_lowlight_text ) );
            itemView.title.setTextColor( mContext.getResources().getColor(
                    R.color.titlebar_text_color ) );
        }

        // The letter is shown only on the row the indexer names for this key; for a key "~abc"
        // mapped to this position the header reads "*" instead of "~".
        if ( indexer.get( songInfo.mTitleKey ) != null ) {
            int pos = indexer.get( songInfo.mTitleKey );

            if ( pos == position ) {
                itemView.zimu.setVisibility( View.VISIBLE );
                String text = songInfo.mTitleKey.substring( 0, 1 );
                if ( text.equals( "~" ) ) {
                    text = "*";
                }
                itemView.zimu.setText( text );
            } else {
                itemView.zimu.setVisibility( View.GONE );
            }

        }

        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView path;
        TextView num;
        TextView zimu;
        RoundedImageView icon;
        RelativeLayout itemLayout;
        ImageView menuView;
        QkCheckBox mCheckBox;
    }

    /** 根据选择模式设置Item的View状态 */
    public void getItemView( ViewHolder vh, int position ) {

        // These tags carry the row position that onClick, onLongClick and the menu listener read
        // back.
        vh.itemLayout.setTag( position );
        vh.menuView.setTag( position );

        if ( isSelectedMode() ) {

            vh.mCheckBox.setVisibility( View.VISIBLE );
            vh.menuView.setVisibility( View.GONE );

            // The checkbox state is restored from the set on every bind, because recycled views
            // keep the state of whatever row they showed before.
            if ( mSelecttedSet.contains( position ) ) {
                vh.mCheckBox.setCheckedImmediately( true );
            } else {
                vh.mCheckBox.setCheckedImmediately( false );
            }

        } else {
            vh.menuView.setVisibility( View.VISIBLE );
            vh.mCheckBox.setVisibility( View.GONE );
        }
    }

    public boolean isSelectedMode() {
        return isSelectedMode;
    }

    /**
     * 设置批处理选择模式
     * 
     * @param isSelectedMode
     */
    public void setSelectedMode( boolean isSelectedMode ) {

        // Returning early avoids a redundant redraw when the mode does not change.
        if ( this.isSelectedMode == isSelectedMode ) {
            return;
        }

        this.isSelectedMode = isSelectedMode;

        this.notifyDataSetChanged();
    }

    /** 项目的点击事件处理. 有两种情况可供选择:选择或播放歌曲 */
    @Override
    public void onClick( View view ) {

        Log.d( TAG, "Play List Item Clicked to play." );

        int groupPosition = ( Integer ) view.getTag();

        // In normal mode, with the music service bound, this playlist is marked as the playing
        // list before the item click is forwarded.
        if ( !isSelectedMode && null != MusicUtils.sService ) {
            MusicUtils.setPlayingListID( mPlaylistID );
        }

        onItemClick( view, groupPosition );
    }

    /** 项目的长点击事件处理 */
    @Override
    public boolean onLongClick( View view ) {

        int groupPosition = ( Integer ) view.getTag();

        if ( isSelectedMode ) {
            onItemClick( view, groupPosition );
        } else {

            // Passes the song count to the parent so it can switch to its batch layout.
            mParentFragment.switchLayout( getCount() );

            /** set the first check */
            QkCheckBox mCheckBox = ( QkCheckBox ) view
                    .findViewById( R.id.actionMode_checkbox );
            mCheckBox.setCheckedImmediately( true );

            mSelecttedSet.add( groupPosition );
            // enter the batch mode.

            ArrayList< Action > actionList = new ArrayList< Action >( 3 );

            /** delete */
            Action mDeleteAction = Action.BOTTOM_DELETE;
            mDeleteAction.mCallback = new ActionCallback() {
                /**
                 * 点击事件回调方法
                 * 
                 * @param v
                 *        触发点击的视图
                 * @param object
                 *        跟该操作相关联的数据对象，例如：歌曲对象等
                 * @param position
                 *        触发点击的视图在父容器适配器中的Position
                 */
                @ Override
                public void iCMenuItemClick( View v, Object object, int position ) {

                    // With nothing selected, a toast is shown and none of the three actions runs.
                    if ( mSelecttedSet.isEmpty()
                            || mSelecttedSet.size() == 0 ) {
                        PlaybackUtils.showTextToast( mContext, mContext
                                .getString( R.string.selected_empty ) );
                        return;
                    }

                    long[] list = getSelectAudioID();
                    // The callback given to the dialog leaves selection mode, clears the set and
                    // refreshes the rows.
                    LocalUtil.deleteSongsDialog( mContext, list, new Handler(),
                            true, new QKAlertDialog.Builder.Callback() {

                                @ Override
                                public void onCallback() {
                                    leaveSelectMode();
                                    mSelecttedSet.clear(); 
                                    SongsAdapter.this.notifyDataSetChanged();
                                }
                            } );

                }
            };
            actionList.add( mDeleteAction );

            /** share */
            Action mShareAction = Action.BOTTOM_SHARE;
            mShareAction.mCallback = new ActionCallback() {

                public void iCMenuItemClick( View v, Object object, int position ) {

                    if ( mSelecttedSet.isEmpty()
                            || mSelecttedSet.size() == 0 ) {
                        PlaybackUtils.showTextToast( mContext, mContext
                                .getString( R.string.selected_empty ) );
                        return;
                    }
                    long[] list = getSelectAudioID();
                    // Sharing hands the ids to MusicUtils and then exits selection mode straight
                    // away.
                    MusicUtils.shareTracks( mContext, list );
                    leaveSelectMode();
                    mSelecttedSet.clear();
                }

            };
            actionList.add( mShareAction );

            /** add */
            Action mAddAction = Action.BOTTOM_ADD;
            mAddAction.mCallback = new ActionCallback() {

                @ Override
                public void iCMenuItemClick( View v, Object object, int position ) {

                    if ( mSelecttedSet.isEmpty()
                            || mSelecttedSet.size() == 0 ) {
                        PlaybackUtils.showTextToast( mContext, mContext
                                .getString( R.string.selected_empty ) );
                        return;
                    }

                    long[] list = getSelectAudioID();
                    // Selection mode is left right after the playlist dialog is started.
                    LocalUtil
                            .addtoPlaylistDialog( mContext, list, new Handler() );
                    leaveSelectMode();
                    mSelecttedSet.clear();

                }
            };
            actionList.add( mAddAction );

            // The parent shows the bottom bar with delete, share and add, and its title shows a
            // count of 1 for the first checked row.
            mParentFragment.doBatchMode( true, true, actionList );

            mParentFragment.updateTitleBottomBar( mSelecttedSet.size() );

            // Turning the mode on calls notifyDataSetChanged, so every row is rebound with a
            // checkbox in place of the menu icon.
            setSelectedMode( true );

        }
        return true;
    }

    /**
     * Builds the array of audio ids for the selected positions, in HashSet iteration order rather
     * than list order; outside selection mode it returns null. Each getmMid() is parsed with
     * Long.parseLong, which throws NumberFormatException on non-numeric text.
     */
    private long[] getSelectAudioID() {

        int size = mSelecttedSet.size();
        long[] list = new long[size];
        if ( !isSelectedMode )
            return null;

        int k = 0;
        for ( Iterator< Integer > iter = mSelecttedSet.iterator(); iter
                .hasNext(); ) {
            int i = iter.next();
            list[k++] = Long.parseLong( mMusicsList.get( i ).getmMid() );
        }
        return list;
    }

    /** 退出选择模式 */
    public void leaveSelectMode() {

        // Does nothing outside selection mode; otherwise it clears the selection, tells the parent
        // to leave batch mode and redraws rows without checkboxes.
        if ( isSelectedMode ) {

            mSelecttedSet.clear();

            mParentFragment.doBatchMode( false, true, null );

            setSelectedMode( false );
            
            notifyDataSetChanged();
        }
    }

    /**
     * In selection mode, a click toggles the position in mSelecttedSet, updates the checkbox on
     * the clicked row and sends the new count to the parent; a null view leaves everything
     * unchanged. In normal mode, a message with what=4 and arg1=position goes to mHandler.
     */
    public void onItemClick( View view, int groupPosition ) {

        if ( isSelectedMode ) {

            if ( null != view ) {
                /** only check check box. */
                QkCheckBox mCheckBox = ( QkCheckBox ) view
                        .findViewById( R.id.actionMode_checkbox );

                if ( mSelecttedSet.contains( groupPosition ) ) {
                    mSelecttedSet.remove( groupPosition );
                    mCheckBox.setCheckedImmediately( false );
                } else {
                    mSelecttedSet.add( groupPosition );
                    mCheckBox.setCheckedImmediately( true );
                }

                mParentFragment.updateTitleBottomBar( mSelecttedSet.size() );
            }
        } else {

            Message mMsg = new Message();
            mMsg.what = 4;
            mMsg.arg1 = groupPosition;
            // Pending what=4 messages are removed first, so quick repeated clicks deliver only the
            // latest position.
            if ( mHandler.hasMessages( mMsg.what ) )
                mHandler.removeMessages( mMsg.what );

            mHandler.sendMessage( mMsg );
        }
    }

    /**
     * 全选
     */
    public void onAllSelect() {

        // Works as a toggle: when every row is selected it clears them all, otherwise it adds each
        // missing index, so with 10 songs and 3 selected, 7 are added to reach 10. Outside
        // selection mode nothing happens.
        if ( isSelectedMode ) {
            if ( mSelecttedSet.size() == mMusicsList.size() ) {
                mSelecttedSet.clear();
            } else {
                for ( int i = 0; i < mMusicsList.size(); i++ ) {
                    if ( !mSelecttedSet.contains( i ) ) {
                        mSelecttedSet.add( i );
                    }
                }
            }

            this.notifyDataSetChanged();
            mParentFragment.updateTitleBottomBar( mSelecttedSet.size() );
        }
    }
}
