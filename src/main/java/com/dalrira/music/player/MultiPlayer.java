/*
 * Wraps one media player for local audio playback, shared as a process-wide singleton, and
 * switches between the framework player and the Ijk player. setDataSource rebuilds the player for
 * each track, choosing the decoder from the LocalSettings decode type, then starts async
 * preparation and attaches completion, error and seek listeners. onPrepared sets mIsInitialized,
 * and start, pause, isPlaying, duration, position and seek do nothing or return 0 until it is set.
 * On an error the listener may retry the same path with decode type 1; otherwise it reports
 * through the PlayComplementListener, which must be set before playback because the completion and
 * error paths call it without a null check. Audio session ids are shared through
 * MediaPlaybackService's static fields, and sound effects are attached to the first player's
 * session from stored preferences.
 */
package com.dalrira.music.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.dalrira.music.main.audio.utils.ControlPanelEffect;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.Utils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MultiPlayer
{
    private static final String LOGTAG = "MultiPlayer";

    private static final String TAG = "MultiPlayer";

    /**
     * Kept by setDataSource so the error listener's decoder retry can pass the same callbacks
     * again.
     */
    private PreparedCallBack preparedCallBack = null;
    /**
     * Assigned only in getInstance while still null, so it is never replaced once built.
     */
    private static MultiPlayer instance = null;
    
    private SeekDoneCallBack seekDoneCallBack = null;
    private IMediaPlayer mMediaPlayer = null;

    /**
     * True only from onPrepared until the next rebuild, stop, release or error; volatile so values
     * written by the listener callbacks are seen by other threads.
     */
    private volatile boolean mIsInitialized = false;

    private Context mContext = null;

    private PowerManager.WakeLock mWakeLock = null;

    private PlayComplementListener playListener;

    public static boolean mGlobalAudioEffectOpened = false;
    
    private Equalizer equalizer = null;
    private Virtualizer virtualizer = null;
    private BassBoost bassBoost = null;
    private PresetReverb presetReverb = null;
    /**
     * Package context used only to open the two preference files below in multi-process mode, so
     * values written by another process are read fresh.
     */
    Context mMusicUIContext = null;
    SharedPreferences mComQikuMusicSharedPreferences = null;
    SharedPreferences mAudioStateSharedPreferences = null;
    
    /**
     * Set from outside; when an error is not retried, it decides whether the error is reported or
     * dropped.
     */
    private boolean isTrytoPlaying = false;
    /**
     * While true, the error listener returns at once and changes no state.
     */
    private boolean mShutDownFlag = false;
    /**
     * Compared with the service's delete count: if a 3-track list has had 3 deletions, errors are
     * ignored like during shutdown.
     */
    private int mPlayListLen = 0;
    
    /**
     * The arguments matter only on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static MultiPlayer getInstance(Context context,
            PowerManager.WakeLock wakeLock, Handler handler) {
        if(instance == null) {
            synchronized (MultiPlayer.class) {
                instance = new MultiPlayer(context, wakeLock, handler);
            }
        }
        return instance;
    }

    public void setPlayListLen(int len)
    {
        mPlayListLen = len;
    }

    public static void setAudioEffectEnabled(boolean enable)
    {
        mGlobalAudioEffectOpened = enable;
    }

    /**
     * Before the service's first-init flag is set, the stored global_enabled preference (default
     * false) decides; after that, the service's live flag does. When enabled, the four effects are
     * built on the current player's session with priority -2, and if any constructor throws, the
     * method returns before any effect is enabled.
     */
    private void setEqualizer(Context context) {
        boolean audioEffectEnabled = false;
        if (!MediaPlaybackService.mGlobalAudioEffectOpenedFirstInit) {
            audioEffectEnabled =  mComQikuMusicSharedPreferences.getBoolean(ControlPanelEffect.Key.global_enabled.toString(), false);
        } else {
            audioEffectEnabled = MediaPlaybackService.mGlobalAudioEffectOpened;
        }
        Log.i("fwq", "audioEffectEnabled=" + audioEffectEnabled +
                ", mGlobalAudioEffectOpenedFirstInit=" + 
                MediaPlaybackService.mGlobalAudioEffectOpenedFirstInit);
        if (audioEffectEnabled) {
            Log.d(TAG, "equalizer is checked. ");
                try {
                    int audioSessionId = mMediaPlayer.getAudioSessionId();
                    equalizer = new Equalizer(-2, audioSessionId);
                    virtualizer = new Virtualizer(-2, audioSessionId);
                    bassBoost = new BassBoost(-2, audioSessionId);
                    presetReverb = new PresetReverb(-2, audioSessionId);
                } catch (Exception e) {
                    Log.w(TAG, "new Equalizer failed. ");
                    e.printStackTrace();
                    return;
                }

            int equlSuccess = equalizer.setEnabled(true);//必须设置，否则设置数值后无法有效果
            Log.i("fwq", "equlSuccess=" + equlSuccess);

            bassBoost.setEnabled(true);
            virtualizer.setEnabled(true);
            
            short numBands = equalizer.getNumberOfBands();//共几段
            Log.d(TAG, "numBands " + numBands);

            // Band levels come from the given context's preferences, keyed by the band key name
            // plus the band index (band 2 reads the key followed by "2"); a missing key gives 0,
            // cast to short.
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.dalrira.music", Context.MODE_PRIVATE);
            for(short i = 0; i < numBands; i++) {
                short dbvalue = (short) sharedPreferences.getInt(ControlPanelEffect.Key.eq_preset_user_band_level.toString() + i, 0);
                Log.d(TAG, "set band level " + i + " " + dbvalue);
                equalizer.setBandLevel(i, dbvalue);
            }
            
            SharedPreferences audioStateSharedPreferences = context.getSharedPreferences("audio_state", Context.MODE_PRIVATE);
            short reverbValue = (short) audioStateSharedPreferences.getInt("mPRCurrentPosition", 0);   //混响类型
            Log.d(TAG, "preset " + reverbValue);
            presetReverb.setPreset(reverbValue);

            // Without a headset, bass boost and virtualizer are still enabled, but no strength is
            // set here.
            if (Utils.isHeadSet(context)) {
                short bassValue = (short) audioStateSharedPreferences.getInt("mBassBoostValue", 0);    //重低音
                short virtualizerValue = (short) audioStateSharedPreferences.getInt("mVirtualizerValue", 0);   //环绕声
                Log.d(TAG, "bass virtual " + bassValue + " " + virtualizerValue);
                bassBoost.setStrength(bassValue);
                virtualizer.setStrength(virtualizerValue);
            }
            presetReverb.setEnabled(true);
        }
    }

    /**
     * Clears the ready flag and resets the decode type to 0, so the next track starts on the
     * framework player even after an Ijk fallback. The wake lock is held for up to 30000 ms while
     * onComplete hands over to the next action.
     */
    IMediaPlayer.OnCompletionListener listener = new IMediaPlayer.OnCompletionListener() {
        @Override 
        public void onCompletion(IMediaPlayer mp) {
            Log.i("fwq", "MultiPlayer onCompletion() mIsInitialized=false");
            mIsInitialized = false;
            LocalSettings.setDecodeType(0);
            
            QkLog.d(LOGTAG, "local player complete");
            if (mWakeLock != null) {
              QkLog.d(LOGTAG, "local player complete request wake lock time .");
                 mWakeLock.acquire(30000);
            }

            playListener.onComplete(PlayConstants.CMD_LOCAL_COMPLETE, 0);
        }
    };
        
    /**
     * With a null context or wake lock it returns at once, leaving the player null until
     * setDataSource builds one.
     */
    private MultiPlayer(Context context, PowerManager.WakeLock wakeLock, Handler handler) {
        if(context == null||wakeLock==null){
            return;
        }
        mContext = context;
    	try {
            mMusicUIContext = mContext.createPackageContext("com.dalrira.music", 
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {}

    	mComQikuMusicSharedPreferences = 
            mMusicUIContext.getSharedPreferences("com.dalrira.music", 
                    Context.MODE_MULTI_PROCESS);
    	mAudioStateSharedPreferences = 
            mMusicUIContext.getSharedPreferences("audio_state", 
                    Context.MODE_MULTI_PROCESS);
    	Log.i("fwq", "mMusicUIContext=" + mMusicUIContext);
    	Log.i("fwq", "mComQikuMusicSharedPreferences=" + mComQikuMusicSharedPreferences + 
    	        ", mAudioStateSharedPreferences=" + 
    	        mAudioStateSharedPreferences);
        // The first player is always type 0, and effects are attached only here; players rebuilt
        // by reNewPlayer do not call setEqualizer.
        if (mMediaPlayer == null) {
            mMediaPlayer = createPlayer(0);
            setEqualizer(mContext);
        }

    	Log.d(LOGTAG, "MultiPlayer() construct.");
    	
		mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK); 
		mWakeLock = wakeLock;

                new Exception().printStackTrace();
		Log.i("fwq", "MultiPlayer MultiPlayer() mIsInitialized=false");
		mIsInitialized = false;
        
        // On the special MTK path, the first player's session id is stored in the service and
        // later players adopt it. Otherwise, the old id moves to mLastGlobalAudioSessionID and
        // this player's id replaces it.
        if (MediaPlaybackService.mGlobalIsSpecialMTK) {
            if (MediaPlaybackService.mGlobalAudioSessionID != 0) {
                mMediaPlayer.setAudioSessionId(MediaPlaybackService.mGlobalAudioSessionID);
            } else {
                MediaPlaybackService.mGlobalAudioSessionID = mMediaPlayer.getAudioSessionId();
            }
        } else {
            MediaPlaybackService.mLastGlobalAudioSessionID = MediaPlaybackService.mGlobalAudioSessionID;
            MediaPlaybackService.mGlobalAudioSessionID = mMediaPlayer.getAudioSessionId();
        }
    }

    /**
     * Types 0 and -1 give the framework player; any other value, such as the 1 set by the error
     * fallback, gives an Ijk player with start-on-prepared off, so playback waits for start().
     */
    public IMediaPlayer createPlayer(int playerType) {
        IMediaPlayer mediaPlayer = null;

        Log.i("fwq", "MultiPlayer, createPlayer: playerType=" + playerType);
        switch (playerType) {
        case 0:
        case -1:
            mediaPlayer = new AndroidMediaPlayer();
            break;
        default:
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mediaPlayer  = ijkMediaPlayer;
            break;
        }
        return mediaPlayer;
    }

     /**
      * Always returns true, which marks the error as handled so the completion listener is not
      * called for it.
      */
     IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
         @Override
         public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.i("fwq", "local player error: what=" + what + ", extra=" + extra + 
                    ", isPlaying=" + isPlaying() + ", isTrytoPlaying=" + 
                    isTrytoPlaying() + 
                    ", mPlayListLen=" + mPlayListLen + 
                    ", mDeleteTotalNumber=" + 
                    MediaPlaybackService.getInstance().getDeleteTotalNumber());

            if (!mShutDownFlag && mPlayListLen != MediaPlaybackService.getInstance().getDeleteTotalNumber()) {
                Log.i("fwq", "MultiPlayer onError() mIsInitialized=false");
                mIsInitialized = false;

                // The failed player may be in a bad state, so any exception from reset or release
                // is only logged before the field is cleared.
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                    } catch (Exception e) {
                        Log.e(LOGTAG, "mMediaPlayer.reset release Exception="+e.toString());
                    }
                    mMediaPlayer = null;
                }
                
                // A retry happens only once per track: setting decode type 1 means a second error
                // fails the type-0 test and drops into the else branch.
                if (!LocalSettings.isSWDecoderDisabled() && 
                        LocalSettings.getDecodeType() == 0 && 
                        what != IMediaPlayer.MEDIA_ERROR_SERVER_DIED) {

                    Log.i("fwq", "***mVideoPath=" + mAudioPath + 
                            " exists=" + Utils.isFileExist(mAudioPath) + 
                            ", mExternalSDcardEjected=" + 
                            MediaPlaybackService.getInstance().getExternalSDcardEjected());
                    // An empty ejected-card string means no card is ejected, so the retry goes
                    // ahead. With "/storage/sdcard1" ejected and a path under it, nothing is
                    // retried or reported.
                    if (MediaPlaybackService.getInstance().
                            getExternalSDcardEjected().length() == 0 || 
                            !mAudioPath.startsWith(MediaPlaybackService.
                                getInstance().getExternalSDcardEjected())) {

                        LocalSettings.setDecodeType(1);
                        setDataSource(mAudioPath, true, preparedCallBack, seekDoneCallBack);
                    }
                } else {
                    // Reached for server-died errors, and for any error once the software decoder
                    // is disabled or already in use; CMD_LOCAL_ERROR is sent only while
                    // isTrytoPlaying is true.
                    Log.d(LOGTAG, "MEDIA_ERROR_SERVER_DIED: isTrytoPlaying=" + isTrytoPlaying());
                    if (isTrytoPlaying()) {
                        playListener.onComplete(PlayConstants.CMD_LOCAL_ERROR, what);
                        Log.d(LOGTAG, "need to play, recreate MediaPlayer.");
                    } else {
                        Log.d(LOGTAG, "no need to play, nothing to do.");
                    }
               }
            }
            return true;
         }
     };

    public boolean isTrytoPlaying() {
        return isTrytoPlaying;
    }

    public void setisTrytoPlaying(boolean isTrytoPlaying) {
        this.isTrytoPlaying = isTrytoPlaying;
    }

    /**
     * Releases the current player and builds a new one for the current decode type, then reapplies
     * the shared session id and wake mode. The flag stays false until the next onPrepared.
     */
    private synchronized void reNewPlayer() {
        Log.i("fwq", "MultiPlayer reNewPlayer() mIsInitialized=false");
        if (mMediaPlayer != null) {
            mIsInitialized = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mIsInitialized = false;
        if (mMediaPlayer == null) {
            int decodeType = LocalSettings.getDecodeType();
            mMediaPlayer = createPlayer(decodeType);
        }
            
        if (MediaPlaybackService.mGlobalIsSpecialMTK) {
            mMediaPlayer.setAudioSessionId(MediaPlaybackService.mGlobalAudioSessionID);
        }
        mMediaPlayer.setAudioSessionId(MediaPlaybackService.mGlobalAudioSessionID);
        Log.i("fwq", "MultiPlayermGlobalAudioSessionID=" + MediaPlaybackService.mGlobalAudioSessionID);
        mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK); 
    }
    
    // 当前要播放的音频文件路径
    private String mAudioPath;

    public void setDataSource(String path, boolean isNeedPlay, PreparedCallBack preparedCallBack, 
            SeekDoneCallBack seekDoneCallBack) {
        mAudioPath = path;
        this.preparedCallBack = preparedCallBack;
        this.seekDoneCallBack = seekDoneCallBack;
        
        try {
            reNewPlayer();
            
            Uri uri = null;

            if (path.startsWith("content://")) {
                uri = Uri.parse(path);
            }

            if (uri != null) {
                mMediaPlayer.setDataSource(mContext, uri);
            } else {
                mMediaPlayer.setDataSource(path);
            }

            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(preparedListener);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            QkLog.d(LOGTAG, "MultiPlayer setDataSource() -- the uri is :" + path);
        } catch (IOException ex) {
            new Exception().printStackTrace();
            Log.i("fwq", "MultiPlayer reNewPlayer() mIsInitialized=false");
            mIsInitialized = false;
            
            Log.d(LOGTAG, "MultiPlayer setDataSource() : IOException happened initial false.");
            playListener.onComplete(PlayConstants.CMD_LOCAL_ERROR, 0, isNeedPlay);
            return;
        } catch (IllegalArgumentException ex) {
            new Exception().printStackTrace();
            Log.i("fwq", "MultiPlayer reNewPlayer() mIsInitialized=false");
            mIsInitialized = false;
            
            QkLog.d(LOGTAG, "MultiPlayer setDataSource() : IllegalArgumentException happened initial false.");
            playListener.onComplete(PlayConstants.CMD_LOCAL_ERROR, 0, isNeedPlay);
            return;
        } catch (IllegalStateException ex) {
            new Exception().printStackTrace();
            Log.i("fwq", "MultiPlayer reNewPlayer() mIsInitialized=false");
            mIsInitialized = false;
            
            QkLog.d(LOGTAG, "MultiPlayer setDataSource() : IllegalStateException happened initial false.");
            playListener.onComplete(PlayConstants.CMD_INIT_ERROR, 0, isNeedPlay);
            return;
        } catch (Exception e) {
            QkLog.d(LOGTAG, "MultiPlayer setDataSource() : Exception happened initial false.");
        }
        
        // Reached after success or a generic exception; the completion, error and seek listeners
        // are attached to whichever player now exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setOnErrorListener(errorListener);
            mMediaPlayer.setOnSeekCompleteListener(seekListener);
        } else {
            QkLog.d(LOGTAG, "MultiPlayer setDataSource() : mMediaPlayer=null, the player creation failed.");
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * A call before preparation does nothing. Callers can start from PreparedCallBack.playAction,
     * which runs right after the flag is set.
     */
    public void start() {

        if (!mIsInitialized) {
            Log.d("ly_debug_loved_local", "MultiPlayer start() mPlayer is not been initialized and will cancel the play action.");
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * The player is reset, released and cleared only when prepared; a player that is still
     * preparing is kept.
     */
    public void stop() {
        pause();
        new Exception().printStackTrace();
        Log.i("fwq", "MultiPlayer stop() mIsInitialized=false");

        if (mIsInitialized) {
            mIsInitialized = false;
            if(mMediaPlayer!=null){
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } else {
            Log.d("ly_debug_loved_local", "MultiPlayer reset() mPlayer has not been initialized.");
        }
        mIsInitialized = false;
    }

    /**
     * Stops and releases without checking state; any exception, including one from a null player,
     * is logged and ignored, and the field is cleared.
     */
    public void release() {
        Log.i("fwq", "MultiPlayer release() mIsInitialized=false");
        Log.d(LOGTAG, "release MediaPlayer.");
        
            mIsInitialized = false;
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
                Log.w(LOGTAG, "release MediaPlayer failed. ");
            }

        mMediaPlayer = null;
    }

    public void pause() {
        if (mIsInitialized) {
        	Log.d(LOGTAG, "realy pause");
			if (mMediaPlayer != null) {
				mMediaPlayer.pause();
			}
        } else {
            Log.d("ly_debug_loved_local", "MultiPlayer pause() mPlayer has not been initialized.");
        }
    }

    public void setCompleteListener(PlayComplementListener mPlayListener) {
        playListener = mPlayListener;
    }

    public void setShutDownFlag(boolean shutDownFlag)
    {
        mShutDownFlag = shutDownFlag;
    }

    /**
     * If the player throws, the flag is cleared, so later calls report not playing until the next
     * preparation.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mIsInitialized) {
        	try {
        		isPlaying = mMediaPlayer.isPlaying();
			} catch (Exception e) {

                new Exception().printStackTrace();
                Log.i("fwq", "MultiPlayer isPlaying() mIsInitialized=false");
                mIsInitialized = false;
			}	
        }
        return isPlaying;
    }

    /**
     * Returns the player's value while prepared, and 0 before preparation or when the player
     * throws.
     */
    public long duration() {
    	try {
    		 return mIsInitialized ? mMediaPlayer.getDuration() : 0; 		
		} catch (Exception e) {
			QkLog.d(LOGTAG, "multiplayer duration e:"+e);
		}
		return 0;
    }

    public long position() {
    	try {
    		return mIsInitialized?mMediaPlayer.getCurrentPosition():0;
		} catch (Exception e) {
			QkLog.d(LOGTAG, "multiplayer position e:" + e);
		}
		return 0;
    }

    public synchronized void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    public synchronized void setWakeLock(PowerManager.WakeLock wakeLock) {
        mWakeLock = wakeLock;
    }

    /**
     * The long is cast to int for seekTo, and the requested value is returned even when no seek
     * happens; seekDoneCallBack runs later through seekListener.
     */
    public synchronized long seek(long whereto) {
        if (mIsInitialized && mMediaPlayer!=null) {
            mMediaPlayer.seekTo((int) whereto);
        }
        return whereto;
    }

    public void setVolume(float vol) {
        if(mMediaPlayer!=null){
            mMediaPlayer.setVolume(vol, vol);
        }
    }

    public void setAudioSessionId(int sessionId) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioSessionId(sessionId);
        }
    }

    /**
     * Returns -4 instead of a session id when no player exists.
     */
    public int getAudioSessionId() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getAudioSessionId();
        }

        return -4;
    }

    /**
     * The flag is set before the callback, so a start() inside playAction passes its check;
     * exceptions from the callback are logged and swallowed.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Log.i("fwq", "MultiPlayer onPrepared() mIsInitialized=true");
            mIsInitialized = true;
            if (preparedCallBack != null) {
                try {
                    preparedCallBack.playAction();
                } catch (Exception e) {
                    Log.d(LOGTAG, "preparedCallBack error.");
                    e.printStackTrace();
                }
            }
        }
    };
    
    IMediaPlayer.OnSeekCompleteListener seekListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (seekDoneCallBack != null) {
                try {
                    seekDoneCallBack.seekDoneAction();
                } catch (Exception e) {
                    Log.d(LOGTAG, "seekDoneCallBack error.");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs once for each successful preparation of a data source.
     */
    public interface PreparedCallBack {
        public void playAction();
    }
    
    public interface SeekDoneCallBack {
        public void seekDoneAction();
    }
}
