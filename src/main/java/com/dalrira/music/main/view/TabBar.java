/*
 * A horizontally scrolling tab bar built from two parallel rows inside an inflated content layout:
 * a tab row holding one placeholder cell per tab and a title row holding the clickable item views,
 * plus an optional bottom indicator image. Each add or remove call touches both rows at the same
 * index, so the two rows stay aligned. Clicks go from the shared click listener into the
 * view-based select method, which notifies the TabBarListener, flips selected state and
 * custom-view callbacks, and scrolls the tab toward the centre. Measuring caps item widths from
 * the available width, and the inner root frame widens the title row and places the indicator
 * under the tab at the shared selected index.
 */
package com.dalrira.music.main.view;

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

public class TabBar extends HorizontalScrollView{
	Context mContext;
    /**
     * Compared against indexes; -1 is also what indexOfChild returns for a view that is not a
     * child.
     */
    private static int INVALID_POS = -1;

    /**
     * Callback for custom item views; receives the user's view and one of the two state constants
     * when its tab gains or loses selection.
     */
    public interface IOnItemViewSelectedListener {
        int ITEM_VIEW_STATE_SELECTED = 1;
        int ITEM_VIEW_STATE_UNSELECTED = 2;

        void onItemViewSelectedStateChange(View v, int state);
    }

    /**
     * Positions passed here are indexes into the title row.
     */
    public interface TabBarListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    /**
     * Applied as the minimum width of every new item container in both rows.
     */
    private int mMinTabItemWidth;
    /**
     * Starts as 320dp in pixels and is recomputed on each measure; a value of zero or less turns
     * off the cap in TabItemContainer.
     */
    private int mMaxTabItemWidth;

    /* contains all elements to show */
    private FrameLayout mRootContainer;

    /* contains all interal elements of the bar */
    private FrameLayout     mContentContainer;
    /* each tabItem container add into it according to the order first added */
    private LinearLayout    mTabContainer;
    /* contains real tab items */
    private LinearLayout    mTitleContainer;
    /**
     * One shared instance is set on every title-row container, so onClick receives the container
     * rather than the user's view.
     */
    private View.OnClickListener mTabItemClickListener;

    /* bottom focused bar */
    private ImageView mBottomSelectedBar;
    /**
     * Index into the title row. It starts at 0, but no container is marked selected until a select
     * call runs.
     */
    private int  mSelectedItemIndex = 0;
    private TabBarListener mTabBarListener;
    /* custom tab item views */
    private Map<View, IOnItemViewSelectedListener> mCustomViews;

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
        DisplayMetrics displayMetric = getContext().getResources().getDisplayMetrics();

        // The root is the inner frame subclass so its measure and layout hooks can stretch the
        // title row and position the indicator.
        mRootContainer = new FrameLayoutInner(getContext());
        mContentContainer = (FrameLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.mmmusic_tab_bar_content, null);
        mTabContainer = (LinearLayout) mContentContainer.findViewById(R.id.tab_container);
        mTitleContainer = (LinearLayout) mContentContainer.findViewById(R.id.tab_title_container);

        mRootContainer.addView(mContentContainer);
        // The scroll view gets the root frame as its single child.
        addView(mRootContainer);

        mTabItemClickListener = new TabItemOnClickListener();

