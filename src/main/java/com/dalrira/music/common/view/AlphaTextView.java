/*
 * Dims a TextView to half opacity while it is pressed and restores full opacity otherwise.
 */
package com.dalrira.music.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that is drawn half transparent while it is pressed.
 */
public class AlphaTextView extends TextView {

    private static final float PRESSED_ALPHA = 0.5f;

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on every change of drawable state, so the alpha follows the touch; any alpha
        // set elsewhere is overwritten at the next state change.
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
