package com.dalrira.music.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** For tests: the helper is a singleton that outlives a test. */
public final class FreshDatabase {
    private FreshDatabase() {
    }

    /** Closes the provider's database and deletes it, so that the next test starts empty. */
    public static void delete(Context context) {
        MusicDatabaseHelper helper = MusicDatabaseHelper.getInstance(context);
        // Reads the path while the database is open, because getWritableDatabase creates it if
        // needed. Closing comes after.
        File file = new File(helper.getWritableDatabase().getPath());
        helper.close();
        // Removes the database file together with its journal files.
        SQLiteDatabase.deleteDatabase(file);
    }
}
