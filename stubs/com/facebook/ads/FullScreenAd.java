// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
// rebuilt: only the members the SDK wrapper calls. Loads answer on the main thread with a
// placeholder ad (adstub.PlaceholderAd), or with an AdError when the placement id is empty.
package com.facebook.ads;

import adstub.PlaceholderAd;

/**
 * What the stand-in's ad objects share: a load answering the listener, loaded and destroyed
 * states.
 */
abstract class FullScreenAd implements Ad {
    final PlaceholderAd placeholder;
    AdListener listener;
    boolean loaded;
    boolean destroyed;

    FullScreenAd(String placementId) {
        placeholder = new PlaceholderAd("Facebook", placementId);
    }

    public void loadAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || destroyed) {
                    return;
                }
                if (PlaceholderAd.invalid(placeholder.placement)) {
                    listener.onError(FullScreenAd.this, new AdError(1001, "No fill: empty placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(FullScreenAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * True here only after destroy; real ads also become invalid when they expire.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
