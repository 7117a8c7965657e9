/*
 * Drives the now-playing activity in Robolectric over a three-song list that setUp starts playing
 * before the activity is built, so the screen opens on a current, playing song. Tests click views
 * found through the window's decor view and then advance the main looper, so later assertions see
 * the refreshed UI. They cover the title bar, playback and seek controls, the play-mode cycle,
 * closing by swipe, the wake lock per page in a right-to-left layout, the cover menu, the queue
 * panel, the heart, sharing and back. tearDown takes the shared activity down after each test.
 */
package com.dalrira.music.discovery.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalrira.music.testing.TestApp.idle;
import static com.dalrira.music.testing.TestApp.toast;
import static com.dalrira.music.testing.TestApp.touchMenu;
import static com.dalrira.music.testing.TestApp.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.testing.TestMediaStore;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Locale;

/** The now-playing screen, as the bottom bar opens it over a playing list. */
@RunWith(RobolectricTestRunner.class)
public class QHMediaPlaybackActivityTest {
    /**
     * Robolectric's application, used for string resources, broadcasts, system services and
     * started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A JUnit rule, so it wraps every test; the seek assertions compare against its
     * TestPlayer.SONG_MS.
     */
    @Rule
    public final TestPlayer player = new TestPlayer();
    private ActivityController<QHMediaPlaybackActivity> screen;
    private View root;
    /**
     * Library ids returned by addSong, in play order; tests compare the current audio id against
     * them.
     */
    private long a;
    private long b;
    private long c;

    @Before
    public void setUp() throws Exception {
        a = TestApp.addSong("a.mp3", "Ant", "Singer A");
        b = TestApp.addSong("b.mp3", "Bee", "Singer B");
        c = TestApp.addSong("c.mp3", "Cat", "Singer C");
        // Index 0 makes Ant current; idle(0) runs the queued work first, so the activity is
        // created over a song that is already playing.
        MusicUtils.playLovedList(new long[] {a, b, c}, 0, true);
        idle(0);
        // setup() takes the activity through create, start and resume; idle(1000) then lets its
        // first UI refresh run.
        screen = Robolectric.buildActivity(QHMediaPlaybackActivity.class).setup();
        idle(1000);
        root = screen.get().getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        // Each test ends the shared activity in lifecycle order.
        screen.pause().stop().destroy();
    }

