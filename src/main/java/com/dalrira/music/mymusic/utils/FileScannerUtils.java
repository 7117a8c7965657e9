/*
 * Keeps the app's local music table in step with the device's files and the system MediaStore. It
 * builds MediaStore selections that leave out one chosen path and clips under 60 seconds, and it
 * counts rows in the system and local tables. It prunes local rows whose files are gone, rows
 * marked as non-music, too-short clips, and online rows no longer referenced by any list. It also
 * turns one audio file, or one MediaStore row, into ContentValues for the local table. Folder and
 * file scanning goes through mAudioFileFilter; durations and tags missing from MediaStore are read
 * with the IMediaMetadataRetriever the caller passes in.
 */
package com.dalrira.music.mymusic.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.mymusic.utils.Extensions.Extensions;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.Storage;
import com.dalrira.music.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import wseemann.media.IMediaMetadataRetriever;

public class FileScannerUtils {
    private static final String TAG = LogHelper.__FILE__();

    /**
     * Path left out of every selection built by getExternalQuerySelection; it is shared static
     * state written through setQuerySelectionFilePath.
     */
    public static String filePath = "";

    /**
     * Result codes of isValidMusicInExternal: VALID_TYPE accepts the file, INVALID_TYPE_FILTER
     * rejects it for path or type reasons, and INVALID_TYPE_SMALL rejects it for length.
     */
    public static final int INVALID_TYPE_FILTER = 2;
    public static final int INVALID_TYPE_SMALL = 1; // filter on and file duration less than 60 seconds
    public static final int VALID_TYPE = 3;

    /**
     * Keys decodeAudioFile puts into an otherwise empty ContentValues to report a rejection; the
     * value stored is the duration it read.
     */
    public static final String INVALID_TYPE_FILTER_KEY = "invalid_type_filter";
    public static final String INVALID_TYPE_SMALL_KEY = "invalid_type_small";

    /**
     * Single shared instance behind getFileMimeType and isSupportType, so every MIME lookup goes
     * through the same object.
     */
    private static MediaFileReflect mMediaFileReflect = new MediaFileReflect();

