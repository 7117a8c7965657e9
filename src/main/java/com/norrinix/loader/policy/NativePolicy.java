/*
 * Request policy for native ads, carrying a NativeAdListener, a timeout and the build time. It can
 * be created only through its Builder. The builder's build method copies the current listener and
 * timeout and records System.currentTimeMillis as the first request time.
 */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.NativeAdListener;

public class NativePolicy implements AdRequestPolicy {
    private NativeAdListener mListener;
    private long mTimeOut;
    private long mFirstRequestTime;

    /**
     * The narrower return type lets callers get the native listener without a cast.
     */
    @Override
    public NativeAdListener getListener() {
        return mListener;
    }

    private NativePolicy() {
    }

    @Override
    public int getType() {
        return POLICY_NATIVE;
    }

    @Override
    public long getTimeOut() {
        return mTimeOut;
    }

    @Override
    public long getFirstRequestTime() {
        return mFirstRequestTime;
    }

    public static class Builder implements AdRequestPolicyBuilder{
        private NativeAdListener listener;
        /**
         * Stays 0 when setTimeOut is not called, and build passes that 0 into the policy.
         */
        private long timeout;
        public Builder setListener(NativeAdListener listener) {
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
            NativePolicy nativePolicy = new NativePolicy();
            nativePolicy.mListener = listener;
            nativePolicy.mTimeOut = timeout;
            nativePolicy.mFirstRequestTime = System.currentTimeMillis();
            return nativePolicy;
        }
    }
}
