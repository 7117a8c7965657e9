// Stand-in for the MoPub SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// the network error callback when the ad unit id is empty.
package com.mopub.nativeads;

import android.view.View;

import adstub.PlaceholderAd;

public class NativeAd {
    private final PlaceholderAd placeholder;
    private final MoPubStaticNativeAdRenderer renderer;
    private MoPubNativeEventListener listener;

    NativeAd(PlaceholderAd placeholder, MoPubStaticNativeAdRenderer renderer) {
        this.placeholder = placeholder;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public void prepare(View view) {
        // onClick never fires here; MoPub reports taps on the prepared view.
        if (listener != null) {
            listener.onImpression(view);
        }
    }

    public void renderAdView(View view) {
        if (renderer != null) {
            renderer.render(view, placeholder);
        }
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
