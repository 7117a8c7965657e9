/*
 * Handle for a loaded native ad: callers check that it is loaded, show it in a container laid out
 * through a view binder, and destroy it afterwards.
 */
package com.norrinix.loader.listener;

import android.view.ViewGroup;

import com.norrinix.loader.NativeViewBinder;

public interface NativeAdCallBack {

    /**
     * 展示Native广告
     */
    void showNativeAd(ViewGroup viewContainer,NativeViewBinder nativeViewBinder);

    /**
     * Native广告是否已经加载
     */
    boolean isNativeAdLoaded();

    /**
     * 结束Native广告。
     */
    void destroyNativeAd();
}
