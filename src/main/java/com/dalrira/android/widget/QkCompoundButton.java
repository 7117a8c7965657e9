package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Base of the Qk check controls: a CompoundButton that keeps the drawable it was given, so that
 * subclasses can reach their own drawable type.
 */
public class QkCompoundButton extends CompoundButton {
    // Not initialised here: CompoundButton's constructor may already have set it.
    protected Drawable mButtonDrawable;

    /**
     * Goes through the two-argument constructor so that the check box default style applies here
     * too.
     */
    public QkCompoundButton(Context context) {
        this(context, null);
    }

    public QkCompoundButton(Context context, AttributeSet attrs) {
        // The check box's default style makes it clickable and focusable, unless the layout says
        // otherwise; a plain CompoundButton would ignore taps.
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public QkCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets a subclass rebuild its drawable from a style resource; the base has none to build.
     */
    public void applyStyle(int resId) {
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // Kept so that getButtonDrawable returns exactly the drawable given, which subclasses cast
        // to their own type.
        mButtonDrawable = d;
        super.setButtonDrawable(d);
    }

    @Override
    public Drawable getButtonDrawable() {
        return mButtonDrawable;
    }
}
