/*
 * Converts dp to pixels through ScreenUtils.dip2px and keeps no state.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;

import com.dalrira.music.utils.ScreenUtils;

public class ThemeUtil {

    private ThemeUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
