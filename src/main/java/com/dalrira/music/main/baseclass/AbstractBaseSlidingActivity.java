/*
 * Turns an activity into a swipe-to-dismiss screen. The subclass's content layout becomes one page
 * of a two-page pager, and the other page is an empty transparent view. Once a swipe settles on
 * the transparent page, the subclass's doFinish runs. The page order follows the locale's layout
 * direction: in left-to-right locales the transparent page is index 0 and the content is index 1,
 * and in right-to-left locales the order is reversed. onCreate calls getContentRootLayout and then
 * setContentRootView, in that order, before building the pager. It also records the status bar
 * height and keeps the activity registered with ForceCloseAllActivities from creation to
 * destruction.
 */
package com.dalrira.music.main.baseclass;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalrira.music.R;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.main.adapter.BaseSlidePagerAdapter;
import com.dalrira.music.main.audio.activity.AudioActivity;
import com.dalrira.music.main.view.MyScrollableViewPager;
import com.dalrira.music.utils.ForceCloseAllActivities;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractBaseSlidingActivity extends BaseBaseFragmentActivity implements View.OnSystemUiVisibilityChangeListener {
    private static final String TAG = LogHelper.__FILE__();

    /**
     * Holds -1 until onCreate reads the subclass's layout resource through getContentRootLayout.
     */
    private int mContentLayoutID = -1;
    private View mContentView;

    protected MyScrollableViewPager mPager;
    private BaseSlidePagerAdapter mSlideAdapter;
    private RelativeLayout mTransView;
    /**
     * Set to true only when the translucent status flag is applied, which happens on API 19 and
     * above.
     */
    public boolean bHasTopStatus = false;
    /**
     * Stays 0 unless the status bar is translucent, which is what makes hasTopStatus return false
     * on older devices.
     */
    private int mTopStatusHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this early return is taken, no layout, pager or ForceCloseAllActivities
        // registration happens, so getRootPager returns null. onDestroy still calls remove for
        // this activity.
        if (MusicUtils.sService == null && this instanceof AudioActivity) {
            Log.d(TAG, " sService is disconnected this instanceof AudioActivity");
            return;
        } else {
            // A translucent status bar lets the content draw under it. Below API 19 the window
            // goes fullscreen instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                Log.i(TAG, "VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
                bHasTopStatus = true;
            } else {
                Log.i(TAG, "SDK < 19");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Dark status bar icons are requested for every activity except the playback activity.
            ScreenUtils.setDarkStatusIcon(this, !(this instanceof QHMediaPlaybackActivity));

            setContentView(R.layout.mmmusic_playback_slidelayout);
            mTopStatusHeight = 0;
            if (bHasTopStatus) {
                mTopStatusHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
            }

            mContentLayoutID = getContentRootLayout();

            List<View> mViews = new ArrayList<View>(2);
            // The layout is inflated without a parent, so its root's layout attributes are not
            // applied here. The adapter places the view in the pager.
            mContentView = getLayoutInflater().inflate(this.mContentLayoutID, null);
            if (!(this instanceof QHMediaPlaybackActivity))
                mContentView.setElevation(getResources().getDimensionPixelOffset(R.dimen.slide_fragment_shadow_offset));

            // The subclass receives the content view before it is added to the pager, so it can
            // bind child views first.
            setContentRootView(mContentView);

            mTransView = new RelativeLayout(this);
            mTransView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mTransView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            // The content page gets an opaque window background, while the other page stays
            // see-through.
            mContentView.setBackgroundResource(R.drawable.mmmusic_window_bg);
            // In right-to-left locales the content page comes first, so the transparent page is on
            // the opposite side from the left-to-right layout.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                mViews.add(mContentView);
                mViews.add(mTransView);
            } else {
                mViews.add(mTransView);
                mViews.add(mContentView);
            }
            mSlideAdapter = new BaseSlidePagerAdapter(this, mViews);

            mPager = (MyScrollableViewPager) findViewById(R.id.content_viewpager);

            mPager.setAdapter(mSlideAdapter);
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                // The pager opens on the content page: index 0 in right-to-left locales, 1
                // otherwise.
                mPager.setCurrentItem(0);
            } else {
                mPager.setCurrentItem(1);
            }
            if (this instanceof AudioActivity) {
                // An AudioActivity cannot be swiped away, although it still gets the two-page
                // layout.
                mPager.setCanScroll(false);
            } else {
                mPager.setCanScroll(true);
            }
            mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Once the transparent page is selected (index 1 here, index 0 otherwise),
                    // that page is hidden and the pager is locked, so the user cannot swipe back
                    // while the activity finishes.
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

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // doFinish runs only after the scroll comes to rest, and only if the pager
                    // settled on the transparent page. A settle back on the content page does
                    // nothing.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        int index = mPager.getCurrentItem();
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                            if (index == 1) {
                                doFinish();
                            }
                        } else {
                            if (index == 0) {
                                doFinish();
                            }
                        }
                    }
                }
            });
            // The activity is registered only on the normal path through onCreate.
            ForceCloseAllActivities.getInstance().add(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, LogHelper.__FUNC__());
        // The activity is removed before super.onDestroy runs.
        ForceCloseAllActivities.getInstance().remove(this);
        super.onDestroy();
    }

    public boolean hasTopStatus() {
        // The result comes from the measured height, not from bHasTopStatus. A translucent bar
        // whose reported height is 0 counts as no top status.
        return mTopStatusHeight > 0;
    }

    public int getTopStatusHeight() {
        return mTopStatusHeight;
    }

    private int getBackgroundColor(float fraction) {
        int alpha = (int) (156.0F * fraction);
        return Color.argb(alpha, 0, 0, 0);
    }

    public void doFinishAnimation() {
        finish();
        // The exit animation slides this activity out to the right. The 0 means no enter animation
        // for the activity that is revealed underneath.
        overridePendingTransition(0, R.anim.mmmusic_slide_out_to_right);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {

    }

    /**
     * Supplies the layout resource that onCreate inflates as the content page.
     */
    public abstract int getContentRootLayout();

    /**
     * Called once in onCreate with the freshly inflated content view, before it is placed in the
     * pager.
     */
    public abstract void setContentRootView(View contentView);

    /**
     * Called when a swipe settles on the transparent page. It is responsible for actually closing
     * the activity.
     */
    public abstract void doFinish();

    /**
     * Returns null if onCreate took the early return.
     */
    public MyScrollableViewPager getRootPager() {
        return mPager;
    }
}
