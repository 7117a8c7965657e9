/*
 * Adds a batch-selection mode to the sliding fragment, using a minimal ActionMode that has no
 * title, subtitle or menu. startActionMode creates the mode and runs the callback's create and
 * prepare hooks. It then hides the bottom controller and stops the root pager from swiping, so the
 * dismiss gesture cannot fire during selection. BatchMode.finish reverses those steps. While a
 * mode is active, the back key ends the mode instead of passing the key on.
 */
package com.dalrira.music.main.baseclass;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.dalrira.music.utils.LogHelper;

public abstract class AbstractQHBaseSlidingBatchFragment extends AbstractQHBaseSlidingFragment {
    private static final String TAG = LogHelper.__FILE__();

    /**
     * This field is non-null only between a successful startActionMode and the end of the mode.
     * The back key handling reads it to decide whether a mode is active.
     */
    private BatchMode mBatchMode;


    private void showNormalBar() {

        // Clearing the field makes getBatchMode return null, so the next back press falls through
        // to the default handling.
        mBatchMode = null;
    }

    private void showBatchBar(View view) {
    }

    /**
     * Returns null for a null or refusing callback; otherwise its create and prepare hooks run with
     * a null menu, since BatchMode supplies no menu.
     */
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionMode mode = null;
        if (callback != null) {
            // The mode is stored before onCreateActionMode runs, so the callback receives this
            // object, and it is cleared again if the callback refuses.
            mBatchMode = new BatchMode(callback);
            if (!callback.onCreateActionMode(mBatchMode, null)) {
                mBatchMode = null;
                return null;
            }
            callback.onPrepareActionMode(mBatchMode, null);

            showBottomController(false);

            // getRootPager is null until the fragment's view has been created, so the lock is
            // skipped in that case.
            if (getRootPager() != null)
                getRootPager().setCanScroll(false);

            mode = mBatchMode;
        }
        return mode;
    }

    public ActionMode getBatchMode() {
        return mBatchMode;
    }

    /**
     * Stores only the callback. invalidate and finish forward to the callback's prepare and
     * destroy hooks, with a null menu in the prepare hook.
     */
    public class BatchMode extends ActionMode {
        private ActionMode.Callback selectCallback;


        public BatchMode(ActionMode.Callback callback) {
            selectCallback = callback;
        }


        @Override
        public void setTitle(CharSequence title) {

        }

        @Override
        public void setTitle(int resId) {

        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
        }

        @Override
        public void setSubtitle(int resId) {

        }

        @Override
        public void setCustomView(View view) {
            // A null custom view is ignored.
            if (null != view) {
                showBatchBar(view);
            }
        }

        @Override
        public void invalidate() {
            if (selectCallback != null) {
                selectCallback.onPrepareActionMode(this, null);
            }
        }

        @Override
        public void finish() {
            // The destroy hook runs and the stored mode is cleared only when a callback exists.
            // The bottom controller and pager swipe are restored either way.
            if (selectCallback != null) {
                selectCallback.onDestroyActionMode(this);
                showNormalBar();
            }
            showBottomController(true);
            if (getRootPager() != null)
                getRootPager().setCanScroll(true);
        }

        @Override
        public Menu getMenu() {
            return null;
        }

        @Override
        public CharSequence getTitle() {

            return null;
        }

        @Override
        public CharSequence getSubtitle() {
            return null;
        }

        @Override
        public View getCustomView() {
            return null;
        }

        @Override
        public MenuInflater getMenuInflater() {
            return null;
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActionMode mActionMode = getBatchMode();
                if (mActionMode != null) {
                    // Ending an active mode consumes the back key, so the fragment is not
                    // dismissed in the same press.
                    mActionMode.finish();
                    ret = true;
                    break;
                }
                // no batch mode active: fall through to the default handling

            default:
                // Keys other than back, and back with no mode active, go to the parent's handling.
                ret = super.onFragmentKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
