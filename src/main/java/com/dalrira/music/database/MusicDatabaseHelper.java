/*
 * Builds and migrates the SQLite schema for the app's local music store: a qkmusic song table, a
 * now-playing table with the same columns, playlists and their entries, downloads, history, images
 * and two online-artist tables, plus artist, album and file views grouped over qkmusic. Callers
 * share one helper from getInstance. SQLiteOpenHelper calls onCreate on a fresh database and
 * onUpgrade when the stored version is below the one given to the constructor. onCreate and
 * upgrade4To5 both finish by rebuilding the triggers that keep playlist counts, playlist entries
 * and history in step with deletes.
 */
package com.dalrira.music.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

/**
 * SQLiteOpenHelper subclass that holds every table, view and trigger definition as a string
 * constant, so creation and migration run the same DDL.
 */
public class MusicDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = LogHelper.__FILE__();
	/**
	 * Lazily filled by the synchronized getInstance and never reset here, so every caller in the
	 * process shares this helper and its connection.
	 */
	private static MusicDatabaseHelper mInstance;

	public static final String DBNAME = "media.db";
	/**
	 * Used only as the target version that onUpgrade checks before running upgrade4To5; the helper
	 * itself opens the database at Advertisement_DB_VERSION.
	 */
	private static final int DB_VERSION = 5;
	/**
	 * Version handed to SQLiteOpenHelper; a stored database with a lower version makes the
	 * framework call onUpgrade with this value as newVersion.
	 */
	private static final int Advertisement_DB_VERSION = 101;

	/**
	 * Column list used for both the INSERT and the SELECT in mCopyHistory, so every name here must
	 * exist in both history and playlistdatas.
	 */
	private static final String HISTORY_TABLE_FILED4 = "_id  ,mMid   ,mOid   ,mAddedDate";// 主键，歌曲ID，在线音乐ID，最后时间
	/**
	 * Columns copied from qkmusic_temp in upgrade4To5. mIsMusic and mIsDrm are left out because
	 * the copy fills them with constants, and the reserver columns are left out, so they come out
	 * NULL.
	 */
	private static final String QKMUSIC_TABLE_FILED4 = "_id ,mOid ,mLricLink  ,mPicHuge   ,mPicPremium   ,mPicBig   ,mPicSmall   "
			+ ",mUid   ,mTitle   ,mArtist   ,mArtistId   ,mAlbumId   ,mAlbumNo   ,mAlbumTitle   ,mLanguage   ,mCountry  "
			+ ",mCompose   ,mPublishTime   ,mFileDuration   ,mCopyType   ,mLyricist   ,mArea   ,mVersion  ,mDescription   ,mAutoId  "
			+ ",mUpdateDate   ,mIsNew  ,mRank   ,mResouceType   ,mRelateStatus   ,bitrate   ,mMineType   ,mFileUrl  ,mFileSize "
			+ ",mFilePath  ,mAddedDate  ,mTitleKey   ,mArtistKey   ,mAlbumTitleKey   ,mFilePathKey   ,mFilePathTitle   ,mAlbumArt";

	/**
	 * Private so instances come only from getInstance; the database file is media.db at
	 * Advertisement_DB_VERSION.
	 */
	private MusicDatabaseHelper(Context mContext) {
		super(mContext, DBNAME, null, Advertisement_DB_VERSION);
		QkLog.d(TAG, "MusicDatabaseHelper in the constructure function ");
	}

	/**
	 * table music
	 **/
	private static final String CREATE_TABLE_MUSIC_SQL = "CREATE TABLE IF NOT EXISTS qkmusic("
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ "mOid TEXT TEXT NOT NULL DEFAULT -1 "
			+ ",mLricLink TEXT " + ",mPicHuge TEXT " + " ,mPicPremium TEXT "
			+ " ,mPicBig TEXT " + " ,mPicSmall TEXT " + " ,mUid TEXT "
			+ " ,mTitle TEXT " + " ,mArtist TEXT " + " ,mArtistId INTEGER "
			+ " ,mAlbumId INTEGER " + " ,mAlbumNo INTEGER "
			+ " ,mAlbumTitle TEXT " + " ,mLanguage TEXT " + " ,mCountry TEXT"
			+ " ,mCompose TEXT " + " ,mPublishTime TEXT "
			+ " ,mFileDuration TEXT " + " ,mCopyType TEXT "
			+ " ,mLyricist TEXT " + " ,mArea TEXT "
			+ " ,mVersion INTEGER DEFAULT '-1'" + " ,mDescription TEXT "
			+ " ,mAutoId INTEGER DEFAULT '-1'" + " ,mUpdateDate TEXT "
			+ " ,mIsNew INTEGER DEFAULT '0'" + " ,mRank TEXT "
			+ " ,mResouceType TEXT " + " ,mRelateStatus TEXT "
			+ " ,bitrate TEXT " + " ,mMineType TEXT "
			+ " ,mFileUrl TEXT UNIQUE COLLATE NOCASE"
			+ " ,mFileSize INTEGER DEFAULT '-1'"
			+ " ,mFilePath TEXT UNIQUE COLLATE NOCASE"
			+ " ,mAddedDate INTEGER NOT NULL DEFAULT (strftime('%s','now'))"
			+ " ,mTitleKey TEXT " + " ,mArtistKey TEXT "
			+ " ,mAlbumTitleKey TEXT " + " ,mFilePathKey TEXT "
			+ " ,mFilePathTitle TEXT " + " ,mAlbumArt TEXT "
			+ " ,mIsMusic INTEGER NOT NULL DEFAULT 1"
			+ " ,mIsDrm INTEGER NOT NULL DEFAULT 0" + " ,reserver TEXT "
			+ " ,reserver1 TEXT " + " ,reserver2 TEXT " + " ,reserver3 TEXT "
			+ " ,reserver4 TEXT " + ");";

	/**
	 * Same columns as qkmusic, but _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so
	 * SQLite may reuse the id of a deleted last row here. mFileUrl and mFilePath are unique
	 * without regard to case, so the same path in a different case is rejected.
	 */
	private static final String CREATE_NOW_PLAYING_TABLE = "CREATE TABLE IF NOT EXISTS QKNowPlayingListTABLE("
			+ " _id INTEGER PRIMARY KEY ,"
			+ "mOid TEXT NOT NULL DEFAULT -1"
			+ ",mLricLink TEXT "
			+ ",mPicHuge TEXT "
			+ " ,mPicPremium TEXT "
			+ " ,mPicBig TEXT "
			+ " ,mPicSmall TEXT " + " ,mUid TEXT " + " ,mTitle TEXT "
			+ " ,mArtist TEXT " + " ,mArtistId INTEGER " + " ,mAlbumId INTEGER "
			+ " ,mAlbumNo INTEGER " + " ,mAlbumTitle TEXT "
			+ " ,mLanguage TEXT " + " ,mCountry TEXT" + " ,mCompose TEXT "
			+ " ,mPublishTime TEXT " + " ,mFileDuration TEXT "
			+ " ,mCopyType TEXT " + " ,mLyricist TEXT " + " ,mArea TEXT "
			+ " ,mVersion INTEGER DEFAULT '-1'" + " ,mDescription TEXT "
			+ " ,mAutoId INTEGER DEFAULT '-1'" + " ,mUpdateDate TEXT "
			+ " ,mIsNew INTEGER DEFAULT '0'" + " ,mRank TEXT "
			+ " ,mResouceType TEXT " + " ,mRelateStatus TEXT "
			+ " ,bitrate TEXT " + " ,mMineType TEXT "
			+ " ,mFileUrl TEXT UNIQUE COLLATE NOCASE"
			+ " ,mFileSize INTEGER DEFAULT '-1'"
			+ " ,mFilePath TEXT UNIQUE COLLATE NOCASE"
			+ " ,mAddedDate INTEGER NOT NULL DEFAULT (strftime('%s','now'))"
			+ " ,mTitleKey TEXT " + " ,mArtistKey TEXT "
			+ " ,mAlbumTitleKey TEXT " + " ,mFilePathKey TEXT "
			+ " ,mFilePathTitle TEXT " + " ,mAlbumArt TEXT "
			+ " ,mIsMusic INTEGER NOT NULL DEFAULT 1"
			+ " ,mIsDrm INTEGER NOT NULL DEFAULT 0" + " ,reserver TEXT "
			+ " ,reserver1 TEXT " + " ,reserver2 TEXT " + " ,reserver3 TEXT "
			+ " ,reserver4 TEXT " + ");";
	/**
	 * table playlist
	 **/
	private static final String CREATE_TABLE_PLAYLIST_SQL = "CREATE TABLE IF NOT EXISTS playlist("
			+ " _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ "mName  TEXT NOT NULL " +

			",mNameKEY  TEXT " +
			",mCreatedDate  INTEGER  " +
			",mModifyDate  INTEGER NOT NULL DEFAULT (strftime('%s','now')) " +
			",style1  TEXT " +
			",style2  TEXT " +
			",style3  TEXT " +
			",style4  TEXT " +
			",style5  TEXT " +
			",mDetails  TEXT " +
			",mNumber  INTEGER NOT NULL DEFAULT 0 " +
			",mComefrom  TEXT "
			+
			// some meaningful string that indicate where this
			// playlist comes from ,eg ,"local" "hot" "favorite" "recent
			// played" etc
			",mIsssync  TEXT "
			+
			// "not sure if this playlist exist in online server ,True or
			// False"
			",path  TEXT " +
			",patha  TEXT " +
			",pathb  TEXT " +
			",mUrl  TEXT " +
			",mPicPath  TEXT " +
			",mPicUrl  TEXT " +
			",reserver TEXT " + ");";

	/**
	 * Seeds a playlist named favorite at the fixed _id 10000000. Because playlist uses
	 * AUTOINCREMENT, any playlist created later gets an id above this, for example 10000001, so it
	 * can never take the favorite id.
	 */
	private static final String INSERT_FAVORITE_PLAYLIST_SQL = "INSERT INTO playlist (_id,mName) values(10000000,'favorite');";
	/**
	 * table playlistdatas
	 **/
	private static final String CREATE_TABLE_PLAYLISTDATAS_SQL = "CREATE TABLE IF NOT EXISTS playlistdatas("
			+ " _id INTEGER PRIMARY KEY ,"
			+ "mMid  INTEGER "
			+ ",mOid  TEXT NOT NULL DEFAULT -1 "
			+
			",mPlaylistId  INTEGER NOT NULL  "
			+
			",mAddedDate  INTEGER NOT NULL DEFAULT (strftime('%s','now')) " +
			",reserver TEXT " + ");";

	/**
	 * table download
	 **/
	private static final String CREATE_TABLE_DOWNLOAD_SQL = "CREATE TABLE IF NOT EXISTS download("
			+ " _id INTEGER PRIMARY KEY ,"
			+ "mOid  TEXT NOT NULL DEFAULT -1"
			+ ",mUrl  TEXT NOT NULL "
			+ ",mTitle  TEXT   "
			+
			",mTitleKey  TEXT "
			+ ",mArtist  TEXT "
			+ ",mArtistKey  TEXT "
			+ ",mArtistPicUrl  TEXT "
			+ ",mAlbum  TEXT "
			+ ",mAlbumKey  TEXT "
			+
			",mAlbumPicUrl  TEXT "
			+ ",mSaveName  TEXT "
			+ ",mSavePath   TEXT "
			+ ",mTotalBytes  INTEGER "
			+ ",mCurrentBytes  INTEGER "
			+ ",mBitrate  TEXT "
			+ ",mLyricUrl  TEXT "
			+ ",mAddedDate  INTEGER NOT NULL DEFAULT (strftime('%s','now')) "
			+ ",mDuration   INTEGER NOT NULL DEFAULT 0 "
			+ ",mComeFrom  INTEGER "
			+ ",reserver TEXT " + ");";

	/**
	 * table history
	 **/
	private static final String CREATE_TABLE_HISTORY_SQL = "CREATE TABLE IF NOT EXISTS history("
			+ " _id INTEGER PRIMARY KEY ,"
			+ "mMid  INTEGER "
			+ ",mOid  TEXT NOT NULL DEFAULT -1 "
			+ ",mAddedDate  INTEGER NOT NULL DEFAULT (strftime('%s','now')) "
			+ ",reserver TEXT " + ");";

	/**
	 * table image
	 **/
	private static final String CREATE_TABLE_IMAGE_SQL = "CREATE TABLE IF NOT EXISTS image("
			+ " _id INTEGER PRIMARY KEY ,"
			+ "mName  TEXT NOT NULL DEFAULT '<unknown name>'"
			+ ",mNameID   INTEGER NOT NULL DEFAULT -1"
			+
			",mPicUrl  TEXT   "
			+
			",mPicUrlValid  INTEGER NOT NULL DEFAULT 1 "
			+
			",mSource   TEXT NOT NULL DEFAULT 'baidu' "
			+ // baidu or download
			",mType  TEXT NOT NULL DEFAULT 'small' "
			+ // big or small or middle
			",mIsArtist  INTEGER NOT NULL DEFAULT 1 "
			+ // 歌手:1，专辑:0
			",mLastModifyTime  INTEGER NOT NULL DEFAULT (strftime('%s','now')) "
			+ ",resever TEXT " + ");";

	/**
	 * table onlineartist
	 **/
	private static final String CREATE_TABLE_ONLINEARTIST_SQL = "CREATE TABLE IF NOT EXISTS onlineartist("
			+
			" _id INTEGER PRIMARY KEY ,"
			+ "mUid  TEXT "
			+ ",mName  TEXT UNIQUE COLLATE NOCASE "
			+ ",mArtistId  TEXT   "
			+
			",mArea  TEXT "
			+ ",mCountry  TEXT "
			+ ",mAvatarBig  TEXT "
			+ ",mAvatarMiddle  TEXT "
			+ ",mAvatarSmall  TEXT "
			+ ",mAvatarMini  TEXT "
			+ ",mCompany  TEXT "
			+ ",mAlbumCount  TEXT "
			+ ",mMusicCount  TEXT "
			+ ",mBirthday  TEXT "
			+ ",mConstellation  TEXT "
			+ ",mIntro  TEXT "
			+ ",mHeight  TEXT "
			+ ",mWeight TEXT "
			+ ",mBloodType   TEXT "
			+ ",mPic1000  TEXT "
			+ ",mAddedTime  INTEGER NOT NULL DEFAULT (strftime('%s','now')) "
			+ ",mIsHot   INTEGER NOT NULL DEFAULT 1 " + ",resever TEXT "
			+ ");";

	/**
	 * table onlineartistall
	 **/
	private static final String CREATE_TABLE_ONLINEARTIST_ALL_SQL = "CREATE TABLE IF NOT EXISTS onlineartistall("
			+
			" _id INTEGER PRIMARY KEY ,"
			+ "mUid  TEXT "
			+ ",mName  TEXT "
			+ ",mArtistId  TEXT   "
			+
			",mArea  TEXT "
			+ ",mCountry  TEXT "
			+ ",mAvatarBig  TEXT "
			+ ",mAvatarMiddle  TEXT "
			+ ",mAvatarSmall  TEXT "
			+ ",mAvatarMini  TEXT "
			+ ",mCompany  TEXT "
			+ ",mAlbumCount  TEXT "
			+ ",mMusicCount  TEXT "
			+ ",mBirthday  TEXT "
			+ ",mConstellation  TEXT "
			+ ",mIntro  TEXT "
			+ ",mHeight  TEXT "
			+ ",mWeight TEXT "
			+ ",mBloodType   TEXT "
			+ ",mPic1000  TEXT "
			+ ",mAddedTime  INTEGER NOT NULL DEFAULT (strftime('%s','now')) "
			+ ",mIsHot   INTEGER NOT NULL DEFAULT 1 " + ",sex   TEXT "
			+ ",pinyinForname  TEXT " + ",resever TEXT " + ");";

	/**
	 * view artist
	 **/
	private static final String CREATE_VIEW_ARTIST_SQL = "CREATE VIEW IF NOT EXISTS artist AS"
			+ " SELECT mArtist "
			+ ", mArtistKey "
			+
			",  COUNT(DISTINCT mAlbumTitle) AS mAlbumCount "
			+ ",  COUNT(*) AS mSongCount "
			+ "FROM qkmusic "
			+ "WHERE (mFileUrl IS NOT NULL AND mIsMusic =1 AND mFileUrl!=''"
			+ " AND mFileUrl NOT LIKE 'ONLINE:%' ) " + "GROUP BY mArtist";
	/**
	 * Like the artist view above, this reads only local songs: rows with mIsMusic 1 and a
	 * non-null, non-empty mFileUrl that does not start with ONLINE: (LIKE ignores ASCII case).
	 * Grouping is by mAlbumTitle alone, so same-titled albums by different artists merge, and
	 * mArtist and mAlbumArt come from some row of the group.
	 */
	private static final String CREATE_VIEW_ALBUM_SQL = "CREATE VIEW IF NOT EXISTS album AS"
			+ " SELECT mAlbumTitle "
			+
			", mAlbumTitleKey " + ", mArtist "
			+ ", mAlbumArt , mArtistKey "
			+
			",  COUNT(*) AS  mSongCount " + "FROM qkmusic "
			+ "WHERE (mFileUrl IS NOT NULL AND mIsMusic =1 AND mFileUrl!=''"
			+ " AND mFileUrl NOT LIKE 'ONLINE:%' ) " + "GROUP BY mAlbumTitle";
	/**
	 * Gives one row per mFilePathTitle with the number of local songs in it; mFileUrl is taken
	 * from one song of each group.
	 */
	private static final String CREATE_VIEW_FILE_SQL = "CREATE VIEW IF NOT EXISTS file AS"
			+ " SELECT mFilePathTitle "
			+ ", mFilePathKey "
			+ ", mFileUrl "
			+ ",  COUNT(*) AS  mSongCount "
			+ "FROM qkmusic "
			+ "WHERE (mFileUrl IS NOT NULL AND mIsMusic =1 AND mFileUrl!=''"
			+ " AND mFileUrl NOT LIKE 'ONLINE:%' ) "
			+ "GROUP BY mFilePathTitle";

	/**
	 * 添加更新数据库的 trigger 目的：在playlist 的一行，完成带级联的“更新数据”的任务
	 **/
	private static final String CREATE_TRIGGER_HDOMD_SQL = "CREATE TRIGGER IF NOT EXISTS history_delete_on_music_delete"
			+ " AFTER DELETE ON qkmusic"
			+ " BEGIN"
			+ " DELETE FROM history"
			+ " WHERE (mMid =old._id OR (mOid =old.mOid AND old.mOid!='-1'));"
			+ " END;";
	/**
	 * This trigger, and the history trigger above it, remove entries whose mMid matches the
	 * deleted song's _id. When the song's mOid is not '-1', they also remove entries with that
	 * mOid. For example, deleting _id 7 with mOid '-1' removes only rows with mMid 7, while mOid
	 * 'abc' also removes rows with mOid 'abc'.
	 */
	private static final String CREATE_TRIGGER_PDOMD_SQL = "CREATE TRIGGER IF NOT EXISTS playlistdata_delete_on_music_delete"
			+ " AFTER DELETE ON qkmusic"
			+ " BEGIN"
			+ " DELETE FROM playlistdatas"
			+ " WHERE (mMid =old._id OR (mOid =old.mOid AND old.mOid!='-1'));"
			+ " END;";
	/**
	 * Keeps playlist.mNumber equal to its entry count on insert: adding an entry with mPlaylistId
	 * 10000000 moves favorite from 0 to 1.
	 */
	private static final String CREATE_TRIGGER_PNOPA_SQL = "CREATE TRIGGER IF NOT EXISTS playlist_numincrease_on_playlistdata_add"
			+ " AFTER INSERT ON playlistdatas"
			+ " BEGIN"
			+ " UPDATE playlist"
			+ " SET mNumber=mNumber+1 "
			+ " WHERE _id=new.mPlaylistId;"
			+ " END;";
	/**
	 * The mNumber>0 condition stops the count going below zero if it is already 0 when an entry is
	 * deleted.
	 */
	private static final String CREATE_TRIGGER_PNOPD_SQL = "CREATE TRIGGER IF NOT EXISTS playlist_numdecrease_on_playlistdata_del"
			+ " AFTER DELETE ON playlistdatas"
			+ " BEGIN"
			+ " UPDATE playlist"
			+ " SET mNumber=mNumber-1 "
			+ " WHERE _id=old.mPlaylistId AND mNumber>0;"
			+ " END;";
	/**
	 * Removing a playlist deletes its entries. Each of those deletes fires the decrement trigger,
	 * which then matches no playlist row.
	 */
	private static final String CREATE_TRIGGER_PDOPD_SQL = "CREATE TRIGGER IF NOT EXISTS playlistdata_delete_on_playlist_delete"
			+ " AFTER DELETE ON playlist"
			+ " BEGIN"
			+ " DELETE  FROM playlistdatas"
			+ " WHERE mPlaylistId =old._id;" + " END;";

	/**
	 * Runs only when media.db does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		QkLog.d(TAG,
				"MusicDatabaseHelper onCreate() , after execute the create table function .");
		/** create the data base table **/
		db.execSQL(CREATE_TABLE_MUSIC_SQL);
		// playlist must exist before the favorite row can be inserted into it. The row goes in
		// before any trigger exists, so its mNumber keeps the default 0.
		db.execSQL(CREATE_TABLE_PLAYLIST_SQL);
		db.execSQL(INSERT_FAVORITE_PLAYLIST_SQL);
		db.execSQL(CREATE_TABLE_PLAYLISTDATAS_SQL);
		db.execSQL(CREATE_TABLE_DOWNLOAD_SQL);
		db.execSQL(CREATE_TABLE_HISTORY_SQL);
		db.execSQL(CREATE_VIEW_ARTIST_SQL);
		db.execSQL(CREATE_VIEW_ALBUM_SQL);
		db.execSQL(CREATE_NOW_PLAYING_TABLE);
		db.execSQL(CREATE_VIEW_FILE_SQL);
		db.execSQL(CREATE_TABLE_ONLINEARTIST_SQL);
		db.execSQL(CREATE_TABLE_ONLINEARTIST_ALL_SQL);
		db.execSQL(CREATE_TABLE_IMAGE_SQL);
		// Triggers are added last, after every table they read or change has been created.
		reCreateTableTriggers(db);
	}

	/**
	 * Each trigger is dropped before it is created because CREATE TRIGGER IF NOT EXISTS would keep
	 * an older body under the same name. Dropping first makes sure the definitions in this file
	 * take effect.
	 */
	private void reCreateTableTriggers(SQLiteDatabase db) {
		db.execSQL("DROP TRIGGER IF EXISTS playlistdata_delete_on_music_delete");
		db.execSQL("DROP TRIGGER IF EXISTS playlistdata_delete_on_playlist_delete");
		db.execSQL("DROP TRIGGER IF EXISTS playlist_numincrease_on_playlistdata_add");
		db.execSQL("DROP TRIGGER IF EXISTS playlist_numdecrease_on_playlistdata_del");
		db.execSQL("DROP TRIGGER IF EXISTS history_delete_on_music_delete");

		db.execSQL(CREATE_TRIGGER_PDOMD_SQL);// FIXME oid应该是对应成唯一的
		db.execSQL(CREATE_TRIGGER_PDOPD_SQL);
		db.execSQL(CREATE_TRIGGER_PNOPA_SQL);
		db.execSQL(CREATE_TRIGGER_PNOPD_SQL);
		db.execSQL(CREATE_TRIGGER_HDOMD_SQL);
	}

	/**
	 * @param context
	 * 
	 * @return singleton db help instance responding for the init of db
	 */
	public synchronized static MusicDatabaseHelper getInstance(Context context) {
		// The method is synchronized, so two threads cannot both see null. Only the first caller's
		// context is used to build the helper; later contexts are ignored.
		if (mInstance == null) {
			mInstance = new MusicDatabaseHelper(context);
			if (mInstance == null) {
				mInstance = new MusicDatabaseHelper(context);
			}
		}
		return mInstance;
	}

	/*****
	 * 尽量避免自行手动关闭db，造成崩溃时，需要检查关闭db的trace.
	 */
	@Override
	public synchronized void close() {
		// Closes the shared connection for every holder of the singleton, and logs each such call
		// at error level so it can be traced.
		super.close();
		QkLog.e(TAG, "!!call db close manual ,why! who do it so stupid!!");
	}

	/**
	 * The two checks are independent. When both match, upgrade4To5 runs before
	 * update2Advertisement, so the renames and view rebuilds see the migrated schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 4 && newVersion == DB_VERSION) {
			QkLog.d(TAG,
					"MusicDatabaseHelper onUpgrade() , from 4 to 5");
			upgrade4To5(db);
		}
		if(newVersion == Advertisement_DB_VERSION) {
			QkLog.d(TAG,
					"MusicDatabaseHelper onUpgrade() , to Advertisement version.");
			update2Advertisement(db);
		}
	}
	/**
	 * Renames the older music and now-playing tables to the qk names, then rebuilds the three
	 * views so they select from qkmusic. Failures are logged and swallowed, so an upgrade never
	 * aborts here.
	 */
	private void update2Advertisement(SQLiteDatabase db) {
		String updateMusic = "alter table ylmusic rename to qkmusic";
		String updateNowPlayer = "alter table YLNowPlayingListTABLE rename to QKNowPlayingListTABLE";
		// Both renames share one try block. If the first throws, for example because ylmusic does
		// not exist, the second rename is skipped as well.
		try {
			db.execSQL(updateMusic);
			db.execSQL(updateNowPlayer);
		} catch (Exception e) {
			Log.d(TAG, "database update failed. update2Advertisement");
		}
		// Each view has its own try block, so a failure on one does not stop the others. The plain
		// DROP VIEW throws when the view is missing, which also skips the CREATE that follows it.
		try {
			db.execSQL("drop view album");
			db.execSQL(CREATE_VIEW_ALBUM_SQL);
		} catch (Exception e) {
			Log.d(TAG, "UPDATE_VIEW_ALBUM_SQL failed");
			e.printStackTrace();
		}
		try {
			db.execSQL("drop view artist");
			db.execSQL(CREATE_VIEW_ARTIST_SQL);
		} catch (Exception e) {
			Log.d(TAG, "UPDATE_VIEW_ARTIST_SQL failed");
			e.printStackTrace();
		}
		try {
			db.execSQL("drop view file");
			db.execSQL(CREATE_VIEW_FILE_SQL);
		} catch (Exception e) {
			Log.d(TAG, "UPDATE_VIEW_FILE_SQL failed.");
			e.printStackTrace();
		}

	}
	/**
	 * Rebuilds qkmusic with the current columns and moves some playlist data into a new history
	 * table, all in one transaction. If any statement throws, endTransaction runs without
	 * setTransactionSuccessful and every step is rolled back.
	 */
	private void upgrade4To5(SQLiteDatabase db) {
		String mRenameQkmusicAction = "ALTER TABLE qkmusic RENAME TO qkmusic_temp";
		String mReCreateQkmusicAction = CREATE_TABLE_MUSIC_SQL;
		// Copies the listed columns by name and fills the new mIsMusic with 1 and mIsDrm with 0
		// for every old row. A row whose mFileUrl or mFilePath repeats another's, ignoring case,
		// would break the UNIQUE constraint and roll back the whole upgrade.
		String mCopyQkmusicAction = "INSERT INTO qkmusic(" + QKMUSIC_TABLE_FILED4 + ",mIsMusic,mIsDrm" + ") SELECT "
				+ QKMUSIC_TABLE_FILED4 + ",1,0 FROM qkmusic_temp";
		String mDeleteQkmusicAction = "DROP TABLE IF EXISTS qkmusic_temp";
		// The now-playing table is dropped and recreated rather than copied, so its contents are
		// discarded.
		String mDeleteNowAction = "DROP TABLE IF EXISTS QKNowPlayingListTABLE";
		String mReCreateNowAction = CREATE_NOW_PLAYING_TABLE;
		String mCreateHistoryAction = CREATE_TABLE_HISTORY_SQL;
		// Moves the entries of playlist 9999999 into history, keeping their _id, mMid, mOid and
		// mAddedDate.
		String mCopyHistory = "INSERT INTO history(" + HISTORY_TABLE_FILED4 + ") "
				+ "SELECT " + HISTORY_TABLE_FILED4 + " FROM playlistdatas WHERE mPlaylistId=9999999";
		String mDeleteRecentplaydata = "DELETE FROM playlistdatas WHERE mPlaylistId=9999999";
		String mDeleteRecentplay = "DELETE FROM playlist WHERE _id=9999999";

		db.beginTransaction();
		try {
			// Order matters. The old table must be renamed before CREATE TABLE IF NOT EXISTS will
			// make a new qkmusic, and the copy must run before qkmusic_temp is dropped.
			db.execSQL(mRenameQkmusicAction);
			db.execSQL(mReCreateQkmusicAction);
			db.execSQL(mCopyQkmusicAction);
			db.execSQL(mDeleteQkmusicAction);
			db.execSQL(mDeleteNowAction);
			db.execSQL(mReCreateNowAction);
			db.execSQL(mCreateHistoryAction);
			// History is created and filled before the playlistdatas rows it reads from are
			// deleted.
			db.execSQL(mCopyHistory);
			db.execSQL(mDeleteRecentplay);
			db.execSQL(mDeleteRecentplaydata);
			// Dropping qkmusic_temp also drops any triggers that were attached to it under its old
			// name, so the qkmusic delete triggers are added again here.
			reCreateTableTriggers(db);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
