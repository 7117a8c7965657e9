package com.norrinix.ad;

import java.util.UUID;

/**
 * One loaded ad: its source, the request it belongs to, and for app ads the package
 * and how long (seconds) a downloaded apk stays valid.
 */
public class AdInfo {
    /**
     * Each object gets its own random id when created; there is no setter.
     */
    private final String uuid = UUID.randomUUID().toString();
    private String adSource;
    private String requestId;
    private String appPackageName;
    /**
     * Kept as a string, as it arrives; the number of seconds is not parsed here.
     */
    private String validTime;

    public String getUuid() {
        return uuid;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getValidTime() {
        return validTime;
    }
}
