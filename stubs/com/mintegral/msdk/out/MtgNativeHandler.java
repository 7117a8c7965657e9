// Stand-in for the Mintegral SDK, an ad service that is not rebuilt: only the members the SDK
// wrapper calls. Loads answer on the main thread with a placeholder ad (adstub.PlaceholderAd), or
// with the load-error callback when the unit id is empty.
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adstub.PlaceholderAd;

public class MtgNativeHandler {
    private final String unitId;
    private final int count;
    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        unitId = (String) properties.get("unit_id");
        Object num = properties.get("ad_num");
        count = num instanceof Integer ? Math.max(1, (Integer) num) : 1;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (PlaceholderAd.invalid(unitId)) {
                    listener.onAdLoadError("EXCEPTION_UNIT_ID_EMPTY");
                    return;
                }
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    campaigns.add(new Campaign(new PlaceholderAd("Mintegral", unitId)));
                }
                listener.onAdLoaded(campaigns, 0);
            }
        });
    }

    /** A tap on view, or on a view inside it, is a click on campaign. */
    public void registerView(View view, final Campaign campaign) {
        if (listener != null) {
            listener.onLoggingImpression(0);
        }
        setOnClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
    }

    private static void setOnClickListener(View view, View.OnClickListener click) {
        view.setOnClickListener(click);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            setOnClickListener(((ViewGroup) view).getChildAt(i), click);
        }
    }

    public void release() {
        listener = null;
    }
}
