/*
 * Stand-in for the ijkplayer Java API (tv.danmaku.ijk.media.player), which is not served by a
 * package registry. Only the members that player/MultiPlayer uses are declared here.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * Player calls and four callback types; each callback gets the IMediaPlayer that raised it.
 */
public interface IMediaPlayer {
    /**
     * Same value as MediaPlayer.MEDIA_ERROR_SERVER_DIED, so the unchanged what code forwarded by
     * AndroidMediaPlayer matches it.
     */
    int MEDIA_ERROR_SERVER_DIED = 100;

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDataSource(String path) throws IOException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    boolean isPlaying();

    void seekTo(long msec) throws IllegalStateException;

    long getCurrentPosition();

    long getDuration();

    void reset();

    void release();

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    void setAudioSessionId(int sessionId);

    void setWakeMode(Context context, int mode);

    void setAudioStreamType(int streamType);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
