package com.dalrira.music.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;

import com.dalrira.music.database.Constants;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.utils.MusicUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * For tests: the playback service as the system gives it to MusicUtils.bindToService, and songs in
 * the app's library whose files the MediaPlayer shadow plays for SONG_MS. As a rule, it binds
 * MusicUtils to the service before each test, and unbinds, stops it and empties the library after.
 */
public final class TestPlayer extends ExternalResource {
    public static final int SONG_MS = 10000;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MediaPlaybackService> service;
    private MusicUtils.ServiceToken token;

    @Override
    protected void before() {
        service = start();
        token = MusicUtils.bindToService(app, null);
        idle(0);
    }

    @Override
    protected void after() {
        stop();
        FreshDatabase.delete(app);
    }

    private void stop() {
        MusicUtils.unbindFromService(token);
        service.destroy();
    }

    /** The service stops and starts again in the same process, and MusicUtils binds to the new one. */
    public void restart() {
        stop();
        before();
    }

    public ServiceController<MediaPlaybackService> service() {
        return service;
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

    /** Runs the main looper's clock on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper on in steps of stepMs while threads (loaders, lyric parsing) deliver. */
    public static void until(long stepMs, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(stepMs);
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }
}
