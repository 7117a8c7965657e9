package com.norrinix.loader.listener;

/**
 * Interstitial listener that also receives a handle for showing and destroying the loaded ad.
 */
public interface InterstitialAdListener extends AdListener {
    /**
     * The handle is the means to show and later destroy this loaded ad.
     */
    void onAdLoadedInterstitial(InterstitialCallBack callBack);
}
