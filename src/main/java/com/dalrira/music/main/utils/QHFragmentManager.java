/*
 * Keeps one process-wide manager that pushes QHBaseFragment screens onto the host activity's
 * support back stack and forwards lifecycle and key events to whichever fragment is on top.
 * startFragment adds each fragment under its class name, used as both its tag and its back-stack
 * entry name, so an entry can be mapped back to its fragment by that name. A back-stack listener
 * stores the entry count in mCurrentFragmentCount, pauses the fragment a push covers and resumes
 * the one a pop reveals; getTopFragment reads that stored count. Host activities call onResume,
 * onPause and onKeyDown, and onClear or onDestroy drop the singleton so the next getInstance
 * builds a fresh manager.
 */
package com.dalrira.music.main.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalrira.music.R;
import com.dalrira.music.main.baseclass.QHBaseActivity;
import com.dalrira.music.main.baseclass.QHBaseFragment;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

public class QHFragmentManager {
    private static final String TAG = LogHelper.__FILE__();
    /**
     * Shared singleton; it keeps the activity it was built with until onClear, onDestroy or
     * startFragment on a finishing activity sets it back to null.
     */
    private static QHFragmentManager instance = null;
    private QHBaseActivity mActivity = null;
    private FragmentManager mFragmentManager = null;
    /**
     * Back-stack size as last seen by the listener; getTopFragment relies on this value instead of
     * asking the FragmentManager.
     */
    private int mCurrentFragmentCount = 0;
    /**
     * Value stored by setTopStatusHeight; zero means none has been set.
     */
    private int mTopStatusHeight = 0;
    
    private void setInstance(QHFragmentManager instance) {
        QHFragmentManager.instance = instance;
    }
    
