/*
 * Holds the shared names and numbers that the player's content provider, its queries and its
 * playback settings agree on. Table names from TABLE become the last path segment of content URIs
 * under the qiku_music authority. Column names from TAB_MUSIC are gathered in projMusic, and the
 * MUSIC_ integer indices read columns from a cursor built with that projection. projMusicSys and
 * the MEDIA_ indices do the same for the platform MediaStore audio table. Each projection array
 * and its index constants must stay in the same order.
 */
package com.dalrira.music.player;

import android.net.Uri;
import android.provider.MediaStore;

public class Constants {
	 
	/**
	 * Authority segment of every CONTENT_ URI built below. It must match the authority the
	 * provider registers, or resolving those URIs finds no provider.
	 */
	public static final String AUTHORITY = "qiku_music";
	//可用于mLoved数据查询与过滤
	public static final String FILTERLOVED = "mIsLoved = 'TRUE' ";
	public static final String ADDlOVEDbYID = "mIsLoved = FALSE";
	/**
	 * SQL selection for MediaStore audio queries that keeps only rows whose is_music column is 1.
	 */
	public static final String FILTERSYSMUSIC = "is_music = 1";
	public static final String IS_TABLE_CONSTRUCTED="is_table_constructed";
	public static final String SUFFIX_ONLINE = "";
	public static final String SUFFIX_LOCAL = "/storage/";
	/**
	 * Shuffle modes use the values 0 to 3 and repeat modes reuse 0 to 2, so a stored int only has
	 * meaning once you know which of the two settings it belongs to.
	 */
	public static final int SHUFFLE_NONE = 0;
	public static final int SHUFFLE_NORMAL = 1;
	public static final int SHUFFLE_AUTO = 2;
	public static final int SHUFFLE_ALL = 3;
	public static final int REPEAT_NONE = 0;
	public static final int REPEAT_CURRENT = 1;
	public static final int REPEAT_ALL = 2;
	public static final int SINGLE_ONE = 4;
		
