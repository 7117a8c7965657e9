/*
 * Pager fragment base that records view initialisation, so pausing removes the host's floating
 * letter view only once the view exists.
 */
package com.dalrira.music.mymusic.activity;

import com.dalrira.music.main.baseclass.QHBaseFragmentActivity;
import com.dalrira.music.main.baseclass.QHBasePagerFragment;

public abstract class LocalBaseFragment extends QHBasePagerFragment implements SelectionOperator{

	protected LocalMainActivity mParentFragment;
	public boolean isViewInited;
	
	public void startInitView(){
		isViewInited = true;
	}
	
	public abstract void updata();
	
	/**
	 * True forces removal; false acts only after startInitView has run. The host must be a
	 * QHBaseFragmentActivity or the cast fails.
	 */
	public void destroyFloatOverLayView(boolean isDestroy){
		if (isDestroy || isViewInited) {
			((QHBaseFragmentActivity)getActivity()).destroyFloatLetterView();
		}
	}
	
	@Override
	public void onPauseCallback() {
		super.onPauseCallback();
		destroyFloatOverLayView(false);
	}
	
	public void setmParentFragment(LocalMainActivity mparent){
		this.mParentFragment = mparent;
	}

}
