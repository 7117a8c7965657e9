/*
 * Finds a picture for the Music passed to setMusic by trying keys in a fixed order and returning
 * the first hit. getLocalImageData looks up stored URLs through BasicImageManager by artist name,
 * album ID, artist ID and album title, returns the matching ImageLoader disk-cache file if it
 * exists, and finally asks the system media store for album art by file path. getOnlineImageData
 * returns stored URLs by artist name, album ID, album title and artist ID. Only after all of those
 * miss does it ask QueryLogic for the album, then the artist, and saves any picture URL it gets so
 * the next lookup finds it. Every store lookup tries the "small"/"atmd" entry before the
 * "big"/"coolyun" one.
 */
package com.dalrira.music.onlinemusic.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrira.music.R;
import com.dalrira.music.common.Album;
import com.dalrira.music.common.Artist;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.net.QueryLogic;
import com.dalrira.music.discovery.utils.ImageUrlFetch;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

import java.io.File;

public class BottomImageUrlFetch implements ImageUrlFetch {
    private final String TAG = LogHelper.__FILE__();
    /**
     * Literal placeholder name, checked case-insensitively next to the localized unknown-artist
     * and unknown-album strings.
     */
    private static final String unknow = "<Unknown>";
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Set through setMusic; both lookups return null until it is non-null.
     */
    private Music music;
    private String mUnknowAlbum;
    private String mUnknowArtist;
    /**
     * First entry of the string-array resource; artist-name lookups compare against it and change
     * the key when it matches.
     */
    private String mArtistLiu;
    private Context mContext;

    /**
     * Reads the localized unknown names and the array entry once, so later lookups compare against
     * fixed strings; mArtistLiu is left null when the array is empty.
     */
    public BottomImageUrlFetch(Context context) {
        mContext = context;
        mUnknowAlbum = mContext.getResources().getString(R.string.unknown_album_name);
        mUnknowArtist = mContext.getResources().getString(R.string.unknown_artist_name);
        String[] artistNames = mContext.getResources().getStringArray(R.array.online_artist_liudehua);
        if(artistNames != null && artistNames.length > 0) {
            mArtistLiu = artistNames[0];
        }
    }

    @Override
    public void setMusic(Music m) {
        music = m;
    }

