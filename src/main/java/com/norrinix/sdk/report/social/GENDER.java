/*
 * Three gender constants, with UNKNOWN last, so its ordinal is 2.
 */
package com.norrinix.sdk.report.social;

public enum GENDER {
    MALE, FEMALE, UNKNOWN
}
