package com.norrinix.cache;

/**
 * Values shared across the SDK for the running app.
 */
public class AppCache {
    /** A request with less time left than this (ms) fails at once. */
    public static long minRequestTime = 500;
    /**
     * Null until setAppId is first called.
     */
    private static String appId;

    /** The app's numeric id on the ad server. */
    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
