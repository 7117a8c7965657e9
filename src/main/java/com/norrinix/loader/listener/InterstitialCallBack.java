/*
 * Handle given to callers so they can check, show and release a loaded interstitial ad.
 */
package com.norrinix.loader.listener;

public interface InterstitialCallBack {
    /**
     * 展示插屏广告
     */
    void showInterstitialAd();

    /**
     * 插屏广告是否已经加载
     */
    boolean isInterstitialAdLoaded();

    /**
     * 结束插屏广告。
     */
    void destroyInterstitialAd();
}