        // 320dp rounded to the nearest pixel; at density 2.0 this is 640 px.
        mMaxTabItemWidth = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 320, displayMetric) + 0.5f);

        setHorizontalScrollBarEnabled(false);
        // Lets the content stretch to the viewport when the tabs are narrower than the screen.
        setFillViewport(true);
        // The bar's own height is fixed at 22dp and its width fills the parent.
        int height = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 22, displayMetric) + 0.5f);
        int width = ViewGroup.LayoutParams.FILL_PARENT;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

    }

    /**
     * Dividers go only between cells of the tab row, not the title row.
     */
    public void setDividerResource(int resId) {
        mTabContainer.setDividerDrawable(getResources().getDrawable(resId));
        mTabContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int childCount = mTabContainer.getChildCount();
        // The cap applies only with two or more tabs and a bounded width. An unbounded width or a
        // single tab clears it to -1.
        if(childCount > 1 && (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY)) {
            int max = -1;
            if(childCount > 2) {
                // With 1000 px available, three or more tabs get 400 px each at most and two tabs
                // get 500. The min with the old value means the cap never grows between passes.
                max = (int)(widthSize * 0.4);
            } else {
                max = widthSize / 2;
            }
            mMaxTabItemWidth = Math.min(max, mMaxTabItemWidth);
        } else {
            mMaxTabItemWidth = -1;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The indicator is created on first use; later calls only change its image.
     */
    public void setBottomBar(int resId) {
        if(mBottomSelectedBar == null) {
            mBottomSelectedBar = createBottomBar();
        }
        if(mBottomSelectedBar != null) {
            mBottomSelectedBar.setImageResource(resId);
        }
    }

    public void setBottomBar(Drawable drawable) {
        if(mBottomSelectedBar == null) {
            mBottomSelectedBar = createBottomBar();
        }
        if(mBottomSelectedBar != null) {
            // Sets the drawable as the background, not the image, so it sits behind any image set
            // by resource id.
            mBottomSelectedBar.setBackground(drawable);
        }
    }

    /**
     * Requires mContext to be an Activity, because the cast reads the screen width. The indicator
     * is 60dp by 2dp, with side padding of one twelfth of the screen (90 px on a 1080 px screen).
     * It is inserted at index 1 of the content container, which needs at least one existing child
     * there.
     */
    protected ImageView createBottomBar() {
        ImageView v = new ImageView(getContext());
        v.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayMetrics dm = new DisplayMetrics();  
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screen_w = dm.widthPixels;  
        int paddingWidth = screen_w/12;
        v.setPadding(paddingWidth, 0 ,paddingWidth, 0);
        int focusHeight = dip2px(mContext, 2);
        int focusWidth = dip2px(mContext, 60);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(focusWidth, focusHeight);
        int bottomMargin = dip2px(mContext, 2);
        lp.bottomMargin = bottomMargin;
        lp.gravity = Gravity.BOTTOM;
        mContentContainer.addView(v, 1, lp);
        return v;
    }

    /**
     * Adds the view as a tab and registers it so selection changes reach the listener. A null view
     * is ignored, and the bar is returned for chaining.
     */
    public TabBar addCustomTabItemView(View v, IOnItemViewSelectedListener listener) {
        if(v != null) {
            addTabItemView(v);
            if(mCustomViews == null) {
                mCustomViews = new HashMap<View, TabBar.IOnItemViewSelectedListener>();
            }
            mCustomViews.put(v, listener);
        }
        return this;
    }

    /**
     * Registers the view with a null listener: it counts as custom but gets no state callbacks.
     */
    public TabBar addCustomTabItemView(View v) {
        if(v != null) {
            addTabItemView(v);
            if(mCustomViews == null) {
                mCustomViews = new HashMap<View, TabBar.IOnItemViewSelectedListener>();
            }
            mCustomViews.put(v, null);
        }
        return this;
    }

    /**
     * Adds one cell to each row. A width of 0 with weight 1 gives every cell an equal share of its
     * row's width.
     */
    protected TabBar addTabItemView(View v) {
        if(mTabContainer != null) {
            /* add a placeholder into tab container */
            TextView placeholder = new TextView(getContext());
            placeholder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // The tab-row cell holds only an empty TextView and is not clickable.
            TabItemContainer container = new TabItemContainer(getContext());
            container.setSelected(false);
            container.setGravity(Gravity.CENTER);
            container.addView(placeholder);
            container.setMinimumWidth(mMinTabItemWidth);
            mTabContainer.addView(container, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        if(mTitleContainer != null) {
            // The title-row cell wraps the caller's view as child 0, which the select and unselect
            // methods read back.
            TabItemContainer container = new TabItemContainer(getContext());
            container.setOnClickListener(mTabItemClickListener);
            container.setSelected(false);
            container.setGravity(Gravity.CENTER);
            container.addView(v);
            container.setMinimumWidth(mMinTabItemWidth);
            mTitleContainer.addView(container, new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        return this;
    }

    /**
     * Returns the wrapping container, not the view that was added, and null for an index outside
     * the row.
     */
    public View getTabItemView(int pos) {
        return mTitleContainer != null ? mTitleContainer.getChildAt(pos) : null;
    }

    public int getTabItemCount() {
        return mTabContainer != null ? mTabContainer.getChildCount() : 0;
    }

    /**
     * Removes the cell at pos from both rows, then shifts the selected index. Only the index
     * changes: no container's selected state is set and no listener is called.
     */
    public void removeTabItemView(int pos) {
        if(mTabContainer != null) {
            View v = mTabContainer.getChildAt(pos);
            if(mCustomViews != null) {
                mCustomViews.remove(v);
            }
            mTabContainer.removeViewAt(pos);
        }
        if(mTitleContainer != null) {
            mTitleContainer.removeViewAt(pos);
            // With tab 3 selected, removing tab 1 moves the selection to 2, so it stays on the
            // same tab.
            if(mSelectedItemIndex > pos) {
                mSelectedItemIndex--;
            } else if(mSelectedItemIndex == pos) {
                // When the selected tab itself is removed, its successor takes the slot. Removing
                // the selected last tab of four gives min(3, 2) = 2, and removing the only tab
                // gives 0.
                mSelectedItemIndex = Math.max(0, Math.min(pos, mTitleContainer.getChildCount() - 1));
            }
        }
    }

    public int getTabSelected() {
        return mSelectedItemIndex;
    }

    /**
     * The click path. Nothing happens at all unless a TabBarListener is set. A view that is not in
     * the title row returns INVALID_POS and is ignored.
     */
    void setTabSelected(View v) {
        if(mTabBarListener != null) {
            int pos = mTitleContainer.indexOfChild(v);
            if(pos != INVALID_POS) {
                TabItemContainer currentSelectedView =
                        (TabItemContainer) mTitleContainer.getChildAt(mSelectedItemIndex);

                if(currentSelectedView == v) {
                    mTabBarListener.onTabReselected(mSelectedItemIndex);
                } else {
                    // onTabUnselected fires with the old index before any state changes;
                    // onTabSelected fires only after the index is updated.
                    mTabBarListener.onTabUnselected(mSelectedItemIndex);
                    unselectTabItem(currentSelectedView);
                    selectTabItem((TabItemContainer) v);
                    mSelectedItemIndex = pos;
                    mTabBarListener.onTabSelected(pos);
                }
                // Scrolling runs on reselect as well as on a change.
                animateToTab(pos);
            }
        }
    }

    /**
     * ViewGroup.setSelected passes the state down to the wrapped view, and then a registered
     * custom listener is told as well.
     */
    void selectTabItem(TabItemContainer tabItem) {
        tabItem.setSelected(true);
        View tabItemChild = tabItem.getChildAt(0);
        if(isCustomView(tabItemChild)) {
            IOnItemViewSelectedListener l = mCustomViews.get(tabItemChild);
            if(l != null) {
                l.onItemViewSelectedStateChange(tabItemChild,
                        IOnItemViewSelectedListener.ITEM_VIEW_STATE_SELECTED);
            }
        }
    }

    void unselectTabItem(TabItemContainer tabItem) {
        tabItem.setSelected(false);
        View tabItemChild = tabItem.getChildAt(0);
        if(isCustomView(tabItemChild)) {
            IOnItemViewSelectedListener l = mCustomViews.get(tabItemChild);
            if(l != null) {
                l.onItemViewSelectedStateChange(tabItemChild,
                        IOnItemViewSelectedListener.ITEM_VIEW_STATE_UNSELECTED);
            }
        }
    }

    /**
     * MOVE SELECTED ITEM TO pos. if no changes, need not exec a animation.
     * @param pos
     */
    public void setTabSelected(int pos) {
    	int position = pos;
        final int tabCount = mTabContainer.getChildCount();
        if(tabCount > pos && pos > INVALID_POS) {
            if(pos == mSelectedItemIndex) {
                if(mTabBarListener != null) {
                    mTabBarListener.onTabReselected(pos);
                }
            } else {
                View v = mTitleContainer.getChildAt(pos);
                // Scrolls by tab distance times the target's width; moving from tab 1 to tab 3
                // with 200 px tabs scrolls 400 px.
                int dx = (position - mSelectedItemIndex) * v.getWidth();
                smoothScrollBy(dx, 0);

                // The new tab is marked selected before the old one is cleared, so the two steps
                // run in the reverse order of the click path.
                selectTabItem((TabItemContainer) v);
                View currentView = mTitleContainer.getChildAt(mSelectedItemIndex);
                unselectTabItem((TabItemContainer) currentView);
                mSelectedItemIndex = pos;
            }
        }
    }

    /**
     * Call this method when scroll on which view paired with this tabbar;
     * @param pos
     * @param percent
     */
    public void scrollBottomBar(int pos, float percent) {
        // Follows a paired scroll: left = itemWidth * pos + round(itemWidth * percent). With 200
        // px items, pos 1 and percent 0.25, the bar spans 250 to 450. It uses the last item's
        // width, so it assumes equal widths, and the next layout pass moves it back to the
        // selected index.
        if(mBottomSelectedBar != null && mSelectedItemIndex > INVALID_POS) {
            int containCount = mTitleContainer.getChildCount();
            int itemWidth = mTitleContainer.getChildAt(containCount - 1).getWidth();
            int l = itemWidth * pos;
            l += (int)(itemWidth * percent + 0.5f);

            mBottomSelectedBar.layout(l, mBottomSelectedBar.getTop(),
                    l + itemWidth, mBottomSelectedBar.getBottom());
        }
    }

    public void setTabBarListener(TabBarListener listener) {
        mTabBarListener = listener;
    }

    boolean isCustomView(View v) {
        return (mCustomViews != null && mCustomViews.containsKey(v));
    }

    class TabItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setTabSelected(v);
        }
    }

    /**
     * Measured once normally; if wider than a positive cap, it is measured again at exactly the
     * cap.
     */
    class TabItemContainer extends LinearLayout {
        public TabItemContainer(Context context) {
            super(context);
            initItemContainer();
        }

        void initItemContainer() {

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int w = getMeasuredWidth();
            if(mMaxTabItemWidth > 0 && w > mMaxTabItemWidth) {
                int widthMeasureSpecNew = MeasureSpec.makeMeasureSpec(
                        mMaxTabItemWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpecNew, heightMeasureSpec);
            }
        }
    }

    /**
     * Root frame of the bar; fixes the title row's width and the indicator's size after the normal
     * measure.
     */
    public class FrameLayoutInner extends FrameLayout {
        public FrameLayoutInner(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int tabContainerWidth = mTitleContainer.getMeasuredWidth();
            int currentWidth = getMeasuredWidth();
            // When the frame is wider than the title row, the row is measured again at the frame's
            // width so the weighted cells spread across it.
            if(currentWidth > tabContainerWidth) {
                mTitleContainer.measure(
                        MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }

            int count = mTitleContainer.getChildCount();
            if(count > 0) {
                int w = mTitleContainer.getChildAt(0).getMeasuredWidth();
                if(mBottomSelectedBar != null) {
                    // The indicator takes the first tab's measured width and keeps its own
                    // measured height.
                    mBottomSelectedBar.measure(
                            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(
                                    mBottomSelectedBar.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            }
        }

        @Override
        protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
            // After the normal layout, the indicator is moved under the selected tab and keeps its
            // vertical position. With 180 px tabs and index 2, it spans 360 to 540.
            super.onLayout(changed, left, top, right, bottom);
            if(mBottomSelectedBar != null) {
                int count = mTitleContainer.getChildCount();
                if(count > 0) {
                    int w = mTitleContainer.getChildAt(count - 1).getMeasuredWidth();
                    if(mSelectedItemIndex > INVALID_POS) {
                        int l = w * mSelectedItemIndex;
                        int r = l + w;
                        mBottomSelectedBar.layout(
                                l, mBottomSelectedBar.getTop(), r, mBottomSelectedBar.getBottom());
                    }
                }
            }
        }
    }

    /**
     * Runs only when the title row is wider than the visible area. It centres the tab: left 600,
     * width 200 and viewport 720 give 600 - 260 = 340, and the smooth scroll keeps the target
     * within the scroll range.
     */
    void animateToTab(int pos) {
        final int tabCount = mTitleContainer.getChildCount();
        final int tabContainerWidth = mTitleContainer.getWidth();
        final int canShowWidth = getWidth();
        if(tabCount > pos && tabContainerWidth > canShowWidth) {
            View tabView = mTitleContainer.getChildAt(pos);
            int scrollPos = tabView.getLeft() -
                    (getWidth() - tabView.getWidth()) / 2;
            smoothScrollTo(scrollPos, 0);
        }
    }

    /**
     * Rounds to the nearest pixel; 2dp at density 2.75 gives 5.5 + 0.5, which truncates to 6.
     */
    public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
