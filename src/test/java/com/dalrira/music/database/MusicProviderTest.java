/*
 * Tests the provider's song, artist, playlist, playlist-entry and history URIs through a
 * ContentResolver, as the screens would use them. addSong inserts a song row, and strings() reads
 * one column back as a list in cursor order, so each assertion compares the whole result. The
 * tests cover case-insensitive uniqueness of file paths, sorting by title key, the artist count
 * limited to local files, how deleting a song or a playlist cascades, and the favourites playlist
 * present in a fresh database. tearDown deletes the database after each test.
 */
package com.dalrira.music.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The songs, playlists and history the screens read, through the qiku_music provider. */
@RunWith(RobolectricTestRunner.class)
public class MusicProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Fetched for each test, after the previous test's database has been deleted.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        FreshDatabase.delete(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the new row's URI, or null when the provider refuses the row, as for a path already
     * stored.
     */
    private Uri addSong(String title, String artist, String url, String key) {
        ContentValues values = new ContentValues();
        values.put("mTitle", title);
        values.put("mArtist", artist);
        values.put("mFileUrl", url);
        values.put("mTitleKey", key);
        return resolver.insert(Constants.CONTENT_MUSIC_URI, values);
    }

    /**
     * Reads column 0 of every row as a string, so numeric columns such as counts come back as
     * text, for example "2".
     */
    private List<String> strings(Uri uri, String column, String selection, String[] args, String order) {
        List<String> result = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[] {column}, selection, args, order)) {
            while (c.moveToNext()) {
                result.add(c.getString(0));
            }
        }
        return result;
    }

    @Test
    public void songsInSortedListAndLocalArtistViewBack() {
        // Keys are given out of insert order (Z, A, O), so the sorted query below can tell
        // title-key order from id order.
        addSong("Zebra", "Tom", "/sdcard/Music/zebra.mp3", "Z");
        addSong("Apple", "Tom", "/sdcard/Music/apple.mp3", "A");
        // Not a local file path, so this song is left out of the artist count below: three of
        // Tom's songs are stored but the count is 2.
        addSong("Online", "Tom", "ONLINE:42", "O");
        // mFileUrl is unique, without regard to case: the same file is not stored twice
        assertNull(addSong("Again", "Tom", "/SDCARD/Music/ZEBRA.mp3", "A"));

        // Sorted by mTitleKey as A, O, Z, with the refused "Again" row absent.
        assertEquals(List.of("Apple", "Online", "Zebra"),
                strings(Constants.CONTENT_MUSIC_URI, "mTitle", null, null, "mTitleKey"));
        // the artist view counts local songs only
        assertEquals(List.of("2"), strings(Constants.CONTENT_ARTIST_URI, "mSongCount",
                "mArtist = ?", new String[] {"Tom"}, null));
        // a placeholder without its argument is not queried
        assertNull(resolver.query(Constants.CONTENT_MUSIC_URI, null, "mTitle = ?", null, null));
    }

    @Test
    public void playlistSongCountFollowsItsEntries() {
        // parseId reads the new row's id from the end of the returned URI.
        long song1 = ContentUris.parseId(addSong("One", "A", "/sdcard/1.mp3", "O"));
        long song2 = ContentUris.parseId(addSong("Two", "A", "/sdcard/2.mp3", "T"));
        ContentValues playlist = new ContentValues();
        playlist.put("mName", "Road");
        long playlistId = ContentUris.parseId(resolver.insert(Constants.CONTENT_PLAYLIST_URI, playlist));
        for (long song : new long[] {song1, song2}) {
            ContentValues entry = new ContentValues();
            entry.put("mMid", song);
            entry.put("mPlaylistId", playlistId);
            // Each entry links one song id (mMid) to the playlist id.
            resolver.insert(Constants.CONTENT_PLAYLISTDATAS_URI, entry);
        }
        ContentValues played = new ContentValues();
        played.put("mMid", song1);
        // The history row refers to song1 only, so deleting song1 must leave the history empty.
        resolver.insert(Constants.CONTENT_HISTORY_URI, played);
        Uri playlistUri = ContentUris.withAppendedId(Constants.CONTENT_PLAYLIST_URI, playlistId);
        // mNumber, read through the single-playlist URI, is that playlist's song count: 2 after
        // both entries.
        assertEquals(List.of("2"), strings(playlistUri, "mNumber", null, null, null));

        // deleting a song takes it out of its playlists and the history, and the count follows
        resolver.delete(ContentUris.withAppendedId(Constants.CONTENT_MUSIC_URI, song1), null, null);
        // Two entries minus the deleted song gives 1.
        assertEquals(List.of("1"), strings(playlistUri, "mNumber", null, null, null));
        assertEquals(List.of(), strings(Constants.CONTENT_HISTORY_URI, "mMid", null, null, null));

        // deleting the playlist deletes its entries
        resolver.delete(playlistUri, null, null);
        // Empty, so song2's entry went with the playlist as well.
        assertEquals(List.of(), strings(Constants.CONTENT_PLAYLISTDATAS_URI, "mMid", null, null, null));
        // the favourites playlist is there from the start
        assertEquals(List.of("favorite"), strings(Constants.CONTENT_PLAYLIST_URI, "mName", null, null, null));
    }
}
