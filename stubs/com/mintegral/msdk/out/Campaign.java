// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import adstub.PlaceholderAd;

public class Campaign {
    final PlaceholderAd placeholder;

    Campaign(PlaceholderAd placeholder) {
        this.placeholder = placeholder;
    }

    public String getAppName() {
        return placeholder.title();
    }

    public String getAppDesc() {
        return placeholder.text();
    }

    public String getAdCall() {
        return placeholder.callToAction();
    }

    public String getIconUrl() {
        return placeholder.imageUrl();
    }

    public String getImageUrl() {
        return placeholder.imageUrl();
    }

    /** The placeholder image in a view, as a media view shows it. */
    public View placeholderView(Context context) {
        return placeholder.view(context);
    }
}
