/*
 * Builds the ad-selection strategy for one position from its config. The exposure policy string
 * names the strategy, and for the weighted kind the parts after the first colon carry its weights.
 * Null comes back when the position or its senses are missing, the policy is absent or unknown, or
 * the weights cannot be read. Strategies are shared per position id, so each call refreshes the
 * context on the instance it returns.
 */
package com.norrinix.cache;

import android.content.Context;

import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * <赛道策略工厂>
 */
public class AdStrategyFactory {

    private static final String TAG = AdStrategyFactory.class.getSimpleName();

    public static AdStrategy createStrategy(Context context, String posId) {
        AdStrategy strategy = null;

        ReaperAdvPos advPos = ReaperConfigManager.getReaperAdvPos(context, posId);
        if (advPos != null) {
            List<ReaperAdSense> senses = ReaperConfigManager.getReaperAdSenses(context, posId);
            // Without senses there is nothing to pick from, so no strategy is built.
            if (senses == null || senses.size() == 0) {
                return strategy;
            }
            String policy = advPos.adv_exposure;
            String policyName = getPolicyName(policy);
            if (policyName == null) {
                return strategy;
            }
            switch (policyName) {
                case "first": {
                    FirstStrategy firstStrategy = FirstStrategy.getInstance(posId);
                    firstStrategy.setContext(context);
                    strategy = firstStrategy;
                    break;
                }
                case "loop": {
                    LoopStrategy loopStrategy = LoopStrategy.getInstance(posId);
                    loopStrategy.setContext(context);
                    strategy = loopStrategy;
                    break;
                }
                case "weight": {
                    WeightStrategy weightStrategy = WeightStrategy.getInstance(posId);
                    weightStrategy.setContext(context);
                    // Example: "weight:3:1:2" gives ["3","1","2"]; when parsing yields null the
                    // shared instance has still been created and its context set, but null is
                    // returned.
                    List<String> weights = parseWeights(policy);
                    if (weights != null) {
                        weightStrategy.setWeights(weights);
                        strategy = weightStrategy;
                    }
                    break;
                }
                default: {
                    Logger.error(TAG, "not match policy!");
                    break;
                }
            }
        }

        return strategy;
    }

    /**
     * Example: "loop" stays "loop", while "weight:3:1" gives "weight".
     */
    private static String getPolicyName(String policy) {
        String policyName = null;
        if (policy != null) {
            int i = policy.indexOf(':');
            policyName = (i != -1) ? policy.substring(0, i) : policy;
        }
        return policyName;
    }

    private static List<String> parseWeights(String policy) {
        if (policy == null) {
            return null;
        }
        String[] splits = policy.split(":");
        // A policy such as "weight" or "weight:" splits into a single part, so there are no
        // weights to read.
        if (splits.length < 2) {
            Logger.error(TAG, "policy format err");
            return null;
        }
        List<String> weights = new ArrayList<String>();
        // Index 0 holds the policy name and is skipped; the weights stay strings and
        // WeightStrategy parses them.
        for (int i = 0; i < splits.length; i++) {
            if (i != 0) {
                weights.add(splits[i]);
            }
        }
        return weights;
    }
}
