/*
 * Holds the names and numbers that the music database code shares: play-mode and shuffle-mode
 * codes, the song table's column list with an integer position for each column, content URIs for
 * every table and view under one authority, and a projection, positions and filter for querying
 * the platform audio store. Nested interfaces give the column names of each table and view, plus
 * the names of tables, views and triggers. Each array is paired with its index constants: a cursor
 * built from projMusic or projMusicSys is read by MUSIC_* or MEDIA_* position, so an array's order
 * and its indices must change together.
 */
package com.dalrira.music.database;

import android.net.Uri;
import android.provider.MediaStore;

public class Constants {

    /**
     * These four values are the leading text of a web URL, a content URI, a colon-ended tag and an
     * absolute file path. They fit a prefix test on a location string even though the names say
     * suffix.
     */
    public static final String SUFFIX_HTTP = "http://";
    public static final String SUFFIX_CONTENT = "content://";
    public static final String SUFFIX_ONLINE = "ONLINE:";
    public static final String SUFFIX_LOCAL = "/";

    //播放模式
    public static final int REPEAT_NONE = 0;
    /**
     * Repeat codes run 0 to 2 and share their values with the shuffle codes below, so a repeat
     * value and a shuffle value must never be compared or stored in the same field.
     */
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;
    /**
     * Intent action string for a play-mode change broadcast. Senders and receivers only match if
     * both use this exact string.
     */
    public static final String QIKU_PLAY_MODE_CHANGED_ACTION = "qiku.intent.action.PLAY_MODE_CHANGED";

    /**
     * Its value of 4 falls outside both the repeat range (0 to 2) and the shuffle range (0 to 3),
     * so it cannot be mistaken for any of those codes.
     */
    public static final int SINGLE_ONE = 4;
    
    //洗牌模式
    public static final int SHUFFLE_NONE = 0;
    /**
     * Shuffle codes run 0 to 3. SHUFFLE_NONE is 0, the same value as REPEAT_NONE.
     */
    public static final int SHUFFLE_NORMAL = 1;
    public static final int SHUFFLE_AUTO = 2;
    public static final int SHUFFLE_ALL = 3;

    //文件索引（与projMusic中数组下标对应）
    public static final int MUSIC_ID = 0;
    /**
     * Each MUSIC_* constant is a position in projMusic, not a database column id. For example,
     * projMusic[MUSIC_TITLE] is "mTitle" at index 8, and projMusic[MUSIC_UM_NO] is "mAlbumNo" at
     * index 12. Inserting a column in the array shifts every later index, so all of these values
     * must be renumbered with it.
     */
    public static final int MUSIC_ONLINE_ID = 1;
    public static final int MUSIC_LRC_LINK = 2;
    public static final int MUSIC_PIC_HUGE = 3;
    public static final int MUSIC_PIC_PREMIUM = 4;
    public static final int MUSIC_PIC_BIG = 5;
    public static final int MUSIC_PIC_SMALL = 6;
    public static final int MUSIC_UID = 7;
    public static final int MUSIC_TITLE = 8;
    public static final int MUSIC_ARTIST = 9;
    public static final int MUSIC_ARTIST_ID = 10;
    public static final int MUSIC_ALBUM_ID = 11;
    public static final int MUSIC_UM_NO = 12;
    public static final int MUSIC_ALBUM_TITLE = 13;
    public static final int MUSIC_LANGUAGE = 14;
    public static final int MUSIC_COUNTRY = 15;
    public static final int MUSIC_COMPOSE = 16;
    public static final int MUSIC_PUBLISH_TIME = 17;
    public static final int MUSIC_FILE_DURATION = 18;
    public static final int MUSIC_COPY_TYPE = 19;
    public static final int MUSIC_LYRICIST = 20;
    public static final int MUSIC_AREA = 21;
    public static final int MUSIC_VERSION = 22;
    public static final int MUSIC_DESCRIPTION = 23;
    public static final int MUSIC_AUTO_ID = 24;
    public static final int MUSIC_UPDATE_DATE = 25;
    public static final int MUSIC_IS_NEW = 26;
    public static final int MUSIC_RANK = 27;
    public static final int MUSIC_RESOURCE_TYPE = 28;
    public static final int MUSIC_RELATE_STATUS = 29;
    public static final int MUSIC_BITRATE = 30;
    public static final int MUSIC_MINE_TYPE = 31;
    public static final int MUSIC_FILE_URL = 32;
    public static final int MUSIC_FILE_SIZE = 33;
    public static final int MUSIC_FILE_PATH = 34;
    public static final int MUSIC_ADDED_DATE = 35;
    public static final int MUSIC_TITLE_KEY = 36;
    public static final int MUSIC_ARTIST_KEY = 37;
    public static final int MUSIC_ALBUM_KEY = 38;
    /**
     * The last index, 39, selects "reserver", the final one of projMusic's 40 entries. A new
     * column appended to the array would take index 40.
     */
    public static final int MUSIC_RESERVER = 39;
    
