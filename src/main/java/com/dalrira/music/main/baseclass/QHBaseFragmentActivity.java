/*
 * Lays out a full-screen window under a translucent status bar and binds to the music playback
 * service once storage permission is granted. It keeps the bottom playing bar in step with
 * playback broadcasts. mHandler re-checks permission every 200 ms before binding;
 * onServiceConnected then applies the saved audio-effect setting, optionally starts file playback
 * and refreshes the bar. The exit broadcast, or losing the service connection, finishes every
 * activity via ForceCloseAllActivities. A static 70dp floating letter overlay is added to the
 * window manager, moved by updateLocation and removed in onStop.
 */
package com.dalrira.music.main.baseclass;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.norrinix.loader.listener.InterstitialCallBack;
import com.qihoo.sdk.report.QHStatAgent;
import com.dalrira.music.R;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.audio.utils.ControlPanelEffect;
import com.dalrira.music.main.utils.FileOpenUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.onlinemusic.utils.BottomViewUtils;
import com.dalrira.music.utils.ForceCloseAllActivities;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.ScreenUtils;
import com.dalrira.music.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class QHBaseFragmentActivity extends QHBaseActivity implements ServiceConnection, OnSystemUiVisibilityChangeListener {
    private static final String TAG = LogHelper.__FILE__();
    /**
     * What value for the handler message that binds the service; reposted until permission is
     * granted.
     */
    private static final int MSG_START_SERVICE = 1;

    /**
     * Protected so subclasses can post it; mHandler shows the shared interstitial ad only if it
     * has loaded.
     */
    protected static final int MSG_SHOW_InterstitialAd = 1005;

    private BottomViewUtils mUtils;

    private MusicUtils.ServiceToken mToken;

    /**
     * Static, so a single overlay view is shared by all instances of this class; non-null means it
     * has been created and passed to addView.
     */
    private static TextView overLay;
    private LayoutParams params;

    private View bottomView;

    /**
     * True only until the end of the first onResume. Permission is therefore requested once, and a
     * later resume without it exits the app.
     */
    private boolean isFirst = true;

    private BroadcastReceiver mPlayStatusReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving before initViews has built mUtils are ignored; the receiver is
            // registered just before initViews runs.
            if (mUtils != null) {
                String action = intent.getAction();
                Log.d(TAG, " onReceive action=" + action);
                if (action.equals("com.android.music.metachanged")) {
                    mUtils.onPlayMetaChanged();
                } else if (action.equals("com.android.music.playstatechanged")) {
                    mUtils.onPlayStatusChanged();
                } else if (action.equals("com.android.music.musicservicecommand.exitmusic")) {
                    Log.d(TAG, " onReceive MediaPlaybackService.EXIT_ACTION");
                    // On the exit action, the time since the application start time is formatted
                    // and reported as music_use_time, and then all activities finish.
                    if (DataReportConstants.DataReportEnabled) {
                        String useTime = Utils.formatTime(System.currentTimeMillis() - MediaApplication.getApplication().getmAppStartTime());
                        Log.d(TAG, " useTime=" + useTime);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("music_use_time", useTime);
                        QHStatAgent.onEvent(MediaApplication.getApplication(), "click_enter_set", map);
                    }

                    ForceCloseAllActivities.getInstance().finishAll(QHBaseFragmentActivity.this);
                }
            }
        }
    };

    private void registerPlayReciever() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.android.music.metachanged");
        iFilter.addAction("com.android.music.playstatechanged");
        iFilter.addAction("com.android.music.musicservicecommand.exitmusic");
        this.registerReceiver(mPlayStatusReciever, iFilter);
    }

    private void unRegisterPlayReciever() {
        this.unregisterReceiver(mPlayStatusReciever);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestContactPermission(String[] permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            // Only permissions not yet granted are collected, so no dialog appears when all are
            // held; the request code 3 is not checked in onRequestPermissionsResult.
            for (int i = 0; i < permission.length; i++) {
                if (checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission[i]);
                }
            }
            if (list.size() > 0) {
                requestPermissions(list.toArray(new String[list.size()]), 3);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is inspected: if denied, a toast is shown and this activity
        // finishes. An empty result array, as from a cancelled request, does nothing.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.toast(this, getString(R.string.denied_required_permission), Toast.LENGTH_SHORT);
            Log.d(TAG, "granted READ_EXTERNAL_STORAGE permission false");
            finish();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 绑定播放服务（等待权限授予后）以及显示插屏广告
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SERVICE:
                    // Example: if permission is granted 500 ms after onCreate, this runs at 20 ms,
                    // then again near 220, 420 and 620 ms, binding on the fourth run. mToken stays
                    // null until then.
                    if (LocalUtil.checkPermission(QHBaseFragmentActivity.this)) {
                        Log.i(TAG, "MSG_START_SERVICE");
                        mToken = MusicUtils.bindToService(QHBaseFragmentActivity.this, QHBaseFragmentActivity.this);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_START_SERVICE, 200);
                    }
                    break;

                case MSG_SHOW_InterstitialAd:
                    InterstitialCallBack mInterstitialCallBack =
                            MediaApplication.getApplication().getmInterstitialCallBack();
                    if (mInterstitialCallBack != null && mInterstitialCallBack.isInterstitialAdLoaded()) {
                        mInterstitialCallBack.showInterstitialAd();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding goes through mHandler instead of inline, so it can keep retrying while the
        // permission dialog is pending.
        mHandler.sendEmptyMessageDelayed(MSG_START_SERVICE, 20);
        View decorView = getWindow().getDecorView();
        // Content extends under the status bar; the header height and top padding below add the
        // status bar height to compensate.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Log.i(TAG, "VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        ScreenUtils.setDarkStatusIcon(this, true);

        setContentView(R.layout.mmmusic_activity_main);

        int statusHeight = ScreenUtils.getStatusBarHeight(getBaseContext());

        /* Modify status bar high */
        ViewGroup topTitle = (ViewGroup) findViewById(R.id.tab_bar_head);
        ViewGroup.LayoutParams topParams = topTitle.getLayoutParams();
        // Example: a 48px title dimension with a 24px status bar gives a 72px header with 24px top
        // padding. The same height is handed to mManager.
        topParams.height = getResources().getDimensionPixelOffset(R.dimen.activity_top_title_height) + statusHeight;
        topTitle.setPadding(getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin),
                statusHeight, 0, 0);
        mManager.setTopStatusHeight(statusHeight);

        // Paired with unRegisterPlayReciever in onDestroy.
        registerPlayReciever();

        initViews();
    }

    @Override
    protected void onStop() {
        // Removes the static overlay on every stop; the next getFloatLetterView or
        // getFloatLetterViewParams call recreates it.
        this.destroyFloatLetterView();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pending MSG_START_SERVICE retries are dropped first, so the handler cannot bind after
        // the token is released below.
        mHandler.removeCallbacksAndMessages(null);
        unRegisterPlayReciever();
        ForceCloseAllActivities.getInstance().remove(this);

        if (mToken != null) {
            MusicUtils.unbindFromService(mToken);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!LocalUtil.checkPermission(this)) {
            // The first resume requests the missing permissions. Any later resume still lacking
            // them broadcasts a playback stop and closes all activities immediately.
            if (isFirst) {
                requestContactPermission(Utils.BasicPermissions);
            } else {
                Log.d(TAG, "permission not permitted, now exit.");
                ToastUtil.toast(this, getString(R.string.scanNopermission), Toast.LENGTH_SHORT);
                getApplicationContext().sendBroadcast(new Intent("com.android.music.musicservicecommand.stop"));
                Log.d(TAG, "permission is not permitted.");
                ForceCloseAllActivities.getInstance().finishAllImmediate(getApplicationContext());
            }
        }
        // mUtils is rebuilt if null, then the bar accepts input while resumed and is disabled
        // again in onPause.
        if (mUtils == null) {
            mUtils = new BottomViewUtils(this, bottomView);
        }
        mUtils.setViewAccessable(true);

        isFirst = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUtils == null) {
            mUtils = new BottomViewUtils(this, bottomView);
        }
        mUtils.setViewAccessable(false);
    }

    private void initViews() {
        bottomView = findViewById(R.id.playing_bottom_bar);

        String language = Locale.getDefault().getLanguage();
        // For an Urdu locale the bottom bar is forced to left-to-right layout.
        if ("ur".equals(language)) {
            bottomView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mUtils = new BottomViewUtils(this, bottomView);
    }

    public View getBottomView() {
        return bottomView;
    }

    public void setMusicFragmentVisibility(boolean value) {
        View view = findViewById(R.id.musicfragment);
        if (value) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName comp, IBinder binder) {
        // Set the AudioEffect state for the control panel and service to be the sme at the very beginning
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.dalrira.music", Context.MODE_PRIVATE);
        // Service effect state follows the stored global_enabled preference, defaulting to false
        // when nothing was saved.
        boolean audioEffectEnabled = prefs.getBoolean(ControlPanelEffect.Key.global_enabled.toString(), false);
        MusicUtils.setAudioEffectEnabled(audioEffectEnabled);

        Intent i = getIntent();
        // File playback via FileOpenUtils starts only when isNeedPlay is set; the bar is refreshed
        // regardless.
        if (i != null && isNeedPlay) {
            Log.d(TAG, "onServiceConnected, now checkPlay.");
            FileOpenUtils.getInstance(this).checkPlay();
        }

        if (mUtils != null) {
            mUtils.onPlayMetaChanged();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName comp) {
        // Losing the service connection closes every tracked activity.
        ForceCloseAllActivities.getInstance().finishAll(getApplicationContext());
    }

    private void initFloatLetterView() {
        if (overLay == null) {
            overLay = (TextView) getLayoutInflater().inflate(R.layout.mmmusic_local_letter_toast, null);
            params = new LayoutParams();
            // TYPE_APPLICATION attaches the overlay to this activity's window; it takes no focus,
            // and touches outside its square pass to the window behind.
            params.type = LayoutParams.TYPE_APPLICATION;
            params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = ScreenUtils.dip2px(this, 70);
            params.height = ScreenUtils.dip2px(this, 70);
            params.alpha = 1.0f;
            // Anchored at the top of the layout-start side: top-right for right-to-left locales,
            // top-left otherwise. updateLocation later sets x and y.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                params.gravity = Gravity.END | Gravity.TOP;
            } else {
                params.gravity = Gravity.START | Gravity.TOP;
            }
            params.x = 0;
            params.y = 0;
        }

        // Adds the view on every call; the getters call this only while overLay is null.
        try {
            getWindowManager().addView(overLay, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyFloatLetterView() {
        if (overLay != null) {
            // Both fields are cleared, so the next getter builds a fresh view and params.
            getWindowManager().removeView(overLay);
            overLay = null;
            params = null;
        }
    }

    public TextView getFloatLetterView() {
        if (overLay == null) {
            initFloatLetterView();
        }
        return overLay;
    }

    public LayoutParams getFloatLetterViewParams() {
        if (overLay == null) {
            initFloatLetterView();
        }
        return params;
    }

    public void updateLocation(View mView, MotionEvent event) {
        updateLocation(mView, event, 20);
    }

    public void updateLocation(View mView, MotionEvent event, int mWidthOffset) {
        // Ensures overLay and params exist before params is written.
        getFloatLetterView();

        Display display = getWindowManager().getDefaultDisplay();
        // Example with a 1080px display, a 60px mView, a 210px overlay and a 60px offset: x = 1080
        // - 60 - 210 - 60 = 750, placing the overlay just beside mView. A raw y of 900 then gives
        // y = 690.
        params.x = display.getWidth() - mView.getWidth() - params.width - ScreenUtils.dip2px(this, mWidthOffset);

        // Change the location of the float window.
        // Adjust the y value since the pointer now points at the top of the float
        // window.
        params.y = (int) (event.getRawY() - params.height);
        getWindowManager().updateViewLayout(getFloatLetterView(), params);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {

    }

}