    /**
     * Folders are accepted when they are readable, not hidden and hold no .nomedia marker; files
     * go through checkFile; a null argument, or a path that is neither a folder nor a file, is
     * rejected.
     */
    public static final FileFilter mAudioFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            boolean result = false;
            if (file != null) {
                if (file.isDirectory()) {
                    result = checkFolder(file); // if is hidden don't need scan
                } else if (file.isFile()) {
                    result = checkFile(file); // if can't read don't need scan
                }
            }
            return result;
        }
    };

    /**
     * Returns true for every context, so wrapWithBlacklist appends the duration limit on every
     * call.
     */
    public static boolean isSettingAudioSizeFilter(Context context) {
        return true;
    }

    /**
     * Must be called before the queries that should exclude this path are built, because
     * getExternalQuerySelection reads the field each time it runs.
     */
    public synchronized static void setQuerySelectionFilePath(String path) {
        filePath = path;
    }

    /**
     * Appends the minimum duration to the given clause, e.g. "is_music=1" becomes "is_music=1 and
     * duration>= 60000"; a null or empty clause yields the duration condition alone.
     */
    public static String wrapWithBlacklist(Context context, String whereclause) {
        boolean bFilter = isSettingAudioSizeFilter(context);
        if (bFilter) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(whereclause)) {
                builder.append(whereclause);
                builder.append(" and ");
            }
            builder.append(MediaStore.Audio.AudioColumns.DURATION + ">= 60000");
            whereclause = builder.toString();
        }
        return whereclause;
    }

    public static String getExternalQuerySelection(Context mContext) {
        Log.d(TAG, "filePath which not in selection is " + filePath);
        // The excluded path is wrapped in double quotes, e.g. "/sdcard/a.mp3" gives is_music=1 and
        // _data!="/sdcard/a.mp3", which wrapWithBlacklist then extends with the duration limit.
        String selection = "is_music=1 and _data!=\""+filePath+"\"";
        return wrapWithBlacklist(mContext, selection);
    }

    /**
     * Fills the local music database from the system media library.
     */
    public static void initMediaDatabase(Context mContext) {
        //scann external music from Android system Music Libarary
        String selection = getExternalQuerySelection(mContext);
        // Uses the same selection as getSystemMediaCount, so the rows copied match the rows that
        // method counts.
        DatabaseUtils.copyMediaFromProvider(mContext.getContentResolver(), selection, null);
    }

    /**
     * Counts the MediaStore rows that the import would copy; query exceptions are not caught here,
     * but the finally block still closes the cursor.
     */
    public static int getSystemMediaCount(Context mContext) {
        int count = 0;

        String selection = getExternalQuerySelection(mContext);
        String[] projMusicSys = { MediaStore.Audio.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI , projMusicSys , selection, null , null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        QkLog.d(TAG, "external media count: " + count);
        return count;
    }

    /**
     * Returns -1 when the query throws, so callers can tell a failed query from an empty table,
     * which gives 0.
     */
    public static int getLocalMediaCount(Context mContext) {
        int count = 0;
        Cursor cursor = null;
        String[] projMusicSys = {"_id"};
        try {
            cursor = mContext.getContentResolver().query(Constants.CONTENT_MUSIC_URI, projMusicSys, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Log.d(TAG, "query count error.");
            e.printStackTrace();
            return -1;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        QkLog.d(TAG, "media count: " + count);
        return count;
    }

    /**
     * Returns the number of row ids collected for deletion, not the count the provider reports.
     */
    public static int verifyMediaLocalMusic(Context mContext) {
        // delete local entries whose file path is invalid or whose storage is not available
        Boolean isExistSdcard = isExternalExists(mContext);
        List<Long> deleteID = new ArrayList<Long>();
        Cursor cursor = null;
        boolean isDeletePlayingSong = false;

        String selection = DatabaseUtils.getLocalMusicQuerySelection();
        cursor = mContext.getContentResolver().query(Constants.CONTENT_MUSIC_URI, new String[] {
                "_id", "mFileUrl" }, selection, null, "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(1));
                // A row is dropped when its path fails isFilePathValid, or when the path is
                // outside primary storage and isExternalExists returns false; a primary-storage
                // file with a valid path survives whether or not the removable card is present.
                if (!DatabaseUtils.isFilePathValid(cursor.getString(1))
                        || !(isInternalFile(mContext, file.getAbsolutePath()) || isExistSdcard)) {
                    deleteID.add(cursor.getLong(0));
                    // The current audio id is compared per row, so the broadcast below fires at
                    // most once even when several rows match.
                    if (cursor.getLong(0) == MusicUtils.getCurrentAudioId()) {
                        isDeletePlayingSong = true;
                    }
                }
            }
            cursor.close();
        }

        // The collected ids are handed to DeleteMediaBatch together with the same selection used
        // to find them.
        DatabaseUtils.DeleteMediaBatch(mContext.getContentResolver(),
                Constants.CONTENT_MUSIC_URI, deleteID, selection, null);
        // Sent only after the delete, and only when the playing song was among the removed rows,
        // so playback is asked to move on from it.
        if (isDeletePlayingSong) {
            Intent mIntent = new Intent();
            mIntent.setAction("com.android.music.musicservicecommand.next");
            mContext.sendBroadcast(mIntent);
        }

        return deleteID.size();
    }

    /**
     * Plain prefix test against Utils.SD_CARD: if that held /mnt/sdcard, then /mnt/sdcard/a.mp3
     * would be internal and /storage/card/a.mp3 would not. The context argument is not read.
     */
    public static boolean isInternalFile(Context mContext, String path) {
        // get primary storage path
        String internal = Utils.SD_CARD;
        return path.startsWith(internal);
    }

    /**
     * Starts from true and turns false only when primary storage reports MEDIA_MOUNTED and no
     * removable storage directory is found among the volumes; any other storage state leaves it
     * true.
     */
    public static boolean isExternalExists(Context mContext) {
        List<Storage.StorageItem> storages = Utils.getStorageVolumes(mContext);
        boolean mounted = true;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String external = Utils.getRemovableStorageDirectoryIngnore(storages);
            if (TextUtils.isEmpty(external)) {
                mounted = false;
            }
        }
        return mounted;
    }

    /**
     * Collects the ids of rows flagged mIsMusic=0 and deletes them in one batch, returning how
     * many ids were found.
     */
    public static int verifyMediaMusic(Context mContext) {
        // delete is_music=0 from local database
        List<Long> deleteID = new ArrayList<Long>();
        Cursor cursor = null;

        String selection = "mIsMusic=0 ";
        cursor = mContext.getContentResolver().query(
                Constants.CONTENT_MUSIC_URI, new String[] { "_id" },
                selection, null, "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                deleteID.add(cursor.getLong(0));
            }
            cursor.close();
        }

        DatabaseUtils.DeleteMediaBatch(mContext.getContentResolver(),
                Constants.CONTENT_MUSIC_URI, deleteID, selection, null);

        return deleteID.size();
    }

    /**
     * Gathers every mOid referenced by the playing list, history, playlist data and download
     * tables, then deletes the online-music rows whose mOid is in none of them; returns the
     * provider's delete count.
     */
    public static int verifyMediaOnlineMusic(Context mContext) {
        List<String> existsID = new ArrayList<String>();
        Cursor cursor = null;

        // Each of the four queries skips rows whose mOid is -1 or null, so only real references
        // keep an online row alive; duplicates across tables are kept and do no harm in a not-in
        // list.
        cursor = mContext.getContentResolver().query(
                Constants.CONTENT_PLAYINGLIST_URI,
                new String[] { "mOid" }, "mOid" + "!=-1 AND "
                        + "mOid" + " is not null ", null, "mOid");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                existsID.add(cursor.getString(0));
            }
            cursor.close();
        }

        cursor = mContext.getContentResolver().query(
                Constants.CONTENT_HISTORY_URI,
                new String[] { "mOid" }, "mOid" + "!=-1 AND "
                        + "mOid" + " is not null ", null, "mOid");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                existsID.add(cursor.getString(0));
            }
            cursor.close();
        }

        cursor = mContext.getContentResolver().query(
                Constants.CONTENT_PLAYLISTDATAS_URI,
                new String[] { "mOid" }, "mOid" + "!=-1 AND "
                        + "mOid" + " is not null ", null, "mOid");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                existsID.add(cursor.getString(0));
            }
            cursor.close();
        }
        
        cursor = mContext.getContentResolver().query(
                Constants.CONTENT_DOWNLOAD_URI,
                new String[] { "mOid" }, "mOid" + "!=-1 AND "
                        + "mOid" + " is not null ", null, "mOid");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                existsID.add(cursor.getString(0));
            }
            cursor.close();
        }

        // Restricts the delete to online rows; with no references at all, concatNotStr yields mOid
        // not in (), so every online row matches.
        String selection = DatabaseUtils.getOnlineMusicQuerySelection() + " AND "
                + concatNotStr(existsID, "mOid");

        return mContext.getContentResolver().delete(
                Constants.CONTENT_MUSIC_URI, selection, null);
    }

    /**
     * Builds one or more not-in groups joined by and, putting the ids in unquoted. Example: ids a0
     * to a501 give mOid not in (a0,...,a500) and mOid not in (a501). A null or empty list gives
     * mOid not in ().
     */
    private static String concatNotStr(List<String> ids, String field) {
        if (ids == null) {
            return field + " not in ()";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(field + " not in (");
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i));
            boolean isin = false;
            // split long lists into several "not in" groups
            if (i % 500 == 0 && i != 0 && i < ids.size()) {
                sb.append(")");
                sb.append(" and " + field + " not in (");
                isin = true;
            }
            if (i < ids.size() - 1 && !isin) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Runs the three pruning passes in order (missing local files, non-music rows, unreferenced
     * online rows) and returns the sum of their counts.
     */
    public static int checkMediaDatabase(Context mContext) {
        int count = 0;
        count = verifyMediaLocalMusic(mContext);
        QkLog.d(TAG, "checkMediaDatabase del local " + count + " items");

        int musicCount = verifyMediaMusic(mContext);
        count = count + musicCount;
        QkLog.d(TAG, "checkMediaDatabase del is_music " + musicCount + " items");
        int onlineCount = verifyMediaOnlineMusic(mContext);
        count = count + onlineCount;
        QkLog.d(TAG, "checkMediaDatabase del online " + onlineCount + " items");
        return count;
    }

    /**
     * Deletes local rows shorter than 60 seconds and returns how many were marked. A stored
     * duration of 0 is checked again against the file itself.
     */
    public static int checkMediaDatabaseFilter(Context mContext, IMediaMetadataRetriever mmr) {
        int count = 0;
        List<Long> deleteID = new ArrayList<Long>();
        Cursor cursor = null;

        String selection = DatabaseUtils.getLocalMusicQuerySelection();
        cursor = mContext.getContentResolver().query(Constants.CONTENT_MUSIC_URI,
                        new String[] { "_id", "mFileUrl" , "mFileDuration"},
                        selection, null, "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long duration = cursor.getLong(2);
                if (duration < 60000L) {
                    // A zero duration counts as unknown: the file is opened with the retriever and
                    // removed only if it reports a value under 60000; if no value comes back, the
                    // row is kept.
                    if (duration == 0 ) {
                        File file = new File(cursor.getString(1));
                        String path = file.getAbsolutePath();
                        try {
                            // A failed setDataSource is only logged, so the extract below can
                            // return null or data left from an earlier file.
                            mmr.setDataSource(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String durationStr = mmr.extractMetadata(9);
                        if(durationStr!=null && Long.parseLong(durationStr)<60000L){
                            count++;
                            deleteID.add(cursor.getLong(0));
                        }
                    }else{
                        // A known, nonzero stored duration under 60000, e.g. 45000, is deleted
                        // without opening the file.
                        count++;
                        deleteID.add(cursor.getLong(0));
                    }

                }

            }
            cursor.close();
        }

        DatabaseUtils.DeleteMediaBatch(mContext.getContentResolver(), Constants.CONTENT_MUSIC_URI, deleteID, selection, null);

        return count;

    }

    /**
     * True only for a directory that directly contains a .nomedia entry; parent folders are not
     * checked.
     */
    private static boolean containNomediaFile(File file) {
        boolean retCode = false;
        if (file != null && file.isDirectory()) {
            retCode = new File(file.getAbsolutePath() + "/.nomedia").exists();
        }
        return retCode;
    }

    private static boolean isInBlackList(String file) {
        return false;
    }

    private static boolean isInWhiteList(String path) {
        return true;
    }

    /**
     * Folder test used by checkFolder: the folder must exist, be readable, not be hidden and hold
     * no .nomedia entry.
     */
    private static boolean needScan(File file) {
        return (file != null) && (file.exists()) && (file.canRead()) && (!file.isHidden())
                && (!containNomediaFile(file));
    }

    public static boolean checkFolder(File folder) {
        return needScan(folder);
    }

    /**
     * Accepts an existing, readable, non-hidden file whose type is supported; the type test
     * depends on LocalSettings.isSWDecoderDisabled().
     */
    public static boolean checkFile(File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            // With the software decoder disabled, the type comes from MIME lookup through
            // MediaFileReflect; otherwise the extension is matched against Extensions.AUDIO.
            if (LocalSettings.isSWDecoderDisabled()) {
                result = file.canRead() && !file.isHidden() &&  isSupportType(file.getAbsolutePath());
            } else {
                Log.i("fwq", "isSupportFileTypeExt=" + file.getName() + ": " + isSupportFileTypeExt(file));
                result = file.canRead() && !file.isHidden() && isSupportFileTypeExt(file);
            }
        }
        return result;
    }

    public static String getFileMimeType(String file) {
        return (TextUtils.isEmpty(file)) ? null : mMediaFileReflect.getMimeTypeForFile(file);
    }

    /**
     * Resolves the MIME type from the path, maps it to a file type, and asks whether that type is
     * audio; an empty path or an unknown MIME type gives false.
     */
    public static boolean isSupportType(String file) {
        boolean result = false;

        if (!TextUtils.isEmpty(file) ) {
            String mimetype = mMediaFileReflect.getMimeTypeForFile(file);

            if (!TextUtils.isEmpty(mimetype)) {
                int filetype = mMediaFileReflect.getFileTypeForMimeType(mimetype);
                result = mMediaFileReflect.isAudioFileType(filetype);
            }
        }

        return result ;
    } 

    /**
     * Matches the lowercased extension, dot included, so Song.MP3 is looked up as .mp3; a name
     * without a dot is rejected. Only the last dot counts, so a.mp3.txt gives .txt.
     */
    public static boolean isSupportFileTypeExt(File file) {
        boolean result = false;
        if (!TextUtils.isEmpty(file.getAbsolutePath())) {
            String fileName = file.getName().toLowerCase(Locale.ENGLISH);
            int dot = fileName.lastIndexOf(".");
            if (dot != -1) {
                String fileExt = fileName.substring(dot);
                result = Extensions.AUDIO.contains(fileExt);
            }
        }
        return result;
    }

    /**
     * Checks the local table for an exact mFileUrl match with the given path.
     */
    public static boolean existMedia(Context mContext, String filename) {
        return DatabaseUtils.existInDatabase(mContext.getContentResolver(),
                Constants.CONTENT_MUSIC_URI, "mFileUrl" + " =? ", new String[]{filename});
    }

    /**
     * Returns an open cursor, still before its first row, over the MediaStore rows with this exact
     * path, or null when there are none. The caller owns it; isValidMusicInExternal reads and
     * closes it.
     */
    public static Cursor existExternal(Context mContext, String filename) {
        Cursor c = mContext.getContentResolver()
        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.IS_MUSIC,
                MediaStore.Audio.AudioColumns.IS_RINGTONE,
                MediaStore.Audio.AudioColumns.DURATION
        }, MediaStore.Audio.AudioColumns.DATA + "=? ", new String[]{filename}, null);

        boolean exist = false;
        if (c != null && c.getCount() > 0) {
            exist = true;
        }

        if (!exist) {
            if (null != c) {
                c.close();
            }
            c = null;
        }

        return c;
    }

    /**
     * Decides from a cursor made by existExternal whether a file may be imported. A null cursor, a
     * bad or blacklisted path, or a row that is not music all give INVALID_TYPE_FILTER.
     */
    public static int isValidMusicInExternal(Cursor c, boolean mFilter, IMediaMetadataRetriever mmr, String path) {
        int result = INVALID_TYPE_FILTER;

        if (null == c) {
            return result;
        }

        // Only the first row is read, and the cursor is closed only on this branch.
        if (c.moveToNext()) {
            String filename = c.getString(c.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
            int isMusic = c.getInt(c.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));
            int isRing = c.getInt(c.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE));
            long mFileDuration = c.getLong(c.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));

            if (DatabaseUtils.isFilePathValid(filename) && !isInBlackList(filename)) {

                if (isMusic == 1) {
                    if (mFilter) {
                        // When filtering and MediaStore has no duration, the file at path, not the
                        // cursor's path, is opened to read one; if that fails, the duration stays
                        // 0 and the file counts as too short.
                        if (0 == mFileDuration) {
                            try {
                                mmr.setDataSource(path);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            String durationStr = mmr.extractMetadata(9);
                            if (durationStr != null) {
                                long duration = Long.parseLong(durationStr);
                                mFileDuration = duration;
                            } else {
                                Log.w(TAG, "duration is null");
                            }
                        }

                        // Boundary example: exactly 60000 is VALID_TYPE and 59999 is
                        // INVALID_TYPE_SMALL.
                        if (mFileDuration >= 60000L) {
                            result = VALID_TYPE;
                        } else {
                            result = INVALID_TYPE_SMALL;
                        }
                    } else {
                        result = VALID_TYPE;
                    }
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * Reads a file's tags into ContentValues for the local table. It returns null for an empty
     * path or a missing file, and values holding only a rejection key when the duration is
     * unusable or too short.
     */
    public static ContentValues decodeAudioFile(ContentResolver contentResolver, String file, boolean filter, IMediaMetadataRetriever mmr) {
        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            // Files of 1024 bytes or fewer are skipped without being opened.
            if (f.exists() && f.length() > 1024) {
                ContentValues value = new ContentValues();

                try {
                    mmr.setDataSource(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String durationStr = mmr.extractMetadata(9);
                long duration = 0;
                // A null or non-numeric duration string leaves the duration at 0, which the next
                // check turns into an INVALID_TYPE_FILTER result.
                try {
                    duration = Long.parseLong(durationStr);
                } catch (NumberFormatException e) {
                }

                if (duration <= 0) {
                    value.put(INVALID_TYPE_FILTER_KEY, duration);
                    return value;
                } else if (filter && duration < 60000L) {
                    value.put(INVALID_TYPE_SMALL_KEY, duration);
                    return value;
                }

                String artistName = mmr.extractMetadata(2);
                String albumName = mmr.extractMetadata(1);
                String trackName = mmr.extractMetadata(7);
                String mimetype = mmr.extractMetadata(12);

                String filename = new File(file).getName();
                // Artists that are empty or judged garbled by isMessyCode become "<Unknown>";
                // albums are only replaced when empty.
                if (TextUtils.isEmpty(artistName)||Utils.ChineseUtill.isMessyCode(artistName)) {
                    artistName = "<Unknown>";
                }

                if (TextUtils.isEmpty(albumName)) {
                    albumName = "<Unknown>";
                }

                // if has no tag title, extract track name from the file name;
                // if filename has no extention, regard whole filename as trackname.
                if (TextUtils.isEmpty(trackName)) {
                    // Example: with no title tag, song.mp3 gives the title song, and a name
                    // without a dot is used whole.
                    int extPos = filename.lastIndexOf(".");
                    if (extPos < 0) {
                        trackName = filename;
                    } else {
                        trackName = filename.substring(0, extPos);
                    }
                }

                value.put("mFileUrl", file);
                value.put("mFileSize", f.length());
                // A title judged garbled is replaced by the text between the last slash and the
                // last dot of the path, e.g. /sdcard/Music/a.b.mp3 gives a.b; if the last dot
                // comes before the last slash, the title is kept.
                if (TextUtils.isEmpty(trackName)&&file!=null||Utils.ChineseUtill.isMessyCode(trackName)){//if track name is messy code and regard file name as track name
                    int start = file.lastIndexOf("/") + 1;
                    int end = file.lastIndexOf(".");
                    if (end >= start) {
                        trackName = file.substring(start, end);
                    }
                }
                value.put("mTitle", trackName);
                // The duration is stored as the raw string read from the file, which has already
                // passed the positive-number check above.
                value.put("mFileDuration", durationStr);
                value.put("mArtist", artistName);
                value.put("mAlbumTitle", albumName);
                value.put("mMineType",mimetype);
                // The parent folder name is the second-to-last part after splitting on slashes,
                // e.g. /sdcard/Music/song.mp3 splits into "", sdcard, Music, song.mp3 and gives
                // Music.
                value.put("mFilePathTitle",file.split("/")[file.split("/").length-2]);
                value.put("mFilePathKey",DatabaseUtils.getChineseKey(file.split("/")[file.split("/").length-2]));
                // The sort keys are derived from values already stored above, so they reflect any
                // replacement of title, album or artist.
                value.put("mTitleKey",DatabaseUtils.getChineseKey(value.getAsString("mTitle")));
                value.put("mAlbumTitleKey",DatabaseUtils.getChineseKey(value.getAsString("mAlbumTitle")));
                value.put("mArtistKey",DatabaseUtils.getChineseKey(value.getAsString("mArtist")));
                value.put("mIsMusic", 1);
                value.put("mIsDrm", 0);
                return value;
            }
        }

        return null;
    }

    /*
    * Reads music data of the first matching row from MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.
    * */
    public static ContentValues getMediaDataFromExternal(ContentResolver contentResolver, String selection, String[] selectionArgs, HashMap<String, String> mAlbumId2AlbumArt) {
        // The column order here fixes the numeric indexes read below: 0 path, 1 size, 2 title, 3
        // duration, 4 artist, 5 album, 6 MIME type, 7 modified date, 8 music flag, 9 ringtone
        // flag.
        String[] projMusicSys = {MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.SIZE ,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.MIME_TYPE,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.AudioColumns.IS_MUSIC,
                MediaStore.Audio.AudioColumns.IS_RINGTONE};

        // Only the first row is read, so with several matches the order by title_key decides which
        // one is used.
        String sortOrder ="title_key";

        ContentValues value = null;

        Cursor  cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ,
                projMusicSys, selection, selectionArgs, sortOrder);

        if (cursor != null) {

            if (cursor.moveToNext()) {

                String path = cursor.getString(0);

                // An invalid path returns null and closes the cursor early, so no partial values
                // are produced.
                if (!DatabaseUtils.isFilePathValid(path)) {
                    QkLog.d(TAG, "getMediaDataFromExternal  " + path + " is invalid");
                    cursor.close();
                    return null;
                }

                value = new ContentValues();
                value.put("mFileUrl", path);
                value.put("mFileSize", cursor.getLong(1));

                String trackName = cursor.getString(2);
                // Same fallback as in decodeAudioFile: an empty or garbled title becomes the file
                // name without its extension, e.g. /sdcard/x/track.mp3 gives track.
                if (TextUtils.isEmpty(trackName)&&path!=null||Utils.ChineseUtill.isMessyCode(trackName)){//if track name is messy code and regard file name as track name
                    int start = path.lastIndexOf("/") + 1;
                    int end = path.lastIndexOf(".");
                    if (end >= start) {
                        trackName = path.substring(start, end);
                    }
                }
                String artistName = cursor.getString(4);
                // Unlike decodeAudioFile, an empty artist is left as it is; only a garbled one
                // becomes "<Unknown>".
                if (Utils.ChineseUtill.isMessyCode(artistName)) {
                    artistName="<Unknown>";
                }
                value.put("mTitle", trackName);
                value.put("mFileDuration", cursor.getLong(3));
                value.put("mArtist", artistName);
                value.put("mAlbumTitle", cursor.getString(5));
                // A null path gives an empty folder title and key instead of splitting; otherwise
                // the parent folder name is used as in decodeAudioFile.
                value.put("mFilePathTitle", (path != null) ? path.split("/")[path.split("/").length-2] : "");
                value.put("mFilePathKey",DatabaseUtils.getChineseKey((path != null) ? path.split("/")[path.split("/").length-2] : ""));
                value.put("mTitleKey",DatabaseUtils.getChineseKey(value.getAsString("mTitle")));
                value.put("mAlbumTitleKey",DatabaseUtils.getChineseKey(value.getAsString("mAlbumTitle")));
                value.put("mArtistKey",DatabaseUtils.getChineseKey(value.getAsString("mArtist")));
                // The art map is looked up with the album name from the cursor, so the map must be
                // keyed by album name; a missing key stores null.
                value.put("mAlbumArt", mAlbumId2AlbumArt.get(cursor.getString(5)));
                value.put("mMineType", cursor.getString(6));
                // The MediaStore modified date is stored as the added date.
                value.put("mAddedDate", cursor.getInt(7));
                value.put("mIsMusic", cursor.getInt(8));
                value.put("mIsDrm", cursor.getInt(9));
            }
            cursor.close();
        }

        return value;

    }
}
