/*
 * Request policy for splash ads, carrying the container that shows the ad, a TextView used as the
 * skip control, the listener, a timeout and the build time. It is the only policy here whose type
 * is POLICY_SPLASH. The private constructor leaves the Builder as the only way to create one. Its
 * build method copies the builder's fields at call time and records System.currentTimeMillis as
 * the first request time.
 */
package com.norrinix.loader.policy;

import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinix.loader.listener.AdListener;

public class SplashPolicy implements AdRequestPolicy {
    private ViewGroup mAdContainer;
    /**
     * This is null when the builder's setSkipView was not called.
     */
    private TextView mSkipView;
    private AdListener mListener;
    private long mTimeOut;
    private long mFirstRequestTime;

    private SplashPolicy() {
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public TextView getSkipView() {
        return mSkipView;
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

    @Override
    public int getType() {
        return POLICY_SPLASH;
    }

    public static class Builder implements AdRequestPolicyBuilder {
        private ViewGroup adContainer;
        private TextView skipView;
        private AdListener listener;
        /**
         * Defaults to 0 when setTimeOut is not called.
         */
        private long timeout;

        /**
         * Unlike the banner builder's setter, this one has no NonNull annotation, so a null
         * container passes through unchanged.
         */
        public Builder setAdContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setSkipView(TextView skipView) {
            this.skipView = skipView;
            return this;
        }

        public Builder setListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder setTimeOut(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Calling build several times on one builder gives separate policies that share the same
         * container, skip view and listener objects but have different timestamps.
         */
        @Override
        public AdRequestPolicy build() {
            SplashPolicy splashPolicy = new SplashPolicy();
            splashPolicy.mAdContainer = adContainer;
            splashPolicy.mSkipView = skipView;
            splashPolicy.mListener = listener;
            splashPolicy.mTimeOut = timeout;
            splashPolicy.mFirstRequestTime = System.currentTimeMillis();
            return splashPolicy;
        }
    }
}
