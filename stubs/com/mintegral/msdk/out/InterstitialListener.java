// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk.out;

public interface InterstitialListener {
    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String message);

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String message);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
