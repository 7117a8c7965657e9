/*
 * Gathers ad results for each request id so that several parallel ad fetches for one request can
 * be collected before the caller is answered. A caller registers an id, sets its max count, calls
 * beginRequest before each fetch and endRequest after it, and adds the ads that come back.
 * shouldCallBack then says whether to pass the gathered ads on, getAds hands out a copy, and
 * removeRequest drops the entry. The setters ignore ids that were never registered, and reads of
 * such ids give zero or no callback.
 */
package com.norrinix.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norrinix.ad.AdInfo;
import com.norrinix.common.log.Logger;

/**
 * <请求缓存管理> 用于缓存广告数据
 */
public class AdRequestCacheManager {
    private static final String TAG = "AdRequestCacheManager";
    /**
     * Keyed by request id; an entry lives from registerRequest until removeRequest.
     */
    private Map<String, Entry> entries = new HashMap<String, Entry>();

    private static class Entry {
        // 返回的广告列表
        private List<AdInfo> ads;
        private String requestId;
        /**
         * Stays zero until setMaxCount runs, and then ads.size() >= 0 always holds, so
         * shouldCallBack is true at once.
         */
        private int maxCount;
        // 请求未完成计数器
        private int counter;

        private Entry() {
            ads = new ArrayList<AdInfo>();
        }

        private void clearAds() {
            if (ads != null && !ads.isEmpty()) {
                ads.clear();
            }
        }

        /**
         * Appends without dropping duplicates, so the same ad added twice counts twice toward
         * maxCount; a null list throws from addAll.
         */
        private void addAds(List<AdInfo> ads) {
            this.ads.addAll(ads);
        }

        private List<AdInfo> getAds() {
            return ads;
        }

        private void incrementCounter() {
            counter ++;
        }

        private void decrementCounter() {
            counter --;
        }

        private int getMaxCount() {
            return maxCount;
        }

        /**
         * <是否往下返回广告数据> 只有收到所有广告请求的回包或者达到最大条数，才往上继续回传数据
         */
        private boolean shouldCallBack() {
            // Example: with maxCount 3 and two fetches begun but one ended (counter 1), three
            // gathered ads give true; with two ads it is false until the last endRequest brings
            // counter to 0.
            return counter == 0 || ads.size() >= maxCount;
        }
    }

    /**
     * <注册一次广告请求> 生成新的缓存入口
     */
    public synchronized void registerRequest(final String requestId) {
        // Registering an existing id again keeps its ads, counter and max count rather than
        // resetting them.
        Entry entry = entries.get(requestId);
        if (entry == null) {
            entry = new Entry();
            entry.requestId = requestId;
            entries.put(requestId, entry);
        }
    }

    /**
     * <设置本次广告的最大请求数> 用于判断是否往下回传数据
     */
    public synchronized void setMaxCount(final String requestId, final int maxCount) {
        Entry entry = entries.get(requestId);
        if (entry != null) {
            entry.maxCount = maxCount;
        }
    }

    /**
     * <添加缓存的广告数据>
     */
    public synchronized void addAds(final String requestId, final List<AdInfo> ads) {
        Entry entry = entries.get(requestId);
        if (entry != null) {
            entry.addAds(ads);
        }
    }

    /**
     * <获取缓存的广告数据>
     */
    public synchronized List<AdInfo> getAds(final String requestId) {
        // Unlike the other lookups this one has no null check, so an unregistered or removed id
        // throws here.
        Entry entry = entries.get(requestId);
        // A copy is returned, so later addAds or removeRequest calls leave what the caller holds.
        return new ArrayList<AdInfo>(entry.getAds());
    }

    /**
     * <移除一条请求缓存>
     */
    public synchronized void removeRequest(final String requestId) {
        Entry entry = entries.remove(requestId);
        if (entry != null) {
            // Clearing leaves the copies that callers got from getAds.
            entry.clearAds();
        }
    }

    /**
     * <计数器加1>
     */
    public synchronized void beginRequest(final String requestId) {
        Entry entry = entries.get(requestId);
        if (entry != null) {
            // Synchronized like registerRequest and addAds; each beginRequest should be
            // paired with one endRequest.
            entry.incrementCounter();
        }
    }

    /**
     * <计数器减1，表示一个广告请求动作结束>
     */
    public synchronized void endRequest(final String requestId) {
        Entry entry = entries.get(requestId);
        if (entry != null) {
            entry.decrementCounter();
        }
    }

    /**
     * <获取本次广告的最大请求数>
     */
    public int getMaxCount(final String requestId) {
        Entry entry = entries.get(requestId);
        // An unknown or removed id reads as 0 rather than failing.
        return entry != null ? entry.getMaxCount() : 0;
    }

    /**
     * <是否往下返回广告数据> 只有收到所有广告请求的回包或者达到最大条数，才往上继续回传数据
     */
    public boolean shouldCallBack(final String requestId) {
        Entry entry = entries.get(requestId);
        // The false default covers an id that is not registered or has already been removed.
        boolean needCallBack = false;
        if (entry != null) {
            needCallBack = entry.shouldCallBack();
        }
        Logger.debug(TAG, "requestId:" + requestId + ", needCallBack:" + needCallBack);
        return needCallBack;
    }
}
