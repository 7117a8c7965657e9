/*
 * Request policy for rewarded video ads, holding an Activity, a RewardedVideoAdListener, a timeout
 * and the build time. Only the nested Builder can create it. Its build method copies whatever the
 * builder holds at that moment, so unset fields stay null or 0, and it stamps the current time.
 * The type code is POLICY_NATIVE, shared with the banner and native policies.
 */
package com.norrinix.loader.policy;

import android.app.Activity;

import com.norrinix.loader.listener.RewardedVideoAdListener;

public class RewardeVideoPolicy implements AdRequestPolicy {
    /**
     * Held as a strong reference for as long as the policy object is reachable.
     */
    private Activity mActivity;
    private RewardedVideoAdListener mListener;
    private long mTimeOut;
    private long mFirstRequestTime;

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public RewardedVideoAdListener getListener() {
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

    private RewardeVideoPolicy() {
    }

    @Override
    public int getType() {
        return POLICY_NATIVE;
    }

    public static class Builder implements AdRequestPolicyBuilder{
        private Activity activity;
        private RewardedVideoAdListener listener;
        private long timeout;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(RewardedVideoAdListener listener) {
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
            RewardeVideoPolicy rewardeVideoPolicy = new RewardeVideoPolicy();
            rewardeVideoPolicy.mActivity = activity;
            rewardeVideoPolicy.mListener = listener;
            rewardeVideoPolicy.mTimeOut = timeout;
            // Records the build time in milliseconds since the epoch.
            rewardeVideoPolicy.mFirstRequestTime = System.currentTimeMillis();
            return rewardeVideoPolicy;
        }
    }
}
