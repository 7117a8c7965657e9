/*
 * Draws a circle with a three-point chevron stroke inside it, and the chevron flips between
 * pointing down when unchecked and up when checked. Changes to the checked state arrive through
 * onStateChange and start an animation that moves mBitmapRadio from 0 to 1, either with a
 * ValueAnimator or a self-scheduled runnable. While mRunning is true, draw places the chevron
 * points between the old and new shapes by that fraction. Instances come from Builder, which takes
 * explicit values or reads them from styled attributes.
 */
package com.dalrira.music.common.widget.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalrira.music.R;

public class ExtendDrawable extends Drawable implements Animatable {
    private Context mContext;
    private boolean mRunning = false;
	private boolean mChecked = false;
	private boolean mInEditMode = false;
	private boolean mAnimEnable = true;

    private int mStyle;
    private int mAnimDuration;
    private int mWidth;
    private int mHeight;
    int mFrameWidth;


    private int FRAME_STYLE = 0;
    private int NORMAL_STYLE = 1;
    private long mStartTime;

    float leftCircleX, leftCircleY;
    float rightCircleX, rightCircleY;
    Bitmap new2;
    Matrix m = new Matrix();

    private Paint mLinePaint, mCirclePaint;
    private Path mLinePath;
    float mScale = 0.5f;

    private RectF mBoxRect;

    private int mHalfWidth;
    private int mHalfHeight;

    float topX, leftPX, rightPX;
    private float mBitmapRadio;

    private int mThirdHeight;
    int mRadius;
    boolean isUseSelfAnim = false;

	/**
	 * Posted by selfAnimator and by update itself to advance the self-driven animation one frame
	 * at a time.
	 */
	private final Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

    private ExtendDrawable(Context context, int width, int height, int radius, int checkColor, int animDuration, int style) {
        this.mContext = context;
        mFrameWidth = dpToPx(1);
        // mStyle must be set before initPaint runs below, because initPaint chooses the paint
        // setup from it.
        this.mStyle = style;
        this.mRadius = radius;
        this.mAnimDuration = animDuration;
        mLinePaint = new Paint();
        mCirclePaint = new Paint();
		this.mWidth = width;
		this.mHeight = height;
		// The chevron's vertical half-extent is half the radius, and its horizontal half-extent
		// (mHalfWidth) is the full radius.
		this.mThirdHeight = mRadius / 2;
        this.mHalfWidth = mRadius;
        this.mHalfHeight = mRadius;
        this.mBoxRect = new RectF();
		this.initPaint(checkColor);
        this.mLinePath = new Path();
	}

