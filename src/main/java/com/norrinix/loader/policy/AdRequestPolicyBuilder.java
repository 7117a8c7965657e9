/*
 * Policy builders share this contract: set a timeout, then build the policy.
 */
package com.norrinix.loader.policy;

public interface AdRequestPolicyBuilder {
    AdRequestPolicyBuilder setTimeOut(long timeOut);

    AdRequestPolicy build();
}
