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
 * updateUIforDatachange when the music database changes (the com.dalrira.music.scan broadcast) or
 * the play history is written (com.dalrira.music.history).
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
        // The activity is added to ForceCloseAllActivities as soon as it is created.
        ForceCloseAllActivities.getInstance().add(this);
        IntentFilter filter = new IntentFilter("com.dalrira.music.scan");
        filter.addAction("com.dalrira.music.history");
        // Registered here and unregistered in onDestroy, so the receiver keeps running while the
        // activity is in the background.
        registerReceiver(mDataChangeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mDataChangeReceiver);
        super.onDestroy();
    }

    /**
     * Does nothing here; subclasses override it. It runs on the main thread, where the receiver is
     * called.
     */
    public void updateUIforDatachange() {
    }
}