	/**
	 * When there is no context, as with the no-argument Builder, it uses the system display
	 * metrics and adds 0.5 so the cast rounds to the nearest pixel.
	 */
	private int dpToPx(int dp) {
		if (mContext != null) {
			return ThemeUtil.dpToPx(mContext, dp);
		}
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5f);
	}

	/**
	 * FRAME_STYLE (0) draws an outlined ring and stroke in checkColor; any other style fills the
	 * circle with checkColor and draws a white stroke. New Paint objects are created, so alpha or
	 * a color filter set earlier is lost.
	 */
	public void initPaint(int checkColor) {
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		mLinePaint.setStrokeWidth(dpToPx(3));

		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.FILL);

		if (mStyle == FRAME_STYLE) {
			mLinePaint.setColor(checkColor);
			mCirclePaint.setStrokeWidth(dpToPx(1));
			mCirclePaint.setStyle(Paint.Style.STROKE);
			mCirclePaint.setColor(checkColor);
		} else {
			mLinePaint.setColor(0xffffffff);
			mCirclePaint.setColor(checkColor);
		}
	}

	public void setInEditMode(boolean b) {
		mInEditMode = b;
	}
	
	public void setAnimEnable(boolean b) {
		mAnimEnable = b;
	}
	
	public boolean isAnimEnable() {
		return mAnimEnable;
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
	 * Returning true is what makes the framework pass state changes to onStateChange.
	 */
	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// The box is a square of side 2 * mRadius centred in the bounds, so the drawn size follows
		// the radius rather than the bounds. For example, radius 32 and centre (50,50) give a box
		// from (18,18) to (82,82), topX 50, leftPX 18 and rightPX 82.
		mBoxRect.set(bounds.exactCenterX() - mRadius, bounds.exactCenterY() - mRadius, bounds.exactCenterX() + mRadius, bounds.exactCenterY() + mRadius);
        topX = mBoxRect.centerX();
        leftPX = mBoxRect.centerX() - mHalfWidth;
        rightPX = mBoxRect.centerX() + mHalfWidth;
	}

	@Override
	public void draw(Canvas canvas) {
        float rectX = mBoxRect.centerX();
        float rectY = mBoxRect.centerY();
        // The circle is drawn at full radius; only the chevron below is scaled by mScale.
        canvas.drawCircle(rectX, rectY, mRadius, mCirclePaint);

        if (mChecked) {
            drawCheckCircle(canvas);
        } else {
            drawUnchekCircle(canvas);
        }
	}

    private void drawUnchekCircle(Canvas canvas) {
        float leftPY, rightPY, topY;

        canvas.save();
        // The chevron is halved about the centre. With the numbers above, the static unchecked
        // points (82,34),(50,66),(18,34) end up at (66,42),(50,58),(34,42).
        canvas.scale(mScale, mScale, mBoxRect.centerX(), mBoxRect.centerY());

        if (isRunning()) {
            // While animating, the points move from the checked shape to the unchecked one. With
            // centre 50, mThirdHeight 16 and mHalfHeight 32, topY goes from 34 at fraction 0,
            // through 50 (a flat line) at 0.5, to 66 at 1.
            topY = mBoxRect.centerY() - mThirdHeight + mHalfHeight * mBitmapRadio;
            leftPY = mBoxRect.centerY() + mThirdHeight - mHalfHeight * mBitmapRadio;
            rightPY = mBoxRect.centerY() + mThirdHeight - mHalfHeight * mBitmapRadio;
        } else {
            topY = mBoxRect.centerY() + mThirdHeight;
            leftPY = mBoxRect.centerY() - mThirdHeight;
            rightPY = mBoxRect.centerY() - mThirdHeight;
        }

        mLinePath.reset();
        mLinePath.moveTo(rightPX, rightPY);
        mLinePath.lineTo(topX, topY);
        mLinePath.lineTo(leftPX, leftPY);
        canvas.drawPath(mLinePath, mLinePaint);
        canvas.restore();
    }

    private void drawCheckCircle(Canvas canvas) {
        float leftPY, rightPY, topY;

        canvas.save();
        canvas.scale(mScale, mScale, mBoxRect.centerX(), mBoxRect.centerY());

        if (isRunning()) {
            // This mirrors the unchecked case: topY runs from centre + mThirdHeight down to centre
            // - mThirdHeight as the fraction grows, so the chevron turns to point up.
            topY = mBoxRect.centerY() + mThirdHeight - mHalfHeight * mBitmapRadio;
            leftPY = mBoxRect.centerY() - mThirdHeight + mHalfHeight * mBitmapRadio;
            rightPY = mBoxRect.centerY() - mThirdHeight + mHalfHeight * mBitmapRadio;
        } else {
            topY = mBoxRect.centerY() - mThirdHeight;
            leftPY = mBoxRect.centerY() + mThirdHeight;
            rightPY = mBoxRect.centerY() + mThirdHeight;
        }

        mLinePath.reset();
        mLinePath.moveTo(rightPX, rightPY);
        mLinePath.lineTo(topX, topY);
        mLinePath.lineTo(leftPX, leftPY);
        canvas.drawPath(mLinePath, mLinePaint);
        canvas.restore();
    }

	@Override
	protected boolean onStateChange(int[] state) {
		// Only state_checked is looked at. The method returns true when it changes, so the
		// drawable is redrawn even when the animation is skipped.
		boolean checked = ViewUtil.hasState(state, android.R.attr.state_checked);
		if (mChecked != checked) {
            mChecked = checked;
			// In edit mode or with animation disabled, mRunning stays false, and draw jumps
			// straight to the static shape for the new state.
			if (mInEditMode || mAnimEnable == false) {
				return true;
			}
			start();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and the color filter apply to the stroke only; the circle paint is left unchanged.
		mLinePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mLinePaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

    private void resetAnimation() {
		// The start time is only read by update, for the self-driven path; the fraction restarts
		// at 0 for both paths.
		mStartTime = SystemClock.uptimeMillis();
		mBitmapRadio = 0.0F;
	}

	@Override
	public void start() {
		resetAnimation();
        if (isUseSelfAnim) {
            selfAnimator();
        } else {
            inlineAnimator();
        }
	}

    public void inlineAnimator() {
		ValueAnimator animator;
		// Only the animated fraction (0 to 1) is used, so the 0 to 100 range does not matter.
		animator = ValueAnimator.ofInt(0, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mBitmapRadio = animation.getAnimatedFraction();
				invalidateSelf();
			}
		});
        animator.setDuration(mAnimDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // mRunning follows the animator's start and end, and draw only interpolates while
                // it is true.
                mRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    private void selfAnimator() {
		// The overridden scheduleSelf sets mRunning before posting, so isRunning is already true
		// for the invalidate that follows.
		scheduleSelf(mUpdater, SystemClock.uptimeMillis() + ViewUtil.FRAME_DURATION);
		invalidateSelf();
    }

	@Override
	public void stop() {

	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void scheduleSelf(Runnable what, long when) {
        mRunning = true;
        super.scheduleSelf(what, when);
	}

	private void update() {
		long curTime = SystemClock.uptimeMillis();
		// The fraction is elapsed time over duration, for example 100 ms of a 400 ms duration
		// gives 0.25, and it is capped at 1.
		float progress = (float) (curTime - mStartTime) / mAnimDuration;
		mBitmapRadio = Math.min(1.0F, progress);
		// When the fraction reaches 1, no frame is scheduled, which ends the loop.
		if (mBitmapRadio == 1.0F) {
			mRunning = false;
		} else {
			if (isRunning()) {
				scheduleSelf(mUpdater, SystemClock.uptimeMillis() + ViewUtil.FRAME_DURATION);
			}
			invalidateSelf();
		}
	}

    public static class Builder {
        private Context mContext;
        private int mCheckColor;
        /**
         * Defaults apply when the no-argument constructor is used: 64 by 64, radius 32, 400 ms,
         * style 0 and color 0.
         */
        private int mAnimDuration = 400;
        private int mWidth = 64, mHeight = 64;
        private int mRadius = 32;
        private int mStyle;

        public Builder() {

        }

        public Builder(Context context, int defStyleRes) {
            this(context, null, 0, defStyleRes);
        }

        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            mContext = context;
            // The attributes are read by index into R.styleable.ExtendDrawable, so these indices
            // depend on the order of that styleable. The defaults here (32dp size, 11dp radius,
            // 200 ms, style 1) differ from the field defaults.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExtendDrawable, defStyleAttr, defStyleRes);
            width(typedArray.getDimensionPixelSize(1, ThemeUtil.dpToPx(context, 32)));
            height(typedArray.getDimensionPixelSize(2, ThemeUtil.dpToPx(context, 32)));
            radius(typedArray.getDimensionPixelSize(3, ThemeUtil.dpToPx(context, 11)));
            checkColor(typedArray.getColor(4, 0xff03a4ed));
            animDuration(typedArray.getInt(5, 200));
            style(typedArray.getInt(0, 1));
            // Recycled once all values are copied into the builder, so the TypedArray is not used
            // after this.
            typedArray.recycle();
        }

        public ExtendDrawable build() {
            return new ExtendDrawable(mContext, mWidth, mHeight, mRadius, mCheckColor, mAnimDuration, mStyle);
        }

        public Builder style(int style) {
            this.mStyle = style;
            return this;
        }

        public Builder width(int width) {
            this.mWidth = width;
            return this;
        }

        public Builder radius(int radius) {
            this.mRadius = radius;
            return this;
        }

        public Builder height(int height) {
            this.mHeight = height;
            return this;
        }

        public Builder checkColor(int color) {
            this.mCheckColor = color;
            return this;
        }
		
        public Builder animDuration(int duration) {
            this.mAnimDuration = duration;
            return this;
        }
    }
}
