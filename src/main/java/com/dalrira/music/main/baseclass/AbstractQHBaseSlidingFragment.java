/*
 * Fragment counterpart of swipe-to-dismiss. onCreateView places the subclass's content next to a
 * transparent page in a two-page pager, and when a swipe settles on the transparent page the
 * fragment calls finish. While the fragment rests on its content page, setOtherFragmentVisibility
 * hides the view underneath and makes the content background transparent. That hidden view is the
 * activity's music fragment, or the fragment manager's local fragment view for
 * SongsActivityLoader. When a drag starts the view is shown again so it can be seen behind the
 * sliding content, and onDestroyView shows it for good. Data loading is deferred: the end of the
 * enter animation calls onLoadData once per created view, and mDataloaded tracks whether that has
 * happened.
 */
package com.dalrira.music.main.baseclass;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrira.music.R;
import com.dalrira.music.main.adapter.BaseSlidePagerAdapter;
import com.dalrira.music.main.utils.QHFragmentManager;
import com.dalrira.music.main.view.MyScrollableViewPager;
import com.dalrira.music.mymusic.activity.SongsActivityLoader;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractQHBaseSlidingFragment extends QHBaseFragment {
    private static final String TAG = LogHelper.__FILE__();

    private View mContentView;
    /**
     * Assigned in onCreate, which runs before onCreateView, so it is set by the time the header
     * sizing reads it.
     */
    private Context mContext;

    private int mContentLayoutID = -1;

    private MyScrollableViewPager mPager;
    private BaseSlidePagerAdapter mSlideAdapter;
    private RelativeLayout mTransView;
    /**
     * Reset to false for every new view and in onDestroyView. It becomes true just before
     * onLoadData runs, or whenever a subclass calls setDataLoaded.
     */
    private boolean mDataloaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    protected void refreshViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The start time is used only for the timing log before returning.
        long start = System.currentTimeMillis();
        // inflate the layout for this fragment
        View mRoot = inflater.inflate(R.layout.mmmusic_fragment_slidelayout, null);

        mContentLayoutID = getContentRootLayout();

        List<View> mViews = new ArrayList<View>(2);
        mContentView = inflater.inflate(mContentLayoutID, null);
        // Unlike the activity version, every fragment gets the shadow elevation.
        mContentView.setElevation(mContext.getResources().getDimensionPixelOffset(R.dimen.slide_fragment_shadow_offset));

        // The subclass receives the content view before the header sizing below looks up
        // tab_bar_head in it.
        setContentRootView(mContentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout tab_bar_head = (LinearLayout) mContentView.findViewById(R.id.tab_bar_head);
            if (null != tab_bar_head) {
                // On API 19 and above the header grows by the status bar height and is padded down
                // by the same amount, so the title row sits below the status bar. For example, a
                // 24px status bar and a 48px title height give a 72px header with 24px of top
                // padding.
                int height = ScreenUtils.getStatusBarHeight(mContext) +
                        getResources().getDimensionPixelOffset(R.dimen.activity_top_title_height);
                ViewGroup.LayoutParams layoutParams = tab_bar_head.getLayoutParams();
                layoutParams.height = height;
                tab_bar_head.setLayoutParams(layoutParams);
                tab_bar_head.setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0);
            }
        }

        FragmentActivity mActivity = getActivity();
        if (mActivity instanceof QHBaseFragmentActivity) {
            View bottomView = ((QHBaseFragmentActivity) mActivity).getBottomView();
            if (null != bottomView && bottomView.getVisibility() != View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);// 维护bottomToolBar的状态
            }
        }
        // This must come after mContentView is inflated, because it changes that view's
        // background. At rest the content is transparent and the view underneath is hidden.
        setOtherFragmentVisibility(false);
        mTransView = new RelativeLayout(getActivity());
        mTransView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mTransView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // In right-to-left locales the content page comes first and the transparent page second;
        // otherwise the reverse.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mViews.add(mContentView);
            mViews.add(mTransView);
        } else {
            mViews.add(mTransView);
            mViews.add(mContentView);
        }
        mSlideAdapter = new BaseSlidePagerAdapter(getActivity(), mViews);

        mPager = (MyScrollableViewPager) mRoot.findViewById(R.id.content_viewpager);
        mPager.setAdapter(mSlideAdapter);
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mPager.setCurrentItem(0);
        } else {
            mPager.setCurrentItem(1);
        }
        // Unlike the activity version, every fragment can be swiped away.
        mPager.setCanScroll(true);
        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Records whether the view underneath has been shown for the current scroll. Each
            // scroll state change sets it to false, and the next onPageScrolled shows that view
            // once and sets it back to true. For example, a drag start triggers DRAGGING, which
            // clears the flag, and the first scroll callback then reveals the view underneath.
            boolean isVisibility = true;

            @Override
            public void onPageSelected(int position) {
                // Selecting the transparent page (index 1 in right-to-left, 0 otherwise) hides
                // that page and locks the pager while the fragment finishes.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    if (position == 1) {
                        if (mTransView != null) {
                            mTransView.setVisibility(View.INVISIBLE);
                            mTransView.setEnabled(false);
                        }
                        if (mPager != null) {
                            mPager.setCanScroll(false);
                            mPager.setEnabled(false);
                        }
                    }
                } else {
                    if (position == 0) {
                        if (mTransView != null) {
                            mTransView.setVisibility(View.INVISIBLE);
                            mTransView.setEnabled(false);
                        }
                        if (mPager != null) {
                            mPager.setCanScroll(false);
                            mPager.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!isVisibility) {
                    setOtherFragmentVisibility(true);
                    isVisibility = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isVisibility = false;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // If the pager is null, index 0 is used.
                    int index = 0;
                    if (mPager != null) {
                        index = mPager.getCurrentItem();
                    }
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        if (index == 1) {
                            if (mPager != null) {
                                // The parent is allowed to intercept touches again, and swiping
                                // stops, before the fragment finishes.
                                mPager.getParent().requestDisallowInterceptTouchEvent(false);
                                mPager.setCanScroll(false);
                            }
                            QkLog.d(TAG, "fragment finish");
                            finish();
                        } else {
                            // A swipe that settles back on the content page hides the view
                            // underneath again and restores the transparent content background.
                            setOtherFragmentVisibility(false);
                        }
                    } else {
                        if (index == 0) {
                            if (mPager != null) {
                                mPager.getParent().requestDisallowInterceptTouchEvent(false);
                                mPager.setCanScroll(false);
                            }
                            QkLog.d(TAG, "fragment finish");
                            finish();
                        } else {
                            setOtherFragmentVisibility(false);
                        }
                    }
                }
            }
        });
        QkLog.d(TAG, "oncreateview used time:" + (System.currentTimeMillis() - start));
        // Each new view starts with its data marked as not loaded, so the enter animation's end
        // can trigger onLoadData.
        mDataloaded = false;
        return mRoot;
    }

    private int getBackgroundColor(float fraction) {
        int alpha = (int) (50 * fraction);
        return Color.argb(alpha, 0, 0, 0);
    }

    private void setOtherFragmentVisibility(boolean visibility) {
        // In the first branch the host activity must be a QHBaseFragmentActivity, because the cast
        // is unchecked. Nothing happens when the fragment is detached.
        if (!(this instanceof SongsActivityLoader)) {
            if (getActivity() != null) {
                // Showing the music fragment gives the content its opaque window background.
                // Hiding the music fragment makes the content transparent.
                if (visibility) {
                    ((QHBaseFragmentActivity) getActivity()).setMusicFragmentVisibility(true);
                    mContentView.setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.mmmusic_window_bg));
                } else {
                    ((QHBaseFragmentActivity) getActivity()).setMusicFragmentVisibility(false);
                    mContentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
        } else {
            // SongsActivityLoader toggles the fragment manager's local fragment view instead. When
            // that view is null, nothing changes, not even the background.
            QHFragmentManager manager =
                    QHFragmentManager.getInstance((QHBaseActivity) getActivity());
            View view = manager.getLocalFragmentView();
            if (view != null) {
                if (visibility) {
                    view.setVisibility(View.VISIBLE);
                    mContentView.setBackgroundDrawable(
                            getResources().getDrawable(R.drawable.mmmusic_window_bg));
                } else {
                    view.setVisibility(View.GONE);
                    mContentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
        }
    }

    public MyScrollableViewPager getRootPager() {
        return mPager;
    }

    public abstract void setContentRootView(View contentView);

    public abstract int getContentRootLayout();

    /**
     * Setting this to true before the enter animation ends stops the animation listener from
     * calling onLoadData.
     */
    public void setDataLoaded(boolean val) {
        mDataloaded = val;
    }

    public boolean isDataLoaded() {
        return mDataloaded;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only entering transitions get an animation. Exits return null.
        Animation animation = null;
        if (enter) {
            // A nextAnim of 0 or less means no animation resource was requested, so the slide-in
            // from the right is used.
            if (nextAnim <= 0) {
                animation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.mmmusic_slide_in_from_right);
            } else {
                animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
        }
        if (animation != null) {
            // A repeat count of 0 makes the animation play once, so the end callback fires once
            // per entry.
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    QkLog.d(TAG, "onAnimationEnd :" + anim);
                    // onLoadData runs at most once per view, after the enter animation. If no
                    // enter animation runs, it is not triggered here.
                    if (!isDataLoaded()) {
                        mDataloaded = true;
                        onLoadData();
                    }
                }
            });
        }
        return animation;
    }

    /**
     * Empty by default. Subclasses override it to load their data after the fragment has slid in.
     */
    public void onLoadData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag lets a later view load again. The view underneath is shown again
        // because this fragment no longer covers it.
        mDataloaded = false;
        setOtherFragmentVisibility(true);
    }

    /**
     * Same as the two-argument form without animation.
     */
    public void showBottomController(boolean show) {
        showBottomController(show, false);
    }

    public void showBottomController(boolean show, boolean animation) {
        FragmentActivity mActivity = getActivity();
        if (mActivity instanceof QHBaseFragmentActivity) {
            View bottomView = ((QHBaseFragmentActivity) mActivity).getBottomView();
            // The bar changes, and the animation plays, only when its visibility actually changes,
            // so an already visible bar does not replay the slide-in.
            if (show) {
                if (null != bottomView && bottomView.getVisibility() != View.VISIBLE) {
                    bottomView.setVisibility(View.VISIBLE);
                    if (animation) {
                        bottomView.startAnimation(
                                AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom));
                    }
                }
            } else {
                // Hiding uses GONE, so the bar gives up its layout space.
                if (null != bottomView && bottomView.getVisibility() == View.VISIBLE) {
                    bottomView.setVisibility(View.GONE);
                    if (animation) {
                        bottomView.startAnimation(
                                AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom));
                    }
                }
            }
        }
    }
}
