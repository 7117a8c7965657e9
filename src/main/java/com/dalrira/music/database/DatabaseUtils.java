/*
 * Keeps the app's music library, playlists, image cache and settings in step, working through the
 * music content provider, a direct SQLite helper, the system MediaStore and SharedData
 * preferences. Batch writes collect ContentProviderOperation lists and run them in one applyBatch
 * call on the "qiku_music" authority; a null result, an empty result or a null first slot counts
 * as failure. Playlist membership is a row in the playlist-data table that points to a song either
 * by local row id (mMid) or by online id (mOid). An online song that is missing from the music
 * table is saved there before it is linked. Local rows are copied from MediaStore or built from
 * file metadata, and each gets pinyin sort keys from getChineseKey. Instance methods read and
 * write through the helper fetched in the constructor, and settings are stored under the SETTING
 * key picked by an int index constant.
 */
package com.dalrira.music.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.mymusic.gjson.PingYinUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.SharedData;
import com.dalrira.music.utils.Utils;
import com.dalrira.music.utils.Utils.ChineseUtill;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Description: helpers for the music database, playlists, the image cache
 * and the application settings.
 */
public class DatabaseUtils {
    
    //constants type of each application settings
    public static final int mStoreListen = 0;
    public static final int mPausePlugout = 1;
    public static final int mShakeSwitch = 2;
    public static final int mLockDeskLrc = 3;
    public static final int mWifiMode = 4 ;
    public static final int mSynchro = 5 ;
    public static final int mSavePath = 6 ;
    public static final int mDeskLrc = 7;
    public static final int mDeskLockShow = 8;
    public static final int mSleepMode = 9;
    public static final int mSleepTime = 10;
    public static final int mAudioSize = 11;
    public static final int mAutoDownloadPic = 12;
    public static final int mIsExternalPath = 13;
    public static final int mIsOnlineShown = 14;
    public static final int mIsCheckUpdate = 15;
    public static final int mIsDatabaseInited = 16;//是否数据库初始化过标志位。

    /**
     * mXWmod, mBrand and mUserExperience carry on the index sequence. Each int constant here must
     * equal the position of its key in SETTING and of its default in defalutValue, because every
     * getter and setter indexes both arrays with it.
     */
    public static final int mXWmod = 17;

    public static final int mBrand = 18;
    
    public static final int mUserExperience = 19;
    
    /**
     * Preference keys, indexed by the constants above. Every getter and setter reads
     * SETTING[type], so a type outside 0 to 19 throws ArrayIndexOutOfBoundsException. The key at
     * index 4 is stored as "WifiMode", without the m prefix that its constant's name has.
     */
    public static final String[] SETTING = {
        "mStoreListen", "mPausePlugout",
        "mShakeSwitch", "mLockDeskLrc", "WifiMode", "mSynchro",
        "mSavePath","mDeskLrc","mDeskLockShow","mSleepMode","mSleepTime","mAudioSize",
        "mAutoDownloadPic","mIsExternalPath","mIsOnlineShown","mIsCheckUpdate"
        ,"mIsDatabaseInited","mXWmod","mBrand","mUserExperience"
    };
    
    /**
     * Boolean defaults that run parallel to SETTING, used by getBooleanSetting(Context, int).
     * Entry n is returned when key SETTING[n] has never been stored; for example mPausePlugout
     * (index 1) reads true until it is set. A new setting needs an entry at the same position in
     * both arrays.
     */
    static boolean[] defalutValue = {
        false,//"mStoreListen", 
        true,//"mPausePlugout",
        false,//"mShakeSwitch", 
        false,//"mLockDeskLrc",
        false,//"WifiMode", 
        true,//"mSynchro",
        false,//"mSavePath",
        false,//"mDeskLrc",
        false,//"mDeskLockShow",
        false,//"mSleepMode",
        false,//"mSleepTime",
        true,//"mAudioSize",
        true,//"mAutoDownloadPic",
        false,//"mIsExternalPath",
        false,//"mIsOnlineShown",
        true,//"mIsCheckUpdate"
        false,//"mIsDatabaseInited",
        false,//"mXWmod",
        false,//"mBrand",
        true//"mUserExperience"
    };
    
    private static final String TAG = LogHelper.__FILE__();

    /**
     * Database helper used only by the instance methods for direct SQLiteDatabase queries and
     * transactions. It is set once by the constructor through MusicDatabaseHelper.getInstance.
     */
    private MusicDatabaseHelper dbHelper;
    /**
     * Context passed to the constructor; it is used only to obtain the database helper.
     */
    private Context mContext;

    /**
     * 批量删除多媒体数据库记录
     * 
     * @param resolver
     * @return
     */
    public static boolean DeleteMediaBatch(ContentResolver resolver,
            Uri contentUri, List<Long> ids, String selection,
            String[] selectionArgs) {

        // Null or empty ids, and a URI without a table segment, count as nothing to do and return
        // true. False comes from an empty batch result or from a caught exception: the catch
        // blocks leave result at its initial false.
        boolean result = false;

        if (ids == null) {
            QkLog.d(TAG, "the ids is null");
            result = true;
        } else if (ids.size() == 0) {
            QkLog.d(TAG, "no id is in the List");
            result = true;
        } else {
            String table = getTableFromUri(contentUri);

            if (TextUtils.isEmpty(table)) {
                QkLog.d(TAG, "contentUri has no table");
                result = true;
            } else {

                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

                ContentProviderOperation.Builder builder;

                // Builds one delete per id on the row URI with that id appended, so ids 3 and 7
                // give deletes on .../3 and .../7. Each delete also carries the same optional
                // selection.
                for (long id : ids) {
                    builder = ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(contentUri, id)).withSelection(
                            selection, selectionArgs);
                    operationList.add(builder.build());
                }

                ContentProviderResult[] provider_results = null;
                try {
                    // All the deletes go to the provider in a single applyBatch call. Only the
                    // first result slot is tested against null, and the per-operation row counts
                    // are never read.
                    provider_results = resolver.applyBatch(
                            "qiku_music",
                            operationList);

                    if (provider_results == null
                            || provider_results.length == 0
                            || provider_results[0] == null) {
                        QkLog.d(TAG, "delete notes failed, ids:"+ids.toString());
                        result = false;
                    } else {
                        result = true;
                    }
                } catch (RemoteException e) {
                    QkLog.e(TAG, String.format("%s: %s", e.toString(),
                            e.getMessage()));
                } catch (OperationApplicationException e) {
                    QkLog.e(TAG, String.format("%s: %s", e.toString(),
                            e.getMessage()));
                }
            }
        }

