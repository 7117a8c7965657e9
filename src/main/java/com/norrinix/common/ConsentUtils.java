package com.norrinix.common;

import android.content.Context;

/**
 * The user's GDPR consent to personalised ads, kept in the SDK's preferences.
 */
public class ConsentUtils {
    private static final String PREF_NAME = "reaper_consent";
    /**
     * Shared by setConsent and hasConsent. Renaming it loses the consent already stored on
     * installed apps.
     */
    private static final String KEY_CONSENT = "gdpr_consent";

    public static void setConsent(Context context, boolean consent) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CONSENT, consent).apply();
    }

    /**
     * True until the user withdraws consent.
     */
    public static boolean hasConsent(Context context) {
        // With no stored value this returns true, so consent holds until setConsent(false) is
        // called.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_CONSENT, true);
    }
}
