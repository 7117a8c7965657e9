/*
 * Base fragment that handles no keys by default and logs resume and pause through overridable
 * hooks. When data reporting is on, it reports page start and end to QHStatAgent under the
 * concrete class's simple name. finish pops the activity's back stack only when the top entry's
 * name equals this fragment's tag, so it works only for fragments pushed with their tag as
 * back-stack name. hide commits a transaction hiding this fragment.
 */
package com.dalrira.music.main.baseclass;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.qihoo.sdk.report.QHStatAgent;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

/**
 * Des: 该类用于当有OnKeyDown事件来传递给Fragment时 ，Fragment只需要重载该方法即可进行按键事件处理
 */
public class QHBaseFragment extends Fragment {
    private static final String TAG = LogHelper.__FILE__();

    /**
     * Returning false means the key was not consumed; subclasses override this to handle keys.
     */
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onFragmentResume() {
        // 作为被管理的Fragment进行事件传递
        QkLog.d(TAG, "onFragmentResume");
    }

    public void onFragmentPause() {
        // 作为被管理的Fragment进行事件传递
        QkLog.d(TAG, "onFragmentPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hook runs before the reporting block, so subclass work in onFragmentResume precedes
        // onPageStart.
        onFragmentResume();
        if (DataReportConstants.DataReportEnabled) {
            QkLog.d(TAG, " onResume=" + getClass().getSimpleName());
            QHStatAgent.onPageStart(getActivity(), getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
        if (DataReportConstants.DataReportEnabled) {
            QkLog.d(TAG, " onPause=" + getClass().getSimpleName());
            QHStatAgent.onPageEnd(getContext(), getClass().getSimpleName());
        }
    }

    public void finish() {
        // Prevents NPE when getting the supportFragmentManagers
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            QkLog.e(TAG, "finish getSupportFragmentManager is null");
            return;
        }
        // pop the top back stack entry only if it belongs to this fragment
        if (getActivity().getSupportFragmentManager() != null) {
            int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                String mFragmentName = getActivity().getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
                // Make sure the fragment need to be finished is not null and equals to what being revealed
                if (!TextUtils.isEmpty(mFragmentName) && mFragmentName.equals(getTag())) {
                    try {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    QkLog.d(TAG, "to finish fragment:" + getTag());
                }
            }
        }
    }

    public void hide() {
        // Requires an attached fragment, since getActivity() is dereferenced directly.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.hide(this);
        ft.commit();
    }
}
