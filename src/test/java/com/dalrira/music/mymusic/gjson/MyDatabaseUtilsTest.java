/*
 * Checks the recently played history of MyDatabaseUtils against real library rows. It inserts 61
 * songs through the content resolver and records each one as played. It then plays the second song
 * again and reads the history back through a cursor and through its count. The app's database is
 * deleted after each test, so no rows carry over into the next test.
 */
package com.dalrira.music.mymusic.gjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalrira.music.database.Constants;
import com.dalrira.music.database.FreshDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** "Recently played": each played song goes to the top, and the list keeps the last 60. */
@RunWith(RobolectricTestRunner.class)
public class MyDatabaseUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FreshDatabase.delete(context);
    }

    @Test
    public void playedSongsNewestFirstLastSixtyKept() throws Exception {
        // 61 is one more than the 60 entries the history keeps, so the first song played has to
        // drop out.
        long[] ids = new long[61];
        MyDatabaseUtils utils = new MyDatabaseUtils(context);
        for (int i = 0; i < ids.length; i++) {
            ContentValues song = new ContentValues();
            song.put("mTitle", "Song " + i);
            song.put("mFileUrl", "/sdcard/Music/" + i + ".mp3");
            // The history is handed the id of the row that the music provider just inserted,
            // passed as a string.
            ids[i] = ContentUris.parseId(context.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, song));
            utils.addRecentPlaylist(String.valueOf(ids[i]), null);
        }
        // 5 ms of real time pass before ids[1] is played again, and the test then expects ids[1]
        // at the top of the history.
        Thread.sleep(5);
        utils.addRecentPlaylist(String.valueOf(ids[1]), null);

        List<Long> played = new ArrayList<>();
        try (Cursor c = utils.getHistoryDatas(false)) {
            while (c.moveToNext()) {
                // Column 1 of the history cursor holds the song id, which is what gets compared
                // with ids.
                played.add(c.getLong(1));
            }
        }
        // The count is 60, not 61. Replaying ids[1] moves its entry instead of adding a second
        // one, and ids[0], the oldest, is gone.
        assertEquals(60, played.size());
        assertEquals(60, utils.getHistoryDatasNum(false));
        assertEquals(ids[1], (long) played.get(0));
        assertFalse(played.contains(ids[0]));
    }
}
