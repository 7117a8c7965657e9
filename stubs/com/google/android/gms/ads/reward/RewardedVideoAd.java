// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt: only the members the
// SDK wrapper calls. Loads answer on the main thread with a placeholder ad
// (adstub.PlaceholderAd), or with error code 1 (invalid request) when the ad unit id is empty.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
