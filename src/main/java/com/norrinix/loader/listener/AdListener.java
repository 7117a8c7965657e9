/*
 * Callback interface through which an ad request reports its loaded view or a failure message, and
 * then the user's interactions with the ad.
 */
package com.norrinix.loader.listener;

import android.view.View;

/**
 * 用于监听广告的加载、加载成功以及加载失败的回调。
 */
public interface AdListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(String errorMsg);

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdImpression();
}
