/*
 * Base class for each ad source adapter. Subclasses name their source, initialise, load and report
 * ads, while this class supplies shared event tracking and an asynchronous request helper with a
 * timeout. A request goes through AsyncAdRequester.startRequest, which checks the time left under
 * the request policy, schedules a timeout message on a main-looper Handler, and posts
 * doAsyncRequest to that same looper. The subclass then answers through onAdLoadSuccessCallback or
 * onAdLoadFailedCallback, and the responded flag lets only the first of these, or the timeout,
 * reach the AdLoadCallback. Display and click events go to EventTracker along with the app id from
 * AppCache.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.ad.AdInfo;
import com.norrinix.cache.AppCache;
import com.norrinix.common.log.Logger;
import com.norrinix.report.EventClickParam;
import com.norrinix.report.EventDisplayParam;
import com.norrinix.report.EventTracker;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;

import java.util.Map;

/**
 * SDK 封装接口
 * 统一抽象了所有类型的SDK广告请求和结果
 */
public abstract class ISDKWrapper {

    private static final String LOG_TAG = "ISDKWrapper";


    /**
     * Both values are upper caps, not fixed waits: startRequest schedules the smaller of the
     * policy's remaining time and the matching cap.
     */
    protected static final Long DEFAULT_TIMEOUT_MS = 10_000L; // 最长请求超时时间10s
    protected static final Long REWARD_TIMEOUT_MS = 15_000L; // 最长请求超时时间15s，激励视频单独处理
    protected static final int REQUEST_TIMEOUT_CODE = 100;
    /**
     * AD_TIMEOUT_CODE is the error code that the handler reports when a MSG_AD_TIMEOUT message
     * fires. MSG_AD_TIMEOUT is that message's what value.
     */
    protected static final int AD_TIMEOUT_CODE = 101;
    protected static final int MSG_AD_TIMEOUT = 1;

    /**
     * Fetched from EventTracker.getInstance on the first tracked event and kept for later ones.
     * Display and click tracking share it.
     */
    EventTracker reaperTracker = null;
    protected void trackDisplayEvent(final Context context, final String adsenseId,
                final String posId) {
        // Short form for a successful display: the result is "ok" and the reason is empty.
        trackDisplayEvent(context, adsenseId, posId, null, true);
    }

    protected void trackDisplayEvent(Context context, String adsenseId, String posId,
                String exception, boolean result) {
        String appId = AppCache.getAppId();
        // Without a context or an app id, nothing is sent. The app id must also parse as an int,
        // because Integer.parseInt throws NumberFormatException otherwise.
        if (context == null || TextUtils.isEmpty(appId)) {
            Logger.error(LOG_TAG, "trackDisplayEvent context or appId is null");
            return;
        }
        if (reaperTracker == null) {
            reaperTracker = EventTracker.getInstance();
        }
        // This second check covers getInstance returning null. The field stays null, so the next
        // event tries again.
        if (reaperTracker == null) {
            Logger.error(LOG_TAG, "trackDisplayEvent mReaperTracker is null");
            return;
        }
        EventDisplayParam param = new EventDisplayParam();
        param.adNum = 1;
        param.appId = Integer.parseInt(appId);
        param.appPkg = context.getPackageName();
        // The result is sent as "ok" or "failed". A null exception becomes an empty reason, and a
        // missing position id is sent as "unknown".
        param.result = result ? "ok" : "failed";
        param.reason = exception == null ? "" : exception;
        param.adSource = getSourceName();
        param.posId = posId == null ? "unknown" : posId;
        param.adsensePosId = adsenseId == null ? "unknown" : adsenseId;
        reaperTracker.trackAdDisplay(context, param);
    }

    /**
     * Follows the same checks as trackDisplayEvent, but sends an EventClickParam that has no
     * result or reason fields.
     */
    protected void trackClickEvent(Context context, String adsenseId, String posId) {
        String appId = AppCache.getAppId();
        if (context == null || TextUtils.isEmpty(appId)) {
            Logger.error(LOG_TAG, "trackClickEvent context or appId is null");
            return;
        }
        if (reaperTracker == null) {
            reaperTracker = EventTracker.getInstance();
        }
        if (reaperTracker == null) {
            Logger.error(LOG_TAG, "trackDisplayEvent mReaperTracker is null");
            return;
        }
        EventClickParam param = new EventClickParam();
        param.adNum = 1;
        param.appId = Integer.parseInt(appId);
        param.appPkg = context.getPackageName();
        param.adSource = getSourceName();
        param.adsensePosId = adsenseId == null ? "unknown" : adsenseId;
        param.posId = posId == null ? "unknown" : posId;
        reaperTracker.trackAdClick(context, param);
    }

