package com.norrinix.config;

/**
 * One ad source of a position: the network (ads_name, a wrapper's source name), its placement id
 * and what to request from it.
 */
public class ReaperAdSense {
    /**
     * Looked up in ReaperApi's wrapper map. An unknown name makes that source be skipped.
     */
    public String ads_name;
    public String ads_id;
    public String ad_type;
    public String ad_sub_type;
    public int width;
    public int height;
    /**
     * Stays 1 when the config leaves ad_count out.
     */
    public int ad_count = 1;
    /** Seconds a full-screen native ad stays shown. */
    public long show_time;
}
