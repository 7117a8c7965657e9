// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt: only the members the
// SDK wrapper calls. Loads answer on the main thread with a placeholder ad
// (adstub.PlaceholderAd), or with error code 1 (invalid request) when the ad unit id is empty.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the views an ad is bound to; setNativeAd shows the placeholder image in the media view and
 * makes a tap on any of the views the ad's click.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View imageView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View storeView;
    private View advertiserView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView.addView(new View(getContext()));
            // Shows the icon drawable; the SDK shows the ad's main image or video.
            mediaView.getChildAt(0).setBackground(ad.getIcon().getDrawable());
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.click();
            }
        };
        for (View view : new View[] {mediaView, imageView, headlineView, bodyView, callToActionView,
                iconView, storeView, advertiserView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }

    public void destroy() {
        removeAllViews();
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setImageView(View imageView) {
        this.imageView = imageView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View storeView) {
        this.storeView = storeView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View advertiserView) {
        this.advertiserView = advertiserView;
    }
}
