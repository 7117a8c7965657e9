/*
 * Provides a MediaStore for tests: a content provider backed by an in-memory SQLite table named
 * audio. register() installs it for the MediaStore authority, which runs onCreate and builds the
 * table, so it must come before any addSong call. addSong writes a real file and inserts its row.
 * query serves audio URIs from that table, and serves album URIs from the same table with one row
 * per album; delete and update also act on that table whatever the URI.
 */
package com.dalrira.music.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * For tests: the device's MediaStore, registered for the media authority in place of
 * Robolectric's, answering the audio and album queries that the app makes from an in-memory table.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Set in onCreate and null before it, so addSong and every query depend on the provider having
     * been created.
     */
    private SQLiteDatabase db;

    /** Registers an empty media store; songs come from {@link #addSong}. */
    public static TestMediaStore register() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Lays an audio file at path and adds its MediaStore row. */
    public long addSong(String path, String title, String artist, String album, long durationMs) throws IOException {
        File file = new File(path);
        // The parent directories are made so the stream below can create the file; path must name
        // a parent directory, since getParentFile() is dereferenced here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1024 zero bytes give the file a real length, so _size below reads 1024.
            out.write(new byte[1024]);
        }
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_size", file.length());
        v.put("title", title);
        // Lower-cased with the default locale, and stored beside the title so queries can sort or
        // match on the key.
        v.put("title_key", title.toLowerCase());
        v.put("artist", artist);
        v.put("album", album);
        v.put("duration", durationMs);
        v.put("mime_type", "audio/mpeg");
        // lastModified is in milliseconds but the column holds seconds; for example, 5000 ms
        // stores 5.
        v.put("date_modified", file.lastModified() / 1000);
        v.put("is_music", 1);
        v.put("is_ringtone", 0);
        // Returns the new row's _id, assigned by the INTEGER PRIMARY KEY, or -1 if SQLite rejects
        // the insert.
        return db.insert("audio", null, v);
    }

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so every registered provider starts empty.
        db = SQLiteDatabase.create(null);
        // addSong never sets album_id, artist_id or album_art, so these defaults (0, 0 and '') are
        // what projections of them read.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, title TEXT,"
                + " title_key TEXT, artist TEXT, album TEXT, duration INTEGER, mime_type TEXT,"
                + " date_modified INTEGER, is_music INTEGER, is_ringtone INTEGER, album_id INTEGER DEFAULT 0,"
                + " artist_id INTEGER DEFAULT 0, album_art TEXT DEFAULT '')");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean albums = uri.getPath().contains("/albums");
        // For album URIs, distinct plus GROUP BY album gives one row per album name; songs in
        // albums A, A and B give two rows.
        return db.query(albums, "audio", projection, selection, selectionArgs, albums ? "album" : null, null,
                sortOrder, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, selection, selectionArgs);
    }
}
