package com.dalrira.music.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Window settings of the app's screens and the decoder choice of the player.
 */
public class LocalSettings {

    /**
     * The software decoder (the IjkMediaPlayer stand-in) is bundled: the player falls back to it
     * for ac3 files and after a platform player error.
     */
    private static final boolean SW_DECODER_DISABLED = false;

    /** 0 = platform MediaPlayer, 1 = software decoder. */
    private static int sDecodeType = 0;

    private LocalSettings() {
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        // Window.setNavigationBarColor exists from API 21 on.
        activity.getWindow().setNavigationBarColor(color);
    }

    /**
     * Dark navigation bar icons, for a light navigation bar (API 26 on).
     */
    public static void setNavigationBarIconDark(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26; older versions keep their icons
        // as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        ScreenUtils.setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, dark);
    }

    public static int getDecodeType() {
        return sDecodeType;
    }

    /**
     * Process-wide and not stored, so a new process starts again at 0, the platform player.
     */
    public static void setDecodeType(int type) {
        sDecodeType = type;
    }

    public static boolean isSWDecoderDisabled() {
        return SW_DECODER_DISABLED;
    }
}
