/*
 * Stand-in for the Qihoo statistics SDK (com.qihoo.sdk.report.QHStatAgent), an outside analytics
 * service that is not served by any registry. Only the members the app calls; nothing is sent.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import java.util.HashMap;

public class QHStatAgent {

    private QHStatAgent() {
    }

    public static void init(Context context) {
    }

    public static void setChannel(Context context, String channel) {
    }

    public static void setLoggingEnabled(boolean enabled) {
    }

    public static void onError(Context context) {
    }

    public static void survivalFeedback(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> attributes) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
