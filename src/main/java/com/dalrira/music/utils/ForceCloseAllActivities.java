package com.dalrira.music.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that all of them can be closed together (exit, storage
 * permission lost, playback service lost). The process itself is left running.
 */
public class ForceCloseAllActivities {

    /**
     * Filled from the stack at class load, so it holds this file's name.
     */
    private static final String TAG = LogHelper.__FILE__();

    private static ForceCloseAllActivities sInstance;

    private final List<Activity> mActivities = new ArrayList<Activity>();
    /**
     * Only read for the log line in finishAll; finishing does not depend on it.
     */
    private boolean mConfigurationChanged;

    private ForceCloseAllActivities() {
    }

    public static synchronized ForceCloseAllActivities getInstance() {
        if (sInstance == null) {
            sInstance = new ForceCloseAllActivities();
        }
        return sInstance;
    }

    /**
     * Adding an activity that is already kept does nothing.
     */
    public synchronized void add(Activity activity) {
        // Kept activities stay referenced until remove() or a finishAll, so each add needs a
        // matching remove.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Set when an activity is torn down for a configuration change and will come back.
     */
    public void setConfigurationChanged(boolean changed) {
        mConfigurationChanged = changed;
    }

    public void finishAll(Context context) {
        QkLog.d(TAG, "finishAll from " + context + ", configurationChanged=" + mConfigurationChanged);
        finishAllImmediate(context);
    }

    /**
     * Finishes every kept activity at once and forgets them.
     */
    public void finishAllImmediate(Context context) {
        List<Activity> activities;
        // Copy and clear under the lock, then finish outside it: remove() calls made while
        // finishing find nothing and cannot change the list being walked.
        synchronized (this) {
            activities = new ArrayList<Activity>(mActivities);
            mActivities.clear();
        }
        for (Activity activity : activities) {
            // Activities already finishing are skipped rather than finished a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
