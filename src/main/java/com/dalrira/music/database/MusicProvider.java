/*
 * Exposes the app's SQLite tables through the ContentProvider API, using a static UriMatcher to
 * map each URI path to one table. Collection URIs pass the caller's selection straight to
 * SQLiteDatabase. Item URIs ending in a numeric segment build an _id clause and append the
 * caller's filter through parseSelection. Every operation gets its database from the helper set in
 * onCreate, which the framework runs before any other call. Writes that change rows call
 * notifyChange on the request URI, and writes to the music table also notify the file, artist,
 * album and download URIs from Constants, so cursors registered in query re-query.
 */
package com.dalrira.music.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.music.utils.LogHelper;

/**
 * Music provider
 *
 */
public class MusicProvider extends ContentProvider {
    private static final String TAG = LogHelper.__FILE__();

    /**
     * Match codes returned by mMatcher. Each table has a collection code and several also have an
     * item code, and the switches in query, insert, delete and update branch on them, so the
     * values only need to be distinct.
     */
    private static final int URI_MUSIC = 1;
    private static final int URI_MUSIC_ITEM = 2;

    private static final int URI_PLAYLIST = 4;
    private static final int URI_PLAYLIST_ITEM = 5;

    private static final int URI_PLAYLISTDATAS = 6;
    private static final int URI_PLAYLISTDATAS_ITEM = 7;

    private static final int URI_DOWNLOAD = 8;
    private static final int URI_DOWNLOAD_ITEM = 9;

    private static final int URI_PLAYINGLIST = 11;
    private static final int URI_PLAYINGLIST_ITEM = 12;

    private static final int URI_ALBUM = 13;
    private static final int URI_ALBUM_ITEM = 14;

    private static final int URI_ARTIST = 15;
    private static final int URI_ARTIST_ITEM = 16;

    private static final int URI_FILE = 17;
    private static final int URI_FILE_ITEM = 18;

    private static final int URI_ONLINEARTIST = 19;
    private static final int URI_IMAGE = 20;
    private static final int URI_SETTING = 21;

    private static final int URI_HISTORY = 22;

    /**
     * Shared by all instances and filled once in the static block below. A URI that matches no
     * pattern yields NO_MATCH and falls to each switch's default branch.
     */
    private static final UriMatcher mMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        // Each registered path equals the table name that the CRUD switches pass to
        // SQLiteDatabase.
        mMatcher.addURI("qiku_music", "qkmusic", URI_MUSIC);
        // The '#' wildcard matches only a numeric segment, so every item pattern guarantees that
        // the id read from path segment 1 is digits.
        mMatcher.addURI("qiku_music", "qkmusic/#", URI_MUSIC_ITEM);

        mMatcher.addURI("qiku_music",
                "playlist", URI_PLAYLIST);
        mMatcher.addURI("qiku_music", "playlist/#", URI_PLAYLIST_ITEM);

        mMatcher.addURI("qiku_music",
                "playlistdatas", URI_PLAYLISTDATAS);
        mMatcher.addURI("qiku_music", "playlistdatas/#", URI_PLAYLISTDATAS_ITEM);

        mMatcher.addURI("qiku_music",
                "download", URI_DOWNLOAD);
        mMatcher.addURI("qiku_music", "download/#", URI_DOWNLOAD_ITEM);

        mMatcher.addURI("qiku_music",
                "QKNowPlayingListTABLE", URI_PLAYINGLIST);
        mMatcher.addURI("qiku_music", "QKNowPlayingListTABLE/#", URI_PLAYINGLIST_ITEM);

        mMatcher.addURI("qiku_music",
                "album", URI_ALBUM);
        mMatcher.addURI("qiku_music", "album/#", URI_ALBUM_ITEM);

        mMatcher.addURI("qiku_music",
                "artist", URI_ARTIST);
        mMatcher.addURI("qiku_music", "artist/#", URI_ARTIST_ITEM);

        mMatcher.addURI("qiku_music",
                "file", URI_FILE);
        mMatcher.addURI("qiku_music", "file/#", URI_FILE_ITEM);

