/*
 * Wraps an activity's content so the user can drag it sideways from a screen edge to close the
 * activity. attachToActivity moves the decor view's first child into this layout, and touch events
 * reach a drag helper whose ViewDragCallback clamps the motion, tracks how far the content is out,
 * and on release decides whether to settle back or slide out. Before the content can move, the
 * activity is converted to translucent through QkSwipeBackUtils. Drag deltas arriving before that
 * conversion completes are stored in pendingOffset and replayed in onTranslucentComplete. A
 * Handler runs the delayed steps: converting back to opaque after idling, entering and leaving the
 * swipe-out state, and resetting the content position.
 */
package com.dalrira.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

class QkSwipeBackLayout extends FrameLayout {
	/**
	 * Fraction of content width past which a release with zero horizontal velocity slides the
	 * content out instead of back; setCloseFraction can replace it.
	 */
	private static final float DEFAULT_SCROLL_THRESHOLD = 0.48f;
	/**
	 * Extra pixels added beyond the content width plus the shadow width when sliding out, so the
	 * content ends fully past the edge.
	 */
	private static final int OVERSCROLL_DISTANCE = 10;

	/**
	 * Compared with the helper's drag state; state 0 is treated as idle elsewhere in this class.
	 */
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_SETTLING = 2;

	/**
	 * Black with alpha 0x40; drawMask keeps the RGB part and scales only the alpha byte.
	 */
	private static final int DEFAULT_MASK_COLOR = 0x40000000;
	private static final int FULL_ALPHA = 0xFF;
	/**
	 * Multiplied by display density in the constructor; density 3 gives a minimum fling of 2850
	 * px/s and a maximum of 5700 px/s.
	 */
	private static final int MIN_FLING_VELOCITY = 950;//dp

	/**
	 * Handler message codes; most branches first remove queued copies of their own code, so
	 * repeats sent in quick succession are handled once.
	 */
	private static final int MSG_OPAQUE = 0x11;
	private static final int MSG_SWIPEOUT_ENTER = 0X12;
	private static final int MSG_SWIPEOUT_EXIT = 0X14;
	private static final int MSG_RESET = 0X13;

	/**
	 * Milliseconds the content must sit idle at rest before the activity is converted back to
	 * opaque.
	 */
	private static final int OPAQUE_DELAY = 600;
	/**
	 * Initial value of toTranslucentDuration; drawShadow also uses it as the minimum shadow alpha,
	 * out of 255.
	 */
	private static final int TRANSLUCENT_DURATION = 60;

	private static final String TAG = "QkSwipeBackLayout";

	public static final float SWIPE_SENSITIVITY = 3.6f;

	private Activity mActivity;

	private List<QkSwipeBackListener> mListeners;

	private View mContentView;

	private QkSwipeOutListener mOutListener;

	private QkSwipeBackViewDragHelper mDragHelper;
	private ViewDragCallback mCallback;

	/**
	 * Default threshold of scroll
	 */
	private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;
	/**
	 * mEnable comes from setEnableGesture, mOrientationEnable is recomputed on each layout, and
	 * mLayoutRTL selects the right edge instead of the left; all gate touch handling.
	 */
	private boolean mEnable = true;
	private boolean mOrientationEnable = true;
	private boolean mLayoutRTL = false;

	/**
	 * Drawable used for drop shadow.
	 */

	private Drawable mShadowLeft;
	/**
	 * Last left position reported by onViewPositionChanged; onLayout reuses it so a relayout
	 * during a drag keeps the content where it is.
	 */
	private int mContentLeft;

	/**
	 * Opacity of mask layer
	 */
	private float mMaskOpacity;

	/**
	 * Color of mask layer
	 */
	private int mMaskColor = DEFAULT_MASK_COLOR;

	/**
	 * 0 when the content is at rest, 1 when dragged a full width out; computeScroll derives the
	 * mask opacity from it.
	 */
	private float mScrollFraction;

	/**
	 * Edge size in pixels, also returned as the callback's horizontal drag range.
	 */
	private int mTrackingEdge;

