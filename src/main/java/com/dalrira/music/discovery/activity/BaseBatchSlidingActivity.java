/*
 * Replaces the platform action mode with a lightweight batch mode held inside the activity.
 * startActionMode builds a BatchMode, runs the callback's create and prepare hooks, and locks the
 * root pager against scrolling while the mode is active. The mode stays in mBatchMode until
 * BatchMode.finish runs the callback's destroy hook, clears the field and unlocks the pager, so
 * each start must be paired with a finish to restore paging.
 */
package com.dalrira.music.discovery.activity;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.dalrira.music.main.baseclass.AbstractBaseSlidingActivity;
import com.dalrira.music.utils.LogHelper;

public abstract class BaseBatchSlidingActivity extends AbstractBaseSlidingActivity {

	private static final String TAG = LogHelper.__FILE__();

	/**
	 * Non-null only between a successful startActionMode and finish; getBatchMode exposes it so
	 * callers can tell whether batch selection is active.
	 */
	protected BatchMode mBatchMode;

	/**
	 * show normal bar
	 */
	private void showNormalBar() {
		mBatchMode = null;
	}

	/**
	 * show batch bar
	 *
	 * @param view
	 */
	private void showBatchBar(View view) {

	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// Returns null when callback is null or refuses to start, and no mode is started then.
		BatchMode mode = null;
		if (callback != null) {
			// Assigned before onCreateActionMode so the callback receives the same instance that
			// getBatchMode returns; it is cleared again if creation is refused.
			mBatchMode = new BatchMode(callback);
			if (!callback.onCreateActionMode(mBatchMode, null)) {
				mBatchMode = null;
				return null;
			}
			callback.onPrepareActionMode(mBatchMode, null);
			// The pager is locked only after the callback accepts, so a refused start leaves
			// scrolling enabled.
			if(getRootPager() != null) {
			    getRootPager().setCanScroll(false);
			}
			mode = mBatchMode;
		}
		return mode;
	}

	public ActionMode getBatchMode() {
		return mBatchMode;
	}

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
			if (view != null) {
				showBatchBar(view);
			}
		}

		@Override
		public void invalidate() {
			// Re-runs only the prepare hook, with a null menu, so the callback can refresh its
			// state.
			if (selectCallback != null) {
				selectCallback.onPrepareActionMode(this, null);
			}
		}

		@Override
		public void finish() {
			if (selectCallback != null) {
				selectCallback.onDestroyActionMode(this);
				showNormalBar();
			}
            // Runs even when the callback is null, so the pager is unlocked on every finish.
            if(getRootPager() != null) {
                getRootPager().setCanScroll(true);
            }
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

}
