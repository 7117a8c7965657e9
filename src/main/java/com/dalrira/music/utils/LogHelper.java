package com.dalrira.music.utils;

/**
 * Log tags and function names taken from the caller's stack frame.
 */
public class LogHelper {

    private LogHelper() {
    }

    /**
     * The name of the source file that calls this, for use as a log tag.
     */
    public static String __FILE__() {
        // Frame 0 is this method and frame 1 its direct caller; calling through another helper
        // names that helper's file.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String file = caller.getFileName();
        // The file name is null when the class has no debug info.
        return file != null ? file : caller.getClassName();
    }

    /**
     * The name of the method that calls this.
     */
    public static String __FUNC__() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }
}
