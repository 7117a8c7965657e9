/*
 * One attempt at one ad source. It carries the request id, the app's position, the source's sense
 * and the caller's policy. Most getters are aliases: the position getters return posId, the
 * sub-type getters return ad_sub_type, and the size and show-time pairs read the same sense
 * fields. sense is read on every call, so later changes to that sense show through.
 */
package com.norrinix.wrapper;

import com.norrinix.config.ReaperAdSense;
import com.norrinix.loader.policy.AdRequestPolicy;

/**
 * One request to one ad source: the app's position, the source's placement and the caller's
 * policy. The wrappers read the same values under several names.
 */
public class AdRequest2 {
    private final String requestId;
    private final String posId;
    private final ReaperAdSense sense;
    private final AdRequestPolicy policy;
    /**
     * The only mutable field. It starts as sense.ads_id and can be replaced without touching
     * sense.
     */
    private String placementId;

    public AdRequest2(String requestId, String posId, ReaperAdSense sense, AdRequestPolicy policy) {
        this.requestId = requestId;
        this.posId = posId;
        this.sense = sense;
        this.policy = policy;
        // A null sense fails here, so every request needs a sense.
        this.placementId = sense.ads_id;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdRequestPolicy getPolicy() {
        return policy;
    }

    public AdRequestPolicy getAdRequestPolicy() {
        return policy;
    }

    /** The ad source's placement id. */
    public String getAdId() {
        return placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdUnitId() {
        return placementId;
    }

    /**
     * Changes what getAdId, getPlacementId and getAdUnitId return.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** The app's position id. */
    public String getTrackingId() {
        return posId;
    }

    public String getAdLocation() {
        return posId;
    }

    public String getRequestKey() {
        return posId;
    }

    public String getSlotId() {
        return posId;
    }

    public String getSceneId() {
        return posId;
    }

    public String getAdType() {
        return sense.ad_type;
    }

    /** Sub-type such as "native_full_adv" or "insert_video_adv". */
    public String getAdSubType() {
        return sense.ad_sub_type;
    }

    public String getDspAdType() {
        return sense.ad_sub_type;
    }

    public String getAdStyle() {
        return sense.ad_sub_type;
    }

    public String getPosition() {
        return sense.ad_sub_type;
    }

    public int getWidth() {
        return sense.width;
    }

    public int getHeight() {
        return sense.height;
    }

    public int getAdWidth() {
        return sense.width;
    }

    public int getAdHeight() {
        return sense.height;
    }

    /**
     * Defaults to 1 when the config gives no ad_count.
     */
    public int getAdCount() {
        return sense.ad_count;
    }

    /** Seconds a full-screen native ad stays shown. */
    public long getShowTime() {
        return sense.show_time;
    }

    public long getShowDuration() {
        return sense.show_time;
    }

    /**
     * Passes this request's id to the builder, so a response can be matched to its request.
     */
    public AdResponse.Builder newResponseBuilder(String source) {
        return new AdResponse.Builder(source, requestId);
    }
}
