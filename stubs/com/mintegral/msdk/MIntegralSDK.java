// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk;

import android.content.Context;

import java.util.Map;

public interface MIntegralSDK {
    Map<String, String> getMTGConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context);
}
