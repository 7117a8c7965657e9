package com.norrinix.report;

import android.content.Context;

import com.norrinix.common.Device;

import java.util.HashMap;

/**
 * Keys sent with every event; empty until init has run.
 */
class CommonParams {
    private static final HashMap<String, String> params = new HashMap<>();

    /**
     * Calling init again overwrites both keys with current values.
     */
    static synchronized void init(Context context) {
        params.put(TrackKeys.APP_PKG_REQ, context.getPackageName());
        // Empty when the property is unset, through getSystemProperty's default.
        params.put(TrackKeys.CHANNEL, Device.getSystemProperty("ro.vendor.channel.number", ""));
    }

    /**
     * A fresh copy, which the caller may fill.
     */
    static synchronized HashMap<String, String> getParams() {
        return new HashMap<>(params);
    }
}
