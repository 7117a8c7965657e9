package com.dalrira.music.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalrira.music.main.application.MediaApplication;

/**
 * Device and build switches.
 */
public class SystemPropertyUtils {

    /** This build bundles the ad SDK (com.norrinix), so the splash screen asks it for an ad. */
    private static final boolean SUPPORT_ADVERTISE = true;

    private SystemPropertyUtils() {
    }

    public static boolean isSupportAdvertise() {
        return SUPPORT_ADVERTISE;
    }

    /**
     * True unless the device has more than one SIM slot.
     */
    public static boolean isSingleSIMCard() {
        // getPhoneCount exists only from API 23, so older devices count as single SIM.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) MediaApplication.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service counts as a single SIM as well.
        return tm == null || tm.getPhoneCount() <= 1;
    }
}
