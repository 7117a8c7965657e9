/*
 * Draws a half-circle rotary control whose value is a fraction from 0 to 1: a white arc across the
 * top, a green arc over the chosen part, an indicator image moved along the arc and a percent
 * label. Every touch is intercepted. While the knob is on, a drag becomes clockwise angle changes
 * through angle and getDelta, which are fed to setProgress; a tap without a drag asks the listener
 * to switch. setProgress clamps, updates the label, redraws and reports the value scaled by mMax.
 * onSizeChanged builds the arc rectangle and reads the indicator size that drawing relies on.
 */
package com.dalrira.music.main.audio.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.music.R;

public class Knob extends FrameLayout

{

    /**
     * Distance of the indicator from the center as a fraction of mWidth, e.g. 0.3 × 200 px = 60
     * px.
     */
    private static final float INDICATOR_RADIUS = 0.3F;

    private static final int STROKE_WIDTH = 2;

    /**
     * Label text size as a fraction of mWidth, applied in pixels in onSizeChanged.
     */
    private static final float TEXT_SIZE = 0.1F;

    private static String TAG = "Knob";

    /**
     * Inset added on every side of the arc rectangle, taken from the add button's layout width: a
     * width of 40 gives 40/2 − 1 = 19.
     */
    private float mAudioAddWidth;

    private float mAudioMinusWidth;

    private final ImageView mAudioAdd;

    private final ImageView mAudioMinus;

    private final ImageView mKnobOff;

    private final ImageView mKnobOn;

    private final Paint mPaint;

    private final TextView mProgressTV;

    private int mDisabledColor;

    private boolean mEnabled = false;

    private int mHighlightColor;

    private int mIndicatorWidth = 0;

    private float mLastX;

    private float mLastY;

    private int mLowlightColor;

    /**
     * Smaller of the view's width and height; half of it is used as the center for both touch
     * coordinates.
     */
    private int mWidth = 0;

    private OnKnobChangeListener mOnKnobChangeListener = null;

    /**
     * Current value, always kept within 0 to 1 by setProgress.
     */
    private float mProgress = 0.0F;

    private RectF mRectF;

    /**
     * Scale for the integer value given to the listener and accepted by setValue.
     */
    private int mMax = 100;

    private boolean mOn = false;

    /**
     * Set once a drag passes the dead zone in onTouchEvent, and cleared on ACTION_UP so the
     * release is not also treated as a tap.
     */
    private boolean mMoved;

    public Knob(Context context) {
        this(context, null);
    }

    public Knob(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Knob(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Knob, 0, 0);
        int foreground;
        try {
            typedArray.getString(0);
            // Reads the foreground drawable id at index 2 of the Knob styleable, falling back to
            // R.drawable.audio_knob; the array is recycled in finally, even if a read throws.
            foreground = typedArray.getResourceId(2, R.drawable.audio_knob);
        } finally {
            typedArray.recycle();
        }
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.audio_knob, this, true);
        Resources res = getResources();
        this.mHighlightColor = res.getColor(R.color.highlight);
        this.mLowlightColor = res.getColor(R.color.lowlight);
        this.mDisabledColor = res.getColor(R.color.disabled_knob);
        ((ImageView) findViewById(R.id.knob_foreground)).setImageResource(foreground);
        this.mProgressTV = (TextView) findViewById(R.id.knob_value);
        this.mKnobOn = (ImageView) findViewById(R.id.knob_toggle_on);
        this.mKnobOff = (ImageView) findViewById(R.id.knob_toggle_off);
        this.mAudioAdd = (ImageView) findViewById(R.id.knob_audio_add);
        this.mAudioMinus = (ImageView) findViewById(R.id.knob_audio_minus);

