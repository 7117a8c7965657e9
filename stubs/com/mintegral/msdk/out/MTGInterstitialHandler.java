// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.Map;

import adstub.PlaceholderAd;

public class MTGInterstitialHandler {
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        unitId = (String) properties.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.invalid(unitId)) {
                    listener.onInterstitialLoadFail("EXCEPTION_UNIT_ID_EMPTY");
                } else {
                    loaded = true;
                    listener.onInterstitialLoadSuccess();
                }
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // onInterstitialClosed never fires here; Mintegral calls it when the ad closes.
            listener.onInterstitialShowSuccess();
        } else {
            listener.onInterstitialShowFail("not loaded");
        }
    }
}
