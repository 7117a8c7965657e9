/*
 * Hosts a single LocalScanFragment in a non-swipeable pager under a title bar. onCreate styles the
 * navigation bar, then initView wires the title bar, back button and pager, and initPagerViews
 * fills the pager through MainViewPagerAdapter. The title-bar button and the hardware Back key
 * both end in doFinishAnimation, and the key path first lets a running scan react through
 * onBackKey. doFinish closes the activity with no transition animation.
 */
package com.dalrira.music.mymusic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.main.baseclass.AbstractBaseSlidingActivity;
import com.dalrira.music.main.view.MyViewPager;
import com.dalrira.music.mymusic.fragment.LocalScanFragment;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.LogHelper;

import java.util.ArrayList;

public class LocalScanActivity extends AbstractBaseSlidingActivity implements View.OnClickListener{
    private static final String TAG = LogHelper.__FILE__();
    
    private static final int CONSTANT_FIRST_ITEM = 0;

    private MyViewPager mViewPager;// pager hosting the fragments
    private ArrayList<Fragment> mFragmentList;// fragment list in viewpager
    
    private LocalScanActivity mActivity;
    private View mContentView;
    
    private LocalScanFragment mScanFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        mActivity = this;

        LocalSettings.setNavigationBarColor(this,-328966);
        LocalSettings.setNavigationBarIconDark(this,true);

        initView();
        initPagerViews();
    }
    
    /**
     * Lets the hosted fragment turn swiping on or off; it reads mViewPager, so it only works after
     * initView.
     */
    public void setCanScroll(boolean canScroll){
    	mViewPager.setCanScroll(canScroll);
    }
    
    /**
     * Reads mContentView, which setContentRootView must already have stored, or every findViewById
     * call here throws NullPointerException.
     */
    private void initView(){//初始化View
    	//Title
        if(mActivity.hasTopStatus()){
            // The title bar grows by the status height and pads its content down by the same
            // amount, e.g. a 48px title and 24px status bar give a 72px bar with 24px top padding.
            int statusHeight = mActivity.getTopStatusHeight();
            LinearLayout topbar_layout = (LinearLayout)mContentView.findViewById(R.id.tab_bar_head_normal);
            ViewGroup.LayoutParams params = topbar_layout.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.activity_top_title_height) + statusHeight;
            topbar_layout.setLayoutParams(params);
            topbar_layout.setPadding(0,statusHeight,0,0);
        }
        (mContentView.findViewById(R.id.tab_bar_head_back)).setOnClickListener(this);
        
        mViewPager = (MyViewPager)mContentView.findViewById(R.id.mViewPager);//初始化viewpager
        // Swiping stays off until setCanScroll(true) is called.
        mViewPager.setCanScroll(false);
        ((TextView)mContentView.findViewById(R.id.top_titlebar_text)).setText(getString(R.string.local_scan));
    }
    
    private void initPagerViews(){
        mFragmentList = new ArrayList<Fragment>();
        // Kept in a field as well as the list so onKeyDown can query its scan status.
        mScanFragment = new LocalScanFragment();
        mFragmentList.add(mScanFragment);
        
        mViewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(), mFragmentList));//viewpager设置适配器,利用fragemnt填充内容
        mViewPager.setCurrentItem(CONSTANT_FIRST_ITEM);//viewpager设置初始显示项
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_bar_head_back:
			doFinishAnimation();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only an attached fragment is asked for its status; the activity then finishes
			// whether or not a scan was running, and the key is consumed.
			if(mScanFragment!=null&&mScanFragment.isAdded()){
				// 17: scan in progress
				if (mScanFragment.getCurrentStatus() == LocalScanFragment.SCAN_STATUS) {
					mScanFragment.onBackKey();
				}
			}
			doFinishAnimation();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	public int getContentRootLayout() {
		return R.layout.mmmusic_local_scan_main;
	}
	
	@Override
	public void doFinish() {
		finish();
		// Zero for both animations suppresses the exit transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void setContentRootView(View v) {
		mContentView = v;
	}
	
	/**
	 * Pages come straight from the given list, so page count and order follow it; here there is
	 * one page.
	 */
	public class MainViewPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragmentlists = null;

		public MainViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentlists) {
			super(fm);
			this.fragmentlists = fragmentlists;
		}

		/**
		 * The empty body skips the superclass removal, so a fragment is never detached here when
		 * it leaves the page range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentlists.get(position);
		}
		@Override
		public int getCount() {
			return fragmentlists.size();
		}
	}
}
