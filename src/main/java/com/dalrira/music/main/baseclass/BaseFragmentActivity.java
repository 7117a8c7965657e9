package com.dalrira.music.main.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalrira.music.utils.ForceCloseAllActivities;

/**
 * Base of the main screen: tracked in ForceCloseAllActivities, and told through
 * updateUIforDatachange when the music database changes (the com.dalrira.music.scan broadcast).
 */
public class BaseFragmentActivity extends FragmentActivity {
    private final BroadcastReceiver mDataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUIforDatachange();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ForceCloseAllActivities.getInstance().add(this);
        registerReceiver(mDataChangeReceiver, new IntentFilter("com.dalrira.music.scan"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDataChangeReceiver);
        super.onDestroy();
    }

    public void updateUIforDatachange() {
    }
}
