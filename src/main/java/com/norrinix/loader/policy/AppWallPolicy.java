/*
 * Settings for an app wall request, made only through Builder and not changed after build. The
 * listener and timeout come from the builder, the timeout is 0 if never set, and the type is
 * always POLICY_NORMAL. Each build makes a new policy, so one builder can produce several.
 */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

/**
 * App wall request settings.
 */
public class AppWallPolicy implements AdRequestPolicy {
    private AdListener mListener;
    private long mTimeOut;
    private long mFirstRequestTime;

    private AppWallPolicy() {
    }

    @Override
    public AdListener getListener() {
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
        private AdListener listener;
        private long timeout;

        public Builder setListener(AdListener listener) {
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
            AppWallPolicy policy = new AppWallPolicy();
            policy.mListener = listener;
            policy.mTimeOut = timeout;
            // Stamped when build runs, not when the builder was made.
            policy.mFirstRequestTime = System.currentTimeMillis();
            return policy;
        }
    }
}
