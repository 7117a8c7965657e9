/*
 * Exercises the settings screen with the playback service bound and a two-song loved list playing
 * from "first". Each test flips one switch or row, then checks both the stored setting, read
 * through numbered DatabaseUtils keys, and its effect on playback or on the app. Headset
 * unplugging, shaking and the sleep timer are driven by broadcasts, sensor events and by idling
 * the scheduler. The experience-plan switch clears the static DataReportEnabled flag, which
 * tearDown sets back because static state outlives a test.
 */
package com.dalrira.music.mymusic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrira.music.testing.TestApp.idle;
import static com.dalrira.music.testing.TestApp.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.audio.activity.AudioActivity;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.utils.MusicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.UUID;

/** The settings screen, opened from "My music" with the playback service bound. */
@RunWith(RobolectricTestRunner.class)
public class NoOnlineModuleSettingActivityTest {
    @Rule
    public final TestApp start = new TestApp();
    /**
     * Song ids returned by addSong, used to check which track is current.
     */
    private long first;
    private long second;

    @Before
    public void setUp() throws Exception {
        start.startWithService();
        first = start.addSong("first");
        second = start.addSong("second");
        // Playback starts at index 0, so "first" plays before any shake.
        MusicUtils.playLovedList(new long[] {first, second}, 0, true);
        idle(0);
    }

    @After
    public void tearDown() {
        // Restored because the experience-plan test clears it, and a static field survives into
        // later tests in the same run.
        DataReportConstants.DataReportEnabled = true;
    }

    @Test
    public void pauseOnUnplugSwitchIsStoredAndObeyed() {
        View pause = start.openSettings().findViewById(R.id.check_pause_plugout);
        // The first click turns setting 1 off, so an unplug leaves the music playing; the second
        // click turns it on, so an unplug pauses it.
        pause.performClick();
        assertFalse(DatabaseUtils.getBooleanSetting(start.app, 1));
        unplug();
        assertTrue(MusicUtils.isPlaying());

        pause.performClick();
        assertTrue(DatabaseUtils.getBooleanSetting(start.app, 1));
        unplug();
        assertFalse(MusicUtils.isPlaying());
    }

    @Test
    public void shakeSwitchTurnsChangingSongByShakingOnAndOff() {
        SensorManager sensors = (SensorManager) start.app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the shake listener has a sensor to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        View shake = start.openSettings().findViewById(R.id.check_shake_switch);
        shake.performClick();
        assertTrue(DatabaseUtils.getBooleanSetting(start.app, 2));
        shake(sensors);
        // With the switch on, one shake skips from "first" to "second"; once it is off, a shake
        // leaves "second" playing.
        assertEquals(second, MusicUtils.getCurrentAudioId());

        shake.performClick();
        assertFalse(DatabaseUtils.getBooleanSetting(start.app, 2));
        shake(sensors);
        assertEquals(second, MusicUtils.getCurrentAudioId());
    }

