// Stand-in for the MoPub SDK, an ad service that is not rebuilt: only the members the SDK wrapper
// calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or with
// the network error callback when the ad unit id is empty.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, MISSING_AD_UNIT_ID, VIDEO_PLAYBACK_ERROR
}
