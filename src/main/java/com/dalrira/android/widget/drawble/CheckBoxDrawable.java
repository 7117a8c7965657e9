/*
 * Draws an animated round check box as a Drawable, in a normal style or a gray style chosen by
 * setType. The hosting view's drawable state reaches onStateChange, which records the checked flag
 * and calls start when the flag flips and animation is allowed. start resets the clock and posts
 * mUpdater, and update recomputes mAnimProgress from elapsed time about every 16 ms and
 * invalidates. Each draw reads mChecked, mAnimProgress and isRunning to pick a transition frame or
 * the resting look. onBoundsChange must run before drawing, because it fills the rects and centre
 * that every draw path uses.
 */
package com.dalrira.android.widget.drawble;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.OvershootInterpolator;

import com.dalrira.music.common.widget.util.ViewUtil;

public class CheckBoxDrawable extends Drawable implements Animatable {
    /**
     * Fraction of the progress range given to the ring-fill stage; the rest shows the bitmap
     * scaling.
     */
    private static final float FILL_TIME = 0.4f;
    /**
     * Multiplier on the frame square's side in onBoundsChange; at 1 the frame is exactly the
     * 32-unit square.
     */
    private static final float mFrameRectScaleOff = 1f;

    private int mAnimDuration;
    private ColorStateList mStrokeColor;
    RectF temp;

    /**
     * Posted by start and by update itself; each run advances one animation frame.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private Bitmap mBitmap;
    private int mBoxSize;
    private int mStrokeSize;
    private int mWidth;
    private int mHeight;
    private int checkColor;
    private int unCheckColor;
    private RectF mBoxRect;
    private RectF mFrameRect;
    private float oneDp;

    private Paint mPaint;

    private long mStartTime;
    /**
     * Half the box size in whole pixels, set in onBoundsChange and used as the fill circle radius
     * in the gray style.
     */
    private int mMaxRadius;
    /**
     * Centre of the frame rect, used as the pivot when the gray style scales the canvas.
     */
    private float mCenterX;
    private float mCenterY;

    /**
     * Set true only through the scheduleSelf override and cleared by stop or by update once
     * progress reaches 1.
     */
    private boolean mRunning = false;

    private boolean mChecked = false;
    private boolean mInEditMode = false;
    private boolean mAnimEnable = true;

    /**
     * Colour at the start of a transition; the draw methods reassign this pair from checkColor and
     * unCheckColor on each draw.
     */
    private int mPrevColor;
    private int mCurColor;

    // anim progress [0.0, 1.0]
    private float mAnimProgress;
    /**
     * 0 selects the normal style in draw; any other value selects the gray style.
     */
    private int mType;
    private Context mContext;
    private TimeInterpolator mInterpolator;
    /**
     * Translucent black used as the gray style's unchecked fill and as the start of its checked
     * colour blend.
     */
    private int unGrayCheckColor;
    private int unGrayFrameColor;

