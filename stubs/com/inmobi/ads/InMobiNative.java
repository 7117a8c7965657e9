// Stand-in for the InMobi SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// onAdLoadFailed when the placement id is 0 (none).
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative extends Placement {
    private final NativeAdEventListener listener;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        super(placementId);
        this.listener = listener;
    }

    @Override
    void succeeded() {
        listener.onAdLoadSucceeded(this);
    }

    @Override
    void failed(InMobiAdRequestStatus status) {
        listener.onAdLoadFailed(this, status);
    }

    public void destroy() {
        ready = false;
    }

    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
    }

    public String getAdIconUrl() {
        return placeholder.imageUrl();
    }

    public String getAdTitle() {
        return placeholder.title();
    }

    public String getAdDescription() {
        return placeholder.text();
    }

    public String getAdCtaText() {
        return placeholder.callToAction();
    }

    /** The placeholder image, in a view as wide as asked. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        View view = placeholder.view(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width * 9 / 16));
        listener.onAdImpressed(this);
        return view;
    }
}
