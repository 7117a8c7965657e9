/*
 * Closes each non-null Closeable in turn. A close that throws is logged, and the remaining ones
 * are still closed.
 */
package com.norrinix.common.utils;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    Logger.error("IoUtils", "close failed: " + e);
                }
            }
        }
    }
}
