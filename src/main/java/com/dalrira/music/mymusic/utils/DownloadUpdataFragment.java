/*
 * Pager base fragment that passes each broadcast carrying the download action on to the subclass's
 * updata. The receiver is registered on the hosting activity in onCreate and removed in onDestroy,
 * and getActivity must return an activity at both points.
 */
package com.dalrira.music.mymusic.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalrira.music.main.baseclass.QHBasePagerFragment;

public abstract class DownloadUpdataFragment extends QHBasePagerFragment {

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
    }

    /**
     * 功能:注销
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
       unregisterBoradcastReceiver();
    }

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.dalrira.music.download");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
			// Setting the field to null turns any later unregister call into a no-op instead of a
			// second unregisterReceiver, which the platform rejects for a receiver it no longer
			// holds.
			mBroadcastReceiver = null;
		}
	}

	public abstract void updata();

}