    private QHFragmentManager(QHBaseActivity mActivity) {
        this.mActivity            = mActivity;
        this.mCurrentFragmentCount= 0;
        this.mTopStatusHeight     = 0;
        this.mFragmentManager     = mActivity.getSupportFragmentManager();
        this.mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if(mFragmentManager != null) {
                    int count = mFragmentManager.getBackStackEntryCount();
                    
                    QkLog.d(TAG, "onBackStackChanged count:" + count + ",pre count:" + mCurrentFragmentCount);
                    
                    // A larger count means a push; an equal or smaller count is handled as a pop.
                    // For example, going from 2 to 3 entries pauses the fragment of entry index 1,
                    // the one now covered.
                    if(mCurrentFragmentCount < count) {
                        //fragment push
                        mCurrentFragmentCount = count;
                        
                        if(count >= 2) {
                            QHBaseFragment topFragment = getFragmentFromStack(count - 2);
                            if(topFragment != null) {
                                topFragment.onFragmentPause();
                            } else {
                                // The covered entry has no fragment found under its name, so the
                                // activity is paused instead.
                                mActivity.onActivityPause();
                            }
                        } else {
                            // The first push covers the activity's own content, so the activity is
                            // paused.
                            mActivity.onActivityPause();
                        }
                        
                    } else {
                        //fragment pop
                        mCurrentFragmentCount = count;
                        // Popping down to zero entries resumes nothing here; the activity gets no
                        // resume callback from this listener.
                        if(count >= 1) {
                            QHBaseFragment topFragment = getFragmentFromStack(count - 1);
                            if(topFragment != null) {
                                topFragment.onFragmentResume();
                            }
                        }
                    }

                }
            }
        });
        
        QkLog.d(TAG, "new QHFragmentManager");
    }
    
    /**
     * The argument is used only while no instance exists; later calls return the existing manager
     * even if a different activity is passed.
     */
    public static QHFragmentManager getInstance(QHBaseActivity mActivity) {
        if(QHFragmentManager.instance == null) {
            synchronized (QHFragmentManager.class) {
                QHFragmentManager.instance = new QHFragmentManager(mActivity);
            }
        }
        
        return QHFragmentManager.instance;
    }
    
    /**
     * Mirrors the activity's resume onto the top fragment; with an empty stack or an unresolvable
     * top entry nothing is called.
     */
    public void onResume() {
        if(mFragmentManager != null) {
            int count = mFragmentManager.getBackStackEntryCount();
            if(count >= 1) {
                QHBaseFragment topFragment = getFragmentFromStack(count - 1);
                if(topFragment != null) {
                    topFragment.onFragmentResume();
                }
            }
        }
    }
    
    /**
     * Unlike onResume, an empty stack or an unresolvable top entry falls back to pausing the
     * activity itself.
     */
    public void onPause() {
        if(mFragmentManager != null) {
            int count = mFragmentManager.getBackStackEntryCount();
            if(count >= 1) {
                QHBaseFragment topFragment = getFragmentFromStack(count - 1);
                if(topFragment != null) {
                    topFragment.onFragmentPause();
                } else {
                    mActivity.onActivityPause();
                }
            } else {
                mActivity.onActivityPause();
            }
        }
    }
    
    public void onClear() {
        try {
            // With a null name this pops every entry. Popping after state is saved throws
            // IllegalStateException, which is ignored so the singleton is still cleared.
            mFragmentManager.popBackStackImmediate((String)null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
        }

        setInstance(null);
    }
    
    /**
     * With the FragmentManager set to null, the back-stack listener, onResume and onPause skip
     * their work.
     */
    public void onDestroy() {
        setInstance(null);
        this.mFragmentManager   = null;
    }
    
    /**
     * The top fragment gets the first chance to consume the key; if there is none or it returns
     * false, the activity handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QHBaseFragment topFragment = getTopFragment();

        if(topFragment == null 
                || topFragment.onFragmentKeyDown(keyCode, event) == false 
                ) {
            return mActivity.onActivityKeyDown(keyCode, event);
        }

        return true;
    }
    
    /**
     * topIndex counts from the bottom of the stack, so count - 1 is the top. The entry name
     * doubles as the tag because startFragment uses the class name for both; an empty or null name
     * yields null.
     */
    private QHBaseFragment getFragmentFromStack(int topIndex) {
        String fragmentName = mFragmentManager.getBackStackEntryAt(topIndex).getName();
        QHBaseFragment fragment = null;
        
        if(!TextUtils.isEmpty(fragmentName)) {
            fragment = (QHBaseFragment)mFragmentManager.findFragmentByTag(fragmentName);
        }
        return fragment;
    }
    
    public QHBaseFragment getTopFragment() {
        QHBaseFragment fragment = null;
        // Before the listener has seen any change the count stays 0, so this returns null.
        if(mCurrentFragmentCount > 0) {
            String fragmentName = mFragmentManager.getBackStackEntryAt(mCurrentFragmentCount - 1).getName();
            
            if(!TextUtils.isEmpty(fragmentName)) {
                fragment = (QHBaseFragment)mFragmentManager.findFragmentByTag(fragmentName);
            }
        }
        
        return fragment;
    }

    public FragmentManager getQHFragmentManager() {
        return mFragmentManager;
    }
    
    /**
     * Same as the three-argument form with slide animations turned on.
     */
    public void startFragment(Class<? extends QHBaseFragment> clazz, Bundle data) {
        startFragment(clazz, data, true);
    }
    
    public void startFragment(Class<? extends QHBaseFragment> clazz, Bundle data, boolean bAnimation) {
        // Nothing is shown for an absent or finishing activity, and the singleton is dropped so
        // the next getInstance starts over.
        if(mActivity == null || mActivity.isFinishing()) {
            setInstance(null);
            return;
        }
        
        if(clazz == null) {
            throw new IllegalArgumentException("startFragment need no empty clazz");
        }

        // Because the tag is the class name, at most one fragment per class is found and reused
        // here.
        Fragment newFragment = mFragmentManager.findFragmentByTag(clazz.getName());
        
        if(newFragment != null && newFragment.isAdded()) {
            QkLog.d(TAG, clazz.getName() + " already added");
            // If the fragment is already on the stack, popping back to its entry removes everything
            // above it and leaves it on top. When no entry carries that name, the fragment is
            // removed and added again on top instead.
            if (!mFragmentManager.popBackStackImmediate(clazz.getName(), 0) && getTopFragment() != newFragment) {
                // Removing first and executing at once frees the tag before the same instance is
                // added again. The data bundle is not applied on this path; the fragment keeps the
                // arguments it was created with.
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.remove(newFragment);
                transaction.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();

                transaction = mFragmentManager.beginTransaction();

                if (bAnimation) {
                    // The four animations are enter, exit, pop-enter and pop-exit; all zeros turns
                    // them off.
                    transaction.setCustomAnimations(R.anim.mmmusic_slide_in_from_right, R.anim.slide_out_left,
                            R.anim.slide_in_right, R.anim.mmmusic_slide_out_to_right);
                } else {
                    transaction.setCustomAnimations(0, 0, 0, 0);
                }
                transaction.add(R.id.fragmentconent, newFragment, clazz.getName());
                // The entry name equals the tag so getFragmentFromStack and popBackStackImmediate
                // by name can find this entry.
                transaction.addToBackStack(clazz.getName());
                // commitAllowingStateLoss does not throw after state has been saved, and
                // executePendingTransactions applies the change immediately so the back stack is
                // updated by the time this method returns.
                transaction.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();
            }
        } else {
            try {
                // newInstance needs an accessible no-argument constructor; its failures are
                // rethrown as IllegalArgumentException.
                newFragment = clazz.newInstance();
                
                newFragment.setArguments(data);
               
                FragmentTransaction transaction = mFragmentManager.beginTransaction();

                if (bAnimation) {
                    transaction.setCustomAnimations(R.anim.mmmusic_slide_in_from_right, R.anim.slide_out_left,
                            R.anim.slide_in_right, R.anim.mmmusic_slide_out_to_right);
                } else {
                    transaction.setCustomAnimations(0, 0, 0, 0);
                }
                    
                transaction.add(R.id.fragmentconent, newFragment, clazz.getName());
                transaction.addToBackStack(clazz.getName());
                transaction.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();
            } catch (java.lang.InstantiationException e) {
                throw new IllegalArgumentException("startFragment need default Fragment Constructor");
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("startFragment need default Fragment Constructor");
            }
        }
    }
    
    public View getLocalFragmentView() {
        // Looks up the fragment by the class-name tag that startFragment gives; returns null when
        // none is found under that tag.
        LocalMainActivity localMainFragment = (LocalMainActivity)mFragmentManager.findFragmentByTag(LocalMainActivity.class.getName());
        
        if(localMainFragment != null) {
            return localMainFragment.getContentView();
        }
        
        return null;
    }
    
    public void setTopStatusHeight(int height) {
        this.mTopStatusHeight = height;
    }
    
    public boolean hasTopStatusHeight() {
        // Only a positive stored height counts as set.
        return (this.mTopStatusHeight > 0);
    }
    
    public int getTopStatusHeight() {
        return this.mTopStatusHeight;
    }
    }
