package com.dalrira.music.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;

import com.dalrira.music.R;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.main.audio.activity.AudioActivity;
import com.dalrira.music.mymusic.activity.NoOnlineModuleSettingActivity;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.utils.MusicUtils;
import com.norrinix.SdkTestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/**
 * For tests: the app past its first run on "My music", with the playback service bound, from where
 * the settings screen and the sound-effects screen open as the app opens them.
 */
public class SettingsStart {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<MediaPlaybackService> service;
    public final ActivityController<MainActivity> main;
    public ActivityController<NoOnlineModuleSettingActivity> settings;

    public SettingsStart() throws Exception {
        TestMediaStore.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseUtils.setBooleanSetting(app, 17, true);
        service = Robolectric.buildService(MediaPlaybackService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        SdkTestServer.runMainUntil(() -> MusicUtils.sService != null && DatabaseUtils.getBooleanSetting(app, 16));
    }

    /** A song the player can prepare, in the app's library; returns its id. */
    public long addSong(String title) throws IOException {
        File file = new File(app.getFilesDir(), title + ".mp3");
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ContentValues values = new ContentValues();
        values.put("mTitle", title);
        values.put("mFileUrl", file.getPath());
        return ContentUris.parseId(app.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, values));
    }

    /** Taps the settings row of "My music". */
    public NoOnlineModuleSettingActivity openSettings() {
        main.get().findViewById(R.id.setting).performClick();
        settings = Robolectric.buildActivity(NoOnlineModuleSettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        return settings.get();
    }

    /** Taps the equaliser row of the settings screen. */
    public ActivityController<AudioActivity> openSoundEffects() {
        Activity from = settings.get();
        from.findViewById(R.id.relative_equalizer).performClick();
        return Robolectric.buildActivity(AudioActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    public void close() {
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        service.destroy();
        MusicUtils.sService = null;
        FreshDatabase.delete(app);
    }
}
