/*
 * Hosts fragments through a QHFragmentManager fetched in onCreate, and forwards resume, pause,
 * destroy and key-down events to it. Because of this, mManager must be set before any of those
 * callbacks run. onActivityKeyDown supplies the fallback back-key handling: pop the fragment back
 * stack, or send the task to the background. A configuration-change flag is raised when the
 * non-configuration instance is retained and cleared on the next resume.
 */
package com.dalrira.music.main.baseclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.norrinix.loader.listener.InterstitialCallBack;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.utils.QHFragmentManager;
import com.dalrira.music.utils.ForceCloseAllActivities;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.Utils;

/**
 * Des: 该Activity用于管理Fragment，同时对Fragment里面传递过来的OnKeyDown事件进行处理
 */
public class QHBaseActivity extends BaseFragmentActivity {
    private static final String TAG = LogHelper.__FILE__();

    protected QHFragmentManager mManager;

    /**
     * True from onRetainCustomNonConfigurationInstance until the following onResume; read through
     * isConfigChanged.
     */
    private boolean isConfigurationChanged;

    public static final String ConfigurationInstanceKey = "isConfigChanged";

    /**
     * Read by QHBaseFragmentActivity.onServiceConnected to decide whether to start file playback
     * once the service binds; false unless a subclass sets it.
     */
    protected boolean isNeedPlay = false;

    public void onActivityPause() {
        QkLog.d(TAG, "onActivityPause");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = QHFragmentManager.getInstance(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QkLog.d(TAG, "onResume");

        // 恢复状态
        isConfigurationChanged = false;

        mManager.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        QkLog.d(TAG, "onPause");

        mManager.onPause();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        QkLog.d(TAG, "onRetainCustomNonConfigurationInstance :" + this);
        // Flags both this instance and the ForceCloseAllActivities singleton, then hands back a
        // bundle holding true under ConfigurationInstanceKey.
        isConfigurationChanged = true;
        ForceCloseAllActivities.getInstance().setConfigurationChanged(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ConfigurationInstanceKey, true);

        return bundle;
    }

    public boolean isConfigChanged() {
        return isConfigurationChanged;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Presses arriving too soon after the previous one are consumed (true) without reaching
        // the fragment manager.
        if (Utils.isFastDoubleClick()) {
            Log.d(TAG, " isFastDoubleClick");
            return true;
        }
        return mManager.onKeyDown(keyCode, event);
    }

    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Back with entries on the stack pops one entry. A NullPointerException here is
                // swallowed and falls through to backgrounding the task.
                if (mManager.getQHFragmentManager().getBackStackEntryCount() > 0) {
                    mManager.getQHFragmentManager().popBackStack();
                    return res;
                }
            } catch (NullPointerException e) {
            }
            try {
                // With nothing to pop, the task moves to the background rather than finishing, and
                // the shared interstitial callback is destroyed and cleared; res stays true on
                // this path.
                moveTaskToBack(true);
                // 回收插屏广告
                InterstitialCallBack mInterstitialCallBack = MediaApplication.getApplication().getmInterstitialCallBack();
                if (mInterstitialCallBack != null) mInterstitialCallBack.destroyInterstitialAd();
                MediaApplication.getApplication().setmInterstitialCallBack(null);
            } catch (Exception e) {
                Log.d(TAG, "moveTaskToBack(true) failed.");
                e.printStackTrace();
            }
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QHFragmentManager.getInstance(this).onDestroy();
    }
}