        LayoutParams layoutParams = (LayoutParams) mAudioAdd.getLayoutParams();
        this.mAudioAddWidth = ((layoutParams.width / 2) - 1);
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setStrokeWidth(2.0F);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setStyle(Paint.Style.STROKE);
        // FrameLayout is a ViewGroup and skips onDraw by default; without this call the arcs would
        // never be drawn.
        setWillNotDraw(false);
    }

    /**
     * Returns the pointer's angle in degrees, clockwise from straight up around (mWidth/2,
     * mWidth/2) with screen y pointing down: above the center gives 0, right 90, below 180 and
     * left 270. The dx == 0 branch avoids dividing by zero.
     */
    private float angle(float x, float y) {
        float width = this.mWidth / 2.0F;
        float dx = x - width;
        y -= width;
        float degree = 0.0F;
        if (dx == 0.0F) {
            if (y > 0.0F) {
                degree = 180.0F;
            }

        } else {
            degree = (float) ((Math.atan(y / dx) / Math.PI) * 180.0D);
            if (dx > 0.0F) {
                degree += 90.0F;
            } else {
                degree += 270.0F;
            }

        }
        return degree;
    }

    /**
     * Degrees turned since the last touch point. A raw jump of 180 or more means the pointer
     * crossed 0/360: last 10 and current 350 give a raw 340, and this returns −10. Last 350 and
     * current 10 give a raw −340, and this returns 360 − 350 = 10.
     */
    private float getDelta(float x, float y) {
        float curAngle = angle(x, y);
        float lastAngle = angle(this.mLastX, this.mLastY);
        float angle = curAngle - lastAngle;

        if (angle >= 180.0F) {
            return -lastAngle;
        } else if (angle <= -180.0F) {
            return 360.0F - lastAngle;
        } else {
            return angle;
        }

    }

    /**
     * Clamps to [0, 1] before storing, so the listener value (int)(progress × mMax) stays between
     * 0 and mMax; e.g. 0.456 with mMax 100 reports 45.
     */
    private void setProgress(float progress, boolean fromuser) {
        if (progress > 1.0F) {
            progress = 1.0F;
        }

        if (progress < 0.0F) {
            progress = 0.0F;
        }

        this.mProgress = progress;
        setProgressText(this.mOn && this.mEnabled);
        invalidate();
        if (this.mOnKnobChangeListener != null) {
            this.mOnKnobChangeListener.onValueChanged(this, (int) (progress * this.mMax), fromuser);
        }

    }

    /**
     * Truncates to a whole percent, e.g. 0.456 shows "45%"; when off, the text is only cleared,
     * not hidden.
     */
    private void setProgressText(boolean on) {
        if (on) {
            this.mProgressTV.setVisibility(android.view.View.VISIBLE);
            this.mProgressTV.setText((int) (100.0F * this.mProgress) + "%");
        } else {
            this.mProgressTV.setText("");
        }

    }

    /**
     * Moves whichever toggle image is showing along the upper half-circle: progress 0 puts it left
     * of its resting place, 0.5 above and 1 to the right. Half of mIndicatorWidth is subtracted so
     * the image is centered on that point.
     */
    private void drawIndicator() {
        float width = INDICATOR_RADIUS * this.mWidth;
        ImageView indicator = this.mKnobOff;
        if (this.mOn) {
            indicator = this.mKnobOn;
        }

        indicator.setTranslationX((float) -Math.cos(this.mProgress * Math.PI) * width - this.mIndicatorWidth / 2);
        indicator.setTranslationY((float) -Math.sin(this.mProgress * Math.PI) * width - this.mIndicatorWidth / 2);
    }

    public float getProgress() {
        return this.mProgress;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator();
        this.mPaint.setColor(Color.WHITE);
        // Canvas angles start at 3 o'clock and grow clockwise, so starting at 180 and sweeping 180
        // traces the top half from left to right; the green sweep covers the progress fraction of
        // it.
        canvas.drawArc(this.mRectF, 180.0F, 180.0F, false, this.mPaint);
        if (this.mOn && this.mEnabled) {
            this.mPaint.setColor(Color.GREEN);
            canvas.drawArc(this.mRectF, 180.0F, 180.0F * this.mProgress, false, this.mPaint);
        }

    }

    /**
     * Returning true routes every touch to this view's onTouchEvent, so child views never receive
     * touches.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        Log.v(TAG, " onSizeChanged(): w=" + w + " h=" + h + " oldW=" + oldW + " oldH=" + oldH);
        // Builds a square centered on the longer side and inset by 2 + mAudioAddWidth. For
        // example, w = 300, h = 200 and an inset of 19 give diff 50 and a rectangle from (71, 21)
        // to (229, 179).
        this.mWidth = (w > h) ? h : w;
        // Read here because drawIndicator needs the toggle image's laid-out width to center it.
        this.mIndicatorWidth = this.mKnobOn.getWidth();
        Log.v(TAG, "onSizeChanged(): audioAddWidth=" + this.mAudioAddWidth + " audioAddMinus=" + this.mAudioMinusWidth);
        if (w > h) {
            int diff = (w - h) / 2;
            this.mRectF = new RectF(2 + diff + this.mAudioAddWidth, (float) 2 + this.mAudioAddWidth, w - 2 - diff - this.mAudioAddWidth, h - 2 - this.mAudioAddWidth);

        } else {
            int diff = (h - w) / 2;
            this.mRectF = new RectF((float) 2 + this.mAudioAddWidth, 2 + diff + this.mAudioAddWidth, w - 2 - this.mAudioAddWidth, h - 2 - diff - this.mAudioAddWidth);
        }

        this.mProgressTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mWidth * TEXT_SIZE);
        this.mProgressTV.setVisibility(View.VISIBLE);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.mOn) {
                    this.mLastX = event.getX();
                    this.mLastY = event.getY();
                    ViewParent parent = getParent();
                    // Stops a scrolling parent from taking over the gesture once a drag on the
                    // knob begins.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release without a drag is a tap: the listener is asked to switch to the
                // opposite state, but this view does not change mOn itself, and it redraws only
                // when enabled and there is no listener or the listener returns true.
                if (!this.mMoved && (this.mOnKnobChangeListener == null || this.mOnKnobChangeListener.onSwitchChanged(this, !this.mOn)) && this.mEnabled) {
                    invalidate();
                }

                this.mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mOn) {
                    float x = event.getX();
                    float y = event.getY();
                    float center = this.mWidth / 2;
                    // Dead zone: nothing turns until the pointer is more than half the radius from
                    // the center. With mWidth 200, center is 100 and the limit is 50 px. After
                    // that, every move counts.
                    if (this.mMoved || (x - center) * (x - center) + (y - center) * (y - center) > center * center / 4.0F) {
                        float delta = getDelta(x, y);
                        // Dividing by 180 maps a half turn to the full range, e.g. a 45 degree
                        // turn adds 0.25.
                        setProgress(this.mProgress + delta / 180.0F, true);
                        this.mMoved = true;
                    }

                    // The last point is updated even inside the dead zone, so the first counted
                    // delta is measured from the previous move rather than the touch-down point.
                    this.mLastX = x;
                    this.mLastY = y;
                }
                break;
        }
        return true;
    }

    public void setEnabled(boolean enable) {
        this.mEnabled = enable;
        // Enabling also switches the knob on and disabling switches it off, because colors and
        // toggle images depend on both flags.
        setOn(enable);
    }

    public void setMax(int max) {
        this.mMax = max;
    }

    public void setOn(boolean on) {
        if (on != this.mOn) {
            this.mOn = on;
        }

        on = this.mOn;
        boolean needChange = false;
        // Active look only when both on and enabled: highlight color and the on image; otherwise
        // the disabled color and the off image.
        if (on && this.mEnabled) {
            needChange = true;
        }

        this.mProgressTV.setTextColor(needChange ? this.mHighlightColor : this.mDisabledColor);
        setProgressText(needChange);
        this.mPaint.setColor(needChange ? this.mHighlightColor : this.mDisabledColor);
        this.mKnobOn.setVisibility(needChange ? View.VISIBLE : View.GONE);

        this.mKnobOff.setVisibility(needChange ? View.GONE : View.VISIBLE);
        invalidate();
    }

    public void setOnKnobChangeListener(OnKnobChangeListener listener) {
        this.mOnKnobChangeListener = listener;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    /**
     * Converts an integer on the mMax scale, e.g. 30 with mMax 100 gives 0.3; mMax 0 is ignored to
     * avoid dividing by zero, and the change is reported with fromUser false.
     */
    public void setValue(int value) {
        if (this.mMax != 0) {
            setProgress((float) value / this.mMax);
        }

    }

    public static abstract interface OnKnobChangeListener {
        /**
         * Returning true lets a tap redraw the knob (when it is enabled); the switch itself is
         * left to the listener, e.g. by calling setOn.
         */
        public abstract boolean onSwitchChanged(Knob knob, boolean on);

        public abstract void onValueChanged(Knob knob, int value, boolean fromUser);
    }
}
