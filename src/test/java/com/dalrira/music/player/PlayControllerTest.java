/*
 * Runs song queues through MusicUtils and the playback service, letting each song end by moving
 * the main looper on by one song's length. One test steps through the repeat modes, which the
 * service reports as numbers. The other two build queues that contain a deleted file, an id with
 * no library row, or a web address. They then skip to the next song and check the queue, the
 * toast, and which library rows remain.
 */
package com.dalrira.music.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalrira.music.testing.TestApp.idle;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;

import com.dalrira.music.R;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The queue: what plays when a song ends, by repeat mode, and songs that cannot be played. */
@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestPlayer player = new TestPlayer();

    @Test
    public void songEndPlaysTheNextOneAsTheRepeatModeSays() throws Exception {
        long a = TestApp.addSong("a.mp3", "A", "X");
        long b = TestApp.addSong("b.mp3", "B", "X");
        long c = TestApp.addSong("c.mp3", "C", "X");
        MusicUtils.playLovedList(new long[] {a, b, c}, 0, true);
        idle(0);
        // One song's length after playback starts, A has ended and B is playing.
        assertEquals(2, MusicUtils.sService.getRepeatMode()); // repeat all
        idle(TestPlayer.SONG_MS);
        assertEquals(b, MusicUtils.getCurrentAudioId());
        assertTrue(MusicUtils.isPlaying());

        MusicUtils.sService.setRepeatMode(1); // repeat one
        idle(TestPlayer.SONG_MS);
        // In mode 1 the song that ends starts over, so B is still current.
        assertEquals(b, MusicUtils.getCurrentAudioId());
        assertTrue(MusicUtils.isPlaying());

        MusicUtils.sService.setRepeatMode(0); // in order: after the last song, the first, paused
        idle(TestPlayer.SONG_MS);
        assertEquals(c, MusicUtils.getCurrentAudioId());
        idle(TestPlayer.SONG_MS);
        // After C, the last song, the queue wraps to A but stays paused, and the service's static
        // mHasPaused flag is set.
        assertEquals(a, MusicUtils.getCurrentAudioId());
        assertFalse(MusicUtils.isPlaying());
        assertTrue(MediaPlaybackService.mHasPaused);

        MusicUtils.sService.setRepeatMode(3); // shuffle: never the same song twice in a row
        MusicUtils.play();
        idle(0);
        // Four song ends in shuffle, each compared with the song before it; the same song twice in
        // a row fails assertNotEquals.
        for (int i = 0; i < 4; i++) {
            long before = MusicUtils.getCurrentAudioId();
            idle(TestPlayer.SONG_MS);
            assertNotEquals(before, MusicUtils.getCurrentAudioId());
            assertTrue(MusicUtils.isPlaying());
        }
    }

    @Test
    public void unplayableSongsAreSkippedAndOnlyTheirRowsRemoved() throws Exception {
        long a = TestApp.addSong("a.mp3", "A", "X");
        long gone = TestApp.addSong("gone.mp3", "Gone", "X");
        long c = TestApp.addSong("c.mp3", "C", "X");
        // gone.mp3 keeps its library row but loses its file. noRow, 9999, is an id that no row
        // has.
        assertTrue(new File(app.getFilesDir(), "gone.mp3").delete());
        long noRow = 9999;
        DatabaseUtils db = new DatabaseUtils(app);

        // A plays first. Next has to pass over noRow and gone and land on C.
        MusicUtils.playLovedList(new long[] {a, noRow, gone, c}, 0, true);
        idle(0);
        assertEquals(a, MusicUtils.getCurrentAudioId());
        MusicUtils.next();
        idle(0);

        assertEquals(c, MusicUtils.getCurrentAudioId());
        assertTrue(MusicUtils.isPlaying());
        assertEquals(app.getString(R.string.local_file_missing_next), ShadowToast.getTextOfLatestToast());
        // Both unplayable ids leave the queue, so A and C remain, in that order.
        assertArrayEquals(new long[] {a, c}, MusicUtils.sService.getPlayingList());
        assertNotNull(db.id2Music("qkmusic", a)); // the song that played before keeps its row
        // The row of the song whose file was missing is deleted.
        assertNull(db.id2Music("qkmusic", gone));
        assertNotNull(db.id2Music("qkmusic", c));
    }

    @Test
    public void aStreamAfterAMissingFileIsKeptAndPlays() throws Exception {
        long a = TestApp.addSong("a.mp3", "A", "X");
        long gone = TestApp.addSong("gone.mp3", "Gone", "X");
        assertTrue(new File(app.getFilesDir(), "gone.mp3").delete());
        ContentValues values = new ContentValues();
        values.put("mTitle", "Web");
        // web has an http address instead of a file under the app's files. Next skips gone but
        // keeps web.
        values.put("mFileUrl", "http://example.com/web.mp3");
        long web = ContentUris.parseId(app.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, values));

        MusicUtils.playLovedList(new long[] {a, gone, web}, 0, true);
        idle(0);
        MusicUtils.next();
        idle(0);

        assertEquals(web, MusicUtils.getCurrentAudioId());
        // gone leaves the queue, while web stays in the queue and keeps its library row.
        assertArrayEquals(new long[] {a, web}, MusicUtils.sService.getPlayingList());
        assertNotNull(new DatabaseUtils(app).id2Music("qkmusic", web));
    }
}
