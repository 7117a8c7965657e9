/*
 * Exercises the playback service with a two-song queue that setUp starts playing. Commands reach
 * it as start intents, as app broadcasts and as media-button key events. Audio focus changes
 * arrive through the listener that the shadow AudioManager recorded. Each helper runs the main
 * looper once after sending, so the result is visible straight away. The last test moves into the
 * second song, pauses, and restarts the service. It then checks that the queue, the song and the
 * position come back.
 */
package com.dalrira.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalrira.music.testing.TestApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The service's commands (by action, broadcast and media keys), focus pauses, saved state. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceCommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestPlayer player = new TestPlayer();
    private long a;
    private long b;

    /**
     * Each test starts with A playing and B next in the queue.
     */
    @Before
    public void setUp() throws Exception {
        a = TestApp.addSong("a.mp3", "A", "X");
        b = TestApp.addSong("b.mp3", "B", "X");
        MusicUtils.playLovedList(new long[] {a, b}, 0, true);
        idle(0);
    }

    /**
     * Delivers the action straight to onStartCommand, with flags 0 and start id 1.
     */
    private void start(String action) {
        player.service().withIntent(new Intent(action)).startCommand(0, 1);
        idle(0);
    }

    /**
     * Sends the action as an app-wide broadcast, and the tests expect the service to act on it
     * just as it does on a start intent.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        idle(0);
    }

    /**
     * Wraps a key-down KeyEvent for keyCode in a media-button broadcast. No key-up is sent.
     */
    private void key(int keyCode) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        idle(0);
    }

    @Test
    public void commandsByActionBroadcastAndMediaKeys() {
        assertTrue(MusicUtils.isPlaying());
        start(MediaPlaybackService.TOGGLEPAUSE_ACTION);
        assertFalse(MusicUtils.isPlaying());
        start(MediaPlaybackService.PLAY_ACTION);
        assertTrue(MusicUtils.isPlaying());
        start(MediaPlaybackService.NEXT_ACTION);
        assertEquals(b, MusicUtils.getCurrentAudioId());
        broadcast(MediaPlaybackService.PREVIOUS_ACTION);
        assertEquals(a, MusicUtils.getCurrentAudioId());
        broadcast(MediaPlaybackService.PAUSE_ACTION);
        assertFalse(MusicUtils.isPlaying());
        broadcast(MediaPlaybackService.TOGGLEPAUSE_ACTION);
        assertTrue(MusicUtils.isPlaying());

        // The headset hook toggles: the song was playing before and is paused after.
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(MusicUtils.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(MusicUtils.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(b, MusicUtils.getCurrentAudioId());
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(a, MusicUtils.getCurrentAudioId());

        broadcast(MediaPlaybackService.STOP_ACTION);
        assertFalse(MusicUtils.isPlaying());
        // Besides pausing, STOP makes the service call stopSelf, which the shadow records.
        assertTrue(shadowOf(player.service().get()).isStoppedBySelf());

        List<String> heard = new ArrayList<>();
        // A receiver on the app context catches the EXIT_ACTION broadcast that the service sends
        // out. The assertion below expects exactly one.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction()); // the screens close on it
            }
        }, new IntentFilter(MediaPlaybackService.EXIT_ACTION));
        start(MediaPlaybackService.EXIT_ACTION);
        assertEquals(Arrays.asList(MediaPlaybackService.EXIT_ACTION), heard);
    }

    @Test
    public void focusLossPauses() {
        // The listener comes from the latest focus request that the shadow AudioManager recorded.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(
                Application.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MusicUtils.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Resuming after the gain only shows once the main looper has run.
        idle(0);
        assertTrue(MusicUtils.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(MusicUtils.isPlaying());
    }

    @Test
    public void queueSongAndPositionComeBackOnTheNextStart() throws Exception {
        MusicUtils.next();
        // The test plays 3000 ms into B and then pauses, which holds the position still so it can
        // be compared after the restart.
        idle(3000);
        MusicUtils.pause();
        idle(0);
        long position = MusicUtils.position();
        assertTrue(position >= 3000);
        // restart replaces the service. B current, a queue of 2 and the paused state must all be
        // read back from what was saved.
        player.restart();
        assertEquals(b, MusicUtils.getCurrentAudioId());
        assertEquals(2, MusicUtils.getPlayListLen());
        assertFalse(MusicUtils.isPlaying());
        MusicUtils.play();
        idle(0);
        // The resumed position may differ from the saved one by up to 100 ms.
        assertEquals(position, MusicUtils.position(), 100);
    }
}
