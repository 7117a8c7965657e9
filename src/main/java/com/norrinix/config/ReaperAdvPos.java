package com.norrinix.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad position of the app: its exposure policy ("first", "loop" or "weight:w1:w2...") and its
 * ad sources in priority order.
 */
public class ReaperAdvPos {
    public String pos_id;
    public String adv_exposure;
    /**
     * Empty unless the served config sets it explicitly, possibly to null.
     */
    public List<ReaperAdSense> senses = new ArrayList<>();
}