        return result;
    }

    /**
     * Convenience form with no extra selection, so each row is deleted by its id alone.
     */
    public static boolean DeleteMediaBatch(ContentResolver resolver,
            Uri contentUri, List<Long> ids) {

        return DeleteMediaBatch(resolver, contentUri, ids, null,
                null);
    }

    /**
     * 批量插入多媒体数据库记录
     * 
     * @param resolver
     * @return
     */
    public static boolean InsertMediaBatch(ContentResolver resolver,
            Uri contentUri, List<ContentValues> values, String selection,
            String[] selectionArgs) {

        // Unlike the delete batch, this sets false in both catch blocks. Null or empty values
        // return true without calling the provider.
        boolean result = true;

        if (values == null) {
            QkLog.d(TAG, "the values is null");
        } else if (values.size() == 0) {
            QkLog.d(TAG, "no values is in the List");
        } else {

            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            ContentProviderOperation.Builder builder;

            // Turns each ContentValues into one insert on contentUri. The selection and
            // selectionArgs parameters play no part in any insert.
            for (ContentValues value : values) {
                builder = ContentProviderOperation.newInsert(contentUri)
                        .withValues(value);
                operationList.add(builder.build());
            }

            ContentProviderResult[] provider_results = null;
            try {
                provider_results = resolver.applyBatch(
                        "qiku_music",
                        operationList);

                if (provider_results == null || provider_results.length == 0
                        || provider_results[0] == null) {
                    QkLog.d(TAG, "insert failed");
                    result = false;
                } else {
                    result = true;
                }
            } catch (RemoteException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
                result = false;
            } catch (OperationApplicationException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
                result = false;
            }
        }

        return result;
    }

    /**
     * 根据MusicOnLineID批量删除多媒体数据库记录
     * 
     * @param resolver
     * @return
     */
    public static boolean DeleteMediaByOidBatch(ContentResolver resolver,
            Uri contentUri, List<String> ids, String selection,
            String[] selectionArgs) {

        // Starts as true, so null or empty ids, a URI without a table, and a table with no known
        // online-id column all return true. Only a provider delete that reports zero rows removed
        // returns false.
        boolean result = true;

        if (ids == null) {
            QkLog.d(TAG, "the ids is null");
        } else if (ids.size() == 0) {
            QkLog.d(TAG, "no id is in the List");
        } else {
            String table = getTableFromUri(contentUri);

            if (TextUtils.isEmpty(table)) {
                QkLog.d(TAG, "contentUri has no table");
            } else {
                // Resolves the online-id column for the table. Only the four names known to
                // getOidFiledFromTable resolve, and all of them map to mOid.
                String mOid = getOidFiledFromTable(table);

                if (TextUtils.isEmpty(mOid)) {
                    QkLog.d(TAG, "table has no mOid");
                } else {

                    // Builds the whole condition as literal text for a single delete. Ids
                    // ["11","12"] with selection "mPlaylistId=?" give " (mOid IN ('11','12')) AND
                    // (mPlaylistId=?)". selectionArgs then fill only the placeholders in the
                    // caller's selection.
                    String where = " (" + concatField(ids, mOid) + ")"
                            + parseSelection(selection);

                    int result_db = resolver.delete(contentUri, where,
                            selectionArgs);

                    if (result_db <= 0) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Wraps the caller's selection as an extra AND clause, or returns an empty string when it is
     * null or empty. Either way the result can be appended directly after another condition.
     */
    private static String parseSelection(String selection) {

        String params = "";

        if (!TextUtils.isEmpty(selection)) {
            params = " AND (" + selection + ")";
        }

        return params;
    }

    /**
     * Maps a table name to its online-id column by exact, case-sensitive comparison. Every
     * recognised table gives "mOid"; any other name, and null or empty input, gives null.
     */
    public static String getOidFiledFromTable(String table) {

        String result = null;

        if (TextUtils.isEmpty(table)) {
            QkLog.d(TAG, "table is null");
        } else {

            if (table.equals("qkmusic")) {
                result = "mOid";
            } else if (table.equals("playlistdatas")) {
                result = "mOid";
            } else if (table.equals("download")) {
                result = "mOid";
            } else if (table.equals("QKNowPlayingListTABLE")) {
                result = "mOid";
            } else {
                QkLog.d(TAG, table + " has no mOid");
            }
        }

        return result;
    }

    /**
     * Returns the URI's first path segment, or null for a null URI. The URI needs at least one
     * path segment, because get(0) is called on the list without a size check.
     */
    public static String getTableFromUri(Uri contentUri) {

        String result = null;

        if (contentUri != null) {
            List<String> segments = contentUri.getPathSegments();
            if (segments != null) {
                result = segments.get(0);
            }
        }

        return result;
    }

    /**
     * 通过List拼成类似于 field IN ('online1','online2') 字符串
     * 
     * @param selection
     * @return
     */
    public static String concatField(List<String> selection, String field) {

        // Builds a quoted IN clause for a text column; null input gives "field IN ()". Each value
        // goes through String.valueOf and has every single quote doubled, so O'Neil is written as
        // 'O''Neil'.
        StringBuilder builder;
        String params;

        if (selection == null) {
            params = field + " IN ()";
        } else {
            builder = new StringBuilder();

            builder.append(field + " IN (");

            boolean fallInLoop;
            // After the value at index 800, 1600 and so on, the current list is closed and an "OR
            // field IN (" group is opened in place of a comma. For example, 1000 values give one
            // group holding indices 0 to 800 and a second holding 801 to 999.
            for (int i = 0; i < selection.size(); i++) {
                fallInLoop = false;
                builder.append("'" + String.valueOf(selection.get(i)).replace("'", "''") + "'");
                if (i % 800 == 0 && i != 0 && i < selection.size()) {
                    builder.append(")");
                    builder.append(" OR " + field + " IN (");
                    fallInLoop = true;
                }
                // A comma goes only between values, and never right after a group break, because
                // fallInLoop records that the separator has already been written.
                if (i < selection.size() - 1 && !fallInLoop) {
                    builder.append(",");
                }
            }
            builder.append(")");
            params = builder.toString();
        }
        return params;
    }

    /**
     * Queries the single row URI with the id appended and reports whether any row came back. A
     * null cursor reports false, and the cursor is closed before the method returns.
     */
    public static boolean existInDatabase(ContentResolver resolver,
            Uri contentUri, long id) {

        Cursor cursor = resolver.query(ContentUris.withAppendedId(contentUri,
                id), null, null, null, null);

        boolean result = false;

        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                result = true;
            } else {
                result = false;
            }

            cursor.close();
        }

        return result;
    }

    /**
     * The same existence check by selection: true when the query on contentUri yields at least one
     * row, false for zero rows or a null cursor.
     */
    public static boolean existInDatabase(ContentResolver resolver,
            Uri contentUri, String selection, String[] selectionArgs) {

        Cursor cursor = resolver.query(contentUri, null, selection,
                selectionArgs, null);

        boolean result = false;

        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                result = true;
            } else {
                result = false;
            }

            cursor.close();
        }

        return result;
    }

    /**
     * 判断路径对应的文件是否存在同时数据库中是否存在该记录，有一个不满足返回false，否则true
     * 
     * @param resolver
     *            ContentResolver
     * @param filename
     *            文件路径
     * @return 是否存在
     */
    public static boolean isFileExistDB(ContentResolver resolver,
            String filename) {

        // Both conditions must hold: a non-empty path that exists on disk, then a music-table row
        // whose mFileUrl equals the path exactly. A missing file returns false without running any
        // query.
        boolean result = false;

        if (!TextUtils.isEmpty(filename)) {
            File file = new File(filename);
            if (file.exists()) {
                String selection = "mFileUrl =? ";
                String[] selectionArgs = new String[] { filename };
                result = existInDatabase(resolver,
                        Constants.CONTENT_MUSIC_URI,
                        selection, selectionArgs);
            }
        }

        return result;
    }

    /**
     * 判断路径对应的文件是否存在同时是否在本地音乐列表中存在，有一个条件不满足返回false，否则true
     * 
     * @param resolver
     *            ContentResolver
     * @param filename
     *            文件路径
     * @return 是否存在
     */
    public static boolean isFileExistLocalList(ContentResolver resolver,
            String filename) {

        boolean result = false;

        if (!TextUtils.isEmpty(filename)) {
            File file = new File(filename);
            if (file.exists()) {
                // Adds mIsMusic = 1 to the path match. Rows that saveFileToDB stores with mIsMusic
                // 0 therefore do not count as local-list entries.
                String selection = "mFileUrl = ? AND mIsMusic = 1";
                String[] selectionArgs = new String[] { filename };
                result = existInDatabase(resolver,
                        Constants.CONTENT_MUSIC_URI, selection, selectionArgs);
            }
        }

        return result;
    }

    /**
     * 判断路径对应的文件是否存在于系统多媒体数据库
     * 
     * @param resolver
     *            ContentResolver
     * @param filename
     *            文件路径
     * @return 是否存在
     */
    public static boolean isFileExistMediaDB(ContentResolver resolver,
            String filename) {

        boolean result = false;

        if (!TextUtils.isEmpty(filename)) {
            File file = new File(filename);
            if (file.exists()) {
                // Matches the MediaStore DATA column, which holds the file path, in the external
                // audio table. The file must also exist on disk.
                String selection = MediaStore.Audio.Media.DATA + "=? ";
                String[] selectionArgs = new String[] { filename };
                result = existInDatabase(resolver,
                        Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            }
        }

        return result;
    }

    /**
     * 获取所有本地列表对应的ID
     * 
     * @param resolver
     *            ContentResolver
     * @param filename
     *            文件路径
     * @param msg
     *            Message
     * @return 列表ID
     */
    public static long[] getLocalPlayingListID(ContentResolver resolver,
            String filename, Message msg) {

        // Returns the ids of every local music row that has a title key, in mTitleKey order. It
        // also writes into msg.what the position of the row whose mFileUrl equals filename. If
        // that file has no local-music row, msg.what is left as it was.
        long[] params = null;

        // Uses the local-music filter from getLocalMusicQuerySelection (mFileUrl starting with "/"
        // and mIsMusic=1) plus a non-null mTitleKey. Only _id is read by position; mFileUrl is
        // requested but not read.
        Cursor cursor = resolver.query(Constants.CONTENT_MUSIC_URI,
                new String[] { "_id", "mFileUrl" },
                "mTitleKey is not null AND " + getLocalMusicQuerySelection(), null,
                "mTitleKey");

        String selection = "mFileUrl = ? AND mIsMusic = 1";
        String[] selectionArgs = new String[] { filename };
        // Looks up the id of the file named by filename. currentplay stays -1 when no row matches
        // or the cursor is null.
        Cursor temp = resolver.query(Constants.CONTENT_MUSIC_URI,
                new String[] { "_id" },
                selection, selectionArgs, null);
        long currentplay = -1;

        if (temp != null && temp.moveToFirst()) {
            currentplay = temp.getLong(0);
        }

        if (cursor != null) {
            int playlist_len = cursor.getCount();
            params = new long[playlist_len];
            int i = 0;

            // Fills params in the cursor's sorted order. If the named file has id 42 and is the
            // third row, msg.what becomes 2. msg must be non-null whenever a match can occur.
            while (cursor.moveToNext()) {
                params[i] = cursor.getLong(0);
                if (currentplay == params[i])
                    msg.what = i;
                i++;
            }
        }

        if (temp != null) {
            temp.close();

        }

        if (cursor != null) {
            cursor.close();
        }

        return params;
    }

    /**
     * 获取所有当前列表对应的ID
     * 
     * @param resolver
     *            ContentResolver
     * @return 列表ID
     */
    public static List<Long> getCurrentPlayingListID(ContentResolver resolver) {

        // Returns every row id of the current-playing-list table in ascending _id order. A null
        // cursor gives null; an empty table gives an empty list.
        List<Long> params = null;

        Cursor cursor = resolver.query(Constants.CONTENT_PLAYINGLIST_URI,
                new String[] { "_id" },
                null, null, "_id");

        if (cursor != null) {
            int playlist_len = cursor.getCount();
            params = new ArrayList<Long>(playlist_len);

            while (cursor.moveToNext()) {
                params.add(cursor.getLong(0));
            }

            cursor.close();
        }

        return params;
    }

    /**
     * 将播放列表更新到当前播放列表中
     * 
     * @param mContent
     *            Context
     * @param values
     *            播放列表
     * @return 应用列表ID
     */
    public static List<Long> updateCurrentPlayingList(Context mContent,
            List<ContentValues> values) {

        // Appends the given rows to the current playing list in one batch. When the batch result
        // is non-empty it re-reads and returns the whole id list, which includes rows that were
        // already there. Null or empty values, a failed batch and a caught exception all return
        // null.
        List<Long> params = null;

        if (values == null) {
            QkLog.d(TAG, "updateCurrentPlayingList the values is null");
        } else if (values.size() == 0) {
            QkLog.d(TAG, "updateCurrentPlayingList no value is in the List");
        } else {

            // Obtains the database helper singleton before the batch runs; the instance it returns
            // is not kept here.
            MusicDatabaseHelper.getInstance(mContent);

            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            ContentProviderOperation.Builder builder;
            for (ContentValues value : values) {
                builder = ContentProviderOperation
                        .newInsert(Constants.CONTENT_PLAYINGLIST_URI)
                        .withValues(value);

                operationList.add(builder.build());
            }

            ContentProviderResult[] provider_results = null;
            try {
                provider_results = mContent.getContentResolver()
                        .applyBatch(
                                "qiku_music",
                                operationList);

                // Success is judged only by the first result slot. The returned list comes from a
                // fresh query, not from the URIs in the results.
                if (provider_results != null && provider_results.length != 0
                        && provider_results[0] != null) {
                    params = getCurrentPlayingListID(mContent
                            .getContentResolver());
                }
            } catch (RemoteException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            } catch (OperationApplicationException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            }
        }

        return params;
    }

    /**
     * 将音乐添加到自定义列表中
     * 
     * @param resolver
     *            ContentResolver
     * @param id
     *            _ID
     * @param playlistID
     *            _ID
     * @return 是否是添加成功了 true成功，false失败
     */
    private static boolean addIDToPlaylist(ContentResolver resolver,
            long playlistID, long id) {

        // Links a local music row id to a playlist unless a playlist-data row with the same mMid
        // and mPlaylistId already exists. Returns true only when an insert was issued; a
        // duplicate, or either id equal to -1, returns false.
        boolean result = false;

        if (id != -1 && playlistID != -1) {
            String selection = "mMid=? AND mPlaylistId=?";
            String[] selectionArgs = { id + "", playlistID + "" };

            if (existInDatabase(resolver,
                    Constants.CONTENT_PLAYLISTDATAS_URI, selection,
                    selectionArgs)) {
                QkLog.d(TAG, id + " alread in " + playlistID);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("mMid", id);
                contentValues.put("mPlaylistId", playlistID);

                // The URI returned by insert is not checked, so true means the insert was
                // attempted.
                resolver.insert(Constants.CONTENT_PLAYLISTDATAS_URI, contentValues);
                result = true;
            }
        } else {
            QkLog.d(TAG, "addToPlaylist id or playlistID is invalid ");
        }

        return result;
    }

    /**
     * 判断是否已经在自定义列表中
     * 
     * @param mContext
     *            Context
     * @param music
     *            音乐信息
     * @param playlistID
     *            _ID
     * @return 是否在自定义列表中
     */
    public static boolean isInPlaylist(Context mContext, Music music,
            long playlistID) {

        // Starts as true and is cleared for null music, for a negative playlist id, and when no
        // matching playlist-data row exists.
        boolean result = true;

        if (music == null) {
            result = false;
        } else {
            if (playlistID < 0) {
                result = false;
            } else {
                String selection;
                String[] selectionArgs;

                // A QKMusic matches by local id (mMid), or by online id when that is not '-1'. For
                // example, ID 5 and id_online 900 in playlist 3 match a row with mMid 5 or one
                // with mOid '900'. A plain Music matches only by its mId used as the online id.
                if (music instanceof QKMusic) {
                    QKMusic m = (QKMusic) music;
                    selection = "mPlaylistId=? AND (mMid=? OR (mOid=? AND mOid !='-1'))";
                    selectionArgs = new String[] { playlistID + "",
                            m.ID + "", m.id_online + "" };
                } else {
                    selection = "mPlaylistId=? AND (mOid=? AND mOid !='-1')";
                    selectionArgs = new String[] { playlistID + "",
                            "" + music.mId };
                }

                if (!existInDatabase(mContext.getContentResolver(),
                        Constants.CONTENT_PLAYLISTDATAS_URI, selection,
                        selectionArgs)) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 将音乐列表添加到自定义列表中
     * 
     * @param mContext
     *            Context
     * @param datas
     *            音乐列表
     * @param playlistID
     *            _ID
     */
    public static void addToPlaylistBatch(final Context mContext,
            List<Music> datas, long playlistID) {

        // Adds the songs one at a time through addToPlaylist, so each song costs its own queries
        // and inserts. A null or empty list, a null context or a negative playlist id does
        // nothing.
        if (datas != null && datas.size() != 0 && mContext != null
                && playlistID >= 0) {

            for (Music m : datas) {
                addToPlaylist(mContext, m, playlistID);
            }
        }
    }

    /**
     * 将音乐添加到自定义列表中
     * 
     * @param mContext
     *            Context
     * @param music
     *            音乐信息
     * @param playlistID
     *            _ID
     */
    public static void addToPlaylist(Context mContext, Music music,
            long playlistID) {

        // A song that PlaybackUtils.isNativeSong accepts must be a QKMusic, because it is cast in
        // order to link it by local row id. Any other song is linked by online id once
        // isInPlaylist finds it missing. It is linked directly when the music table already has a
        // row with that mOid; otherwise saveOlineMusic stores it first.
        if (music != null && mContext != null && playlistID >= 0) {
            if (PlaybackUtils.isNativeSong(music)) {
                long _id = ((QKMusic) music).ID;
                addIDToPlaylist(mContext.getContentResolver(), playlistID,
                        _id);
            } else {
                if (!isInPlaylist(mContext, music, playlistID)) {
                    String selection = "mOid=? ";
                    String[] selectionArgs;

                    // The online id comes from getId_online for a QKMusic and from mId otherwise.
                    // It is bound here as text and parsed to long for the link.
                    if (music instanceof QKMusic) {
                        selectionArgs = new String[] { ((QKMusic) music)
                                .getId_online() + "" };
                    } else {
                        selectionArgs = new String[] { music.mId };
                    }

                    if (existInDatabase(mContext.getContentResolver(),
                            Constants.CONTENT_MUSIC_URI, selection,
                            selectionArgs)) {

                        if (music instanceof QKMusic) {
                            addOidToPlaylist(mContext.getContentResolver(),
                                    playlistID,
                                    Long.valueOf(((QKMusic) music).getId_online()));
                        } else {
                            // A plain Music's mId must be numeric, because Long.parseLong throws
                            // NumberFormatException for anything else.
                            addOidToPlaylist(mContext.getContentResolver(),
                                    playlistID, Long.parseLong(music.mId));
                        }
                    } else {
                        // saveOlineMusic returns the song's mId parsed as long, or -1 for null
                        // music. When playlistID is 9999999 the link is skipped, and only the
                        // saved music row remains.
                        long olineID = saveOlineMusic(mContext, music);

                        if (!"9999999".equals(playlistID + "")) {
                            addOidToPlaylist(mContext.getContentResolver(),
                                    playlistID, olineID);
                        }
                    }
                }
            }
        }
    }
    
    // 10000000 is the playlist id of the favourites list
    public static void addtoLove(Context mContext, Music music) {
        // Delegates to addToPlaylist with the favourites id. Native songs are therefore linked by
        // local id and all others by online id, under the rules described there.
        if ((music != null) && (mContext != null)) {
            addToPlaylist(mContext, music,
                    Long.parseLong("10000000"));
        }
    }
    
    /**
     * Counterpart of addtoLove: removes the song from playlist 10000000 through
     * removeFromPlayList.
     */
    public static void removeFromLove(Context mContext, Music m) {
        if ((m != null) && (mContext != null)) {
            removeFromPlayList(mContext, m,
                    Long.parseLong("10000000"));
        }
    }

    public static void removeFromPlayListBatch(final Context mContext,
            List<Music> datas, long playlistID) {

        // Removes each song in turn with removeFromPlayList. The guards match the add batch: a
        // null or empty list, a null context or a negative playlist id does nothing.
        if (datas != null && datas.size() != 0 && mContext != null
                && playlistID >= 0) {

            for (Music m : datas) {
                removeFromPlayList(mContext, m, playlistID);
            }
        }
    }

    public static void removeFromPlayList(Context mContext, Music m,
            long playlistID) {

        // A native song loses its mMid row in playlistID. If it also has a positive online id,
        // every row linking that online id to playlist 10000000 is deleted too, whatever
        // playlistID is.
        if (m != null && mContext != null && playlistID >= 0) {
            if (PlaybackUtils.isNativeSong(m)) {
                long _id = ((QKMusic) m).ID;
                long onlineId = ((QKMusic) m).id_online;
                removeIDFromPlaylist(mContext.getContentResolver(),
                        playlistID, _id);

                if (onlineId > 0) {
                    removemOidFromPlaylist(
                            mContext.getContentResolver(),
                            Long.parseLong("10000000"),
                            onlineId);
                }
            } else {
                // Non-native songs are removed from playlistID by their online id. mId must be
                // numeric.
                removemOidFromPlaylist(
                        mContext.getContentResolver(),
                        playlistID,
                        Long.parseLong(m.mId));
            }
        }
    }

    /**
     * 添加在线音乐信息到数据库中
     * 
     * @param mContext
     *            Context
     * @param music
     *            在线音乐信息
     * @return 在线音乐ID
     */
    public static long saveOlineMusic(Context mContext, Music music) {

        // Inserts one music-table row copied field by field from the Music object. It returns mId
        // parsed as long, or -1 for null music. The URI returned by insert is not used, so the
        // return value does not depend on the insert succeeding. mId must be numeric, or
        // Long.parseLong throws.
        long ID = -1;

        if (music == null) {
            ID = -1;
        } else {
            ContentValues values = new ContentValues();
            values.put("mOid", music.mId);
            values.put("mLricLink", music.mLrcLink);
            values.put("mPicHuge", music.mPicHuge);
            values.put("mPicPremium", music.mPicPremium);
            values.put("mPicBig", music.mPicBig);
            values.put("mPicSmall", music.mPicSmall);
            values.put("mUid", music.mUid);
            values.put("mTitle", music.mTitle);
            values.put("mArtist", music.mArtist);
            values.put("mArtistId", music.mArtistId);
            values.put("mAlbumId", music.mAlbumId);
            values.put("mAlbumNo", music.mAlbumNo);
            values.put("mAlbumTitle", music.mAlbumTitle);
            values.put("mLanguage", music.mLanguage);
            values.put("mCountry", music.mCountry);
            values.put("mCompose", music.mCompose);
            values.put("mPublishTime", music.mPublishTime);
            values.put("mFileDuration", music.mFileDuration);
            values.put("mCopyType", music.mCopyType);
            values.put("mLyricist", music.mLyricist);
            values.put("mArea", music.mArea);
            values.put("mVersion", music.mVersion);
            values.put("mDescription", music.mDescription);
            values.put("mAutoId", music.mAutoId);
            values.put("mUpdateDate", music.mUpdateDate);
            values.put("mIsNew", music.mIsNew);
            values.put("mRank", music.mRank);
            values.put("mResouceType", music.mResouceType);
            values.put("mRelateStatus", music.mRelateStatus);
            values.put("bitrate", music.bitrate);
            // Online rows get mFileUrl set to "ONLINE:" followed by the online id, for example
            // "ONLINE:123". This is the form that getQuerySelection(false, ...) and id2Music treat
            // as online.
            values.put("mFileUrl",
                    "ONLINE:" + music.mId);
            // The sort keys are derived from the values just put, through getChineseKey, so title,
            // artist and album sort by pinyin.
            values.put("mTitleKey",
                    getChineseKey(values.getAsString("mTitle")));
            values.put("mArtistKey",
                    getChineseKey(values.getAsString("mArtist")));
            values.put("mAlbumTitleKey", getChineseKey(values
                    .getAsString("mAlbumTitle")));

            mContext.getContentResolver().insert(
                    Constants.CONTENT_MUSIC_URI, values);

            ID = Long.parseLong(music.mId);
        }

        return ID;
    }

    private static boolean removemOidFromPlaylist(ContentResolver resolver,
            long playlistID, long id) {

        // Deletes every playlist-data row with this online id in this playlist. Returns true
        // whenever both ids differ from -1, whether or not any row was deleted.
        boolean result = true;

        if (id != -1 && playlistID != -1) {
            String selection = "mOid=? AND mPlaylistId=?";
            String[] selectionArgs = { id + "", playlistID + "" };
            resolver.delete(Constants.CONTENT_PLAYLISTDATAS_URI,
                    selection, selectionArgs);
        } else {
            QkLog.d(TAG, "removemOidFromPlaylist id or playlistID is invalid ");
            result = false;
        }

        return result;
    }

    private static boolean removeIDFromPlaylist(ContentResolver resolver,
            long playlistID, long id) {

        // Same as the online-id removal, but matches mMid, the local music row id. Returns true
        // whenever both ids differ from -1.
        boolean result = true;

        if (id != -1 && playlistID != -1) {
            String selection = "mMid=? AND mPlaylistId=?";
            String[] selectionArgs = { id + "", playlistID + "" };
            resolver.delete(Constants.CONTENT_PLAYLISTDATAS_URI,
                    selection, selectionArgs);
        } else {
            QkLog.d(TAG, "addToPlaylist id or playlistID is invalid ");
            result = false;
        }

        return result;
    }

    private static int addIDToPlaylistBatch(ContentResolver resolver,
            long playlistID, List<Long> ids) {

        // Returns the number of insert results, which equals the number of new links. It returns 0
        // when the playlist id is -1, when ids is null or empty, or when the batch fails.
        int realNum = 0;

        if (playlistID == -1) {
            QkLog.d(TAG, "addIDToPlaylistBatch playlistID is invalid ");
        } else if (ids == null) {
            QkLog.d(TAG, "the ids is null");
        } else if (ids.size() == 0) {
            QkLog.d(TAG, "no id is in the List");
        } else {
            String selection = "mPlaylistId=?";
            String[] selectionArgs = { playlistID + "" };

            // Loads this playlist's existing rows once, then keeps only the ids that no row
            // matches by mMid. Ids [4,5,6] against an existing mMid 5 insert 4 and 6 and return 2.
            // Repeated values within ids are each inserted as given.
            List<PlayListDatasEntry> datas = getPlaylistDatas(resolver,
                    selection, selectionArgs);

            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            boolean insert;
            List<Long> insertIDs = new ArrayList<Long>();

            for (long id : ids) {
                insert = true;

                for (PlayListDatasEntry entry : datas) {
                    if (entry.mMid == id) {
                        insert = false;
                        break;
                    }
                }

                if (insert) {
                    insertIDs.add(id);
                }
            }

            ContentProviderOperation.Builder builder;

            for (long id : insertIDs) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("mMid", id);
                contentValues.put("mPlaylistId", playlistID);

                builder = ContentProviderOperation
                        .newInsert(Constants.CONTENT_PLAYLISTDATAS_URI)
                        .withValues(contentValues);

                operationList.add(builder.build());
            }

            ContentProviderResult[] provider_results = null;
            try {
                provider_results = resolver.applyBatch(
                        "qiku_music",
                        operationList);

                if (provider_results == null || provider_results.length == 0
                        || provider_results[0] == null) {
                    QkLog.d(TAG, "insert playlistdatas failed, ids:"
                            + ids.toString());
                } else {
                    // One result comes back per operation, so this is the count of ids that
                    // survived the existing-row filter.
                    realNum = provider_results.length;
                }
            } catch (RemoteException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            } catch (OperationApplicationException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            }
        }

        return realNum;
    }

    private static boolean addOidToPlaylist(ContentResolver resolver,
            long playlistID, long Oid) {

        // Online-id counterpart of addIDToPlaylist. It inserts an mOid and mPlaylistId row unless
        // an identical pair already exists, and returns true only when an insert was issued.
        boolean result = false;

        if (Oid != -1 && playlistID != -1) {
            String selection = "mOid=? AND mPlaylistId=?";
            String[] selectionArgs = { Oid + "", playlistID + "" };

            if (existInDatabase(resolver,
                    Constants.CONTENT_PLAYLISTDATAS_URI, selection,
                    selectionArgs)) {
                QkLog.d(TAG, Oid + " alread in " + playlistID);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("mOid", Oid);
                contentValues.put("mPlaylistId", playlistID);

                resolver.insert(Constants.CONTENT_PLAYLISTDATAS_URI, contentValues);
                result = true;
            }
        } else {
            QkLog.d(TAG, "addToPlaylist id or playlistID is invalid ");
        }

        return result;
    }

    private static int addOidToPlaylistBatch(ContentResolver resolver,
            long playlistID, List<Long> ids) {

        // Online-id counterpart of addIDToPlaylistBatch. It has the same guards and the same
        // return count, and it skips ids already linked to the playlist through mOid.
        int realNum = 0;

        if (playlistID == -1) {
            QkLog.d(TAG, "addIDToPlaylistBatch playlistID is invalid ");
        } else if (ids == null) {
            QkLog.d(TAG, "the ids is null");
        } else if (ids.size() == 0) {
            QkLog.d(TAG, "no id is in the List");
        } else {
            String selection = "mPlaylistId=?";
            String[] selectionArgs = { playlistID + "" };

            List<PlayListDatasEntry> datas = getPlaylistDatas(resolver,
                    selection, selectionArgs);

            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            boolean insert;
            List<Long> insertIDs = new ArrayList<Long>();

            for (long id : ids) {
                insert = true;

                for (PlayListDatasEntry entry : datas) {
                    // Existing rows keep mOid as text, so the long id is turned into a string for
                    // the comparison: id 77 matches a stored "77".
                    if (entry.mOid.equalsIgnoreCase(id + "")) {
                        insert = false;
                        break;
                    }
                }

                if (insert) {
                    insertIDs.add(id);
                }
            }

            ContentProviderOperation.Builder builder;

            for (long id : insertIDs) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("mOid", id);
                contentValues.put("mPlaylistId", playlistID);

                builder = ContentProviderOperation
                        .newInsert(Constants.CONTENT_PLAYLISTDATAS_URI)
                        .withValues(contentValues);

                operationList.add(builder.build());
            }

            ContentProviderResult[] provider_results = null;
            try {
                provider_results = resolver.applyBatch(
                        "qiku_music",
                        operationList);

                if (provider_results == null || provider_results.length == 0
                        || provider_results[0] == null) {
                    QkLog.d(TAG, "insert playlistdatas failed, ids:"
                            + ids.toString());
                } else {
                    realNum = provider_results.length;
                }
            } catch (RemoteException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            } catch (OperationApplicationException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            }
        }

        return realNum;
    }

    public static List<PlayListDatasEntry> getPlaylistDatas(
            ContentResolver resolver) {

        // Returns all playlist-data rows with no filter.
        return getPlaylistDatas(resolver, null, null);
    }

    public static List<PlayListDatasEntry> getPlaylistDatas(
            ContentResolver resolver, String selection, String[] selectionArgs) {

        // Reads the matching playlist-data rows in _id order into entries. A null cursor gives
        // null and no rows gives an empty list. Columns are looked up by name, so the table must
        // have all five of the columns read here.
        List<PlayListDatasEntry> list = null;

        Cursor cursor = resolver.query(Constants.CONTENT_PLAYLISTDATAS_URI, null,
                selection, selectionArgs,
                "_id");

        PlayListDatasEntry entry;

        if (cursor != null) {
            list = new ArrayList<PlayListDatasEntry>(cursor.getCount());

            while (cursor.moveToNext()) {
                entry = new PlayListDatasEntry();

                entry.ID = cursor
                        .getLong(cursor
                                .getColumnIndex("_id"));
                entry.mMid = cursor.getLong(cursor
                        .getColumnIndex("mMid"));
                entry.mOid = cursor.getString(cursor
                        .getColumnIndex("mOid"));
                entry.mPlaylistId = cursor
                        .getLong(cursor
                                .getColumnIndex("mPlaylistId"));
                entry.mAddedDate = cursor
                        .getLong(cursor
                                .getColumnIndex("mAddedDate"));

                list.add(entry);
            }

            cursor.close();
        }

        return list;
    }

    public static List<PlayListEntry> getPlaylist(ContentResolver resolver) {

        // Returns all playlists with no filter.
        return getPlaylist(resolver, null,
                null);
    }

    public static List<PlayListEntry> getPlaylist(ContentResolver resolver,
            String selection, String[] selectionArgs) {

        // Maps each matching playlist row, in _id order, to a PlayListEntry; a null cursor gives
        // null. The columns style1 to style5 fill tag1 to tag5.
        List<PlayListEntry> list = null;

        Cursor cursor = resolver.query(Constants.CONTENT_PLAYLIST_URI, null,
                selection, selectionArgs,
                "_id");

        PlayListEntry entry;

        if (cursor != null) {
            list = new ArrayList<PlayListEntry>(cursor.getCount());

            while (cursor.moveToNext()) {
                entry = new PlayListEntry();

                entry.ID = cursor.getLong(cursor
                        .getColumnIndex("_id"));
                entry.mName = cursor.getString(cursor
                        .getColumnIndex("mName"));
                // The name key is read from the column spelled "mNameKEY".
                entry.mNameKey = cursor
                        .getString(cursor
                                .getColumnIndex("mNameKEY"));
                entry.mCreatedDate = cursor
                        .getLong(cursor
                                .getColumnIndex("mCreatedDate"));
                entry.mModifyDate = cursor
                        .getLong(cursor
                                .getColumnIndex("mModifyDate"));
                entry.tag1 = cursor.getString(cursor
                        .getColumnIndex("style1"));
                entry.tag2 = cursor.getString(cursor
                        .getColumnIndex("style2"));
                entry.tag3 = cursor.getString(cursor
                        .getColumnIndex("style3"));
                entry.tag4 = cursor.getString(cursor
                        .getColumnIndex("style4"));
                entry.tag5 = cursor.getString(cursor
                        .getColumnIndex("style5"));
                entry.mDetails = cursor
                        .getString(cursor
                                .getColumnIndex("mDetails"));
                entry.mNumber = cursor.getLong(cursor
                        .getColumnIndex("mNumber"));
                entry.mComeFrom = cursor
                        .getString(cursor
                                .getColumnIndex("mComefrom"));
                entry.mIsssync = cursor
                        .getInt(cursor
                                .getColumnIndex("mIsssync"));
                entry.path = cursor.getString(cursor
                        .getColumnIndex("path"));
                entry.patha = cursor.getString(cursor
                        .getColumnIndex("patha"));
                entry.pathb = cursor.getString(cursor
                        .getColumnIndex("pathb"));
                entry.mUrl = cursor.getString(cursor
                        .getColumnIndex("mUrl"));
                entry.mPicPath = cursor.getString(cursor
                        .getColumnIndex("mPicPath"));
                entry.mPicUrl = cursor.getString(cursor
                        .getColumnIndex("mPicUrl"));

                list.add(entry);
            }

            cursor.close();
        }

        return list;
    }

    public static boolean isFilePathValid(String filepath) {

        // True only for a non-empty path that exists on disk. File.exists does not check the kind
        // of entry, so a directory also passes.
        boolean result = false;

        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (file.exists()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 将文字转成拼音，以便排序
     * 
     * @param chinese
     * @return
     */
    public static String getChineseKey(String chinese) {

        // Delegates to PingYinUtil.getPingYin. Every *Key sort column in this class is filled
        // through this method.
        return PingYinUtil.getPingYin(chinese);
    }

    public static void copyMediaFromProvider(ContentResolver resolver,
            String selection, String[] selectionArgs) {

        // Builds the album-title to album-art map from MediaStore once, then passes it to the full
        // copy.
        HashMap<String, String> mAlbumId2AlbumArt = getAlbumArtForAlbum(resolver);

        copyMediaFromProvider(resolver, selection, selectionArgs,
                mAlbumId2AlbumArt);
    }

    public static void copyMediaFromProvider(ContentResolver resolver,
            String selection, String[] selectionArgs,
            HashMap<String, String> mAlbumId2AlbumArt) {

        // The projection's order fixes the indexes read below: 0 path, 1 size, 2 title, 3
        // duration, 4 artist, 5 album, 6 MIME type, 7 date modified, 8 is-music, 9 is-ringtone.
        String[] projMusicSys = new String[] {
                Media.DATA,
                Media.SIZE,
                Media.TITLE,
                Media.DURATION,
                Media.ARTIST,
                Media.ALBUM,
                Media.MIME_TYPE,
                Media.DATE_MODIFIED,
                Media.IS_MUSIC,
                Media.IS_RINGTONE
        };

        List<ContentValues> values = null;

        ContentValues value;

        String path;

        // Reads the matching MediaStore audio rows in TITLE_KEY order and turns each one whose
        // file still exists into a music-table row. All the rows are then inserted in one batch.
        // Rows whose files are missing are logged and skipped.
        Cursor musicCursor_sys = resolver.query(
                Media.EXTERNAL_CONTENT_URI,
                projMusicSys, selection, selectionArgs,
                MediaStore.Audio.Media.TITLE_KEY);

        if (musicCursor_sys != null) {
            int len = musicCursor_sys.getCount();
            values = new ArrayList<ContentValues>(len);

            for (int i = 0; musicCursor_sys.moveToNext(); ++i) {

                path = musicCursor_sys.getString(0);

                if (!isFilePathValid(path)) {
                    QkLog.d(TAG, "copyMediaFromProvider " + path + " is invalid");
                    continue;
                }

                value = new ContentValues();
                value.put("mFileUrl",
                        path);
                value.put("mFileSize",
                        musicCursor_sys.getLong(1));

                String title = musicCursor_sys.getString(2);
                // A title that is empty, or that ChineseUtill.isMessyCode flags, is replaced by
                // the file name without its extension: /sdcard/Music/song.mp3 gives "song". If the
                // last dot comes before the last slash, the original title is kept.
                if (TextUtils.isEmpty(title) && path != null
                        || ChineseUtill.isMessyCode(title)) {
                    int start = path.lastIndexOf("/") + 1;
                    int end = path.lastIndexOf(".");
                    if (end >= start) {
                        title = path.substring(start, end);
                    }
                }

                // An empty or flagged artist is stored as "<Unknown>", the placeholder that
                // getCheckedArtistName later turns into a localized label.
                String artist = musicCursor_sys.getString(4);
                if (TextUtils.isEmpty(artist)
                        || ChineseUtill.isMessyCode(artist)) {
                    artist = "<Unknown>";
                }

                value.put("mTitle", title);
                value.put("mFileDuration",
                        musicCursor_sys.getLong(3));
                value.put("mArtist", artist);
                value.put("mAlbumTitle",
                        musicCursor_sys.getString(5));
                // mFilePathTitle is the parent folder name, the second-to-last "/" segment, so
                // /sdcard/Music/song.mp3 gives "Music". Its pinyin key goes into mFilePathKey.
                value.put(
                        "mFilePathTitle",
                        path != null ? path.split("/")[path
                                .split("/").length - 2] : "");
                value.put(
                        "mFilePathKey",
                        getChineseKey(path != null ? path.split("/")[path
                                .split("/").length - 2] : ""));

                value.put("mTitleKey",
                        getChineseKey(value
                                .getAsString("mTitle")));
                value.put("mAlbumTitleKey",
                        getChineseKey(value
                                .getAsString("mAlbumTitle")));
                value.put("mArtistKey",
                        getChineseKey(value
                                .getAsString("mArtist")));

                // Art is looked up by album title, because the map is keyed by MediaStore album
                // names. An album with no entry gets a null mAlbumArt.
                value.put("mAlbumArt", mAlbumId2AlbumArt
                        .get(musicCursor_sys.getString(5)));

                // mMineType, mAddedDate and mIsMusic come from the MIME_TYPE, DATE_MODIFIED and
                // IS_MUSIC columns; the last two are read as int.
                value.put("mMineType",
                        musicCursor_sys.getString(6));
                value.put("mAddedDate",
                        musicCursor_sys.getInt(7));
                value.put("mIsMusic",
                        musicCursor_sys.getInt(8));
                value.put("mIsDrm",
                        musicCursor_sys.getInt(9));

                values.add(value);
            }

            if (musicCursor_sys != null) {
                musicCursor_sys.close();
            }
        }

        if (values != null) {
            // The whole copy runs as one applyBatch. SQLite open and constraint exceptions are
            // caught and logged along with the batch exceptions, so the void return gives callers
            // no sign of failure.
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            ContentProviderOperation.Builder builder;
            for (ContentValues tempValue : values) {
                builder = ContentProviderOperation
                        .newInsert(Constants.CONTENT_MUSIC_URI)
                        .withValues(tempValue);
                operationList.add(builder.build());
            }

            ContentProviderResult[] provider_results = null;
            try {
                provider_results = resolver.applyBatch(
                        "qiku_music",
                        operationList);

                if (provider_results == null || provider_results.length == 0
                        || provider_results[0] == null) {
                    QkLog.d(TAG, "copyMediaFromProvider copy failed!");
                }
            } catch (RemoteException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            } catch (OperationApplicationException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            } catch (SQLiteCantOpenDatabaseException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            } catch (SQLiteConstraintException e) {
                QkLog.e(TAG, String.format("%s: %s", e.toString(),
                        e.getMessage()));
            }
        }
    }

    public static void copyMediaFromProvider(ContentResolver resolver) {

        // Copies every MediaStore audio row with IS_MUSIC = 1, with no duration limit.
        String selection = Media.IS_MUSIC + "=?";

        String[] selectionArgs = { "1" };

        copyMediaFromProvider(resolver, selection, selectionArgs);
    }

    public static void copyMediaFromProvider(ContentResolver resolver,
            String path) {

        // Restricts the copy to the single music row whose DATA column equals path.
        String selection = Media.IS_MUSIC + "=? and " + Media.DATA + "=?";

        String[] selectionArgs = { "1", path };

        copyMediaFromProvider(resolver, selection, selectionArgs);
    }

    /**
     * Adds to the music table each MediaStore music row that is at least 60000 ms long and whose
     * path is not yet stored as an mFileUrl. It builds a literal NOT IN list of every stored
     * mFileUrl and hands it, together with the duration and music filters, to
     * copyMediaFromProvider. With an empty music table no NOT IN clause is added, so all
     * qualifying rows are copied.
     */
    public static void syncDBFromMedia(ContentResolver resolver) {

        Cursor cursorLocal = resolver.query(
                Constants.CONTENT_MUSIC_URI,
                new String[] { "mFileUrl" },
                null, null, "mFilePath");

        StringBuilder selectionBuilder = null;
        Log.d(TAG, "sync count " + cursorLocal.getCount());
        if (cursorLocal != null && cursorLocal.getCount() > 0) {

            selectionBuilder = new StringBuilder();

            selectionBuilder.append(Media.DATA + " not in(");

            String fileUrl;

            while (cursorLocal.moveToNext()) {
                fileUrl = cursorLocal
                        .getString(
                                cursorLocal.getColumnIndex("mFileUrl"));
                if (fileUrl == null) {
                    continue;
                }
                // Single quotes are doubled so that a path such as /Music/it's.mp3 stays inside
                // its string literal.
                fileUrl = fileUrl.replace("'", "''");
                selectionBuilder.append("'" + fileUrl + "'" + ",");
            }

            // This removes the trailing comma after the last value, when any value was appended.
            if (selectionBuilder.charAt(selectionBuilder.length() - 1) == ',') {
                selectionBuilder.deleteCharAt(selectionBuilder.length() - 1);
            }

            selectionBuilder.append(")");
            Log.d(TAG, "syncDBFromMedia selectionBuilder " + selectionBuilder);

            cursorLocal.close();
        }

        // With stored paths a and b, the final selection reads "duration>= 60000 and is_music=1
        // and _data not in('a','b')".
        String selection = Media.DURATION
                + ">= 60000 and " + Media.IS_MUSIC + "=1 ";

        if (selectionBuilder != null) {
            selection += ("and " + selectionBuilder);
        }

        Log.d(TAG, "syncDBFromMedia selection " + selection);

        // The selection is fully literal and has no placeholders, so the argument array is empty.
        String[] selectionArgs = {};

        copyMediaFromProvider(resolver, selection, selectionArgs);
    }

    /**
     * Copies the file's MediaStore row into the music table. Returns true when the file exists and
     * has a MediaStore entry, and false otherwise; true does not confirm that the batch insert
     * succeeded. Unlike copyMediaFromProvider(resolver, path), this does not require IS_MUSIC.
     */
    public static boolean saveFileToDBFromMedia(ContentResolver resolver,
            String filename) {

        boolean result = true;
        if (isFileExistMediaDB(resolver, filename)) {
            String selection = Media.DATA + "=? ";

            String[] selectionArgs = { filename };

            copyMediaFromProvider(resolver, selection, selectionArgs);
        } else {
            result = false;
        }

        return result;
    }

    public static void saveFileToDB(ContentResolver resolver, String file) {

        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            if (f.exists()) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    // A failed setDataSource is only printed; the extract calls below still run on
                    // the same retriever.
                    mmr.setDataSource(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String artistName = null;
                String albumName = null;
                String trackName = null;
                // Tags are not read for files that Utils.isFromSafeBox accepts. Artist and album
                // then become "<Unknown>", the title falls back to the file name, and the row is
                // stored with mIsMusic 0.
                if (!Utils.isFromSafeBox(file)) {
                    artistName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    albumName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    trackName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                }
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String mimetype = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

                String filename = new File(file).getName();

                if (TextUtils.isEmpty(artistName)
                        || ChineseUtill.isMessyCode(artistName)) {
                    artistName = "<Unknown>";
                }

                if (TextUtils.isEmpty(albumName)) {
                    albumName = "<Unknown>";
                }

                // The title fallback is the file name up to its last dot, so track.01.mp3 gives
                // "track.01". A name with no dot is used whole.
                if (TextUtils.isEmpty(trackName)
                        || ChineseUtill.isMessyCode(trackName)) {
                    int index = filename.lastIndexOf('.');
                    if (index < 0) {
                        trackName = filename;
                    } else {
                        trackName = filename.substring(0, index);
                    }
                }

                // The retriever is released before the insert; any error from release is only
                // printed.
                try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }

                long time = 0;
                try {
                    time = Long.parseLong(duration);
                } catch (Exception e) {
                    // an unreadable duration is treated as zero
                }
                // No row is inserted when the duration is zero or less, and that includes a
                // duration that could not be read; the case is only logged.
                if (time <= 0) {
                    Log.e(TAG, "saveFileToDB duration <= 0");
                } else {
                    ContentValues value = new ContentValues();
                    value.put("mFileUrl",
                            file);
                    value.put("mFileSize", f.length());

                    // This second fallback sees the title already set by the first one, so it
                    // changes something only when that title is still empty or flagged. It then
                    // takes the text between the last slash and the last dot of the full path.
                    if (TextUtils.isEmpty(trackName) && file != null
                            || ChineseUtill.isMessyCode(trackName)) {
                        int start = file.lastIndexOf("/") + 1;
                        int end = file.lastIndexOf(".");
                        if (end >= start) {
                            trackName = file.substring(start, end);
                        }
                    }

                    value.put("mTitle", trackName);
                    // mFileDuration holds the retriever's duration string in milliseconds, for
                    // example "215000".
                    value.put("mFileDuration", duration);
                    value.put("mArtist", artistName);
                    value.put("mAlbumTitle", albumName);
                    value.put("mMineType", mimetype);
                    // The folder title is the second-to-last "/" segment, so /sdcard/a.mp3 splits
                    // into "", "sdcard", "a.mp3" and gives "sdcard". The path needs at least two
                    // segments.
                    value.put(
                            "mFilePathTitle",
                            file.split("/")[file
                                    .split("/").length - 2]);
                    value.put(
                            "mFilePathKey",
                            getChineseKey(file.split("/")[file
                                    .split("/").length - 2]));

                    value.put("mTitleKey",
                            getChineseKey(value
                                    .getAsString("mTitle")));
                    value.put("mAlbumTitleKey",
                            getChineseKey(value
                                    .getAsString("mAlbumTitle")));
                    value.put("mArtistKey",
                            getChineseKey(value
                                    .getAsString("mArtist")));
                    // Files accepted by Utils.isFromSafeBox get mIsMusic 0, which keeps them out
                    // of the local-music selections; all other files get 1.
                    if (Utils.isFromSafeBox(file)) {
                        value.put("mIsMusic", 0);
                    } else {
                        value.put("mIsMusic", 1);
                    }
                    value.put("mIsDrm", 0);

                    resolver.insert(Constants.CONTENT_MUSIC_URI, value);
                }
            } else if (file.startsWith("http://")) {
                String artistName = "<Unknown>";
                String albumName = "<Unknown>";
                String trackName = "";

                int index = file.lastIndexOf("/");

                if (index >= 0 && index < file.length() - 1) {
                    trackName = file.substring(index + 1, file.length());
                } else {
                    trackName = file;
                }

                ContentValues value = new ContentValues();
                value.put("mFileUrl", file);

                value.put("mTitle", trackName);
                value.put("mFileDuration", 0);
                value.put("mArtist", artistName);
                value.put("mAlbumTitle", albumName);
                value.put("mMineType", "audio/x-mpeg");
                value.put(
                        "mFilePathTitle",
                        file.split("/")[file
                                .split("/").length - 2]);
                value.put(
                        "mFilePathKey",
                        getChineseKey(file.split("/")[file
                                .split("/").length - 2]));

                value.put("mTitleKey",
                        getChineseKey(value
                                .getAsString("mTitle")));
                value.put("mAlbumTitleKey",
                        getChineseKey(value
                                .getAsString("mAlbumTitle")));
                value.put("mArtistKey",
                        getChineseKey(value
                                .getAsString("mArtist")));
                // URL rows get mIsMusic 0, and their mFileUrl does not start with "/", so both
                // local-music filters exclude them.
                value.put("mIsMusic", 0);
                value.put("mIsDrm", 0);

                resolver.insert(Constants.CONTENT_MUSIC_URI, value);
            }
        }
    }

    public static void saveFileToDB(ContentResolver resolver, Context mContext, Uri file) {

        if (file != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(mContext, file);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return;
            }

            String artistName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String albumName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String trackName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String mimetype = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

            if (TextUtils.isEmpty(artistName)
                    || ChineseUtill.isMessyCode(artistName)) {
                artistName = "<Unknown>";
            }

            if (TextUtils.isEmpty(albumName)) {
                albumName = "<Unknown>";
            }

            try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }

            long time = 0;
            try {
                time = Long.parseLong(duration);
            } catch (Exception e) {
                // an unreadable duration is treated as zero
            }
            if (time <= 0) {
                Log.e(TAG, "saveFileToDB duration <= 0");
            } else {
                ContentValues value = new ContentValues();
                String path = file.toString();

                if (TextUtils.isEmpty(trackName)
                        || ChineseUtill.isMessyCode(trackName)) {
                    try {
                        int start = path.lastIndexOf('/') + 1;
                        int end = path.lastIndexOf('.');
                        trackName = path.substring(start, end);
                        if (end <= start) {
                            trackName = "<Unknown>";
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "saveFileToDB get index failed");
                        trackName = "<Unknown>";
                    }
                }

                value.put("mFileUrl", path);
                value.put("mTitle", trackName);
                value.put("mFileDuration", duration);
                value.put("mArtist", artistName);
                value.put("mAlbumTitle", albumName);
                value.put("mMineType", mimetype);
                value.put("mFilePathTitle", path.split("/")
                        [path.split("/").length - 2]);
                value.put("mFilePathKey",
                        getChineseKey(path.split("/")
                                [path.split("/").length - 2]));

                value.put("mTitleKey",
                        getChineseKey(value
                                .getAsString("mTitle")));
                value.put("mAlbumTitleKey", getChineseKey(value
                        .getAsString("mAlbumTitle")));
                value.put("mArtistKey",
                        getChineseKey(value
                                .getAsString("mArtist")));
                value.put("mIsMusic", 0);
                value.put("mIsDrm", 0);

                resolver.insert(Constants.CONTENT_MUSIC_URI, value);
            }
        }
    }

    /**
     * Maps MediaStore album titles to album-art paths and skips albums whose art is empty. Rows
     * arrive in descending art order and a later put overwrites an earlier one. When two albums
     * share a title, the value kept is the one from the last row read.
     */
    public static HashMap<String, String> getAlbumArtForAlbum(
            ContentResolver resolver) {

        HashMap<String, String> mAlbumId2AlbumArt = new HashMap<String, String>();
        String album;
        String albumArt;

        String[] projection = new String[] {
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_ART };
        Cursor cursor = resolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, "album_art!=''", null,
                "album_art desc ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                album = cursor.getString(0);
                albumArt = cursor.getString(1);
                mAlbumId2AlbumArt.put(album, albumArt);
            }
            cursor.close();
        }

        return mAlbumId2AlbumArt;
    }

    /**
     * Returns the art path of the album with this MediaStore id, reading only the first matching
     * row. A negative id, no row or a null cursor gives null.
     */
    public static String getAlbumArtForAlbumID(ContentResolver resolver,
            long albumID) {

        String albumArt = null;

        if (albumID >= 0) {

            String[] projection = new String[] { MediaStore.Audio.Albums.ALBUM_ART };
            Cursor cursor = resolver.query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Audio.Albums._ID + "=?",
                    new String[] { albumID + "" }, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    albumArt = cursor.getString(0);

                    break;
                }

                cursor.close();
            }
        }

        return albumArt;
    }

    /**
     * Stores the context and fetches the shared database helper. The instance methods use dbHelper
     * directly, so they must be called on an object built through this constructor.
     */
    public DatabaseUtils(Context context) {
        mContext = context;

        if (dbHelper == null) {
            Log.d(TAG,
                    "DatabaseUtils constructor dbHelper is null : Now will get the database instance");
            dbHelper = MusicDatabaseHelper.getInstance(mContext);
        }

    }

    /**
     * 通过路径检索音乐信息(table_name,define local and remote list)
     * 
     * @param table
     *            数据库表名
     * @param absPath
     *            音乐所在绝对路径
     * @return QKMusic
     */
    public QKMusic path2Music(String table, String absPath) {
        // Returns null for a null or empty path, an empty QKMusic when no row has this mFileUrl,
        // and otherwise a QKMusic filled from the first match. Most fields are read by fixed
        // position: 0 ID, 2 lyric link, 8 title, 9 artist, 10 artist id, 11 album id, 13 album
        // title, 18 duration, 32 file URL. The table's column order must match that layout; the
        // last three fields are read by name.
        Log.d(TAG, "DatabaseUtils path2Music(String) ");

        QKMusic mMusic = null;
        if (absPath == null || absPath.equals("")) {
            return mMusic;
        }

        // The table name is concatenated into the SQL text, so it must be an actual table name;
        // only the path is bound as an argument.
        String selection = "select * from " + table
                + " where mFileUrl = ?;";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(selection, new String[] { absPath });

        if (mCursor != null) {
            mMusic = new QKMusic();

            if (mCursor.moveToFirst()) {
                mMusic.ID = mCursor.getLong(0);
                mMusic.mTitle = mCursor.getString(8);
                mMusic.mFileDuration = mCursor.getString(18);
                mMusic.mFileUrl = mCursor.getString(32);
                mMusic.mAlbumTitle = mCursor.getString(13);
                mMusic.mAlbumId = mCursor.getString(11);
                mMusic.mArtist = mCursor.getString(9);
                mMusic.mArtistId = mCursor.getString(10);
                mMusic.mTitle = mCursor.getString(8);
                mMusic.mLrcLink = mCursor.getString(2);

                mMusic.mIsMusic = mCursor.getInt(mCursor
                        .getColumnIndex("mIsMusic"));
                mMusic.mIsDrm = mCursor.getInt(mCursor
                        .getColumnIndex("mIsDrm"));
                mMusic.mMineType = mCursor.getString(mCursor
                        .getColumnIndex("mMineType"));

            }
            mCursor.close();
        }
        return mMusic;
    }

    /**
     * Queries the music table through the provider for the first row whose mFileUrl equals absPath
     * and returns its _id. An empty path, no match or a null cursor gives -1.
     */
    public static long path2MusicID(Context mContext, String absPath) {
        long result = -1;

        if (!TextUtils.isEmpty(absPath)) {
            Cursor mCursor = mContext.getContentResolver().query(
                    Constants.CONTENT_MUSIC_URI,
                    new String[] { "_id" },
                    "mFileUrl=?",
                    new String[] { absPath }, null);
            if (mCursor != null) {

                if (mCursor.moveToFirst()) {
                    result = mCursor.getLong(mCursor
                            .getColumnIndex("_id"));
                }
                mCursor.close();
            }
        }

        return result;
    }

    /**
     * Reads one row by _id from the given table through the helper. It returns null for a negative
     * id, when the database cannot be opened, and when no row has the id. A null cursor returns
     * mMusic, which is still null at that point.
     */
    public QKMusic id2Music(String table, long id) {
        Log.d(TAG, "DatabaseUtils id2Music() id=" + id);
        QKMusic mMusic = null;
        if (id < 0) {
            return mMusic;
        }

        // The id is a long, so appending it puts only digits, with an optional minus sign, into
        // the SQL text.
        String selection = "select * from " + table
                + " where _id = " + id;
        Log.d(TAG, "DatabaseUtils id2Music()  not online select from "
                + table);

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            Log.e(TAG, "id2Music Exception=" + e.toString());
            e.printStackTrace();
        }

        if (db == null) {
            Log.d(TAG, "id2Music db == null");
            return null;
        } else {
            Cursor mCursor = db.rawQuery(selection, null);

            if (mCursor == null) {
                Log.d(TAG, "DatabaseUtils id2Music()  not online select from "
                        + table + " null result");
                return mMusic;
            }

            if (mCursor.getCount() == 0) {
                Log.d(TAG, "id2Music mCursor.getCount=0");
                mCursor.close();
                return null;
            }

            mMusic = new QKMusic();

            if (mCursor.moveToFirst()) {
                mMusic.ID = mCursor.getLong(mCursor
                        .getColumnIndex("_id"));
                // mId starts as the local id in text form and is replaced with mOid for online
                // rows below.
                mMusic.mId = id + "";

                mMusic.mFileUrl = mCursor.getString(32);
                // For online rows, whose mFileUrl is null or starts with "ONLINE:", mId becomes
                // the online id. A later assignment in this block then overwrites mFileUrl with
                // the column value, so the "ONLINE:" default set here does not survive.
                if (mMusic.mFileUrl == null
                        || mMusic.mFileUrl
                                .contains("ONLINE:")) {
                    mMusic.id_online = mCursor
                            .getLong(mCursor
                                    .getColumnIndex("mOid"));
                    mMusic.mId = mCursor.getString(mCursor
                            .getColumnIndex("mOid"));
                    if (mMusic.mFileUrl == null) {
                        mMusic.mFileUrl = "ONLINE:";
                    }
                }
                // The remaining fields use the same fixed column positions as path2Music.
                mMusic.mTitle = mCursor.getString(8);
                mMusic.mFileDuration = mCursor.getString(18);
                mMusic.mFileUrl = mCursor.getString(32);
                mMusic.mAlbumTitle = mCursor.getString(13);
                mMusic.mAlbumId = mCursor.getString(11);
                mMusic.mArtist = mCursor.getString(9);
                mMusic.mArtistId = mCursor.getString(10);
                mMusic.mTitle = mCursor.getString(8);
                mMusic.mLrcLink = mCursor.getString(2);

                mMusic.mIsMusic = mCursor.getInt(mCursor
                        .getColumnIndex("mIsMusic"));
                mMusic.mIsDrm = mCursor.getInt(mCursor
                        .getColumnIndex("mIsDrm"));
                mMusic.mMineType = mCursor.getString(mCursor
                        .getColumnIndex("mMineType"));

            }
            mCursor.close();

            Log.d(TAG, "DatabaseUtils id2Music() : the music is -- >"
                    + mMusic.toString());
            return mMusic;
        }
    }

    /**
     * 将列表存入数据库中(必须使用)
     * 
     * @param tableName
     *            数据库表名
     * @param mMusics
     *            列表
     * @return boolean
     */
    public boolean constListTable(String tableName, List<QKMusic> mMusics) {
        // Inserts one row per QKMusic into tableName inside a single transaction. Returns false
        // for a null or empty list, and false when an exception rolls the transaction back. Each
        // row stores the song's online id as mOid and its modification date as mAddedDate.
        Log.d(TAG, "DatabaseUtils constListTable() begin : " + tableName);

        boolean mRes = true;
        if (mMusics == null || mMusics.size() == 0) {
            Log.d(TAG,
                    "DatabaseUtils constListTable() musicList is empty and return null.");
            return false;
        } else {
            int length = mMusics.size();

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            QKMusic music;
            ContentValues cv;
            try {
                // beginTransaction sits inside the try, so endTransaction in finally runs on every
                // path. setTransactionSuccessful is reached only after the loop finishes; any
                // exception thrown in the loop skips it, and none of the rows is kept.
                db.beginTransaction();

                for (int i = 0; i < length; i++) {
                    cv = new ContentValues();
                    music = mMusics.get(i);
                    cv.put("mOid", music.id_online);
                    cv.put("mFileUrl", music.mFileUrl);
                    cv.put("mTitle", music.mTitle);
                    cv.put("mArtist", music.mArtist);
                    cv.put("mArtistId", music.mArtistId);
                    cv.put("mAlbumTitle", music.mAlbumTitle);
                    cv.put("mAlbumId", music.mAlbumId);
                    cv.put("mFileSize", music.mFileSize);
                    cv.put("mAddedDate", music.mDateModify);
                    cv.put("mMineType", music.mMineType);

                    cv.put("mFileDuration", music.mFileDuration);
                    cv.put("mIsMusic", music.mIsMusic);
                    cv.put("mIsDrm", music.mIsDrm);

                    // SQLiteDatabase.insert reports a failed row by returning -1 instead of
                    // throwing, and that value is not checked here, so a single failed row leaves
                    // the others committed.
                    db.insert(tableName, null, cv);

                    Log.d(TAG,
                            "DatabaseUtils constListTable() id :" + music.id_online + " title :"
                                    + music.mTitle + " uri :" + music.mFileUrl);
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                mRes = false;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        return mRes;
    }

    /**
     * 清空数据表中的所有数据
     * 
     * @param tableName
     *            数据表名
     * @return
     */
    public boolean clearTable(String tableName) {
        // Deletes every row of tableName by passing a null where clause. Returns false for a null
        // or empty name, or when the reported row count is below zero; otherwise true.
        Log.d(TAG, "DatabaseUtils clearTable(String) begin");
        boolean mRes = true;

        if (tableName == null || tableName.equals("")) {
            Log.d(TAG, "DatabaseUtils clearTable(String) tableName illegal.");
            return false;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int res = db.delete(tableName, null, null);

        if (res < 0) {
            Log.d(TAG,
                    "DatabaseUtils clearTable(String) delete result less than 0 and return false");
            mRes = false;
        }

        return mRes;
    }

    /**
     * 格式化数据格式更适合在SQL中使用
     * 
     * @param ids
     * @return
     */
    private String parseDBParams(String[] ids) {
        // Turns ids into an SQL IN suffix, quoting each value and doubling single quotes:
        // ["3","O'K"] gives " in ( '3','O''K')". ids must be non-null, because its length is read
        // first.
        Log.d(TAG, "DatabaseUtils parseDBParams() begine. " + ids.length);

        StringBuilder parameters = new StringBuilder();
        parameters.append(" in ( ");
        String id;
        int parNum = ids.length;
        for (int i = 0; i < parNum; i++) {
            String escaped = String.valueOf(ids[i]).replace("'", "''");
            if (i != parNum - 1) {
                id = "'" + escaped + "',";
                parameters.append(id);
            } else {
                id = "'" + escaped + "'";
                parameters.append(id);
            }
        }
        parameters.append(")");

        String str = parameters.toString();
        Log.d(TAG,
                "DatabaseUtils parseDBParams() with the result :" + str);
        return str;
    }

    /**
     * 查询数据库中所有的音乐
     * 
     * @return
     */
    public List<QKMusic> queryAllMusic() {
        // Reads every qkmusic row, in table order, into QKMusic objects. mId is column 0 as text,
        // and the other fields come from the same fixed positions as path2Music; ID is not set. An
        // empty table or a null cursor gives an empty list.
        List<QKMusic> musicList = new ArrayList<QKMusic>();
        String rawQueryString = "select * from qkmusic";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(rawQueryString, null);

        if (mCursor != null) {
            QKMusic mMusic;

            while (mCursor.moveToNext()) {
                mMusic = new QKMusic();
                mMusic.mId = mCursor.getString(0);
                mMusic.mTitle = mCursor.getString(8);
                mMusic.mFileDuration = mCursor.getString(18);
                mMusic.mFileUrl = mCursor.getString(32);
                mMusic.mAlbumTitle = mCursor.getString(13);
                mMusic.mAlbumId = mCursor.getString(11);
                mMusic.mArtist = mCursor.getString(9);
                mMusic.mArtistId = mCursor.getString(10);
                mMusic.mTitle = mCursor.getString(8);
                mMusic.mLrcLink = mCursor.getString(2);

                mMusic.mIsMusic = mCursor.getInt(mCursor
                        .getColumnIndex("mIsMusic"));
                mMusic.mIsDrm = mCursor.getInt(mCursor
                        .getColumnIndex("mIsDrm"));
                mMusic.mMineType = mCursor.getString(mCursor
                        .getColumnIndex("mMineType"));

                musicList.add(mMusic);
            }

            mCursor.close();
        }

        return musicList;
    }

    /**
     * Returns every qkmusic id sorted by pinyin title key; the result is null only when the query
     * gives no cursor.
     */
    public long[] queryAllMusicId() {
        long[] ids = null;

        String rawQueryString = "select _id from qkmusic order by mTitleKey";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(rawQueryString, null);

        if (cursor != null) {
            int len = cursor.getCount();
            ids = new long[len];

            int i = 0;

            while (cursor.moveToNext()) {
                ids[i] = cursor.getLong(0);

                ++i;
            }

            cursor.close();
        }

        return ids;
    }

    /**
     * 将一个列表按照已有的排序排列
     * 
     * @param rawList
     *            需要排序的列表
     * @param sortRules
     *            规则列表
     * @return 排序后的列表
     */
    public List<QKMusic> sortByRule(List<QKMusic> rawList,
            String[] sortRules) {

        // Rebuilds rawList in the order given by sortRules, matching each rule string against mId.
        // With rules ["9","4"] and songs whose mId is "4" then "9", the result is 9 then 4. A null
        // or empty rawList returns null. Every rule is compared with every song, so the work grows
        // with the square of the size.
        Log.d(TAG, "DatabaseUtils sortByRule() begin :");
        List<QKMusic> sortList = null;

        if (rawList == null || rawList.size() == 0) {
            Log.d(TAG,
                    "DatabaseUtils sortByRule() rawList is null and return null");
            return sortList;
        }

        for (int i = 0; i < sortRules.length; i++) {
            Log.d(TAG, "Sort rule is : " + sortRules[i]);
        }

        // A length mismatch means some requested ids had no row; the unsorted list is then
        // returned as it is.
        if (sortRules.length != rawList.size() || sortRules == null
                || sortRules.length == 0) {
            Log.d(TAG,
                    "DatabaseUtils sortByRule() the parameter has some error happened return rawList.");
            return rawList;
        }

        sortList = new ArrayList<QKMusic>();
        int length = sortRules.length;
        // For each rule in turn, any song with a matching mId is appended, so a song matched by
        // two equal rules appears twice.
        for (int i = 0; i < length; i++) {
            Log.d(TAG, "DatabaseUtils sortByRule() sort rule order: " + i
                    + " sort rule content : " + sortRules[i]);
            for (int j = 0; j < length; j++) {
                Log.d(TAG, "rule[" + i + "] : " + sortRules[i]
                        + " comparator data : " + j + " is :" + rawList.get(j).mId);
                if (sortRules[i].equals(rawList.get(j).mId)) {
                    Log.d(TAG, "rule[" + i + "] = " + sortRules[i] + " == "
                            + rawList.get(j).mId);
                    sortList.add(rawList.get(j));
                }
            }
        }
        Log.d(TAG,
                "DatabaseUtils sortByRule() result after sort :"
                        + sortList.size());

        return sortList;
    }

    /**
     * 批量查询音乐
     * 
     * @param selectString
     *            　选取条件
     * @return 音乐列表
     */
    private List<QKMusic> queryMusicsBatch(String selectString) {

        // selectString is appended directly after "where _id", so it must be a complete predicate
        // tail such as the one parseDBParams builds: "select * from qkmusic where _id in (
        // '3','4');". Rows are mapped the same way as in queryAllMusic.
        List<QKMusic> musicList = new ArrayList<QKMusic>();
        String rawQueryString = "select * from qkmusic where _id" + selectString
                + ";";
        Log.d(TAG,
                "DatabaseUtils queryMusicsBatch(String) sql string :"
                        + rawQueryString);

        Log.d(TAG,
                "DatabaseUtils queryMusicsBatch(String) sql string :"
                        + rawQueryString);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor mCursor = db.rawQuery(rawQueryString, null);

        if (mCursor != null) {
            QKMusic mMusic;

            while (mCursor.moveToNext()) {
                mMusic = new QKMusic();
                mMusic.mId = mCursor.getString(0);
                mMusic.mTitle = mCursor.getString(8);
                mMusic.mFileDuration = mCursor.getString(18);
                mMusic.mFileUrl = mCursor.getString(32);
                mMusic.mAlbumTitle = mCursor.getString(13);
                mMusic.mAlbumId = mCursor.getString(11);
                mMusic.mArtist = mCursor.getString(9);
                mMusic.mArtistId = mCursor.getString(10);
                mMusic.mTitle = mCursor.getString(8);
                mMusic.mLrcLink = mCursor.getString(2);

                mMusic.mIsMusic = mCursor.getInt(mCursor
                        .getColumnIndex("mIsMusic"));
                mMusic.mIsDrm = mCursor.getInt(mCursor
                        .getColumnIndex("mIsDrm"));
                mMusic.mMineType = mCursor.getString(mCursor
                        .getColumnIndex("mMineType"));

                musicList.add(mMusic);
            }
            Log.d(TAG,
                    "DatabaseUtils queryMusicsBatch(String) the number query from the db: "
                            + mCursor.getCount());
            mCursor.close();
        }

        Log.d(TAG,
                "DatabaseUtils queryMusicsBatch(String) the number query from the db: "
                        + musicList.size());
        return musicList;

    }

    /**
     * 批量查询某些ID对应的音乐，返回是一个排序过的列表
     * 
     * @param ids
     * @return 已经排好序的列表
     */
    public List<QKMusic> queryMusicsBatch(String[] ids) {
        // Null or empty ids fall back to every song. Otherwise it fetches the rows with those ids
        // and puts them in the order of ids through sortByRule. No matching row gives null, and a
        // partial match gives the rows in table order.
        Log.d(TAG, "DatabaseUtils queryMusicBatch() begine. ");
        List<QKMusic> musicList;

        if (ids == null || ids.length == 0) {
            Log.d(TAG,
                    "DatabaseUtils queryMusicBatch() ids is empty and will return. ");
            musicList = queryAllMusic();
            return musicList;
        }

        String selectString = parseDBParams(ids);
        List<QKMusic> tempList;
        tempList = queryMusicsBatch(selectString);
        Log.d(TAG,
                "DatabaseUtils queryMusicBatch(String[]) number of the result "
                        + tempList.size());
        if (tempList == null || tempList.size() == 0) {
            Log.d(TAG,
                    "DatabaseUtils queryMusicBatch() tempList null and return null. ");
            return null;
        }

        musicList = sortByRule(tempList, ids);
        Log.d(TAG, "DatabaseUtils queryMusicBatch() after sorted size : "
                + musicList.size());

        return musicList;
    }

    /**
     * according to the entry, get the saved picture url
     * 
     * @param resolver
     * @param entry
     * @return
     */
    public static String getImageUrlFromDB(ContentResolver resolver,
            ImageDataBaseEntry entry) {

        // Returns the stored picture URL of the image-cache row that matches entry. Null comes
        // back when entry is invalid, when nothing matches, or when the found row fails isValid.
        ImageDataBaseEntry result = getImageDataBaseEntry(resolver, entry);

        return result != null && result.isValid() ? result.mPicUrl : null;
    }

    /**
     * Builds a lookup key from a name with the given source, type and artist flag, then returns
     * the cached picture URL, if there is one.
     */
    public static String getImageUrlFromDB(ContentResolver resolver, String name,
            String type, String source,
            boolean isArtist) {

        ImageDataBaseEntry result = getImageDataBaseEntry(resolver,
                new ImageDataBaseEntry(name, source, type, isArtist));

        return result != null && result.isValid() ? result.mPicUrl : null;
    }

    /**
     * Same lookup, keyed by a numeric name id instead of a name.
     */
    public static String getImageUrlFromDB(ContentResolver resolver, long nameID,
            String type, String source,
            boolean isArtist) {

        ImageDataBaseEntry result = getImageDataBaseEntry(resolver,
                new ImageDataBaseEntry(nameID, source, type, isArtist));

        return result != null && result.isValid() ? result.mPicUrl : null;
    }

    /**
     * Like getImageUrlFromDB, but returns the whole cached row, or null when it is missing or
     * fails isValid.
     */
    public static ImageDataBaseEntry getImageDataBaseEntry(
            ContentResolver resolver, String name,
            String type, String source, boolean isArtist) {

        ImageDataBaseEntry result = getImageDataBaseEntry(resolver,
                new ImageDataBaseEntry(name, source, type, isArtist));

        if (result == null || !result.isValid()) {
            result = null;
        }

        return result;
    }

    /**
     * Numeric-id form of the row lookup, with the same null result for a missing or invalid row.
     */
    public static ImageDataBaseEntry getImageDataBaseEntry(
            ContentResolver resolver, long nameID,
            String type, String source, boolean isArtist) {

        ImageDataBaseEntry result = getImageDataBaseEntry(resolver,
                new ImageDataBaseEntry(nameID, source, type, isArtist));

        if (result == null || !result.isValid()) {
            result = null;
        }

        return result;
    }

    /**
     * Picks the match columns from the entry's identity. An mNameID of -1 matches by name; a known
     * id with the name "UnknowName" matches by id; when both are known, a row matching either one
     * is accepted. Type, source and the artist flag, as "1" or "0", must always match.
     */
    public static ImageDataBaseEntry getImageDataBaseEntry(
            ContentResolver resolver, ImageDataBaseEntry entry) {

        ImageDataBaseEntry result;

        if (entry == null || !entry.isValid()) {
            QkLog.d(TAG, "getImageDataBaseEntry name is null or invalid");
            result = null;
        } else {

            String selection = "mType =? AND mSource =? AND mIsArtist =? ";

            String[] selectionArgs;

            // For example, name "A", id 12, type "small", source "net" and artist true give "...
            // AND (mName =? OR mNameID = ? )" with the arguments small, net, 1, A, 12.
            if (entry.mNameID == -1) {
                selection += " AND mName = ? ";

                selectionArgs = new String[4];
                selectionArgs[0] = entry.mType;
                selectionArgs[1] = entry.mSource;
                selectionArgs[2] = entry.mIsArtist ? 1 + "" : 0 + "";
                selectionArgs[3] = entry.mName;
            } else {

                if (entry.mName.equalsIgnoreCase("UnknowName")) {
                    selection += " AND mNameID = ? ";

                    selectionArgs = new String[4];
                    selectionArgs[0] = entry.mType;
                    selectionArgs[1] = entry.mSource;
                    selectionArgs[2] = entry.mIsArtist ? 1 + "" : 0 + "";
                    selectionArgs[3] = entry.mNameID + "";
                } else {
                    selection += " AND (mName =? OR mNameID = ? )";

                    selectionArgs = new String[5];
                    selectionArgs[0] = entry.mType;
                    selectionArgs[1] = entry.mSource;
                    selectionArgs[2] = entry.mIsArtist ? 1 + "" : 0 + "";
                    selectionArgs[3] = entry.mName;
                    selectionArgs[4] = entry.mNameID + "";
                }
            }

            result = getImageDataBaseEntry(resolver, selection, selectionArgs);
        }

        return result;
    }

    /**
     * Queries the image table and builds an entry from the first row only, or returns null when
     * there is none. Any exception while querying or reading is printed and gives null; the cursor
     * is closed in finally.
     */
    private static ImageDataBaseEntry getImageDataBaseEntry(
            ContentResolver resolver, String selection,
            String[] selectionArgs) {

        ImageDataBaseEntry result = null;
        Cursor cursor = null;

        try {
            cursor = resolver.query(Constants.CONTENT_IMAGE_URI, null,
                    selection, selectionArgs, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String mName, mSource, mType;
                    long mNameID;
                    boolean mIsArtist;

                    mName = cursor
                            .getString(cursor.getColumnIndex("mName"));
                    mNameID = cursor.getLong(cursor
                            .getColumnIndex("mNameID"));
                    mSource = cursor.getString(cursor
                            .getColumnIndex("mSource"));
                    mType = cursor
                            .getString(cursor.getColumnIndex("mType"));
                    // mIsArtist and mPicUrlValid are stored as integers and read back as true only
                    // when they equal 1.
                    mIsArtist = cursor.getInt(cursor
                            .getColumnIndex("mIsArtist")) == 1 ? true
                            : false;

                    result = new ImageDataBaseEntry(mName, mNameID, mSource,
                            mType, mIsArtist);
                    result.ID = cursor.getLong(cursor
                            .getColumnIndex("_id"));
                    result.mPicUrl = cursor.getString(cursor
                            .getColumnIndex("mPicUrl"));
                    result.mPicUrlValid = cursor
                            .getInt(cursor
                                    .getColumnIndex("mPicUrlValid")) == 1 ? true
                            : false;
                    result.mLastModifyTime = cursor.getLong(cursor
                            .getColumnIndex("mLastModifyTime"));

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns every cached image row as an entry. A null cursor, or an exception before the list
     * is created, gives null; an exception partway through returns the rows read so far.
     */
    public static List<ImageDataBaseEntry> getImageDataBaseEntry(
            ContentResolver resolver) {
        List<ImageDataBaseEntry> result = null;
        Cursor cursor = null;

        try {
            cursor = resolver.query(Constants.CONTENT_IMAGE_URI, null, null, null,
                    null);

            if (cursor != null) {

                result = new ArrayList<ImageDataBaseEntry>(cursor.getCount());
                ImageDataBaseEntry entry;

                while (cursor.moveToNext()) {
                    String mName, mSource, mType;
                    long mNameID;
                    boolean mIsArtist;

                    mName = cursor.getString(cursor
                            .getColumnIndex("mName"));
                    mNameID = cursor.getLong(cursor
                            .getColumnIndex("mNameID"));
                    mSource = cursor.getString(cursor
                            .getColumnIndex("mSource"));
                    mType = cursor.getString(cursor
                            .getColumnIndex("mType"));
                    mIsArtist = cursor
                            .getInt(cursor
                                    .getColumnIndex("mIsArtist")) == 1 ? true
                            : false;

                    entry = new ImageDataBaseEntry(mName, mNameID, mSource,
                            mType, mIsArtist);
                    entry.ID = cursor.getLong(cursor
                            .getColumnIndex("_id"));
                    entry.mPicUrl = cursor.getString(cursor
                            .getColumnIndex("mPicUrl"));
                    entry.mPicUrlValid = cursor
                            .getInt(cursor
                                    .getColumnIndex("mPicUrlValid")) == 1 ? true
                            : false;
                    entry.mLastModifyTime = cursor.getLong(cursor
                            .getColumnIndex("mLastModifyTime"));

                    result.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Writes an image-cache row in two steps, and returns false only for a null or invalid entry.
     * First it updates the row that getImageDataBaseEntry finds, or notes that an insert is
     * needed. Then, if the entry has only a name or only an id, it looks for a row with the same
     * type, source, flag and picture URL that holds the missing half. When one is found, that row
     * is deleted and replaced by one that merges the name and the id.
     */
    public static boolean saveImageDataBaseEntry(ContentResolver resolver,
            ImageDataBaseEntry entry) {

        boolean result;

        if (entry == null || !entry.isValid()) {
            QkLog.d(TAG, "saveImageDataBaseEntry entry null or invalid");
            result = false;
        } else {

            // Found with the same name-or-id matching rules as the read path. That decides whether
            // this save updates an existing row or inserts a new one.
            ImageDataBaseEntry mData = getImageDataBaseEntry(resolver, entry);
            ContentValues values;
            boolean isNeedInsert = true;

            values = new ContentValues();
            values.put("mName", entry.mName);
            values.put("mNameID", entry.mNameID);
            values.put("mSource", entry.mSource);
            values.put("mIsArtist", entry.mIsArtist ? 1 : 0);
            values.put("mType", entry.mType);
            values.put("mPicUrl", entry.mPicUrl);
            values.put("mPicUrlValid", entry.mPicUrlValid ? 1 : 0);

            if (mData == null || !mData.isValid()) {
                isNeedInsert = true;
            } else {
                // mLastModifyTime is stored in seconds: a currentTimeMillis of 5000 gives 5. It is
                // put only on the update path.
                values.put("mLastModifyTime",
                        System.currentTimeMillis() / 1000);
                resolver.update(Constants.CONTENT_IMAGE_URI, values,
                        "_id = ? ",
                        new String[] { mData.ID + "" });
                isNeedInsert = false;
            }

            String selection = "mType =? AND mSource =? AND mIsArtist =? AND mPicUrl =?  ";

            String[] selectionArgs;

            // The entry has a real name but no id. Look for a row with the same picture that has
            // an id but the name "UnknowName"; the two describe the same image and are merged
            // below.
            if (!entry.mName.equalsIgnoreCase("UnknowName")
                    && entry.mNameID == -1) {

                selection += " AND mName =? AND mNameID !=? ";

                selectionArgs = new String[6];
                selectionArgs[0] = entry.mType;
                selectionArgs[1] = entry.mSource;
                selectionArgs[2] = entry.mIsArtist ? 1 + "" : 0 + "";
                selectionArgs[3] = entry.mPicUrl;
                selectionArgs[4] = "UnknowName";
                selectionArgs[5] = -1 + "";
            } else {

                // An entry with both a name and an id, or with neither, needs no merge. It is
                // inserted only if nothing was updated, and the method returns.
                if (!entry.mName.equalsIgnoreCase("UnknowName")
                        || entry.mNameID == -1) {

                    if (isNeedInsert) {
                        resolver.insert(Constants.CONTENT_IMAGE_URI, values);
                    }

                    return true;
                } else {
                    // The entry has an id but the name "UnknowName". Look for the opposite case: a
                    // row with a real name, an id of -1 and the same picture.
                    selection += " AND mName !=? AND mNameID =? ";

                    selectionArgs = new String[6];
                    selectionArgs[0] = entry.mType;
                    selectionArgs[1] = entry.mSource;
                    selectionArgs[2] = entry.mIsArtist ? 1 + "" : 0 + "";
                    selectionArgs[3] = entry.mPicUrl;
                    selectionArgs[4] = "UnknowName";
                    selectionArgs[5] = -1 + "";
                }
            }

            ImageDataBaseEntry mTemp = getImageDataBaseEntry(resolver,
                    selection, selectionArgs);

            // For example, an existing row ("X", -1, U) and a new entry ("UnknowName", 7, U) merge
            // into a row ("X", 7, U). The matched row is deleted and the merged row inserted, and
            // in that case the entry's own values are not inserted as well.
            if (mTemp != null && mTemp.isValid()) {

                // delete and insert
                ImageDataBaseEntry mResult;

                mResult = new ImageDataBaseEntry(entry.mName, entry.mSource,
                        entry.mType, entry.mIsArtist);
                mResult.mName = entry.mName
                        .equalsIgnoreCase("UnknowName") ? mTemp.mName
                        : entry.mName;
                mResult.mNameID = entry.mNameID == -1 ? mTemp.mNameID
                        : entry.mNameID;
                mResult.mLastModifyTime = System.currentTimeMillis() / 1000;
                mResult.mPicUrl = entry.mPicUrl;
                mResult.mPicUrlValid = entry.mPicUrlValid;

                // delete
                resolver.delete(Constants.CONTENT_IMAGE_URI, "_id = ? ",
                        new String[] { mTemp.ID + "" });

                // insert
                values = new ContentValues();

                values.put("mName", mResult.mName);
                values.put("mNameID", mResult.mNameID);
                values.put("mSource", mResult.mSource);
                values.put("mIsArtist", mResult.mIsArtist ? 1 : 0);
                values.put("mType", mResult.mType);
                values.put("mPicUrl", mResult.mPicUrl);
                values.put("mPicUrlValid",
                        mResult.mPicUrlValid ? 1 : 0);

                resolver.insert(Constants.CONTENT_IMAGE_URI, values);
            } else {
                if (isNeedInsert) {
                    resolver.insert(Constants.CONTENT_IMAGE_URI, values);
                }
            }

            result = true;
        }

        return result;

    }

    /**
     * Finds the row the entry would match, deletes it by _id and returns that row's data. Null
     * comes back when the entry is invalid or no valid row matched. Only the first match is
     * removed.
     */
    public static ImageDataBaseEntry deleteImageDataBaseEntry(
            ContentResolver resolver, ImageDataBaseEntry entry) {

        ImageDataBaseEntry mDelete;

        if (entry == null || !entry.isValid()) {
            QkLog.d(TAG, "deleteImageDataBaseEntry entry null or invalid");
            mDelete = null;
        } else {

            mDelete = getImageDataBaseEntry(resolver,
                    entry);

            if (mDelete != null && mDelete.isValid()) {
                resolver.delete(Constants.CONTENT_IMAGE_URI, "_id = ? ",
                        new String[] { mDelete.ID + "" });
            } else {
                mDelete = null;
            }
        }

        return mDelete;
    }

    /**
     * 方法说明：读取boolean设置项
     * 
     * @param mContext
     * @param type
     *            SETTING中的下标
     * @param defValue
     * @return Boolean
     */
    public static boolean getBooleanSetting(Context mContext, int type, boolean defValue) {
        // Reads the key SETTING[type] from SharedData and returns defValue when the key is unset.
        // type must be one of the index constants.
        return SharedData.getInst(mContext).readData(SETTING[type], defValue);
    }

    /**
     * 方法说明：读取boolean设置项
     * 
     * @param mContext
     * @param type
     *            SETTING中的下标
     * @return Boolean
     */
    public static boolean getBooleanSetting(Context mContext, int type) {
        // Same read, but with the default taken from defalutValue: mUserExperience (19) reads true
        // when it has never been stored.
        return SharedData.getInst(mContext).readData(SETTING[type],
                defalutValue[type]);
    }

    /**
     * 方法说明：读取int设置项
     * 
     * @param mContext
     * @param type
     *            SETTING中的下标
     * @return int
     */
    public static int getIntSetting(Context mContext, int type) {

        // Int read that returns 0 for an unset key, using the same SETTING keys as the boolean
        // settings.
        return SharedData.getInst(mContext).readData(SETTING[type], 0);
    }

    /**
     * String read that returns "none" for an unset key.
     */
    public static String getStringSetting(Context mContext, int type) {

        return SharedData.getInst(mContext).readData(SETTING[type], "none");
    }

    /**
     * 方法说明：设置boolean设置项
     * 
     * @param mContext
     * @param type
     *            SETTING中的下标
     * @param Stauts
     * @return void
     */
    public static void setBooleanSetting(Context mContext, int type,
            boolean Stauts) {
        // Stores the value under SETTING[type]; it is read back with the getter of the same type.
        SharedData.getInst(mContext).saveData(SETTING[type], Stauts);
    }

    /**
     * Int write under SETTING[type]; getIntSetting reads it back.
     */
    public static void setIntSetting(Context mContext, int type, int mInt) {
        SharedData.getInst(mContext).saveData(SETTING[type], mInt);
    }

    /**
     * String write under SETTING[type]; getStringSetting reads it back.
     */
    public static void setStringSetting(Context mContext, int type, String mString) {
        SharedData.getInst(mContext).saveData(SETTING[type], mString);
    }

    /**
     * Loads the songs for the given ids and returns them in the order of songIDs. With
     * isPureOnline the ids are online ids, looked up by mOid in the current-playing-list table and
     * mapped to plain Music. Otherwise they are local _id values in the music table, mapped to
     * QKMusic. Null or empty ids give an empty list.
     */
    public static List<Music> getCurrentPlayingMusic(final ContentResolver resolver,
            long[] songIDs, boolean isPureOnline) {

        List<Music> result;

        if (songIDs == null || songIDs.length == 0) {
            result = new ArrayList<Music>();
            QkLog.e(TAG,
                    "getCurrentPlayingMusic error , songIDs is invalidate");
        } else {
            result = new ArrayList<Music>();

            String where;
            Cursor mCursor;

            // The where clause is built by concatStr without bound arguments, so ids {5,9} give
            // "_id in (5,9)", or "mOid in (5,9)" in online mode.
            if (isPureOnline) {
                where = concatStr(
                        songIDs,
                        "mOid");
                mCursor = resolver.query(
                        Constants.CONTENT_PLAYINGLIST_URI, null,
                        where, null, null);
            } else {
                where = concatStr(
                        songIDs,
                        "_id");
                mCursor = resolver.query(Constants.CONTENT_MUSIC_URI,
                        null, where, null, null);
            }

            if (mCursor != null) {
                result = new ArrayList<Music>(mCursor.getCount());

                Music m;
                while (mCursor.moveToNext()) {
                    m = getMusicByCursor(mCursor, isPureOnline);

                    result.add(m);
                }

                mCursor.close();
            }

            // Sorting is skipped for fewer than two songs. Each song is ranked by the position of
            // its id in songIDs: asking for {9,5} when rows come back as 5 then 9 yields 9 then 5.
            // An id missing from the list gets -1 and sorts first.
            if (result != null && result.size() > 1) {
                final List<Long> songIDS = new ArrayList<Long>(
                        songIDs.length);

                for (long value : songIDs) {
                    songIDS.add(value);
                }

                // keep the order of the requested ids
                if (isPureOnline) {
                    // Online rows carry their id in mId as text, which is parsed back to long to
                    // find its position, so it must be numeric.
                    Collections.sort(result, new Comparator<Music>() {
                        @Override
                        public int compare(Music o1, Music o2) {
                            int a = songIDS.indexOf(Long
                                    .parseLong(o1.mId));
                            int b = songIDS.indexOf(Long
                                    .parseLong(o2.mId));
                            return a - b;
                        }
                    });
                } else {
                    // Every element is a QKMusic when isPureOnline is false, because
                    // getMusicByCursor builds one in that mode; the cast to read ID relies on
                    // that.
                    Collections.sort(result, new Comparator<Music>() {
                        @Override
                        public int compare(Music o1, Music o2) {
                            final long id1 = ((QKMusic) o1).ID;
                            final long id2 = ((QKMusic) o2).ID;
                            int a = songIDS.indexOf(id1);
                            int b = songIDS.indexOf(id2);
                            return a - b;
                        }
                    });
                }
            }
        }

        return result;
    }

    /**
     * Numeric counterpart of concatField. Values are written unquoted, in lowercase "in" and "or",
     * with a group break after index 500, 1000 and so on. For example, 1200 ids give groups
     * holding indices 0 to 500, 501 to 1000 and 1001 to 1199. Null input gives "column in ()".
     */
    public static String concatStr(long[] songIDs, String mColumn) {

        String result;

        if (songIDs == null) {
            result = mColumn + " in ()";
        } else {
            StringBuilder builder = new StringBuilder();
            boolean fallInLoop;

            builder.append(mColumn + " in (");
            for (int i = 0; i < songIDs.length; i++) {
                fallInLoop = false;

                builder.append(songIDs[i]);
                if (i % 500 == 0 && i != 0 && i < songIDs.length) {
                    builder.append(')');
                    builder.append(" or " + mColumn + " in (");
                    fallInLoop = true;
                }

                if (i < songIDs.length - 1 && !fallInLoop) {
                    builder.append(',');
                }
            }
            builder.append(')');

            result = builder.toString();
        }

        return result;

    }

    /**
     * Maps the cursor's current row without moving it; a null cursor gives null. Online mode
     * builds a plain Music, with mId taken from mOid, plus title, duration, album, artist, lyric
     * link and two picture sizes. Local mode builds a QKMusic that also carries _id, the numeric
     * online id, the file URL and the mIsMusic, mIsDrm and MIME columns. Columns are looked up by
     * name and must exist in the queried table.
     */
    public static Music getMusicByCursor(Cursor mCursor, boolean isPureOnline) {

        Music music;

        if (mCursor == null) {
            music = null;
        } else {
            if (isPureOnline) {
                music = new Music();

                music.mId = mCursor
                        .getString(mCursor
                                .getColumnIndex("mOid"));
                music.mTitle = mCursor
                        .getString(mCursor
                                .getColumnIndex("mTitle"));
                music.mFileDuration = mCursor
                        .getString(mCursor
                                .getColumnIndex("mFileDuration"));
                music.mAlbumTitle = mCursor
                        .getString(mCursor
                                .getColumnIndex("mAlbumTitle"));
                music.mAlbumId = mCursor
                        .getString(mCursor
                                .getColumnIndex("mAlbumId"));
                music.mArtist = mCursor
                        .getString(mCursor
                                .getColumnIndex("mArtist"));
                music.mArtistId = mCursor
                        .getString(mCursor
                                .getColumnIndex("mArtistId"));
                music.mLrcLink = mCursor.getString(mCursor
                        .getColumnIndex("mLricLink"));
                music.mPicBig = mCursor
                        .getString(mCursor.getColumnIndex("mPicBig"));
                music.mPicHuge = mCursor
                        .getString(mCursor.getColumnIndex("mPicHuge"));
            } else {
                QKMusic localMusic = new QKMusic();

                music = localMusic;

                localMusic.ID = mCursor
                        .getLong(mCursor
                                .getColumnIndex("_id"));
                localMusic.id_online = mCursor
                        .getLong(mCursor
                                .getColumnIndex("mOid"));
                localMusic.mId = mCursor
                        .getString(mCursor
                                .getColumnIndex("mOid"));
                localMusic.mTitle = mCursor
                        .getString(mCursor
                                .getColumnIndex("mTitle"));
                localMusic.mFileDuration = mCursor
                        .getString(mCursor
                                .getColumnIndex("mFileDuration"));
                localMusic.mFileUrl = mCursor
                        .getString(mCursor
                                .getColumnIndex("mFileUrl"));
                localMusic.mAlbumTitle = mCursor
                        .getString(mCursor
                                .getColumnIndex("mAlbumTitle"));
                localMusic.mAlbumId = mCursor
                        .getString(mCursor
                                .getColumnIndex("mAlbumId"));
                localMusic.mArtist = mCursor
                        .getString(mCursor
                                .getColumnIndex("mArtist"));
                localMusic.mArtistId = mCursor
                        .getString(mCursor
                                .getColumnIndex("mArtistId"));
                localMusic.mLrcLink = mCursor.getString(mCursor
                        .getColumnIndex("mLricLink"));
                localMusic.mPicBig = mCursor
                        .getString(mCursor.getColumnIndex("mPicBig"));
                localMusic.mPicHuge = mCursor
                        .getString(mCursor.getColumnIndex("mPicHuge"));

                localMusic.mIsMusic = mCursor
                        .getInt(mCursor
                                .getColumnIndex("mIsMusic"));
                localMusic.mIsDrm = mCursor
                        .getInt(mCursor
                                .getColumnIndex("mIsDrm"));
                localMusic.mMineType = mCursor
                        .getString(mCursor
                                .getColumnIndex("mMineType"));
            }
        }

        return music;
    }
    
    /**
     * An empty artist, "Unknown" or "<Unknown>" (in any case) becomes the app's localized
     * unknown-artist string. This covers the "<Unknown>" placeholder written when rows are saved.
     */
    public static String getCheckedArtistName(Context mContext, String artist) {
        String artistName;
        if (TextUtils.isEmpty(artist) || artist.equalsIgnoreCase("Unknown")
                || artist.equalsIgnoreCase("<Unknown>")) {
            artistName = mContext.getString(R.string.unknown_artist_name);
        } else {
            artistName = artist;
        }
        return artistName;
    }

    /**
     * The same check for album names, which maps those placeholders to the app's unknown-album
     * string.
     */
    public static String getCheckedAlbumName(Context mContext, String album) {
        String albumName;
        if (TextUtils.isEmpty(album) || album.equalsIgnoreCase("Unknown")
                || album.equalsIgnoreCase("<Unknown>")) {
            albumName = mContext.getString(R.string.unknown_album_name);
        } else {
            albumName = album;
        }
        return albumName;
    }
    
    /**
     * The same check for track names, except that the fallback is the platform's
     * android.R.string.unknownName, not an app string.
     */
    public static String getCheckedTrackName(Context mContext, String track) {
        String trackName;
        if (TextUtils.isEmpty(track) || track.equalsIgnoreCase("Unknown")
                || track.equalsIgnoreCase("<Unknown>")) {
            trackName = mContext.getString(android.R.string.unknownName);
        } else {
            trackName = track;
        }
        return trackName;
    }
    
    /**
     * Builds a selection on mFileUrl. Local means a path starting with "/"; online means null,
     * empty or starting with "ONLINE:". mIsMusic adds an mIsMusic=1 clause, so (true, true) gives
     * "(mFileUrl LIKE '/%') AND (mIsMusic=1 )".
     */
    public static String getQuerySelection(boolean mIsLocal, boolean mIsMusic) {
        StringBuilder builder = new StringBuilder();

        if (mIsLocal) {
            builder.append("(");
            builder.append("mFileUrl LIKE '/%'");
            builder.append(")");
        } else {
            builder.append("(");
            builder.append("mFileUrl IS  NULL ");
            builder.append(" OR ");
            builder.append("mFileUrl='' ");
            builder.append(" OR ");
            builder.append("mFileUrl LIKE 'ONLINE:%'");
            builder.append(")");
        }

        if (mIsMusic) {
            builder.append(" AND (");
            builder.append("mIsMusic=1 ");
            builder.append(")");
        }

        return builder.toString();
    }

    /**
     * Local music: rows with an absolute file path and mIsMusic=1.
     */
    public static String getLocalMusicQuerySelection() {

        return getQuerySelection(true, true);
    }

    /**
     * Online music, whatever the mIsMusic value.
     */
    public static String getOnlineMusicQuerySelection() {

        return getQuerySelection(false, false);
    }

    /**
     * Counts local-music rows through the provider, requesting only _id and using the cursor's row
     * count; 0 when no cursor comes back.
     */
    public static int getLocalMusicNum(ContentResolver resolver) {

        int num = 0;

        String selection = getLocalMusicQuerySelection();
        Cursor cursor = resolver.query(Constants.CONTENT_MUSIC_URI,
                new String[] { "_id" }, selection, null,
                "_id");

        if (cursor != null) {
            num = cursor.getCount();
            cursor.close();
        }

        return num;
    }
}