    @Override
    public String getLocalImageData() {
        if(music == null || mContext == null) {
            return null;
        }
        if(!LocalUtil.checkPermission(mContext)){
            return null;
        }
        QkLog.i(TAG,"getLocalImageData");
        if (!TextUtils.isEmpty(music.mArtist))
        {
            String artist = music.mArtist;
            if (!music.mArtist.equalsIgnoreCase(mUnknowArtist)
                    && !artist.equalsIgnoreCase(unknow)) {
                // For that one artist, the store is searched with a trailing comma added, so a
                // name "X" equal to the array entry is looked up as "X,".
                if(mArtistLiu.equalsIgnoreCase(artist)) {
                    artist = artist + ",";
                }
                // The returned File can name a cache entry that is not on disk, which is why
                // exists() is checked before returning.
                File file = getSavedFileNameByName(artist, true);
                if (file != null && file.exists())
                {
                    Log.d(TAG, "get pic through singer, now return it. ");
                    return file.getAbsolutePath();
                }
            }
        }
        if (!TextUtils.isEmpty(music.mAlbumId))
        {
            // -1 also marks an unparseable ID: a value such as "abc" leaves album_id at -1 and
            // skips this step.
            long album_id = -1;
            try
            {
                album_id = Long.parseLong(music.mAlbumId);
            } catch (Exception e)
            {
            }
            if (album_id != -1)
            {
                // false selects album entries in the store; the artist-ID step below passes true.
                File file = getSavedFileNameByID(album_id, false);
                if (file != null && file.exists())
                {
                    Log.d(TAG, "get pic through album id, now return it. ");
                    return file.getAbsolutePath();
                }
            }
        }
        if (!TextUtils.isEmpty(music.mArtistId))
        {
            long artist_id = -1;
            try
            {
                artist_id = Long.parseLong(music.mArtistId);
            } catch (Exception e)
            {

            }
            if (isValid(artist_id))
            {
                Log.d(TAG, "getSavedFileNameByID");
                File file = getSavedFileNameByID(artist_id, true);
                if (file != null && file.exists())
                {
                    Log.d(TAG, "getSavedFileNameByID file is exist, now return.");
                    return file.getAbsolutePath();
                }
            }
        }
        // Album title is the last store lookup here, whereas getOnlineImageData tries it before
        // the artist ID.
        if (!TextUtils.isEmpty(music.mAlbumTitle))
        {
            String album = music.mAlbumTitle;
            if (!album.equalsIgnoreCase(mUnknowAlbum)
                    && !album.equalsIgnoreCase(unknow))
            {
                Log.d(TAG, "use album to get pic");
                File file = getSavedFileNameByName(album, false);
                if (file != null && file.exists())
                {
                    Log.d(TAG, "use album get pic is not null, now return.");
                    return file.getAbsolutePath();
                }
            }
        }

        // fall back to the album art of the system media database
        if(music instanceof QKMusic) {
            QKMusic m = (QKMusic) music;
            // Only QKMusic carries a file path; the media-store row is matched on is_music = "1"
            // and _data equal to that path.
            if(isValid(m.mFileUrl)) {
                String where = "is_music=? and _data =? ";
                String[] whereArgs = new String[] {
                        "1", m.mFileUrl
                };
                Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Cursor c = null;
                try {
                    Log.d(TAG,"use system media db to get pic.");
                    c = mContext.getContentResolver().query(mUri,
                            new String[] {
                                MediaStore.Audio.Media.ALBUM_ID
                            }, where, whereArgs,
                            null);
                    // Only the first matching row is read; its single column is the album ID.
                    if (c != null && c.moveToNext()) {
                        Log.d(TAG,"use system media db to get pic. pic is not null. ");
                        long sysAlbumID = c.getLong(0);
                        if (sysAlbumID != -1) {
                            Log.d(TAG,"use system media db to get pic. pic is not null, get file.");
                            String filename = DatabaseUtils.getAlbumArtForAlbumID(
                                mContext.getContentResolver(), sysAlbumID
                            );
                            // DatabaseUtils maps the media-store album ID to an art file path; an
                            // empty result ends this step.
                            if (!TextUtils.isEmpty(filename)) {
                                File file = new File(filename);
                                if (file != null && file.exists())
                                {
                                    Log.d(TAG,"use system media db to get pic. pic is not null, get file, file is exist, now return it. ");
                                    return file.getAbsolutePath();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }

        return null;
    }

    @Override
    public String getOnlineImageData() {
        if(music == null || mContext == null) {
            return null;
        }
        QkLog.i(TAG,"getOnlineImageData");
        // These flags record which keys were usable, so the second phase queries only IDs that
        // parsed and were not -1.
        boolean bArtist = false;
        boolean bAlbumID = false;
        boolean bArtistID = false;
        String savedUrlName = null;
        // Keeps the ID as its original string; the Long.parseLong calls below only run when
        // bAlbumID is set, so the string already parsed once.
        String album_id_str = "-1";
        String artist = null;
        String albumtitle = null;
        if (!TextUtils.isEmpty(music.mArtist))
        {
            artist = music.mArtist;
            if (!music.mArtist.equalsIgnoreCase(mUnknowArtist)
                    && !artist.equalsIgnoreCase(unknow))
            {
                if(mArtistLiu.equalsIgnoreCase(artist)) {
                    artist = artist + ",";
                }
                bArtist = true;
                savedUrlName = getSavedUrlNameByName(artist, true);
                if (!TextUtils.isEmpty(savedUrlName))
                {
                    return savedUrlName;
                }
            }
        }
        // Same -1 rule as the local lookup: a non-numeric or -1 album ID leaves bAlbumID false.
        if (!TextUtils.isEmpty(music.mAlbumId))
        {
            long album_id = -1;
            try
            {
                album_id = Long.parseLong(music.mAlbumId);
            } catch (Exception e)
            {
            }
            if (album_id != -1)
            {
                album_id_str = music.mAlbumId;
                bAlbumID = true;
                savedUrlName = getSavedUrlNameByID(album_id, false);
                if (!TextUtils.isEmpty(savedUrlName))
                {
                    return savedUrlName;
                }
            }
        }
        if (!TextUtils.isEmpty(music.mAlbumTitle))
        {
            albumtitle = music.mAlbumTitle;
            if (!albumtitle.equalsIgnoreCase(mUnknowAlbum)
                    && !albumtitle.equalsIgnoreCase(unknow))
            {
                savedUrlName = getSavedUrlNameByName(albumtitle, false);
                if (!TextUtils.isEmpty(savedUrlName))
                {
                    return savedUrlName;
                }
            }
        }
        // Artist ID is tried last among the stored lookups; it is parsed like the album ID and
        // sets bArtistID on success.
        String artistId_str = "-1";
        if (!TextUtils.isEmpty(music.mArtistId))
        {
            long artist_id = -1;
            try
            {
                artist_id = Long.parseLong(music.mArtistId);
            } catch (Exception e)
            {
            }
            if (artist_id != -1)
            {
                artistId_str = music.mArtistId;
                bArtistID = true;
                savedUrlName = getSavedUrlNameByID(artist_id, true);
                if (!TextUtils.isEmpty(savedUrlName))
                {
                    return savedUrlName;
                }
            }
        }
        // Second phase, reached only when every stored lookup missed; the album is asked for
        // before the artist.
        if (bAlbumID)
        {
            Album mAlbumInfo = QueryLogic.getAlbum(mContext, Long.parseLong(album_id_str));
            if (mAlbumInfo != null && !TextUtils.isEmpty(mAlbumInfo.mPicBig))
            {
                savedUrlName = mAlbumInfo.mPicBig;
                if (isValid(savedUrlName))
                {
                    // Saved as a "small"/"atmd" entry with isArtist false, the same key
                    // getSavedUrlNameByID(album_id, false) checks first on the next call.
                    BasicImageManager.getInstance().saveUrlToDb(Long.parseLong(album_id_str), savedUrlName, "small", "atmd", false);
                    return savedUrlName;
                }
            }
        }
        if (bArtistID)
        {
            Artist mArtistInfo = QueryLogic.getArtist(mContext, Long.parseLong(artistId_str));
            if (mArtistInfo != null && !TextUtils.isEmpty(mArtistInfo.mAvatarBig))
            {
                savedUrlName = mArtistInfo.mAvatarBig;
                if (isValid(savedUrlName))
                {
                    // Saved with isArtist true under the artist ID, matching the
                    // getSavedUrlNameByID(artist_id, true) lookup above.
                    BasicImageManager.getInstance().saveUrlToDb(Long.parseLong(artistId_str), savedUrlName, "small", "atmd", true);
                    return savedUrlName;
                }
            }
        }

        if (bArtist)
        {
            savedUrlName = null;
            if (isValid(savedUrlName))
            {
                BasicImageManager.getInstance().saveUrlToDb(artist, savedUrlName, "small", "atmd", true);
                return savedUrlName;
            }
        }
        // Reached when every stored lookup misses and neither QueryLogic result gives a non-empty
        // picture URL.
        return null;
    }

    /**
     * Non-empty test shared by URL and file-path checks.
     */
    private boolean isValid(String url) {
        return !TextUtils.isEmpty(url);
    }

    /**
     * -1 is the "no ID" marker used by every ID parse in this class.
     */
    private boolean isValid(long id) {
        return id != -1;
    }

    /**
     * Returns the cache file for the "small"/"atmd" URL only if it exists on disk. Otherwise it
     * returns the cache File for the "big"/"coolyun" URL without checking it, so callers must call
     * exists(). Returns null when the second URL is empty, even if the first URL was stored but
     * its file was missing.
     */
    private File getSavedFileNameByName(String key,boolean isArtist) {
        String url = BasicImageManager.getInstance().getUrlFromDb(key, "small", "atmd", isArtist);
        if (isValid(url)) {
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            if(file != null && file.exists()) {
                return file;
            }
        }

        url = BasicImageManager.getInstance().getUrlFromDb(key, "big", "coolyun", isArtist);
        return isValid(url) ? ImageLoader.getInstance().getDiskCache().get(url) : null;
    }

    /**
     * Same two-step order as getSavedFileNameByName, keyed by a numeric album or artist ID instead
     * of a name.
     */
    private File getSavedFileNameByID(long mID,boolean isArtist) {
        String url = BasicImageManager.getInstance().getUrlFromDb(mID, "small", "atmd", isArtist);
        if (isValid(url)) {
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            if(file != null && file.exists()) {
                return file;
            }
        }

        url = BasicImageManager.getInstance().getUrlFromDb(mID, "big", "coolyun", isArtist);
        return isValid(url) ? ImageLoader.getInstance().getDiskCache().get(url) : null;
    }

    /**
     * Same order as the file lookups, but returns the stored URL itself without touching the disk
     * cache; null when both entries are empty.
     */
    private String getSavedUrlNameByName(String key,boolean isArtist) {
        String url = BasicImageManager.getInstance().getUrlFromDb(key, "small", "atmd", isArtist);
        if (isValid(url)) {
            return url;
        }

        url = BasicImageManager.getInstance().getUrlFromDb(key,"big","coolyun", isArtist);
        return isValid(url) ? url : null;
    }

    /**
     * ID-keyed version of getSavedUrlNameByName; isArtist picks artist or album entries.
     */
    private String getSavedUrlNameByID(long mID,boolean isArtist) {
        String url = BasicImageManager.getInstance().getUrlFromDb(mID, "small", "atmd", isArtist);
        if (isValid(url)) {
            return url;
        }

        url = BasicImageManager.getInstance().getUrlFromDb(mID,"big","coolyun", isArtist);
        return isValid(url) ? url : null;
    }
}