    @Test
    public void sleepTimerShowsTimeLeftThenStopsTheMusicAndClosesTheApp() {
        NoOnlineModuleSettingActivity settings = start.openSettings();
        // Item 6 of the sleep list is "Custom", which opens a dialog asking for minutes.
        chooseSleepMinutes(settings, 6); // "Custom"
        AlertDialog minutes = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) minutes.findViewById(R.id.sleeptime)).setText("1");
        minutes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        TextView left = settings.findViewById(R.id.text_sleep_time);
        // One minute shows as "01:00". Idling 5500 ms passes five whole seconds, so the countdown
        // reads "00:55".
        assertEquals("01:00", left.getText().toString());
        idle(5500);
        assertEquals("00:55", left.getText().toString());

        // Another minute on the scheduler lets the timer fire: playback stops and both the
        // settings and the main activity finish.
        idle(60 * 1000);
        assertFalse(MusicUtils.isPlaying());
        assertTrue(settings.isFinishing());
        assertTrue(start.main.get().isFinishing());
    }

    @Test
    public void turningTheSleepSwitchOffCancelsTheTimer() {
        NoOnlineModuleSettingActivity settings = start.openSettings();
        chooseSleepMinutes(settings, 1);
        // Clicking the already-on sleep switch turns it off, which must clear the stored time and
        // the countdown text.
        settings.findViewById(R.id.check_sleep_mode).performClick();
        assertEquals(0, MusicUtils.getSleepTime());
        assertEquals("", ((TextView) settings.findViewById(R.id.text_sleep_time)).getText().toString());
        idle(11 * 60 * 1000);
        assertTrue(MusicUtils.isPlaying());
    }

    @Test
    public void adsSwitchStoresTheConsentThroughReaperApiAndShowsItOnReopen() {
        View ads = start.openSettings().findViewById(R.id.check_ads_recommend);
        ads.performClick();
        // The consent is read back from ReaperApi rather than from the switch.
        assertFalse(MediaApplication.getApplication().getReaperApi().isGDPRConsent());

        // The first settings activity is destroyed before a new one is opened, so the unchecked
        // box must come from the stored consent.
        start.settings.pause().stop().destroy();
        View reopened = start.openSettings().findViewById(R.id.check_ads_recommend);
        assertFalse(((android.widget.CompoundButton) reopened).isChecked());
    }

    @Test
    public void experiencePlanSwitchTurnsStatisticsReportingOff() {
        View plan = start.openSettings().findViewById(R.id.check_join_plan_switch);
        plan.performClick();
        // Setting 19 backs the experience-plan switch.
        assertFalse(DatabaseUtils.getBooleanSetting(start.app, 19));
        assertFalse(DataReportConstants.DataReportEnabled);
    }

    @Test
    public void licenceAndPrivacyRowsOpenTheirPages() {
        NoOnlineModuleSettingActivity settings = start.openSettings();
        settings.findViewById(R.id.rl_privacy_policy).performClick();
        // getNextStartedActivity takes intents in order, so each is read right after its own
        // click.
        Intent privacy = shadowOf(start.app).getNextStartedActivity();
        settings.findViewById(R.id.rl_user_protocal).performClick();
        Intent licence = shadowOf(start.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Intent.ACTION_VIEW, licence.getAction());
        // Both rows open a VIEW intent, but with different URIs.
        assertNotEquals(privacy.getData(), licence.getData());
    }

    @Test
    public void equaliserRowOpensSoundEffectsOnlyWhereTheDeviceHasAnEqualiser() {
        // With no equalizer descriptor registered, the row is hidden.
        assertEquals(View.GONE, start.openSettings().findViewById(R.id.relative_equalizer).getVisibility());
        start.settings.pause().stop().destroy();

        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
                UUID.randomUUID().toString(), "", "equalizer", "test"));
        NoOnlineModuleSettingActivity settings = start.openSettings();
        settings.findViewById(R.id.relative_equalizer).performClick();
        assertEquals(AudioActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitStopsTheMusicAndClosesTheApp() {
        NoOnlineModuleSettingActivity settings = start.openSettings();
        settings.findViewById(R.id.exit).performClick();
        Intent stop = shadowOf(start.app).getNextStartedService();
        // Other services may have been started earlier, so intents are skipped until the
        // STOP_ACTION one.
        while (!MediaPlaybackService.STOP_ACTION.equals(stop.getAction())) {
            stop = shadowOf(start.app).getNextStartedService();
        }
        // Robolectric does not deliver started-service intents itself, so the stop intent is
        // passed to the service controller with flags 0 and start id 1.
        start.service.withIntent(stop).startCommand(0, 1);
        assertFalse(MusicUtils.isPlaying());
        assertTrue(settings.isFinishing());
        assertTrue(start.main.get().isFinishing());
    }

    private void chooseSleepMinutes(NoOnlineModuleSettingActivity settings, int item) {
        // Turning the sleep switch on opens a list dialog. list finds its ListView in the decor
        // view, and the item is clicked with the same value as position and id.
        settings.findViewById(R.id.check_sleep_mode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = list(dialog.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(item), item, item);
        idle(0);
    }

    private void unplug() {
        // Becoming-noisy is the broadcast the system sends when audio output is unplugged.
        start.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
    }

    private static void shake(SensorManager sensors) {
        // The service takes one shake per 1.5 s.
        idle(2000);
        // An x reading of 30 m/s² is about three times gravity.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {30, 0, 0}).build());
        idle(0);
    }
}
