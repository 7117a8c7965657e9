/*
 * Sends SDK log lines to android.util.Log. Short names such as d and e are aliases of the long
 * ones, and the one-argument forms use the tag "Reaper".
 */
package com.norrinix.common.log;

import android.util.Log;

/**
 * SDK log output, forwarded to android.util.Log.
 */
public class Logger {
    private static final String TAG = "Reaper";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log always gets text.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }
}
