/*
 * Reads Android system properties by reflection, and the screen width. getBooleanProperty and
 * isDebug build on getSystemProperty, which falls back to the default whenever the value is empty
 * or cannot be read.
 */
package com.norrinix.common;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Device settings: system properties (read through android.os.SystemProperties) and screen size.
 */
public class Device {

    public static String getSystemProperty(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class);
            // Invoked as a static method, hence the null receiver. Any reflection failure lands in
            // the catch and yields def.
            String value = (String) get.invoke(null, key, def);
            return TextUtils.isEmpty(value) ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBooleanProperty(String key, boolean def) {
        // A null default makes an unset property come back as null, so def applies only then. For
        // example, "0" gives false and "TRUE" gives true.
        String value = getSystemProperty(key, null);
        return value == null ? def : ("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    public static boolean isDebug() {
        return getBooleanProperty("debug.reaper.log", false);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
