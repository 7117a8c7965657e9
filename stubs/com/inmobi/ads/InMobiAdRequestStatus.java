// Stand-in for the InMobi SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// onAdLoadFailed when the placement id is 0 (none).
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
