/*
 * Compound button drawn by a SwitchDrawable, with touch handling that depends on drag direction.
 * While the view is enabled, clickable and focusable, the touch handler consumes every event. On
 * ACTION_UP it toggles through performClick when the gesture was a tap or a drag toward the
 * opposite state. The three state setters keep isEnble in step and push it to the drawable, and
 * each layout passes the layout direction to the drawable. The image setters go through
 * getButtonDrawable, which installs a fresh SwitchDrawable whenever the current button drawable is
 * of another type.
 */
package com.dalrira.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalrira.android.widget.drawble.SwitchDrawable;

@SuppressLint("ClickableViewAccessibility")
public class QkSwitch extends QkCompoundButton {
    boolean isMove;
    /**
     * Cached combination of enabled, clickable and focusable, kept in step by the three overridden
     * setters.
     */
    private boolean isEnble = true;
    /**
     * Touch x positions in view coordinates: lastDx is the previous move, curDx the latest, downDx
     * the press point.
     */
    float lastDx = 0;
    float curDx = 0;
    float downDx = 0;

    public QkSwitch(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
        // setFocusable(true) runs the override below, which also pushes the current enabled state
        // to the drawable.
        setFocusable(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void applyStyle(int resId) {
        // Builds a fresh SwitchDrawable; resId is passed as the default theme resource but is not
        // read by the private applyStyle.
        applyStyle(getContext(), null, 0, resId);
    }

    /**
     * Every parameter is ignored. Each call replaces the button drawable with a new
     * SwitchDrawable, and images set on the previous instance are not copied to it.
     */
    private void applyStyle(Context context, AttributeSet attrs, int defStyle, int defaultThemeResId) {
        SwitchDrawable drawable = new SwitchDrawable(context);
        drawable.setInEditMode(isInEditMode());
        // The anim flag is off while the drawable is installed and back on afterwards, so only
        // later state changes run with it enabled.
        drawable.setAnimEnable(false);
        setButtonDrawable(drawable);
        drawable.setAnimEnable(true);
    }

    /**
     * Same flag toggling as applyStyle, here around setChecked; for any other drawable type this
     * is a plain setChecked.
     */
    public void setCheckedImmediately(boolean checked) {
        if (mButtonDrawable instanceof SwitchDrawable) {
            SwitchDrawable drawable = (SwitchDrawable) mButtonDrawable;
            drawable.setAnimEnable(false);
            setChecked(checked);
            drawable.setAnimEnable(true);
        } else {
            setChecked(checked);
        }
    }

    /**
     * Goes through getButtonDrawable, so it first creates and installs a SwitchDrawable if the
     * current drawable is of another type.
     */
    public void setSelectedDrawable(int resID) {
        SwitchDrawable drawable = getButtonDrawable();
        drawable.setSelectedDrawableBitmap(resID);
    }

    public void setSelectedDrawable(Bitmap bitmap) {
        SwitchDrawable drawable = getButtonDrawable();
        drawable.setSelectedDrawableBitmap(bitmap);
    }

    public void setUnSelectedDrawable(int resID) {
        SwitchDrawable drawable = getButtonDrawable();
        drawable.setUnSelectedDrawableBitmap(resID);
    }

    public void setUnSelectedDrawable(Bitmap bitmap) {
        SwitchDrawable drawable = getButtonDrawable();
        drawable.setUnSelectedDrawableBitmap(bitmap);
    }

    @Override
    public SwitchDrawable getButtonDrawable() {
        SwitchDrawable drawable;

        // The else branch creates the drawable the same way as applyStyle, then re-reads
        // mButtonDrawable so the returned object is the one the base class holds.
        if (mButtonDrawable instanceof SwitchDrawable) {
            drawable = (SwitchDrawable) mButtonDrawable;
        } else {
            Log.e("QkSwitch", "getButtonDrawable new one!");
            drawable = new SwitchDrawable(getContext());
            drawable.setInEditMode(isInEditMode());
            drawable.setAnimEnable(false);
            setButtonDrawable(drawable);
            drawable.setAnimEnable(true);
            drawable = (SwitchDrawable) mButtonDrawable;
        }

        return drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When any of the three is false, events go to the base class and none of the logic below
        // runs.
        final boolean canTouch = isEnabled() && isClickable() && isFocusable();

        if (canTouch) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press resets all three positions to the down point, so a tap with no moves
                // yields a dx of 0.
                lastDx = event.getX();
                curDx = lastDx;
                downDx = lastDx;
                isMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                lastDx = curDx;
                curDx = event.getX();
                isMove = true;
                break;
            case MotionEvent.ACTION_UP:
                // dx covers the whole drag, from the down position to the last move position.
                float dx = curDx - downDx;

                // A tap toggles, but a drag toggles only toward the other state: left from checked
                // or right from unchecked. Example: down at 40 and last move at 10 give dx -30, so
                // a checked switch turns off and an unchecked one stays as it is. The x of the
                // ACTION_UP event itself is not read.
                if (dx == 0)
                    performClick();
                else if (dx < 0 && isChecked())
                    performClick();
                else if (dx > 0 && !isChecked())
                    performClick();

                isMove = false;
                break;
            }
        } else {
            return super.onTouchEvent(event);
        }

        // While the view is touchable every event is consumed, including ACTION_CANCEL and any
        // other action no case handles, so the base class never sees them.
        return true;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // isEnble is the combination of focusable, enabled and clickable.
        isEnble = isEnabled() && isClickable() && isFocusable();
        updataDrable(isEnble);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Recomputing from all three flags means whichever setter runs last reflects the full
        // current state.
        isEnble = isEnabled() && isClickable() && isFocusable();
        updataDrable(isEnble);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        isEnble = isEnabled() && isClickable() && isFocusable();
        updataDrable(isEnble);
    }

    public void updataDrable(boolean isEnble) {
        // Other drawable types are left untouched.
        if (mButtonDrawable instanceof SwitchDrawable) {
            ((SwitchDrawable) mButtonDrawable).updataDrable(isEnble);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout so the drawable follows changes in layout direction.
        if (mButtonDrawable != null && mButtonDrawable instanceof SwitchDrawable) {
            ((SwitchDrawable)mButtonDrawable).setDirection(getLayoutDirection());
        }
    }
}
