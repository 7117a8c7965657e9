/*
 * Attaches a view to, or detaches it from, the WindowManager of a given Context, reporting success
 * as a boolean rather than throwing. The add path builds full-screen, transparent, non-focusable
 * layout params from createLayoutParams. A removed view must be the same instance that was added
 * through the same WindowManager.
 */
package com.norrinix.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norrinix.common.log.Logger;

/**
 * Description: Add or remove Window View
 */

public class WindowUtils {

    private static final String TAG = "WindowUtilities";

    /**
     * remove view to window
     */
    public static boolean removeWindow(Context context, View view) {
        // Any exception from removeView, such as the one thrown for a view that is not attached,
        // is logged and reported as false.
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        boolean result = false;
        try {
            windowManager.removeView(view);
            result = true;
        } catch (Exception e) {
            Logger.error(TAG, "removeWindow Exception:" + e);
        }
        return result;
    }

    /**
     * add view to window
     */
    public static boolean addToWindow(Context context, View view) {
        WindowManager.LayoutParams layoutParams = createLayoutParams();
        // TYPE_APPLICATION windows need an activity window token, so a non-activity Context makes
        // addView throw; that is caught below and gives false.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Adds FLAG_LAYOUT_IN_SCREEN to the NOT_TOUCH_MODAL and NOT_FOCUSABLE flags already set,
        // so the view is laid out against the whole screen.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        boolean result = false;
        try {
            windowManager.addView(view, layoutParams);
            result = true;
        } catch (Exception e) {
            Logger.error(TAG, "addToWindow Exception:" + e);
        }
        return result;
    }

    /**
     * create WindowManager.LayoutParams
     */
    public static WindowManager.LayoutParams createLayoutParams() {
        // MATCH_PARENT in both dimensions plus a transparent pixel format gives a full-screen
        // overlay. NOT_FOCUSABLE keeps key input going to the window behind, and NOT_TOUCH_MODAL
        // passes outside touches on.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.CENTER;

        return layoutParams;
    }
}
