/*
 * Drives the sound-effects screen through Robolectric. It checks that the power switch, the
 * equalizer preset tiles, the band sliders, the bass-boost and virtualizer knobs and the reverb
 * grid each apply a choice and record it in two preference files, "com.dalrira.music" and
 * "audio_state". setUp registers effect descriptors, starts the app with its service, opens
 * settings and then the sound-effects screen. Each test except the first turns the switch on
 * before touching a control, then calls reopen to check that a fresh activity shows the stored
 * value. The helpers turn taps, drags and knob turns into raw MotionEvents and idle the looper
 * after each event.
 */
package com.dalrira.music.main.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrira.music.testing.TestApp.idle;
import static com.dalrira.music.testing.TestApp.toast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.audio.view.widget.Knob;
import com.dalrira.music.main.audio.view.widget.Visualizer;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import java.util.UUID;

/**
 * The sound-effects screen, opened from the settings row. Robolectric's equalizer offers no
 * presets of its own, so the tiles are "User" (0) and "Extreme" (1).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {
    /**
     * The rule starts the app and service and opens the screens; its app field supplies the
     * context for both preference files.
     */
    @Rule
    public final TestApp start = new TestApp();
    /**
     * Replaced by reopen, so tearDown always destroys whichever activity is current.
     */
    private ActivityController<AudioActivity> audio;
    private SharedPreferences effects;
    private SharedPreferences state;

    @Before
    public void setUp() throws Exception {
        // Four effect types are registered as shadow descriptors before startWithService runs:
        // equalizer, bass boost, virtualizer and preset reverb.
        for (UUID type : new UUID[] {AudioEffect.EFFECT_TYPE_EQUALIZER, AudioEffect.EFFECT_TYPE_BASS_BOOST,
                AudioEffect.EFFECT_TYPE_VIRTUALIZER, AudioEffect.EFFECT_TYPE_PRESET_REVERB}) {
            // The descriptor takes the type UUID, a fresh random UUID, an empty connect mode, the
            // name "effect" and the implementor "test".
            ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(),
                    "", "effect", "test"));
        }
        start.startWithService();
        start.openSettings();
        // The first file holds global_enabled, the preset, band levels, bb_strength, virt_strength
        // and pr_current_preset; the second holds the mBassBoostValue, mVirtualizerValue and
        // mPRCurrentPosition copies.
        effects = start.app.getSharedPreferences("com.dalrira.music", Context.MODE_PRIVATE);
        state = start.app.getSharedPreferences("audio_state", Context.MODE_PRIVATE);
        // The sound-effects screen is opened only after settings, following the same path a user
        // takes.
        audio = start.openSoundEffects();
    }

    @After
    public void tearDown() {
        audio.pause().stop().destroy();
    }

    @Test
    public void switchIsKeptInStepAndWhileOffThePanelsRefuseTouches() {
        assertFalse(audio.get().getmToggleSwitch().isChecked());
        // With the switch off, a touch on either panel must raise the power_on_prompt toast. The
        // toast shadow is reset per panel, so each check reads only that tap's toast.
        for (int panel : new int[] {R.id.contentSoundEffects, R.id.vir_fragment}) {
            ShadowToast.reset();
            tap(view(panel));
            assertEquals(start.app.getString(R.string.power_on_prompt), toast());
        }

        // Turning the switch on must set three flags together: the stored preference, the
        // application flag and the static service flag.
        audio.get().getmToggleSwitch().performClick();
        assertTrue(effects.getBoolean("global_enabled", false));
        assertTrue(MediaApplication.getApplication().ismIsCheck());
        assertTrue(MediaPlaybackService.mGlobalAudioEffectOpened);
        ShadowToast.reset();
        tap(view(R.id.contentSoundEffects));
        // No toast means the panel now accepts the touch instead of refusing it.
        assertNull(toast());

        audio.get().getmToggleSwitch().performClick();
        assertFalse(effects.getBoolean("global_enabled", true));
        assertFalse(MediaApplication.getApplication().ismIsCheck());
        assertFalse(MediaPlaybackService.mGlobalAudioEffectOpened);
    }

    @Test
    public void presetTileIsAppliedStoredAndShownOnReopen() {
        audio.get().getmToggleSwitch().performClick();
        // The first open selects the tile of the stored preset 0.
        assertEquals(0, effects.getInt("eq_current_preset", -1));
        // The stored preset 0 is shown with the text of tile 1 ("Extreme"), while tapping tile 0
        // ("User") stores 1.
        assertEquals(tileText(1), indicator());
        // The seek bar shows the band level shifted by 800, so the Extreme level 1500 of band 1
        // appears as progress 2300; under the ±12 dB shadow the shift is 1200 instead.
        assertEquals(1500 + 800, band(1).getProgress()); // the "Extreme" level of band 1

        tile(0).performClick();
        assertEquals(1, effects.getInt("eq_current_preset", -1));
        assertEquals(start.app.getString(R.string.user), indicator());

        reopen();
        assertEquals(start.app.getString(R.string.user), indicator());
        // After reopening, the tile image of tile 0 is visible, which marks it as the selected
        // tile.
        assertEquals(View.VISIBLE, tile(0).findViewById(R.id.main_scroll_image).getVisibility());
    }

    @Test
    @Config(shadows = Equalizer12dB.class)
    public void movingABandSliderSelectsTheUserPresetAndStoresItsLevel() {
        audio.get().getmToggleSwitch().performClick();
        SeekBar band = band(2);
        // The drag runs at mid height from a quarter to three quarters of the width. Progress is
        // read before the release so the next assertion can prove that lifting the finger does not
        // move the slider.
        float y = band.getHeight() / 2f;
        touch(band, MotionEvent.ACTION_DOWN, band.getWidth() / 4f, y);
        touch(band, MotionEvent.ACTION_MOVE, band.getWidth() * 3 / 4f, y);
        int dragged = band.getProgress();
        touch(band, MotionEvent.ACTION_UP, band.getWidth() * 3 / 4f, y);
        assertEquals(dragged, band.getProgress());
        // For example, a progress of 1800 would store a level of 600.
        int level = dragged - 1200;
        // The dragged level must differ from the preset value, so the "User" indicator can only
        // come from the drag.
        assertTrue(level != 400); // the "Extreme" level of this band
        assertEquals(start.app.getString(R.string.user), indicator());
        assertEquals(1, effects.getInt("eq_current_preset", -1));
        // The level is written under two keys for band 2: the user preset's saved level and the
        // current band level.
        assertEquals(level, effects.getInt("eq_preset_user_band_level2", 0));
        assertEquals(level, effects.getInt("eq_band_level2", 0));

        reopen();
        assertEquals(level + 1200, band(2).getProgress());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void knobsSetBassBoostAndVirtualizerOnlyWithAHeadset() {
        // A wired headset is reported and the plug broadcast sent, because without a headset the
        // knobs refuse touches. The call is deprecated, hence the suppression.
        AudioManager am = (AudioManager) start.app.getSystemService(Context.AUDIO_SERVICE);
        am.setWiredHeadsetOn(true);
        start.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        audio.get().getmToggleSwitch().performClick();
        turnHalfway((Knob) view(R.id.bBStrengthKnob));
        turnHalfway((Knob) view(R.id.vIStrengthKnob));
        // A quarter turn gives 500, shown on the knob as "50%" after reopening. Each value is
        // stored in both preference files.
        assertEquals(500, state.getInt("mBassBoostValue", 0));
        assertEquals(500, effects.getInt("bb_strength", 0));
        assertEquals(500, state.getInt("mVirtualizerValue", 0));
        assertEquals(500, effects.getInt("virt_strength", 0));

        reopen();
        assertEquals("50%", ((TextView) view(R.id.bBStrengthKnob).findViewById(R.id.knob_value)).getText().toString());

        // Unplugging is simulated by clearing the headset flag and sending the becoming-noisy
        // broadcast. After idling, a tap on the knob must show the headset_plug toast.
        am.setWiredHeadsetOn(false);
        start.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        ShadowToast.reset();
        tap(view(R.id.bBStrengthKnob));
        assertEquals(start.app.getString(R.string.headset_plug), toast());
    }

    @Test
    public void reverbPresetIsStoredAndShownOnReopen() {
        audio.get().getmToggleSwitch().performClick();
        ((ViewGroup) view(R.id.vir_environm_audio)).getChildAt(3).performClick();
        assertEquals(3, state.getInt("mPRCurrentPosition", 0));
        assertEquals(3, effects.getInt("pr_current_preset", 0));

        reopen();
        ImageView picture = ((ViewGroup) view(R.id.vir_environm_audio)).getChildAt(3).findViewById(R.id.vir_gridview_img);
        // The selected cell's picture gets the green-frame drawable as its background, which is
        // read back through its resource id.
        assertEquals(R.drawable.audio_gridview_shape_greenframe,
                shadowOf(picture.getBackground()).getCreatedFromResId());
    }

    /** An equalizer whose bands range from -12 dB to +12 dB. */
    @Implements(Equalizer.class)
    public static class Equalizer12dB extends ShadowEqualizer {
        /**
         * Answers the level-range query with -1200 and 1200 as two native-order shorts; every
         * other parameter goes to ShadowEqualizer. ByteBuffer.equals compares the remaining bytes,
         * so a freshly built 4-byte buffer holding PARAM_LEVEL_RANGE matches the request.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            if (param.equals(ByteBuffer.wrap(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
                    .putInt(Equalizer.PARAM_LEVEL_RANGE).array()))) {
                return Optional.of(ByteBuffer.wrap(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
                        .putShort((short) -1200).putShort((short) 1200).array()));
            }
            return super.getDefaultParameter(param);
        }
    }

    /**
     * Destroys the current activity and builds a new one, so anything shown afterwards comes from
     * state that outlived the first instance.
     */
    private void reopen() {
        audio.pause().stop().destroy();
        audio = start.openSoundEffects();
    }

    private View view(int id) {
        return audio.get().findViewById(id);
    }

    /**
     * Tiles are the children of eq_horizonl_linear in position order.
     */
    private View tile(int position) {
        return ((ViewGroup) view(R.id.eq_horizonl_linear)).getChildAt(position);
    }

    private String tileText(int position) {
        return ((TextView) tile(position).findViewById(R.id.main_scroll_text)).getText().toString();
    }

    private String indicator() {
        return ((TextView) view(R.id.eq_Indicator)).getText().toString();
    }

    /**
     * The band index is the child index in eqcontainer. Each child is a Visualizer whose getmSB
     * gives its seek bar.
     */
    private SeekBar band(int index) {
        return ((Visualizer) ((ViewGroup) view(R.id.eqcontainer)).getChildAt(index)).getmSB();
    }

    private static void tap(View v) {
        // The tap lands at the centre of the view, using the size Robolectric laid out.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** From the left of the dial to its top: a quarter turn, half the range. */
    private static void turnHalfway(Knob knob) {
        // c is half the shorter side, the dial's radius. The finger goes down 1 px in from the
        // left edge at mid height and moves to 1 px below the top at mid width.
        float c = Math.min(knob.getWidth(), knob.getHeight()) / 2f;
        touch(knob, MotionEvent.ACTION_DOWN, 1, c);
        touch(knob, MotionEvent.ACTION_MOVE, c, 1);
        touch(knob, MotionEvent.ACTION_UP, c, 1);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0. The event is recycled after
        // dispatch, and idle(0) runs the work it posted before the next event.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
        idle(0);
    }
}
