/*
 * Base activity that sets a shared main layout and listens for Wi-Fi state broadcasts. When Wi-Fi
 * is reported enabled or disabled, it posts a message to its own handler, and subclasses react by
 * overriding baseHandleMessage. Subclasses can also override baseOnReceive to handle the broadcast
 * directly. The receiver is registered in onCreate and unregistered in onDestroy. Over the same
 * span, the activity is added to and removed from ForceCloseAllActivities.
 */
package com.dalrira.music.main.baseclass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalrira.music.R;
import com.dalrira.music.common.Constant;
import com.dalrira.music.utils.ForceCloseAllActivities;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

public class BaseActivity extends Activity
{

    private static final String TAG = LogHelper.__FILE__();
    /**
     * Created when the field is initialised, so it exists before onCreate registers it.
     */
    protected BroadcastReceiver mReceiver = new MyReceiver();
    protected Context mContext;
    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread that
     * constructs the activity, which is the main thread, so messages are handled there.
     */
    protected BaseHandler mBaseHandler = new BaseHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Calling super explicitly uses Activity.setContentView and skips any subclass override of
        // setContentView.
        super.setContentView(R.layout.mmmusic_activity_main);
        registerReceiver();
        ForceCloseAllActivities.getInstance().add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, LogHelper.__FUNC__());

        // This pairs with the registration in onCreate, so it depends on onCreate having run.
        unregisterReceiver(mReceiver);
        ForceCloseAllActivities.getInstance().remove(this);

        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The filter matches only Wi-Fi state changes, so baseOnReceive sees no other actions from
        // this registration.
        myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        registerReceiver(mReceiver, myIntentFilter);
    }

    /**
     * Subclasses override this to respond to MSG_WIFI_ENABLED (Wi-Fi on) and MSG_WIFI_DISABLED
     * (Wi-Fi off); the base class only logs other codes.
     */
    protected void baseHandleMessage(Message msg) {
        switch (msg.what) {
            // wifi turned on
            case Constant.MSG_WIFI_ENABLED:
                // The base class does nothing for this message. Subclasses supply the behaviour.
                break;
            default:
                QkLog.i(TAG, "baseHandleMessage default");
                break;
        }
    }

    protected class BaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler delegates every message to the overridable hook.
            baseHandleMessage(msg);
        }
    }

    protected class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The receiver delegates to an overridable method, so subclasses can change how
            // broadcasts are handled without replacing the receiver.
            baseOnReceive(context, intent);
        }
    }

    protected void baseOnReceive(Context context, final Intent intent) {
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            Bundle b = intent.getExtras();
            int wifi_state = b.getInt(WifiManager.EXTRA_WIFI_STATE);
            if (wifi_state == WifiManager.WIFI_STATE_DISABLED) {
                QkLog.d(TAG, "WIFI_STATE_DISABLED");
                // MSG_WIFI_DISABLED: wifi turned off
                mBaseHandler.sendMessage(mBaseHandler.obtainMessage(Constant.MSG_WIFI_DISABLED));

            } else if (wifi_state == WifiManager.WIFI_STATE_ENABLED) {
                QkLog.d(TAG, "WIFI_STATE_ENABLED");
                // MSG_WIFI_ENABLED: wifi turned on
                mBaseHandler.sendMessage(mBaseHandler.obtainMessage(Constant.MSG_WIFI_ENABLED));
            } else if (wifi_state == WifiManager.WIFI_STATE_ENABLING) {
                // The intermediate and unknown states are only logged and produce no message.
                QkLog.d(TAG, "WIFI_STATE_ENABLING");
            } else if (wifi_state == WifiManager.WIFI_STATE_DISABLING) {
                QkLog.d(TAG, "WIFI_STATE_DISABLING");
            } else if (wifi_state == WifiManager.WIFI_STATE_UNKNOWN) {
                QkLog.d(TAG, "WIFI_STATE_UNKNOWN");
            }
        }
    }

}