	public static final Uri CONTENT_MUSIC_URI  = Uri.parse("content://" + AUTHORITY + "/" + TABLE.MUSIC);
	public static final Uri CONTENT_ALBUM_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE.ALBUM);
	public static final Uri CONTENT_ARTIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE.ARTIST);	
	public static final Uri CONTENT_PLAYLIST_URI=Uri.parse("content://" + AUTHORITY + "/" +TABLE.PLAYLIST);    //用户自定义歌单
	public static final Uri CONTENT_YLPLAYLISTDATAS_URI=Uri.parse("content://" + AUTHORITY + "/" +TABLE.YLPLAYLISTDATAS);
	public static final Uri CONTENT_NOW_PLAYING_LIST_URI=Uri.parse("content://" + AUTHORITY + "/" +TABLE.NOW_PLAYING_LISTS);
	
	public static final int MSG_PLAY_COMPLETE = 1;
	/**
	 * Column list for queries on the QKmusic table. Position i holds the column read by the MUSIC_
	 * constant whose value is i, so inserting or reordering a name shifts every index after it.
	 * The array holds 40 names, matching indices 0 through 39.
	 */
	public static final String[] projMusic = { 
		TAB_MUSIC.TAB_mId, TAB_MUSIC.TAB_mLricLink, TAB_MUSIC.TAB_mPicHuge, TAB_MUSIC.TAB_mPicPremium, TAB_MUSIC.TAB_mPicBig, TAB_MUSIC.TAB_mPicSmall, 
		TAB_MUSIC.TAB_mUid, TAB_MUSIC.TAB_mTitle, TAB_MUSIC.TAB_mArtist, TAB_MUSIC.TAB_mArtistId, TAB_MUSIC.TAB_mAlbumId, 
		TAB_MUSIC.TAB_umNo, TAB_MUSIC.TAB_mAlbumTitle, TAB_MUSIC.TAB_mLanguage, TAB_MUSIC.TAB_mCountry, TAB_MUSIC.TAB_mCompose, 
		TAB_MUSIC.TAB_mPublishTime, TAB_MUSIC.TAB_mFileDuration, TAB_MUSIC.TAB_mCopyType, TAB_MUSIC.TAB_mLyricist, TAB_MUSIC.TAB_mArea, TAB_MUSIC.TAB_mVersion, 
		TAB_MUSIC.TAB_mDescription, TAB_MUSIC.TAB_mAutoId, TAB_MUSIC.TAB_mUpdateDate, TAB_MUSIC.TAB_mIsNew, TAB_MUSIC.TAB_mRank, TAB_MUSIC.TAB_mResouceType, 
		TAB_MUSIC.TAB_mRelateStatus, TAB_MUSIC.TAB_bitrate, TAB_MUSIC.TAB_mMineType, TAB_MUSIC.TAB_mFileUrl, TAB_MUSIC.TAB_mFileSize, TAB_MUSIC.TAB_mAlphOrder, 
		TAB_MUSIC.TAB_mRecentIndex, TAB_MUSIC.TAB_mCollectTime, TAB_MUSIC.TAB_mUploadTime, TAB_MUSIC.TAB_mDateModify, TAB_MUSIC.TAB_mIsLoved, TAB_MUSIC.TAB_mHashCode, 
	};

	/**
	 * Table names, each also used as the path segment of its content URI above.
	 */
	public interface TABLE {
		String MUSIC = "QKmusic";
		String YLPLAYLISTDATAS="YLplaylistdatas";
		String PLAYLIST ="YLplaylist";
		String ALBUM = "YLalbum";
		String ARTIST = "YLartist";
		String NOW_PLAYING_LISTS="QKNowPlayingListTABLE";
	}

	/**
	 * SQL column names of the music table. Go by each value rather than the constant's name:
	 * TAB_umNo, for example, is the column mAlbumNo.
	 */
	public interface TAB_MUSIC {
		String TAB_mId = "mId";
		String TAB_mLricLink = "mLricLink";
		String TAB_mPicHuge = "mPicHuge";
		String TAB_mPicPremium = "mPicPremium";
		String TAB_mPicBig = "mPicBig";
		String TAB_mPicSmall = "mPicSmall";
		String TAB_mUid = "mUid";
		String TAB_mTitle = "mTitle";
		String TAB_mArtist = "mArtist";
		String TAB_mArtistId = "mArtistId";
		String TAB_mAlbumId = "mAlbumId";
		String TAB_umNo = "mAlbumNo";
		String TAB_mAlbumTitle = "mAlbumTitle";
		String TAB_mLanguage = "mLanguage";
		String TAB_mCountry = "mCountry";
		String TAB_mCompose = "mCompose";
		String TAB_mPublishTime = "mPublishTime";
		String TAB_mFileDuration = "mFileDuration";
		String TAB_mCopyType = "mCopyType";
		String TAB_mLyricist = "mLyricist";
		String TAB_mArea = "mArea";
		String TAB_mVersion = "mVersion";
		String TAB_mDescription = "mDescription";
		String TAB_mAutoId = "mAutoId";
		String TAB_mUpdateDate = "mUpdateDate";
		String TAB_mIsNew = "mIsNew";
		String TAB_mRank = "mRank";
		String TAB_mResouceType = "mResouceType";
		String TAB_mRelateStatus = "mRelateStatus";
		String TAB_bitrate = "bitrate";
		String TAB_mMineType = "mMineType";
		String TAB_mFileUrl = "mFileUrl";
		String TAB_mFileSize = "mFileSize";
		String TAB_mAlphOrder= "mAlphOrder";
		String TAB_mRecentIndex = "mRecentIndex";
		String TAB_mCollectTime="mCollectTime";
		String TAB_mUploadTime = "mUploadTime";
		String TAB_mDateModify="mDateModify";	
		//表字段 mIsLoved
		String TAB_mIsLoved="mIsLoved";	
		String TAB_mHashCode="mHashCode";		
	}

	/**
	 * Cursor indices into projMusic. For example, MUSIC_TITLE is 7 and projMusic[7] is TAB_mTitle,
	 * so reading index 7 returns mTitle only while the query used projMusic unchanged.
	 */
	public static final int MUSIC_ID = 0;
	public static final int MUSIC_LRC_LINK = 1;
	public static final int MUSIC_PIC_HUGE = 2;
	public static final int MUSIC_PIC_PREMIUM = 3;
	public static final int MUSIC_PIC_BIG = 4;
	public static final int MUSIC_PIC_SMALL = 5;
	public static final int MUSIC_UID = 6;
	public static final int MUSIC_TITLE = 7;
	public static final int MUSIC_ARTIST = 8;
	public static final int MUSIC_ARTIST_ID = 9;
	public static final int MUSIC_ALBUM_ID = 10;
	public static final int MUSIC_UM_NO = 11;
	public static final int MUSIC_ALBUM_TITLE = 12;
	public static final int MUSIC_LANGUAGE = 13;
	public static final int MUSIC_COUNTRY = 14;
	public static final int MUSIC_COMPOSE = 15;
	public static final int MUSIC_PUBLISH_TIME = 16;
	public static final int MUSIC_FILE_DURATION = 17;
	public static final int MUSIC_COPY_TYPE = 18;
	public static final int MUSIC_LYRICIST = 19;
	public static final int MUSIC_AREA = 20;
	public static final int MUSIC_VERSION = 21;
	public static final int MUSIC_DESCRIPTION = 22;
	public static final int MUSIC_AUTO_ID = 23;
	public static final int MUSIC_UPDATE_DATE = 24;
	public static final int MUSIC_IS_NEW = 25;
	public static final int MUSIC_RANK = 26;
	public static final int MUSIC_RESOURCE_TYPE = 27;
	public static final int MUSIC_RELATE_STATUS = 28;
	public static final int MUSIC_BITRATE = 29;
	public static final int MUSIC_MINE_TYPE = 30;
	public static final int MUSIC_FILE_URL = 31;
	public static final int MUSIC_FILE_SIZE = 32;
	public static final int MUSIC_ALPHA_ORDER = 33;
	public static final int MUSIC_RECENT_INDEX = 34;
	public static final int MUSIC_COLLECT_TIME = 35;
	public static final int MUSIC_UPLOAD_TIME = 36;
	public static final int MUSIC_DATE_MODIFY = 37;	
	public static final int MUSIC_IS_LOVED = 38;	
	/**
	 * Last index, 39, equals projMusic.length - 1.
	 */
	public static final int MUSIC_HASH_CODE = 39;
	
	//system music projection
	public static final String[] projMusicSys = new String[]{
			"_id",
			"_data",
			"title",
			"artist",
			"duration",
			"album",
			"_size",
			"date_modified",
			"mime_type",
			"album_id",
			"artist_id"
    };
    
    //system music columns
 	public static final int MEDIA_ID = 0;
 	/**
 	 * The MEDIA_ indices follow projMusicSys in the same way. For example, MEDIA_DURATION is 4 and
 	 * picks duration, and MEDIA_DATA is 1 and picks _data, the MediaStore file path column.
 	 */
 	public static final int MEDIA_DATA = 1;
 	public static final int MEDIA_TITLE = 2;
 	public static final int MEDIA_ARTIST = 3;
 	public static final int MEDIA_DURATION = 4;
 	public static final int MEDIA_ALBUM = 5;
 	public static final int MEDIA_SIZE = 6;
 	public static final int MEDIA_DATE_MODIFIED = 7;
 	public static final int MEDIA_MIME_TYPE = 8;
 	public static final int MEDIA_ALBUM_ID = 9;
 	/**
 	 * Highest index, 10, matching the eleven columns in projMusicSys.
 	 */
 	public static final int MEDIA_ARTIST_ID = 10;
 	
 	//system music uri
 	public static final Uri CONTENT_URI_MUSIC_SYS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
}
