/*
 * Shows a list of Music as numbered title rows, reusing the search-history row layout with its
 * right-hand delete icon hidden. The list given to the constructor or to changeData is used
 * directly, and getListData hands back that same reference.
 */
package com.dalrira.music.discovery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;

import java.util.List;

public class PlaybackSongAdapter extends BaseAdapter {
    private Context mContext;
    private List<Music> mList;

    private static class ViewHolder {
        ImageView mDeleteView;
        TextView mTextView;
    }

    public PlaybackSongAdapter(Context ctx, List<Music> data) {
        mList = data;
        mContext = ctx;
    }

    public List<Music> getListData() {
        return mList;
    }

    /**
     * change new data
     */
    public void changeData(List<Music> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; with a list, an out-of-range position throws from
        // List.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // A recycled view with no tag is treated like a missing view and a fresh row is inflated,
        // which is how the untagged last row avoids reuse.
        if(convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.mmmusic_search_history_listitem, null);
            holder = new ViewHolder();
            holder.mDeleteView = (ImageView) view.findViewById(R.id.common_listitem_righticon);
            holder.mTextView = (TextView)view.findViewById(R.id.common_listitem_text);
            if(position != mList.size()-1) { // the last item's view is left untagged so it is never reused
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        // The delete icon is hidden on every bind, whether the row is new or recycled.
        holder.mDeleteView.setVisibility(View.GONE);
        Music m = mList.get(position);
                // Alpha 230 of 255 gives white text at about 90% opacity.
                holder.mTextView.setTextColor(Color.argb(230, 255, 255, 255));
        // Example: position 0 with the title "Intro" shows "1   Intro", with three spaces after
        // the number.
        holder.mTextView.setText((position+1)+"   "+m.mTitle);

        return view;
    }
}
