/*
 * A horizontally scrolling tab strip in which each added tab view gets a clickable slot in a title
 * row and a matching plain slot in a second row, both weighted equally inside a layout inflated
 * from resources, plus an optional indicator image one slot wide. A click goes through
 * TabItemOnClickListener to setTabSelected(View), which reports unselect and select (or reselect)
 * to the TabBarListener, toggles the slots' selected state and any custom-view listeners, then
 * scrolls to centre the tab. Measuring is shared: the bar's onMeasure sets a per-slot width cap
 * that TabItemContainer applies, and FrameLayoutInner stretches the title row to fill the viewport
 * and sizes and places the indicator under mSelectedItemIndex.
 */
package com.dalrira.music.mymusic.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.music.R;

import java.util.HashMap;
import java.util.Map;

public class LocalTabBar extends HorizontalScrollView {
	private LinearLayout mTabContainer;
	private LinearLayout mTitleContainer;
	private ImageView mBottomSelectedBar;
	/**
	 * Kept separately from getContext() because createBottomBar casts it to Activity, so the bar
	 * must be built with an Activity context.
	 */
	Context mContext;

	/**
	 * Per-view callback for custom tab views, looked up in mCustomViews by the caller's own view
	 * when its slot gains or loses selection.
	 */
	public interface IOnItemViewSelectedListener {
		public static final int ITEM_VIEW_STATE_SELECTED = 1;
		public static final int ITEM_VIEW_STATE_UNSELECTED = 2;

		/**
		 * Called when a tab item's selected state changed.
		 *
		 * @param view
		 *            The view of the becoming/lost selected.
		 * @param state
		 *            The Selected state.
		 */
		public void onItemViewSelectedStateChange(View view, int state);
	}

	public interface TabBarListener {
		/**
		 * Called when an tab item is selected
		 *
		 * @param pos
		 *            The position of the tab item selected.
		 */
		public void onTabSelected(int pos);

		/**
		 * Called when an tab item is unselected
		 *
		 * @param pos
		 *            The position of the tab item unselected.
		 */
		public void onTabUnselected(int pos);

		/**
		 * Called when an tab item is reselected
		 *
		 * @param pos
		 *            The position of the tab item selected.
		 */
		public void onTabReselected(int pos);
	}

	public LocalTabBar(Context context) {
		super(context);
		mContext = context;
		initializeTabBar(null);
	}

