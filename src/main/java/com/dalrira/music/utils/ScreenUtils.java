package com.dalrira.music.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * Screen sizes, unit conversion and the status bar's icon colour.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values: 10 dp at density 2.75
        // is 27.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The height of the system status bar, or 0 when the platform does not name it.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the resource does not exist, hence the id > 0 test.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Dark status bar icons, for a light status bar (API 23 on).
     */
    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
    }

    /**
     * Sets or clears one system UI visibility flag of the activity's window.
     */
    static void setSystemUiFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        // Read, then modify and write back, so that the window's other system UI flags are kept.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
