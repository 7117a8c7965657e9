package com.norrinix.reaper;

/**
 * The SDK's version code.
 */
public class BumpVersion {
    /**
     * Sent as the version argument with every config update.
     */
    private static final int VERSION_CODE = 206;

    public static int value() {
        return VERSION_CODE;
    }
}
