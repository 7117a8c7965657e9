/*
 * Shows a menu inside a QKAlertDialog, with up to eight action buttons in two rows of four plus an
 * optional volume row. Callers add actions with addAction and set any dismiss or key listener.
 * Then they call showMenu, which records the view, object and position and creates and shows a new
 * dialog around the same inflated root view. Releasing a button dismisses the dialog and passes
 * those recorded values to that action's callback.
 */
package com.dalrira.music.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.view.dialog.QKAlertDialog;

public class ActionDialog {

	private static final String TAG = LogHelper.__FILE__();

	private Activity mActivity;
	private QKAlertDialog mDialog;
	private LayoutInflater mLayoutInflater;
	private ViewGroup mRootView;

	private LinearLayout mFirstContainer;
	private LinearLayout mSecondContainer;
	private LinearLayout mThirdContainer;

	private QKAlertDialog.Builder buildDialog;

	private DialogInterface.OnDismissListener mDismissListener;
	private DialogInterface.OnKeyListener mOnKeyListener;

	/**
	 * showMenu records these values, and the touch listeners read them when a button is released,
	 * so callbacks see the values from the latest showMenu call.
	 */
	private View mInView;
	private Object mObject;
	private int mShowPosition;

	/**
	 * Counts the button slots filled so far: 0 to 3 sit in the first row, 4 to 7 in the second,
	 * and 8 means both rows are full.
	 */
	private int mChildViewIndex;

	public ActionDialog(Context activity) {
		if (!(activity instanceof Activity)) {
			throw new RuntimeException("AlertDialog must show in activity");
		}
		mActivity = (Activity) activity;
		buildDialog = new QKAlertDialog.Builder(mActivity);

		mLayoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = (ViewGroup) mLayoutInflater.inflate(
				R.layout.mmmusic_actiondialog_layout, null);

		mFirstContainer = (LinearLayout) mRootView.findViewById(R.id.first_root);
		mRootView.setSelected(true);
		mSecondContainer = (LinearLayout) mRootView.findViewById(R.id.second_root);
		mThirdContainer = (LinearLayout) mRootView.findViewById(R.id.third_root);
	}

	private void show() {
		Log.i(TAG, "ActionDialog show");
		// Listeners are attached only when the dialog is created here, so setOnDismissListener and
		// setKeyListener must be called before showMenu to take effect.
		buildDialog.setView(mRootView);
		mDialog = buildDialog.create();
		if (mDismissListener != null) {
			mDialog.setOnDismissListener(mDismissListener);
		}
		if (mOnKeyListener != null) {
			mDialog.setOnKeyListener(mOnKeyListener);
		}
		mDialog.show();
	}

