/*
 * Base for pager-hosted fragments, with public message codes 1 to 5 and two overridable callbacks,
 * onResumeCallback and onPauseCallback, that by default only log the concrete class name.
 */
package com.dalrira.music.main.baseclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

/**
 * Des: Pager类Fragment的基类，提供切换进入与切出时的回调
 */
public class QHBasePagerFragment extends Fragment {
    /**
     * Constants only; nothing in this class sends or handles these codes.
     */
    public static final int MSG_INIT = 1;
    public static final int MSG_RESTART = 2;
    public static final int MSG_RANDOM = 3;
    public static final int MSG_PLAYALL = 4;
    public static final int MSG_UPDATEPLAYLIST = 5;

    private static final String TAG = LogHelper.__FILE__();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 当该Fragment切换出来恢复时，有时我们需要一些刷新操作
     */
    public void onResumeCallback() {
        QkLog.d(TAG, getClass().getName() + " onResumeCallback");
    }

    /**
     * 当该Fragment切换出去，进入pause状态时，有时我们希望暂停Handler的更新操作，或者暂停 loading
     */
    public void onPauseCallback() {
        QkLog.d(TAG, getClass().getName() + " onPauseCallback");
    }
}
