// Stand-in for the MoPub SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// the network error callback when the ad unit id is empty.
package com.mopub.common;

import android.content.Context;

import adstub.PlaceholderAd;

public class MoPub {
    private static boolean initialized;

    /** Marks the SDK initialized and tells the listener on the main thread. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
            final SdkInitializationListener listener) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
