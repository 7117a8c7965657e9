/*
 * Hands out the ad senses of one ad position in the order the config manager lists them. One
 * object per position id is kept in a static list, and setContext supplies the context that each
 * lookup passes on.
 */
package com.norrinix.cache;

import android.content.Context;

import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 优先级策略: every request tries the senses in their configured order.
 */
public class FirstStrategy implements AdStrategy {
    private String posId;
    private Context context;
    private static List<FirstStrategy> instances = new ArrayList<FirstStrategy>();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A linear search over the kept objects; the first call for an id creates and keeps its
     * object, so later calls share it and its context. A null posId throws NullPointerException.
     */
    public static FirstStrategy getInstance(String posId) {
        for (FirstStrategy firstStrategy : instances) {
            if (posId.equals(firstStrategy.posId)) {
                return firstStrategy;
            }
        }
        FirstStrategy instance = new FirstStrategy();
        instance.posId = posId;
        instances.add(instance);
        return instance;
    }

    @Override
    public ReaperAdSense nextAd(int index) {
        // The list is fetched again on each call, so index 0 gives the first configured sense and
        // an index at or past its size gives null.
        List<ReaperAdSense> senses = ReaperConfigManager.getReaperAdSenses(context, posId);
        return index < senses.size() ? senses.get(index) : null;
    }

    @Override
    public int count() {
        return ReaperConfigManager.getReaperAdSenses(context, posId).size();
    }
}
