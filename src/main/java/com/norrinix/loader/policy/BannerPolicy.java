/*
 * Request policy for banner ads, holding the container the banner goes into, the listener, the
 * timeout and the creation time. The constructor is private, so instances come only from the
 * nested Builder. Its build method copies the builder's current values and stamps the current
 * time. Its type is POLICY_NATIVE, the same code the native and rewarded video policies use.
 */
package com.norrinix.loader.policy;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.norrinix.loader.listener.AdListener;

public class BannerPolicy implements AdRequestPolicy {
    private ViewGroup mAdContainer;
    private AdListener mListener;
    private long mTimeOut;
    private long mFirstRequestTime;

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    @Override
    public AdListener getListener() {
        return mListener;
    }

    @Override
    public long getTimeOut() {
        return mTimeOut;
    }

    @Override
    public long getFirstRequestTime() {
        return mFirstRequestTime;
    }

    private BannerPolicy() {
    }

    @Override
    public int getType() {
        // Because banners share the native type code, getType alone cannot tell a banner policy
        // from a native one.
        return POLICY_NATIVE;
    }

    public static class Builder implements AdRequestPolicyBuilder {
        private ViewGroup adContainer;
        private AdListener listener;
        /**
         * Stays 0 if setTimeOut is never called, and build passes that 0 on.
         */
        private long timeOut;

        public Builder setAdContainer(@NonNull ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        @Override
        public AdRequestPolicy build() {
            BannerPolicy bannerPolicy = new BannerPolicy();
            bannerPolicy.mAdContainer = adContainer;
            bannerPolicy.mListener = listener;
            bannerPolicy.mTimeOut = timeOut;
            // The time is taken when build runs, not when the builder is created, so each build
            // call gives a new policy with its own timestamp.
            bannerPolicy.mFirstRequestTime = System.currentTimeMillis();
            return bannerPolicy;
        }
    }
}
