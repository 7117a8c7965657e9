/*
 * Picks the position's ad senses in turn, round-robin. One instance per position id is kept in a
 * static list. Each nextAd rereads the senses from config, starts again at the first sense when
 * the list has changed, and moves the index forward, wrapping at the end.
 */
package com.norrinix.cache;

import android.content.Context;

import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询策略
 */

public class LoopStrategy implements AdStrategy {

    private static final String TAG = LoopStrategy.class.getSimpleName();
    /**
     * Position of the next sense to hand out; it persists across calls because instances are
     * shared per position.
     */
    private int index = 0;
    private String posId;
    private List<ReaperAdSense> cachedSenses = new ArrayList<ReaperAdSense>();
    private Context context;
    /**
     * getInstance finds instances by a linear scan on posId, and nothing removes them.
     */
    private static List<LoopStrategy> instances = new ArrayList<LoopStrategy>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public static LoopStrategy getInstance(String posId) {
        LoopStrategy instance = null;
        for (LoopStrategy loopStrategy : instances) {
            if (posId.equals(loopStrategy.posId)) {
                instance = loopStrategy;
                break;
            }
        }
        if (instance == null) {
            instance = new LoopStrategy();
            instance.setPosId(posId);
            instances.add(instance);
        }
        return instance;
    }

    @Override
    public ReaperAdSense nextAd(int index) {     // index 用不到
        // Senses are read fresh on each call so that config changes take effect; an empty list
        // would throw at the get below.
        List<ReaperAdSense> senses = ReaperConfigManager.getReaperAdSenses(context, posId);
        if (hasChanged(senses)) {
            // 若广告渠道有改变，重置index, 更新缓存
            this.index = 0;
            // Refilling here also covers the same-size case, where hasChanged reports a name
            // change without updating the cache itself.
            cachedSenses.clear();
            cachedSenses.addAll(senses);
        }
        ReaperAdSense sense = senses.get(this.index);
        // Example: with three senses the index goes 0, 1, 2 and then back to 0.
        if (this.index == senses.size() - 1) {
            this.index = 0;
        } else {
            ++this.index;
        }
        return sense;
    }

    @Override
    public int count() {
        List<ReaperAdSense> senses = ReaperConfigManager.getReaperAdSenses(context, posId);
        return senses.size();
    }

    private boolean hasChanged(List<ReaperAdSense> senses) {
        boolean hasChanged = false;
        // The first call only seeds the cache and reports no change.
        if (cachedSenses.size() == 0) {
            cachedSenses.addAll(senses);
        } else if (cachedSenses.size() != senses.size()) {
            cachedSenses.clear();
            cachedSenses.addAll(senses);
            hasChanged = true;
        } else {
            // When the sizes match, senses are compared by ads_name in order, so a reordering also
            // counts as a change.
            for (int i = 0; i < senses.size(); i++) {
                String cachedAdsName = cachedSenses.get(i).ads_name;
                String adsName = senses.get(i).ads_name;
                if (!adsName.equals(cachedAdsName)) {
                    hasChanged = true;
                    break;
                }
            }
        }
        return hasChanged;
    }
}
