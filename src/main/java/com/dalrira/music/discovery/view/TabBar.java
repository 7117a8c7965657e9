/*
 * A horizontally scrolling tab strip built from two parallel rows of equal-weight cells, both
 * taken from an inflated layout. mTabContainer gets a plain TextView cell for each tab, and
 * mTitleContainer gets a clickable cell that wraps the caller's view. Clicking a title cell goes
 * through TabItemOnClickListener to setTabSelected(View), which updates the selection, notifies
 * the TabBarListener and centres the tab. setTabSelected(int) changes the selection from code and
 * scrolls by whole tab widths. An optional bottom indicator is sized to one tab and placed under
 * mSelectedItemIndex during layout, or moved by scrollBottomBar for fractional offsets. onMeasure
 * recomputes a per-tab width cap from the tab count, and TabItemContainer enforces it.
 */
package com.dalrira.music.discovery.view;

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
import com.dalrira.music.utils.MusicUtils;

import java.util.HashMap;
import java.util.Map;

public class TabBar extends HorizontalScrollView {
    /**
     * Equals indexOfChild's not-found result, so it serves as the no-position marker.
     */
    private static int INVALID_POS = -1;
    private ImageView mBottomSelectedBar;
    Context mContext;
    private FrameLayout mContentContainer;
    /**
     * Keys are the caller's item views; created on first use. A key may map to a null listener and
     * still count as custom.
     */
    private Map<View, IOnItemViewSelectedListener> mCustomViews;
    /**
     * Starts at 320dp in pixels and is recomputed by onMeasure; a value of 0 or less disables the
     * cap in TabItemContainer.
     */
    private int mMaxTabItemWidth;
    private int mMinTabItemWidth;
    private FrameLayout mRootContainer;
    private int mSelectedItemIndex = 0;
    private View.OnClickListener mTabItemClickListener;
    private TabBarListener mTabBarListener;
    private LinearLayout mTabContainer;
    private LinearLayout mTitleContainer;

    public interface IOnItemViewSelectedListener {
        int ITEM_VIEW_STATE_SELECTED = 1;
        int ITEM_VIEW_STATE_UNSELECTED = 2;

        void onItemViewSelectedStateChange(View view, int state);
    }

    public interface TabBarListener {
        void onTabReselected(int position);

        void onTabSelected(int position);

        void onTabUnselected(int position);
    }

    /**
     * One shared instance receives clicks from every title cell and passes the clicked cell itself
     * to setTabSelected(View).
     */
    class TabItemOnClickListener implements View.OnClickListener {
        TabItemOnClickListener() {
        }

        public void onClick(View v) {
            TabBar.this.setTabSelected(v);
        }
    }

    class TabItemContainer extends LinearLayout {
        public TabItemContainer(Context context) {
            super(context);
            initItemContainer();
        }

        void initItemContainer() {
        }

