package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo;

/**
 * 下载事件监听器
 */

public interface AdEventListener {

    /**
     * Callbacks for the display, click, close, reward and completion events of a shown ad, plus
     * errors and exceptions reported by an SDK.
     */
    void onAdShown(AdInfo adInfo);

    void onAdDisplayFailed(AdInfo adInfo, int internalErrorCode);

    void onAdError(String sdk, String msg);

    void onAdException(String sdk, Throwable t);

    void onAdClicked(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

    /**
     * 奖励激励视频广告完成
     */
    void onAdRewarded(AdInfo adInfo);

    /**
     * 视频广告播放完成
     */
    void onAdCompleted(AdInfo adInfo);

    /**
     * Download of an app ad's apk: started, progress in percent, completed into path, failed.
     */
    void onDownloadStarted(AdInfo adInfo);

    void onDownloadProgress(AdInfo adInfo, int progress);

    void onDownloadCompleted(String fileName, String path);

    void onDownloadFailed(String fileName, Throwable t);
}
