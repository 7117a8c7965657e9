/*
 * Application singleton, stored in sInstance by onCreate, which then sets up the image loader, the
 * ad SDK when the device supports ads, the statistics flag and the sound-effect values saved from
 * the last run. Screens reach it through getApplication. processAdvertTask requests the splash
 * native ad and the interstitial, passing the first to the listener set with setmINativeAdListener
 * and keeping the second for getmInterstitialCallBack. initDatabase imports music on a worker
 * thread. Each effect setter updates its field and writes it to the audio_state preferences, so
 * the values are reloaded on the next start.
 */
package com.dalrira.music.main.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.dalrira.music.R;
import com.dalrira.music.advertise.INativeAdListener;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.datareport.QDasClient;
import com.dalrira.music.main.audio.utils.ControlPanelEffect;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.mymusic.utils.FileScannerUtils;
import com.dalrira.music.utils.SystemPropertyUtils;

/**
 * The application: sets up the image loader, the ad SDK and statistics, imports the device's
 * music on the first start, and keeps the ads and the sound-effect state that the screens share.
 */
public class MediaApplication extends Application {
    /** The app's id on the ad server. */
    private static final String REAPER_APP_ID = "1001";
    private static final String SPLASH_AD_POSITION = "music_splash";
    private static final String INTERSTITIAL_AD_POSITION = "music_interstitial";
    private static final String QDAS_APPKEY = "com.dalrira.music";
    /** Read by MultiPlayer when it sets up the effects of a new player. */
    private static final String AUDIO_STATE = "audio_state";

    /**
     * Set in onCreate; it is null until the application has been created.
     */
    private static MediaApplication sInstance;
    public static boolean mainIsRun = false;
    /**
     * True from the start of initDatabase until the import finishes, when the main thread clears
     * it.
     */
    public static boolean mIsDatabaseIniting = false;
    public static boolean isQIKU = false;
    private long mAppStartTime;

    /**
     * Stays null when ads are not supported; getReaperApi then returns null and processAdvertTask
     * does nothing.
     */
    private ReaperApi mReaperApi;
    private INativeAdListener mINativeAdListener;
    /**
     * Kept so that releaseNativeAdvert can destroy the loaded splash ad.
     */
    private NativeAdCallBack mNativeAdCallBack;
    private InterstitialCallBack mInterstitialCallBack;

    private boolean mIsCheck;
    private boolean mIsVirInti;
    private int mScrollCurrentPosition;
    private int mPRCurrentPosition;
    private int mBassBoostValue;
    private int mVirtualizerValue;

    public static MediaApplication getApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApplication works for anything the following setup steps call.
        sInstance = this;
        mAppStartTime = System.currentTimeMillis();
        BasicImageManager.getInstance().initImageLoader(this);
        // The SDK object is created first and then initialised with the app id.
        if (SystemPropertyUtils.isSupportAdvertise()) {
            mReaperApi = ReaperInit.init(this);
            mReaperApi.init(this, REAPER_APP_ID);
        }
        // configQDAS checks this flag, so it only starts statistics when called after onCreate has
        // read the user-experience setting.
        DataReportConstants.DataReportEnabled = DatabaseUtils.getBooleanSetting(this, DatabaseUtils.mUserExperience);