        /**
         * Measures normally, then re-measures at exactly the cap if the result is too wide: with
         * cap 160 and natural width 200, the cell ends up 160 wide.
         */
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measureWidth = getMeasuredWidth();
            if (TabBar.this.mMaxTabItemWidth > 0 && measureWidth > TabBar.this.mMaxTabItemWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(TabBar.this.mMaxTabItemWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    public class FrameLayoutInner extends FrameLayout {
        public FrameLayoutInner(Context context) {
            super(context);
        }

        /**
         * Stretches the title row to this frame's width when it is narrower, so the tabs fill the
         * viewport. It then sizes the indicator to exactly the first tab's width, keeping the
         * indicator's measured height.
         */
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int tabContainerWidth = TabBar.this.mTitleContainer.getMeasuredWidth();
            int measureWidth = getMeasuredWidth();
            if (measureWidth > tabContainerWidth) {
                TabBar.this.mTitleContainer.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            int tabItemCount = TabBar.this.mTitleContainer.getChildCount();
            if (tabItemCount > 0) {
                int tabItemWidth = TabBar.this.mTitleContainer.getChildAt(0).getMeasuredWidth();
                if (TabBar.this.mBottomSelectedBar != null) {
                    TabBar.this.mBottomSelectedBar.measure(MeasureSpec.makeMeasureSpec(tabItemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(TabBar.this.mBottomSelectedBar.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            }
        }

        /**
         * Puts the indicator under the selected tab, assuming equal tab widths: with width 120 and
         * index 2 it spans 240 to 360. Its top and bottom stay as the parent laid them out.
         */
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (TabBar.this.mBottomSelectedBar != null) {
                int tabItemCount = TabBar.this.mTitleContainer.getChildCount();
                if (tabItemCount > 0) {
                    int tabItemWidth = TabBar.this.mTitleContainer.getChildAt(tabItemCount - 1).getMeasuredWidth();
                    if (TabBar.this.mSelectedItemIndex > TabBar.INVALID_POS) {
                        int l = TabBar.this.mSelectedItemIndex * tabItemWidth;
                        TabBar.this.mBottomSelectedBar.layout(l, TabBar.this.mBottomSelectedBar.getTop(), l + tabItemWidth, TabBar.this.mBottomSelectedBar.getBottom());
                    }
                }
            }
        }
    }

    public TabBar(Context context) {
        super(context);
        mContext = context;
        initializeTabBar(null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initializeTabBar(attrs);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initializeTabBar(attrs);
    }

    void initializeTabBar(AttributeSet attrs) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // 320dp converted to pixels and rounded to the nearest pixel.
        this.mMaxTabItemWidth = (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0f, displayMetrics));
        setHorizontalScrollBarEnabled(false);
        // fillViewport lets the content frame stretch to at least the scroll view's width when the
        // tabs are narrower.
        setFillViewport(true);
        int height = (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.0f, displayMetrics));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        this.mRootContainer = new FrameLayoutInner(getContext());
        // Inflated without a parent and then added to the root frame, so the inner
        // onMeasure/onLayout wrap the tab rows.
        this.mContentContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.mmmusic_discovery_tab_bar_content, null);
        this.mTabContainer = (LinearLayout) this.mContentContainer.findViewById(R.id.tab_container);
        this.mTitleContainer = (LinearLayout) this.mContentContainer.findViewById(R.id.tab_title_container);
        this.mRootContainer.addView(this.mContentContainer);
        addView(this.mRootContainer);
        this.mTabItemClickListener = new TabItemOnClickListener();
    }

    /**
     * The divider goes only on the placeholder row, between cells.
     */
    public void setDividerResource(int res) {
        this.mTabContainer.setDividerDrawable(getResources().getDrawable(res));
        this.mTabContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Sets the cap before the children measure: half the width for 2 tabs, 40% for 3 or more. For
     * example, 1080 px with 3 tabs gives 432, and the min keeps whichever is smaller of that and
     * the stored cap, so the stored cap never grows.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = this.mTabContainer.getChildCount();
        // An UNSPECIFIED width carries no usable size, so in that mode, and with fewer than 2
        // tabs, the cap is turned off.
        if (childCount > 1 && (measureWidthMode == MeasureSpec.AT_MOST || measureWidthMode == MeasureSpec.EXACTLY)) {
            int maxTabItemWidth;
            if (childCount > 2) {
                maxTabItemWidth = (int) (((double) measureWidth) * 0.4d);
            } else {
                maxTabItemWidth = measureWidth / 2;
            }
            this.mMaxTabItemWidth = Math.min(maxTabItemWidth, this.mMaxTabItemWidth);
        } else {
            this.mMaxTabItemWidth = -1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Creates the indicator on first use; this overload sets the image, while the Drawable
     * overload sets the background.
     */
    public void setBottomBar(int drawableResId) {
        if (this.mBottomSelectedBar == null) {
            this.mBottomSelectedBar = createBottomBar();
        }
        if (this.mBottomSelectedBar != null) {
            this.mBottomSelectedBar.setImageResource(drawableResId);
        }
    }

    public void setBottomBar(Drawable drawable) {
        if (this.mBottomSelectedBar == null) {
            this.mBottomSelectedBar = createBottomBar();
        }
        if (this.mBottomSelectedBar != null) {
            this.mBottomSelectedBar.setBackground(drawable);
        }
    }

    /**
     * mContext must be an Activity, because the screen width comes from its window manager. The
     * bar is inserted at index 1 of the content frame, just after its first child.
     */
    protected ImageView createBottomBar() {
        ImageView bottomBar = new ImageView(getContext());
        bottomBar.setScaleType(ImageView.ScaleType.FIT_XY);

        // Horizontal padding is a sixth of the screen width on each side
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dmDisplayMetrics);
        int screen_w = dmDisplayMetrics.widthPixels;
        int padding_width = screen_w/6;
        bottomBar.setPadding(padding_width, 0, padding_width, 0);

        // Wrap-content width (the inner onMeasure later fixes it to one tab), 2dp high and 2dp
        // above the bottom edge.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, MusicUtils.dip2px(mContext, 2));
        fl.bottomMargin = MusicUtils.dip2px(mContext, 2);
        fl.gravity = Gravity.BOTTOM;
        this.mContentContainer.addView(bottomBar, 1, fl);
        return bottomBar;
    }

    /**
     * Null views are ignored. The view is registered even with a null listener, so isCustomView
     * reports it as custom.
     */
    public TabBar addCustomTabItemView(View itemView, IOnItemViewSelectedListener l) {
        if (itemView != null) {
            addTabItemView(itemView);
            if (this.mCustomViews == null) {
                this.mCustomViews = new HashMap<>();
            }
            this.mCustomViews.put(itemView, l);
        }
        return this;
    }

    public TabBar addCustomTabItemView(View itemView) {
        return addCustomTabItemView(itemView, null);
    }

    /**
     * Adds one placeholder cell and one clickable wrapper cell at the same index in the two rows.
     * Width 0 with weight 1 splits the row equally.
     */
    protected TabBar addTabItemView(View itemView) {
        if (this.mTabContainer != null) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TabItemContainer itemContainer = new TabItemContainer(getContext());
            itemContainer.setSelected(false);
            itemContainer.setGravity(Gravity.CENTER);
            itemContainer.addView(textView);
            itemContainer.setMinimumWidth(this.mMinTabItemWidth);
            this.mTabContainer.addView(itemContainer, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        if (this.mTitleContainer != null) {
            TabItemContainer itemContainer = new TabItemContainer(getContext());
            itemContainer.setOnClickListener(this.mTabItemClickListener);
            itemContainer.setSelected(false);
            itemContainer.setGravity(Gravity.CENTER);
            itemContainer.addView(itemView);
            itemContainer.setMinimumWidth(this.mMinTabItemWidth);
            this.mTitleContainer.addView(itemContainer, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        return this;
    }

    /**
     * Returns the wrapper cell, not the view the caller passed in.
     */
    public View getTabItemView(int pos) {
        return this.mTitleContainer != null ? this.mTitleContainer.getChildAt(pos) : null;
    }

    public int getTabItemCount() {
        return this.mTabContainer != null ? this.mTabContainer.getChildCount() : 0;
    }

    /**
     * Removes the cell at pos from both rows, then clamps the selection to the last remaining tab,
     * or to 0 when none remain. With 3 tabs and index 2 selected, removing 2 leaves 1.
     */
    public void removeTabItemView(int pos) {
        if (this.mTabContainer != null) {
            View v = this.mTabContainer.getChildAt(pos);
            if (this.mCustomViews != null) {
                this.mCustomViews.remove(v);
            }
            this.mTabContainer.removeViewAt(pos);
        }
        if (this.mTitleContainer != null) {
            this.mTitleContainer.removeViewAt(pos);
            if (this.mSelectedItemIndex >= this.mTitleContainer.getChildCount()) {
                this.mSelectedItemIndex = Math.max(0, this.mTitleContainer.getChildCount() - 1);
            }
        }
    }

    public int getTabSelected() {
        return this.mSelectedItemIndex;
    }

    /**
     * Does nothing without a listener. On a change, it reports the old index as unselected first,
     * swaps the visual state, stores the new index and then reports the new one. Reselect or not,
     * it always centres the tab.
     */
    void setTabSelected(View view) {
        if (this.mTabBarListener != null) {
            int pos = this.mTitleContainer.indexOfChild(view);
            if (pos != INVALID_POS) {
                TabItemContainer currentSelectedView = (TabItemContainer) this.mTitleContainer.getChildAt(this.mSelectedItemIndex);
                if (currentSelectedView == view) {
                    this.mTabBarListener.onTabReselected(this.mSelectedItemIndex);
                } else {
                    this.mTabBarListener.onTabUnselected(this.mSelectedItemIndex);
                    unselectTabItem(currentSelectedView);
                    selectTabItem((TabItemContainer) view);
                    this.mSelectedItemIndex = pos;
                    this.mTabBarListener.onTabSelected(pos);
                }
                animateToTab(pos);
            }
        }
    }

    /**
     * Sets the cell's selected state and notifies the custom listener of the wrapped view, which
     * is the cell's first child.
     */
    void selectTabItem(TabItemContainer tabItem) {
        tabItem.setSelected(true);
        View innerView = tabItem.getChildAt(0);
        if (isCustomView(innerView)) {
            IOnItemViewSelectedListener itemViewListener = this.mCustomViews.get(innerView);
            if (itemViewListener != null) {
                itemViewListener.onItemViewSelectedStateChange(innerView, IOnItemViewSelectedListener.ITEM_VIEW_STATE_SELECTED);
            }
        }
    }

    void unselectTabItem(TabItemContainer tabItem) {
        tabItem.setSelected(false);
        View innerView = tabItem.getChildAt(0);
        if (isCustomView(innerView)) {
            IOnItemViewSelectedListener itemViewListener = this.mCustomViews.get(innerView);
            if (itemViewListener != null) {
                itemViewListener.onItemViewSelectedStateChange(innerView, IOnItemViewSelectedListener.ITEM_VIEW_STATE_UNSELECTED);
            }
        }
    }

    /**
     * The range is checked against the placeholder row. A change fires no TabBarListener callbacks
     * (only a reselect does), and it selects the new cell before unselecting the old one.
     */
    public void setTabSelected(int position) {
        int pos = position;
        int tabItemCount = this.mTabContainer.getChildCount();
        if (tabItemCount > pos && pos > INVALID_POS) {
            if (pos == this.mSelectedItemIndex) {
                if (this.mTabBarListener != null) {
                    this.mTabBarListener.onTabReselected(pos);
                }
            } else {
                View view = this.mTitleContainer.getChildAt(pos);
                // Scrolls by the index difference times this tab's width: going from 1 to 3 with
                // 200-wide tabs scrolls 400.
                int dx = (position - this.mSelectedItemIndex) * view.getWidth();

                smoothScrollBy(dx, 0);
                selectTabItem((TabItemContainer) view);
                View currentView = this.mTitleContainer.getChildAt(this.mSelectedItemIndex);
                unselectTabItem((TabItemContainer) currentView);
                this.mSelectedItemIndex = pos;
            }
        }
    }

    /**
     * position plus a fraction of a tab: with 200-wide tabs, position 1 and offset 0.25, the bar
     * spans 250 to 450, rounded to the nearest pixel. The width is taken from the last tab.
     */
    public void scrollBottomBar(int position, float offset) {
        if (mBottomSelectedBar != null && mSelectedItemIndex > INVALID_POS) {
            int tabItemCount = this.mTitleContainer.getChildCount();
            int itemWidth = this.mTitleContainer.getChildAt(tabItemCount - 1).getWidth();
            int left = position * itemWidth;
            float offsetPix = ((float)itemWidth) * offset;
            left += (int) (0.5f + offsetPix);
            mBottomSelectedBar.layout(left, mBottomSelectedBar.getTop(),
                    left +itemWidth, mBottomSelectedBar.getBottom());
        }
    }

    public void setTabBarListener(TabBarListener listener) {
        this.mTabBarListener = listener;
    }

    boolean isCustomView(View v) {
        return this.mCustomViews != null && this.mCustomViews.containsKey(v);
    }

    /**
     * Only scrolls when the title row is wider than the viewport. It centres the tab: left 600,
     * width 200 and viewport 1000 give 600 - 400 = 200; the scroll view clamps values past either
     * end.
     */
    void animateToTab(int pos) {
        int tabItemCount = this.mTitleContainer.getChildCount();
        if (tabItemCount > pos && this.mTitleContainer.getWidth() > getWidth()) {
            View tabView = this.mTitleContainer.getChildAt(pos);
            int scrollPos = tabView.getLeft() - ((getWidth() - tabView.getWidth()) / 2);
            smoothScrollTo(scrollPos, 0);
        }
    }
}
