/*
 * Drives the local music screen as a sliding fragment: a title bar with four tab labels over a
 * ViewPager of four child list fragments, an empty-library layout, and a batch-selection mode.
 * onCreateView caches views and optionally wires page-view reporting, and onLoadData then builds
 * the tab list and the pager, which share one index order that is reversed for right-to-left
 * locales. Child fragments call doBatchMode and updateTitleBottomBar to swap the title bar, lock
 * paging and show up to three bottom actions. A scan broadcast notifies the pager adapter, whose
 * observer makes every added child reload its data.
 */
package com.dalrira.music.mymusic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.dalrira.music.R;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.datareport.ViewPagerExt;
import com.dalrira.music.main.baseclass.AbstractQHBaseSlidingFragment;
import com.dalrira.music.main.baseclass.QHBasePagerFragment;
import com.dalrira.music.main.view.MyViewPager;
import com.dalrira.music.mymusic.fragment.LocalAlbumFragmentLoader;
import com.dalrira.music.mymusic.fragment.LocalFilesFragmentLoader;
import com.dalrira.music.mymusic.fragment.LocalSingerFragmentLoader;
import com.dalrira.music.mymusic.fragment.LocalSongsFragmentLoader;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalMainActivity extends AbstractQHBaseSlidingFragment implements View.OnClickListener{
	
    private final static String TAG = LogHelper.__FILE__();

/*App组件需要的成员变量*/
    private View mContentView;
    /**
     * Host activity cached in onCreateView and used for resources, animations and the content
     * resolver, so the methods that read it must run after onCreateView.
     */
    private Activity mActivity;
    /**
     * Static handle to the most recently created instance, set in onCreateView and returned by
     * getInstance.
     */
    private static LocalMainActivity sInstance;
    
    // 设置一个标示，表示歌曲总数，用于在更新tittle时，判断是否需要切换全选、全不选的按钮文案
    private int mSongCount = -1;
    
    /**
     * True only while batch selection is active; changed through doBatchMode and reset in
     * onLoadData, and it gates the cancel and select-all clicks and the back key.
     */
    private boolean batchMode;

	// bottom controller
    private ViewGroup mBottomBarLayout;
    /**
     * Shown instead of mSongLayout when switchLayout receives a count of zero or less.
     */
    private View mEmptyLayout;
    private View mSongLayout;
    private ViewGroup mTabBarHead;
    
    private MyViewPager mViewPager;
    /**
     * Created only when data reporting is enabled, and every later use checks the same flag first.
     */
    private ViewPagerExt mViewPagerExt;
    
    private TextView mTitleBarCountView;
 
    /**
     * Child pages in pager order; list index equals pager position, and the shared adapter serves
     * these same instances.
     */
    private ArrayList<LocalBaseFragment> mFragmentList;
    /**
     * Tab labels indexed like mFragmentList, so tabViewList.get(i) always labels page i.
     */
    private List<TextView> tabViewList;
    private TextView mCancelBatchView;
    /**
     * In batch mode its activated state means the next tap selects all, and cleared means the next
     * tap clears all.
     */
    private TextView mSelectAllView;
    private View mScanView;
    
    private int tabNormalColor;
    private int tabSelectedColor;
    private int tabDisableColor;
    private float tabNormalScale = 1f;
    /**
     * Scale of the selected tab label; unselected labels stay at tabNormalScale, and dragging
     * blends between the two.
     */
    private float tabSeletedScale = 1.143f;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// mContentView is read right after this call, so it must already have been set through
    	// setContentRootView by then.
    	View v = super.onCreateView(inflater, container, savedInstanceState);
    	
    	setInstance(this);
    	
        mActivity = getActivity();
	    
	    ((TextView)mContentView.findViewById(R.id.top_titlebar_text)).setText(R.string.local_music);    
	    mTabBarHead = (ViewGroup)mContentView.findViewById(R.id.tab_bar_head);        
	    mEmptyLayout = mContentView.findViewById(R.id.empty_layout);
	    mSongLayout = mContentView.findViewById(R.id.all_song_layout);
	    mBottomBarLayout = (ViewGroup) mContentView.findViewById(R.id.bottom_bar_action_layout);
	    mScanView = mContentView.findViewById(R.id.scan_button);	   
	    mScanView.setOnClickListener(this);
	    
	    if (DataReportConstants.DataReportEnabled){
		   // Both callbacks use the pager index to look up mFragmentList and report the child's
		   // class simple name as the page name, so they must not fire before initPagerViews has
		   // built that list.
		   mViewPagerExt = new ViewPagerExt(new ViewPagerExt.IVPFragmentEvent(){

				@Override
				public void onResume(int i) {
					String fragmentName = mFragmentList.get(i).getClass().getSimpleName();
					Log.d(TAG, " onResume fragmentName="+fragmentName);
					QHStatAgent.onPageStart(getActivity(), fragmentName);
				}

				@Override
				public void onPause(int i) {
					String fragmentName = mFragmentList.get(i).getClass().getSimpleName();
					Log.d(TAG, " onPause fragmentName="+fragmentName);
					QHStatAgent.onPageEnd(getActivity(), fragmentName);
				}
			   
		   });
	    }
	    
       
    	return v;
    }
    

    @Override
    public void onLoadData() {
        super.onLoadData();
        
        // initView must run before initPagerViews, because page scroll callbacks from the new
        // pager read tabViewList and the tab colors.
        initView();

        initPagerViews();
        
        // The pager and tabs are freshly built in their normal state, so batch mode is cleared to
        // match.
        batchMode = false;        
    }
    
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Registered on attach and unregistered on detach, so the receiver lives only while the
	    // fragment is attached.
	    registerScanReceiver();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		unregisterScanReceiver();
	}

	private void initView() {
		mContentView.findViewById(R.id.tab_bar_head_back).setOnClickListener(this);
		mContentView.findViewById(R.id.tab_bar_head_back).setSelected(true);

        tabNormalColor = mActivity.getResources().getColor(R.color.titlebar_icon_text_color);
        tabSelectedColor = mActivity.getResources().getColor(R.color.titlebar_icon_seltext_color);        
        tabDisableColor = mActivity.getResources().getColor(R.color.titlebar_icon_distext_color);
            tabViewList = new ArrayList<TextView>(4);
            // In right-to-left locales the labels are added in reverse, which keeps tab_title1
            // tied to the songs page in both directions, because mFragmentList is reversed the
            // same way.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())  == LayoutDirection.RTL) {
            	tabViewList.add((TextView)mContentView.findViewById(R.id.tab_title4));		
                tabViewList.add((TextView)mContentView.findViewById(R.id.tab_title3));		
                tabViewList.add((TextView)mContentView.findViewById(R.id.tab_title2));		
                tabViewList.add((TextView)mContentView.findViewById(R.id.tab_title1));
            }else {
                tabViewList.add((TextView)mContentView.findViewById(R.id.tab_title1));		
                tabViewList.add((TextView)mContentView.findViewById(R.id.tab_title2));		
                tabViewList.add((TextView)mContentView.findViewById(R.id.tab_title3));		
                tabViewList.add((TextView)mContentView.findViewById(R.id.tab_title4));
            }
	    
	 
	    for (View v : tabViewList) {
	    	v.setOnClickListener(this);
		}	
	}
	
	private void initPagerViews() {
		mViewPager = (MyViewPager)mContentView.findViewById(R.id.mViewPager);
	    mViewPager.setCanScroll(true);
	    mFragmentList = new ArrayList<LocalBaseFragment>(4);
	    LocalAlbumFragmentLoader localAlbumFragmentLoader = new LocalAlbumFragmentLoader();
	    localAlbumFragmentLoader.setmParentFragment(this);
	    LocalFilesFragmentLoader localFilesFragmentLoader = new LocalFilesFragmentLoader();
	    localFilesFragmentLoader.setmParentFragment(this);
	    LocalSingerFragmentLoader localSingerFragmentLoader = new LocalSingerFragmentLoader();
    	localSingerFragmentLoader.setmParentFragment(this);
    	LocalSongsFragmentLoader localSongsFragmentLoader = new LocalSongsFragmentLoader();
    	localSongsFragmentLoader.setmParentFragment(this);
	    // Left-to-right order is songs, singers, albums, files; right-to-left puts songs last at
	    // index 3.
	    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())  == LayoutDirection.RTL) {
	    	mFragmentList.add(localFilesFragmentLoader);
	        mFragmentList.add(localAlbumFragmentLoader);
	        mFragmentList.add(localSingerFragmentLoader);
	    	mFragmentList.add(localSongsFragmentLoader);
	    }else {
	    	mFragmentList.add(localSongsFragmentLoader);
	        mFragmentList.add(localSingerFragmentLoader);
	        mFragmentList.add(localAlbumFragmentLoader);
	    	mFragmentList.add(localFilesFragmentLoader);
	    }
		ViewPagerAdapter mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mFragmentList);
	    // Any notifyDataSetChanged on this adapter, such as the one from the scan receiver,
	    // reaches onReloadData and refreshes every added child.
	    mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				onReloadData();
			}
		});
	    mViewPager.setAdapter(mAdapter);    
	    // Opens on the songs page in both directions, which is index 3 for right-to-left and 0
	    // otherwise.
	    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())  == LayoutDirection.RTL) {
	    	mViewPager.setCurrentItem(3);	
	    }else {
	    	mViewPager.setCurrentItem(0);
	    }
	    
	    mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
	    mViewPager.setOnPageChangeListener(new myOnPageChangeListener());	    
	    
	    // 用于实现预加载
        mViewPager.setOffscreenPageLimit(4);
        if (DataReportConstants.DataReportEnabled){
        	// Reports the initial page once the adapter and its current item are in place.
        	mViewPagerExt.onActivityResume();
        }
	}
	
    /**
     * Blends one tab between its selected look at dragRadio 0 and its normal look at dragRadio 1.
     * For example, at 0.5 the scale is 1.143 - 0.143 * 0.5 = 1.0715 and each color channel sits
     * halfway between the two colors.
     */
    private void setSelectingView(int position, float dragRadio) {
        TextView curSelectedView = tabViewList.get(position);
        // 按拖动比例在选中和普通状态之间过渡缩放与颜色
        float scale = tabSeletedScale - ((tabSeletedScale - tabNormalScale) * dragRadio);
                	
        	int r = (int) (Color.red(tabSelectedColor) - ( (Color.red(tabSelectedColor) - Color.red(tabNormalColor)) * dragRadio));
        	int g = (int) (Color.green(tabSelectedColor) - ( (Color.green(tabSelectedColor) - Color.green(tabNormalColor)) * dragRadio));
        	int b = (int) (Color.blue(tabSelectedColor) - ( (Color.blue(tabSelectedColor) - Color.blue(tabNormalColor)) * dragRadio));
        	// Color.rgb builds an opaque color, so any alpha in the two source colors is dropped.
        	int color = Color.rgb(r, g, b);
                    
        	setColor(curSelectedView, color);
        	setScale(curSelectedView, scale);
	}
	
	private void setScale(TextView view,float scale) {
		Log.d(TAG, "setScale scale " + scale);
    	view.setScaleX(scale);
    	view.setScaleY(scale);
	}
	
	private void setColor(TextView view,int color) {
		view.setTextColor(color);	    	
    }
    
    @Override
    public int getContentRootLayout() {
        return R.layout.mmmusic_local_activity_main;
    }
	
	@Override
	public void setContentRootView(View mContentView) {
		this.mContentView = mContentView;
	}
	
	public View getContentView(){
		return this.mContentView;
	}
    
    @Override
    public void onResume() {
        super.onResume() ;
        if (DataReportConstants.DataReportEnabled){
        	mViewPagerExt.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause() ;
        if (DataReportConstants.DataReportEnabled){
        	mViewPagerExt.onActivityPause();
        }
    }

    @Override
	public void onFragmentResume() {
		super.onFragmentResume();
		Log.i(TAG, "onFragmentResume ");

		// The library total is re-read on every resume, so the empty and non-empty layouts follow
		// scans that happened while paused.
		int count = DatabaseUtils.getLocalMusicNum(mActivity.getContentResolver());
		
		switchLayout(count);
	}

	@Override
	public void onFragmentPause() {
		Log.i(TAG, "onFragmentPause ");
		super.onFragmentPause();
		// Forwards the pause only to children that are currently added, since pages may not be
		// attached yet.
		if (mFragmentList != null) {
			for (QHBasePagerFragment fragment : mFragmentList) {
				if (fragment != null && fragment.isAdded()) {
					fragment.onPauseCallback();
				}
			}
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_bar_head_back:
			finish();
			break;
			
		case R.id.tab_bar_head_batch_cancel:
			// Cancel and select-all act on the visible page only and do nothing outside batch
			// mode.
			if(batchMode){
				mFragmentList.get(mViewPager.getCurrentItem()).doCancel();
			}
			break;
			
		case R.id.tab_bar_head_batch_all:
			// An activated button selects all, then shows the clear-all text and clears its flag;
			// a second tap reverses both, so the label always names the next action.
			if(batchMode && mSelectAllView!= null && mSelectAllView.getVisibility() == View.VISIBLE){
				// isActivated true:flag 全选，false:反选
				if(mSelectAllView.isActivated()){
					mSelectAllView.setText(R.string.actionbar_batch_clearall);
					mSelectAllView.setActivated(false);
					mFragmentList.get(mViewPager.getCurrentItem()).doSelectAll();
				}else{
					mSelectAllView.setText(R.string.actionbar_batch_selectall);
					mSelectAllView.setActivated(true);
					mFragmentList.get(mViewPager.getCurrentItem()).doUnSelectAll();
				}
			}
			break;
		
		case R.id.tab_title1:
			// Each tab id maps to the mirrored page index in right-to-left locales; for example,
			// tab_title1 opens page 3 there and page 0 otherwise.
			if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())  == LayoutDirection.RTL) {
				if (mViewPager != null)
					mViewPager.setCurrentItem(3);
			}else {
				if (mViewPager != null)				
					mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.tab_title2:
			if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())  == LayoutDirection.RTL) {
				if (mViewPager != null)				
					mViewPager.setCurrentItem(2);
			}else {
				if (mViewPager != null)
					mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.tab_title3:
			if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())  == LayoutDirection.RTL) {
				if (mViewPager != null)				
					mViewPager.setCurrentItem(1);
			}else {
				if (mViewPager != null)			
				mViewPager.setCurrentItem(2);
			}
			break;
		case R.id.tab_title4:
			if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())  == LayoutDirection.RTL) {
				if (mViewPager != null)				
					mViewPager.setCurrentItem(0);
			}else {
				if (mViewPager != null)	
				mViewPager.setCurrentItem(3);
			}
			break;
		case R.id.bottombar_action1:
		case R.id.bottombar_action2:
		case R.id.bottombar_action3:
			// showBottomAction stores each action's callback as a tag keyed by the view's own id,
			// so this lookup uses the same id; the callback gets a null second argument.
			Object obj = view.getTag(view.getId());
			if (obj != null && obj instanceof ActionDialog.ActionCallback) {
				((ActionDialog.ActionCallback)obj).iCMenuItemClick(view, null, view.getId());
			}
			break;
		case R.id.scan_button:
			// Opens the scan screen; its results come back through the scan broadcast handled by
			// mBroadcastReceiver.
			Intent intent = new Intent(getActivity(), LocalScanActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// In batch mode the back key is consumed and cancels selection on the current page;
		// otherwise the case falls through to default and the base class decides.
		case KeyEvent.KEYCODE_BACK:
			// 批量管理模式拦截按键，调用子页面的doCancel方法
			if(batchMode){
				handled = true;
				mFragmentList.get(mViewPager.getCurrentItem()).doCancel();
				break;
			}
			// 非批量模式交给基类处理
		default:
			handled = super.onFragmentKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	/**
	 * Serves the shared fragment list directly, so getItem(i) is mFragmentList.get(i) and the page
	 * count is the list size.
	 */
	private static class ViewPagerAdapter extends FragmentStatePagerAdapter {

		ArrayList<? extends Fragment> fragmentlists = null;

		public ViewPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragmentlists) {
			super(fm);
			this.fragmentlists = fragmentlists;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentlists.get(position);
		}

		@Override
		public int getCount() {
			return fragmentlists.size();
		}
		
		// 不销毁页面，保留所有Fragment
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		
		// notifyDataSetChanged时，根据object重算mViews的position
		@Override
		public int getItemPosition(Object object) {
	        // Returning POSITION_NONE makes the ViewPager drop and request every page again on
	        // each notifyDataSetChanged, while the empty destroyItem leaves their fragments in
	        // place.
	        return POSITION_NONE;
		}
	}
	
	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d(TAG, "onPageScrollStateChanged");
			// 滑动停止后恢复tab的状态
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Snaps every tab to its exact selected or normal look after a drag and enables
                // the tabs again, clearing any blend left from onPageScrolled.
                enableTabView(true);
            }
		}

		@Override
		public void onPageScrolled(int position, float radio, int offset) {
	        // position is the left page and radio its scrolled fraction, so the left tab fades
	        // toward normal while the right one grows toward selected. For example, at radio 0.25
	        // the left tab has scale 1.107 and the right one 1.036.
	        setSelectingView(position, radio);
            // Index 3 is the last tab and has no right neighbor, so the second call is skipped
            // there.
            if (position < 3) {
                setSelectingView(position + 1, 1.0f - radio);
            }
		}

		@Override
		public void onPageSelected(int position) {
			LocalBaseFragment f = mFragmentList.get(position);
			
            if (f != null && f.isAdded()) {
				// A newly selected child removes its floating overlay and builds its view on first
				// selection only, as tracked by isViewInited.
				f.destroyFloatOverLayView(true);
                if (!f.isViewInited) {
                	f.startInitView();
				}
			}
            if ( DataReportConstants.DataReportEnabled ){
            	mViewPagerExt.onPageSelected(position);
            }

		}
	}
	
	public void onReloadData(){
		// Children that are not added are skipped, since they have no view to refresh.
		for (LocalBaseFragment f : mFragmentList) {
			if (f.isAdded()) {
				f.updata();
			}
		}
	}
	
	// 批量管理模式禁止tab可点击
	private void enableTabView(boolean enable) {
		// Enabling gives the current tab the selected look and every other tab the normal look;
		// disabling sets all tabs to normal scale and the disabled color.
		int current = mViewPager.getCurrentItem();
		for (int i = 0 ; i< tabViewList.size();i++) {
			TextView v = tabViewList.get(i);
			v.setEnabled(enable);
			if(enable){
				if (i ==  current) {
					setScale(v, tabSeletedScale);
					setColor(v, tabSelectedColor);
				}else{
					setScale(v, tabNormalScale);
					setColor(v, tabNormalColor);
				}
			}else{
				setScale(v, tabNormalScale);
				setColor(v, tabDisableColor);
			}
		}
	}
		
	/**
	 * 用于设置bottombar
	 * @param show 是否显示
	 * @param withAnimation 是否使用动画
	 * @param actionList bottombar按钮信息mCallback, mStringID, mDrawableID
	 */
	private void showBottomAction(boolean show,boolean withAnimation,ArrayList<ActionDialog.Action> actionList) {
		// When hiding, actionList is ignored and may be null.
		if (!show) {
			mBottomBarLayout.setVisibility(View.GONE);
				// 每次都把所有的Action设成隐藏，避免意外情况的存在
				mBottomBarLayout.findViewById(R.id.bottombar_action_root1).setVisibility(View.GONE);
				mBottomBarLayout.findViewById(R.id.bottombar_action_root2).setVisibility(View.GONE);
				mBottomBarLayout.findViewById(R.id.bottombar_action_root3).setVisibility(View.GONE);
			if (withAnimation)
				mBottomBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.slide_out_to_bottom));
		}else{
			// Showing needs one to three actions, otherwise a RuntimeException is thrown.
			if (actionList == null || actionList.size() == 0 || actionList.size() > 3) {
				throw new RuntimeException("doBatchMode actionList invalid!");
			}
			View actionView;
			// The cases fall through on purpose: three actions fill slots 3, 2 and 1, and two fill
			// slots 2 and 1. Slots not filled keep the hidden state set by the last close.
			switch (actionList.size()) {
			case 3:	
				mBottomBarLayout.findViewById(R.id.bottombar_action_root3).setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout.findViewById(R.id.bottombar_action3);
				actionView.setVisibility(View.VISIBLE);
				// The tag key is the view's own id, which is the key onClick reads back.
				actionView.setTag(R.id.bottombar_action3, actionList.get(2).mCallback);
				actionView.setOnClickListener(this);
				
				ImageView icon = (ImageView)actionView.findViewById(R.id.bottombar_action3_icon);
				icon.setImageResource(actionList.get(2).mDrawableID);
				
				TextView text = (TextView)actionView.findViewById(R.id.bottombar_action3_text);
				text.setText(actionList.get(2).mStringID);
			case 2:
				mBottomBarLayout.findViewById(R.id.bottombar_action_root2).setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout.findViewById(R.id.bottombar_action2);
				actionView.setVisibility(View.VISIBLE);
				actionView.setTag(R.id.bottombar_action2, actionList.get(1).mCallback);
				actionView.setOnClickListener(this);
				
				ImageView icon1 = (ImageView)actionView.findViewById(R.id.bottombar_action2_icon);
				icon1.setImageResource(actionList.get(1).mDrawableID);
				
				TextView text1 = (TextView)actionView.findViewById(R.id.bottombar_action2_text);
				text1.setText(actionList.get(1).mStringID);
			case 1:
				mBottomBarLayout.findViewById(R.id.bottombar_action_root1).setVisibility(View.VISIBLE);
				actionView = mBottomBarLayout.findViewById(R.id.bottombar_action1);
				actionView.setVisibility(View.VISIBLE);
				actionView.setTag(R.id.bottombar_action1, actionList.get(0).mCallback);
				actionView.setOnClickListener(this);
				
				ImageView icon2 = (ImageView)actionView.findViewById(R.id.bottombar_action1_icon);
				icon2.setImageResource(actionList.get(0).mDrawableID);
				
				TextView text2 = (TextView)actionView.findViewById(R.id.bottombar_action1_text);
				text2.setText(actionList.get(0).mStringID);
				break;
			default:
				break;
			}
			mBottomBarLayout.setVisibility(View.VISIBLE);
			if (withAnimation)
				mBottomBarLayout.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.slide_in_from_bottom));
		}
	}
	
	private void switchTitleBar(boolean isBatch,boolean withAnimation) {
		// The batch views are looked up again on every call and cached in fields that onClick and
		// updateTitleBottomBar read.
		View normalLayout = mContentView.findViewById(R.id.tab_bar_head_normal);
		View batchLayout = mContentView.findViewById(R.id.tab_bar_head_batch);
		mCancelBatchView = (TextView) batchLayout.findViewById(R.id.tab_bar_head_batch_cancel);
		mSelectAllView = (TextView) batchLayout.findViewById(R.id.tab_bar_head_batch_all);
		if (isBatch) {
			normalLayout.setVisibility(View.GONE);
			if (withAnimation)
				normalLayout.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.fade_out));
			
			batchLayout.setVisibility(View.VISIBLE);
			if (withAnimation)
				batchLayout.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.fade_in));
			// mTitleBarCountView is assigned only here, so updateTitleBottomBar updates no count
			// text until batch mode has opened once.
			mTitleBarCountView = (TextView) batchLayout.findViewById(R.id.top_titlebar_text);
			mCancelBatchView.setOnClickListener(this);
			// 设置全选按钮激活，表示切换到下一次执行全选
			mSelectAllView.setActivated(true);
			mSelectAllView.setOnClickListener(this);
			// 字体
			mCancelBatchView.setSelected(true);
			mSelectAllView.setSelected(true);
			// 初始时 选中1首
			updateTitleBottomBar(1);
		}else{
			mCancelBatchView.setSelected(false);
			mSelectAllView.setSelected(false);

			normalLayout.setVisibility(View.VISIBLE);
			if (withAnimation)
				normalLayout.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.fade_in));
			
			batchLayout.setVisibility(View.GONE);
			if (withAnimation)
				batchLayout.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.fade_out));
		}
	}
	
	private void setPageScrollable(boolean canScroll) {
		mViewPager.setCanScroll(canScroll);
		// The root pager, when present, is locked as well, so batch mode stops the outer paging
		// too.
		if (getRootPager() != null)
			getRootPager().setCanScroll(canScroll);
	}
	
	public void doBatchMode(boolean on,boolean withAnimation,ArrayList<ActionDialog.Action> actionList) {
		// A repeated call with the current state only logs and returns, so the views are never
		// switched twice.
		if (batchMode == on) {
			Log.e(TAG, "doBatchMode but already in");
			return ;
		}
		batchMode = on;
		// 批量模式下禁止页面滑动
		setPageScrollable(!on);
		enableTabView(!on);	
		switchTitleBar(on,withAnimation);
		showBottomController(!on, withAnimation);			
		showBottomAction(on,withAnimation,actionList);
	}
	
	/**
	 * 刷新标题和下面的ACTION
	 * @param selectCount 当前选中的数量
	 */
	public void updateTitleBottomBar(int selectCount) {
		// 通过选中的数量更新标题栏右边的文字
		if (mTitleBarCountView != null && mTitleBarCountView.getVisibility() == View.VISIBLE) {
			// The string resource is used as a format pattern that takes the selected count as its
			// argument.
			mTitleBarCountView.setText(String.format(mActivity.getString(R.string.selected_item), selectCount));
		}

		if (mSelectAllView != null && mSelectAllView.getVisibility() == View.VISIBLE) {
			// Compares against the library total stored by switchLayout. For example, with 20
			// songs and 20 selected, the button offers clear all and is deactivated.
			if (selectCount == mSongCount) {
				mSelectAllView.setText(R.string.actionbar_batch_clearall);
				mSelectAllView.setActivated(false);
			} else {
				mSelectAllView.setText(R.string.actionbar_batch_selectall);
				mSelectAllView.setActivated(true);
			}
		}

		// 选中的数量为0时，不允许使用底下的控制栏
		if (mBottomBarLayout != null && mBottomBarLayout.getVisibility() == View.VISIBLE) {
			// With nothing selected the action bar is disabled; it is enabled again on the first
			// non-zero count.
			if (selectCount == 0) {
				mBottomBarLayout.setEnabled(false);
			} else {
        		if (!mBottomBarLayout.isEnabled()) {
					mBottomBarLayout.setEnabled(true);
        		}
			}
		}
	}
	
	public static synchronized LocalMainActivity getInstance() {
        return sInstance;
    }
	
	private void setInstance(LocalMainActivity s) {
		sInstance = s;
	}
	
	/**
	 * 根据歌曲数量在空列表和非空列表布局之间切换，数量未变时不刷新
	 * @param count 本地歌曲数量
	 */
	public void switchLayout(int count) {
		boolean refreshView = true;
		// The layout is refreshed only when the count changes, and the starting value of -1 makes
		// the first call with a real count refresh.
		if(mSongCount == count) {
			refreshView = false;
		}
		mSongCount = count;
		
		// Before onCreateView has found the views, mEmptyLayout is null and only the count is
		// stored.
		if(refreshView && mEmptyLayout != null){		
		if(count > 0) {
			mEmptyLayout.setVisibility(View.GONE);
			mSongLayout.setVisibility(View.VISIBLE);
			mTabBarHead.setBackgroundColor(getResources().getColor(R.color.mmmusic_top_shadow_bg_color));
		} else {
			mEmptyLayout.setVisibility(View.VISIBLE);
			mSongLayout.setVisibility(View.GONE);
				// 需填加一个statusbar的高度
				ViewGroup.LayoutParams topParams = mTabBarHead.getLayoutParams();
				// In the empty layout the header height becomes the status bar height plus the
				// title bar height from resources.
				topParams.height = ScreenUtils.getStatusBarHeight(mActivity) + mActivity.getResources().getDimensionPixelOffset(R.dimen.activity_top_title_height);				
				mTabBarHead.setBackgroundResource(R.drawable.mmmusic_top_shadow_bg);
			}
		}
	    
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A scan broadcast notifies the pager adapter, whose observer calls onReloadData; a
			// broadcast that arrives before the pager exists is ignored.
			if(intent.getAction().equals("com.dalrira.music.scan") && mViewPager != null) {
				mViewPager.getAdapter().notifyDataSetChanged();
			} 		    	
	    }			
	};
	
	public void registerScanReceiver() {
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("com.dalrira.music.scan");
		// getActivity is used here, so this must run after super.onAttach has attached the host.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * The receiver is kept after unregistering, so the same fragment attached again registers it
	 * again.
	 */
	public void unregisterScanReceiver() {
	    if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
	    }
	}
	
}
