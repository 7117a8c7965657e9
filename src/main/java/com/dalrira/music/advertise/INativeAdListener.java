/*
 * Callback contract for native ad loads: success delivers the ad data with its view binder,
 * failure an error string.
 */
package com.dalrira.music.advertise;

import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdCallBack;

public interface INativeAdListener {

    public static final int TIMEOUT = 8000;

    void onAdLoadedNative(NativeAdCallBack data, NativeViewBinder bind);

    void onAdFailedToLoad(String error);

}
