package com.norrinix.common.util;

/**
 * Log output of the network wrappers, forwarded to the SDK logger.
 */
public class Logger {
    /**
     * info logs at debug level, not through Log.i.
     */
    public static void info(String tag, String msg) {
        com.norrinix.common.log.Logger.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        com.norrinix.common.log.Logger.error(tag, msg);
    }
}
