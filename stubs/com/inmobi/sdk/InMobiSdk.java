// Stand-in for the InMobi SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// onAdLoadFailed when the placement id is 0 (none).
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel { ERROR, DEBUG }

    /**
     * Does nothing here; InMobi's init starts the SDK.
     */
    public static void init(Context context, String account, JSONObject consent) {
    }

    public static void setLogLevel(LogLevel level) {
    }
}
