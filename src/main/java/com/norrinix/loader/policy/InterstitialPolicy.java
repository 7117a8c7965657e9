/*
 * Settings for an interstitial request, made only through Builder and not changed after build.
 * Besides the listener and timeout, it holds the Activity the ad is shown over. The type is always
 * POLICY_NORMAL.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.listener.InterstitialAdListener;

/**
 * Interstitial request settings, including the Activity the ad is shown over.
 */
public class InterstitialPolicy implements AdRequestPolicy {
    /**
     * A strong reference: the Activity stays reachable as long as this policy does.
     */
    private Activity mActivity;
    private InterstitialAdListener mListener;
    private long mTimeOut;
    private long mFirstRequestTime;

    private InterstitialPolicy() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Narrows the return type, so callers get the interstitial listener with
     * onAdLoadedInterstitial without a cast.
     */
    @Override
    public InterstitialAdListener getListener() {
        return mListener;
    }

    @Override
    public int getType() {
        return POLICY_NORMAL;
    }

    @Override
    public long getTimeOut() {
        return mTimeOut;
    }

    @Override
    public long getFirstRequestTime() {
        return mFirstRequestTime;
    }

    public static class Builder implements AdRequestPolicyBuilder {
        private Activity activity;
        private InterstitialAdListener listener;
        /**
         * 0 if setTimeOut is never called.
         */
        private long timeout;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long timeout) {
            this.timeout = timeout;
            return this;
        }

        @Override
        public AdRequestPolicy build() {
            InterstitialPolicy policy = new InterstitialPolicy();
            policy.mActivity = activity;
            policy.mListener = listener;
            policy.mTimeOut = timeout;
            // The request time is the clock when build runs, so separate builds from one builder
            // get different stamps.
            policy.mFirstRequestTime = System.currentTimeMillis();
            return policy;
        }
    }
}
