// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt: only the members the
// SDK wrapper calls. Loads answer on the main thread with a placeholder ad
// (adstub.PlaceholderAd), or with error code 1 (invalid request) when the ad unit id is empty.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

import adstub.PlaceholderAd;

public class UnifiedNativeAd {
    private final PlaceholderAd placeholder;
    private final AdListener adListener;
    private final VideoController videoController = new VideoController();

    /** adListener (may be null) hears of the ad's clicks. */
    public UnifiedNativeAd(PlaceholderAd placeholder, AdListener adListener) {
        this.placeholder = placeholder;
        this.adListener = adListener;
    }

    /** A click opens the ad's landing page, which leaves the app. */
    void click() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * The icon doubles as the only image here.
     */
    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(getIcon());
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return placeholder.image();
            }
        };
    }

    public String getHeadline() {
        return placeholder.title();
    }

    public String getBody() {
        return placeholder.text();
    }

    public String getCallToAction() {
        return placeholder.callToAction();
    }

    public String getStore() {
        return null;
    }

    public String getAdvertiser() {
        return placeholder.network;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
