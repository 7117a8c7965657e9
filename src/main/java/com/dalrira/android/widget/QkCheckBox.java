/*
 * Installs a CheckBoxDrawable as the button drawable in each of the three constructors, and lets
 * callers change the checked state with the drawable's animation switched off for that one change
 * only.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrira.android.widget.drawble.CheckBoxDrawable;

/**
 * Round check mark drawn by CheckBoxDrawable, used for multi-select in lists.
 */
public class QkCheckBox extends QkCompoundButton {

    public QkCheckBox(Context context) {
        super(context);
        init(context);
    }

    public QkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QkCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        CheckBoxDrawable drawable = new CheckBoxDrawable(context);
        drawable.setInEditMode(isInEditMode());
        // Installed without animation so the first state shows at once.
        drawable.setAnimEnable(false);
        setButtonDrawable(drawable);
        // Animation is turned back on once the drawable is installed, so later toggles by the user
        // animate.
        drawable.setAnimEnable(true);
    }

    /**
     * Changes state without animation.
     */
    public void setCheckedImmediately(boolean checked) {
        // If the drawable was replaced by one of another type, there is no animation to switch
        // off, so a plain setChecked is used.
        if (mButtonDrawable instanceof CheckBoxDrawable) {
            CheckBoxDrawable drawable = (CheckBoxDrawable) mButtonDrawable;
            drawable.setAnimEnable(false);
            setChecked(checked);
            drawable.setAnimEnable(true);
        } else {
            setChecked(checked);
        }
    }
}
