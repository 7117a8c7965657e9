/*
 * Exercises DatabaseUtils against the app's content provider under Robolectric. Songs are inserted
 * in one batch, then read back by file path and as the sorted id list the player uses. Boolean
 * settings are read before and after being written. After each test FreshDatabase deletes the
 * provider's database, so the next test starts with no songs and with every setting at its
 * default.
 */
package com.dalrira.music.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.dalrira.music.common.QKMusic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the player and the settings screen read through DatabaseUtils. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Needed after each test because the database helper is a singleton and would otherwise
        // carry rows and settings into the next test.
        FreshDatabase.delete(context);
    }

    /**
     * Fills music columns by name; mTitleKey is derived from the title with getChineseKey, and
     * that key decides the order queryAllMusicId returns.
     */
    private static ContentValues song(String title, String artist, String album, String duration, String url) {
        ContentValues values = new ContentValues();
        values.put("mTitle", title);
        values.put("mArtist", artist);
        values.put("mAlbumTitle", album);
        values.put("mFileDuration", duration);
        values.put("mFileUrl", url);
        values.put("mTitleKey", DatabaseUtils.getChineseKey(title));
        return values;
    }

    @Test
    public void scannedSongsBackByPathAndInKeyOrder() {
        // The batch must report success before anything is read back; the two trailing arguments
        // are passed as null.
        assertTrue(DatabaseUtils.InsertMediaBatch(context.getContentResolver(), Constants.CONTENT_MUSIC_URI,
                List.of(song("\u6674\u5929", "Jay", "Ye Hui Mei", "269000", "/sdcard/Music/qingtian.mp3"),
                        song("Apple", "Ann", "Fruit", "61000", "/sdcard/Music/apple.mp3")),
                null, null));
        DatabaseUtils utils = new DatabaseUtils(context);

        // Looks the song up by its exact file path and fills a QKMusic with every column song()
        // wrote.
        QKMusic music = utils.path2Music("qkmusic", "/sdcard/Music/qingtian.mp3");
        assertEquals("\u6674\u5929", music.mTitle);
        assertEquals("Jay", music.mArtist);
        assertEquals("Ye Hui Mei", music.mAlbumTitle);
        assertEquals("269000", music.mFileDuration);
        assertEquals("/sdcard/Music/qingtian.mp3", music.mFileUrl);

        // the song list is sorted by the sort letter: "Apple" (A) before the pinyin Q of the first
        long appleId = DatabaseUtils.path2MusicID(context, "/sdcard/Music/apple.mp3");
        // Apple was inserted second yet comes first, so the order follows the title key rather
        // than insert order or id.
        assertArrayEquals(new long[] {appleId, music.ID}, utils.queryAllMusicId());
    }

    @Test
    public void booleanSettingsKeepTheirDefaultsUntilSet() {
        // With nothing stored, the defaults differ per setting: mPausePlugout reads true,
        // mShakeSwitch false.
        assertTrue(DatabaseUtils.getBooleanSetting(context, DatabaseUtils.mPausePlugout));
        assertFalse(DatabaseUtils.getBooleanSetting(context, DatabaseUtils.mShakeSwitch));

        DatabaseUtils.setBooleanSetting(context, DatabaseUtils.mPausePlugout, false);
        DatabaseUtils.setBooleanSetting(context, DatabaseUtils.mShakeSwitch, true);

        assertFalse(DatabaseUtils.getBooleanSetting(context, DatabaseUtils.mPausePlugout));
        assertTrue(DatabaseUtils.getBooleanSetting(context, DatabaseUtils.mShakeSwitch));
        // mLockDeskLrc was never written, so it still reads its default, false, after the other
        // settings change.
        assertFalse(DatabaseUtils.getBooleanSetting(context, DatabaseUtils.mLockDeskLrc));
    }
}
