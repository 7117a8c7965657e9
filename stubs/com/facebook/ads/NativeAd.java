// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
// rebuilt: only the members the SDK wrapper calls. Loads answer on the main thread with a
// placeholder ad (adstub.PlaceholderAd), or with an AdError when the placement id is empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends FullScreenAd {
    private List<View> clickableViews;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public String getAdvertiserName() {
        return placeholder.title();
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdBodyText() {
        return placeholder.text();
    }

    public String getAdSocialContext() {
        return placeholder.network;
    }

    public String getAdCallToAction() {
        return placeholder.callToAction();
    }

    public boolean hasCallToAction() {
        return true;
    }

    /**
     * Shows the placeholder image in the media and icon views; a tap on one of clickableViews is
     * the ad's click.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
            List<View> clickableViews) {
        this.clickableViews = clickableViews;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
        if (mediaView != null) {
            mediaView.addView(placeholder.view(mediaView.getContext()));
        }
        if (adIconView != null) {
            adIconView.setBackgroundColor(placeholder.color());
        }
        // The impression is logged when the view is registered; the real SDK logs it once the ad
        // is seen.
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                clickable.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }
}
