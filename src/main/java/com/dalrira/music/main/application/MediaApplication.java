package com.dalrira.music.main.application;

import android.app.Application;

/**
 * The application: keeps the state that the screens share.
 */
public class MediaApplication extends Application {
    private static MediaApplication sInstance;
    public static boolean mainIsRun = false;
    public static boolean mIsDatabaseIniting = false;
    public static boolean isQIKU = false;
    private long mAppStartTime;

    public static MediaApplication getApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mAppStartTime = System.currentTimeMillis();
    }

    public long getmAppStartTime() {
        return mAppStartTime;
    }
}
