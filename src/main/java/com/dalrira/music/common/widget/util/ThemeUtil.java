/*
 * Converts whole dp values to pixels through ScreenUtils.dip2px and keeps no state.
 */
package com.dalrira.music.common.widget.util;

import android.content.Context;

import com.dalrira.music.utils.ScreenUtils;

public class ThemeUtil {

    private ThemeUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
