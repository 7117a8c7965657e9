package com.dalrira.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dalrira.music.database.Constants;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.utils.MusicUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The playback service as the screens reach it: bound through MusicUtils, then handed a list. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {
    private ServiceController<MediaPlaybackService> controller;
    private MusicUtils.ServiceToken token;

    @After
    public void tearDown() {
        MusicUtils.unbindFromService(token);
        controller.destroy();
    }

    @Test
    public void boundServicePlaysTheListedSongAndBroadcastsMetaChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = new File(app.getFilesDir(), "song.mp3");
        assertTrue(song.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        ContentValues values = new ContentValues();
        values.put("mTitle", "First song");
        values.put("mArtist", "Tom");
        values.put("mFileUrl", song.getPath());
        long id = ContentUris.parseId(app.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, values));

        controller = TestApp.bindableService();
        List<String> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(MediaPlaybackService.META_CHANGED));

        token = MusicUtils.bindToService(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaPlaybackService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        MusicUtils.playLovedList(new long[] {id}, 0, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MusicUtils.isPlaying());
        assertEquals(id, MusicUtils.getCurrentAudioId());
        assertEquals("First song", MusicUtils.getTrackName());
        assertTrue(heard.contains(MediaPlaybackService.META_CHANGED));
    }
}
