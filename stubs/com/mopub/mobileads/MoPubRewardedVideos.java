// Stand-in for the MoPub SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// the network error callback when the ad unit id is empty.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import adstub.PlaceholderAd;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (PlaceholderAd.invalid(adUnitId)) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                } else {
                    loaded.add(adUnitId);
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static void showRewardedVideo(String adUnitId) {
        if (listener == null || !loaded.remove(adUnitId)) {
            return;
        }
        // All three callbacks fire inside this call; MoPub reports completion and close after the
        // video plays.
        listener.onRewardedVideoStarted(adUnitId);
        listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
        listener.onRewardedVideoClosed(adUnitId);
    }
}
