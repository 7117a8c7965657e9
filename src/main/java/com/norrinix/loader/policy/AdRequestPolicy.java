/*
 * Describes how an ad request is configured: a type code, the listener to notify, a timeout, and
 * the time the request was first made.
 */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

/**
 * 用于配置广告加载策略。
 */
public interface AdRequestPolicy {
    /** 普通策略 */
    public static final int POLICY_NORMAL     = 0x01;
    /** splash策略*/
    public static final int POLICY_SPLASH     = 0x02;
    /** native策略（banner、native、激励视频）*/
    public static final int POLICY_NATIVE     = 0x03;

    /**
     * Returns one of the POLICY_ constants; the banner, native and rewarded video policies all
     * report POLICY_NATIVE.
     */
    int getType();

    AdListener getListener();

    long getTimeOut();

    /**
     * 获取首次请求时间
     */
    long getFirstRequestTime();
}
