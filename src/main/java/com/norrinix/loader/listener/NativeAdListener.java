/*
 * Adds a native-only load callback that hands the caller the loaded ad's handle.
 */
package com.norrinix.loader.listener;

public interface NativeAdListener extends AdListener {
    void onAdLoadedNative(NativeAdCallBack callBack);
}
