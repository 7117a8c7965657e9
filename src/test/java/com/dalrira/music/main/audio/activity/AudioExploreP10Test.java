package com.dalrira.music.main.audio.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.mymusic.activity.NoOnlineModuleSettingActivity;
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
import org.robolectric.shadows.ShadowAudioEffect;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AudioExploreP10Test {
    private final Application app = RuntimeEnvironment.getApplication();

    static AudioEffect.Descriptor d(UUID type) {
        return new AudioEffect.Descriptor(type.toString(), UUID.randomUUID().toString(), "", "x", "y");
    }

    @Test
    public void effects() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (UUID t : new UUID[] {AudioEffect.EFFECT_TYPE_EQUALIZER, AudioEffect.EFFECT_TYPE_BASS_BOOST,
                AudioEffect.EFFECT_TYPE_VIRTUALIZER, AudioEffect.EFFECT_TYPE_PRESET_REVERB}) {
            ShadowAudioEffect.addEffect(d(t));
        }
        try { android.media.audiofx.Equalizer e = new android.media.audiofx.Equalizer(0, 5); System.out.println("EQ made"); System.out.println("EQ range " + java.util.Arrays.toString(e.getBandLevelRange()));  System.out.println("EQ presets " + e.getNumberOfPresets() + " f " + e.getCenterFreq((short) 0)); System.out.println("EQ OK " + e.getNumberOfBands() + " " + e.getBandLevel((short) 1)); e.setBandLevel((short) 1, (short) 300); System.out.println("EQ lvl " + e.getBandLevel((short) 1)); } catch (Throwable t) { System.out.println("EQ FAIL " + t); t.printStackTrace(System.out); }
        try { android.media.audiofx.BassBoost e = new android.media.audiofx.BassBoost(0, 5); e.setStrength((short) 500); System.out.println("BB OK " + e.getRoundedStrength()); } catch (Throwable t) { System.out.println("BB FAIL " + t); }
        try { android.media.audiofx.Virtualizer e = new android.media.audiofx.Virtualizer(0, 5); System.out.println("VI OK " + e.getStrengthSupported()); } catch (Throwable t) { System.out.println("VI FAIL " + t); }
        try { android.media.audiofx.PresetReverb e = new android.media.audiofx.PresetReverb(0, 5); e.setPreset((short) 3); System.out.println("PR OK " + e.getPreset()); } catch (Throwable t) { System.out.println("PR FAIL " + t); }
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (UUID t : new UUID[] {AudioEffect.EFFECT_TYPE_EQUALIZER, AudioEffect.EFFECT_TYPE_BASS_BOOST,
                AudioEffect.EFFECT_TYPE_VIRTUALIZER, AudioEffect.EFFECT_TYPE_PRESET_REVERB}) {
            ShadowAudioEffect.addEffect(d(t));
        }
        TestMediaStore.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseUtils.setBooleanSetting(app, 17, true);
        ServiceController<MediaPlaybackService> service = Robolectric.buildService(MediaPlaybackService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SdkTestServer.runMainUntil(() -> MusicUtils.sService != null && DatabaseUtils.getBooleanSetting(app, 16));
        main.get().findViewById(R.id.setting).performClick();
        ActivityController<NoOnlineModuleSettingActivity> settings =
                Robolectric.buildActivity(NoOnlineModuleSettingActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.relative_equalizer).performClick();
        Intent audioIntent = shadowOf(settings.get()).getNextStartedActivity();
        ActivityController<AudioActivity> audio = Robolectric.buildActivity(AudioActivity.class, audioIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AudioActivity a = audio.get();
        System.out.println("SESSION " + a.getmAudioSession() + " eq " + a.ismEqualizerSupported() + " toggle " + a.ismIsToggleChecked());
        SharedPreferences p = app.getSharedPreferences("com.dalrira.music", Context.MODE_PRIVATE);
        System.out.println("PREFS " + new java.util.TreeMap<>(p.getAll()));
        dump(a.getWindow().getDecorView(), "");
        a.getmToggleSwitch().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ON PREFS " + new java.util.TreeMap<>(p.getAll()));
        System.out.println("AUDIO_STATE " + app.getSharedPreferences("audio_state", 0).getAll());
        System.out.println("EFFECTS " + ShadowAudioEffect.getAudioEffects());
        com.dalrira.music.main.audio.utils.ControlPanelEffect.setParameterInt(a, "com.dalrira.music", a.getmAudioSession(), com.dalrira.music.main.audio.utils.ControlPanelEffect.Key.bb_strength, 300);
 { java.lang.reflect.Field f = com.dalrira.music.main.audio.utils.ControlPanelEffect.class.getDeclaredField("sBassBoosts"); f.setAccessible(true); System.out.println("MAP " + f.get(null)); java.lang.reflect.Field g = com.dalrira.music.main.audio.utils.ControlPanelEffect.class.getDeclaredField("sEqualizers"); g.setAccessible(true); System.out.println("EQMAP " + g.get(null)); }
        System.out.println("EFFECTS2 " + ShadowAudioEffect.getAudioEffects() + " " + p.getInt("bb_strength", -1));
        dump(a.getWindow().getDecorView(), "");
        audio.pause().stop().destroy();
        settings.pause().stop().destroy();
        main.pause().stop().destroy();
        service.destroy();
        FreshDatabase.delete(app);
    }

    static void dump(View v, String ind) {
        String extra = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { id = "" + v.getId(); }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + extra + " en=" + v.isEnabled() + " shown=" + v.isShown() + " w=" + v.getWidth());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }
}
