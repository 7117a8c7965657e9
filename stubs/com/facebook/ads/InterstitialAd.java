// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
// rebuilt: only the members the SDK wrapper calls. Loads answer on the main thread with a
// placeholder ad (adstub.PlaceholderAd), or with an AdError when the placement id is empty.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing appears on screen, unlike the real interstitial.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        return true;
    }
}
