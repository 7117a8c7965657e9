// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);
}
