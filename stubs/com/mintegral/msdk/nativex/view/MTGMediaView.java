// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;

public class MTGMediaView extends FrameLayout {
    public MTGMediaView(Context context) {
        super(context);
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setAllowVideoRefresh(boolean allow) {
    }

    /** Shows the campaign's image, a solid colour for the placeholder. */
    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        addView(campaign.placeholderView(getContext()));
    }
}
