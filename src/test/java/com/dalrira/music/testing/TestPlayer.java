package com.dalrira.music.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;

import com.dalrira.music.database.Constants;
import com.dalrira.music.service.MediaPlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * For tests: the playback service as the system gives it to MusicUtils.bindToService, and songs in
 * the app's library whose files the MediaPlayer shadow plays for SONG_MS.
 */
public final class TestPlayer {
    public static final int SONG_MS = 10000;

    private TestPlayer() {
    }

    /** Creates the service and hands its binder to the next bindService. */
    public static ServiceController<MediaPlaybackService> start() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        ServiceController<MediaPlaybackService> service = Robolectric.buildService(MediaPlaybackService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
        return service;
    }

    /** Lays the file name under the app's files and adds its library row; returns the row's id. */
    public static long addSong(String name, String title, String artist) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("mTitle", title);
        values.put("mArtist", artist);
        values.put("mFileUrl", file.getPath());
        return ContentUris.parseId(app.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, values));
    }
}