    /**
     * Colours are looked up by resource name in the app's own package; getIdentifier returns 0 for
     * an unknown name, and getColor then throws Resources.NotFoundException.
     */
    public CheckBoxDrawable(Context context) {
        width(ThemeUtil.dpToPx(context, 24.0f));
        height(ThemeUtil.dpToPx(context, 24.0f));
        boxSize(ThemeUtil.dpToPx(context, 22.0f));
        strokeSize(ThemeUtil.dpToPx(context, 1.0f));
        // The default stroke colour list is built from the unchecked colour, so onStateChange sees
        // that colour in every state unless strokeColor is called again.
        int checkColorId = context.getResources().getIdentifier("qkwidget_system_blue", "color",
                context.getPackageName());
        checkColor(context.getResources().getColor(checkColorId));
        int unCheckColorId = context.getResources().getIdentifier("qkwidget_checkbox_uncheck_color",
                "color", context.getPackageName());
        int uncheckColor = context.getResources().getColor(unCheckColorId);
        unCheckColor(uncheckColor);
        strokeColor(uncheckColor);
        animDuration(200);
        setType(0);
        // mContext has to be set before dpToPx runs for oneDp and before any bounds change, since
        // onBoundsChange reads it.
        mContext=context;
        oneDp = ThemeUtil.dpToPx(mContext, 1.0f);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBoxRect = new RectF();
        mFrameRect = new RectF();
        int iconResId=context.getResources().getIdentifier("qkwidget_select_switch", "drawable",
                context.getPackageName());
        mBitmap = BitmapFactory.decodeResource(context.getResources(),iconResId);
        mInterpolator = new OvershootInterpolator();
        unGrayCheckColor = Color.argb(0x66, 0, 0, 0);
        unGrayFrameColor = Color.argb(0x66, 219, 219, 219);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getMinimumWidth() {
        return mWidth;
    }

    @Override
    public int getMinimumHeight() {
        return mHeight;
    }

    /**
     * Returning true makes the framework pass the view's state arrays to onStateChange, which
     * drives the checked animation.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Centres two squares on the bounds: mFrameRect of the side that dpToPx returns for 32,
     * holding the bitmap, and mBoxRect of side mBoxSize, holding the circles. For bounds centred
     * at (50, 50) with mBoxSize 44, mBoxRect is 28..72 on each axis. Calling boxSize later has no
     * effect until bounds change again.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        int height = ThemeUtil.dpToPx(mContext, 32.0f);
        mFrameRect.set(bounds.exactCenterX() - (int) (height * mFrameRectScaleOff / 2), bounds
                        .exactCenterY() - (int) (height * mFrameRectScaleOff / 2),
                bounds.exactCenterX() + (int) (height * mFrameRectScaleOff / 2), bounds
                        .exactCenterY() + (int) (height * mFrameRectScaleOff / 2));
        mBoxRect.set(bounds.exactCenterX() - mBoxSize / 2, bounds.exactCenterY() - mBoxSize / 2,
                bounds.exactCenterX() + mBoxSize / 2, bounds.exactCenterY() + mBoxSize / 2);

        // Integer division, so an odd box size such as 45 gives radius 22.
        mMaxRadius = mBoxSize / 2;
        mCenterX = mFrameRect.centerX();
        mCenterY = mFrameRect.centerY();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mType == 0) {
            drawNormalType(canvas);
        } else {
            drawGrayType(canvas);
        }
    }

    /**
     * The gray style always draws the bitmap on top; the checked state decides which colours
     * surround it.
     */
    private void drawGrayType(Canvas canvas) {
      
        if (mChecked) {
            mPrevColor = unCheckColor;
            mCurColor = checkColor;
            drawGrayTypeChecked(canvas);
        } else {
            mPrevColor = checkColor;
            mCurColor = unCheckColor;
            drawGrayTypeUnchecked(canvas);
        }
    }

    private void drawNormalType(Canvas canvas) {
        if (mChecked) {
            mPrevColor = unCheckColor;
            mCurColor = checkColor;
            drawChecked(canvas);
        } else {
            mPrevColor = checkColor;
            mCurColor = unCheckColor;
            drawUnchecked(canvas);
        }
    }

    /**
     * The whole frame, circle and bitmap together, is scaled about the frame centre by the
     * OvershootInterpolator output, which passes above 1 before settling at 1, so the mark pops
     * slightly past full size.
     */
    private void drawGrayTypeChecked(Canvas canvas) {
        canvas.save();
        float scale=mInterpolator.getInterpolation(mAnimProgress);
        if (isRunning()) {
            // Blends from the translucent gray fill towards the checked colour by raw progress,
            // before the interpolated value is written back to mAnimProgress; update recomputes
            // progress from elapsed time on the next frame.
            mPaint.setColor(ColorUtil.getMiddleColor(unGrayCheckColor, mCurColor, mAnimProgress));
            mAnimProgress = mInterpolator.getInterpolation(mAnimProgress);
            canvas.scale(scale, scale, mCenterX, mCenterY);
            if (mAnimProgress < FILL_TIME) {
                canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mMaxRadius, mPaint);
            } else {
                canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mMaxRadius, mPaint);
            }
            canvas.drawBitmap(mBitmap,
                	  null,
            	      mFrameRect,
            	      mPaint	);
        } else {
            mPaint.setColor(mCurColor);
            canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mMaxRadius, mPaint);
            canvas.drawBitmap(mBitmap,
            	  null,
            	  mFrameRect,
            	  mPaint	);
        }
        canvas.restore();
	}

	/**
	 * Draws a background disc one oneDp wider than the box in the unchecked colour, then the gray
	 * fill inside it, then the bitmap over both.
	 */
	private void drawGrayTypeUnchecked(Canvas canvas) {
    	mPaint.setStyle(Paint.Style.FILL);
    	canvas.save();
    	float scale;
    	if (isRunning()) {
    		// Scale follows the interpolated progress, so the unchecked mark also grows from zero
    		// with an overshoot.
    		scale=mInterpolator.getInterpolation(mAnimProgress);
    		canvas.scale(scale, scale, mCenterX, mCenterY);
    		mPaint.setColor(unCheckColor);
    		canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mBoxRect.width() / 2 + oneDp, mPaint);
    		// Fades from mPrevColor to the translucent gray, weighted by raw progress.
    		mPaint.setColor(ColorUtil.getMiddleColor(mPrevColor, unGrayCheckColor, mAnimProgress));
    		canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mMaxRadius, mPaint);
    	}else {
    		mPaint.setColor(unCheckColor);
    		canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mBoxRect.width() / 2 + oneDp, mPaint);
    		mPaint.setColor(unGrayCheckColor);
    		canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mMaxRadius, mPaint);
    	}
    	
    	canvas.drawBitmap(mBitmap,
        	  null,
        	  mFrameRect,
        	  mPaint	);
    	 canvas.restore();
    }

	/**
	 * Checked transition in two stages. Below FILL_TIME a stroked ring thickens inward until it
	 * covers the box; after it the box is solid and the bitmap scales up from its centre.
	 */
	private void drawChecked(Canvas canvas) {
        if (isRunning()) {
            if (mAnimProgress < FILL_TIME) {
                // Maps progress 0..0.4 onto stage 0..1; progress 0.2 gives stage 0.5.
                float stage = mAnimProgress / FILL_TIME;
                float drawStrokeSize = (mBoxSize - mStrokeSize) / 2.0f * stage;
                // The ring is drawn centred on its stroke, so padding is half the outer stroke
                // plus half the ring width. With box 44 and stroke 2 at stage 0.5 the width is 21
                // * 0.5 = 10.5 and the padding is 1 + 5.25 - 0.5 = 5.75.
                float drawPadding = mStrokeSize / 2.0f + drawStrokeSize / 2.0f - 0.5f;
                mPaint.setColor(ColorUtil.getMiddleColor(mPrevColor, mCurColor, stage));
                mPaint.setStrokeWidth(drawStrokeSize);
                mPaint.setStyle(Paint.Style.STROKE);

				temp = new RectF(mBoxRect.left + drawPadding, mBoxRect.top
						+ drawPadding, mBoxRect.right - drawPadding,
						mBoxRect.bottom - drawPadding);
                canvas.drawCircle(temp.centerX(), temp.centerY(), temp.width() / 2, mPaint);

                // Redraws the outer edge at the normal stroke width so the box outline stays sharp
                // while the ring grows.
                mPaint.setStrokeWidth(mStrokeSize);
                canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mBoxRect.width() / 2, mPaint);
            } else {
                // Maps progress 0.4..1 onto stage 0..1; progress 0.7 gives (0.7 - 0.4) / 0.6 =
                // 0.5, so the bitmap is drawn at half size.
                float stage = (mAnimProgress - FILL_TIME) / (1 - FILL_TIME);
                mPaint.setColor(mCurColor);
                mPaint.setStrokeWidth(mStrokeSize);
                // FILL_AND_STROKE makes the disc reach the stroke's outer edge, matching the
                // outline drawn in the first stage.
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mBoxRect.width() / 2, mPaint);

                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.MITER);
                mPaint.setStrokeCap(Paint.Cap.BUTT);

                // save and restore keep the bitmap's scale from leaking into later drawing on the
                // shared canvas.
                canvas.save();
                canvas.scale(stage, stage, mFrameRect.centerX(), mFrameRect.centerY());
                canvas.drawBitmap(mBitmap,
                		  null,
                		  mFrameRect,
                		  mPaint);
                canvas.restore();
            }
        } else {
            mPaint.setColor(mCurColor);
            mPaint.setStrokeWidth(mStrokeSize);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mBoxRect.width() / 2, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.MITER);
            mPaint.setStrokeCap(Paint.Cap.BUTT);

            canvas.save();
            canvas.scale(1, 1, mFrameRect.centerX(), mFrameRect.centerY());
            canvas.drawBitmap(mBitmap,
					null,
				   mFrameRect,
				   mPaint);
            canvas.restore();
        }
    }

    /**
     * Unchecked transition runs the checked one backwards: first the bitmap shrinks over a solid
     * disc, then the fill thins back to an outline.
     */
    private void drawUnchecked(Canvas canvas) {
        if (isRunning()) {
            if (mAnimProgress < (1 - FILL_TIME)) {
                float fillLeft = mBoxRect.left + mStrokeSize;
                float fillTop = mBoxRect.top + mStrokeSize;
                float fillWidthHeight = mBoxSize - mStrokeSize * 2;
                // Progress 0..0.6 maps to stage 0..1; progress 0.3 gives stage 0.5, so the bitmap
                // is drawn at scale 1 - 0.5 = 0.5.
                float stage = mAnimProgress / (1 - FILL_TIME);

                mPaint.setColor(mPrevColor);
                mPaint.setStrokeWidth(mStrokeSize);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mBoxRect.width() / 2, mPaint);

                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.MITER);
                mPaint.setStrokeCap(Paint.Cap.BUTT);

                canvas.save();
                canvas.scale(1.0f - stage, 1.0f - stage, mFrameRect.centerX(), mFrameRect.centerY());
                canvas.drawBitmap(mBitmap,
						  null,
						  mFrameRect,
						  mPaint);
                canvas.restore();
            } else {
                // Progress 0.6..1 maps to stage 0..1; progress 0.8 gives (0.8 + 0.4 - 1) / 0.4 =
                // 0.5.
                float stage = (mAnimProgress + FILL_TIME - 1) / FILL_TIME;
                // The ring width uses 1 - stage, so it starts as thick as the box radius and
                // shrinks to zero as the colour blends towards mCurColor.
                float drawStrokeSize = (mBoxSize - mStrokeSize) / 2.0f * (1 - stage);
                float drawPadding = mStrokeSize / 2.0f + drawStrokeSize / 2.0f - 0.5f;
                mPaint.setColor(ColorUtil.getMiddleColor(mPrevColor, mCurColor, stage));
                mPaint.setStrokeWidth(drawStrokeSize);
                mPaint.setStyle(Paint.Style.STROKE);
                temp = new RectF(mBoxRect.left + drawPadding, mBoxRect.top
						+ drawPadding, mBoxRect.right - drawPadding,
						mBoxRect.bottom - drawPadding);
                canvas.drawCircle(temp.centerX(), temp.centerY(), temp.width() / 2, mPaint);

                mPaint.setStrokeWidth(mStrokeSize);
                canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mBoxRect.width() / 2, mPaint);
            }
        } else {
            // At rest, unchecked is only the outline circle at the normal stroke width.
            mPaint.setColor(mCurColor);
            mPaint.setStrokeWidth(mStrokeSize);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mBoxRect.centerX(), mBoxRect.centerY(), mBoxRect.width() / 2, mPaint);
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Reads the checked flag from the state array; a change flips mChecked and starts the
        // animation unless edit mode is on or animation is disabled.
        boolean checked = ViewUtil.hasState(state, android.R.attr.state_checked);
        // Falls back to the current colour when the list has no entry for this state.
        int color = mStrokeColor.getColorForState(state, mCurColor);

        boolean changed = false;
        if (mChecked != checked) {
            mChecked = checked;
            changed = true;
            if (!mInEditMode && mAnimEnable) {
                start();
            }
        }

        if (mCurColor != color) {
            // While animating, the colour being shown is kept as the blend start so the transition
            // does not jump; when idle, the new colour applies at once.
            mPrevColor = isRunning() ? mCurColor : color;
            mCurColor = color;
            changed = true;
        } else if (!isRunning()) {
            mPrevColor = color;
        }

        // A true result tells the framework the drawable changed and needs redrawing.
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Restarts the clock that update measures against and rewinds progress to the first frame.
     */
    private void resetAnimation() {
        mStartTime = SystemClock.uptimeMillis();
        mAnimProgress = 0;
    }

    @Override
    public void start() {
        resetAnimation();
        // mRunning becomes true through the scheduleSelf override, not in start itself.
        scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mUpdater);

        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Marks the animation as running on every schedule, so start and each update keep isRunning
     * true until progress reaches 1.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        mRunning = true;
        super.scheduleSelf(what, when);
    }

    private void update() {
        long curTime = SystemClock.uptimeMillis();

        // Progress is elapsed time over duration, capped at 1; with the default 200 ms, a frame
        // 100 ms after start gives 0.5.
        mAnimProgress = Math.min(1.0f, ((float) (curTime - mStartTime)) / (float) mAnimDuration);

        // Reaching 1 ends the run, so no further frame is posted and the last invalidate draws the
        // resting state.
        if (mAnimProgress == 1.0f) {
            mRunning = false;
        }

        if (isRunning()) {
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        }

        invalidateSelf();
    }

    /**
     * With edit mode on, state changes update mChecked without starting the animation.
     */
    public void setInEditMode(boolean enable) {
        mInEditMode = enable;
    }

    public void setAnimEnable(boolean enable) {
        mAnimEnable = enable;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isAnimEnable() {
        return mAnimEnable;
    }

    public void checkColor(int checkColor) {
        this.checkColor = checkColor;
    }

    public void unCheckColor(int unCheckColor) {
        this.unCheckColor = unCheckColor;
    }

    /**
     * Sets the size reported by getIntrinsicWidth and getMinimumWidth.
     */
    public void width(int width) {
        mWidth = width;
    }

    public void height(int height) {
        mHeight = height;
    }

    public void strokeSize(int strokeSize) {
        mStrokeSize = strokeSize;
    }

    public void strokeColor(int strokeColor) {
        mStrokeColor = ColorStateList.valueOf(strokeColor);
    }

    public void strokeColor(ColorStateList strokeColor) {
        mStrokeColor = strokeColor;
    }

    /**
     * Read by onBoundsChange, so the new size takes effect the next time bounds change.
     */
    public void boxSize(int size) {
        mBoxSize = size;
    }

    /**
     * In milliseconds; update divides elapsed time by this value.
     */
    public void animDuration(int animDuration) {
        mAnimDuration = animDuration;
    }
}
