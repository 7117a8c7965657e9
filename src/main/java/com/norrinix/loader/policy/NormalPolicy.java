/*
 * Minimal request policy of type POLICY_NORMAL, with no listener and a zero timeout.
 */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

public class NormalPolicy implements AdRequestPolicy {
    /**
     * The Builder never sets this field, so it keeps its default of 0.
     */
    private long mFirstRequestTime;

    private NormalPolicy() {
    }

    @Override
    public int getType() {
        return POLICY_NORMAL;
    }

    @Override
    public AdListener getListener() {
        return null;
    }

    @Override
    public long getTimeOut() {
        return 0;
    }

    @Override
    public long getFirstRequestTime() {
        return mFirstRequestTime;
    }

    public static class Builder implements AdRequestPolicyBuilder {
        @Override
        public AdRequestPolicy build() {
            return new NormalPolicy();
        }

        /**
         * The timeout argument is ignored, and getTimeOut returns 0 regardless.
         */
        @Override
        public Builder setTimeOut(long timeOut) {
            return this;
        }
    }
}
