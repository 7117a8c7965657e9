/*
 * Binds PlaylistInfo entries to list rows that show a cover, a name, a song count and an optional
 * more button. getView recycles rows through a ViewHolder stored under the playlist tag and gives
 * the entry with ID "10000000" the love icon and the local_mylove title. getView sets default
 * icons only and sends no messages. The inner Handler loads covers in two stages: a what-1 message
 * starts a worker thread that looks up the image URL, and the worker posts a what-2 message back.
 * That message is handled on the handler's thread, where the image is set from a resource ID, a
 * local file or a web URL.
 */
package com.dalrira.music.mymusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalrira.music.R;
import com.dalrira.music.common.view.RoundedImageView;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;

import java.io.File;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter {
    private Context mContext;
    private int layoutID;
    private View.OnClickListener menuOnClickListener;
    private LayoutInflater inflater = null;
    private List<PlaylistInfo> mPlaylistInfos;
    /**
     * Options for web covers: the default icon on an empty URI or a failed load, caching in memory
     * and on disk, and RGB_565 decoding, which uses two bytes per pixel instead of the four of
     * ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.mmmusic_default_icon)
            .showImageOnFail(R.drawable.mmmusic_default_icon).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Built with no Looper argument, so it binds to the constructing thread and what-2 messages
     * run there, where views may be touched.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                final Object obj = msg.obj;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The worker uses the obj captured before the thread started, since the
                        // message may be recycled once handleMessage has returned.
                        Msg mMsg = (Msg) obj;
                        if (mMsg != null) {
                            // The URL lookup runs off the handler's thread; the result goes back
                            // with the same ImageView and ID so the right row is updated.
                            String url = LocalUtil.getImageUrl(mContext, mMsg.id);
                            Message msg = new Message();
                            msg.obj = new Msg(mMsg.playlist_image, url, mMsg.id);
                            msg.what = 2;
                            mHander.sendMessage(msg);
                        }
                    }

                }).start();
            } else if (msg.what == 2) {
                Msg mMsg = (Msg) msg.obj;
                if (mMsg != null) {
                    if (!TextUtils.isEmpty(mMsg.url)) {
                        // The prefix picks the source: "RES:" followed by a resource number (for
                        // example "RES:123" sets resource 123, and a non-numeric rest throws
                        // NumberFormatException), a path starting with "/" for a file, or "http"
                        // for the image loader. Any other non-empty URL leaves the image
                        // unchanged.
                        if (mMsg.url.startsWith("RES:")) {// assets，drawable
                            mMsg.playlist_image.setImageResource(Integer.parseInt(
                                    mMsg.url.replace("RES:", "")));
                        } else if (mMsg.url.startsWith("/")) {// 扫描
                            File mFile = new File(mMsg.url);
                            if (mFile.exists()) {
                                // decodeFile returns null for data it cannot decode, and that case
                                // falls back to the default icon.
                                Bitmap map = BitmapFactory.decodeFile(mMsg.url);
                                if (map != null) {
                                    mMsg.playlist_image.setImageBitmap(map);
                                } else {
                                    mMsg.playlist_image.setImageResource(
                                            R.drawable.mmmusic_default_icon);
                                }
                            } else {
                                // The file is gone, so the stored picture path for this playlist
                                // ID is set to null before the default icon is shown.
                                String sql = "update playlist set mPicPath =null where _id = " + mMsg.id;
                                new MyDatabaseUtils(mContext).execSql(sql);
                                mMsg.playlist_image.setImageResource(R.drawable.mmmusic_default_icon);
                            }
                        } else if (mMsg.url.startsWith("http")) {// 在线
                            BasicImageManager.getInstance().displayImage(mMsg.url,
                                    mMsg.playlist_image, options);
                        }
                    } else {
                        // Reached for a null or empty URL; the row gets one of the default
                        // drawables.
                        if ("10000000".equals(mMsg.url)) {
                            mMsg.playlist_image.setImageResource(
                                    R.drawable.mmmusic_playlist_love_default);
                        } else {
                            mMsg.playlist_image.setImageResource(R.drawable.mmmusic_default_icon);
                        }
                    }
                }
            }
        }
    };

    /**
     * The more button appears only when a listener is given here; the other constructor leaves it
     * null, so getView hides the button.
     */
    public PlaylistAdapter(Context context, int layoutID,
            View.OnClickListener listener, List<PlaylistInfo> playlists) {
        mContext = context;
        this.layoutID = layoutID;
        menuOnClickListener = listener;
        inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mPlaylistInfos = playlists;
    }

    public PlaylistAdapter(Context context, int layoutID,
            List<PlaylistInfo> playlistInfo) {
        mContext = context;
        this.layoutID = layoutID;
        inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mPlaylistInfos = playlistInfo;
    }

    public void changeList(List<PlaylistInfo> infos) {
        mPlaylistInfos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPlaylistInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPlaylistInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        RoundedImageView playlist_image;
        RoundedImageView playlist_image1;
        TextView title;
        TextView title1;
        ImageView more;
    }

    public View newView() {
        // Inflates whichever layout was passed in; getView uses all five views looked up here, so
        // a layout without one of these IDs fails when a row is bound.
        View mView = inflater.inflate(layoutID, null);
        ViewHolder vh = new ViewHolder();
        vh.playlist_image = (RoundedImageView) mView.findViewById(R.id.playlist_image);
        vh.playlist_image1 = (RoundedImageView) mView.findViewById(R.id.playlist_image1);
        vh.title = (TextView) mView.findViewById(R.id.title);
        vh.title1 = (TextView) mView.findViewById(R.id.title1);
        vh.more = (ImageView) mView.findViewById(R.id.more);
        mView.setTag(R.id.playlist, vh);
        return mView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = newView();
        }
        PlaylistInfo mPlaylistInfo = (PlaylistInfo) getItem(position);
        ViewHolder itemView = (ViewHolder) mView.getTag(R.id.playlist);
        String name = mPlaylistInfo.getName();
        // getNum holds the count as text; it is parsed to pick the plural form and also passed as
        // the format argument, so a non-numeric value throws NumberFormatException. For example,
        // "1" and "3" can pick different plural wording.
        itemView.title1.setText(mContext.getResources().getQuantityString(R.plurals.Nsongs,
                Integer.parseInt(mPlaylistInfo.getNum()),
                Integer.valueOf(mPlaylistInfo.getNum())));
        if (menuOnClickListener != null) {
            itemView.more.setOnClickListener(menuOnClickListener);
            // The position tag tells the shared listener which row's button was pressed.
            itemView.more.setTag(Integer.valueOf(position));
        } else {
            itemView.more.setVisibility(View.GONE);
        }
        // Only the entry with ID "10000000" shows the second image and the fixed title; every
        // other row hides that image.
        if (mPlaylistInfo.getId().equals("10000000")) {
            itemView.playlist_image.setImageResource(R.drawable.mmmusic_playlist_love_default);
            itemView.playlist_image1.setVisibility(View.VISIBLE);
            itemView.title.setText(mContext.getString(R.string.local_mylove));
        } else {
            itemView.playlist_image1.setVisibility(View.GONE);
            itemView.playlist_image.setVisibility(View.VISIBLE);
            // A name stored as the text "null" falls back to showing the playlist ID as the title.
            if (name.equals("null")) {
                itemView.title.setText(mPlaylistInfo.getId());
            } else {
                itemView.title.setText(mPlaylistInfo.getName());
            }
        }
        // The icon is set again on every bind, which clears any cover a recycled row still
        // carries; rows other than the love entry get the plain default icon.
        if (mPlaylistInfo.getId().equals("10000000")) {
            itemView.playlist_image.setImageResource(R.drawable.mmmusic_playlist_love_default);
        } else {
            itemView.playlist_image.setImageResource(R.drawable.mmmusic_default_icon);
        }
        return mView;
    }
}
