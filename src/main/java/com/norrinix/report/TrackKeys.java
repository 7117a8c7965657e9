/*
 * String keys for event parameter maps. Several constants share one string, so they address the
 * same map entry. RESULT and its numbered variants are all "result". REASON and its numbered
 * variants, including REASON_8, are all "reason". ACT_TYPE and ACT_TYPE_2 are both "act_type".
 */
package com.norrinix.report;

/**
 * 事件上报参数的键名
 */
public class TrackKeys {
    /**
     * Package key for request events.
     */
    public static final String APP_PKG_REQ = "app_pkg";

    public static final String AD_APP_ID_RESP = "ad_appid";
    public static final String AD_ACTION_TYPE_RESP = "ad_action_type";
    public static final String AD_POS_ID_RESP = "ad_posid";
    public static final String AD_SOURCE_RESP = "ad_source";
    public static final String ADSENSE_POS_ID_RESP = "adsense_posid";
    public static final String AD_REQUEST_ID = "ad_request_id";
    public static final String AD_UUID = "ad_uuid";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_NUM = "ad_num";
    public static final String TITLE = "title";
    public static final String DESC = "desc";
    public static final String TEXT = "text";
    public static final String IMAGE_URL = "imgurl";
    public static final String ICON = "icon";
    public static final String BUTTON_TEXT = "btntext";
    public static final String BUTTON_URL = "btnurl";
    public static final String BRAND_NAME = "brandName";
    /**
     * Generic extra fields. The keys carry no meaning of their own.
     */
    public static final String RESERVED_1 = "reserved1";
    public static final String RESERVED_2 = "reserved2";
    public static final String PACKAGE_NAME = "packageName";

    /**
     * Deep-link flag and target keys.
     */
    public static final String IS_DEEP_LINK = "isDeepLink";
    public static final String DEEP_LINK_URL = "deepLinkUrl";

    public static final String ACT_TYPE_2 = "act_type";
    public static final String REASON_8 = "reason";
    public static final String DOWNLOAD_APP_PKG = "download_app_pkg";
    public static final String DOWNLOAD_APP_NAME = "download_app_name";
    public static final String DOWNLOAD_URL = "download_url";
    /**
     * Download and click detail keys for action events.
     */
    public static final String CLICK_POS = "click_pos";

    /**
     * Result and reason pair. Every later numbered pair resolves to these same two keys.
     */
    public static final String RESULT = "result";
    public static final String REASON = "reason";

    public static final String ACT_TYPE = "act_type";

    public static final String RESULT_2 = "result";
    public static final String REASON_3 = "reason";

    public static final String RESULT_3 = "result";
    public static final String REASON_4 = "reason";

    public static final String RESULT_4 = "result";
    public static final String REASON_5 = "reason";

    public static final String CHANNEL = "channel";
    /**
     * Key for an MD5 value, alongside the channel key.
     */
    public static final String M1_MD5 = "m1_md5";

    public static final String RESULT_5 = "result";
    public static final String REASON_6 = "reason";

    public static final String RESULT_7 = "result";
    /**
     * "package_name" differs from PACKAGE_NAME's "packageName", so the two fill separate entries.
     */
    public static final String PACKAGE_NAME_2 = "package_name";
    public static final String REASON_7 = "reason";

    public static final String RESULT_8 = "result";
    public static final String REASON_9 = "reason";

}
