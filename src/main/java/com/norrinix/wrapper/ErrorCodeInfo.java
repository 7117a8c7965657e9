/*
 * Turns an ad source name and an error code string into a readable message. A static two-level
 * map, keyed first by source name and then by code, is built on first use with entries for three
 * sources. getErrorMessage looks up an entry through findErrorCode and formats it with toString.
 * When no entry matches, it builds an unknown-code text instead.
 */
package com.norrinix.wrapper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK请求广告错误码信息
 */

public class ErrorCodeInfo {

    private String errorCode;
    private String description;
    private String suggestion;

    public ErrorCodeInfo(String code, String desc, String suggestion) {
        this.errorCode = code;
        this.description = desc;
        this.suggestion = suggestion;
    }

    /**
     * Stays null until the first lookup, when ensureLoaded fills it. The outer key is a source
     * name such as ISDKWrapper's getSourceName, and the inner key is the code as a decimal string.
     */
    private static Map<String, Map<String, ErrorCodeInfo>> ERROR_CODES;

    @Override
    public String toString() {
        // Example: code "1001" with description "No Fill" and an empty suggestion gives Error
        // Message:[errorCode=1001,description=No Fill,suggest=no suggest.]. Every built-in entry
        // has an empty suggestion.
        StringBuffer errorMsg = new StringBuffer("Error Message:[");
        errorMsg.append("errorCode=").append(this.errorCode).append(",");
        errorMsg.append("description=").append(this.description).append(",");
        errorMsg.append("suggest=").append(TextUtils.isEmpty(suggestion) ? "no suggest." : suggestion);
        errorMsg.append("]");
        return errorMsg.toString();
    }

    public static String getErrorMessage(String sdk, String errorCode) {
        ErrorCodeInfo info = findErrorCode(sdk, errorCode);
        // Example: source "google" with code "7" has no entry, so the result is "unknown error
        // code:7, need to ask google".
        return info == null ? ("unknown error code:" + errorCode + ", need to ask " + sdk)
                    : info.toString();
    }

    private static ErrorCodeInfo findErrorCode(String sdk, String errorCode) {
        ensureLoaded();
        ErrorCodeInfo result = null;
        // A null or empty source or code skips the lookup and returns null, which getErrorMessage
        // reports as unknown.
        if (!TextUtils.isEmpty(sdk) && !TextUtils.isEmpty(errorCode)) {
            Map<String, ErrorCodeInfo> map = ERROR_CODES.get(sdk);
            if (map != null) {
                result = map.get(errorCode);
            }

        }
        return result;
    }

    private static void ensureLoaded() {
        // The table is built only while the field is null, so later calls reuse the same maps.
        if (ERROR_CODES == null) {
            ERROR_CODES = new HashMap<String, Map<String, ErrorCodeInfo>>();
            loadFacebookCodes();
            loadGoogleCodes();
            loadAbroadSourceCodes();
        }
    }

    private static void loadFacebookCodes() {
        Map<String, ErrorCodeInfo> map = new HashMap<String, ErrorCodeInfo>();
        // The map is registered before it is filled. Because it is the same object, the entries
        // put into it afterwards are found by lookups.
        ERROR_CODES.put("facebook", map);
        map.put("1000", (new ErrorCodeInfo("1000", "Network Error", "")));
        map.put("1001", (new ErrorCodeInfo("1001", "No Fill", "")));
        map.put("1002", (new ErrorCodeInfo("1002", "Ad Load Too Frequently", "")));
        map.put("1011", (new ErrorCodeInfo("1011", "Display Format Mismatch", "")));
        map.put("1203", (new ErrorCodeInfo("1203", "Not An App Admin, Developer or Tester", "")));
        map.put("2000", (new ErrorCodeInfo("2000", "Server Error", "")));
        map.put("2001", (new ErrorCodeInfo("2001", "Internal Error", "")));
    }

    private static void loadGoogleCodes() {
        Map<String, ErrorCodeInfo> map = new HashMap<String, ErrorCodeInfo>();
        ERROR_CODES.put("google", map);
        map.put("0", (new ErrorCodeInfo("0", "ERROR_CODE_INTERNAL_ERROR", "")));
        map.put("1", (new ErrorCodeInfo("1", "ERROR_CODE_INVALID_REQUEST", "")));
        map.put("2", (new ErrorCodeInfo("2", "ERROR_CODE_NETWORK_ERROR", "")));
        map.put("3", (new ErrorCodeInfo("3", "ERROR_CODE_NO_FILL", "")));
    }

    private static void loadAbroadSourceCodes() {
        Map<String, ErrorCodeInfo> map = new HashMap<String, ErrorCodeInfo>();
        ERROR_CODES.put("huayi_abroad", map);
        map.put("1", (new ErrorCodeInfo("1", "PROTO_ERROR", "")));
        map.put("2", (new ErrorCodeInfo("2", "APPLICATION_ERROR", "")));
        map.put("3", (new ErrorCodeInfo("3", "NO_RESULT", "")));
        map.put("4", (new ErrorCodeInfo("4", "BLACKLIST_ERROR", "")));
    }
}
