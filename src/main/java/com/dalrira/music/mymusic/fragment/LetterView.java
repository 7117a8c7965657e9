package com.dalrira.music.mymusic.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the song lists: A to Z and "~" (drawn as "*", for keys that start with no
 * letter) from top to bottom. A touch reports the index of the letter under the finger, and
 * setSelectedIndex highlights the letter of the list's first visible row (-1 for none).
 */
public class LetterView extends View {
	/**
	 * The listener gets an index into this string: 0 for "A" to 26 for "~".
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ~";
	private static final int COLOR_NORMAL = Color.parseColor("#888888");
	private static final int COLOR_SELECTED = Color.parseColor("#4599F7");

	public interface OnLetterChangeListener {
		void onLetterChange(int index);
	}

	private OnLetterChangeListener mListener;
	private int mSelectedIndex = -1;
	private int mTouchedIndex = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnLetterChangeListener(OnLetterChangeListener listener) {
		mListener = listener;
	}

	public void setSelectedIndex(int index) {
		if (index != mSelectedIndex) {
			mSelectedIndex = index;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A bar 20dp wide unless the layout sets the width.
		int width = (int) (20 * getResources().getDisplayMetrics().density);
		// resolveSize keeps 20dp unless the parent fixes the width or allows less. The height is
		// whatever the parent gives.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal share of the height: 540px high gives cells of 20px.
		float cell = getHeight() / (float) LETTERS.length();
		// Text is sized from the smaller of the cell height and the bar width, so letters neither
		// overlap nor spill sideways.
		mPaint.setTextSize(Math.min(cell, getWidth()) * 0.8f);
		// ascent is negative, so this baseline centres each glyph vertically in its cell.
		float baseline = cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
		for (int i = 0; i < LETTERS.length(); i++) {
			char c = LETTERS.charAt(i);
			mPaint.setColor(i == mSelectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
			canvas.drawText(c == '~' ? "*" : String.valueOf(c), getWidth() / 2f, cell * i + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A touch at y=100 on a 540px bar gives 100*27/540 = 5, which is "F". The max(…,1)
			// guards against a zero height before layout.
			int index = (int) (event.getY() * LETTERS.length() / Math.max(getHeight(), 1));
			// A finger dragged above or below the bar still maps to the first or last letter.
			index = Math.max(0, Math.min(LETTERS.length() - 1, index));
			// A letter is reported when the finger lands and each time it reaches another one.
			if (index != mTouchedIndex || event.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchedIndex = index;
				setSelectedIndex(index);
				if (mListener != null) {
					mListener.onLetterChange(index);
				}
			}
			break;
		default:
			// Any other action ends the gesture; the highlight stays on the last letter.
			mTouchedIndex = -1;
			break;
		}
		// Always true, so the rest of the gesture keeps arriving here.
		return true;
	}
}
