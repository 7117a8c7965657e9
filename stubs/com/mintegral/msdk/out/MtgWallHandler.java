// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The placeholder app wall has no page to open. */
public class MtgWallHandler {
    public MtgWallHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        return map;
    }

    public void startWall() {
    }
}
