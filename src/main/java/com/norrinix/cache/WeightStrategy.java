/*
 * Weighted round-robin over the position's ad senses: each sense is repeated as many times as its
 * weight from the policy, and nextAd cycles through this expanded list. One instance per position
 * id is shared through a static list, and the factory sets its context and weights. Senses are
 * reread on each call, and a change in their names or count restarts the cycle. When the number of
 * senses differs from the number of weights, nextAd returns null and count returns 0.
 */
package com.norrinix.cache;

import android.content.Context;

import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 加权策略
 */

public class WeightStrategy implements AdStrategy {

    private static final String TAG = WeightStrategy.class.getSimpleName();
    /**
     * Index into the expanded list, not into the senses themselves.
     */
    private int currentIndex = 0;
    private List<String> weights;
    private List<ReaperAdSense> cachedSenses = new ArrayList<ReaperAdSense>();
    private String posId;
    private Context context;
    private static List<WeightStrategy> instances = new ArrayList<WeightStrategy>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setWeights(List<String> weights) {
        this.weights = weights;
    }

    public static WeightStrategy getInstance(String posId) {
        WeightStrategy instance = null;
        for (WeightStrategy weightStrategy : instances) {
            if (posId.equals(weightStrategy.posId)) {
                instance = weightStrategy;
                break;
            }
        }
        if (instance == null) {
            instance = new WeightStrategy();
            instance.setPosId(posId);
            instances.add(instance);
        }
        return instance;
    }

    @Override
    public ReaperAdSense nextAd(int index) {
        List<ReaperAdSense> senses = ReaperConfigManager.getReaperAdSenses(context, posId);
        if (updateCache(senses)) {    // 更新缓存并复位计数
            currentIndex = 0;
        }
        // Example: senses A and B with weights "2" and "1" expand to A, A, B, so successive calls
        // return A, A, B, A and so on.
        List<ReaperAdSense> weightSenses = expandByWeight(senses);
        // Null here means the senses or weights are missing or their counts differ.
        if (weightSenses == null) {
            return null;
        }
        // The cycle walks the expanded list; if weights shrink between calls without a sense
        // change, the cycle restarts at the first expanded slot.
        if (currentIndex >= weightSenses.size()) {
            currentIndex = 0;
        }
        ReaperAdSense sense = weightSenses.get(currentIndex);
        if (currentIndex == weightSenses.size() - 1) {
            currentIndex = 0;
        } else {
            ++currentIndex;
        }
        return sense;
    }

    @Override
    public int count() {
        // The count is the size of the expanded list; weights 2 and 1 give 3.
        List<ReaperAdSense> senses = ReaperConfigManager.getReaperAdSenses(context, posId);
        List<ReaperAdSense> weightSenses = expandByWeight(senses);
        return weightSenses != null ? weightSenses.size() : 0;
    }

    private List<ReaperAdSense> expandByWeight(List<ReaperAdSense> senses) {
        // Weight i pairs with sense i, so both lists must have the same length.
        if (senses == null || weights == null || senses.size() != weights.size()) {
            return null;
        }
        List<ReaperAdSense> expanded = new ArrayList<ReaperAdSense>();
        for (int i = 0; i < senses.size(); i++) {
            ReaperAdSense sense = senses.get(i);
            // A weight that is not an integer throws NumberFormatException, and a weight of zero
            // or below adds no copies of that sense.
            int weight = Integer.parseInt(weights.get(i));
            for (int j = 0; j < weight; j++) {
                expanded.add(sense);
            }
        }
        return expanded;
    }

    private boolean updateCache(List<ReaperAdSense> senses) {
        boolean hasChanged = false;
        // The first call only seeds the cache and reports no change, so currentIndex is kept.
        if (cachedSenses.size() == 0) {
            cachedSenses.addAll(senses);
        } else if (cachedSenses.size() != senses.size()) {
            cachedSenses.clear();
            cachedSenses.addAll(senses);
            hasChanged = true;
        } else {
            // Names are compared in order, and the first mismatch replaces the whole cache.
            for (int i = 0; i < senses.size(); i++) {
                String cachedAdsName = cachedSenses.get(i).ads_name;
                String adsName = senses.get(i).ads_name;
                if (!adsName.equals(cachedAdsName)) {  // 有一个不匹配即可跳出
                    cachedSenses.clear();
                    cachedSenses.addAll(senses);
                    hasChanged = true;
                    break;
                }
            }
        }
        return hasChanged;
    }
}
