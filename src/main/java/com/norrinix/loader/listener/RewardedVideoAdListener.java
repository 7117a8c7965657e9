/*
 * Adds playback start and completion events to the ad listener, and a load callback that delivers
 * the rewarded video handle.
 */
package com.norrinix.loader.listener;

/**
 * 用于监听激励性视频的各种状态回调
 */
public interface RewardedVideoAdListener extends AdListener {
    /**
     * 当前激励视频开始播放的回调
     */
    void onRewardedVideoStarted();

    /**
     * 激励视频播放完毕的回调
     */
    void onRewardedVideoCompleted();

    void onRewardedVideoAdLoaded(RewardeVideoCallBack callBack);
}