        // The effects switch is read from the preferences file named after the package and
        // defaults to off.
        mIsCheck = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                .getBoolean(ControlPanelEffect.Key.global_enabled.toString(), false);
        SharedPreferences audioState = getSharedPreferences(AUDIO_STATE, MODE_PRIVATE);
        // When nothing has been saved, the scroll position defaults to 1, and the reverb preset,
        // bass boost and virtualizer default to 0.
        mScrollCurrentPosition = audioState.getInt("mScrollCurrentPosition", 1);
        mPRCurrentPosition = audioState.getInt("mPRCurrentPosition", 0);
        mBassBoostValue = audioState.getInt("mBassBoostValue", 0);
        mVirtualizerValue = audioState.getInt("mVirtualizerValue", 0);
    }

    public long getmAppStartTime() {
        return mAppStartTime;
    }

    public ReaperApi getReaperApi() {
        return mReaperApi;
    }

    public void configQDAS() {
        if (DataReportConstants.DataReportEnabled) {
            QDasClient.getInstance().initQdas(this, QDAS_APPKEY);
        }
    }

    public void setmINativeAdListener(INativeAdListener listener) {
        mINativeAdListener = listener;
    }

    /**
     * Asks the ad SDK for the splash screen's native ad, which goes to the splash screen's
     * listener, and preloads the interstitial that the main screen shows.
     */
    public void processAdvertTask() {
        // Without the ad SDK no request is made, so neither listener is ever called.
        if (mReaperApi == null) {
            return;
        }
        mReaperApi.requestAd(SPLASH_AD_POSITION, new NativePolicy.Builder()
                .setListener(new NativeAdListener() {
                    @Override
                    public void onAdLoadedNative(NativeAdCallBack callBack) {
                        // The ad is stored even when no listener is set, so releaseNativeAdvert
                        // can still destroy it.
                        mNativeAdCallBack = callBack;
                        if (mINativeAdListener != null) {
                            // The binder maps the ad's title, text, media, icon, call-to-action
                            // and choices icon onto views in native_ad_layout.
                            mINativeAdListener.onAdLoadedNative(callBack, new NativeViewBinder.Builder(R.layout.native_ad_layout)
                                    .setTitleId(R.id.native_ad_title)
                                    .setTextId(R.id.native_ad_text)
                                    .setMediaId(R.id.native_ad_media)
                                    .setIconId(R.id.native_ad_icon)
                                    .setCallToActionId(R.id.native_ad_call_to_action)
                                    .setChoicesIconId(R.id.ad_choices_container)
                                    .build());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(String errorMsg) {
                        // Only a load failure is passed on to the splash listener; the other
                        // events of this ad are ignored.
                        if (mINativeAdListener != null) {
                            mINativeAdListener.onAdFailedToLoad(errorMsg);
                        }
                    }

                    @Override
                    public void onAdLoaded(View view) {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdImpression() {
                    }
                })
                .setTimeOut(INativeAdListener.TIMEOUT)
                .build());
        // The interstitial uses the same timeout as the native ad; when it loads it is stored, and
        // the main screen reads it through getmInterstitialCallBack.
        mReaperApi.requestAd(INTERSTITIAL_AD_POSITION, new InterstitialPolicy.Builder()
                .setListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoadedInterstitial(InterstitialCallBack callBack) {
                        setmInterstitialCallBack(callBack);
                    }

                    // Nothing is stored on failure, so the getter keeps returning whatever it held
                    // before, or null if no ad has ever loaded.
                    @Override
                    public void onAdFailedToLoad(String errorMsg) {
                    }

                    @Override
                    public void onAdLoaded(View view) {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdImpression() {
                    }
                })
                .setTimeOut(INativeAdListener.TIMEOUT)
                .build());
    }

    public void releaseNativeAdvert() {
        if (mNativeAdCallBack != null) {
            // Cleared after destroying, so a second call does nothing.
            mNativeAdCallBack.destroyNativeAd();
            mNativeAdCallBack = null;
        }
    }

    public InterstitialCallBack getmInterstitialCallBack() {
        return mInterstitialCallBack;
    }

    public void setmInterstitialCallBack(InterstitialCallBack callBack) {
        mInterstitialCallBack = callBack;
    }

    /**
     * Imports the device's music into the database on a worker thread; setting 16 records that
     * it is done, and the com.dalrira.music.scan broadcast refreshes the screens.
     */
    public void initDatabase() {
        // Set on the calling thread before the worker starts, so a screen that checks it right
        // away sees the import as running.
        mIsDatabaseIniting = true;
        // The handler is bound to the main looper, so the flag reset and the broadcast run on the
        // main thread whichever thread called initDatabase.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileScannerUtils.initMediaDatabase(MediaApplication.this);
                // The done setting is written before the flag is cleared, so once a screen sees
                // the flag as false, the setting is already stored.
                DatabaseUtils.setBooleanSetting(MediaApplication.this, DatabaseUtils.mIsDatabaseInited, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsDatabaseIniting = false;
                        sendBroadcast(new Intent("com.dalrira.music.scan"));
                    }
                });
            }
        }).start();
    }

    private void saveAudioState(String key, int value) {
        // apply writes in the background, so the setters return without waiting for the disk.
        getSharedPreferences(AUDIO_STATE, MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public boolean ismIsCheck() {
        return mIsCheck;
    }

    public void setmIsCheck(boolean isCheck) {
        mIsCheck = isCheck;
    }

    public void setmIsVirInti(boolean isVirInti) {
        mIsVirInti = isVirInti;
    }

    public int getmScrollCurrentPosition() {
        return mScrollCurrentPosition;
    }

    public void setmScrollCurrentPosition(int position) {
        mScrollCurrentPosition = position;
        saveAudioState("mScrollCurrentPosition", position);
    }

    public int getmPRCurrentPosition() {
        return mPRCurrentPosition;
    }

    public void setmPRCurrentPosition(int position) {
        mPRCurrentPosition = position;
        saveAudioState("mPRCurrentPosition", position);
    }

    /** The reverb preset that the reset restores: none. */
    public int getmPRDefaultPosition() {
        return 0;
    }

    public int getmBassBoostValue() {
        return mBassBoostValue;
    }

    public void setmBassBoostValue(int value) {
        mBassBoostValue = value;
        saveAudioState("mBassBoostValue", value);
    }

    public int getmVirtualizerValue() {
        return mVirtualizerValue;
    }

    public void setmVirtualizerValue(int value) {
        mVirtualizerValue = value;
        saveAudioState("mVirtualizerValue", value);
    }
}
