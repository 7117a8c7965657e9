package com.dalrira.music.utils;

import android.util.Log;

/**
 * The app's log calls, passed to android.util.Log while logging is switched on.
 */
public class QkLog {

    /**
     * A compile-time constant: when false, every method here does nothing and drops its message.
     */
    private static final boolean LOG_ENABLED = true;

    private QkLog() {
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.e(tag, msg);
        }
    }
}