    /**
     * Reads a TextView anywhere in the window, so the views of both the pager and the title bar
     * can be reached.
     */
    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The one-second idle after the click lets toasts, service calls and UI refresh land before
     * the caller asserts.
     */
    private void tap(int id) {
        root.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void showsTheSongAndItsControlsWork() {
        assertEquals("Ant", text(R.id.playback_titlebar_songtitle));
        assertEquals("Singer A", text(R.id.playback_titlebar_singertitle));
        // The selected state of the button mirrors playing, and the checks below rely on it
        // flipping with each tap.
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
        // The bar's maximum is the song length in milliseconds, so progress values are
        // milliseconds.
        assertEquals(TestPlayer.SONG_MS, seek.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // Dragging to 6000 ms, the label reads 0:06 even after a play-state broadcast, because a
        // held thumb must not be overwritten by the player's position.
        drag.onProgressChanged(seek, 6000, true);
        app.sendBroadcast(new Intent("com.android.music.playstatechanged")); // while the thumb is held
        idle(0);
        assertEquals("0:06", text(R.id.playback_current_time));
        drag.onStopTrackingTouch(seek);
        idle(0);
        // Release seeks the player; the 1100 ms tolerance covers playback moving on a little. One
        // more idle second takes 6 s to 7 s, so the label reads 0:07.
        assertEquals(6000, MusicUtils.position(), 1100);
        idle(1000);
        assertEquals("0:07", text(R.id.playback_current_time));

        // Four taps walk the full cycle: repeat one, shuffle, repeat off, then back to repeat all,
        // with one toast per step.
        tap(R.id.playback_playmode); // repeat all -> repeat one
        assertEquals(app.getString(R.string.repeat_current_notif), toast());
        tap(R.id.playback_playmode);
        assertEquals(app.getString(R.string.shuffle_on_notif), toast());
        tap(R.id.playback_playmode);
        assertEquals(app.getString(R.string.repeat_off_notif), toast());
        tap(R.id.playback_playmode);
        assertEquals(app.getString(R.string.repeat_all_notif), toast());

        ViewPager swipe = screen.get().getRootPager(); // a swipe onto the transparent page closes the screen
        swipe.setCurrentItem(0, true);
        // Up to 100 frames of 20 ms, which is 2 s of simulated time. computeScroll advances the
        // smooth scroll until the transparent page is reached and the activity finishes.
        for (int i = 0; i < 100 && !screen.get().isFinishing(); i++) {
            idle(20);
            swipe.computeScroll(); // a frame
        }
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void rightToLeftTheLyricPageAloneKeepsTheScreenOnAfterAPause() {
        Locale start = Locale.getDefault();
        // Restored in the finally block, so later tests keep the start locale.
        Locale.setDefault(new Locale("ar")); // pages run lyrics, cover, singer
        try {
            // A second instance, built after the locale change so its pages come out in
            // right-to-left order.
            ActivityController<QHMediaPlaybackActivity> rtl = Robolectric.buildActivity(QHMediaPlaybackActivity.class).setup();
            idle(1000);
            for (int page : new int[] {0, 2}) {
                rtl.get().getContentPager().setCurrentItem(page, false);
                // A pause and resume makes the screen recheck the wake lock for the page that is
                // now showing.
                rtl.pause().resume();
                idle(0);
                // Page 0, which holds the lyrics here, is the only page that keeps the lock held.
                // Page 2 lets it go.
                assertEquals(page == 0, ShadowPowerManager.getLatestWakeLock().isHeld());
            }
            rtl.pause().stop().destroy();
        } finally {
            Locale.setDefault(start);
        }
    }

    @Test
    public void coverMenuAddsToAPlaylistSetsTheVolumeAndDeletes() throws Exception {
        // Kept to show that deleting from the library leaves the song's file on disk.
        File file = new File(app.getFilesDir(), "a.mp3");
        // Tapping the cover opens the menu that holds add, volume and delete.
        tap(R.id.playback_singer_bigimage);
        touchMenu(R.string.mmmusic_more_add);
        ListView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.local_playlist);
        // The first playlist row is the favourites list, id 10000000. Adding the current song
        // there also lights the heart.
        playlists.performItemClick(null, 0, 0); // the favourites
        assertArrayEquals(new long[] {a}, MusicUtils.getSongListForPlaylist(app, 10000000));
        assertTrue(root.findViewById(R.id.playback_add_love).isSelected());

        tap(R.id.playback_singer_bigimage);
        // A second tap opens the pager's action dialog. Its volume bar writes its progress
        // straight to the music stream volume, so 3 becomes 3.
        SeekBar volume = screen.get().getContentPager().getActionDialog().getVolumnSeekBar();
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        assertEquals(3, ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC));

        touchMenu(R.string.mmmusic_more_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 10 times until the song's row is gone from the "qkmusic" table.
        until(10, () -> new DatabaseUtils(app).id2Music("qkmusic", a) == null);
        assertTrue(file.exists());
        // Ant is still current but removed, so play shows the missing-file toast and moves on to
        // Bee, which then plays.
        tap(R.id.playback_play_pause); // the deleted song is gone: the next one plays
        assertEquals(app.getString(R.string.local_file_missing_next), toast());
        assertEquals(b, MusicUtils.getCurrentAudioId());
        assertTrue(MusicUtils.isPlaying());
    }

    @Test
    public void queuePanelHeartShareAndBack() throws Exception {
        // Puts c.mp3 in the test media store. Sharing later happens while Cat is current.
        TestMediaStore.register().addSong(new File(app.getFilesDir(), "c.mp3").getPath(), "Cat", "Singer C", "", 1000);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.mail";
        target.activityInfo.name = "com.example.mail.Send";
        // Without an app that resolves ACTION_SEND for audio, sharing would not reach the chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/*"), target);
        tap(R.id.playback_playlist);
        ListView queue = root.findViewById(R.id.song_listview);
        // Counts only the song rows, leaving out header and footer views. This waits for the queue
        // to load all three songs.
        until(10, () -> queue.getAdapter().getCount() - queue.getHeaderViewsCount() - queue.getFooterViewsCount() == 3);
        // Adapter position of the third song, Cat, past any headers.
        int cat = queue.getHeaderViewsCount() + 2;
        View row = queue.getAdapter().getView(cat, null, queue);
        assertEquals("Cat", ((TextView) row.findViewById(R.id.playlist_songtitle)).getText().toString());
        // Clicking a queue row plays that song; the title bar follows after the idle.
        queue.performItemClick(row, cat, queue.getAdapter().getItemId(cat));
        idle(1000);
        assertEquals(c, MusicUtils.getCurrentAudioId());
        assertEquals("Cat", text(R.id.playback_titlebar_songtitle));
        tap(R.id.playlist_close);

        // The heart toggles: the first tap puts Cat alone in favourites and the second empties the
        // list.
        tap(R.id.playback_add_lovecontainer);
        assertArrayEquals(new long[] {c}, MusicUtils.getSongListForPlaylist(app, 10000000));
        tap(R.id.playback_add_lovecontainer);
        assertEquals(0, MusicUtils.getSongListForPlaylist(app, 10000000).length);

        tap(R.id.playback_titlebar_share);
        // Share wraps an ACTION_SEND intent in a chooser.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        tap(R.id.back);
        assertTrue(screen.get().isFinishing());
    }
}
