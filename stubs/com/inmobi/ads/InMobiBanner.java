// Stand-in for the InMobi SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// onAdLoadFailed when the placement id is 0 (none).
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends RelativeLayout {
    public enum AnimationType { ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS, ANIMATION_ALPHA }

    private BannerAdEventListener listener;
    private final Placement placement;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        placement = new Placement(placementId) {
            @Override
            void succeeded() {
                removeAllViews();
                addView(placeholder.view(getContext()));
                if (listener != null) {
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                }
            }

            @Override
            void failed(InMobiAdRequestStatus status) {
                if (listener != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, status);
                }
            }
        };
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; no animation plays.
     */
    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        placement.load();
    }
}
