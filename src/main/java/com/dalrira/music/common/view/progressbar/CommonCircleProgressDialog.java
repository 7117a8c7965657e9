/*
 * Shows a progress dialog with an optional message, sized to full screen width and pinned to the
 * bottom with a slide-in animation. The message and the cancelable flag can be set before the
 * dialog is created, and onCreate applies the stored values. After that, setMessage updates the
 * message view directly. A back press notifies an optional listener and then dismisses the dialog.
 */
package com.dalrira.music.common.view.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrira.music.R;

public class CommonCircleProgressDialog extends Dialog {

	private String mMessage;
	private Context mContext;
	private View		CircleProgressView;
	private TextView mMessageView;
	private boolean		mbCancelable = false;
	public interface IBackListener {
		void onBackClick();
	}
	private	IBackListener mBackListener;

	public CommonCircleProgressDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.common_circle_progress_dialog);

		//SET MESSAGE
		mMessageView = (TextView) findViewById(R.id.common_circle_progress_message);
		// A message stored before creation is applied here; when it is null the view keeps
		// whatever visibility the layout gives it.
		if (mMessage != null) {
			mMessageView.setText(mMessage);
			mMessageView.setVisibility(View.VISIBLE);
		}
		// The flag is only read here, so setDialogCancelable calls made after the dialog is
		// created do not reach setCancelable.
		setCancelable(mbCancelable);
		super.onCreate(savedInstanceState);
	}

	public final void setDialogCancelable(boolean bcancelable) {
		mbCancelable = bcancelable;
	}
	
	public final void setMessage(String message) {
		mMessage = message;
		// Before onCreate the view is still null, so the message is only stored and onCreate
		// applies it later.
		if (mMessageView != null) {
			if (mMessage != null) {
				mMessageView.setText(mMessage);
				mMessageView.setVisibility(View.VISIBLE);
			}
			else {
				mMessageView.setVisibility(View.GONE);
			}
		}
	}

	public final void setMessage(int messageResId) {
		setMessageResId(messageResId);
	}

	public final String getMessage() {
		return mMessage;
	}

	public final void setMessageResId(int messageResId) {
		// Ids of zero or below are ignored and the current message is left as it is.
		if (messageResId > 0) {
			setMessage(getContext().getString(messageResId));
		}
	}

	public final int getMessageResId() {
		return 0;
	}

	//For BackKey.
	@Override
	public void onBackPressed() {
		// dismiss() runs after the listener whatever the cancelable flag is, so the back key
		// always closes this dialog.
		super.onBackPressed();
		if (mBackListener != null) {
			mBackListener.onBackClick();
		}
		dismiss();
	}
	public void setBackListener(IBackListener listener) {
		this.mBackListener = listener;
	}
	
	@Override
	public void show() {
		super.show();
		
		// Window attributes are set after super.show(), on every show: full width, height fitting
		// the content.
		Window window = getWindow();
		/* 修改布局 */
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

		/* 对话框底部显示 */
		window.setGravity(Gravity.BOTTOM);
		// 底部入显动画
		window.setWindowAnimations(R.style.dialogWindowAnim);
	}

}
