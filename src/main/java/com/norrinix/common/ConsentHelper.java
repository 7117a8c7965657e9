/*
 * Reports whether GDPR consent is given, by asking ConsentUtils.hasConsent.
 */
package com.norrinix.common;

import android.content.Context;

public class ConsentHelper {
    public static boolean isGdprConsentAvailable(Context context) {
        return ConsentUtils.hasConsent(context);
    }
}
