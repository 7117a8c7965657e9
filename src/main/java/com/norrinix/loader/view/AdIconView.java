/*
 * Subclass of the Facebook Audience Network AdIconView that adds no behaviour of its own. Each
 * constructor passes its arguments straight to the matching superclass constructor, so the view
 * can be used in layouts under this package's name.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class AdIconView extends com.facebook.ads.AdIconView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
