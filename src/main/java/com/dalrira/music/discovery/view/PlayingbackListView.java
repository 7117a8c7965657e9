/*
 * Shows the songs in the current playback queue, marks the playing one, and passes taps on to
 * playback. The host activity must call initViews once the layout's children exist. initViews
 * wires the views, shows the play mode and starts a background DataTask. That task reads the queue
 * from the database, then fills the adapter and the title count on the UI thread. Song taps go
 * through a local Handler, while close and play-mode clicks are posted to the activity's handler.
 * mSongs is written by both the background query and updateStatus, and the tap handler reads it.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.view.LoadListView;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.discovery.adapter.PlaySongListAdapter;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.utils.LogHelper;

import java.util.List;

public class PlayingbackListView extends RelativeLayout implements View.OnClickListener {
    private final String TAG = LogHelper.__FILE__();
    private TextView mTitleView;
    private QHMediaPlaybackActivity mActivity;
    private List<Music> mSongs;
    private LayoutInflater mInflater;
    private View mContentView;
    private View mCloseView;
    private ImageView mPlayModeView;
    private TextView mPlayModeTextView;
    private DataTask mTask;
    private LoadListView mListView;
    private PlaySongListAdapter mAdapter;
    /**
     * Set to true when initViews starts the first load and cleared by the first onPostExecute that
     * fills the list, so only that load scrolls to the playing song; reloadData does not set it
     * again.
     */
    private boolean mSetSelection;
    private ProgressBar mWaitingBar;

    public PlayingbackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {

    }

    /**
     * Must run before updateStatus does anything, because mAdapter stays null until this runs. The
     * play-mode views are also assigned here, so the updatePlayMode methods need this call first.
     */
    public void initViews(QHMediaPlaybackActivity activity){
        mActivity = activity;
        mInflater = activity.getLayoutInflater();
        // Sizes the top_status strip to the activity's status-bar height when the activity reports
        // one.
        if(mActivity.hasTopStatus()){
            LinearLayout topStatus = (LinearLayout) findViewById(R.id.top_status);
            ViewGroup.LayoutParams params = topStatus.getLayoutParams();
            params.height = mActivity.getTopStatusHeight();
            topStatus.setLayoutParams(params);
        }
        mCloseView = findViewById(R.id.playlist_close);
        mCloseView.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.playlist_titlebar_title);
        mPlayModeTextView = (TextView) findViewById(R.id.playlist_playmode_text);
        mPlayModeView = (ImageView) findViewById(R.id.playback_playmode);
        mPlayModeView.setOnClickListener(this);
        updatePlayModeView(mActivity.getPlaybackUtils());
        updatePlayModeTextView(mActivity.getPlaybackUtils());
        mListView = (LoadListView) findViewById(R.id.song_listview);
        mWaitingBar = (ProgressBar) findViewById(R.id.progressBar_wait);
        mAdapter = new PlaySongListAdapter(activity);
        mListView.setAdapter(mAdapter);
        mTask = new DataTask();
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Setting this after starting the task still works, because onPostExecute runs later on
        // the UI thread, after this method returns.
        mSetSelection = true;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message mMsg = mHandler.obtainMessage();
                mMsg.what = MSG_PLAY;
                mMsg.arg1 = position;
                // Dropping any play request still queued means rapid taps collapse into one, so
                // only the last tapped position reaches the handler.
                if (mHandler.hasMessages(mMsg.what)) {
                    mHandler.removeMessages(mMsg.what);
                }
                mHandler.sendMessage(mMsg);
            }
        });
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so only the
     * newest task's onPostExecute updates the list and the title.
     */
    public void reloadData(){
        if(mTask!=null){
            mTask.cancel(true);
        }
        mTask = new DataTask();
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unlike DataTask, this runs the queue query on the calling thread, then refreshes the title
     * count, the adapter data, the playing index and the current audio ID.
     */
    public void updateStatus(int pos, boolean isPlaying){
        if(mAdapter!=null){
            mAdapter.updateStatus(pos,isPlaying);
            mSongs = DatabaseUtils.getCurrentPlayingMusic(mActivity.getContentResolver(),mActivity.getPlaybackUtils().getCurrentPlayingList(),mActivity.getPlaybackUtils().isPureOnline());
            updateTitleView(mSongs.size());
            int mCurrentIndex = mActivity.getPlaybackUtils().getCurrentPlayingListIndex();
            mAdapter.changeData(mSongs, mCurrentIndex,mActivity.getPlaybackUtils().isPlaying());
            mAdapter.updateAudioID(mActivity.getPlaybackUtils().getCurrentAudioID());
        }
    }

    public void updatePlayModeView(int resourceID){
        mPlayModeView.setImageResource(resourceID);
    }

    /**
     * A null or empty string leaves the previous label unchanged.
     */
    public void updatePlayModeTextView(String text){
        if(!TextUtils.isEmpty(text)){
            mPlayModeTextView.setText(text);
        }
    }

    public void updatePlayModeView(PlaybackUtils mUtils){
        mPlayModeView.setImageResource(mUtils.getPlayModeIcon());
    }

    public void updatePlayModeTextView(PlaybackUtils mUtils){
        mPlayModeTextView.setText(mUtils.getPlayModeString());
    }

    private final int MSG_PLAY = 0x10;
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs this
     * view.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_PLAY:
                {
                    if (mHandler.hasMessages(MSG_PLAY))
                        mHandler.removeMessages(MSG_PLAY);
                    final int position = msg.arg1;
                    // A tap is forwarded only after a song list has loaded; earlier taps are
                    // dropped.
                    if (mSongs != null) {
                        mActivity.getPlaybackUtils().setPlayingPosition(position);
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.playlist_close:
                // ask the activity to hide this playlist view
                mActivity.getHandler().sendEmptyMessageDelayed(PlaybackUtils.PLAYINGVIEW_BACK, 0);
                break;
            case R.id.playback_playmode:
                // ask the activity to switch to the next play mode
                mActivity.getHandler().sendEmptyMessageDelayed(PlaybackUtils.PLAYMODE, PlaybackUtils.ACTION_DELAYED);
                break;
            default:
                break;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and toggle the waiting bar around the
     * database query in doInBackground.
     */
    class DataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            mSongs = DatabaseUtils.getCurrentPlayingMusic(mActivity.getContentResolver(),mActivity.getPlaybackUtils().getCurrentPlayingList(),mActivity.getPlaybackUtils().isPureOnline());

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mWaitingBar.setVisibility(View.GONE);
            // The cancellation check reads the field mTask, which is the newest task. The adapter
            // is only refreshed while the list is visible, but the waiting bar and the title are
            // updated either way.
            if(mListView!=null && mListView.getVisibility()==View.VISIBLE && !mTask.isCancelled()) {
                int mCurrentIndex = mActivity.getPlaybackUtils().getCurrentPlayingListIndex();
                mAdapter.changeData(mSongs, mCurrentIndex,mActivity.getPlaybackUtils().isPlaying());
                mAdapter.updateAudioID(mActivity.getPlaybackUtils().getCurrentAudioID());
                if(mSetSelection) {
                    mSetSelection = false;
                    // This leaves up to two rows above the playing song: index 5 puts row 3 at the
                    // top, and index 0 or 1 clamps to row 0.
                    mListView.setSelection(Math.max(mCurrentIndex-2,0));
                }
            }
            // A null song list is shown as a count of 0.
            updateTitleView(mSongs!=null?mSongs.size():0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitingBar.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleView(int songNumber){
        String title = mActivity.getString(R.string.playlist);
        // songNumber selects the plural form and also fills its format argument. The result is
        // appended in parentheses after the playlist label.
        mTitleView.setText(title+" ("+getResources().getQuantityString(R.plurals.Nsongs, songNumber, songNumber)+")");
    }

}
