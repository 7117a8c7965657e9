/*
 * Plays library songs through MusicUtils and checks which decode type LocalSettings records. The
 * cases are an ac3 file followed by an mp3, and an mp3 whose first platform-player load fails.
 * ShadowMediaPlayer scripts that failure. idle moves the main looper's clock on so that the error
 * and the retry both happen inside the test.
 */
package com.dalrira.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalrira.music.testing.TestApp.idle;

import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.MusicUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicInteger;

/** The software decoder (the IjkMediaPlayer stand-in): for ac3 files, and as the retry after a player error. */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerTest {
    @Rule
    public final TestPlayer player = new TestPlayer();

    @Test
    public void ac3FilePlaysThroughTheSoftwareDecoder() throws Exception {
        long ac3 = TestApp.addSong("film.ac3", "Film", "X");
        long mp3 = TestApp.addSong("song.mp3", "Song", "X");
        MusicUtils.playLovedList(new long[] {ac3, mp3}, 0, true);
        idle(0);
        assertTrue(MusicUtils.isPlaying());
        // The decode type is 1 while the ac3 song plays. Moving on to the mp3 sets it back to 0.
        assertEquals(1, LocalSettings.getDecodeType());
        MusicUtils.next();
        idle(0);
        assertTrue(MusicUtils.isPlaying());
        assertEquals(0, LocalSettings.getDecodeType());
    }

    @Test
    public void playerErrorIsRetriedOnceWithTheSoftwareDecoderAlsoAfterAServiceRestart() throws Exception {
        player.restart(); // its player shut down with the old service
        long id = TestApp.addSong("song.mp3", "Song", "X");
        AtomicInteger sources = new AtomicInteger();
        // The provider is asked for MediaInfo each time a data source is set, so sources counts
        // how often the song was loaded. Only the first load is given an error.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(TestPlayer.SONG_MS, 0);
            if (sources.incrementAndGet() == 1) {
                info.scheduleErrorAtOffset(1000, 1, 0); // MEDIA_ERROR_UNKNOWN on the platform player
            }
            return info;
        });
        MusicUtils.playLovedList(new long[] {id}, 0, true);
        // 2000 ms of looper time covers the error scheduled at 1000 ms and the retry that follows
        // it.
        idle(2000);

        // Two loads means the failed one plus exactly one retry, and the retry plays the same song
        // with decode type 1.
        assertEquals(2, sources.get());
        assertEquals(1, LocalSettings.getDecodeType());
        assertTrue(MusicUtils.isPlaying());
        assertEquals(id, MusicUtils.getCurrentAudioId());
    }
}
