/*
 * Wires the bottom player bar to MusicUtils. The constructor finds the views and routes the bar,
 * play and next taps to one onClick. onPlayMetaChanged and onPlayStatusChanged refresh the texts,
 * cover and play icon. Nothing happens until setViewAccessable(true), which both unlocks the
 * clicks and runs a first refresh. The cover is looked up and loaded only when the playing song's
 * id changes.
 */
package com.dalrira.music.onlinemusic.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.utils.MusicUtils;

/**
 * The bottom player bar: the playing song's cover, title and artist, play/pause and next; a tap
 * on the bar opens the now-playing screen.
 */
public class BottomViewUtils implements View.OnClickListener {
    private final Activity mActivity;
    private final View mBottomView;
    private ImageView mCover;
    private TextView mTitle;
    private TextView mArtist;
    private ImageView mPlay;
    private boolean mAccessable;
    /**
     * Starts at -1, the id used for no song, so a first refresh with nothing playing leaves the
     * cover as the layout drew it.
     */
    private long mCoverAudioId = -1;

    public BottomViewUtils(Activity act, View bottomView) {
        mActivity = act;
        mBottomView = bottomView;
        // With no bar the views stay null; the refresh methods check mBottomView before touching
        // them.
        if (bottomView == null) {
            return;
        }
        mCover = (ImageView) bottomView.findViewById(R.id.bottom_bar_cover);
        mTitle = (TextView) bottomView.findViewById(R.id.bottom_bar_title);
        mArtist = (TextView) bottomView.findViewById(R.id.bottom_bar_artist);
        mPlay = (ImageView) bottomView.findViewById(R.id.bottom_bar_play);
        bottomView.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        bottomView.findViewById(R.id.bottom_bar_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the bar is locked or the playback service is not connected.
        if (!mAccessable || MusicUtils.sService == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bottom_bar_play) {
            if (MusicUtils.isPlaying()) {
                MusicUtils.pause();
            } else {
                MusicUtils.play();
            }
        } else if (id == R.id.bottom_bar_next) {
            MusicUtils.next();
        } else if (!PlaybackUtils.isPlayingListEmptyAndToast(mActivity)) {
            mActivity.startActivity(new Intent(mActivity, QHMediaPlaybackActivity.class));
        }
    }

    public void setViewAccessable(boolean accessable) {
        mAccessable = accessable;
        if (accessable) {
            onPlayMetaChanged();
        }
    }

    public void onPlayMetaChanged() {
        if (mBottomView == null || !mAccessable) {
            return;
        }
        long audioId = MusicUtils.getCurrentAudioId();
        // With no song (id -1) the title shows the app name and the artist is cleared.
        String title = audioId == -1 ? null : MusicUtils.getTrackName();
        mTitle.setText(title == null ? mActivity.getString(R.string.app_name) : title);
        mArtist.setText(title == null ? "" : MusicUtils.getArtistName());
        // Comparing ids skips reloading the cover on every metadata change of the same song.
        if (audioId != mCoverAudioId) {
            mCoverAudioId = audioId;
            showCover(audioId);
        }
        onPlayStatusChanged();
    }

    public void onPlayStatusChanged() {
        if (mBottomView == null || !mAccessable) {
            return;
        }
        mPlay.setImageResource(MusicUtils.isPlaying() ? R.drawable.mmmusic_playback_pause : R.drawable.mmmusic_playback_play);
    }

    private void showCover(long audioId) {
        Music music = audioId == -1 ? null : PlaybackUtils.getMusicByID(mActivity.getContentResolver(), audioId, false);
        BottomImageUrlFetch fetch = new BottomImageUrlFetch(mActivity);
        fetch.setMusic(music);
        String path = fetch.getLocalImageData();
        // Only a valid local file path is handed to the image loader as a file URI; otherwise the
        // default icon is shown.
        if (DatabaseUtils.isFilePathValid(path)) {
            BasicImageManager.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), mCover);
        } else {
            mCover.setImageResource(R.drawable.mmmusic_default_icon);
        }
    }
}
