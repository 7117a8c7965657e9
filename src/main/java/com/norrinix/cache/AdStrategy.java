package com.norrinix.cache;

import com.norrinix.config.ReaperAdSense;

/**
 * Order in which a position's ad sources are tried.
 */
public interface AdStrategy {
    /**
     * index counts from 0; FirstStrategy returns null once it passes count() - 1.
     */
    ReaperAdSense nextAd(int index);

    int count();
}
