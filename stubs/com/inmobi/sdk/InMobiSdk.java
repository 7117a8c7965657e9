// Stand-in for the InMobi SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// onAdLoadFailed when the placement id is 0 (none).
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    private static String accountId;
    private static LogLevel logLevel = LogLevel.NONE;

    public static void init(Context context, String account, JSONObject consent) {
        accountId = account;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