        mMatcher.addURI("qiku_music",
                "onlineartist", URI_ONLINEARTIST);
        mMatcher.addURI("qiku_music",
                "image", URI_IMAGE);
        mMatcher.addURI("qiku_music",
                "setting", URI_SETTING);
        mMatcher.addURI("qiku_music",
                "history", URI_HISTORY);
    }

    /**
     * Assigned in onCreate and used by every CRUD method; since the framework calls onCreate
     * first, it is non-null there.
     */
    private MusicDatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // No database is opened here; each operation asks the helper for a readable or writable
        // one when it runs.
        mHelper = MusicDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Stays null on every early return, so callers must handle a null cursor.
        Cursor cursor = null;        
        SQLiteDatabase db = null;
        // A failure to open the database is only printed, which leaves db null so the query
        // returns null instead of throwing.
        try {
            db = mHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // placeholders without arguments cannot be bound
        if(selectionArgs == null && selection != null){
            // For example, selection 'title=?' with null arguments returns null without touching
            // the database.
            if(selection.contains("?")){
                return cursor;
            }
        }
        if(db == null){
            return cursor;
        }
        // Unknown URIs throw IllegalArgumentException from the default branch; collection cases
        // hand the caller's selection over unchanged.
        switch (mMatcher.match(uri)) {
            case URI_PLAYLISTDATAS:
                cursor = db.query("playlistdatas", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_PLAYLISTDATAS_ITEM:
                // Segment 0 is the table path and segment 1 the numeric id, so playlistdatas/42
                // gives '42', and with selection 'x=?' the where clause becomes '_id=42 AND
                // (x=?)'.
                String playlistElementId = uri.getPathSegments().get(1);
                cursor = db.query("playlistdatas", projection, "_id="
                        + playlistElementId + parseSelection(selection),
                        selectionArgs, null, null, sortOrder);
                break;

            case URI_MUSIC:
                cursor = db.query("qkmusic", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case URI_MUSIC_ITEM:
                String musicId = uri.getPathSegments().get(1);
                cursor = db.query("qkmusic", projection, "_id=" + musicId + parseSelection(selection),
                        selectionArgs, null, null, sortOrder);
                break;

            case URI_ALBUM:
                cursor = db.query("album", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case URI_ARTIST:
                cursor = db.query("artist", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case URI_FILE:
                cursor = db.query("file", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case URI_DOWNLOAD:
                cursor = db.query("download", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case URI_DOWNLOAD_ITEM:
                String downloadId = uri.getPathSegments().get(1);
                cursor = db.query("download", projection, "_id=" + downloadId + parseSelection(selection),
                        selectionArgs, null, null, sortOrder);
                break;
                
            case URI_PLAYINGLIST:
                cursor = db.query("QKNowPlayingListTABLE", projection, selection, selectionArgs,
                		null, null, sortOrder);
                break;
            case URI_PLAYINGLIST_ITEM:
                String nowplayingId = uri.getPathSegments().get(1);
                cursor = db.query("QKNowPlayingListTABLE", projection, "_id=" + nowplayingId + parseSelection(selection),
                        selectionArgs, null, null, sortOrder);
                break;
            case URI_PLAYLIST:
                cursor = db.query("playlist", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case URI_PLAYLIST_ITEM:
                String playlistId = uri.getPathSegments().get(1);
                cursor = db.query("playlist", projection, "_id=" + playlistId + parseSelection(selection),
                        selectionArgs, null, null, sortOrder);
                break;
                
            case URI_ONLINEARTIST:
                cursor = db.query("onlineartist", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case URI_IMAGE:
                cursor = db.query("image", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case URI_SETTING:
                cursor = db.query("setting", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case URI_HISTORY:
                cursor = db.query("history", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
                
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Registering the request URI means a later notifyChange from insert, delete or update on
        // that URI marks this cursor as changed, so its observers re-query.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Notifications need rowId > 0, so they are skipped both when an exception comes before
        // any insert (rowId stays 0) and when SQLiteDatabase.insert fails and returns -1.
        long rowId = 0;
        Uri retUri = null;
        // The whole body is caught, including the IllegalArgumentException for unknown URIs, so no
        // Exception escapes insert and any failure is reported as a null return.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            // Only collection URIs are accepted; item URIs and the album, artist, file and setting
            // URIs have no insert case and land in default.
            switch (mMatcher.match(uri)) {
                case URI_MUSIC:
                    rowId = db.insert("qkmusic", null, values);
                    if (rowId > 0) {
                        // Each table case notifies its own URI right after a successful insert;
                        // the extra music notifications follow after the switch.
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;
                case URI_ONLINEARTIST:
                    rowId = db.insert("onlineartist", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;

                case URI_PLAYLISTDATAS:
                    rowId = db.insert("playlistdatas", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;

                case URI_PLAYLIST:
                    rowId = db.insert("playlist", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;

                case URI_DOWNLOAD:
                    rowId = db.insert("download", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;
                case URI_PLAYINGLIST:
                    rowId = db.insert("QKNowPlayingListTABLE", null, values);
                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;

                case URI_IMAGE:
                    rowId = db.insert("image", null, values);

                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;
                case URI_HISTORY:
                    rowId = db.insert("history", null, values);

                    if (rowId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            
            // A new music row also notifies the file, artist, album and download URIs, so cursors
            // over those tables re-query after the music table changes.
            if(rowId > 0){
                if((mMatcher.match(uri) == URI_MUSIC || URI_MUSIC_ITEM == mMatcher.match(uri))){
                    getContext().getContentResolver().notifyChange(Constants.CONTENT_FILE_URI, null);
                    getContext().getContentResolver().notifyChange(Constants.CONTENT_ARTIST_URI, null);
                    getContext().getContentResolver().notifyChange(Constants.CONTENT_ALBUM_URI, null);
                    getContext().getContentResolver().notifyChange(Constants.CONTENT_DOWNLOAD_URI, null);
                }
            }
            
            // Builds the new row's URI, for example download plus rowId 42 gives download/42; a
            // failed insert (-1) returns null.
            retUri = rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);

        } catch (Exception e) {
            Log.d(TAG, "MusicProvider insert failed.");
            e.printStackTrace();
        }

        return retUri;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This call is outside any try, so unlike insert, a database failure or an unknown URI
        // reaches the caller as an exception.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        // Item cases combine _id with the caller's selection through parseSelection. On a
        // collection URI a null selection deletes every row, because SQLiteDatabase.delete does
        // that with a null where clause.
        switch (mMatcher.match(uri)) {
            case URI_PLAYLISTDATAS:
                count = db.delete("playlistdatas", selection, selectionArgs);
                break;
            case URI_PLAYLISTDATAS_ITEM:
                String id = uri.getPathSegments().get(1);
                count = db.delete("playlistdatas", "_id=" + id + parseSelection(selection),
                        selectionArgs);
                break;

            case URI_MUSIC:
                count = db.delete("qkmusic", selection, selectionArgs);
                break;
            case URI_MUSIC_ITEM:
                String musicId = uri.getPathSegments().get(1);
                count = db.delete("qkmusic", "_id=" + musicId + parseSelection(selection),
                        selectionArgs);
                break;
            case URI_PLAYLIST:
                count = db.delete("playlist", selection, selectionArgs);
                break;
            case URI_PLAYLIST_ITEM:
                // Reuses the id variable declared in the playlistdatas item case, which stays in
                // scope across the whole switch block.
                id = uri.getPathSegments().get(1);
                count = db.delete("playlist", "_id=" + id + parseSelection(selection),
                        selectionArgs);
                break;
            case URI_DOWNLOAD:
                count = db.delete("download", selection, selectionArgs);
                break;
            case URI_DOWNLOAD_ITEM:
                String downloadId = uri.getPathSegments().get(1);
                count = db.delete("download", "_id=" + downloadId + parseSelection(selection),
                        selectionArgs);
                break;
            case URI_PLAYINGLIST:
                count = db.delete("QKNowPlayingListTABLE", selection, selectionArgs);
                break;
            case URI_PLAYINGLIST_ITEM:
                String nowplayingId = uri.getPathSegments().get(1);
                count = db.delete("QKNowPlayingListTABLE", "_id=" + nowplayingId + parseSelection(selection),
                        selectionArgs);
                break;
            case URI_ONLINEARTIST:
                count = db.delete("onlineartist", selection, selectionArgs);
                break;
            case URI_IMAGE:
                count = db.delete("image", selection, selectionArgs);
                break;

            case URI_HISTORY:
                count = db.delete("history", selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifications fire only when rows were removed. Deleting music also notifies the history
        // and playlist-data URIs, on top of the four that insert and update send. Deleting through
        // the playlist collection URI notifies playlist data.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            if((mMatcher.match(uri) == URI_MUSIC || URI_MUSIC_ITEM == mMatcher.match(uri))){
                getContext().getContentResolver().notifyChange(Constants.CONTENT_FILE_URI, null);
                getContext().getContentResolver().notifyChange(Constants.CONTENT_ARTIST_URI, null);
                getContext().getContentResolver().notifyChange(Constants.CONTENT_ALBUM_URI, null);
                getContext().getContentResolver().notifyChange(Constants.CONTENT_DOWNLOAD_URI, null);
                getContext().getContentResolver().notifyChange(Constants.CONTENT_HISTORY_URI, null);
                getContext().getContentResolver().notifyChange(Constants.CONTENT_PLAYLISTDATAS_URI, null);
            }else if(mMatcher.match(uri) == URI_PLAYLIST){
                getContext().getContentResolver().notifyChange(Constants.CONTENT_PLAYLISTDATAS_URI, null);
            }
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // As in delete, exceptions here are not caught. The setting URI can be updated here, but
        // neither insert nor delete has a case for it.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        // The values are applied to every row the where clause matches; item URIs narrow it to
        // '_id=<id>' plus any caller selection.
        switch (mMatcher.match(uri)) {
            case URI_PLAYLISTDATAS:
                count = db.update("playlistdatas", values, selection,
                        selectionArgs);
                break;
            case URI_PLAYLISTDATAS_ITEM:
                String playlistElementId = uri.getPathSegments().get(1);
                count = db.update("playlistdatas", values, "_id="
                        + playlistElementId + parseSelection(selection), selectionArgs);
                break;

            case URI_MUSIC:
                count = db.update("qkmusic", values, selection, selectionArgs);
                break;
            case URI_MUSIC_ITEM:
                String musicId = uri.getPathSegments().get(1);
                count = db.update("qkmusic", values, "_id=" + musicId
                        + parseSelection(selection), selectionArgs);
                break;
            case URI_PLAYLIST:
                count = db.update("playlist", values, selection, selectionArgs);
                break;
            case URI_PLAYLIST_ITEM:
                String playlist = uri.getPathSegments().get(1);
                count = db.update("playlist", values, "_id=" + playlist
                        + parseSelection(selection), selectionArgs);
                break;

            case URI_DOWNLOAD:
                count = db.update("download", values, selection, selectionArgs);
                break;
            case URI_DOWNLOAD_ITEM:
                String downloadId = uri.getPathSegments().get(1);
                count = db.update("download", values, "_id=" + downloadId
                        + parseSelection(selection), selectionArgs);
                break;

            case URI_PLAYINGLIST:
                count = db.update("QKNowPlayingListTABLE", values, selection, selectionArgs);
                break;
            case URI_PLAYINGLIST_ITEM:
                String nowplayingId = uri.getPathSegments().get(1);
                count = db.update("QKNowPlayingListTABLE", values, "_id=" + nowplayingId
                        + parseSelection(selection), selectionArgs);
                break;

            case URI_ONLINEARTIST:
                count = db.update("onlineartist", values, selection, selectionArgs);
                break;

            case URI_IMAGE:
                count = db.update("image", values, selection, selectionArgs);
                break;

            case URI_SETTING:
                count = db.update("setting", values, selection, selectionArgs);
                break;

            case URI_HISTORY:
                count = db.update("history", values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A changed music row notifies file, artist, album and download, the same set that insert
        // uses.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            if((mMatcher.match(uri) == URI_MUSIC || URI_MUSIC_ITEM == mMatcher.match(uri))){
                getContext().getContentResolver().notifyChange(Constants.CONTENT_FILE_URI, null);
                getContext().getContentResolver().notifyChange(Constants.CONTENT_ARTIST_URI, null);
                getContext().getContentResolver().notifyChange(Constants.CONTENT_ALBUM_URI, null);
                getContext().getContentResolver().notifyChange(Constants.CONTENT_DOWNLOAD_URI, null);
            }
        }

        return count;
    }

    /**
     * Appends the caller's filter to an _id clause, wrapped in parentheses so an OR inside it
     * stays grouped: 'a=1 OR b=2' gives ' AND (a=1 OR b=2)'. A null or empty selection gives an
     * empty string, which leaves only '_id=<id>'.
     */
    private String parseSelection(String selection) {
        return (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ")") : "");
    }
}
