// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
// rebuilt: only the members the SDK wrapper calls. Loads answer on the main thread with a
// placeholder ad (adstub.PlaceholderAd), or with an AdError when the placement id is empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import adstub.PlaceholderAd;

public class AdView extends FrameLayout implements Ad {
    private final PlaceholderAd placeholder;
    private AdListener listener;
    private boolean destroyed;

    /**
     * adSize is ignored here, while the real banner takes its height from it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        placeholder = new PlaceholderAd("Facebook", placementId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || destroyed) {
                    return;
                }
                if (PlaceholderAd.invalid(placeholder.placement)) {
                    listener.onError(AdView.this, new AdError(1001, "No fill: empty placement id"));
                } else {
                    removeAllViews();
                    addView(placeholder.view(getContext()));
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