	public void dismiss() {
		Log.i(TAG, "ActionDialog dismiss");
		if (mDialog != null) {
			// Listeners are cleared first, so a dismiss through this method does not invoke the
			// caller's dismiss listener; the button touch path dismisses without clearing them.
			mDialog.setOnDismissListener(null);
			mDialog.setOnKeyListener(null);
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void showMenu(View view, int showPosition) {
		this.showMenu(view, null, showPosition);
	}

	public void showMenu(View view, Object object, int showPosition) {
		mInView = view;
		mObject = object;
		mShowPosition = showPosition;
		show();
	}

	public void setKeyListener(DialogInterface.OnKeyListener l) {
		mOnKeyListener = l;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener l) {
		mDismissListener = l;
	}

	public SeekBar getVolumnSeekBar() {
		// Returns null unless a SEEKBAR action has made the volume row visible.
		if (mThirdContainer != null
				&& mThirdContainer.getVisibility() == View.VISIBLE) {
			return (SeekBar) mThirdContainer.findViewById(R.id.progress_volume);
		}
		return null;
	}

	public ImageView getVolumeMin() {
		if (mThirdContainer != null
				&& mThirdContainer.getVisibility() == View.VISIBLE) {
			return (ImageView) mThirdContainer.findViewById(R.id.src_volume_icon);
		}
		return null;
	}
	
	public Action addAction(final Action action) {
		if (action == null) {
			throw new RuntimeException("addAction parameter action is null");
		}
		// SEEKBAR is recognized because its stored id equals R.id.third_root; it only reveals the
		// volume row and takes no button slot.
		if (action.mStringID == R.id.third_root) {
			mThirdContainer.setVisibility(View.VISIBLE);
		} else {
			// Once eight buttons are filled, further actions are ignored and returned unchanged.
			if (mChildViewIndex == 8) {
				return action;
			}
			TextView child;
			// The first four actions keep the second row hidden. For example, the fifth action
			// arrives with index 4, shows the second row and fills its child 4 % 4 = 0.
			if (mChildViewIndex < 4) {// add first child 
				mSecondContainer.setVisibility(View.GONE);
				child = (TextView) mFirstContainer.getChildAt(mChildViewIndex);
			} else {
				mSecondContainer.setVisibility(View.VISIBLE);
				child = (TextView) mSecondContainer.getChildAt(mChildViewIndex % 4);
			}
			
			child.setText(action.mStringID);
			child.setCompoundDrawablesWithIntrinsicBounds(0,action.mDrawableID, 0,0);
			child.setVisibility(View.VISIBLE);
			child.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts only on release and dismisses the dialog before running the callback;
					// returning false leaves the touch unconsumed.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Log.i(TAG, "ActionDialog dismiss");
						mDialog.dismiss();
						if (action.mCallback != null) {
							action.mCallback.iCMenuItemClick(mInView, mObject, mShowPosition);
						}
					}
					return false;
				}
			});
			mChildViewIndex ++;
		}
		return action;
	}
	/**
	 * Defines callbacks for client to process the returned value.
	 */
	public interface ActionCallback {
		/**
		 * This method will be invoked when the item in the popup menu is clicked
		 *
		 * @param view the view in which the item in the popup menu
		 * @param object the data associated with this item 
		 * @param position the position passed to showMenu
		 */
		void iCMenuItemClick(View view, Object object, int position);
	}

	/**
	 * Pairs a label string with an icon drawable. SEEKBAR instead carries a view id in the string
	 * slot, which addAction uses to detect it.
	 */
	public enum Action{

		BELL(R.string.mmmusic_more_bell,R.drawable.mmmusic_actiondialog_bell),
		ADD(R.string.mmmusic_more_add,R.drawable.mmmusic_actiondialog_add),
		DELETE(R.string.mmmusic_more_delete,R.drawable.mmmusic_actiondialog_delete),
		DETAIL(R.string.mmmusic_more_details,R.drawable.mmmusic_actiondialog_detail),
		PLAY(R.string.mmmusic_more_play, R.drawable.mmmusic_actiondialog_play),
		SHARE(R.string.choice_share,R.drawable.mmmusic_actiondialog_share),
		RENAME(R.string.mmmusic_rename,R.drawable.mmmusic_actiondialog_rename),
		CLEAR(R.string.mmmusic_local_clear,R.drawable.mmmusic_actiondialog_delete),
		BOTTOM_ADD(R.string.mmmusic_more_add, R.drawable.mmmusic_bottom_bar_add),
		BOTTOM_DELETE(R.string.mmmusic_more_delete, R.drawable.mmmusic_bottom_bar_del),
		BOTTOM_SHARE(R.string.choice_share, R.drawable.mmmusic_bottom_bar_share),
		SEEKBAR(R.id.third_root, R.drawable.mmmusic_volumn_min);
		

		/**
		 * The callback is held on the enum constant, so one set here is shared by every
		 * ActionDialog using that action until it is replaced.
		 */
		public ActionCallback mCallback;
		public int mStringID;
		public int mDrawableID;

		Action(int stringId, int drawableId) {
			mStringID = stringId;
			mDrawableID = drawableId;
		}

		public void setCallback(ActionCallback callback) {
			mCallback = callback;
		}
	}

}
