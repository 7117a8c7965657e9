/*
 * Mixes two ARGB colours one channel at a time, weighted by a factor.
 */
package com.dalrira.android.widget.drawble;

import android.graphics.Color;

public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * Blends each ARGB channel linearly: factor 0 gives prevColor, 1 gives curColor.
     */
    public static int getMiddleColor(int prevColor, int curColor, float factor) {
        return Color.argb(middle(Color.alpha(prevColor), Color.alpha(curColor), factor),
                middle(Color.red(prevColor), Color.red(curColor), factor),
                middle(Color.green(prevColor), Color.green(curColor), factor),
                middle(Color.blue(prevColor), Color.blue(curColor), factor));
    }

    private static int middle(int prev, int cur, float factor) {
        // Rounds to the nearest whole number; for example, red going from 0 to 255 at factor 0.5
        // gives round(127.5) = 128.
        return Math.round(prev + (cur - prev) * factor);
    }
}