	public LocalTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeTabBar(attrs);
	}

	public LocalTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initializeTabBar(attrs);
	}

	/**
	 * Builds the view tree once per constructor: the scroll view holds FrameLayoutInner, which
	 * holds the inflated content with both tab rows. The click listener is made here, before any
	 * tab can be added, because addTabItemView hands it to every title slot.
	 */
	void initializeTabBar(AttributeSet attrs) {

		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		// Starting cap of 320dp, which onMeasure replaces on the first measure pass.
		mMaxTabItemWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, displayMetrics) + 0.5f);

		setHorizontalScrollBarEnabled(false);
		// Fill-viewport lets the content grow to the scroll view's width when the tabs are
		// narrower, so weighted slots spread across it.
		setFillViewport(true);

		int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics) + 0.5f);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		mRootContainer = new FrameLayoutInner(getContext());
		mContentContainer = (FrameLayout) (LayoutInflater.from(getContext()).inflate(R.layout.mmmusic_local_tab_bar_content, null));

		mTabContainer = (LinearLayout)mContentContainer.findViewById(R.id.tab_container);
		mTitleContainer = (LinearLayout)mContentContainer.findViewById(R.id.tab_title_container);

		mRootContainer.addView(mContentContainer);
		addView(mRootContainer);

		mTabItemClickListener = new TabItemOnClickListener();
	}

	/**
	 * Dividers are drawn only between slots of the plain row, not before the first or after the
	 * last.
	 */
	public void setDividerResource(int res) {
		mTabContainer.setDividerDrawable(getResources().getDrawable(res));
		mTabContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// only limit the tab item width for at_most or exactly
		int measureWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int childCount = mTabContainer.getChildCount();
		// The width cap divides the available width among the slots; e.g. 1080px and 4 tabs gives
		// 270px each, while 2 tabs give 540px. With one tab or an unspecified width, -1 turns the
		// cap off.
		if (childCount > 1 && (measureWidthMode == View.MeasureSpec.AT_MOST || measureWidthMode == View.MeasureSpec.EXACTLY)) {
			mMaxTabItemWidth = childCount > 2 ? (measureWidth / childCount) : (measureWidth / 2);
		} else {
			mMaxTabItemWidth = -1;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setBottomBar(int drawableResId) {
		if (mBottomSelectedBar == null) {
			mBottomSelectedBar = createBottomBar();
		}

		if (mBottomSelectedBar != null) {
			mBottomSelectedBar.setImageResource(drawableResId);
		}
	}

	public void setBottomBar(Drawable drawable) {
		if (mBottomSelectedBar == null) {
			mBottomSelectedBar = createBottomBar();
		}

		if (mBottomSelectedBar != null) {
			mBottomSelectedBar.setBackground(drawable);
		}
	}

	/**
	 * The indicator is laid out from the screen width rather than the view width, inset so that a
	 * 60dp image sits centred in the first slot.
	 */
	protected ImageView createBottomBar() {
		int itemCount = mTabContainer.getChildCount();
		// With no tabs yet there is no slot to size the bar by: none is made, and setBottomBar
		// makes it on a call after the tabs are added.
		if (itemCount == 0) {
			return null;
		}
		ImageView bottomBar = new ImageView(getContext());

		bottomBar.setScaleType(ImageView.ScaleType.FIT_XY);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screen_w = dm.widthPixels;
		// Side padding centres a 60dp indicator within one screen-width slot; e.g. a 1080px screen
		// with 3 tabs and 60dp at density 3 gives (360 - 180) / 2 = 90px.
		int padding_width = (screen_w / itemCount - dip2px(mContext,60)) / 2;
		bottomBar.setPadding(padding_width, 0, padding_width, 0);
		int focusHeight = dip2px(mContext,2);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				focusHeight);
		int top = dip2px(mContext,22);
		int bottom = dip2px(mContext,2);
		// Right margin takes up the rest of the screen; continuing the 1080px example, 1080 - 90 -
		// 360 = 630px.
		fl.setMargins(padding_width, top, screen_w
				- padding_width - screen_w / itemCount, bottom);
		// Index 1 puts the bar above the content layout's first child in FrameLayout drawing
		// order.
		mContentContainer.addView(bottomBar, 1, fl);

		return bottomBar;
	}

	public static int dip2px(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest pixel; e.g. 60dp at density 3 is 180.5, stored as 180.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Add a custom tabitem view to the TabBar.
	 *
	 * @param itemView
	 *            the view to add
	 * @param l
	 *            the listener which tracks tabitem selected state change.
	 * @return the LocalTabBar object itself
	 */
	public LocalTabBar addCustomTabItemView(View itemView, IOnItemViewSelectedListener l) {
		if (itemView != null) {
			addTabItemView(itemView);
			if (mCustomViews == null) {
				mCustomViews = new HashMap<View, IOnItemViewSelectedListener>();
			}
			mCustomViews.put(itemView, l);
		}
		return this;
	}

	/**
	 * Add a custom tabitem view to the TabBar.
	 *
	 * @param itemView
	 *            the view to add
	 * @return the LocalTabBar object itself
	 */
	public LocalTabBar addCustomTabItemView(View itemView) {
		if (itemView != null) {
			addTabItemView(itemView);
			if (mCustomViews == null) {
				mCustomViews = new HashMap<View, IOnItemViewSelectedListener>();
			}
			mCustomViews.put(itemView, null);
		}
		return this;
	}

	/**
	 * Every tab adds one child to each row, which keeps the two rows' child counts and indexes
	 * aligned; methods below index one row by a count or position taken from the other. Each slot
	 * has zero width and weight 1, so slots share the row width equally.
	 */
	protected LocalTabBar addTabItemView(View itemView) {
			if (mTabContainer != null) {
				TextView textView = new TextView(getContext());
				// The plain row's slot gets an empty TextView rather than the caller's view.
				textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				TabItemContainer itemContainer = new TabItemContainer(getContext());
				itemContainer.setSelected(false);
				itemContainer.setGravity(Gravity.CENTER);
				itemContainer.addView(textView);
				itemContainer.setMinimumWidth(mMinTabItemWidth);
				mTabContainer.addView(itemContainer, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}

			if (mTitleContainer != null) {
				TabItemContainer itemContainer = new TabItemContainer(getContext());
				itemContainer.setOnClickListener(mTabItemClickListener);
				itemContainer.setSelected(false);
				itemContainer.setGravity(Gravity.CENTER);
				// The caller's view becomes child 0 of its slot, which is where selectTabItem and
				// unselectTabItem look for it.
				itemContainer.addView(itemView);
				itemContainer.setMinimumWidth(mMinTabItemWidth);
				mTitleContainer.addView(itemContainer, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			return this;
	}

	public View getTabItemView(int pos) {
		return mTitleContainer != null ? mTitleContainer.getChildAt(pos) : null;
	}

	public int getTabItemCount() {
		return mTabContainer != null ? mTabContainer.getChildCount() : 0;
	}

	public void removeTabItemView(int pos) {
		if (mTabContainer != null) {
			View v = mTabContainer.getChildAt(pos);
			if (mCustomViews != null) {
				mCustomViews.remove(v);
			}
			mTabContainer.removeViewAt(pos);
		}
		if (mTitleContainer != null) {
			mTitleContainer.removeViewAt(pos);
		}
		// Keeps the selected index on the same tab, or in range, after removal; e.g. selected 2,
		// remove 0 gives 1, and selected 2 of 3, remove 2 leaves 2 tabs, so the index drops to 1.
		// It never goes below 0.
		if (pos < mSelectedItemIndex || mSelectedItemIndex >= getTabItemCount()) {
			mSelectedItemIndex = Math.max(0, mSelectedItemIndex - 1);
		}
	}

	public int getTabSelected() {
		return mSelectedItemIndex;
	}

	/**
	 * Click path only: with no TabBarListener set, nothing changes at all, not even the
	 * highlighted slot.
	 */
	void setTabSelected(View view) {
		if (mTabBarListener != null) {
			// indexOfChild returns -1 for a view not in the title row, which INVALID_POS matches.
			int pos = mTitleContainer.indexOfChild(view);
			if (pos != INVALID_POS) {
				TabItemContainer currentSelectedView = (TabItemContainer) mTitleContainer.getChildAt(mSelectedItemIndex);
				if (currentSelectedView == view) {
					mTabBarListener.onTabReselected(mSelectedItemIndex);
				} else {
					// The old tab is reported and unselected before the new one is selected and
					// the index moves, so onTabSelected sees the state already updated.
					mTabBarListener.onTabUnselected(mSelectedItemIndex);
					// invoke tab unSelected state change
					unselectTabItem(currentSelectedView);
					// invoke tab selected state change
					selectTabItem((TabItemContainer) view);
					mSelectedItemIndex = pos;
					mTabBarListener.onTabSelected(pos);
				}
				// Runs for reselects too, so tapping the current tab re-centres it.
				animateToTab(pos);
			}
		}
	}

	void selectTabItem(TabItemContainer tabItem) {
		tabItem.setSelected(true);
		View innerView = tabItem.getChildAt(0);
		if (isCustomView(innerView)) {
			IOnItemViewSelectedListener itemViewListener = mCustomViews.get(innerView);
			if (itemViewListener != null) {
				itemViewListener.onItemViewSelectedStateChange(innerView, IOnItemViewSelectedListener.ITEM_VIEW_STATE_SELECTED);
			}
		}
	}

	void unselectTabItem(TabItemContainer tabItem) {
		tabItem.setSelected(false);
		View innerView = tabItem.getChildAt(0);
		if (isCustomView(innerView)) {
			IOnItemViewSelectedListener itemViewListener = mCustomViews.get(innerView);
			if (itemViewListener != null) {
				itemViewListener.onItemViewSelectedStateChange(innerView, IOnItemViewSelectedListener.ITEM_VIEW_STATE_UNSELECTED);
			}
		}
	}

	/**
	 * Programmatic path: it does not call onTabSelected or onTabUnselected, only onTabReselected
	 * when pos is already selected. Out-of-range positions, including negatives, are ignored.
	 */
	public void setTabSelected(int pos) {
		int tabItemCount = mTabContainer.getChildCount();
		if (tabItemCount > pos && pos > INVALID_POS) {
			if (pos == mSelectedItemIndex) {
				if (mTabBarListener != null) {
					mTabBarListener.onTabReselected(pos);
				}
			} else {
				View view = mTitleContainer.getChildAt(pos);
				// Scroll distance assumes equal slot widths; e.g. slots 270px wide, going from tab
				// 0 to 2 scrolls 540px right.
				int dx = (pos - mSelectedItemIndex) * view.getWidth();// TODO: process width is different.
				smoothScrollBy(dx, 0);

				// Here the new tab is selected before the old one is unselected, the reverse of
				// the click path.
				selectTabItem((TabItemContainer)view);
				View currentView = mTitleContainer.getChildAt(mSelectedItemIndex);
				unselectTabItem((TabItemContainer)currentView);
				mSelectedItemIndex = pos;
			}
		}
	}

	/**
	 * Moves the bottom selected bar.
	 *
	 * @param position
	 *            Index of the tab item the bar starts from.
	 * @param positionOffset
	 *            Fraction of a tab item width to shift the bar by.
	 */
	public void scrollBottomBar(int position, float positionOffset) {
		if (mBottomSelectedBar != null && mSelectedItemIndex > INVALID_POS) {
			int tabItemCount = mTitleContainer.getChildCount();
			// The last title slot's width stands for every slot's width.
			int itemWidth = mTitleContainer.getChildAt(tabItemCount - 1).getWidth();
			int left = itemWidth * position;
			float offset = itemWidth * positionOffset;
			// e.g. width 270, position 1, offset 0.5 gives 270 + 135 = 405px.
			left += (int) (offset + 0.5f);// round

			// Keeps the bar's current top and bottom and moves it only horizontally; the next
			// layout pass puts it back under mSelectedItemIndex.
			mBottomSelectedBar.layout(left, mBottomSelectedBar.getTop(), left + itemWidth, mBottomSelectedBar.getBottom());
		}
	}

	public void setTabBarListener(TabBarListener listener) {
		mTabBarListener = listener;
	}

	boolean isCustomView(View v) {
		return mCustomViews != null && mCustomViews.containsKey(v);
	}

	void animateToTab(int pos) {
		int tabItemCount = mTitleContainer.getChildCount();
		int tabContainerWidth = mTitleContainer.getWidth();
		int canShowWidth = getWidth();
		// Scrolls only when the title row is wider than the visible area.
		if (tabItemCount > pos && tabContainerWidth > canShowWidth) {
			View tabView = mTitleContainer.getChildAt(pos);
			// Centres the tab in the viewport; e.g. left 800, tab 200 wide, viewport 1000 gives
			// 800 - 400 = 400.
			int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
			smoothScrollTo(scrollPos, 0);
		}
	}

	/**
	 * Wraps each tab view; after a normal measure, a width above mMaxTabItemWidth triggers a
	 * second measure at exactly the cap.
	 */
	class TabItemContainer extends LinearLayout {
		public TabItemContainer(Context context) {
			super(context);
			initItemContainer();
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int measureWidth = getMeasuredWidth();
			if (mMaxTabItemWidth > 0 && measureWidth > mMaxTabItemWidth) {
				widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxTabItemWidth, View.MeasureSpec.EXACTLY);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		void initItemContainer() {
		}
	}

	class TabItemOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setTabSelected(v);
		}
	}

	public class FrameLayoutInner extends FrameLayout {
		public FrameLayoutInner(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			int tabContainerWidth = mTitleContainer.getMeasuredWidth();
			int measureWidth = getMeasuredWidth();
			// Re-measures the title row at the frame's full width so its weighted slots fill it
			// when their natural total is narrower.
			if (measureWidth > tabContainerWidth) {
				mTitleContainer.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
			}

			int tabItemCount = mTitleContainer.getChildCount();
			if (tabItemCount > 0) {
				View firstSubView = mTitleContainer.getChildAt(0);
				int tabItemWidth = firstSubView.getMeasuredWidth();
				if (mBottomSelectedBar != null) {
					// The indicator is forced to the first slot's width, keeping whatever height
					// it measured.
					mBottomSelectedBar.measure(View.MeasureSpec.makeMeasureSpec(tabItemWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec
							.makeMeasureSpec(mBottomSelectedBar.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
				}
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			if (mBottomSelectedBar != null) {
				int tabItemCount = mTitleContainer.getChildCount();
				if (tabItemCount > 0) {
					View lastSubView = mTitleContainer.getChildAt(tabItemCount - 1);
					int tabItemWidth = lastSubView.getMeasuredWidth();
					if (mSelectedItemIndex > INVALID_POS) {
						// Puts the indicator under the selected slot, e.g. slot width 270 and
						// index 2 spans 540 to 810.
						int l = tabItemWidth * mSelectedItemIndex;
						int r = l + tabItemWidth;
						mBottomSelectedBar.layout(l, mBottomSelectedBar.getTop(), r, mBottomSelectedBar.getBottom());
					}
				}
			}
		}
	}

	private Map<View, IOnItemViewSelectedListener> mCustomViews;

	/**
	 * Starts at 0 although no slot is marked selected when added, so the first click on tab 0
	 * reports a reselect.
	 */
	private int mSelectedItemIndex = 0;

	private FrameLayout mRootContainer;
	private FrameLayout mContentContainer;

	private int mMinTabItemWidth;
	private int mMaxTabItemWidth;
	private TabBarListener mTabBarListener;

	private View.OnClickListener mTabItemClickListener;

	private static int INVALID_POS = -1;
}
