/*
 * Keeps a queue of track ids with a current index, turns each id into a QKMusic row through
 * DatabaseUtils, and drives a shared MultiPlayer to load, start, pause and seek the chosen track.
 * Control enters through play, next, prev and the queue editors. play(long, boolean) sorts the
 * track into local or online by its URL, checks that a local file exists, picks a decode type and
 * hands the URL to the player together with two callbacks. The player reports back through
 * preparedCallBack, which starts playback or restores a saved offset, and through onComplete,
 * which advances the queue by repeat mode or drops a failed track and retries. State changes reach
 * the owning service as handler messages, and a pending message with the same code is removed
 * before each one is sent.
 */
package com.dalrira.music.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.music.R;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.mymusic.utils.FileScannerUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.service.MediaButtonIntentReceiver;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Receives completion and error callbacks from the player as its PlayComplementListener. Some
 * queue edits take this object's monitor, but many fields are read and written outside it.
 */
public class PlayController implements PlayComplementListener {
    private Context mContext;
    private Handler mHandler;
    /**
     * Queue of track ids, replaced by setList, removeTrack and stop; it starts as a zero-filled
     * array of CONST_QUEUE_SIZE slots.
     */
    private long[] mPlayList;
    private MultiPlayer mPlayer;
    /**
     * Resume offset read from preferences when the loaded id matches the saved one; playAction
     * seeks to it only when not auto-playing, then resets it to 0.
     */
    private long songTimePosition = 0;
    /**
     * Set inside removeTrack once the scan finds the first entry it keeps.
     */
    private boolean flag;
    private QKMusic mMusic;
    /**
     * -1 means no track is loaded; stop and disableNowPlayingId return it to -1.
     */
    private long mNowPlayingId = -1;

    private String mFileToPlay;

    /**
     * play treats a repeated id as a resume only while playListID and PrevplayListID are equal;
     * setPlayingListId moves the old id into PrevplayListID.
     */
    private String playListID = "";
    private String PrevplayListID = "";

    private int mPlayPos = -1;

    /**
     * Stays -1 until setList, removeTrack, stop or id2Position sets it, so it can differ from
     * mPlayList.length before then.
     */
    private int mPlayListLen = -1;

    /**
     * Read by next: 0 stops after the last track unless forced, 1 repeats the current track unless
     * forced, 2 wraps around, 3 picks a random position. prev handles only 3 specially.
     */
    private int mRepeatMode = 2;

    /**
     * Stays true until setList accepts a list; getPlayingList returns null while it is set.
     */
    private boolean mIsListEmpty = true;


    /**
     * Chooses which database table id2Music reads and which history path addToHistory takes.
     */
    private boolean mIsPureOnline = false;

    /**
     * Set by a completion callback so that the next play of the same id reloads the track instead
     * of resuming it.
     */
    private boolean isPlayCompleted = false;

    private PowerManager.WakeLock mWakeLock;


    private final Shuffler mRand = new Shuffler();

    private static final String TAG = LogHelper.__FILE__();

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * Static, so it is shared across instances; playAction clears it the first time it asks for
     * audio focus.
     */
    public static boolean isFirst = true;

    /**
     * Recomputed from the URL on every fresh load in play, and can also be overwritten through
     * setIsOnline or setOnline.
     */
    private boolean isOnline = false;

    public PlayController(Context context, Handler handler, AudioManager audioManager,
            PowerManager.WakeLock wakeLock, AudioManager.OnAudioFocusChangeListener audioFucosChangeListener) {
        mContext = context;
        mHandler = handler;
        mAudioManager = audioManager;
        mAudioFocusChangeListener = audioFucosChangeListener;
        mWakeLock = wakeLock;
        QkLog.d(TAG, "PlayController PlayController() before initial local or online player .");
        // The player is fetched and the listener is registered before the queue exists.
        initialMultiPlayer();
        // Until setList runs, the queue holds only zeros while mPlayListLen stays -1.
        synchronized (this) {
            mPlayList = new long[PlayConstants.CONST_QUEUE_SIZE];
            mIsListEmpty = true;
            mIsPureOnline = false;
        }
    }

    public void setIsPureOnline(boolean isPureOnline) {
        mIsPureOnline = isPureOnline;
    }

    public boolean getIsPureOnline() {
        return mIsPureOnline;
    }

    public static boolean getIsFirst() {
        return isFirst;
    }

    public boolean isInitialized() {
        boolean mRes = false;
        if (mPlayer != null && mPlayer.isInitialized()) {
            mRes = true;
        }
        return mRes;
    }

    /**
     * Releases the wake lock and player, then fetches a player again through initialMultiPlayer so
     * that this controller is registered as its listener once more.
     */
    public void renewPlayers() {
        QkLog.d(TAG, "PlayController renewPlayers()");
        if (mPlayer != null) {
            Log.d(TAG, "release mPlayer.");
            mPlayer.releaseWakeLock();
            mPlayer.release();
        }
        initialMultiPlayer();
    }

    public boolean isListEmpty() {
        return mIsListEmpty;
    }

    private void initialMultiPlayer() {
        mPlayer = MultiPlayer.getInstance(mContext, mWakeLock, mHandler);
        // Must follow every getInstance call, or the completion and error callbacks of the fetched
        // player would not reach onComplete.
        mPlayer.setCompleteListener(this);
    }

    public void setPlayingListId(String listId) {
        PrevplayListID = playListID;
        playListID = listId;
    }

    public String getPlayingListId() {
        return playListID;
    }

    public QKMusic getNowPlayingMusic() {
        return mMusic;
    }

    public String getTrackName() {
        String name = "";
        if (mMusic != null)
            name = mMusic.mTitle;
        return name;
    }

