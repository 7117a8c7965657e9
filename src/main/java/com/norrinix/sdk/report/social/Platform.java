/*
 * Three platform constants; ordinals follow declaration order, starting at 0.
 */
package com.norrinix.sdk.report.social;

public enum Platform {
    FACEBOOK, GOOGLE, TWITTER
}
