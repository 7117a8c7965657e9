package com.dalrira.music.utils;

import android.app.Activity;

import com.dalrira.android.widget.QkSwipeBackUtils;

/**
 * Turns an activity's window translucent and back, for the swipe-to-close pages. The work is done
 * by the swipe-back widgets' QkSwipeBackUtils.
 */
public class SwipeBackUtils {

    private SwipeBackUtils() {
    }

    /**
     * Both calls hand the activity straight to QkSwipeBackUtils; nothing is checked or kept here.
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        QkSwipeBackUtils.convertActivityFromTranslucent(activity);
    }

    public static void convertActivityToTranslucent(Activity activity) {
        QkSwipeBackUtils.convertActivityToTranslucent(activity, null);
    }
}