	/*
	 * 完整歌曲表的各列
	 */
    public static final String[] projMusic = {
        "_id", "mOid", "mLricLink", "mPicHuge", "mPicPremium", "mPicBig",
        "mPicSmall", "mUid", "mTitle", "mArtist", "mArtistId",
        "mAlbumId", "mAlbumNo", "mAlbumTitle", "mLanguage", "mCountry",
        "mCompose", "mPublishTime", "mFileDuration", "mCopyType",
        "mLyricist", "mArea", "mVersion", "mDescription", "mAutoId",
        "mUpdateDate", "mIsNew", "mRank", "mResouceType", "mRelateStatus",
        "bitrate", "mMineType", "mFileUrl", "mFileSize", "mFilePath",
        "mAddedDate","mTitleKey","mArtistKey","mAlbumTitleKey","reserver"
    };

    /*
     * URI参数
     */
    public static final String AUTHORITY = "qiku_music";

    public static final Uri CONTENT_MUSIC_URI = Uri.parse("content://" + AUTHORITY + "/qkmusic");
    public static final Uri CONTENT_ALBUM_URI = Uri.parse("content://" + AUTHORITY + "/album");
    public static final Uri CONTENT_ARTIST_URI = Uri.parse("content://" + AUTHORITY + "/artist");
    public static final Uri CONTENT_FILE_URI = Uri.parse("content://" + AUTHORITY + "/file");
    public static final Uri CONTENT_DOWNLOAD_URI = Uri.parse("content://" + AUTHORITY + "/download");
    public static final Uri CONTENT_PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/playlist");
    public static final Uri CONTENT_PLAYLISTDATAS_URI = Uri.parse("content://" + AUTHORITY + "/playlistdatas");
    public static final Uri CONTENT_HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/history");
    /**
     * The path here is the table name itself, identical to TABLE.NOW_PLAYING_LISTS, including its
     * mixed case.
     */
    public static final Uri CONTENT_PLAYINGLIST_URI = Uri.parse("content://" + AUTHORITY + "/QKNowPlayingListTABLE");
    public static final Uri CONTENT_ONLINEARTIST_URI = Uri.parse("content://" + AUTHORITY + "/onlineartist");
    public static final Uri CONTENT_IMAGE_URI = Uri.parse("content://" + AUTHORITY + "/image");
    public static final Uri CONTENT_SETTING_URI = Uri.parse("content://" + AUTHORITY + "/setting");

    /**
     * Playlist names kept as plain strings, which suits a lookup by name against the playlist
     * table's mName column.
     */
    public static final String FAVORITE_PLAYLIST = "favorite";
    public static final String RECENT_PLAYLIST = "recentplay";
    /**
     * The bracketed "<Unknown>" forms and the plain "Unknown" forms below are different strings. A
     * comparison against unknown values has to use whichever form was stored.
     */
    public static final String UNKNOWN_ALBUM_S = "<Unknown>";
    public static final String UNKNOWN_ARTIST_S = "<Unknown>";
    public static final String UNKNOWN_TRACK_S = "<Unknown>";
    
    public static final String UNKNOWN_ALBUM = "Unknown";
    public static final String UNKNOWN_ARTIST = "Unknown";
    public static final String UNKNOWN_TRACK = "Unknown";

