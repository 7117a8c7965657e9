/*
 * Draws timed lyric rows one line height apart and shifts the view's own scroll offset so the
 * current row sits at the vertical centre. setLrcMusic resets the view, then looks up and parses
 * the lyric file on a new thread and posts the result to the main thread, where it is kept only if
 * the same Music is still set. seekTo picks the current row from the playback time. A vertical
 * drag scrolls freely and, on release, reports the time of the row at the centre to
 * OnSeekToListener; a tap calls OnLrcClickListener instead.
 */
package com.dalrira.music.discovery.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;

import java.util.List;

/**
 * Shows the synced lyrics of a song: the line being sung is highlighted and kept in the middle.
 * The lyrics are looked up and parsed off the UI thread; without any, a "no lyrics, tap to retry"
 * text is drawn instead.
 */
public class LrcView extends View
{
	public interface OnSeekToListener
	{
		void onSeekTo(int progress);
	}

	public interface OnLrcClickListener
	{
		void onClick(LrcView v);
	}

	private List<LrcRow> mRows;

	/**
	 * -1 means no row has started yet; seekTo compares against this value to skip repeated scrolls
	 * to the same row.
	 */
	private int mCurrentRow = -1;

	private boolean mLoading;

	private boolean mFailure;

	private Music mMusic;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Row i is centred when the scroll offset is i * mLineHeight, and the line height is 2.2 times
	 * the text size.
	 */
	private final float mLineHeight;

	private final int mTouchSlop;

	private final Scroller mScroller;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private float mDownY;

	private int mDownScroll;

	private boolean mDragging;

	private OnSeekToListener mSeekToListener;

	private OnLrcClickListener mLrcClickListener;

	public LrcView(Context context)
	{
		this(context, null);
	}

	public LrcView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The text size is 16sp scaled to the display; the highlighted row is drawn 15% larger.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.LTGRAY);
		mHighlightPaint.setTextSize(textSize * 1.15f);
		mHighlightPaint.setTextAlign(Paint.Align.CENTER);
		mHighlightPaint.setColor(Color.rgb(0x3c, 0xc8, 0x8c));
		mLineHeight = textSize * 2.2f;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	public void setOnSeekToListener(OnSeekToListener listener)
	{
		mSeekToListener = listener;
	}

	public void setOnLrcClickListener(OnLrcClickListener listener)
	{
		mLrcClickListener = listener;
	}

	/** Forgets the lyrics shown and any load in progress. */
	public void reset()
	{
		mMusic = null;
		mRows = null;
		mCurrentRow = -1;
		mLoading = false;
		mFailure = false;
		mDragging = false;
		// Stops any running scroll animation, so computeScroll cannot move the view after the
		// reset.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		invalidate();
	}

	public boolean isLyricFailure()
	{
		return mFailure;
	}

	/** Shows the loading state until the next setLrcMusic delivers. */
	public void setReloadLyric()
	{
		mFailure = false;
		mLoading = true;
		invalidate();
	}

	/** Looks up the song's lyric file (the app's lyric folder, beside the song, online) and parses it. */
	public void setLrcMusic(final Music music)
	{
		// reset clears mMusic, so a parse still running for the previous song will find mMusic
		// changed and drop its result.
		reset();
		if (music == null)
		{
			mFailure = true;
			return;
		}
		mMusic = music;
		mLoading = true;
		final LyricUtils utils = LyricUtils.getInstance(getContext().getApplicationContext());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String path = utils.getLocalLyricPath(music);
				if (path == null)
				{
					path = utils.getOnlineLyricPath(music);
				}
				final List<LrcRow> rows = LyricParser.startParse(path);
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Compared by reference: a newer setLrcMusic or a reset in the meantime
						// makes this result stale, and it is discarded.
						if (mMusic == music)
						{
							mRows = rows;
							mLoading = false;
							// A null or empty parse result shows the no-lyric text, and
							// isLyricFailure then returns true.
							mFailure = rows == null || rows.isEmpty();
							invalidate();
						}
					}
				});
			}
		}).start();
		invalidate();
	}

	/** Highlights the last line starting at or before progressMs and scrolls it to the middle. */
	public void seekTo(int progressMs, boolean animate, boolean fromUser)
	{
		// Ignored while the user is dragging, so playback updates do not fight the finger.
		if (mRows == null || mRows.isEmpty() || mDragging)
		{
			return;
		}
		int row = -1;
		// Rows are walked in order and the loop stops at the first row that starts later; for
		// example, times 0, 5000 and 9000 with progress 7000 give row 1. Before the first row's
		// time, row stays -1 and the view scrolls to 0.
		for (int i = 0; i < mRows.size() && mRows.get(i).getTime() <= progressMs; i++)
		{
			row = i;
		}
		if (row == mCurrentRow)
		{
			return;
		}
		mCurrentRow = row;
		int target = (int) (Math.max(row, 0) * mLineHeight);
		mScroller.forceFinished(true);
		if (animate && !fromUser)
		{
			// Animated scrolls last 400 ms and are stepped by computeScroll; seeks that come from
			// the user jump straight to the target.
			mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 400);
		}
		else
		{
			scrollTo(0, target);
		}
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		// The canvas is already translated by the scroll, so the visible centre in content
		// coordinates is the scroll offset plus half the height.
		float centerY = getScrollY() + getHeight() / 2f;
		if (mRows == null || mRows.isEmpty())
		{
			if (mLoading || mFailure)
			{
				String text = getContext().getString(mLoading ? R.string.lyric_loading : R.string.lyric_no_lyric);
				canvas.drawText(text, x, centerY, mPaint);
			}
			return;
		}
		for (int i = 0; i < mRows.size(); i++)
		{
			String content = mRows.get(i).getContent();
			// Rows start at half the height, so row 0 is centred at scroll 0; rows more than one
			// view height from the centre are not drawn.
			float y = getHeight() / 2f + i * mLineHeight;
			if (content != null && Math.abs(y - centerY) < getHeight())
			{
				canvas.drawText(content, x, y, i == mCurrentRow ? mHighlightPaint : mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDownScroll = getScrollY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = mDownY - event.getY();
			if (!mDragging && Math.abs(dy) > mTouchSlop && mRows != null && !mRows.isEmpty())
			{
				mDragging = true;
			}
			if (mDragging)
			{
				// The drag is limited to the range from the first row to the last; for example, 10
				// rows with a 40 px line height allow scroll values from 0 to 360.
				int max = (int) ((mRows.size() - 1) * mLineHeight);
				scrollTo(0, Math.max(0, Math.min(max, (int) (mDownScroll + dy))));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging)
			{
				mDragging = false;
				// Takes the row nearest the scroll position; because the scroll is clamped to the
				// last row, the index is always in range.
				int row = Math.round(getScrollY() / mLineHeight);
				if (mSeekToListener != null)
				{
					mSeekToListener.onSeekTo(mRows.get(row).getTime());
				}
				// After reporting, the view jumps back to the playing row; it moves to the new
				// time only when seekTo picks a different row.
				scrollTo(0, (int) (Math.max(mCurrentRow, 0) * mLineHeight));
			}
			else
			{
				// A touch that never went past the touch slop counts as a click.
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick()
	{
		super.performClick();
		if (mLrcClickListener != null)
		{
			mLrcClickListener.onClick(this);
		}
		// Returns true whether or not a listener is set.
		return true;
	}
}
