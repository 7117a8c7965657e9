/*
 * Reports ad lifecycle events. Each public track method logs, then passes a fixed event name and
 * its parameter object to sendEventWithParams. That method merges the shared common parameters
 * with the object's map and hands them to EventSender. init sets up CommonParams and EventSender.
 * Whenever the common parameters are empty, events are dropped without notice.
 */
package com.norrinix.report;

import android.content.Context;

import com.norrinix.common.log.Logger;

import java.util.HashMap;

/**
 * 广告事件的上报
 */
public class EventTracker {

    private static final String TAG = "Tracker";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    private EventTracker() {

    }

    /**
     * 初始化公共参数和事件发送器
     *
     * @param context 上下文
     */
    public void init(Context context) {
        CommonParams.init(context);
        EventSender.init(context);
    }

    private void sendEvent(Context context, String eventName, HashMap<String, String> params) {
        EventSender.send(context, eventName, params);
    }

    /**
     * Drops the event without notice when context is null, the common parameters are empty, or
     * param is null.
     */
    private void sendEventWithParams(Context context, String eventName, AdParam param) {
        if (null == context) {
            return;
        }
        HashMap<String, String> commonParams = CommonParams.getParams();
        if (commonParams.isEmpty()) {
            return;
        }
        if (null != param) {
            // On duplicate keys the event parameter's value replaces the common one, because
            // putAll overwrites.
            commonParams.putAll(param.toMap());
            sendEvent(context, eventName, commonParams);
        }
    }

    /**
     * ad_display ad显示事件
     *
     * @param context 上下文
     * @param param   广告显示参数
     */
    public void trackAdDisplay(Context context, EventDisplayParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_display" + "," + "param: " + param);
        // Each track method pairs one event name with its own parameter type. All of them are
        // passed to sendEventWithParams as AdParam.
        sendEventWithParams(context, "ad_display", param);
    }

    /**
     * ad_display_report 显示已上报事件
     *
     * @param context 上下文
     * @param param   广告显示已上报参数
     */
    public void trackAdDisplayReport(Context context, EventReportParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_display_report" + "," + "param: " + param);
        sendEventWithParams(context, "ad_display_report", param);
    }

    /**
     * ad_click 点击事件
     *
     * @param context 上下文
     * @param param   广告点击参数
     */
    public void trackAdClick(Context context, EventClickParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_click" + "," + "param: " + param);
        sendEventWithParams(context, "ad_click", param);
    }

    /**
     * ad_click_report 已上报点击事件
     */
    public void trackAdClickReport(Context context, EventReportParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_click_report" + "," + "param: " + param);
        sendEventWithParams(context, "ad_click_report", param);
    }

    /**
     * ad_action 行为事件
     *
     * @param context 上下文
     * @param param   广告行为事件参数
     */
    public void trackAdAction(Context context, AdActionParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_action" + "," + "param: " + param);
        sendEventWithParams(context, "ad_action", param);
    }

    /**
     * ad_action_report 已上报行为事件
     */
    public void trackAdActionReport(Context context, EventReportParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_action_report" + "," + "param: " + param);
        sendEventWithParams(context, "ad_action_report", param);
    }

    /**
     * ad_download_resource 下载物料事件
     *
     * @param context 上下文
     * @param param   广告下载事件参数
     */
    public void trackDownloadResource(Context context, EventDownLoadParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_download_resource" + "," + "param: " + param);
        sendEventWithParams(context, "ad_download_resource", param);
    }

    /**
     * ad_request 请求事件
     *
     * @param context 上下文
     * @param param   广告请求事件参数
     */
    public void trackAdRequest(Context context, EventRequestParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_request" + "," + "param: " + param);
        sendEventWithParams(context, "ad_request", param);
    }

    /**
     * Sends "ad_update_config" with the given parameters.
     */
    public void trackUpdateConfig(Context context, EventUpdateConfigParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_update_config" + "," + "param: " + param);
        sendEventWithParams(context, "ad_update_config", param);
    }

    /**
     * Sends "ad_request_app_detail".
     */
    public void trackAppDetailRequest(Context context, EventRequestAppDetailParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_request_app_detail" + "," + "param: " + param);
        sendEventWithParams(context, "ad_request_app_detail", param);
    }

    /**
     * Sends "ad_request_device_status", the last event kind this class reports.
     */
    public void trackDeviceStatusRequest(Context context, EventRequestDeviceStatusParam param) {
        Logger.debug(TAG, "tracker event: " + "ad_request_device_status" + "," + "param: " + param);
        sendEventWithParams(context, "ad_request_device_status", param);
    }

}
