package com.norrinix.common.utils;

/**
 * Log output of the download classes, forwarded to the SDK logger.
 */
public class Logger {
    /**
     * Forwards unchanged, so log lines carry the caller's own tag.
     */
    public static void debug(String tag, String msg) {
        com.norrinix.common.log.Logger.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        com.norrinix.common.log.Logger.error(tag, msg);
    }
}
