/*
 * Shows a toast built from a custom layout holding the message text. If inflating, filling or
 * showing it throws, it logs the failure and shows a stock toast with the same text instead.
 */
package com.dalrira.music.common.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.music.R;
import com.dalrira.music.utils.LogHelper;

public class ToastUtil {
	private static String TAG = LogHelper.__FILE__();
	public static final void toast(Context context, String message, int duration) {
		try {
			Toast toast = new Toast(context);
			LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.toast_layout, null);
			TextView msg = (TextView) linearLayout.findViewById(R.id.message);
			msg.setText(message);
			toast.setView(linearLayout);
			toast.setDuration(duration);
			toast.show();
		} catch (Exception e) {
			Log.d(TAG, "self define toast failed.");
			e.printStackTrace();
			// The fallback always uses LENGTH_SHORT, whatever duration was passed.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		
	}
}
