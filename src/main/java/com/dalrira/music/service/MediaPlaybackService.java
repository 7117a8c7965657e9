/*
 * Runs playback in the background around one PlayController, which holds the queue and the player.
 * Commands come as binder calls from the screens, as start intents and as command broadcasts, and
 * all but the binder calls end in handleCommand. The controller reports back through mHandler.
 * mHandler saves the queue, position and repeat mode to the JsonMusic preferences and rebroadcasts
 * play-state, meta and queue changes. Audio focus, headset unplug, storage cards, the shake sensor
 * and a sleep countdown all act on the same player. onCreate restores the saved queue without
 * playing it.
 */
package com.dalrira.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.dalrira.music.IMediaPlaybackService;
import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.player.PlayConstants;
import com.dalrira.music.player.PlayController;

/**
 * Background playback: keeps the PlayController (queue and player), answers the screens through
 * its binder and the commands by action, and tells the screens of changes by broadcast.
 */
public class MediaPlaybackService extends Service {
    private static final String TAG = "MediaPlaybackService";

    /**
     * Each command is this prefix plus a suffix; handleCommand, the command receiver and
     * MediaButtonIntentReceiver all use these strings.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String STOP_ACTION = SERVICECMD + ".stop";
    public static final String NEXT_ACTION = SERVICECMD + ".next";
    public static final String PREVIOUS_ACTION = SERVICECMD + ".previous";
    public static final String TOGGLEPAUSE_ACTION = SERVICECMD + ".togglepause";
    public static final String PAUSE_ACTION = SERVICECMD + ".pause";
    public static final String PLAY_ACTION = SERVICECMD + ".play";
    public static final String EXIT_ACTION = SERVICECMD + ".exitmusic";

    /**
     * Sent from mHandler after the state is saved, for the screens to refresh.
     */
    public static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    public static final String META_CHANGED = "com.android.music.metachanged";
    public static final String QUEUE_CHANGED = "com.android.music.queuechanged";

    /** The state kept between runs: now-playing id, seek position, duration, queue. */
    private static final String STATE_PREFS = "JsonMusic";

    /** Settings (DatabaseUtils) read here: pause on unplug, shake to change song. */
    private static final int SETTING_PAUSE_PLUGOUT = 1;
    private static final int SETTING_SHAKE = 2;

    /**
     * Service-side message codes handled on mHandler next to the PlayConstants codes;
     * MSG_PLAY_STARTED is treated like a play-state change.
     */
    private static final int MSG_PLAY_STARTED = 13;
    private static final int MSG_RESUME_RETRY = 18;
    private static final int MSG_FOCUS_DENIED = 256;
    /**
     * MSG_RESUME_RETRY gives up after this many messages in a row with the player not initialized.
     */
    private static final int MAX_RESUME_RETRIES = 30;

    /** Acceleration (m/s^2, gravity included) that counts as a shake, and the pause between two. */
    private static final float SHAKE_THRESHOLD = 19f;
    private static final long SHAKE_INTERVAL_MS = 1500;

    /**
     * Static so other classes read them without the binder; of these, only the two effect flags
     * are written in this class, by setAudioEffectEnabled.
     */
    public static boolean mGlobalAudioEffectOpenedFirstInit = false;
    public static boolean mGlobalAudioEffectOpened = false;
    public static boolean mGlobalIsSpecialMTK = false;
    public static int mGlobalAudioSessionID = 0;
    public static int mLastGlobalAudioSessionID = 0;
    /** Set when the sequential mode ran off the end of the queue. */
    public static boolean mHasPaused = false;

    /**
     * Set in onCreate and cleared in onDestroy; MediaButtonIntentReceiver uses it to pass a
     * command straight in while the service runs.
     */
    private static MediaPlaybackService sInstance;

    private PlayController mPlayer;
    private AudioManager mAudioManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * True only while a transient focus loss is what paused playback; a focus gain resumes only
     * then, and onUnbind keeps the service alive for it.
     */
    private boolean mPausedByTransientLossOfFocus = false;
    private int mResumeRetries = 0;
    /**
     * Only stored from the binder and read back by getDeleteTotalNumber.
     */
    private int mDeleteTotalNumber = 0;
    private String mExternalSDcardEjected = "";

