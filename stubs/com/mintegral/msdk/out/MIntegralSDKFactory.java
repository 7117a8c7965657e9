// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDKFactory {
    private static final MIntegralSDK SDK = new MIntegralSDK() {
        @Override
        public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("app_id", appId);
            map.put("app_key", appKey);
            return map;
        }

        @Override
        public void init(Map<String, String> configuration, Context context) {
        }
    };

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
