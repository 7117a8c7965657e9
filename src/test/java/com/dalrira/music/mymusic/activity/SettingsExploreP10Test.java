package com.dalrira.music.mymusic.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestMediaStore;
import com.dalrira.music.utils.MusicUtils;
import com.norrinix.SdkTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsExploreP10Test {
    private final Application app = RuntimeEnvironment.getApplication();

    long song(String name) throws Exception {
        File song = new File(app.getFilesDir(), name + ".mp3");
        song.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ContentValues values = new ContentValues();
        values.put("mTitle", name);
        values.put("mArtist", "Tom");
        values.put("mFileUrl", song.getPath());
        return ContentUris.parseId(app.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, values));
    }

    @Test
    public void explore() throws Exception {
        TestMediaStore.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseUtils.setBooleanSetting(app, 17, true);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ServiceController<MediaPlaybackService> service = Robolectric.buildService(MediaPlaybackService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SdkTestServer.runMainUntil(() -> MusicUtils.sService != null && DatabaseUtils.getBooleanSetting(app, 16));
        long a = song("a"), b = song("b");
        MusicUtils.playLovedList(new long[] {a, b}, 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PLAYING " + MusicUtils.isPlaying() + " " + MusicUtils.getCurrentAudioId() + " a=" + a);

        main.get().findViewById(R.id.setting).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<NoOnlineModuleSettingActivity> settings =
                Robolectric.buildActivity(NoOnlineModuleSettingActivity.class, next).setup();
        NoOnlineModuleSettingActivity s = settings.get();
        // pause on unplug
        com.dalrira.android.widget.QkSwitch plug = s.findViewById(R.id.check_pause_plugout);
        System.out.println("PLUG checked " + plug.isChecked());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after noisy playing=" + MusicUtils.isPlaying());
        // shake
        com.dalrira.android.widget.QkSwitch shake = s.findViewById(R.id.check_shake_switch);
        shake.performClick();
        System.out.println("SHAKE " + shake.isChecked() + " setting " + DatabaseUtils.getBooleanSetting(app, 2));
        SensorEvent ev = org.robolectric.shadows.SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {30, 0, 0}).build();
        shadowOf(sm).sendSensorEventToListeners(ev);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after shake id=" + MusicUtils.getCurrentAudioId() + " b=" + b + " playing " + MusicUtils.isPlaying());
        // sleep
        com.dalrira.android.widget.QkSwitch sleep = s.findViewById(R.id.check_sleep_mode);
        sleep.performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " showing " + (d != null && d.isShowing()));
        ListView list = findList(d.getWindow().getDecorView());
        System.out.println("LIST " + list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView left = s.findViewById(R.id.text_sleep_time);
        System.out.println("SLEEP checked " + sleep.isChecked() + " text " + left.getText() + " left " + MusicUtils.getSleepTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("SLEEP text " + left.getText() + " left " + MusicUtils.getSleepTime());
        // ads
        com.dalrira.android.widget.QkSwitch ads = s.findViewById(R.id.check_ads_recommend);
        System.out.println("ADS " + ads.isChecked() + " consent " + MediaApplication.getApplication().getReaperApi().isGDPRConsent());
        ads.performClick();
        System.out.println("ADS " + ads.isChecked() + " consent " + MediaApplication.getApplication().getReaperApi().isGDPRConsent());
        com.dalrira.android.widget.QkSwitch plan = s.findViewById(R.id.check_join_plan_switch);
        System.out.println("PLAN " + plan.isChecked() + " " + DataReportConstants.DataReportEnabled);
        plan.performClick();
        System.out.println("PLAN " + plan.isChecked() + " " + DataReportConstants.DataReportEnabled + " " + DatabaseUtils.getBooleanSetting(app, 19));
        s.findViewById(R.id.rl_privacy_policy).performClick();
        System.out.println("PRIV " + shadowOf(app).getNextStartedActivity());
        s.findViewById(R.id.rl_user_protocal).performClick();
        System.out.println("USER " + shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        System.out.println("after 11 min playing=" + MusicUtils.isPlaying() + " left " + MusicUtils.getSleepTime() + " text " + left.getText());
        s.findViewById(R.id.exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("EXIT svc " + shadowOf(app).getNextStartedService() + " fin " + s.isFinishing() + " " + main.get().isFinishing());
        settings.pause().stop().destroy();
        main.pause().stop().destroy();
        service.destroy();
        FreshDatabase.delete(app);
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
