// Stand-in for the InMobi SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// onAdLoadFailed when the placement id is 0 (none).
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial extends Placement {
    private final InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        super(placementId);
        this.listener = listener;
    }

    @Override
    void succeeded() {
        listener.onAdReceived(this);
        listener.onAdLoadSucceeded(this);
    }

    @Override
    void failed(InMobiAdRequestStatus status) {
        listener.onAdLoadFailed(this, status);
    }

    /**
     * Never dismissed here: no onAdDismissed follows.
     */
    public void show() {
        if (ready) {
            ready = false;
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this);
        }
    }
}