    /*
     * 系统歌曲表的查询参数
     */
    public static final String[] projMusicSys = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID
    };
    /**
     * This URI is queried with the projMusicSys projection and the FILTERSYSMUSIC selection. Each
     * MEDIA_* constant below is a position in projMusicSys. For example, MEDIA_DATA is 1, which
     * reads MediaStore.Audio.Media.DATA, and MEDIA_ARTIST_ID is 10, the last of the 11 columns.
     */
    public static final Uri CONTENT_URI_MUSIC_SYS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static final int MEDIA_ID = 0;
    public static final int MEDIA_DATA = 1;
    public static final int MEDIA_TITLE = 2;
    public static final int MEDIA_ARTIST = 3;
    public static final int MEDIA_DURATION = 4;
    public static final int MEDIA_ALBUM = 5;
    public static final int MEDIA_SIZE = 6;
    public static final int MEDIA_DATE_MODIFIED = 7;
    public static final int MEDIA_MIME_TYPE = 8;
    public static final int MEDIA_ALBUM_ID = 9;
    public static final int MEDIA_ARTIST_ID = 10;

    /**
     * A key string only. The value it is stored under is kept wherever this key is written.
     */
    public static final String IS_TABLE_CONSTRUCTED = "is_table_constructed";

    //控制播放的消息
    public static final int MSG_PLAY_COMPLETE = 1;
    
    //数据库中是否音乐的过滤属性，值为是
	public static final String FILTERSYSMUSIC = MediaStore.Audio.Media.IS_MUSIC + " = 1";
    
    /**
     * Table names as they appear in the schema. MUSIC, NOW_PLAYING_LISTS and the others also serve
     * as the path segments of the CONTENT_*_URI constants.
     */
    public interface TABLE {
    	public static final String MUSIC = "qkmusic";
        public static final String DOWNLOAD = "download";
        public static final String PLAYLIST = "playlist";
        public static final String PLAYLISTDATAS = "playlistdatas";
        public static final String NOW_PLAYING_LISTS = "QKNowPlayingListTABLE";
        public static final String HISTORY = "history";
        public static final String ONLINE_ARTIST = "onlineartist";
        public static final String ONLINE_ARTIST_ALL = "onlineartistall";
        public static final String SETTING = "setting";
        public static final String IMAGE = "image";
    }

    /**
     * These are view names, not tables. Their values match the artist, file and album URI paths,
     * and their columns are listed in VIEW_ARTIST, VIEW_FILE and VIEW_ALBUM.
     */
    public interface VIEW {
        public static final String ARTIST = "artist";
        public static final String FILE = "file";
        public static final String ALBUM = "album";
    }

    /**
     * Names under which the triggers exist in the schema. Creating or dropping a trigger has to
     * use these exact strings.
     */
    public interface TRIGGER {
        public static final String PNOPA = "playlist_numincrease_on_playlistdata_add";
        public static final String PNOPD = "playlist_numdecrease_on_playlistdata_del";
        public static final String PDOPD = "playlistdata_delete_on_playlist_delete";
        public static final String PDOMD = "playlistdata_delete_on_music_delete";
        public static final String HDOMD = "history_delete_on_music_delete";
    }

    /*
     * 各个表的属性
     */
    public interface TAB_MUSIC {
        /**
         * Column names of the song table. The first 36 entries, plus the three key columns and
         * "reserver", appear in projMusic in the same order as the MUSIC_* indices. mIsDrm,
         * mAlbumArt, mIsMusic, reserver1 to reserver4 and the two file-path columns are not in
         * projMusic, so they have no index and must be read by name.
         */
        public static final String TAB_ID = "_id";
        public static final String TAB_mOid = "mOid";
        public static final String TAB_mLricLink = "mLricLink";
        public static final String TAB_mPicHuge = "mPicHuge";
        public static final String TAB_mPicPremium = "mPicPremium";
        public static final String TAB_mPicBig = "mPicBig";
        public static final String TAB_mPicSmall = "mPicSmall";
        public static final String TAB_mUid = "mUid";
        public static final String TAB_mTitle = "mTitle";
        public static final String TAB_mArtist = "mArtist";
        public static final String TAB_mArtistId = "mArtistId";
        public static final String TAB_mAlbumId = "mAlbumId";
        public static final String TAB_mAlbumNo = "mAlbumNo";
        public static final String TAB_mAlbumTitle = "mAlbumTitle";
        public static final String TAB_mLanguage = "mLanguage";
        public static final String TAB_mCountry = "mCountry";
        public static final String TAB_mCompose = "mCompose";
        public static final String TAB_mPublishTime = "mPublishTime";
        public static final String TAB_mFileDuration = "mFileDuration";
        public static final String TAB_mCopyType = "mCopyType";
        public static final String TAB_mLyricist = "mLyricist";
        public static final String TAB_mArea = "mArea";
        public static final String TAB_mVersion = "mVersion";
        public static final String TAB_mDescription = "mDescription";
        public static final String TAB_mAutoId = "mAutoId";
        public static final String TAB_mUpdateDate = "mUpdateDate";
        public static final String TAB_mIsNew = "mIsNew";
        public static final String TAB_mRank = "mRank";
        public static final String TAB_mResouceType = "mResouceType";
        public static final String TAB_mRelateStatus = "mRelateStatus";
        public static final String TAB_bitrate = "bitrate";
        public static final String TAB_mMineType = "mMineType";
        public static final String TAB_mFileUrl = "mFileUrl";
        public static final String TAB_mFileSize = "mFileSize";
        public static final String TAB_mFilePath = "mFilePath";
        public static final String TAB_mAddedDate = "mAddedDate";
        public static final String TAB_mIsDrm = "mIsDrm";
        public static final String TAB_mAlbumArt = "mAlbumArt";
        public static final String TAB_mIsMusic = "mIsMusic";
        public static final String TAB_mTitleKey = "mTitleKey";
        public static final String TAB_mArtistKey = "mArtistKey";
        public static final String TAB_mAlbumTitleKey = "mAlbumTitleKey";
        public static final String TAB_mReserver = "reserver";
        public static final String TAB_mReserver1 = "reserver1";
        public static final String TAB_mReserver2 = "reserver2";
        public static final String TAB_mReserver3 = "reserver3";
        public static final String TAB_mReserver4 = "reserver4";
		public static final String TAB_mFilePathTitle = "mFilePathTitle";
		public static final String TAB_mFilePathKey = "mFilePathKey";
    }
    
    /**
     * Adds no members, so the now-playing table uses exactly the song table's column names. Any
     * column added to TAB_MUSIC also applies here.
     */
    public interface TAB_PLAYINGLIST extends TAB_MUSIC{
    }
    
    public interface TAB_DOWNLOAD {
        /**
         * Column names of the download table. Like the song table, it has separate key columns for
         * artist, album and title.
         */
        public static final String TAB_ID = "_id";
        public static final String TAB_mOid = "mOid";
        public static final String TAB_mUrl = "mUrl";
        public static final String TAB_mTitle = "mTitle";
        public static final String TAB_mArtist = "mArtist";
        public static final String TAB_mAlbum = "mAlbum";
        public static final String TAB_mDuration = "mDuration";
        public static final String TAB_mBitrate = "mBitrate";
        public static final String TAB_mAddedDate = "mAddedDate";
        public static final String TAB_mComeFrom = "mComeFrom";
        public static final String TAB_mReserver = "reserver";
        public static final String TAB_mSaveName = "mSaveName";
        public static final String TAB_mSavePath = "mSavePath ";
        public static final String TAB_mTotalBytes = "mTotalBytes";
        public static final String TAB_mCurrentBytes = "mCurrentBytes";
        public static final String TAB_mLyricUrl = "mLyricUrl";
        public static final String TAB_mAlbumPicUrl = "mAlbumPicUrl";
        public static final String TAB_mArtistPicUrl = "mArtistPicUrl";
        public static final String TAB_mArtistKey = "mArtistKey";
        public static final String TAB_mAlbumKey = "mAlbumKey";
        public static final String TAB_mTitleKey = "mTitleKey";
    }

    public interface TAB_HISTORY {
        /**
         * Column names of the history table. It stores mMid and mOid values rather than copying
         * song fields.
         */
        public static final String TAB_ID = "_id";
        public static final String TAB_mOid = "mOid";
        public static final String TAB_mMid = "mMid";
        public static final String TAB_mAddedDate = "mAddedDate";
        public static final String TAB_mReserver = "reserver";
    }

    public interface TAB_PLAYLIST {
        /**
         * Column names of the playlist table. The column here is "mNameKEY", with uppercase KEY,
         * so queries must use this constant rather than typing the name.
         */
        public static final String TAB_ID = "_id";
        public static final String TAB_mName = "mName";
        public static final String TAB_mNameKey = "mNameKEY";
        public static final String TAB_mCreatedDate = "mCreatedDate";
        public static final String TAB_mModifyDate = "mModifyDate";
        public static final String TAB_mUrl = "mUrl";
        public static final String TAB_mNumber = "mNumber";
        public static final String TAB_mDetails = "mDetails";
        public static final String TAB_mReserver = "reserver";
        public static final String TAB_mComefrom = "mComefrom";
        public static final String TAB_patha = "patha";
        public static final String TAB_pathb = "pathb";
        public static final String TAB_path = "path";
        public static final String TAB_mPicPath = "mPicPath";
        public static final String TAB_mPicUrl = "mPicUrl";
        public static final String TAB_mIsssync = "mIsssync";
        public static final String TAB_style1 = "style1";
        public static final String TAB_style2 = "style2";
        public static final String TAB_style3 = "style3";
        public static final String TAB_style4 = "style4";
        public static final String TAB_style5 = "style5";
    }

    public interface TAB_PLAYLISTDATAS {
        /**
         * Column names of the playlist-entry table. mPlaylistId links each row to a playlist, and
         * mMid and mOid name the song in the same way as the history table.
         */
        public static final String TAB_ID = "_id";
        public static final String TAB_mPlaylistId = "mPlaylistId";
        public static final String TAB_mAddedDate = "mAddedDate";
        public static final String TAB_mReserver = "reserver";
        public static final String TAB_mMid = "mMid";
        public static final String TAB_mOid = "mOid";
    }

    public interface VIEW_ARTIST {
        /**
         * Column names exposed by the artist view. mSongCount and mAlbumCount are counts rather
         * than columns of the song table.
         */
        public static final String TAB_mSongCount = "mSongCount";
        public static final String TAB_mAlbumCount = "mAlbumCount";
        public static final String TAB_mArtist = "mArtist";
        public static final String TAB_mArtistKey = "mArtistKey";
        public static final String TAB_mAlbumTitle = "mAlbumTitle";
    }

    public interface VIEW_ALBUM {
        /**
         * Column names exposed by the album view. It shares the file-path title and key names with
         * TAB_MUSIC and VIEW_FILE.
         */
        public static final String TAB_mSongCount = "mSongCount";
        public static final String TAB_mArtist = "mArtist";
        public static final String TAB_mArtistKey = "mArtistKey";
        public static final String TAB_mAlbumTitle = "mAlbumTitle";
        public static final String TAB_mAlbumTitleKey = "mAlbumTitleKey";
        public static final String TAB_mAlbumArt = "mAlbumArt";
		public static final String TAB_mFilePathTitle = "mFilePathTitle";
		public static final String TAB_mFilePathKey = "mFilePathKey";
    }
    
    public interface VIEW_FILE {
        /**
         * Column names exposed by the file view: a song count per file path plus the path title,
         * key and URL columns.
         */
        public static final String TAB_mSongCount = "mSongCount";
        public static final String TAB_mFilePathTitle = "mFilePathTitle";
        public static final String TAB_mFilePathKey = "mFilePathKey";
        public static final String TAB_mFileUrl = "mFileUrl";
    }
    
    public interface TABLE_ONLINE_ARTIST {
        /**
         * Column names of the online artist table. The pinyin column's stored name is
         * "pinyinForname", which differs from the constant's name.
         */
        public static final String TAB_ID = "_id";
        public static final String TAB_mName = "mName";
        public static final String TAB_mPinyin = "pinyinForname";
        public static final String TAB_mIsHot = "mIsHot";
        public static final String TAB_mReserver = "resever";
        public static final String TAB_mArtistId = "mArtistId";
        public static final String TAB_mUid = "mUid";
        public static final String TAB_mSex = "sex";
        public static final String TAB_mCountry = "mCountry";
        public static final String TAB_mArea = "mArea";
        public static final String TAB_mBirthday = "mBirthday";
        public static final String TAB_mBloodType = "mBloodType";
        public static final String TAB_mConstellation = "mConstellation";
        public static final String TAB_mHeight = "mHeight";
        public static final String TAB_mWeight = "mWeight";
        public static final String TAB_mCompany = "mCompany";
        public static final String TAB_mAvatarBig = "mAvatarBig";
        public static final String TAB_mAvatarMiddle = "mAvatarMiddle";
        public static final String TAB_mAvatarSmall = "mAvatarSmall";
        public static final String TAB_mAvatarMini = "mAvatarMini";
        public static final String TAB_mPic1000 = "mPic1000";
        public static final String TAB_mIntro = "mIntro";
        public static final String TAB_mMusicCount = "mMusicCount";
        public static final String TAB_mAlbumCount = "mAlbumCount";
        public static final String TAB_mAddedTime = "mAddedTime";
    }
    
    public interface TABLE_IMAGE {
        /**
         * Column names of the image table. Apart from _id and the reserve column, they match the
         * fields of ImageDataBaseEntry by name: mName, mNameID, mPicUrl, mPicUrlValid, mSource,
         * mType, mIsArtist and mLastModifyTime.
         */
        public static final String TAB_ID = "_id";
        public static final String TAB_mName = "mName";
        public static final String TAB_mNameID = "mNameID";
        public static final String TAB_mPicUrl = "mPicUrl";
        public static final String TAB_mPicUrlValid = "mPicUrlValid";
        public static final String TAB_mSource = "mSource";
        public static final String TAB_mType = "mType";
        public static final String TAB_mIsArtist = "mIsArtist";
        public static final String TAB_mReserver = "resever";
        public static final String TAB_mLastModifyTime = "mLastModifyTime";
    }
}
