/*
 * Binds a list of Music items to rows showing a 1-based index, a title and an artist, and
 * highlights the current track in blue with a play or pause icon. Callers push the list, the
 * current position and the playing flag through changeData. They then keep the highlight current
 * with updateStatus, updatePlayingPos, updatePlayingStatus and updateAudioID. The update methods
 * other than updateAudioID and updateFilePath trigger a redraw. getView picks the highlighted row
 * either by position or by audio ID, depending on whether mCurrentAudioID is -1.
 */
package com.dalrira.music.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.utils.LogHelper;

import java.util.List;

public class PlaySongListAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private final String TAG = LogHelper.__FILE__();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Music> mSongs;
    /**
     * Zero-based position of the current track; it decides the highlight only when mCurrentAudioID
     * is -1.
     */
    private int mCurrentPos;
    /**
     * When not -1, the highlight follows this ID instead of mCurrentPos, so the matching row is
     * lit wherever it sits in the list. It defaults to 0, so position-based highlighting applies
     * only after updateAudioID(-1).
     */
    private long mCurrentAudioID;
    private String mCurrentFilePath;
    private boolean isPlaying;
    private int mNormalSongColor;
    private int mNormalArtistColor;
    private int mHignlightSongColor;
    private int mHignlightArtistColor;

    private class ViewHolder {
        LinearLayout mRoot;
        ImageView mIconView;
        TextView mIndexView;
        TextView mTitleView;
        TextView mArtistView;
        View mUnderline;
    }

    public PlaySongListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Colors are ARGB ints: alpha 0xcc makes song titles about 80% opaque white, 0x80 makes
        // artists about 50%, and both highlight colors are fully opaque.
        mNormalSongColor = 0xccFFFFFF;
        mNormalArtistColor = 0x80FFFFFF;
        mHignlightSongColor = 0xff0099e5;
        mHignlightArtistColor = 0xff0099e5;
    }

    /**
     * change new data
     */
    public void changeData(List<Music> data, int pos, boolean isplaying) {
        // Stores the caller's list reference as is, so later changes to that list appear after the
        // next notifyDataSetChanged.
        mSongs = data;
        mCurrentPos = pos;
        this.isPlaying = isplaying;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are not reached before changeData
        // supplies data.
        return mSongs == null ? 0 : mSongs.size();
    }

    @Override
    public Object getItem(int position) {
        return mSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateFilePath(String path){
        mCurrentFilePath = path;
    }
    public void updateAudioID(long id){
        mCurrentAudioID = id;
    }

    // update position and playing flag, always refreshing the list
    public void updateStatus(int pos, boolean playing){
        // A negative position is ignored and the old one kept; unlike updatePlayingPos, the
        // refresh below runs even when nothing changed.
        if(pos >=0 && pos != mCurrentPos){
            mCurrentPos = pos;
        }
        if(isPlaying != playing){
            isPlaying = playing;
        }
        notifyDataSetChanged();
    }

    // next song
    public void updatePlayingPos(int pos) {
        // Redraws only on a real change: moving from 2 to 3 refreshes, while repeating 3 or
        // passing -1 does nothing.
        if(pos >=0 && pos != mCurrentPos){
            mCurrentPos = pos;
            notifyDataSetChanged();
        }
    }

    // set play song flag
    public void updatePlayingStatus(boolean playing) {
         if(this.isPlaying != playing) {
             this.isPlaying = playing;
             notifyDataSetChanged();
         }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflates a new row and caches its child views in a ViewHolder tag; recycled rows read
        // the tag back and skip findViewById.
        if(convertView == null){
            mHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.mmmusic_playback_list_listitem, null);
            mHolder.mRoot = (LinearLayout) convertView.findViewById(R.id.playlist_root);
            mHolder.mIconView = (ImageView) convertView.findViewById(R.id.common_listitem_lefticon);
            mHolder.mIndexView = (TextView)convertView.findViewById(R.id.common_listitem_index);
            mHolder.mTitleView =
                    (TextView)convertView.findViewById(R.id.playlist_songtitle);
            mHolder.mArtistView =
                    (TextView)convertView.findViewById(R.id.playlist_artist);
            mHolder.mUnderline = convertView.findViewById(R.id.underline);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

         Music m;
         m = mSongs.get(position);
        boolean bHighlight = false;
        // Example: with mCurrentAudioID -1 and mCurrentPos 4, only the fifth row is lit. Otherwise
        // a QKMusic item matches on its numeric ID, and any other Music matches when its mId
        // equals the ID's decimal text ignoring case, so ID 1234 matches mId "1234".
        if(mCurrentAudioID == -1){
            if(mCurrentPos == position){
                bHighlight = true;
            } else {
                bHighlight = false;
            }
        } else {
            if(m instanceof QKMusic) {
            long _id = ((QKMusic)m).ID;
            if(_id == mCurrentAudioID){
                bHighlight = true;
            }
            } else {
               bHighlight = (""+mCurrentAudioID).equalsIgnoreCase(m.mId);
            }
        }
        if(bHighlight){
                mHolder.mIndexView.setText(""+(position+1));
            mHolder.mIndexView.setVisibility(View.VISIBLE);
            mHolder.mIconView.setVisibility(View.VISIBLE);
            // The icon's selected state follows isPlaying: true while playing, false while paused.
            if(isPlaying) {
                mHolder.mIconView.setSelected(true);
            } else {
                mHolder.mIconView.setSelected(false);
            }
            mHolder.mIndexView.setTextColor(mHignlightArtistColor);
            mHolder.mTitleView.setTextColor(mHignlightSongColor);
            mHolder.mArtistView.setTextColor(mHignlightArtistColor);
            // Both branches set the colors and icon visibility, because a recycled row may still
            // carry the previous row's highlight.
            mHolder.mRoot.setPressed(true);
        } else {
                mHolder.mIndexView.setText(""+(position+1));
            mHolder.mIndexView.setVisibility(View.VISIBLE);
            mHolder.mIconView.setVisibility(View.INVISIBLE);
            mHolder.mIndexView.setTextColor(mNormalArtistColor);
            mHolder.mTitleView.setTextColor(mNormalSongColor);
            mHolder.mArtistView.setTextColor(mNormalArtistColor);
            convertView.setPressed(false);
        }
         // A null entry still renders, using whatever DatabaseUtils returns for a null track name
         // and a null artist name; a real artist name is also passed through getCheckedArtistName
         // before display.
         if(m != null){
              mHolder.mTitleView.setText(m.mTitle);
              String artist = m.mArtist;
                        artist = DatabaseUtils.getCheckedArtistName(mContext, artist);
            mHolder.mArtistView.setText(artist);
         } else {
             mHolder.mTitleView.setText(DatabaseUtils.getCheckedTrackName(mContext, null));
             mHolder.mArtistView.setText(DatabaseUtils.getCheckedArtistName(mContext, null));
         }
        return convertView;
    }
}
