// Stand-in for the InMobi SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// onAdLoadFailed when the placement id is 0 (none).
package com.inmobi.ads;

import adstub.PlaceholderAd;

/** The stand-in's load: the outcome of a load of placementId, reported on the main thread. */
abstract class Placement {
    final PlaceholderAd placeholder;
    final long placementId;
    boolean ready;

    Placement(long placementId) {
        this.placementId = placementId;
        placeholder = new PlaceholderAd("InMobi", String.valueOf(placementId));
    }

    public void load() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (placementId <= 0) {
                    failed(new InMobiAdRequestStatus("Invalid placement id " + placementId));
                } else {
                    ready = true;
                    succeeded();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    abstract void succeeded();

    abstract void failed(InMobiAdRequestStatus status);
}