	private Rect mTmpRect = new Rect();
	/**
	 * Set only while onLayout positions the content, so that requestLayout calls made during that
	 * step are dropped.
	 */
	private boolean mInLayout;

	/**
	 * Global switch read from an optional platform bool; both touch methods require it to be true.
	 */
	private boolean isSystemSwipeBackEnable = true;

	private Handler mHandler;

	/**
	 * Both tasks are created in attachToActivity and are null before it, which is why every caller
	 * checks them.
	 */
	private Runnable mToOpaqueTask;
	private Runnable mToTranslucentTask;

	/**
	 * isInTranslucent is set when conversion is requested, isTranslucentComplete only when the
	 * callback reports completion; between the two, drag motion goes into pendingOffset.
	 */
	private boolean isInTranslucent;
	private boolean isTranslucentComplete;
	private int pendingOffset;

	/**
	 * Identity hash used only to tag log lines.
	 */
	private long mHashCode;

	private int toTranslucentDuration;

	private long toTranslucentTime;

	public QkSwipeBackLayout(Context context) {
		this(context, null);
	}

	public QkSwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QkSwipeBackLayout(Context context, AttributeSet attrs,
							 int defStyle) {
		super(context, attrs);

		// Handler bound to the looper of the thread that builds the view; it runs its own switch
		// after normal dispatch.
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
					// Reset: if the content is still offset, slide it back to 0, then schedule
					// clearing of the swipe-out flag.
					case MSG_RESET:
						removeMessages(MSG_RESET);
						pendingOffset = 0;
						if (mDragHelper != null && mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
							View child = QkSwipeBackLayout.this;
							// When the layout itself is not shifted, the first child is checked,
							// which is the content view after attachToActivity.
							if (child.getLeft() <= 0) {
								child = getChildAt(0);
							}
							if (child != null && child.getLeft() > 0) {
								mDragHelper.smoothSlideViewTo(child, 0, 0);
								postInvalidate();
							}
						}
						onSwipeOutExit();
						break;
					case MSG_OPAQUE:
						removeMessages(MSG_OPAQUE);
						if (mToOpaqueTask != null && mActivity != null && !mActivity.isFinishing()) {
							mToOpaqueTask.run();
						}
						break;
					// Only the first enter notifies the listener; it also cancels a pending exit
					// so the flag is not cleared afterwards. The argument is true when the content
					// is less than 10% out.
					case MSG_SWIPEOUT_ENTER:
						removeMessages(MSG_SWIPEOUT_ENTER);
						if (!mCallback.isSwipeOutting) {
							removeMessages(MSG_SWIPEOUT_EXIT);
							mCallback.isSwipeOutting = true;
							if (mOutListener != null && mActivity != null&& !mActivity.isFinishing() && !mActivity.isDestroyed()) {
								mOutListener.onSwipeOutEnter(mScrollFraction < 0.1f);
							}
						}
						break;
					// Sent 200 ms after onSwipeOutExit; it only clears the flag.
					case MSG_SWIPEOUT_EXIT:
						if (mCallback != null) {
							mCallback.isSwipeOutting = false;
						}
						break;
					default:
						break;
				}
			}
		};

		mHashCode = System.identityHashCode(this);

		mCallback = new ViewDragCallback();
		mDragHelper = QkSwipeBackViewDragHelper.create(this, mCallback);

		// Optional shadow drawable looked up by name in the app package; id 0 means it is absent
		// and no shadow is drawn.
		int resId = context.getResources().getIdentifier(
				"qkwidget_swipeback_leftshadow", "drawable",
				(context.getPackageName()));

		if (resId != 0) {
			setShadow(resId);
		}

		// Looked up in the system resources; when absent the gesture stays enabled.
		resId = Resources.getSystem().getIdentifier("config_enable_swipeback_gesture", "bool", "com.dalrira");

		if (resId != 0) {
			isSystemSwipeBackEnable = context.getResources().getBoolean(resId);
			Log.d(TAG, "isSystemSwipeBackEnable " + isSystemSwipeBackEnable);
		}

		float density = getResources().getDisplayMetrics().density;

		float minVel = density * MIN_FLING_VELOCITY;

		resId = Resources.getSystem().getIdentifier("config_swipeback_gesture_fraction", "integer", "com.dalrira");

		if (resId != 0) {
			// Integer percentage turned into a fraction, so 30 becomes 0.3 and the edge covers 30%
			// of the screen width; without the resource the whole width counts as edge.
			float fraction = context.getResources().getInteger(resId) * 1f / 100;
			setEdgeSizeFraction(fraction);
			Log.d(TAG, "system swipe fraction " + fraction);
		} else {
			setEdgeSizeFraction(1.0f);
		}
		mDragHelper.setMinVelocity(minVel);
		mDragHelper.setMaxVelocity(minVel * 2);
		mDragHelper.setSensitivity(context, SWIPE_SENSITIVITY);

		// Selects the tracking edge before the first layout.
		updateLayoutDirection();

		toTranslucentDuration = TRANSLUCENT_DURATION;
	}

	public void setSensitivity(Context context, float sensitivity) {
		mDragHelper.setSensitivity(context, sensitivity);
	}

	public void setSensitivity(float sensitivity) {
		mDragHelper.setSensitivity(getContext(), sensitivity);
	}

	private void setContentView(View view) {
		mContentView = view;
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean interceptTouchEvent = false;
		if (isSystemSwipeBackEnable && mEnable && mOrientationEnable) {
			try {
				interceptTouchEvent = mDragHelper.shouldInterceptTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return interceptTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		if (isSystemSwipeBackEnable && mEnable && mOrientationEnable) {
			try {
				mDragHelper.processTouchEvent(event);
				consume = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return consume;
	}

	void setMaskColor(int color) {
		mMaskColor = color;
		invalidate();
	}

	/**
	 * Size in pixels, passed straight to the helper.
	 */
	void setEdgeSize(int size) {
		mTrackingEdge = size;
		mDragHelper.setEdgeSize(mTrackingEdge);
	}
	/**
	 * Uses the display width, not this view's width: 1080 pixels times 0.5 gives an edge of 540.
	 */
	void setEdgeSizeFraction(float fraction){
		 mTrackingEdge =(int)(getResources().getDisplayMetrics().widthPixels * fraction);
		mDragHelper.setEdgeSize(mTrackingEdge);
	}

	/**
	 * Duplicates are not filtered; the list is created lazily, so it is null until the first add.
	 */
	public void addSwipeListener(QkSwipeBackListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<QkSwipeBackListener>();
		}
		mListeners.add(listener);
	}

	/**
	 * 新增接口，用于判断手指触摸时如果当前 view 包含 reactView 则触摸事件不交给 swipeBackLayout来处理
	 * @param v
	 */
	public void addReactView(View v) {
		mDragHelper.addReactView(v);
	}
	/**
	 * 新增接口，用于从rect list中移除响应swipeback的view
	 * @param v
	 */
	public void removeReactView(View v) {
		mDragHelper.removeReactView(v);
	}

	/** 新增接口， 设置抛动速度
	 * @param minVel //抛动超过多少px/s 时返回
	 * @param fitMax //同时设置maxVel = 2*minVel
	 */
	public void setMinVelocity(float minVel, boolean fitMax) {
		float density = getResources().getDisplayMetrics().density;
		minVel *= density;
		mDragHelper.setMinVelocity(minVel); //抛动超过多少px/s 时返回
		if (fitMax)
			mDragHelper.setMaxVelocity(2 * minVel);
	}
	/** 新增接口， 设置最大抛动速度
	 * @param maxVel //抛动超过多少px/s 时返回
	 */
	public void setMaxVelocity(float maxVel) {
		float density = getResources().getDisplayMetrics().density;
		maxVel *= density;
		mDragHelper.setMaxVelocity(maxVel); //抛动超过多少px/s 时返回
	}
	/**
	 * 新增接口，用于清空swipeback的所有rect
	 */
	public void clearReactView() {
		mDragHelper.clearReactView();
	}
	public void removeSwipeListener(QkSwipeBackListener listener) {
		if (mListeners != null)
			mListeners.remove(listener);
	}

	/**
	 * 补充接口，用于添加 swipeout 的监听
	 * @param listener
	 */
	public void setSwipeOutListener(QkSwipeOutListener listener) {
		mOutListener = listener;
	}
	/**
	 * Returns the live list itself, which is null if no listener was ever added.
	 */
	public List<QkSwipeBackListener> getSwipeListener() {
		return mListeners;
	}

	/**
	 * Set scroll threshold, we will close the activity, when scrollPercent over
	 * this value
	 *
	 */
	void setCloseFraction(float threshold) {
		if (threshold >= 1f || threshold <= 0)
			throw new IllegalArgumentException("setCloseFraction value should be between 0 and 1.0");
		mScrollThreshold = threshold;
	}

	public void setShadow(Drawable shadow) {
		mShadowLeft = shadow;
		invalidate();
	}

	public void setShadow(int resId) {
		setShadow(getResources().getDrawable(resId));
	}

	/**
	 * Scroll out contentView and finish the activity
	 */
	public void scrollToFinishActivity() {
		final int childWidth = mContentView.getWidth();
		int left = 0, top = 0;
		left = childWidth + getShadowWidth() + OVERSCROLL_DISTANCE;
		mDragHelper.smoothSlideViewTo(mContentView, left, top);
		invalidate();
	}
	@Deprecated
	public void setTranslucentDuration(int duration){
		toTranslucentDuration = duration;
	}

	private void updateOrientationEnable() {
		// Defaults to enabled, so a detached layout or one without listeners never blocks the
		// gesture.
		mOrientationEnable = true;
		if (!isAttachedToWindow() || mActivity == null ) return;
		if (mListeners != null && mListeners.size() > 0) {
			// Only the first listener's orientation is consulted; a fixed portrait or landscape
			// request that differs from the current configuration turns the gesture off.
			int ori = mListeners.get(0).getOrientation();
			if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				int expected = ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
				if (expected != mActivity.getResources().getConfiguration().orientation) {
					mOrientationEnable = false;
				}
			}
		}
	}

	/**
	 * Re-reads the layout direction and points edge tracking at the matching side.
	 */
	private void updateLayoutDirection() {
		mLayoutRTL = QkSwipeBackUtils.isLayoutRtl();
		// 2: right edge, 1: left edge
		mDragHelper.setEdgeTrackingEnabled(mLayoutRTL ? 2 : 1);
	}

	@Override
	public boolean isLayoutRtl() {
		return mLayoutRTL;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		mInLayout = true;
		if (mContentView != null) {
			mContentView.layout(mContentLeft, 0, mContentLeft
					+ mContentView.getMeasuredWidth(), mContentView
					.getMeasuredHeight());
		}
		mInLayout = false;
		updateOrientationEnable();
		updateLayoutDirection();
	}

	@Override
	public void requestLayout() {
		if (!mInLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Shadow and mask are drawn only for the content view, while the helper is not idle and
		// the opacity is above zero.
		boolean drawContent = child == mContentView;
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (mMaskOpacity > 0 && drawContent
				&& mDragHelper.getViewDragState() != 0) {
			drawShadow(canvas, child);
			drawMask(canvas, child);
		}
		return ret;
	}

	private void drawMask(Canvas canvas, View child) {
		// Scales the alpha byte by the opacity and recombines: 0x40 at opacity 0.5 gives alpha
		// 0x20.
		int baseAlpha = (mMaskColor & 0xff000000) >>> 24;
		int alpha = (int) (baseAlpha * mMaskOpacity);
		int color = alpha << 24 | (mMaskColor & 0xffffff);
		// Clips to the strip uncovered by the dragged content, left of it in LTR and right of it
		// in RTL.
		if (mLayoutRTL) {
			canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
		} else {
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
		}
		canvas.drawColor(color);
	}

	private void drawShadow(Canvas canvas, View child) {
		if (mShadowLeft != null) {
			final Rect childRect = mTmpRect;
			child.getHitRect(childRect);
			if (mLayoutRTL) {
				mShadowLeft.setBounds(childRect.right, childRect.top,
						childRect.right + mShadowLeft.getIntrinsicWidth(),
						childRect.bottom);
				// The alpha never drops below 60, so at opacity 0.2 the value 51 is raised to 60
				// and the shadow stays faintly visible.
				mShadowLeft.setAlpha((int) (Math.max(TRANSLUCENT_DURATION, mMaskOpacity * FULL_ALPHA)));
				canvas.save();
				//允许旋转
				canvas.rotate(180, mShadowLeft.getBounds().centerX(), mShadowLeft.getBounds().centerY());
				mShadowLeft.draw(canvas);
				canvas.restore();
			} else {
				mShadowLeft.setBounds(childRect.left
								- mShadowLeft.getIntrinsicWidth(), childRect.top,
						childRect.left, childRect.bottom);
				mShadowLeft.setAlpha((int) (Math.max(TRANSLUCENT_DURATION, mMaskOpacity * FULL_ALPHA)));
				mShadowLeft.draw(canvas);
			}
		}
	}

	/**
	 * Moves the decor's first child into this layout, gives it the theme's window background so it
	 * keeps a background while the window is translucent, then adds this layout to the decor. It
	 * ends by running the opaque task, so it starts opaque with isInTranslucent false.
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		decorChild.setBackgroundResource(background);
		decor.removeView(decorChild);
		addView(decorChild);
		setContentView(decorChild);
		decor.addView(this);

		mToTranslucentTask = new Runnable() {

			@Override
			public void run() {
				toTranslucentTime = SystemClock.uptimeMillis();
				QkSwipeBackUtils.convertActivityToTranslucent(mActivity, mCallback);
				isInTranslucent = true;
			}
		};

		mToOpaqueTask = new Runnable() {

			@Override
			public void run() {
				isTranslucentComplete = false;
				QkSwipeBackUtils.convertActivityFromTranslucent(mActivity);
				isInTranslucent = false;
			}
		};
		mToOpaqueTask.run();
	}


	@Override
	public void computeScroll() {
		// Opacity is the part not yet dragged out: fraction 0.25 gives 0.75. A new frame is
		// requested while the helper is still settling.
		mMaskOpacity = 1 - mScrollFraction;
		if (mDragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	private class ViewDragCallback extends QkSwipeBackViewDragHelper.Callback {

		/**
		 * mIsScrollOverValid is armed on edge capture or when the fraction drops back below the
		 * threshold and disarmed when close listeners are notified, so onScrollToClose fires once
		 * per arming. isSwipeOutting is read and written by the handler.
		 */
		private boolean mIsScrollOverValid;
		private boolean isSwipeOutting;

		@Override
		public boolean tryCaptureView(View view, int pointerId) {
			// 2: right edge, 1: left edge
			int edge = mLayoutRTL ? 2 : 1;
			boolean ret = mDragHelper.isEdgeTouched(edge, pointerId);
			if (ret) {
				if (mListeners != null && !mListeners.isEmpty()) {
					for (QkSwipeBackListener listener : mListeners) {
						listener.onEdgeTouch();
					}
				}
				mIsScrollOverValid = true;
			}
			return ret;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int ret ;
			if (mLayoutRTL && dx < 0 || (!mLayoutRTL && dx > 0)) {
				mHandler.removeMessages(MSG_OPAQUE);
				if (!isInTranslucent && mToTranslucentTask != null) {
					Log.d(TAG, "Call mToTranslucentTask when swipe " + dx + "," + left);
					mToTranslucentTask.run();
				}
			}
			if (isTranslucentComplete) {
				pendingOffset = 0;
				ret = Math.min(child.getWidth(),
						Math.max(left, 0));
			} else {
				if (isInTranslucent) pendingOffset += dx;
				Log.w(TAG, "swipe when is translucenting");
				if (mLayoutRTL) {
					ret = child.getWidth();
				} else {
					ret = 0;
				}
			}
			return ret;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return mTrackingEdge;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return 0;
		}

		@Override
		public boolean isLayoutRtl() {
			return mLayoutRTL;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
										  int dx, int dy) {
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			// In LTR the fraction is left over width, 540 over 1080 giving 0.5; in RTL it uses how
			// far the right edge is below the width.
			if (mLayoutRTL) {
				mScrollFraction = Math.abs((float) (mContentView.getWidth()
						- mContentView.getRight()) / mContentView.getWidth());
			} else {
				mScrollFraction = Math.abs((float) left
						/ mContentView.getWidth());
			}
			mContentLeft = left ;
			invalidate();

			// Re-arms the close notification once the user drags back under the threshold.
			if (mScrollFraction < mScrollThreshold && !mIsScrollOverValid) {
				mIsScrollOverValid = true;
			}
			if (mListeners != null && !mListeners.isEmpty()) {
				for (QkSwipeBackListener listener : mListeners) {
					listener.onScroll(mScrollFraction, mContentLeft);
				}
			}
			// At a full width out: notify close listeners if armed and past the threshold. With a
			// swipe-out listener, swipe-out is entered only while settling; without one the
			// activity is finished directly.
			if (mScrollFraction >= 1f && !mActivity.isFinishing()) {
				if (mListeners != null && !mListeners.isEmpty()
						&& mScrollFraction >= mScrollThreshold
						&& mIsScrollOverValid) {
					mIsScrollOverValid = false;
					Log.d(TAG, "Layout swipe out , Activity need finish " + mHashCode);
					for (QkSwipeBackListener listener : mListeners) {
						listener.onScrollToClose();
					}
				}

				if (mOutListener != null) {
					//挪动到了边缘，开始弹动/或回弹，发消息通知开始退出；
					if (mDragHelper.getViewDragState() == STATE_SETTLING) {
						mHandler.sendEmptyMessageDelayed(MSG_SWIPEOUT_ENTER, 0);
					}
				} else {
					mActivity.finish();
				}
			}
		}

		@Override
		public boolean onViewReleased(View releasedChild, float xVel, float yVel) {
			final int childWidth = releasedChild.getWidth();

			int left = 0, top = 0;
			if (mLayoutRTL) {
				if (xVel < 0 || (xVel == 0 && mScrollFraction > mScrollThreshold)) {
					left = -childWidth - getShadowWidth() - OVERSCROLL_DISTANCE;
				}
			} else {
				if (xVel > 0 || (xVel == 0 && mScrollFraction > mScrollThreshold)) {
					left = childWidth + getShadowWidth() + OVERSCROLL_DISTANCE;
				}
			}
			boolean ret = false;
			// A fling faster than the maximum to the left notifies close listeners yet settles
			// back to 0 and schedules the opaque step after 400 ms; true is returned only when the
			// activity is missing or finishing.
			if (xVel < -mDragHelper.getMaxVelocity()) {
				if (mListeners != null && !mListeners.isEmpty()) {
					for (QkSwipeBackListener listener : mListeners) {
						listener.onScrollToClose();
					}
				}
				if (mActivity != null && !mActivity.isFinishing()) {
					mDragHelper.settleCapturedViewAt(0, 0);
					mHandler.removeMessages(MSG_OPAQUE);
					mHandler.sendEmptyMessageDelayed(MSG_OPAQUE, 400);
					invalidate();
				} else {
					ret = true;
				}
			} else {
				// Before translucent completes the target is stored in pendingOffset, where
				// onTranslucentComplete treats a value of at least the layout width as a finished
				// close.
				if (isTranslucentComplete) {
					mDragHelper.settleCapturedViewAt(left, top);
					invalidate();
				} else {
					pendingOffset = left;
				}
			}
			return ret;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// state 0: idle
			if (state == 0
					&& mScrollFraction > -0.001f && mScrollFraction < 0.001f) {
				mHandler.removeMessages(MSG_OPAQUE);
				mHandler.sendEmptyMessageDelayed(MSG_OPAQUE, OPAQUE_DELAY);
			}
		}

		@Override
		public void prepareToDrag() {
			mHandler.removeMessages(MSG_OPAQUE);
			if (!isInTranslucent && mToTranslucentTask != null) {
				mToTranslucentTask.run();
				Log.d(TAG, "in prepareToDrag Call mToTranslucentTask");
			}
		}

		@Override
		public void onTranslucentComplete() {
			Log.d(TAG, " onTranslucentComplete " + mScrollFraction + "," + mDragHelper.getViewDragState() + "," + pendingOffset);
			isTranslucentComplete = true;
			final View child = mDragHelper.getCapturedView();
			if (child != null && pendingOffset != 0 && mDragHelper.getViewDragState() == STATE_DRAGGING) {
				if (mLayoutRTL) {
					if ((child.getWidth() - child.getRight()) < child.getWidth() * 0.85f) {
						int exactOffset = getPendOffset(child.getWidth(), pendingOffset);
						mDragHelper.dragTo(child.getRight() + exactOffset, child.getTop(), exactOffset , 0);
					}
				} else {
					if (child.getLeft() < child.getWidth() * 0.85f) {
						int exactOffset = getPendOffset(child.getWidth(), pendingOffset);
						mDragHelper.dragTo(child.getLeft() + exactOffset, child.getTop(), exactOffset , 0);
					}
				}
			} else if (Math.abs(pendingOffset) >= getWidth() && mDragHelper.getViewDragState() == 0 && mActivity != null && !mActivity.isFinishing()) {
				Log.d(TAG, "Layout onTranslucentComplete , Activity need finish " + mHashCode);
				mToOpaqueTask.run();
				if (mListeners != null && !mListeners.isEmpty() && mIsScrollOverValid) {
					mIsScrollOverValid = false;
					for (QkSwipeBackListener listener : mListeners) {
						listener.onScrollToClose();
					}
				}
				if (mOutListener != null) {
					mHandler.sendEmptyMessageDelayed(MSG_SWIPEOUT_ENTER, 0);
				} else {
					mActivity.finish();
				}
			}
		}

		/**
		 * Damps replayed motion: under a third of the width by 1/8, under two thirds by 0.3,
		 * beyond that by 0.6 with positive values capped at the width. For width 1000: 200 gives
		 * 25, 500 gives 150, 1200 gives 600.
		 */
		private int getPendOffset(int width, int offset) {
			int finalOffset;
			int absOffset = Math.abs(offset);
			if (absOffset < width * 0.33f) {
				finalOffset = (int) (offset * 0.125f);
			} else if (absOffset < width * 0.66f) {
				finalOffset = (int) (offset * 0.3f);
			} else if (offset > 0) {
				finalOffset = (int) (Math.min(width, offset) * 0.6f);
			} else {
				finalOffset = (int) (-Math.max(-width, -offset) * 0.6f);
			}
			return finalOffset;
		}
	}

	/**
	 * Zero when no shadow drawable is set, so slide-out targets then use only the width and
	 * overscroll.
	 */
	private int getShadowWidth() {
		return mShadowLeft != null ? mShadowLeft.getIntrinsicWidth() : 0;
	}

	/**
	 * Posts a reset that slides the content back to rest and then schedules clearing the swipe-out
	 * flag.
	 */
	public void doSwipeIn() {
		mHandler.sendEmptyMessageDelayed(MSG_RESET, 0);
	}

	/**
	 * A later swipe-out enter message removes this pending exit, keeping the flag set.
	 */
	public void onSwipeOutExit() {
		// Clears the swipe-out flag after a short delay
		mHandler.sendEmptyMessageDelayed(MSG_SWIPEOUT_EXIT, 200);
	}

}
