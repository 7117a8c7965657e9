package com.dalrira.music.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestMediaStore;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.Utils;
import com.norrinix.SdkTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Another app opens an audio file with the player: the file is imported and plays. */
@RunWith(RobolectricTestRunner.class)
public class OpenAudioFileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ServiceController<MediaPlaybackService> service;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        service.destroy();
        FreshDatabase.delete(app);
    }

    private static Intent view(String path) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + path), "audio/mpeg");
    }

    @Test
    public void viewIntentImportsAndPlaysTheFileAndSoDoesANewIntent() throws Exception {
        TestMediaStore media = TestMediaStore.register();
        String first = Utils.SD_CARD + "/Download/first.mp3";
        String second = Utils.SD_CARD + "/Download/second.mp3";
        media.addSong(first, "First", "Singer", "Album", 180000);
        media.addSong(second, "Second", "Singer", "Album", 180000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseUtils.setBooleanSetting(app, 17, true);
        service = TestPlayer.start();

        main = Robolectric.buildActivity(MainActivity.class, view(first)).setup();
        SdkTestServer.runMainUntil(() -> MusicUtils.isPlaying() && "First".equals(MusicUtils.getTrackName()));

        main.newIntent(view(second));
        SdkTestServer.runMainUntil(() -> MusicUtils.isPlaying() && "Second".equals(MusicUtils.getTrackName()));
        assertEquals(second, MusicUtils.sService.getPath());
    }
}