    /**
     * Sleep timer: the ticks left, and the delay between ticks in milliseconds.
     */
    private int mSleepSeconds = 0;
    private long mSleepPeriod = 1000;

    private SensorManager mSensorManager;
    private boolean mShakeOn = false;
    private long mLastShakeTime = 0;

    private final IBinder mBinder = new ServiceStub();

    public static MediaPlaybackService getInstance() {
        return sInstance;
    }

    /**
     * Bound to the main looper, so player messages and the sleep ticks run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PlayConstants.MSG_TOAST_HINT:
                    // The text comes in the message's data under toast_hint.
                    Toast.makeText(MediaPlaybackService.this, msg.getData().getString("toast_hint"),
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PLAY_STARTED:
                case PlayConstants.MSG_PLAYSTATE_CHANGED:
                    // Each change saves queue, position and repeat mode before the screens are
                    // told.
                    saveState();
                    sendBroadcast(new Intent(PLAYSTATE_CHANGED));
                    break;
                case PlayConstants.MSG_META_CHANGED:
                    saveState();
                    sendBroadcast(new Intent(META_CHANGED));
                    break;
                case PlayConstants.MSG_NEXT_ERROR_TOAST:
                    Toast.makeText(MediaPlaybackService.this, R.string.try_play_file_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case PlayConstants.MSG_QUEUE_CHANGED:
                    saveState();
                    sendBroadcast(new Intent(QUEUE_CHANGED));
                    break;
                case PlayConstants.MSG_QUEUE_RESET:
                case PlayConstants.MSG_QUEUE_RESET_UNLOCKED:
                    saveState();
                    break;
                case PlayConstants.MSG_LOCAL_FILE_MISSING:
                    Toast.makeText(MediaPlaybackService.this, R.string.local_file_missing_next,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_RESUME_RETRY:
                    // Trace: while the player is not initialized, each message counts one retry
                    // and calls resumePlay again; with the count at 30, the next such message
                    // resets it to 0 and returns without calling. Once the player is initialized,
                    // the count goes back to 0 and resumePlay runs once more.
                    if (mPlayer.isInitialized()) {
                        mResumeRetries = 0;
                    } else if (++mResumeRetries > MAX_RESUME_RETRIES) {
                        mResumeRetries = 0;
                        break;
                    }
                    mPlayer.resumePlay();
                    break;
                case MSG_FOCUS_DENIED:
                    Log.w(TAG, "audio focus denied, the track stays loaded");
                    break;
                default:
                    break;
            }
        }
    };

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // A permanent loss clears the flag, so a later gain does not restart playback.
                case AudioManager.AUDIOFOCUS_LOSS:
                    mPausedByTransientLossOfFocus = false;
                    mPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Only playing audio is marked, so a track the user had paused stays paused
                    // after the gain.
                    if (mPlayer.isPlaying()) {
                        mPausedByTransientLossOfFocus = true;
                        mPlayer.pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Ducking lowers the volume to a fifth; the gain restores it to full.
                    mPlayer.setVolume(0.2f);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    mPlayer.setVolume(1.0f);
                    if (mPausedByTransientLossOfFocus && !mPlayer.isPlaying()) {
                        mPausedByTransientLossOfFocus = false;
                        mPlayer.resumePlay();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** The commands by broadcast; exitmusic also closes the screens. */
    private final BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXIT_ACTION arrives here too, from the sleep timer and from onStartCommand, and
            // handleCommand stops the service for it.
            handleCommand(intent.getAction());
        }
    };

    /** Unplugged headset, and storage cards going away or coming back. */
    private final BroadcastReceiver mDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // Unplugging pauses only when the pause-on-unplug setting is on.
                if (DatabaseUtils.getBooleanSetting(context, SETTING_PAUSE_PLUGOUT)) {
                    mPlayer.pause();
                }
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                mExternalSDcardEjected = "";
            } else if (intent.getData() != null && intent.getData().getPath() != null) {
                mExternalSDcardEjected = intent.getData().getPath();
            }
        }
    };

    private final SensorEventListener mShakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            long now = SystemClock.elapsedRealtime();
            // At rest the magnitude is gravity, about 9.8, so a shake takes nearly twice that:
            // values 12, 12, 9 give about 19.2 and count, if more than 1.5 s passed since the last
            // shake.
            if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD
                    && now - mLastShakeTime > SHAKE_INTERVAL_MS) {
                mLastShakeTime = now;
                mPlayer.next(true);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final Runnable mSleepTick = new Runnable() {
        @Override
        public void run() {
            // Counts down before rescheduling: startTimerTask(1000, 1000, 3) ticks at 1, 2 and 3
            // s, reaching 0 at the third and broadcasting EXIT_ACTION, which the command receiver
            // turns into a stop.
            if (--mSleepSeconds <= 0) {
                mSleepSeconds = 0;
                sendBroadcast(new Intent(EXIT_ACTION));
            } else {
                mHandler.postDelayed(this, mSleepPeriod);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Not reference counted, so the single release in onDestroy frees it however many times it
        // was acquired.
        mWakeLock.setReferenceCounted(false);
        mPlayer = new PlayController(this, mHandler, mAudioManager, mWakeLock, mAudioFocusListener);
        // The player outlives a service that stopped in the same process; its shutdown ends here.
        mPlayer.setShutDownFlag(false);

        IntentFilter commands = new IntentFilter();
        commands.addAction(STOP_ACTION);
        commands.addAction(NEXT_ACTION);
        commands.addAction(PREVIOUS_ACTION);
        commands.addAction(TOGGLEPAUSE_ACTION);
        commands.addAction(PAUSE_ACTION);
        commands.addAction(PLAY_ACTION);
        commands.addAction(EXIT_ACTION);
        registerReceiver(mCommandReceiver, commands);
        registerReceiver(mDeviceReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        media.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media intents carry a file URI, and a filter with no data scheme would not match them.
        media.addDataScheme("file");
        // The same receiver is registered under two filters; one unregisterReceiver in onDestroy
        // removes both.
        registerReceiver(mDeviceReceiver, media);

        // Shake follows the saved setting from the start; binder calls may change it later.
        setShake(DatabaseUtils.getBooleanSetting(this, SETTING_SHAKE));
        reloadQueue();
    }

    /** Loads the saved queue and track without playing, at the saved position. */
    private void reloadQueue() {
        SharedPreferences prefs = getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE);
        // Repeat mode is restored even when no queue was saved, falling back to the player's
        // current mode.
        mPlayer.setRepeatMode(prefs.getInt("repeatmode", mPlayer.getRepeatMode()));
        String q = prefs.getString("queue", "");
        if (q.length() == 0) {
            return;
        }
        // The queue is kept as comma-joined ids, as saveState writes it: "12,40,7" becomes [12,
        // 40, 7].
        String[] ids = q.split(",");
        long[] list = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            list[i] = Long.parseLong(ids[i]);
        }
        mPlayer.setList(list, prefs.getInt("curpos", 0));
        mPlayer.play(false);
    }

    private void saveState() {
        SharedPreferences.Editor ed = getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE).edit();
        long[] list = mPlayer.getPlayingList();
        // An empty or missing queue leaves the last saved queue and its position in place.
        if (list != null && list.length > 0) {
            StringBuilder q = new StringBuilder();
            for (long id : list) {
                q.append(q.length() == 0 ? "" : ",").append(id);
            }
            ed.putString("queue", q.toString());
            ed.putInt("curpos", mPlayer.getNowPlayPos());
        }
        ed.putInt("repeatmode", mPlayer.getRepeatMode());
        // Only a prepared track has a position and duration worth keeping.
        if (mPlayer.isInitialized() && mPlayer.getNowPlayingId() >= 0) {
            ed.putLong("nowplayingid", mPlayer.getNowPlayingId());
            ed.putLong("seekpos", mPlayer.position());
            ed.putLong("duration", mPlayer.duration());
        }
        // apply writes to disk in the background; the in-memory values change at once.
        ed.apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stays running when unbound if it plays or waits to resume after a transient focus loss;
        // otherwise it saves its state and stops.
        if (!mPlayer.isPlaying() && !mPausedByTransientLossOfFocus) {
            saveState();
            stopSelf();
        }
        // Returning true asks for onRebind on a later bind.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && EXIT_ACTION.equals(intent.getAction())) {
            // The screens close on this broadcast, and the service stops when it hears it.
            sendBroadcast(new Intent(EXIT_ACTION));
        } else if (intent != null) {
            handleCommand(intent.getAction());
        }
        // Sticky: a killed service is restarted with a null intent, which both branches above
        // skip.
        return START_STICKY;
    }

    /**
     * Package-private so MediaButtonIntentReceiver can call it; null and unknown actions do
     * nothing.
     */
    void handleCommand(String action) {
        if (action == null) {
            return;
        }
        if (NEXT_ACTION.equals(action)) {
            mPlayer.next(true);
        } else if (PREVIOUS_ACTION.equals(action)) {
            mPlayer.prev(true);
        } else if (TOGGLEPAUSE_ACTION.equals(action)) {
            if (mPlayer.isPlaying()) {
                pause();
            } else {
                mPlayer.play();
            }
        } else if (PAUSE_ACTION.equals(action)) {
            pause();
        } else if (PLAY_ACTION.equals(action)) {
            mPlayer.play();
        } else if (STOP_ACTION.equals(action) || EXIT_ACTION.equals(action)) {
            // Stop and exit both cancel the sleep timer, save state, stop the player, drop focus
            // and end the service.
            stopTimerTask();
            stop();
            stopSelf();
        }
    }

    private void pause() {
        // A user pause clears the flag so a later focus gain does not resume.
        mPausedByTransientLossOfFocus = false;
        mPlayer.pause();
    }

    /** Stops playback; the queue and position stay saved for the next run. */
    private void stop() {
        saveState();
        mPausedByTransientLossOfFocus = false;
        mPlayer.stop();
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    @Override
    public void onDestroy() {
        // State is saved first, while the player still answers, and pending messages and sleep
        // ticks are dropped before the player is destroyed.
        saveState();
        mHandler.removeCallbacksAndMessages(null);
        setShake(false);
        mPlayer.setShutDownFlag(true);
        mPlayer.destroy();
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        unregisterReceiver(mCommandReceiver);
        unregisterReceiver(mDeviceReceiver);
        mWakeLock.release();
        sInstance = null;
        super.onDestroy();
    }

    public int getDeleteTotalNumber() {
        return mDeleteTotalNumber;
    }

    /** The path of the storage card that was ejected last; "" when none is. */
    public String getExternalSDcardEjected() {
        return mExternalSDcardEjected;
    }

    void setShake(boolean on) {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registers only once and only when an accelerometer exists; mShakeOn takes
        // registerListener's result, so a failed register leaves it off.
        if (on && !mShakeOn && sensor != null) {
            mShakeOn = mSensorManager.registerListener(mShakeListener, sensor,
                    SensorManager.SENSOR_DELAY_UI);
        } else if (!on && mShakeOn) {
            mSensorManager.unregisterListener(mShakeListener);
            mShakeOn = false;
        }
    }

    void startTimerTask(long delay, long period, int seconds) {
        // A new timer replaces any countdown already running.
        mHandler.removeCallbacks(mSleepTick);
        mSleepSeconds = seconds;
        mSleepPeriod = period;
        mHandler.postDelayed(mSleepTick, delay);
    }

    void stopTimerTask() {
        mHandler.removeCallbacks(mSleepTick);
        mSleepSeconds = 0;
    }

    /**
     * AIDL entry points for the screens; each forwards to the player or to the service methods
     * above, and calls from another process arrive on binder threads.
     */
    private class ServiceStub extends IMediaPlaybackService.Stub {
        @Override
        public boolean isPlaying() {
            return mPlayer.isPlaying();
        }

        @Override
        public boolean isInitialized() {
            return mPlayer.isInitialized();
        }

        @Override
        public boolean getIsPureOnline() {
            return mPlayer.getIsPureOnline();
        }

        @Override
        public void setIsPureOnline(boolean isPureOnline) {
            mPlayer.setIsPureOnline(isPureOnline);
        }

        @Override
        public void open(long[] list, int position, boolean play) {
            // Replaces the queue; play(play) then loads the track at position and starts it only
            // when play is true.
            mPlayer.setList(list, position);
            mPlayer.play(play);
        }

        @Override
        public long[] getPlayingList() {
            return mPlayer.getPlayingList();
        }

        @Override
        public int getQueuePosition() {
            return mPlayer.getNowPlayPos();
        }

        @Override
        public void setQueuePosition(int index) {
            // Jumps within the current queue and starts playing there.
            mPlayer.setNowPlayingPos(index);
            mPlayer.play();
        }

        @Override
        public int getQueueLength() {
            long[] list = mPlayer.getPlayingList();
            // No queue counts as length 0.
            return list == null ? 0 : list.length;
        }

        @Override
        public void play() {
            mPlayer.play();
        }

        @Override
        public void pause() {
            MediaPlaybackService.this.pause();
        }

        @Override
        public void stop() {
            MediaPlaybackService.this.stop();
        }

        @Override
        public void next() {
            mPlayer.next(true);
        }

        @Override
        public void prev() {
            mPlayer.prev(true);
        }

        @Override
        public long duration() {
            return mPlayer.duration();
        }

        @Override
        public long position() {
            return mPlayer.position();
        }

        @Override
        public long seek(long pos) {
            return mPlayer.seekTo((int) pos);
        }

        @Override
        public int getCachePercent() {
            return mPlayer.getCachedPercent();
        }

        @Override
        public boolean isOnline() {
            return mPlayer.isOnline();
        }

        @Override
        public boolean getIsFirst() {
            return PlayController.getIsFirst();
        }

        @Override
        public int getRepeatMode() {
            return mPlayer.getRepeatMode();
        }

        @Override
        public void setRepeatMode(int mode) {
            mPlayer.setRepeatMode(mode);
            // Saved at once so the mode survives a restart.
            saveState();
        }

        @Override
        public String getTrackName() {
            return mPlayer.getTrackName();
        }

        @Override
        public String getArtistName() {
            return mPlayer.getArtistName();
        }

        @Override
        public String getPath() {
            return mPlayer.getNowPlayingFileUrl();
        }

        @Override
        public long getAudioId() {
            return mPlayer.getNowPlayingId();
        }

        @Override
        public void setPlayingListId(String listId) {
            mPlayer.setPlayingListId(listId);
        }

        @Override
        public String getPlayingListId() {
            return mPlayer.getPlayingListId();
        }

        @Override
        public void setDeleteTotalNumber(int number) {
            mDeleteTotalNumber = number;
        }

        @Override
        public void setAudioEffectEnabled(boolean enabled) {
            mGlobalAudioEffectOpened = enabled;
            // Any call, on or off, marks the effect flag as initialized.
            mGlobalAudioEffectOpenedFirstInit = true;
        }

        @Override
        public int getAudioSessionId() {
            return mPlayer.getAudioSessionId();
        }

        @Override
        public void setShake(boolean enabled) {
            MediaPlaybackService.this.setShake(enabled);
        }

        @Override
        public void startTimerTask(long delay, long period, int seconds) {
            MediaPlaybackService.this.startTimerTask(delay, period, seconds);
        }

        @Override
        public void stopTimerTask() {
            MediaPlaybackService.this.stopTimerTask();
        }

        @Override
        public int getSleepTime() {
            // Remaining ticks; they are seconds only when the timer's period is 1000 ms.
            return mSleepSeconds;
        }
    }
}
