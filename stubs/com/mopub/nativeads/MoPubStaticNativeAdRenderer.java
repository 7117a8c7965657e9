// Stand-in for the MoPub SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// the network error callback when the ad unit id is empty.
package com.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adstub.PlaceholderAd;

/** Fills the binder's views of an ad view with the placeholder ad. */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    void render(View view, PlaceholderAd ad) {
        setText(view.findViewById(viewBinder.titleId), ad.title());
        setText(view.findViewById(viewBinder.textId), ad.text());
        setText(view.findViewById(viewBinder.callToActionId), ad.callToAction());
        setImage(view.findViewById(viewBinder.mainImageId), ad);
        setImage(view.findViewById(viewBinder.iconImageId), ad);
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void setImage(View view, PlaceholderAd ad) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(ad.image());
        }
    }
}
