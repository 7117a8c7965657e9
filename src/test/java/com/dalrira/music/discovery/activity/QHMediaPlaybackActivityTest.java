package com.dalrira.music.discovery.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The now-playing screen, as the bottom bar opens it over a playing list. */
@RunWith(RobolectricTestRunner.class)
public class QHMediaPlaybackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MediaPlaybackService> service;
    private MusicUtils.ServiceToken token;
    private ActivityController<QHMediaPlaybackActivity> screen;
    private View root;
    private long a;
    private long b;
    private long c;

    @Before
    public void setUp() throws Exception {
        a = TestPlayer.addSong("a.mp3", "Ant", "Singer A");
        b = TestPlayer.addSong("b.mp3", "Bee", "Singer B");
        c = TestPlayer.addSong("c.mp3", "Cat", "Singer C");
        service = TestPlayer.start();
        token = MusicUtils.bindToService(app, null);
        idle(0);
        MusicUtils.playLovedList(new long[] {a, b, c}, 0, true);
        idle(0);
        screen = Robolectric.buildActivity(QHMediaPlaybackActivity.class).setup();
        idle(1000);
        root = screen.get().getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        MusicUtils.unbindFromService(token);
        service.destroy();
        FreshDatabase.delete(app);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        root.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void showsTheSongAndItsControlsWork() {
        assertEquals("Ant", text(R.id.playback_titlebar_songtitle));
        assertEquals("Singer A", text(R.id.playback_titlebar_singertitle));
        assertTrue(root.findViewById(R.id.playback_play_pause).isSelected());

        tap(R.id.playback_play_pause);
        assertFalse(MusicUtils.isPlaying());
        assertFalse(root.findViewById(R.id.playback_play_pause).isSelected());
        tap(R.id.playback_play_pause);
        assertTrue(MusicUtils.isPlaying());

        tap(R.id.playback_next);
        assertEquals("Bee", text(R.id.playback_titlebar_songtitle));
        tap(R.id.playback_prev);
        assertEquals("Ant", text(R.id.playback_titlebar_songtitle));

        SeekBar seek = root.findViewById(R.id.playback_seekbar);
        assertEquals(TestPlayer.SONG_MS, seek.getMax());
        seek.setProgress(6000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(0);
        assertEquals(6000, MusicUtils.position(), 1100);
        idle(1000);
        assertEquals("00:07", text(R.id.playback_current_time));

        tap(R.id.playback_playmode); // repeat all -> repeat one
        assertEquals(app.getString(R.string.repeat_current_notif), ShadowToast.getTextOfLatestToast());
        tap(R.id.playback_playmode);
        assertEquals(app.getString(R.string.shuffle_on_notif), ShadowToast.getTextOfLatestToast());
        tap(R.id.playback_playmode);
        assertEquals(app.getString(R.string.repeat_off_notif), ShadowToast.getTextOfLatestToast());
        tap(R.id.playback_playmode);
        assertEquals(app.getString(R.string.repeat_all_notif), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queuePanelHeartShareAndBack() throws Exception {
        tap(R.id.playback_playlist);
        ListView queue = root.findViewById(R.id.song_listview);
        assertEquals(3, queue.getAdapter().getCount() - queue.getHeaderViewsCount() - queue.getFooterViewsCount());
        View row = queue.getAdapter().getView(queue.getHeaderViewsCount() + 2, null, queue);
        assertEquals("Cat", ((TextView) row.findViewById(R.id.playlist_songtitle)).getText().toString());
        row.performClick();
        idle(1000);
        assertEquals(c, MusicUtils.getCurrentAudioId());
        assertEquals("Cat", text(R.id.playback_titlebar_songtitle));
        tap(R.id.playlist_close);

        tap(R.id.playback_add_lovecontainer);
        assertArrayEquals(new long[] {c}, MusicUtils.getSongListForPlaylist(app, 10000000));
        tap(R.id.playback_add_lovecontainer);
        assertEquals(0, MusicUtils.getSongListForPlaylist(app, 10000000).length);

        tap(R.id.playback_titlebar_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        tap(R.id.back);
        assertTrue(screen.get().isFinishing());
    }
}
