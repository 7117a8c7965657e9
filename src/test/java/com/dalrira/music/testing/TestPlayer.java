package com.dalrira.music.testing;

import android.app.Application;

import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.utils.MusicUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * For tests: the playback service as the system gives it to MusicUtils.bindToService, playing every
 * file (songs from {@link TestApp#addSong}) for SONG_MS. As a rule, it binds MusicUtils to the
 * service before each test, and unbinds, stops it and empties the library after.
 */
public final class TestPlayer extends ExternalResource {
    /**
     * 10000 ms, ten seconds per song.
     */
    public static final int SONG_MS = 10000;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MediaPlaybackService> service;
    private MusicUtils.ServiceToken token;

    @Override
    protected void before() {
        // The service must be started first: start readies the binder that this bindService
        // receives.
        service = start();
        token = MusicUtils.bindToService(app, null);
        TestApp.idle(0);
    }

    @Override
    protected void after() {
        stop();
        // The database is deleted only after the service is destroyed.
        FreshDatabase.delete(app);
    }

    private void stop() {
        MusicUtils.unbindFromService(token);
        service.destroy();
    }

    /** The service stops and starts again in the same process, and MusicUtils binds to the new one. */
    public void restart() {
        stop();
        // before() creates a new service and token; stop() above has already released the old
        // ones.
        before();
    }

    public ServiceController<MediaPlaybackService> service() {
        return service;
    }

    /** Creates the service, with every file playing for SONG_MS, and hands its binder to the next bindService. */
    public static ServiceController<MediaPlaybackService> start() {
        // Set before the service exists, so every player it makes reports SONG_MS as its duration
        // and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        return TestApp.bindableService();
    }
}
