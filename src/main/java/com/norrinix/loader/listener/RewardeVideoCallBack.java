/*
 * Handle for a loaded rewarded video ad, with a load check, display, and methods named after the
 * activity lifecycle.
 */
package com.norrinix.loader.listener;

public interface RewardeVideoCallBack {

    /**
     * 激励视频是否已经加载
     *
     * @return true为已经加载。
     */
    boolean isRewardedVideoAdLoaded();

    /**
     * 展示激励视频
     */
    void showRewardedVideoAd();

    void onResume();

    void onPause();

    void onDestroy();

}
