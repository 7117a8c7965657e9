// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt: only the members the
// SDK wrapper calls. Loads answer on the main thread with a placeholder ad
// (adstub.PlaceholderAd), or with error code 1 (invalid request) when the ad unit id is empty.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import adstub.PlaceholderAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Delivers count placeholder ads, one callback each. */
    public void loadAds(AdRequest request, final int count) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.invalid(builder.adUnitId)) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                for (int i = 0; i < Math.max(1, count) && builder.nativeListener != null; i++) {
                    builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(
                            new PlaceholderAd("Google", builder.adUnitId), builder.adListener));
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * Options are ignored in this stub; the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