    /**
     * Runs on the main thread. A MSG_AD_TIMEOUT message carries its AsyncAdRequester in obj and
     * reports a timeout failure through it. If that requester has already responded,
     * onAdLoadFailedCallback only logs, so a timeout that fires after a response adds just a log
     * line.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AD_TIMEOUT:
                    if (msg.obj instanceof AsyncAdRequester) {
                        AsyncAdRequester requester
                                    = (AsyncAdRequester) msg.obj;
                        requester.onAdLoadFailedCallback(AD_TIMEOUT_CODE,
                                    "request " + getSourceName()
                                    + " ad time out return");
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Tracks one asynchronous load: its request, its callback, and whether an answer was
     * delivered. onAdLoadSuccessCallback() and onAdLoadFailedCallback(int, String) both check and
     * set responded. Between those two methods and the timeout, the listener therefore gets at
     * most one response.
     */
    protected class AsyncAdRequester {
        protected AdRequest2 adRequest;
        protected AdLoadCallback listener;
        protected boolean responded;
        /**
         * Stays null until startRequest gets past its null checks. It is then set in epoch
         * milliseconds.
         */
        protected Long startTime;
        public Long getStartTime() {
            return startTime;
        }
        public AdRequest2 getAdRequest() {return adRequest;}

        AsyncAdRequester(AdRequest2 adRequest, AdLoadCallback listener) {
            this.adRequest = adRequest;
            this.listener = listener;
        }
        public void startRequest() {
            // A failed null check reports code -1 through onAdLoadFailedCallback. With a null
            // listener, that call only logs and marks the requester as responded.
            if (listener == null) {
                onAdLoadFailedCallback(-1, "request " + getSourceName()
                        + " Ad, adResponseListener is null");
                return;
            }
            if (adRequest == null) {
                onAdLoadFailedCallback(-1, "request " + getSourceName()
                        + " Ad, mAdRequest is null");
                return;
            }
            startTime = System.currentTimeMillis();
            AdRequestPolicy policy = adRequest.getPolicy();
            // A positive policy timeout is a budget counted from the policy's first request time,
            // so the time already spent is subtracted. Example: a timeout of 8000 with the first
            // request 3000 ms ago leaves 5000. If what remains is below AppCache.minRequestTime,
            // the request fails at once without loading, and abs counts a negative difference as
            // time spent.
            long timeout = policy.getTimeOut();
            if (timeout > 0) {
                long firstTime = policy.getFirstRequestTime();
                long cost = System.currentTimeMillis() - firstTime;
                cost = Math.abs(cost);
                timeout = timeout - cost;
                Logger.debug(
                        LOG_TAG, "request " + getSourceName() + " Ad, timeout= " + timeout);
                if (timeout < AppCache.minRequestTime) {
                    Logger.error(
                            LOG_TAG, "request the remaining time is less than min request time.");
                    onAdLoadFailedCallback(-1, "remaining time is less than min request time");
                    return;
                }
            }
            // 按广告类型限制超时时间上限
            if (policy instanceof RewardeVideoPolicy) {
                // Example: 5000 left on a reward policy gives min(5000, 15000) = 5000. A policy
                // timeout of zero or less uses the full cap, 15000 for reward video or 10000 for
                // other policies.
                scheduleTimeout(timeout > 0 ?
                            Math.min(timeout, REWARD_TIMEOUT_MS) : REWARD_TIMEOUT_MS);
            } else {
                scheduleTimeout(timeout > 0 ?
                            Math.min(timeout, DEFAULT_TIMEOUT_MS) : DEFAULT_TIMEOUT_MS);
            }

            // The load is posted rather than run inline, so doAsyncRequest runs on the main thread
            // after startRequest returns. An exception it throws is only logged, and the timeout
            // already scheduled then reports the failure.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            doAsyncRequest(AsyncAdRequester.this, adRequest, listener);
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, " requestAd Exception : " + e);
                        }
                    }
                });
            } else {
                Logger.error(
                        LOG_TAG, "request mHandler is null ");
            }
        }

        // 设置超时消息并处理
        protected void scheduleTimeout(long delay) {
            // The message holds this requester so the handler can send the timeout back to it.
            // sendMessageDelayed counts the delay in milliseconds.
            Message msg = new Message();
            msg.what = MSG_AD_TIMEOUT;
            msg.obj = this;
            handler.sendMessageDelayed(msg, delay);
        }

        /**
         * Sends a failed response that names the unsupported ad type. It neither checks nor sets
         * responded, and it needs adRequest to be non-null.
         */
        protected void notifyNotSupportAdType() {
            if (listener == null) {
                Logger.error(LOG_TAG, "notifyNotSupportAdType but mAdResponseListener is null");
                return;
            }
            JSONObject object = new JSONObject();
            object.put("ErrMsg", "the " + getSourceName()
                        + " source not support ad type [" + adRequest.getAdType() + "]");
            AdResponse response = adRequest.newResponseBuilder(getSourceName())
                        .setErrMsg(object.toString()).build();
            listener.onResponse(response);
        }

        protected void onAdLoadSuccessCallback(String sourceName, int idx) {

        }
        protected void onAdLoadSuccessCallback() {
            Logger.debug(
                    LOG_TAG, "onAdLoadSuccessCallback, " + getSourceName());
            // Only the first of success, failure or timeout gets through; any later call logs and
            // returns.
            if (responded) {
                Logger.error(
                        LOG_TAG, "onAdLoadSuccessCallback, " + getSourceName() + " but has response");
                return;
            }
            responded = true;

            // The success response carries one new AdInfo that holds only the source name and the
            // request id.
            AdInfo adInfo = new AdInfo();
            adInfo.setAdSource(getSourceName());
            adInfo.setRequestId(adRequest.getRequestId());
            AdResponse response = adRequest.newResponseBuilder(getSourceName())
                        .setSucceed(true).addAdInfo(adInfo)
                        .build();
            if (listener != null) {
                listener.onResponse(response);
            }
        }
        protected void onAdLoadFailedCallback(int errCode, String errMsg) {
            Logger.error(
                    LOG_TAG, "onAdLoadFailedCallback, " + getSourceName()
                        + ", errCode is " + errCode + ", errMsg is " + errMsg);
            if (responded) {
                Logger.error(
                        LOG_TAG, "onAdLoadFailedCallback, " + getSourceName()
                            + ", but has response");
                return;
            }
            // responded is set before the listener check, so later callbacks are ignored even when
            // there is no listener.
            responded = true;
            if (listener == null) {
                Logger.error(
                        LOG_TAG, "onAdLoadFailedCallback, " + getSourceName()
                            +", but mAdResponseListener is null");
                return;
            }
            JSONObject object = new JSONObject();
            object.put("ErrCode", errCode);
            object.put("ErrMsg", errMsg);
            // The table lookup feeds only the log line. Example: a source named "google" with code
            // 3 finds ERROR_CODE_NO_FILL, while the response keeps the raw code and message.
            String msg = ErrorCodeInfo.getErrorMessage(getSourceName(), String.valueOf(errCode));
            Logger.error(
                    LOG_TAG, "onAdLoadFailedCallback, " + getSourceName()
                        + ", adRequest failed, errCode: " + errCode
                        + ", errMsg: " + errMsg + ", errorMessage: " + msg);

            // The error text is "min:" followed by the JSON of ErrCode and ErrMsg.
            AdResponse response = adRequest.newResponseBuilder(getSourceName())
                        .setErrMsg("min:" + object.toJSONString()).build();
            listener.onResponse(response);
        }
        protected void onAdLoadFailedCallback(final int errCode, final String errMsg,
                 final String sourceName, int idx) {

        }
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void onRelease() {}
    public abstract String getSdkName();
    public abstract String getSourceName();
    public abstract void init(Context context, Map<String, Object> map);
    public abstract void requestAdInfo(AdInfo adInfo, AdLoadCallback2 cb) throws Exception;

    public abstract void reportAdInfo(AdInfo adInfo, AdLoadCallback2 callback) throws Exception;

    public abstract boolean isCached();
    /**
     * startRequest calls this on the main thread. Answering through the requester's callback
     * methods keeps the single-response rule, and if no answer comes, the timeout reports a
     * failure.
     */
    public abstract void doAsyncRequest(AsyncAdRequester requester, AdRequest2 adRequest,
                 AdLoadCallback listener);
    public abstract boolean isReady();
    public abstract boolean isLoaded();
    /**
     * By default, the sync and async requests only log. requestAdSync returns null, so a caller
     * using a source that does not override it gets no response object.
     */
    public AdResponse requestAdSync(AdRequest2 adRequest) throws Exception {
        Logger.error(LOG_TAG, getSourceName() + " requestAdSync not implement");
        return null;
    }
    public void requestAdAsync(AdRequest2 adRequest, AdLoadCallback listener) throws Exception{
        Logger.error(LOG_TAG, getSourceName() + " requestAdAsync not implement");
    }

    public abstract ResponseNode loadAd(int count, AdInfo info) throws Exception;

    /**
     * By default this only logs, so download events reach the listener only if a subclass
     * overrides it.
     */
    public void setDownloadCallback(AdEventListener listener) {
        Logger.error(LOG_TAG, getSourceName() + " setDownloadCallback not implement");
    }

    /**
     * A null container leaves the view unattached and only writes a log line.
     */
    protected void addNativeView(final ViewGroup container,final View view) {
        if (container != null) {
            container.addView(view);
        } else {
            Logger.debug(
                    LOG_TAG, "requestNativeAd,onNativeLoad ,containerView is null");
        }
    }

}