    /**
     * Returns -1 when no track is loaded or the album id is null or empty; otherwise the string is
     * parsed directly as a long.
     */
    public long getAlbumId() {
        long result = -1;
        if (mMusic != null) {
            String albumId = mMusic.mAlbumId;
            if (albumId != null && !"".equals(albumId))
                result = Long.parseLong(albumId);
        }
        return result;
    }

    public String getLrcPath() {
        return (mMusic != null) ? mMusic.mLrcLink : null;
    }

    public String getAlbumName() {
        return (mMusic != null) ? mMusic.mAlbumTitle : null;
    }

    public String getArtistName() {
        return (mMusic != null) ? mMusic.mArtist : "";
    }

    /**
     * Unlike getAlbumId, a value that does not parse falls back to -1.
     */
    public long getArtistId() {
        long result = -1;
        if (mMusic != null) {
            String artistId = mMusic.mArtistId;
            if (!TextUtils.isEmpty(artistId))
            {
                try {
                    result = Long.parseLong(artistId);
                } catch (NumberFormatException e) {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing while the queue array is empty; an index outside mPlayListLen becomes 0, so
     * with a length of 5 a request for 7 sets position 0.
     */
    public void setNowPlayingPos(int pos) {
        if (mPlayList != null && mPlayList.length != 0) {
            mPlayPos = (0 <= pos && pos < mPlayListLen) ? pos : 0;
        }
    }

    public void play() {
        play(true);
    }

    /**
     * Clamps mPlayPos into the queue before looking up its id; isNeedPlay false loads the track
     * without starting it.
     */
    public void play(boolean isNeedPlay) {
        if (mPlayList != null && mPlayList.length != 0) {
            if (mPlayPos < 0 || mPlayPos >= mPlayListLen) {
                mPlayPos = 0;
            }
            play(mPlayList[mPlayPos], isNeedPlay);
        }
    }

    public void play(int pos) {
        Log.d(TAG, "default play");
        play(pos,true);
    }

    public void play(int pos, boolean isNeedPlay) {
        Log.d(TAG, "play need play " + isNeedPlay);
        if (null == mPlayList || mPlayList.length == 0) {
            Log.w(TAG, "play list is null or length 0, now return. ");
            return;
        }
        // This clamps against the array length, not mPlayListLen, and falls back to the first
        // entry.
        if (pos < 0 || pos >= mPlayList.length) {
            pos = 0;
        }

        play(mPlayList[pos], isNeedPlay);
    }

    public boolean iscomplete() {
        return isPlayCompleted;
    }

    /**
     * Elapsed-realtime seconds at the last local or online load; they are static, and pause clears
     * both once the local value is set.
     */
    private static long StartTimeOnline = 0;
    private static long StartTimeLocal = 0;

    private void play(long id) {
        play(id, true);
    }

    private void play(long id, boolean isNeedPlay) {
        Log.d(TAG, "real play method called. ");
        // playAction reads these two fields later to decide whether to start or only seek.
        isPrePlaying = true;
        this.isNeedPlay = isNeedPlay;
        if (id < 0) {
            Log.d(TAG, "Playcontroller play() the id is less than 0 and play failed");
            return;
        }
        QKMusic track = id2Music(id);
        // An id with no database row is reported as a missing file when playback is wanted;
        // onComplete then removes it and plays whatever now sits at that position.
        if (track == null) {
            if (isNeedPlay) {
                Log.d(TAG, "Playcontroller play(long) will go next .");
                mPlayPos = id2Position(id);
                onComplete(PlayConstants.CMD_LOCAL_FILE_MISSING, 0, isNeedPlay);
            }
            return;
        }

        boolean trackOnline;
        String trackUrl = track.mFileUrl;
        if (null == trackUrl || trackUrl.contains("ONLINE:")) {
            trackOnline = true;
        } else if (trackUrl.startsWith("/")) {
            trackOnline = false;
        } else if (trackUrl.startsWith("http://") || trackUrl.startsWith("content://")) {
            trackOnline = false;
        } else {
            trackOnline = true;
        }

        if (trackOnline) {
            StartTimeOnline = SystemClock.elapsedRealtime() / 1000;
        } else {
            StartTimeLocal = SystemClock.elapsedRealtime() / 1000;
        }

        // Resume shortcut: the same id, an initialized player, no completion since the load, and
        // an unchanged list id. In that case the player is only restarted when paused, and nothing
        // is reloaded.
        if ((mNowPlayingId == id) && isInitialized() && !isPlayCompleted
                && PrevplayListID.equals(playListID)
                ) {
            Log.d(TAG, "play resumePlay");
            if (!isPlaying()) {
                resumePlay();
            }
            isPlayCompleted = false;
        } else {

            // Syncing the list id here lets a later call with the same id take the resume shortcut
            // above.
            PrevplayListID = playListID;
            isPlayCompleted = false;
            mMusic = track;
            if (!isOnline) {
            }

            if (mMusic == null) {
                if (isNeedPlay) {
                    Log.d(TAG, "PlayController play(long) music obj is null ");
                    onComplete(PlayConstants.CMD_LOCAL_FILE_MISSING, 0, isNeedPlay);
                }
            } else {
                Log.d(TAG,
                        "PlayController play() the music entity is not empty and thus exit the play controller .");
                String uri = mMusic.mFileUrl;
                mFileToPlay = uri;
                // The same classification as above, now stored in isOnline so that getters and
                // addToHistory see the mode of this track.
                if (uri == null || uri.contains("ONLINE:")) {
                    isOnline = true;
                } else if (uri.startsWith("/")) {
                    isOnline = false;
                } else if (uri.startsWith("http://") || uri.startsWith("content://")) {
                    isOnline = false;
                } else {
                    isOnline = true;
                }
                this.mNowPlayingId = id;
                Log.d(TAG, "play mNowPlayingId " + this.mNowPlayingId);
                mFileToPlay = uri;
                // Keeps the current index in step with the id, in case the caller passed an id
                // rather than a position; it is -1 when the id is not queued.
                mPlayPos = id2Position(id);
                Log.d(TAG, "PlayController play(long) music obj not null");
                if (!isOnline) {
                    // Fetches a player again when the previous one was released or never
                    // initialized.
                    if (mPlayer == null || !mPlayer.isInitialized()) {
                        initialMultiPlayer();
                    }
                    if ((!uri.startsWith("http://") && !uri.startsWith("content://"))
                            && !Utils.isFileExist(uri)) {
                        Log.i(TAG, "fwq File not exist: CMD_LOCAL_FILE_MISSING");
                        if (isNeedPlay) {
                            onComplete(PlayConstants.CMD_LOCAL_FILE_MISSING, 0, isNeedPlay);
                        }
                    } else {
                        SharedPreferences mPreferences = mContext.getSharedPreferences("JsonMusic", Context.MODE_PRIVATE);
                        // When the app restarts on the track it last saved, the stored seek
                        // position is restored and later applied by playAction.
                        long savedPlayingID = mPreferences.getLong("nowplayingid", -1);
                        if (id == savedPlayingID) {
                            Log.d(TAG, "reload music when launch music app again.");
                            songTimePosition = mPreferences.getLong("seekpos", 0);
                        }
                        Log.d(TAG, "the url is sent in which is not the same last time exit.");
                        String mimetype = FileScannerUtils.getFileMimeType(mMusic.getmFileUrl());
                        Log.i("fwq", TAG + "mMusic.getmFileUrl()=" + mMusic.getmFileUrl()
                                + ", getFileMimeType=" + mimetype);
                        // Decode type 1 is chosen only for an ac3 MIME type while the software
                        // decoder is enabled; every other case resets it to 0.
                        if (!LocalSettings.isSWDecoderDisabled() && (mimetype != null && mimetype.contains("ac3"))) {
                            LocalSettings.setDecodeType(1);
                        } else {
                            LocalSettings.setDecodeType(0);
                        }
                        // The player is expected to call preparedCallBack.playAction when the
                        // source is ready and seekDoneCallBack after seeks.
                        mPlayer.setDataSource(uri, isNeedPlay, preparedCallBack, seekDoneCallBack);
                    }
                } else {
                    if (MusicUtils.isChinaMobile(mContext)) {

                    } else {

                    }
                }
            }
        }
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getNowPlayingFileUrl() {
        return mFileToPlay;
    }

    public int getCachedPercent() {
        // The fixed -1 makes the blocked-loading toast in onComplete show 0%, since -1 / 10 is 0
        // in integer division.
        return -1;
    }

    public long getDownloadPercent() {
        return -1;
    }

    /**
     * Moves mPlayPos by repeat mode and reloads. isNeedPlay decides whether the new track starts
     * or is only loaded paused. A forced call is a user skip; an unforced call comes from track
     * completion.
     */
    public void next(boolean isForce) {
        // With nothing queued, the length is normalized to 0 and no track is loaded.
        if (mPlayListLen <= 0 || (mPlayList != null && mPlayList.length <= 0)) {
            mPlayListLen = 0;
            Log.d(TAG, "PlayController next() mPlayListLen less than 0");
        } else {
            synchronized (this) {
                Log.d(TAG, "PlayController next() before set mPlayPos. mPlayPos is :" + mPlayPos
                        + " mPlayListLen is :" + mPlayListLen + " mPlayMode is :" + mRepeatMode);
                switch (mRepeatMode) {
                    case 0:
                        // Non-repeat mode at the last entry: with a length of 3 and position 2, an
                        // unforced call wraps to 0 but loads it paused and marks the service as
                        // paused.
                        if (mPlayPos == mPlayListLen - 1) {
                            if (isForce) {
                                isNeedPlay = true;
                                MediaPlaybackService.mHasPaused = false;
                                Log.d(TAG, "repeat_none isNeedPlay " + isNeedPlay);
                            } else {
                                isNeedPlay = false;
                                MediaPlaybackService.mHasPaused = true;
                                Log.d(TAG, "repeat_none isNeedPlay " + isNeedPlay);
                            }
                        } else {
                            isNeedPlay = true;
                            MediaPlaybackService.mHasPaused = false;
                        }
                        mPlayPos++;
                        mPlayPos = mPlayPos % mPlayListLen;
                        break;
                    case 1:
                        // Without force, the position stays put, so the same track is loaded and
                        // played again.
                        if (isForce) {
                            mPlayPos++;
                            mPlayPos = mPlayPos % mPlayListLen;
                        }
                        isNeedPlay = true;
                        break;
                    case 2:
                        mPlayPos++;
                        mPlayPos = mPlayPos % mPlayListLen;
                        isNeedPlay = true;
                        break;
                    case 3:
                        mPlayPos = mRand.nextInt(mPlayListLen, mPlayPos);
                        isNeedPlay = true;
                        break;
                    default:
                        // Unknown modes wrap to 0 after the last entry and load that entry without
                        // starting it.
                        if (mPlayPos == mPlayListLen - 1) {
                            isNeedPlay = false;
                        }
                        if (mPlayPos >= mPlayListLen - 1) {
                            mPlayPos = 0;
                        } else {
                            mPlayPos++;
                            mPlayPos = mPlayPos % mPlayListLen;
                        }
                        break;
                }
                // Revalidates the new index, for example a shuffle result, against the queue
                // length before loading.
                setNowPlayingPos(mPlayPos);
                // Error handlers in onComplete clear isPrePlaying before they replay, so next
                // loads a track only when it is set.
                if (isPrePlaying) {
                    if (isNeedPlay) { 
                        Log.d(TAG, "next need play, play now");
                        play();
                    } else {
                        Log.d(TAG, "next no need play.");
                        play(false);
                        // A track loaded only for display must not count as trying to play.
                        mPlayer.setisTrytoPlaying(false);
                    }
                }
                isPrePlaying = true;
            }
        }
    }

    public synchronized void setRepeatMode(int mode) {
        Log.d(TAG, "set PepeatMode : " + mode);
        mRepeatMode = mode;
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    /**
     * Steps back one entry, wrapping from the first entry to the last, or picks a random entry in
     * shuffle mode. Entries whose row or local file is gone are removed, and the step repeats.
     */
    public void prev(boolean isForce) {
        if (mPlayListLen <= 0) {
            Log.d(TAG, "PlayController next() mPlayListLen less than 0");
        } else {
            synchronized (this) {
                switch (mRepeatMode) {
                    case 3:
                        mPlayPos = mRand.nextInt(mPlayListLen, mPlayPos);
                        Log.d(TAG, "PlayController prev() SHUFFLE_ALL : " + mPlayPos);
                        break;
                    default:
                        // With a length of 4, stepping back from 0 gives -1, which wraps to 3.
                        mPlayPos--;
                        if (mPlayPos < 0) {
                            mPlayPos = mPlayListLen - 1;
                        }
                        mPlayPos = mPlayPos % mPlayListLen;
                        Log.d(TAG, "PlayController prev() default mode : " + mPlayPos);
                        break;
                }

                if (mPlayPos < 0) {
                    mPlayPos = 0;
                }
                if (mPlayPos >= mPlayListLen) {
                    mPlayPos = mPlayPos % mPlayListLen;
                }
                if (mPlayPos < 0) {
                    mPlayPos = 0;
                }
            }

            long tmp;
            try {
                tmp = mPlayList[mPlayPos];
            } catch (Exception e) {
                Log.e(TAG, "pre failed.");
                return;
            }

            // Going back onto the loaded id goes through play, which can simply resume it.
            if (tmp == mNowPlayingId) {
                play(tmp, isForce);
            } else {
                QKMusic track = id2Music(tmp);
                // A queued id with no row is dropped, and prev runs again from the same index. The
                // recursion ends when a playable entry is found or the queue empties, since prev
                // returns when the length is 0.
                if (track == null) {
                    removeTrack(mPlayPos);
                    prev(isForce);
                } else {
                    String path = track.mFileUrl;
                    // Only absolute paths are checked on disk here; URIs are assumed playable.
                    if (path != null && track.mFileUrl.startsWith("/")) {
                        if (!Utils.isFileExist(path)) {
                            // mMusic is set first because removeTrack(int) deletes the song at pos
                            // only when mMusic holds it.
                            mMusic = track;
                            removeTrack(mPlayPos);
                            prev(isForce);
                            return;
                        }
                    }
                    // setNowPlayingPos revalidates the index, and play(boolean) then starts the
                    // track or only loads it, depending on isForce.
                    setNowPlayingPos(mPlayPos);
                    play(isForce);
                }
            }
        }
    }

    public void setShutDownFlag(boolean shutDownFlag) {
        mPlayer.setShutDownFlag(shutDownFlag);
    }

    /**
     * Acts only when the player is initialized and actually playing; it then notifies the service
     * and clears the start timestamps.
     */
    public void pause() {

        if (mPlayer != null && mPlayer.isInitialized()) {
            if (!mPlayer.isPlaying()) {
                Log.d(TAG, "player is pause not need pause");
            } else {
                mPlayer.pause();
                handleMessage(PlayConstants.MSG_PLAYSTATE_CHANGED);
                Log.d(TAG, "MSG_PLAYSTATE_CHANGED pause");
                setisTrytoPlaying(false);
                if (StartTimeLocal > 0) {
                    StartTimeOnline = 0;
                    StartTimeLocal = 0;
                }
            }
        } else {
            Log.d(TAG, "music pause error.");
            return;
        }
    }

    /**
     * Pauses without sending a state-change message, and clears the trying-to-play flag even when
     * the player was already paused.
     */
    public void pause01() {
        if (mPlayer != null && mPlayer.isInitialized()) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            setisTrytoPlaying(false);
            return;
        }
    }

    /**
     * Restarts the loaded track only after audio focus is granted. When the player is not ready,
     * the handler gets message 18 after 100 ms instead.
     */
    public void resumePlay() {
        synchronized (this) {
            if (mPlayer.isInitialized()) {
                if (mAudioManager != null) {
                    int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mPlayer.start();
                        handleMessage(PlayConstants.MSG_PLAYSTATE_CHANGED);
                        Log.d(TAG,
                                "resumePlay requestAudioFocus AUDIOFOCUS_GAIN, start.");
                    } else {
                        Log.e(TAG, "requestAudioFocus() is false ,state is 0");
                    }
                }
            } else {
                Log.d(TAG, "resumePlay not Initialized.");
                mHandler.sendEmptyMessageDelayed(18, 100);
            }
        }
    }

    public boolean isPlaying() {
        if (mPlayer == null || !mPlayer.isInitialized())
            return false;
        return mPlayer.isPlaying();
    }

    /**
     * All of these queries return neutral values, false or 0, when there is no initialized player.
     */
    public boolean isTrytoPlaying() {
        synchronized (this) {
            return (mPlayer == null ? false : mPlayer.isTrytoPlaying());
        }
    }

    public long position() {
        synchronized (this) {
            return ((mPlayer != null && mPlayer.isInitialized()) ? mPlayer.position() : 0);
        }
    }

    public long duration() {
        synchronized (this) {
            return ((mPlayer != null && isInitialized()) ? mPlayer.duration() : 0);
        }
    }

    /**
     * Targets at or beyond 30 s that land within 400 ms of the end are pulled back 1 s: with a
     * duration of 60200, a request for 60000 becomes 59000. Targets past the duration, or a
     * failing seek, return -1.
     */
    public int seekTo(int whereto) {
        try {
            if (whereto >= 30000 && whereto >= duration() - 400) {
                whereto = whereto - 1000;
            }
            if (whereto > duration())
                return -1;
            mPlayer.seek(whereto);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return whereto;
    }

    public void setOnline(boolean status) {
        isOnline = status;
    }

    public boolean getOnline() {
        return isOnline;
    }

    /**
     * Fills the length lazily from the array while it is -1, so before any setList it reports
     * CONST_QUEUE_SIZE.
     */
    public int getPlayListLength() {
        if (mPlayListLen < 0 && mPlayList != null) {
            mPlayListLen = mPlayList.length;
        }
        return mPlayListLen;
    }

    /**
     * Null or empty paths are ignored, so the previous path is kept.
     */
    public void setFileToPlay(String absDir) {
        if (absDir == null || "".equals(absDir))
            return;
        mFileToPlay = absDir;
    }

    public int getNowPlayPos() {
        return mPlayPos;
    }

    public void releaseWakeLock() {
        mPlayer.releaseWakeLock();
        if (mWakeLock != null)
            mWakeLock.release();
    }

    public void setWakeLock(PowerManager.WakeLock wl) {
        mWakeLock = wl;
        mPlayer.setWakeLock(wl);
    }

    /**
     * An index out of range falls back to 0; the track at the chosen index is then played, and
     * that index is returned.
     */
    private int setNowPlayPos(int position) {
        if (position >= 0 && position < mPlayListLen) {
            mPlayPos = position;
            play(mPlayList[mPlayPos]);
        } else {
            position = 0;
            mPlayPos = position;
            play(mPlayList[mPlayPos]);
        }
        return position;
    }

    public long getNowPlayingId() {
        return mNowPlayingId;
    }

    /**
     * Negative ids are ignored; disableNowPlayingId is the way to clear the id.
     */
    public void setNowPlayingId(long id) {
        if (id >= 0)
            mNowPlayingId = id;
    }

    public void disableNowPlayingId() {
        mNowPlayingId = -1;
    }

    public void setVolume(float vol) {
        mPlayer.setVolume(vol);
    }

    /**
     * The queue, the id and the track are cleared only when a player is initialized, but the
     * metadata-changed message is sent in both cases. mIsListEmpty is left unchanged, so
     * getPlayingList then returns an empty array.
     */
    public void stop() {

        if (mPlayer != null && mPlayer.isInitialized()) {
            synchronized (this) {
                mPlayList = new long[0];
                mPlayListLen = 0;
            }
            mNowPlayingId = -1;
            mPlayer.stop();
            mMusic = null;
            handleMessage(PlayConstants.MSG_META_CHANGED);
        } else {
            handleMessage(PlayConstants.MSG_META_CHANGED);
        }
    }

    /**
     * Runs once the player has prepared a source. It either starts playback after gaining audio
     * focus or, for a load without playback, seeks to the restored offset. In both cases it then
     * records history and announces the new metadata and queue state.
     */
    private MultiPlayer.PreparedCallBack preparedCallBack = new MultiPlayer.PreparedCallBack() {

        @Override
        public void playAction() {
            PlayController.this.isPrePlaying = true;
            if (PlayController.this.isNeedPlay) {
                Log.d(TAG, "MultiPlayer is prepared.");
                setisTrytoPlaying(true);
                // Without an AudioManager, nothing is started even when playback was requested.
                if (mAudioManager != null) {
                    isFirst = false;
                    if (mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        Log.d(TAG, "playAction requestAudioFocus() AUDIOFOCUS_GAIN");
                        // The media-button receiver is registered only after focus is granted,
                        // just before start; message 13 is posted 600 ms later.
                        mAudioManager.registerMediaButtonEventReceiver(new ComponentName(
                                mContext.getPackageName(),
                                MediaButtonIntentReceiver.class.getName()));
                        mPlayer.start();
                        mHandler.sendEmptyMessageDelayed(13,
                                600);
                    } else {
                        Log.e(TAG, "requestAudioFocus() is false ,state is 0");
                        // On denial, message 256 goes to the handler and the flag below is set;
                        // the track stays loaded but silent.
                        mHandler.sendEmptyMessage(256);
                        isrequestAudioFocusFalse = true;
                    }
                }
            } else {
                Log.d(TAG, "mPlayer.duration()" + mPlayer.duration());
                Log.d(TAG, "songTimePosition " + songTimePosition);
                // A restored offset is applied once and then cleared, so later loads start at the
                // beginning.
                if (songTimePosition != 0) {
                    Log.d(TAG, "songTimePosition != 0");
                    mPlayer.seek(songTimePosition);
                    songTimePosition = 0;
                }
            }
            addToHistory();
            handleMessage(PlayConstants.MSG_META_CHANGED);
            Log.d(TAG, "mPlayer.position: " + mPlayer.position());
            handleMessage(PlayConstants.MSG_QUEUE_RESET_UNLOCKED);
        }

    };

    public boolean isrequestAudioFocusFalse = false;

    /**
     * Sends metadata again after each completed seek so that listeners pick up the new position.
     */
    private MultiPlayer.SeekDoneCallBack seekDoneCallBack = new MultiPlayer.SeekDoneCallBack() {

        @Override
        public void seekDoneAction() {
            Log.d(TAG, "seek finished, handle MSG_META_CHANGED");
            handleMessage(PlayConstants.MSG_META_CHANGED);
        }

    };

    public String getFileToPlay() {
        return mFileToPlay;
    }

    public void setList(long[] list) {
        setList(list, 0);
    }

    /**
     * Rejects null lists, empty lists and lists made only of zeros: {0, 0} is refused, but {0, 5}
     * is accepted. The array is stored as given, not copied, and pos is not range-checked here;
     * play later clamps it.
     */
    public void setList(long[] list, int pos) {
        if (list == null || list.length == 0)
            return;
        boolean allZero = true;
        for (long item : list) {
            if (item != 0) {
                allZero = false;
                break;
            }
        }
        if (allZero) {
            Log.e(TAG, "setList list all item is 0 ");
            return;
        }

        mPlayList = null;
        Log.d(TAG, "playlist quene is changed. ");
        mPlayList = list;
        mPlayListLen = list.length;
        mIsListEmpty = false;
        mPlayPos = pos;
        // Keeps the player's notion of the queue length in step with this queue.
        if (mPlayer != null) {
            mPlayer.setPlayListLen(mPlayListLen);
        }
        handleMessage(PlayConstants.MSG_QUEUE_CHANGED);
        handleMessage(PlayConstants.MSG_QUEUE_RESET);
    }

    /**
     * Returns the internal array itself, so callers share it with the controller.
     */
    public long[] getPlayingList() {
        return mPlayList != null && !mIsListEmpty ? mPlayList : null;
    }

    public void setContext(Context context) {
        if (context != null) {
            mContext = context;
        }
    }

    public void setAudioManager(AudioManager audioManager) {
        if (audioManager != null) {
            mAudioManager = audioManager;
        }
    }

    /**
     * Returns the first index that holds the id, or -1 for a negative or unknown id. It first
     * resyncs mPlayListLen to the array length.
     */
    public int id2Position(long id) {
        int pos = -1;
        if (id < 0)
            return pos;
        if (mPlayListLen != mPlayList.length) {
            mPlayListLen = mPlayList.length;
        }
        for (int i = 0; i < mPlayListLen; i++) {
            if (mPlayList[i] == id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private QKMusic path2Music(String path) {
        DatabaseUtils dbUtils = new DatabaseUtils(mContext);
        return dbUtils.path2Music("qkmusic", path);
    }

    public void setNowPlayingMusic(QKMusic muProp) {
        mMusic = muProp;
    }

    /**
     * Pure-online mode reads the now-playing table, and every other mode reads the main song
     * table; each call creates a new DatabaseUtils.
     */
    public QKMusic id2Music(long id) {
        QKMusic retrack;
        DatabaseUtils dbUtils = new DatabaseUtils(mContext);
        if (!mIsPureOnline) {
            retrack = dbUtils.id2Music("qkmusic", id);
        } else {
            retrack = dbUtils.id2Music("QKNowPlayingListTABLE", id);
        }
        return retrack;
    }

    public int removeTracks(int first, int last) {
        return 0;
    }

    /**
     * Removes the entry at pos, then scans forward from it: entries with no database row are
     * dropped, entries whose file is missing are collected and deleted from the database, and the
     * first entry with an existing file is kept, along with everything after it. The song at
     * pos is deleted first when mMusic holds it. An empty result stops playback. Otherwise
     * mPlayPos stays at pos, which now holds the next playable track or lies past the end.
     */
    private void removeTrack(int pos) {
        Log.d(TAG, "PlayController removeTrack() : " + pos);
        // Held true while the queue is being rebuilt; other parts of the program can read it
        // through the public field.
        isSynchronized = true;
        if (mMusic != null && mPlayList != null && pos >= 0 && pos < mPlayList.length && mMusic.ID == mPlayList[pos]) {
            LocalUtil.deleteSongs(mContext, mMusic, false);
        }
        if (mPlayList == null || mPlayList.length == 0 || pos < 0 || pos >= mPlayList.length) {
            return;
        }
        List<Long> tmp = new ArrayList<Long>();
        List<Long> tmp2 = new ArrayList<Long>();
        flag = false;
        for (int i = 0; i < mPlayList.length; i++) {
            // Entries before pos are always kept unchanged.
            if (i < pos) {
                tmp.add(mPlayList[i]);
            } else if (!flag) {
                if (id2Music(mPlayList[i]) == null) {
                    continue;
                }
                // mMusic is overwritten for each scanned entry and ends on the kept entry, or on
                // the last one checked.
                mMusic = id2Music(mPlayList[i]);
                // Example: for [a, b, c, d] and pos 1, where b's file is missing, c has no row and
                // d's file exists, the queue becomes [a, d], b is deleted, and mPlayPos 1 points
                // to d.
                if (mMusic != null && ((mMusic.mFileUrl != null && (mMusic.mFileUrl.startsWith("http://")
                        || mMusic.mFileUrl.startsWith("content://"))) || Utils.isFileExist(mMusic.mFileUrl))) {
                    tmp.add(mPlayList[i]);
                    flag = true;
                } else {
                    tmp2.add(mPlayList[i]);
                }
            } else {
                tmp.add(mPlayList[i]);
            }
        }

        long playlisttmp[] = new long[tmp2.size()];
        int index = 0;
        for (Long item : tmp2) {
            playlisttmp[index++] = item;
        }
        // Deletes only entries that still had a row but no file; entries without a row are dropped
        // silently.
        LocalUtil.deletelist(mContext, playlisttmp);

        synchronized (this) {
            mPlayList = null;
            mPlayList = new long[tmp.size()];
        }
        index = 0;
        for (Long item : tmp) {
            mPlayList[index++] = item;
        }
        mPlayListLen = mPlayList.length;

        isSynchronized = false;
        // Removing the last playable track stops playback and clears the queue.
        if (mPlayListLen == 0) {
            stop();
        } else {
            Log.d(TAG, "PlayControl removeTrack() after action : " + mPlayListLen);
            handleMessage(PlayConstants.MSG_QUEUE_CHANGED);
            mPlayPos = pos;
        }
    }

    /**
     * Looks up the first matching index under the lock. The second MSG_QUEUE_CHANGED can replace
     * the one removeTrack(int) just sent, because handleMessage removes pending messages with the
     * same code.
     */
    public int removeTrack(long id) {
        int pos = -1;
        synchronized (this) {
            for (int i = 0; i < mPlayListLen; i++) {
                if (mPlayList[i] == id) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos > -1) {
            removeTrack(pos);
            handleMessage(PlayConstants.MSG_QUEUE_CHANGED);
        }
        return pos;
    }

    public void setAudioSessionId(int sessionId) {
        // Online playback leaves the session id untouched.
        if (!getOnline() && mPlayer != null) {
            mPlayer.setAudioSessionId(sessionId);
        }
    }

    public int getAudioSessionId() {
        // -4 is returned when there is no player object.
        return mPlayer == null ? -4 : mPlayer.getAudioSessionId();
    }

    public void releaseObject() {
    }

    /**
     * Picks a random queue index that differs from the current one whenever more than one entry
     * exists. It remembers only the position it is given, not earlier picks, so shuffle can repeat
     * tracks.
     */
    private static class Shuffler {
        private int mPrevious;
        private Random mRandom = new Random();

        public int nextInt(int interval, int playPosition) {

            Log.d(TAG, "nextInt mPrevious=" + mPrevious + ",playPosition=" + playPosition);
            int ret = 0;
            mPrevious = playPosition;
            // An interval of 1 returns 0 at once, and a non-positive interval also yields 0.
            if (interval > 0) {
                // avoid picking the current position again when there is a choice
                do {
                    ret = mRandom.nextInt(interval);
                } while (ret == mPrevious && interval > 1);
                mPrevious = ret;
                return mPrevious;
            }

            return 0;
        }
    }

    /**
     * Moves one queue entry, shifting the entries in between and keeping mPlayPos on the same
     * track. For [a, b, c, d] with position 1 (b), moving 0 to 2 gives [b, c, a, d] and position
     * 0. Indexes are clamped into range first, so an empty queue changes nothing.
     */
    public void moveQueueItem(int from, int to) {
        synchronized (this) {
            if (from >= mPlayListLen) {
                from = mPlayListLen - 1;
            }
            if (to >= mPlayListLen) {
                to = mPlayListLen - 1;
            }
            if (from < 0) {
                from = 0;
            }
            if (to < 0) {
                to = 0;
            }
            if (from < to) {
                long tmp = mPlayList[from];
                for (int i = from; i < to; i++) {
                    mPlayList[i] = mPlayList[i + 1];
                }
                mPlayList[to] = tmp;
                if (mPlayPos == from) {
                    mPlayPos = to;
                } else if (mPlayPos >= from && mPlayPos <= to) {
                    mPlayPos--;
                }
            } else if (to < from) {
                long tmp = mPlayList[from];
                for (int i = from; i > to; i--) {
                    mPlayList[i] = mPlayList[i - 1];
                }
                mPlayList[to] = tmp;
                if (mPlayPos == from) {
                    mPlayPos = to;
                } else if (mPlayPos >= to && mPlayPos <= from) {
                    mPlayPos++;
                }
            }
            handleMessage(PlayConstants.MSG_QUEUE_CHANGED);
        }
    }

    /**
     * Releases the player first and then drops the queue and the current track references.
     */
    public void destroy() {
        if (mPlayer != null) {
            Log.d(TAG, "release mPlayer.");
            mPlayer.releaseWakeLock();
            mPlayer.release();
        }
        releaseObject();
        releaseList();
    }

    /**
     * Acts only when a queue array exists; mPlayListLen keeps its last value.
     */
    private void releaseList() {
        if (mPlayList != null) {
            mPlayList = null;
            mIsListEmpty = true;
            mMusic = null;
            mFileToPlay = null;
        }
    }

    /**
     * Any pending message with the same code is removed first, so a burst of identical
     * notifications leaves one queued.
     */
    private void handleMessage(int cmd) {
        if (this.mHandler != null) {
            Log.d(TAG, " Complete Command not null .");
            if (this.mHandler.hasMessages(cmd)) {
                this.mHandler.removeMessages(cmd);
            }
            Log.d(TAG,
                    " Complete command , and will send play status changed message to service .");
            this.mHandler.sendEmptyMessage(cmd);
        }
    }

    /**
     * The same removal as above, for messages that carry data, such as the toast hint.
     */
    private void handleMessage(Message msg) {
        if (this.mHandler != null) {
            Log.d(TAG, " Complete Command not null .");
            int cmd = msg.what;
            if (this.mHandler.hasMessages(cmd)) {
                this.mHandler.removeMessages(cmd);
            }
            Log.d(TAG,
                    " Complete command , and will send play status changed message to service .");
            this.mHandler.sendMessage(msg);
        }
    }

    private void addToHistory() {
        // Files under this prefix are never recorded. mFileToPlay must be set, which play does
        // before the player can prepare.
        if (!mFileToPlay.startsWith("/data/qiku_secure")) {
            // Pure-online tracks are also added to the playlist with id 9999999 and logged by
            // online id. Other tracks are logged by online id or by local id, depending on the
            // current mode.
            if (getIsPureOnline()) {
                QKMusic nowPlayingMusic = getNowPlayingMusic();
                if (nowPlayingMusic != null) {
                    DatabaseUtils.addToPlaylist(mContext, nowPlayingMusic,
                            Long.parseLong("9999999"));

                    LocalUtil.PlayHistroy(mContext, null, "" + nowPlayingMusic.id_online);
                }
            } else {
                QKMusic nowPlayingMusic = getNowPlayingMusic();
                if (nowPlayingMusic != null) {
                    if (getOnline()) {

                        LocalUtil.PlayHistroy(mContext, null, "" + nowPlayingMusic.id_online);
                    } else {
                        LocalUtil.PlayHistroy(mContext, nowPlayingMusic.mId, null);
                    }
                }
            }
        }
    }

    /**
     * The listener call without a flag always asks for the next track to play.
     */
    @Override
    public void onComplete(int cmd, int idx) {
        onComplete(cmd, idx, true);
    }


    /**
     * Shared with preparedCallBack and next; each play call overwrites it with the caller's
     * request.
     */
    private boolean isNeedPlay = true;
    boolean isPrePlaying = true;
    public boolean isSynchronized = false;

    @Override
    public void onComplete(int cmd, int idx, boolean isNeedPlay) {
        Log.d(TAG, " : " + cmd + "," + isNeedPlay);
        switch (cmd) {
            // isPlayCompleted is set first so that next's reload of the same id, as in repeat-one
            // mode, takes the full reload path rather than the resume shortcut.
            case PlayConstants.CMD_LOCAL_COMPLETE:
            case PlayConstants.CMD_ONLINE_COMPLETE:
                isPlayCompleted = true;
                pause();
                handleMessage(PlayConstants.MSG_PLAYSTATE_CHANGED);
                next(false);
                handleMessage(PlayConstants.MSG_META_CHANGED);
                break;
            case PlayConstants.CMD_LOCAL_FILE_MISSING:
                Log.d(TAG, "PlayController onComplete() CMD_LOCAL_FILE_MISSING");
                handleMessage(PlayConstants.MSG_LOCAL_FILE_MISSING);
                // After removal, an index past the end wraps: if the last of 3 entries is removed,
                // the length becomes 2 and position 2 becomes 0.
                removeTrack(mPlayPos);

                if (mPlayListLen > 0 && mPlayPos >= mPlayListLen) {
                    mPlayPos = 0;
                }
                if (mPlayListLen > 0) {
                    if (isNeedPlay) {
                        play(mPlayPos);
                    } else {
                        play(mPlayPos, false);
                    }
                }
                break;
            case PlayConstants.CMD_LOCAL_ERROR:
                Log.d(TAG, "CMD_LOCAL_ERROR occur");
                // idx 100 only pauses; the track stays queued and no retry happens.
                if (idx == 100) {
                    Log.e(TAG, "MediaServer died ,play next songs");
                    pause();
                    return;
                }
                Log.w(TAG, "error happened pos " + mPlayPos);
                handleMessage(PlayConstants.MSG_NEXT_ERROR_TOAST);
                // The failing entry is removed and a player is fetched again before the entry now
                // at this index is retried.
                removeTrack(mPlayPos);
                renewPlayers();
                isPrePlaying = false;
                if (mPlayListLen > 0 && mPlayPos >= mPlayListLen) {
                    mPlayPos = 0;
                }
                if (mPlayListLen > 0) {
                    if (!isNeedPlay) {
                        Log.d(TAG, "player happend a error onComplete");
                        play(mPlayPos, false);
                    } else {
                        Log.d(TAG, "try again play. play pos " + mPlayPos
                                + "play list length mPlayListLen " + mPlayListLen
                                + "this length " + mPlayListLen);
                        play(mPlayPos);
                    }
                }
                break;
            case PlayConstants.CMD_ONLINE_BLOCKED:
                pause();
                // The percentage always comes from getDownloadPercent, so the toast text ends in
                // 0%.
                Message msg = new Message();
                msg.what = PlayConstants.MSG_TOAST_HINT;
                Bundle bundle = new Bundle();
                bundle.putString("toast_hint", mContext.getString(R.string.loading_wait)
                        + getDownloadPercent() / 10 + "%");
                msg.setData(bundle);
                handleMessage(msg);
                break;
            case 30:
                handleMessage(PlayConstants.MSG_PLAYSTATE_CHANGED);
                break;
            // Unlike the error case, the track is kept, and the same position is retried on a
            // freshly fetched player.
            case PlayConstants.CMD_INIT_ERROR:
                renewPlayers();
                isPrePlaying = false;
                if (mPlayListLen > 0) {
                    if (!isNeedPlay) {
                        Log.d(TAG, "player happend a error onComplete");
                        play(mPlayPos, false);
                    } else {
                        Log.d(TAG, "try again play. play pos " + mPlayPos
                                + "play list length mPlayListLen " + mPlayListLen
                                + "this length " + mPlayListLen);
                        play(mPlayPos);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs mPlayer to be set; the flag lives in the player, not in this class.
     */
    public void setisTrytoPlaying(boolean read) {
        mPlayer.setisTrytoPlaying(read);
    }




    public boolean isOnline() {
        return isOnline;
    }

}
