/*
 * Base fragment that calls the subclass's updata each time the hosting activity receives a
 * broadcast with the download action string. The receiver is registered on the activity in
 * onCreate and removed in onDestroy, so updata runs on the main thread and only between those two
 * callbacks. getActivity must return an activity at both points.
 */
package com.dalrira.music.mymusic.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalrira.music.main.baseclass.AbstractQHBaseSlidingBatchFragment;

public abstract class DownloadUpdata extends AbstractQHBaseSlidingBatchFragment {

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dalrira.music.download")) {
				updata();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBoradcastReceiver();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.dalrira.music.download");
		// The activity, not the fragment, is the registering context, so unregistering must go
		// through the same activity.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	public abstract void updata();

}
