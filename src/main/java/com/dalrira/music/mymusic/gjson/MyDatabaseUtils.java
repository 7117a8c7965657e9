/*
 * Provides database access for a music library: songs in qkmusic, playlists and their entries in
 * playlist and playlistdatas, play history, artist, album and folder views, and a setting table.
 * Many reads query MusicDatabaseHelper's SQLiteDatabase directly, while many writes go through the
 * ContentResolver using the Constants URIs. Some methods only build SQL text or ContentValues,
 * which the batch helpers then run inside one transaction before broadcasting a scan intent. An
 * entry links to a song either by mMid (qkmusic._id) or by mOid, and an mOid of -1 is never used
 * as a link. Methods that return a Cursor leave it open for the caller to close.
 */
package com.dalrira.music.mymusic.gjson;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.MusicDatabaseHelper;
import com.dalrira.music.mymusic.adapter.PlaylistInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyDatabaseUtils {
	/**
	 * Context stored at construction and used for ContentResolver calls, broadcasts and the Toast
	 * in insertMusics(JsonMusic).
	 */
	private Context mContext ;
	/**
	 * This executor has a single worker that all instances share, so queued deletions run one at a
	 * time in the order they were submitted.
	 */
	private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);
	private static MyDatabaseUtils mInstance;
	/**
	 * Creates the shared instance lazily. The Context passed on the first call is kept, and the
	 * arguments of later calls are ignored.
	 */
	public static MyDatabaseUtils getInstance(Context mContext) {
        if (mInstance == null) {
        	mInstance = new MyDatabaseUtils(mContext);
            if (mInstance == null) {
            	mInstance = new MyDatabaseUtils(mContext);
            }
        }
        return mInstance;
    }
	/**
	 * Set by the constructor. Some methods fetch it again when it is null, and others return their
	 * default value when it is null.
	 */
	private MusicDatabaseHelper dbHelper;
	public  MyDatabaseUtils(Context context){
		mContext = context ;
		if(dbHelper == null){
			dbHelper = MusicDatabaseHelper.getInstance(context);
		}
	}
	/**
	 * Inserts straight into qkmusic and writes mId into _id itself. SQLiteDatabase.insert returns
	 * -1 on error, so any row id of 0 or more counts as success; an exception is only printed and
	 * yields false.
	 */
	public boolean insertMusics(QKMusic mMusic){
		boolean isSuccess = false;
		if(mMusic != null){
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try{
					ContentValues cv = new ContentValues();
					cv.put("_id", mMusic.mId);
					cv.put("mFileUrl", mMusic.mFileUrl);
					cv.put("mTitle", mMusic.mTitle);
					cv.put("mArtist", mMusic.mArtist);
					cv.put("mArtistId", mMusic.mArtistId);
					cv.put("mAlbumTitle", mMusic.mAlbumTitle);
					cv.put("mAlbumId", mMusic.mAlbumId);
					cv.put("mFileSize", mMusic.mFileSize);
					cv.put("mUpdateDate", mMusic.mDateModify);
					cv.put("mMineType", mMusic.mMineType);
					cv.put("mFileDuration", mMusic.mFileDuration);
					
			        long flag = db.insert("qkmusic", null, cv);
			        if (flag >= 0) {
			        	isSuccess = true ;
			        }
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	/**
	 * Static variant that needs no instance. It builds a qkmusic row from a Music and a file on
	 * disk, then inserts or updates it through the provider, keyed on mOid. Title, artist, album
	 * and parent folder also get PingYinUtil keys, which the sorted queries below filter and order
	 * by.
	 */
	public static boolean insertMusics(Context context,Music music,String path){
		boolean isSuccess = false;
		try{
			if(music != null && context != null && !TextUtils.isEmpty(path)){
				ContentValues cv = new ContentValues();
				cv.put("mOid", music.mId);
				cv.put("mFileUrl", path);
				cv.put("mFilePath", path);
				cv.put("mTitle", music.mTitle);
				cv.put("mTitleKey", PingYinUtil.getPingYin(music.mTitle));
				cv.put("mArtist", music.mArtist);
				cv.put("mArtistKey", PingYinUtil.getPingYin(music.mArtist));
				cv.put("mAlbumTitle", music.mAlbumTitle);
				cv.put("mAlbumTitleKey", PingYinUtil.getPingYin(music.mAlbumTitle));
				// Stores the second-to-last path segment, which is the parent folder name. For
				// "/sdcard/Music/a.mp3" the split gives ["", "sdcard", "Music", "a.mp3"], of
				// length 4, so index 2 yields "Music". A path without a slash gives index -1 and
				// throws, and the outer catch rethrows that.
				cv.put("mFilePathTitle", path.split("/")[path.split("/").length-2]);
				cv.put("mFilePathKey", PingYinUtil.getPingYin(path.split("/")[path.split("/").length-2]));
				// File.length() returns 0 for a missing file instead of throwing.
				cv.put("mFileSize", new File(path).length());
				cv.put("mLricLink", music.mLrcLink);
				cv.put("mPicBig", music.mPicBig);
				cv.put("mPicSmall", music.mPicSmall);
				cv.put("mArtistId", music.mArtistId);
				cv.put("mAlbumId", music.mAlbumId);
				cv.put("mAlbumNo", music.mAlbumNo);
				cv.put("mLanguage", music.mLanguage);
				cv.put("mCountry", music.mCountry);
				cv.put("mPublishTime", music.mPublishTime);
				MediaMetadataRetriever mmr = new  MediaMetadataRetriever();  
				// A failing setDataSource is only printed, and metadata extraction goes ahead on
				// the retriever as it is.
				try {  
					mmr.setDataSource(path);
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
				String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); //获得歌曲长度  
				String mimetype = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE); //获得媒体类型
				cv.put("mMineType", mimetype);
				cv.put("mFileDuration", duration);
				mmr.release(); 
				// An existing mOid is updated in place with the same values; otherwise a new row
				// is inserted. Calling this twice for one song therefore leaves a single row.
				if(!DatabaseUtils.existInDatabase(context.getContentResolver(), Constants.CONTENT_MUSIC_URI, "mOid=?", new String[]{music.mId})){
					Log.d("save", "insertMusics:"+path);
					context.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, cv);
				}else{
					context.getContentResolver().update(Constants.CONTENT_MUSIC_URI, cv,  "mOid=?", new String[] { music.mId });
				}
				isSuccess = true ;
			}
		}catch(Throwable e){
			// Any Throwable, checked or not, leaves through sneakyThrow undeclared. So false is
			// returned only when music or context is null or path is empty.
			throw sneakyThrow(e);
		}
		return isSuccess;
	}
	/**
	 * Returns true without inserting when a qkmusic row already has this mOid. Otherwise it
	 * inserts directly, with search keys but with no file URL or file path.
	 */
	public boolean insertMusics(JsonMusic mMusic){
		boolean isSuccess = false;
		if(mMusic != null){
			if (dbHelper != null) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				Cursor mCursor = db.rawQuery("select _id from qkmusic where mOid = ?", new String[]{String.valueOf(mMusic.mId)});
				if(mCursor != null){
					if(mCursor.getCount()>0){
						mCursor.close();
						return true ;
					}
					mCursor.close();
				} 
				try{
					ContentValues cv = new ContentValues();
					cv.put("mOid", mMusic.mId);
					cv.put("mTitle", mMusic.mTitle);
					cv.put("mTitleKey", PingYinUtil.getPingYin(mMusic.mTitle));
					cv.put("mArtist", mMusic.mArtist);
					cv.put("mArtistKey", PingYinUtil.getPingYin(mMusic.mArtist));
					cv.put("mArtistId", mMusic.mArtistId);
					cv.put("mAlbumTitle", mMusic.mAlbumTitle);
					cv.put("mAlbumTitleKey", PingYinUtil.getPingYin(mMusic.mAlbumTitle));
					cv.put("mAlbumId", mMusic.mAlbumId);
					cv.put("mFileSize", mMusic.mFileSize);
					cv.put("mUpdateDate", mMusic.mDateModify);
					cv.put("mMineType", mMusic.mMineType);
					cv.put("mFileDuration", mMusic.mFileDuration);
					
			        long flag = db.insert("qkmusic", null, cv);
			        if (flag >= 0) {
			        	isSuccess = true ;
			        }else{
			        	// insert returned -1, so a short toast is shown on the stored Context and
			        	// false is returned.
			        	Toast.makeText(mContext, "数据保存失败！", Toast.LENGTH_SHORT).show();
			        }
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	//查询歌单中的歌曲数量
	public int getPlaylistdatasNumber(String mPlaylistId){
		 // Counts the playlistdatas rows with this mPlaylistId. The result is 0 when dbHelper is
		 // null and also when the playlist has no entries.
		 int number = 0 ;
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 Cursor mCursor = db.rawQuery("select _id from playlistdatas where mPlaylistId = ?", new String[]{mPlaylistId});
				if(mCursor != null){
					number = mCursor.getCount();
					mCursor.close();
				}  
		}
		return number;
	}
	//查询歌单中按 mOid 关联的歌曲，出错时返回 null
	public List<JsonMusic> getPlaylistMusic(String mPlaylistId){
		List<JsonMusic> musicList = new ArrayList<JsonMusic>();
		Cursor mCursor = null;
		try {
			if (dbHelper == null) {
				dbHelper = MusicDatabaseHelper.getInstance(mContext);
			}
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The column indices read below follow this select list. Index 1 is qkmusic.mOid and
			// becomes the JsonMusic id, and index 9 is mAddedDate, stored as the modify date.
			// Indices 7 (mUid) and 10 (mCopyType) are selected but not read.
			mCursor = db.rawQuery("select qkmusic._id ,qkmusic.mOid,mFileUrl,mTitle,mArtist,mFileDuration,mAlbumTitle,mUid,mFileSize,qkmusic.mAddedDate,mCopyType,mAlbumId,mMineType from qkmusic,playlistdatas,playlist where playlist._id = ? and playlistdatas.mPlaylistId = playlist._id and qkmusic.mOid = playlistdatas.mOid and playlistdatas.mOid != -1 and playlistdatas.mOid is not null",new String[]{mPlaylistId});
			if(mCursor != null){
				if(mCursor.getCount()>0){
					mCursor.moveToFirst();
					for(int i = 0;i<mCursor.getCount();i++){
						JsonMusic mMusic = new JsonMusic();
						mMusic.setmId(""+mCursor.getLong(1));
						mMusic.setmFileUrl(mCursor.getString(2));
						mMusic.setmTitle(mCursor.getString(3));
						mMusic.setmArtist(mCursor.getString(4));
						mMusic.setmFileDuration(""+mCursor.getLong(5));
						mMusic.setmAlbumTitle(mCursor.getString(6));
						mMusic.setmFileSize(""+mCursor.getLong(8));
						mMusic.setmDateModify(""+mCursor.getLong(9));
						mMusic.setmMineType(mCursor.getString(12));
						mMusic.setmAlbumId(""+mCursor.getLong(11));
						musicList.add(mMusic);
						mCursor.moveToNext();
					}
				}
				mCursor.close();
			}
		} catch (Exception e) {
			if(mCursor != null){
				mCursor.close();
			}
			// On any failure the partly built list is dropped and null is returned. Callers must
			// therefore tell null (a failed query) apart from an empty list (no matching songs).
			musicList = null;
		}
		return musicList;
	}
	//查询歌曲的url  通过id
	public String getUrl(String mId){
		// Looks up the row by qkmusic._id, not by mOid, and returns null when no row matches.
		String mUrl = null;
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 Cursor mCursor = db.rawQuery("select mFileUrl from qkmusic where _id = ?", new String[]{mId});
			 if(mCursor != null){
				 if(mCursor.getCount()>0){
					 mCursor.moveToFirst();
					 mUrl = mCursor.getString(0);
				 }
				 mCursor.close();
			 } 
		}
		return mUrl;
	}
	
	//获取专辑中所有的歌曲名
	public Cursor getAlbum(String infos){
		// Returns an open cursor for the caller to close, or null when dbHelper is null. Rows
		// without a title key are left out, and the rest are sorted by that key.
		Cursor mCursor = null;
		if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			mCursor = db.rawQuery("select mTitlekey,_id,mTitle,mArtist,mAlbumTitle,mFileDuration,mFileSize,mFilePath,mAddedDate from qkmusic where mAlbumTitle = ? and mTitlekey is not null order by mTitlekey",new String[]{String.valueOf(infos)});
		}
		return mCursor ;
	}
	//获取所有的歌曲名
	public Cursor getAllSongs(){
		Cursor mCursor = null;
		if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// LIKE '/%' keeps only rows whose mFileUrl starts with a slash, that is, absolute file
			// paths.
			mCursor = db.rawQuery("select mTitlekey,_id,mTitle,mArtist,mAlbumTitle,mFileDuration,mFileSize,mFilePath,mAddedDate from qkmusic where mTitleKey is not null and mFileUrl like '/%' order by mTitlekey",null);
		}
		return mCursor ;
	}
	//获取歌手的歌曲，通过歌手名
	public Cursor getArtist(String Artist){
		// Matches mArtist exactly and returns the same columns and ordering as getAlbum(String).
		Cursor mCursor = null;
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 /**
	           * 1,查询歌曲信息 qkmusic, 
	           * 2,查询条件 where...
	           * */
			 mCursor = db.rawQuery("select mTitlekey,_id,mTitle,mArtist,mAlbumTitle,mFileDuration,mFileSize,mFilePath,mAddedDate from qkmusic where mArtist = ? and mTitlekey is not null order by mTitlekey",new String[]{String.valueOf(Artist)});
		}
		return mCursor;
	}
	//获取所有的歌手信息
	public Cursor getArtist(){
		// Reads the artist table rather than qkmusic and returns an open cursor for the caller to
		// close.
		Cursor mCursor = null;
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 mCursor = db.rawQuery("select mArtistKey,mArtist,mSongCount from artist where mArtistKey is not null order by mArtistKey" ,null);
		} 
		return mCursor;
	}
	//获取所有专辑的信息
	public Cursor getAlbum(){
		// Reads the album table rather than qkmusic, including mAlbumArt, and returns an open
		// cursor for the caller to close.
		Cursor mCursor = null;
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 mCursor = db.rawQuery("select mAlbumTitleKey,mAlbumTitle,mArtist,mSongCount ,mAlbumArt from album where mAlbumTitleKey is not null order by mAlbumTitleKey" ,null);
		} 
		return mCursor;
	}
	public int getSongsNum(){
		int num = 0 ;
		Cursor mCursor = null;
		try {
			if(dbHelper != null){
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 // The local-music condition from DatabaseUtils is appended after AND, so it must
				 // be a plain SQL boolean expression. A failing query leaves the count at 0.
				 mCursor = db.rawQuery("select mTitlekey from qkmusic where mTitlekey is not null AND " + DatabaseUtils.getLocalMusicQuerySelection(),null);
				 if(mCursor != null){
					 num = mCursor.getCount();
					 mCursor.close();
				 } 
			}
		} catch (Exception e) {
			if(mCursor != null){
				mCursor.close();
			}
		}
		return num;
	}
	
	public int getpPlaylistNum(){
		int num = 0 ;
		if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			 // Counts playlist rows other than _id 9999999. The group by _id collapses any
			 // repeated ids into one row.
			 Cursor mCursor = db.rawQuery("select _id,mName,mNumber from playlist where _id !=9999999 group by _id" ,null);
			 if(mCursor != null){
				 num = mCursor.getCount() ;
				 mCursor.close();
			 }  
		}
		return num;
	}

	//把歌曲重新加入播放历史
	public void addRecentPlaylist(String mMid ,String mOid){
		// Removes any earlier history row, keyed on mMid when given and on mOid otherwise, so that
		// addSongToHistory's duplicate check passes. The song is then re-added with a fresh
		// mAddedDate, which puts it first in the date-descending history queries.
		if(mMid != null){
			String strWhere = "mMid = ?";
			mContext.getContentResolver().delete(Constants.CONTENT_HISTORY_URI, strWhere, new String[]{mMid});
		}else{
			String strWhere = "mOid = ?";
			mContext.getContentResolver().delete(Constants.CONTENT_HISTORY_URI, strWhere, new String[]{mOid});
		}
		addSongToHistory(mMid, mOid);
	}
	public Cursor getFileSong(){
		// Returns every column of the file table for rows that have a path key, as an open cursor.
		Cursor mCursor = null ;
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 mCursor = db.rawQuery("select * from file where mFilePathKey is not null ",null);
		}
		return mCursor;
	}
	public Cursor getFileSong(String infos){
		// Matches mFilePathTitle, the parent folder name written by the static insertMusics.
		Cursor mCursor = null;
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 mCursor = db.rawQuery("select mTitlekey,_id,mTitle,mArtist,mAlbumTitle,mFileDuration,mFileSize,mFilePath,mAddedDate from qkmusic where mFilePathTitle = ? and mTitlekey is not null order by mTitlekey",new String[]{String.valueOf(infos)});
		}
		return mCursor;
	}
	
	/**
	 * The argument is matched against qkmusic._id, not against mOid, and any error is swallowed.
	 */
	public void deleteSongsFromQKmusic(String mOid){
		try{
			if(mOid != null && dbHelper != null){
				String strWhere = "_id = ?";
				mContext.getContentResolver().delete(Constants.CONTENT_MUSIC_URI, strWhere, new String[]{mOid});
			}
		}catch(Exception e){
			
		}
	}
	/**
	 * Adds an entry to playlist id 10000000 through the provider. Unlike addSongToPlaylist, it
	 * does no duplicate check.
	 */
	public void addLovePlaylist(String mMid){
		if(dbHelper != null){
			try {
				ContentValues values = new ContentValues();
				values.put("mMid", mMid);
				values.put("mPlaylistId", "10000000");
				mContext.getContentResolver().insert(Constants.CONTENT_PLAYLISTDATAS_URI, values);
			} catch (Exception e) {
				
			}
		}
	}
	/**
	 * Records a play in history through the provider. The duplicate check uses mMid when present
	 * and mOid otherwise. A song already in history returns early without its date changing, which
	 * is why addRecentPlaylist deletes first. When both keys are null, nothing is written.
	 */
	public void addSongToHistory(String mMid,String mOid){
		if(dbHelper != null){
			Cursor mCursor = null ;
			try {
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 if(mMid != null){
					 String strSQL = "select * from history where mMid = ?" ;
					mCursor = db.rawQuery(strSQL, new String[]{mMid});
					if(mCursor != null){
						if(mCursor.getCount()>0){
							mCursor.close();
							return ;
						}
						mCursor.close();
					} 
				 }else{
					 if(mOid != null){
						 String strSQL = "select * from history where mOid = ?" ;
						 mCursor = db.rawQuery(strSQL, new String[]{mOid});
						 if(mCursor != null){
							 if(mCursor.getCount()>0 ){
								 mCursor.close();
								 return;
							 }
							 mCursor.close();
						 }   
					 }
				 }
				 ContentValues values = new ContentValues();//添加 ContentValues 对象
				 if(mMid != null ){
					 if(mOid != null ){
						 values.put("mMid", mMid);
						 values.put("mOid", mOid);
						 values.put("mAddedDate", System.currentTimeMillis());
					 }else{
						 values.put("mMid", mMid);
						 values.put("mAddedDate", System.currentTimeMillis());
					 }
				 }else{
					 if(mOid != null){
						 values.put("mOid", mOid);
						 values.put("mAddedDate", System.currentTimeMillis());
					 }else{
						 return;
					 }
				 }
				 mContext.getContentResolver().insert(Constants.CONTENT_HISTORY_URI, values);
					 //确保最多只有 60 首播放历史数据
					 if(getcount("select _id from history")>60){
						 mContext.getContentResolver().delete(Constants.CONTENT_HISTORY_URI, "_id = (select  min(_id) from history )", null);
					 } 
				 // Sent only after an insert; every early return skips this broadcast.
				 mContext.sendBroadcast(new Intent("com.dalrira.music.history")); 
			} catch (Exception e) {
				if(mCursor != null){
					mCursor.close();
				}
			}
		} 
	}
	/**
	 * Adds a playlist entry through the provider. It uses the same key choice and duplicate check
	 * as addSongToHistory, limited to mPlaylistId, and writes nothing when both keys are null.
	 */
	public void addSongToPlaylist(String mMid,String mOid,String mPlaylistId){
		if(dbHelper != null){
			Cursor mCursor = null ;
			try {
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 //判断歌曲是否已在歌单中
				 if(mMid != null ){
					 String strSQL = "select * from playlistdatas where mPlaylistId = ? and mMid = ?";
					 mCursor = db.rawQuery(strSQL, new String[]{mPlaylistId, mMid});
					 if(mCursor != null ){
						 if(mCursor.getCount()>0){
							 mCursor.close();
							 return;
						 }
						 mCursor.close();
					 } 
				 }else{
					 if( mOid != null ){
						 String strSQL = "select * from playlistdatas where mPlaylistId = ? and mOid = ?";
						 mCursor = db.rawQuery(strSQL, new String[]{mPlaylistId, mOid});
						 if(mCursor != null ){
							 if(mCursor.getCount()>0){
								 mCursor.close();
								 return;
							 }
							 mCursor.close();
						 }
					 }
				 }
				ContentValues values = new ContentValues();//添加 ContentValues 对象
				if(mMid != null ){
					 if(mOid != null){
						 values.put("mMid", mMid);
						 values.put("mOid", mOid);
						 values.put("mPlaylistId", mPlaylistId);
					 }else{
						 values.put("mMid", mMid);
						 values.put("mPlaylistId", mPlaylistId);
					}
				}else{
					if(mOid != null){
						values.put("mOid", mOid);
						values.put("mPlaylistId", mPlaylistId);
					}else {
						return;
					}
				}
				mContext.getContentResolver().insert(Constants.CONTENT_PLAYLISTDATAS_URI, values);
			} catch (Exception e) {
				if(mCursor != null){
					mCursor.close();
				}
			}
		} 
	}
	/**
	 * Builds the ContentValues for a playlist entry without writing them, so callers can insert
	 * many at once, for example through execSqlBatchInsert. It returns null when mMid is null,
	 * when the song is already in the playlist, or when a query throws.
	 */
	public ContentValues addSongToPlaylistToSql(String mMid,String mPlaylistId){
		ContentValues values = null;
		if(dbHelper != null){
			Cursor mCursor = null ;
			Cursor mCursor1 = null;
			try {
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 //判断歌曲是否已在歌单中
				 if(mMid != null ){
					 String strSQL = "select * from playlistdatas where mPlaylistId = ? and mMid = ?";
					 mCursor = db.rawQuery(strSQL, new String[]{mPlaylistId, mMid});
					 if(mCursor != null ){
						 if(mCursor.getCount()>0){
							 mCursor.close();
							 return null;
						 }
						 mCursor.close();
					 }
				 }else{
					 return null;
				 }
				 String mOid = null;
				 // Fetches the song's mOid so the entry can also match by mOid. A missing row or
				 // an mOid of "-1" leaves only mMid and mPlaylistId in the values.
				 String sql1 = "select mOid from qkmusic where _id = ?";
				     mCursor1 = db.rawQuery(sql1, new String[]{mMid});
				     if(mCursor1 != null ){
				    	 if(mCursor1.getCount()>0 ){
				    		 mCursor1.moveToFirst();
				    		 mOid = mCursor1.getString(0);
							 }
							 mCursor1.close();
						 }
					if(mOid == null || mOid.equals("-1")){
						values = new ContentValues();//添加 ContentValues 对象
						values.put("mMid", mMid);
						values.put("mPlaylistId", mPlaylistId);
					}else{
						values = new ContentValues();//添加 ContentValues 对象
						values.put("mMid", mMid);
						values.put("mOid", mOid);
						values.put("mPlaylistId", mPlaylistId);
					}
			} catch (Exception e) {
				if(mCursor != null){
					mCursor.close();
				}
				if(mCursor1 != null){
					mCursor1.close();
				}
			}
		}
		return values;
	}
	/**
	 * Deletes by mMid when it is given and by mOid otherwise. When both are null nothing is
	 * deleted, and errors are swallowed.
	 */
	public void removeSongFromPlaylist(String mMid,String mOid,String mPlaylistId){
		 try {
			 if(mMid != null){
				  String strWhere = "mMid = ? and mPlaylistId = ?";
				  mContext.getContentResolver().delete(Constants.CONTENT_PLAYLISTDATAS_URI, strWhere, new String[]{mMid,mPlaylistId});
			 }else if(mOid != null){
				 String strWhere = "mOid = ? and mPlaylistId = ?";
				 mContext.getContentResolver().delete(Constants.CONTENT_PLAYLISTDATAS_URI, strWhere, new String[]{mOid,mPlaylistId});
			 }
		} catch (Exception e) {
			
		} 
	}
	 
	 /**
	  * Reads one qkmusic row by _id into a QKMusic, or returns null when no row matches.
	  */
	 public QKMusic getQKmusicSong(String mMid){
		 QKMusic mqkmusic = null;
		 if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor mCursor = db.rawQuery("select mTitlekey,_id,mTitle,mArtist,mAlbumTitle,mFileDuration,mFileSize,mFileUrl,mAddedDate,mOid,mMineType from qkmusic where _id = ? order by mTitlekey" , new String[]{mMid});
			if(mCursor != null){
				if(mCursor.getCount()>0){
					mCursor.moveToFirst();
					mqkmusic = new QKMusic();
					mqkmusic.setID(mCursor.getInt(1));
					mqkmusic.setSongName(mCursor.getString(2));
					mqkmusic.setArtistName(mCursor.getString(3));
					mqkmusic.setAlbumName(mCursor.getString(4));
					mqkmusic.setSongDuration(mCursor.getInt(5)+"");
					mqkmusic.setSongSize(mCursor.getInt(6));
					mqkmusic.setmFileUrl(mCursor.getString(7));
					mqkmusic.setDateModify(mCursor.getInt(8));
					mqkmusic.setId_online(mCursor.getInt(9));
					mqkmusic.setmMineType(mCursor.getString(10));
					// mId ends up holding the mOid text from column 9, while setID received the
					// row's _id.
					mqkmusic.mId = mCursor.getString(9);
				}
				mCursor.close();
			}
		 }
		 return mqkmusic ;
	 }
	 /**
	  * Deletes every song whose mArtist matches exactly, through the provider; errors are
	  * swallowed.
	  */
	 public void deleteArtist(String deletearrtist){
		 try {
			  String strWhere = "mArtist = ?";
			  mContext.getContentResolver().delete(Constants.CONTENT_MUSIC_URI, strWhere, new String[]{deletearrtist});
		 } catch (Exception e) {
		} 
	 }
	 /**
	  * Deletes every song whose mAlbumTitle matches exactly, through the provider; errors are
	  * swallowed.
	  */
	 public void deleteAlbum(String deletealbum){
		 try {
			 String strWhere = "mAlbumTitle =  ?";
			 mContext.getContentResolver().delete(Constants.CONTENT_MUSIC_URI, strWhere, new String[]{deletealbum});
		 } catch (Exception e) {
		} 
	 }
	 /**
	  * Deletes every song in the folder name stored as mFilePathTitle, through the provider;
	  * errors are swallowed.
	  */
	 public void deleteFiles(String deletefile){
		 try {
			 String strWhere = "mFilePathTitle = ?";
			 mContext.getContentResolver().delete(Constants.CONTENT_MUSIC_URI, strWhere, new String[]{deletefile});
		 } catch (Exception e) {
		} 
	 }
	/**
	 * An entry joins a song either when qkmusic._id equals mMid or when both share an mOid other
	 * than -1, with the newest entry first. When mIsNeedOnlineModule is false, only rows with an
	 * absolute file path are kept. Returns an open cursor, or null if the query throws.
	 */
	public Cursor getPlaylistdatas(String mPlaylistId ,boolean mIsNeedOnlineModule){
		Cursor mCursor = null;
		try {
			if (dbHelper == null) {
				dbHelper = MusicDatabaseHelper.getInstance(mContext);
			}
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if(mIsNeedOnlineModule){
				 mCursor = db.rawQuery("select QKmusic.mTitleKey,QKmusic._id ,QKmusic.mOid,mFileUrl,mTitle,mArtist,mFileDuration,mAlbumTitle,mUid,mFileSize,QKmusic.mAddedDate,mCopyType,mAlbumId,mMineType from QKmusic,playlistdatas,playlist where playlist._id = ? and playlistdatas.mPlaylistId = playlist._id and (QKmusic._id = playlistdatas.mMid or (QKmusic.mOid = playlistdatas.mOid and playlistdatas.mOid !=-1)) order by playlistdatas.mAddedDate desc",new String[]{mPlaylistId});
			}else{
				 mCursor = db.rawQuery("select QKmusic.mTitleKey,QKmusic._id ,QKmusic.mOid,mFileUrl,mTitle,mArtist,mFileDuration,mAlbumTitle,mUid,mFileSize,QKmusic.mAddedDate,mCopyType,mAlbumId,mMineType from QKmusic,playlistdatas,playlist where playlist._id = ? and playlistdatas.mPlaylistId = playlist._id and (QKmusic._id = playlistdatas.mMid or (QKmusic.mOid = playlistdatas.mOid and playlistdatas.mOid !=-1)) and mFileUrl like '/%' order by playlistdatas.mAddedDate desc",new String[]{mPlaylistId});
			}
		} catch (Exception e) {
		} 
		return mCursor;
	}
	/**
	 * Uses the same join rules against the history table, limited to mIsMusic=1 and ordered by
	 * play date, newest first. Returns null if the query throws.
	 */
	public Cursor getHistoryDatas(boolean mIsNeedOnlineModule){
		Cursor mCursor = null;
		try {
			if (dbHelper == null) {
				dbHelper = MusicDatabaseHelper.getInstance(mContext);
			}
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if(mIsNeedOnlineModule){
				 mCursor = db.rawQuery("select qkmusic.mTitleKey,qkmusic._id ,qkmusic.mOid,mFileUrl,mTitle,mArtist,mFileDuration,mAlbumTitle,mUid,mFileSize,qkmusic.mAddedDate,mAlbumId, mMineType from qkmusic,history where  mIsMusic=1 and (qkmusic._id = history.mMid or (qkmusic.mOid = history.mOid and history.mOid !=-1)) order by history.mAddedDate desc",null);
			}else{
				 mCursor = db.rawQuery("select qkmusic.mTitleKey,qkmusic._id ,qkmusic.mOid,mFileUrl,mTitle,mArtist,mFileDuration,mAlbumTitle,mUid,mFileSize,qkmusic.mAddedDate,mAlbumId, mMineType from qkmusic,history where  mIsMusic=1 and (qkmusic._id = history.mMid or (qkmusic.mOid = history.mOid and history.mOid !=-1)) and mFileUrl like '/%'  order by history.mAddedDate desc",null);
			}
		} catch (Exception e) {
		} 
		return mCursor;
	}
	/**
	 * The where clauses match getHistoryDatas for the same flag, so this count equals that
	 * cursor's row count. An error leaves the count at 0.
	 */
	public long getHistoryDatasNum(boolean mIsNeedOnlineModule){
		long num = 0 ;
		Cursor mCursor = null;
		try {
			if (dbHelper == null) {
				dbHelper = MusicDatabaseHelper.getInstance(mContext);
			}
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if(mIsNeedOnlineModule){
				mCursor = db.rawQuery("select qkmusic.mTitleKey,qkmusic._id ,qkmusic.mOid,mFileUrl,mTitle,mArtist,mFileDuration,mAlbumTitle,mUid,mFileSize,qkmusic.mAddedDate,mCopyType,mAlbumId from qkmusic,history where mIsMusic=1 and (qkmusic._id = history.mMid or (qkmusic.mOid = history.mOid and history.mOid !=-1)) order by history.mAddedDate desc",null);
			}else{
				mCursor = db.rawQuery("select qkmusic.mTitleKey,qkmusic._id ,qkmusic.mOid,mFileUrl,mTitle,mArtist,mFileDuration,mAlbumTitle,mUid,mFileSize,qkmusic.mAddedDate,mCopyType,mAlbumId from qkmusic,history where mIsMusic=1 and (qkmusic._id = history.mMid or (qkmusic.mOid = history.mOid and history.mOid !=-1)) and mFileUrl like '/%'  order by history.mAddedDate desc",null);
			}
			if(mCursor != null){
				num = mCursor.getCount();
				mCursor.close();
			} 
		} catch (Exception e) {
			if(mCursor != null){
				mCursor.close();
			}
		} 
		return num;
	}
	/**
	 * Runs one statement with no result, and swallows any error.
	 */
	public void execSql(String sql){
		if(dbHelper != null){
			try{
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 db.execSQL(sql);
			 }catch (Exception e) {
			} 
		}
	}
	 /**
	  * Runs all statements in one transaction. If any statement throws, setTransactionSuccessful
	  * is skipped and endTransaction rolls back the whole batch. The scan broadcast is sent in
	  * finally either way, but a null or empty list returns first and sends no broadcast.
	  */
	 public void execSqlBatch(List<String> list){
		if(list == null || list.size() == 0){
			return ;
		}
		 SQLiteDatabase db = dbHelper.getReadableDatabase();
		 db.beginTransaction();
		 try{
	     		for(String sql: list){
	     			db.execSQL(sql);
	     		}
	     		db.setTransactionSuccessful();
		 }catch(Exception e){
			 e.printStackTrace();
	     	}finally{
	    		db.endTransaction();
	    		mContext.sendBroadcast(new Intent("com.dalrira.music.scan"));
	     	} 	 
	 }

	 /**
	  * Inserts each ContentValues, such as those from addSongToPlaylistToSql, into playlistdatas
	  * through the provider while a transaction is open on dbHelper's database. An exception stops
	  * the loop and is only printed, and the scan broadcast is always sent afterwards.
	  */
	 public void execSqlBatchInsert(List<ContentValues> list){
		if(list == null || list.size() == 0){
			return ;
		}
		 SQLiteDatabase db = dbHelper.getReadableDatabase();
		 ContentResolver resolver = mContext.getContentResolver();
		 db.beginTransaction();
		 try{
	     		for(ContentValues values: list){
	     			resolver.insert(Constants.CONTENT_PLAYLISTDATAS_URI, values);
	     		}
	     		db.setTransactionSuccessful();
		 }catch(Exception e){
			 e.printStackTrace();
	     	}finally{
	    		db.endTransaction();
	    		mContext.sendBroadcast(new Intent("com.dalrira.music.scan"));
	     	} 	 
	 }
	 /**
	  * Convenience form with no selection arguments; the count of deleted rows is dropped.
	  */
	 public void execSqlBatchDelete(Uri uri, List<String> list){
		 execSqlBatchDelete(uri, list, null);
	 }
	 /**
	  * Sums the rows deleted by each where clause; for example, two clauses deleting 1 and 0 rows
	  * return 1. When args is given, list and args are walked in step with one argument per
	  * clause. A shorter args throws NoSuchElementException, which is caught and printed, and the
	  * count reached so far is returned.
	  */
	 public int execSqlBatchDelete(Uri uri, List<String> list, List<String> args){
		int result = 0;
		if(list == null || list.size() == 0){
			return 0;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		 ContentResolver resolver = mContext.getContentResolver();
		 db.beginTransaction();
		 try{
			 if(args != null){
				 Iterator<String> it = list.iterator();
				 Iterator<String> it2 = args.iterator();
				 while(it.hasNext()){
					 String where = it.next();
					 String arg = it2.next();
					 result = result + resolver.delete(uri, where, new String[]{arg});
				 }
			 }else{
				 for(String where: list){
					 result = result + resolver.delete(uri, where, null);
				 }
			 }
			 db.setTransactionSuccessful();
		 }catch(Exception e){
			 e.printStackTrace();
	     	}finally{
	    		db.endTransaction();
	    		mContext.sendBroadcast(new Intent("com.dalrira.music.scan"));
	     	} 
		 return result;
	 }
	 /**
	  * Returns an open cursor for any raw query, or null on error.
	  */
	 public Cursor getCursorExecSql(String sql){
		 Cursor mCursor = null;
		 if(dbHelper != null){
			try{
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 mCursor = db.rawQuery(sql, null);
			 }catch (Exception e) {
			} 
		}
		return mCursor;
	 }
	 /**
	  * Returns only the row count of any query: 0 for an empty result, and -1 when dbHelper is
	  * null or the query fails.
	  */
	 public int getcount(String sql){
		 int count = -1;
			 if(dbHelper != null){
			 Cursor cursor = null;
			try{
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 cursor = db.rawQuery(sql, null);
				 if(cursor != null){
					 count = cursor.getCount();
					cursor.close();
				}
			 }catch (Exception e) {
				if(cursor != null){
					cursor.close();
				}
			}
		} 
		return count;
	 }
	 /**
	  * The query must return an "_id" column, and its values are read with getInt, so they must
	  * fit in an int. Returns null when there are no rows or the query fails.
	  */
	 public long[] getSelectID(String sql){
		long[] mlong = null;
		if(dbHelper != null){
			Cursor mCursor = null;
			try {
				 mCursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
				 if(mCursor != null){
					 if(mCursor.getCount()>0){
						 mlong = new long[mCursor.getCount()];
						 mCursor.moveToFirst();
						 for(int i=0;i<mlong.length;i++){
							 mlong[i] = mCursor.getInt(mCursor.getColumnIndex("_id")) ;
							 mCursor.moveToNext();
						 }
					 }
					 mCursor.close();
				 } 
			} catch (Exception e) {
				if(mCursor != null){
					mCursor.close();
				}
			}
		} 
		return mlong;
	}
	 /**
	  * Writes "true" or "false" as text into column Key of every setting row, since there is no
	  * where clause. Returns the number of rows updated, or -1 on error. A null Value throws while
	  * unboxing, before the try block.
	  */
	 public int setSetting(String Key ,Boolean Value){
		 String infos = "false" ;
		 int flag = -1 ;
		 if(Value){
			 infos = "true";
		 }
		 try {
			 if(dbHelper == null ){
				 dbHelper =MusicDatabaseHelper.getInstance( mContext) ;
			 }
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 ContentValues values = new ContentValues();
			 values.put(Key, infos);
			 flag = db.update("setting", values, null, null);
		} catch (Exception e) {
		} 
		 return flag;
	 }
	//查询是否已经存在本地
	private boolean isExitDB(long mMid){
		boolean isexit = false;
		if(dbHelper != null){
			 Cursor mCursor = null;
			try {
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 mCursor = db.rawQuery("select mOid from qkmusic where mOid = " + mMid, null);
				 if(mCursor != null){
					 if(mCursor.getCount()>0){
						 isexit = true;
					 }
					 mCursor.close();
				 } 
			} catch (Exception e) {
				if(mCursor != null){
					mCursor.close();
				}
			}
		}
		return isexit;
	}
	
	/**
	 * Inserts a playlist with the given _id and name only when no row has that id. A null cursor
	 * also leads to the insert. Returns true whenever dbHelper is set, while execSQL errors
	 * propagate to the caller.
	 */
	public boolean addPlaylist(String mid ,String name){
		if(dbHelper == null){
			return false;
		}
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor mCursor = db.rawQuery("select _id from playlist  where _id = ?" ,new String[]{mid});
				if(mCursor != null){
					if(mCursor.getCount()<=0){
						String sql = "insert into playlist(_id,mName) values (?,?)";
             			db.execSQL(sql, new Object[]{mid, name});
					}
					mCursor.close();
				}else{
					String sql = "insert into playlist(_id,mName) values (?,?)";
         			db.execSQL(sql, new Object[]{mid, name});
				}
		return true;
	}
	/**
	 * Returns true without changes when the id already exists. Otherwise it inserts a row with
	 * mNumber 0 and only the non-null optional fields. insert returns -1 on error, so success
	 * needs a positive row id.
	 */
	public boolean addPlaylist(MusicList mMusicList){
		boolean isSuccess = false;
		try {
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor mCursor = db.rawQuery("select _id from playlist  where _id = ?",new String[]{String.valueOf(mMusicList.getID())});
				if(mCursor != null){
					if(mCursor.getCount()>0){
						mCursor.close();
						return true;
					}
					mCursor.close();
				}
				ContentValues cv = new ContentValues();
				cv.put("_id", mMusicList.getID());
				if(mMusicList.getName() != null ){
					cv.put("mName", mMusicList.getName() );
				}
				if(mMusicList.getDate() != null ){
					cv.put("mCreatedDate", "" + mMusicList.getDate() );
				}
				if(mMusicList.getStyle() != null ){
					cv.put("style1", mMusicList.getStyle());
				}
				if(mMusicList.getDetails() != null){
					cv.put("mDetails", mMusicList.getDetails() );
				}
				cv.put("mNumber", 0);
				if(mMusicList.getcomefrom() != null ){
					cv.put("mComefrom", mMusicList.getcomefrom());
				}
				if(mMusicList.getPicpath() != null ){
					cv.put("mPicPath", mMusicList.getPicpath() );
				}
				if(mMusicList.getPicurl() != null ){
					cv.put("mPicUrl", mMusicList.getPicurl() );
				}
				long flag = db.insert("playlist", null, cv);
				if (flag > 0) {
					isSuccess = true;
				}
				
		}
		} catch (Exception e) {
		} 
		return isSuccess;
	}
	/**
	 * Matches playlists by name. It inserts only when getPlaylistID finds no playlist with that
	 * name, then looks the new id up by name and adds info's songs through
	 * DatabaseUtils.addToPlaylistBatch. An existing name skips all of this but still returns true
	 * and sends both broadcasts; only an exception returns false.
	 */
	public boolean addPlaylist(Context mContext , PlaylistInfo info){
		boolean isSuccess = false;
		if(dbHelper == null){
			return isSuccess;
		} 
		if(info == null) {
			return isSuccess;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("mName", info.getName());
			if(info.getStyle() != null){
				cv.put("style1", info.getStyle());
			}
			cv.put("mDetails", info.getDetails());
			cv.put("mComefrom", info.getComefrom());
			cv.put("mPicUrl", info.getPicurl());
			cv.put("mPicPath", info.getPicpath());
			cv.put("mComefrom", info.getComefrom());
			
			if(getPlaylistID(info.getName()) == -1){
				long flag = db.insert("playlist", null, cv);
				if (flag > 0) {
					long mPlaylistId = getPlaylistID(info.getName());
					if(mPlaylistId != -1){
						List<Music> musicList = info.getMusicList();
						if(musicList != null && musicList.size() > 0){
							DatabaseUtils.addToPlaylistBatch(mContext, musicList, mPlaylistId);
						}
					}
				}
			}
		}catch(Exception e){
			return isSuccess;
		}
		mContext.sendBroadcast(new Intent("com.dalrira.music.scan"));
		mContext.sendBroadcast(new Intent("com.dalrira.music.download"));
		isSuccess = true;
		return isSuccess;
	}
	//保存歌单到歌单列表
	public long addPlaylist(String playlist){
		// Insert errors are swallowed and the id is then looked up by name. An existing name
		// therefore yields that playlist's id, and -1 means no playlist has the name.
		long mPlaylistId = -1;
		if (dbHelper == null) {
			return mPlaylistId;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "insert into playlist(mName) values (?)";
			db.execSQL(sql, new Object[]{playlist});
		} catch (Exception e) {}
		mPlaylistId = getPlaylistID(playlist);
		return mPlaylistId;
	}
	//更新歌单名
	public void renamePlaylistById(String playlistid ,String playlist){
		// Renames a playlist by _id; execSQL errors propagate to the caller.
		if(dbHelper != null){
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				
				String sql = "update  playlist set mName = ? where _id= ?";
				db.execSQL(sql, new Object[]{playlist, playlistid});
		}
	}

	
	public boolean renamePlaylistByName(String oldname ,String newname){
		// Renames every playlist named oldname. Returns true once the statement runs, even when no
		// row matched.
		boolean isSuccess = false;
		if(dbHelper != null){
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				
				String sql = "update  playlist set mName = ? where mName= ?";
				db.execSQL(sql, new Object[]{newname, oldname});
				isSuccess = true;
			} catch (Exception e) {
				if(getPlaylistID(newname) != -1){
				}
			}
		}
		return isSuccess ;
	}
	//查询歌单名和其所对应的id
	public String[][] getAllPlaylistID_Name(){
		// Returns id and name pairs, with [i][0] the _id and [i][1] the name, and includes _id
		// 9999999. Returns null when there are no playlists.
		String[][] rename = null;
		if(dbHelper == null){
			return rename ;
		}
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select _id ,mName from playlist group by _id", null);
		if(cursor != null ){
			int cursorNum = cursor.getCount();
			if(cursorNum < 1){
				cursor.close();
				return rename;
			}
			rename = new String[cursorNum][2];
			cursor.moveToFirst();
			for(int i = 0; i<cursorNum; i++){
				rename[i][0] = cursor.getString(0);
				rename[i][1] = cursor.getString(1);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return rename ;
	}
	public String[] queryAllPlaylist(){
		// Returns the names of playlists other than _id 9999999 using the same query as
		// getAllPlaylist, or null when there are none.
		String[] rename = null;
		if(dbHelper == null){
			return rename ;
		}
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select mName from playlist where  _id !=9999999 group by _id", null);
		if(cursor != null ){
			int cursorNum = cursor.getCount();
			if(cursorNum < 1){
				cursor.close();
				return rename;
			}
			rename = new String[cursorNum];
			cursor.moveToFirst();
			for(int i = 0; i<cursorNum; i++){
				rename[i] = cursor.getString(0);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return rename ;
	}
	public String[] getAllPlaylist(){
		String[] rename = null;
		if(dbHelper == null){
			return rename ;
		}
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select mName from playlist where  _id !=9999999 group by _id", null);
		if(cursor != null ){
			int cursorNum = cursor.getCount();
			if(cursorNum < 1){
				cursor.close();
				return rename;
			}
			rename = new String[cursorNum];
			cursor.moveToFirst();
			for(int i = 0; i<cursorNum; i++){
				rename[i] = cursor.getString(0);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return rename ;
	}
	public String[] getAllPlaylistId(){
		// Unlike the name lookups, this returns an empty array instead of null when there are no
		// playlists, so updataPlaylistNum can loop over it. It returns null only when dbHelper is
		// null.
		String[] rename = null;
		if(dbHelper == null){
			return rename ;
		}
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select _id from playlist where  _id !=9999999 group by _id", null);
		if(cursor != null ){
			int cursorNum = cursor.getCount();
			rename = new String[cursorNum];
			if(cursorNum > 0){
				cursor.moveToFirst();
				for(int i = 0; i<cursorNum; i++){
					rename[i] = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return rename ;
	}
	public HashMap<String, String> getAllPlaylists(){
		// Maps _id to mName for every playlist, including 9999999, and returns null when there are
		// none.
		HashMap<String, String> rename = null;
		if(dbHelper == null){
			return rename ;
		}
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select _id ,mName from playlist group by _id", null);
		if(cursor != null ){
			int cursorNum = cursor.getCount();
			if(cursorNum < 1){
				cursor.close();
				return rename;
			}
			rename = new HashMap<String, String>(); 
			cursor.moveToFirst();
			for(int i = 0; i<cursorNum; i++){
				rename.put(cursor.getString(0),cursor.getString(1));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return rename ;
	}
	public int queryPlaylistCount(){
		// Counts all playlist rows, including 9999999, and subtracts one: 5 rows give 4, and 0
		// rows give 0.
		int num = 0 ;
		if(dbHelper != null){
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select mName from playlist group by _id", null);
			if(cursor != null){
				int cursorNum = cursor.getCount();
				cursor.close();
				if(cursorNum > 0){
					num = cursorNum - 1;
				}
			}
		}
		return num;
	}
	public Cursor getPlaylistCursor(){
		// Returns an open cursor of _id, mName and mNumber for playlists other than 9999999.
		Cursor mCursor = null;
		if(dbHelper != null){
			mCursor = dbHelper.getReadableDatabase().rawQuery("select _id,mName,mNumber from playlist where _id !=9999999 group by _id", null);
		}
		return mCursor;
	}
	
	public long getPlaylistID(String mPlaylistName){
		// Returns the _id of a playlist with exactly this name, read with getInt. Returns -1 when
		// none matches or the query fails. With repeated names, SQLite decides which row comes
		// first.
		long playlistId = -1;
		if(dbHelper != null){
			Cursor mCursor = null;
			try {
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 mCursor = db.rawQuery("select _id from playlist  where mName = ?" ,new String[]{String.valueOf(mPlaylistName)});
				 if(mCursor != null ){
					 if(mCursor.getCount()>0){
						mCursor.moveToFirst();
						playlistId = mCursor.getInt(0);
					}
					mCursor.close();
				} 
			} catch (Exception e) {
				if(mCursor != null){
					mCursor.close();
				}
			} 
		}
		return playlistId;
	}
	public String getPlaylistName(String mPlaylistId){
		String playlistName = "";
		// An id of "-1" returns the empty string without running a query.
		if(dbHelper != null && !"-1".equals(mPlaylistId)){
			Log.d("temp01", "getPlaylistName id:"+mPlaylistId);
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor mCursor = db.rawQuery("select mName from playlist  where _id = ?" ,new String[]{mPlaylistId});
			if(mCursor != null ){
				// If no playlist has this id, the empty default is returned.
				if(mCursor.moveToFirst()){
					playlistName = mCursor.getString(0);
				}
				mCursor.close();
			} 

		}
		return playlistName;
	}
	public boolean isPlaylistIDExist(String mPlaylistId) {
		// True only when a playlist row has this _id. A null dbHelper or a failed query gives
		// false.
		boolean isSuccess = false;
		
		Cursor cursor = null;
		int count = 0;
		try {
			if (dbHelper == null) {
				return isSuccess;
			}
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select _id from playlist  where _id = ?",
					new String[]{mPlaylistId});
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}

			if (count > 0) {
				isSuccess = true;
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isSuccess;
	}
	public boolean deletePlaylistDatas(String Playlistid){
		return deletePlaylistDatas(Playlistid, null);
	}
	/**
	 * Queues the delete on the shared single thread and returns true at once, before it runs; the
	 * caller learns of completion through message 0 on h. Id "10000000" clears only its
	 * playlistdatas entries and keeps the playlist row, while any other id deletes the playlist
	 * row itself.
	 */
	public boolean deletePlaylistDatas(final String playlistID,final Handler h){
		fixedThreadPool.execute(new Runnable(){
			@Override
			public void run() {
				if(playlistID.equals("10000000")){
					String whereDelete = "mPlaylistId = ?";
					 mContext.getContentResolver().delete(Constants.CONTENT_PLAYLISTDATAS_URI, whereDelete, new String[]{playlistID});
				}else{
					String whereDelete = "_id = ?";
					mContext.getContentResolver().delete(Constants.CONTENT_PLAYLIST_URI, whereDelete, new String[]{playlistID});
				}
				if(h != null){
					h.sendEmptyMessage(0);
				}
			}
		});
		return true;
	}
	//查询歌单条目的id
	public long[] getPlaylistDatas(long mPlaylistId){
		// The id is placed into the SQL text. The array length equals the number of entries, so it
		// is empty when there are none and null only without dbHelper.
		long[] PlaylistDatasId = null;
		if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			 Cursor mCursor = db.rawQuery("select _id from playlistdatas where mPlaylistId =" + mPlaylistId, null);
				if(mCursor != null){
					 int Num =mCursor.getCount();
					 PlaylistDatasId = new long[Num];
					 mCursor.moveToFirst();
					 for(int i = 0;i<PlaylistDatasId.length;i++){
						 PlaylistDatasId[i] = mCursor.getLong(0); 
						 mCursor.moveToNext();
					 }
					 mCursor.close();
				 } 
		}
		return PlaylistDatasId;
	}
	public String addPlaylistDatas(String mOid ,String mPlaylistId){
		// Returns an INSERT statement, without running it, for use with execSqlBatch, but only
		// when no entry with this mOid exists in the playlist. Returns null when the entry exists
		// or the query fails. sqlEscapeString quotes both values.
		String sql = null;
		Cursor mCursor = null;
		try {
			if(dbHelper != null){
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
					 mCursor = db.rawQuery("select _id from playlistdatas where mOid = ? and mPlaylistId = ?", new String[]{mOid, mPlaylistId});
					 if(mCursor != null){
						 if(mCursor.getCount() <=0){
									 sql = "insert into playlistdatas (mOid,mPlaylistId) values ("+android.database.DatabaseUtils.sqlEscapeString(mOid)+","+android.database.DatabaseUtils.sqlEscapeString(mPlaylistId)+")";  
						 }
						 mCursor.close();
					 } 
			} 
		} catch (Exception e) {
			if(mCursor != null){
				mCursor.close();
			}
		}
		return sql;
	}
	public boolean isExsitInPlaylist(long mMid ,long mOid, String mPlaylistId){
		// True when any entry in the playlist matches either mMid or mOid; one match is enough.
		boolean isExsit = false;
		if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor mCursor = db.rawQuery("select  _id from playlistdatas where mPlaylistId = ? "+"and (mMid = "+mMid+" or mOid = "+mOid+")",new String[]{mPlaylistId});
			if(mCursor != null){
				 int count = mCursor.getCount();
				 mCursor.close();
				 if(count > 0){
					 isExsit = true;
				 } 
			 } 
		}
		return isExsit;
	}
	public boolean removePlaylistDatas(long mMid, long playlistId){
		// The first argument is matched against the entry's own _id. The method always returns
		// true.
		String strWhere = "_id = ? and mPlaylistId = ?";
		mContext.getContentResolver().delete(Constants.CONTENT_PLAYLISTDATAS_URI, strWhere, new String[]{mMid+"", playlistId+""});
		return true;
	}
	public void deleteExternalSD(String path){
		
		// Deletes songs whose mFileUrl begins with path. Any % or _ inside path also acts as a
		// LIKE wildcard.
		String sql = "mFileUrl like ?"; 
		mContext.getContentResolver().delete(Constants.CONTENT_MUSIC_URI, sql, new String[]{path + "%"});
	}


	public boolean updatePlaylist(Context mContext, PlaylistInfo info){
		// Overwrites every field of the playlist with id info.getId(), including style1 even when
		// it is null, unlike addPlaylist. Returns false on an exception; otherwise it returns true
		// and broadcasts even when no row was updated.
		boolean isSuccess = false;
		if(dbHelper == null) {
			return isSuccess;
		}
		if(info == null){
			return isSuccess;
		}
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			ContentValues cv = new ContentValues();
			cv.put("mName", info.getName());
			cv.put("style1", info.getStyle());
			cv.put("mDetails", info.getDetails());
			cv.put("mComefrom", info.getComefrom());
			cv.put("mPicUrl", info.getPicurl());
			cv.put("mPicPath", info.getPicpath());
			cv.put("mComefrom", info.getComefrom());

			db.update("playlist", cv, "_id = ?", new String[]{String.valueOf(info.getId())});
		}catch(Exception e){
			return isSuccess;
		}
		mContext.sendBroadcast(new Intent("com.dalrira.music.scan"));
		mContext.sendBroadcast(new Intent("com.dalrira.music.download"));
		isSuccess = true;
		return isSuccess;
	
	}
	public void updataPlaylistNum(){
		// Builds one update per playlist other than 9999999, setting mNumber to its playlistdatas
		// count, and runs them all in one transaction through execSqlBatch. A null array, which
		// happens when dbHelper is null, throws at the loop.
		String[] playlistids = getAllPlaylistId();
		List<String> mList = new ArrayList<String>();
		for(int i=0;i<playlistids.length;i++){
			String sql = "update playlist  set mNumber  = (select num from (select count(*) as num from playlistdatas where mPlaylistId ="+playlistids[i]+")) where _id  = "+playlistids[i] ;
			mList.add(sql);
		}
		execSqlBatch(mList);
	}
	public PlaylistInfo getPlaylistInfos(String id){
		// Reads one playlist by _id into a PlaylistInfo. The loop replaces info on every row, so
		// the last matching row wins. Returns null when nothing matches or the query fails.
		PlaylistInfo info = null;
		Cursor mCursor = null;
		try{
			if(dbHelper == null) {
				return info;
			} 
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 String sql = "select _id,mName,mNumber,";
			 sql += "mDetails,mComefrom,mPicPath,mPicUrl,style1 from playlist where _id  = ?";
				mCursor = db.rawQuery(sql, new String[]{id});
				if(mCursor != null){
					 if(mCursor.getCount()>0){
						 mCursor.moveToFirst();
						 do{
							 info = new PlaylistInfo();
							 info.setId(mCursor.getString(0));
							 info.setName(mCursor.getString(1));
							 info.setNum(mCursor.getString(2));
							 info.setDetails(mCursor.getString(3)); 
							 info.setComefrom(mCursor.getString(4));
							 info.setPicpath(mCursor.getString(5));
							 info.setPicurl(mCursor.getString(6));
							 info.setStyle(mCursor.getString(7));
						 }while(mCursor.moveToNext());
					 }
					 mCursor.close();
				 } 
		}catch(Exception mE){
			if(mCursor != null){
				mCursor.close();
			}
		}
			 return info;
	}
	
	public List<PlaylistInfo> getPlaylistInfos(){
    	// Lists all playlists other than 9999999, without style1. Returns an empty list when there
    	// are none, null only without dbHelper, and whatever was built so far if the query fails
    	// partway.
    	List<PlaylistInfo> infos = new ArrayList<PlaylistInfo>();
    	Cursor mCursor = null;
    	try{
    		if(dbHelper == null) {
    			return null;
    		}
    		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
    		String sql = "select _id,mName,mNumber,";
    		sql = sql + "mDetails,mComefrom,mPicPath,mPicUrl from playlist where _id != 9999999";
    		mCursor = db.rawQuery(sql,null);
    		if(mCursor != null){
    			 if(mCursor.getCount()>0){
    				 mCursor.moveToFirst();
    				 do{
    					 PlaylistInfo info = new PlaylistInfo();
    					 info.setId(mCursor.getString(0));
    					 info.setName(mCursor.getString(1));
						 info.setNum(mCursor.getString(2));
						 info.setDetails(mCursor.getString(3)); 
						 info.setComefrom(mCursor.getString(4));
						 info.setPicpath(mCursor.getString(5));
						 info.setPicurl(mCursor.getString(6));
    					 infos.add(info);
    				 }while(mCursor.moveToNext());
    			 }
    			 mCursor.close();
    		 } 
    	}catch(Exception e){
			if(mCursor != null){
				mCursor.close();
			}
    	}
    	return infos;
	}
	public MusicList getMusicListInfos(String id){
		// Fills a MusicList from one playlist row in the same way as getPlaylistInfos(String),
		// with the last matching row winning.
		MusicList mMusicList = null;
		Cursor mCursor = null ;
		try{
			if(dbHelper == null) {
				return mMusicList;
			} 
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 // The playlist row is matched on the given id.
			 mCursor = db.rawQuery("select _id,mName,mNumber,mDetails,mComefrom,mPicPath,mPicUrl,style1 from playlist where _id = ?", new String[]{id});
				if(mCursor != null){
					 if(mCursor.getCount()>0){
						 mCursor.moveToFirst();
						 do{
							 mMusicList = new MusicList();
							 mMusicList.setID(mCursor.getString(0));
							 mMusicList.setName(mCursor.getString(1));
							 mMusicList.setNumber(mCursor.getString(2));
							 mMusicList.setDetails(mCursor.getString(3)); 
							 mMusicList.setComefrom(mCursor.getString(4));
							 mMusicList.setPicpath(mCursor.getString(5));
							 mMusicList.setPicurl(mCursor.getString(6));
							 mMusicList.setStyle(mCursor.getString(7));
						 }while(mCursor.moveToNext());
					 }
					 mCursor.close();
				 }
		}catch(Exception mE){
			if(mCursor != null){
				mCursor.close();
			}
		}
			 return mMusicList;
	}
	
	public String getPlaylistPicPath(String id) {
		// Returns the playlist's stored mPicPath, or null when there is no such row or the query
		// fails.
		String path = null;
		if (dbHelper != null) {
			String sql = "select mPicPath from playlist where _id  = ?";
			Cursor mCursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				mCursor = db.rawQuery(sql, new String[]{id});
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						mCursor.moveToFirst();
						path = mCursor.getString(0);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return path;

	}
	
	public String getPlaylistPicUrl(String id) {
		// Returns the playlist's stored mPicUrl, or null when there is no such row or the query
		// fails.
		String path = null;
		if (dbHelper != null) {
			String sql = "select mPicUrl from playlist where _id  = ?";
			Cursor mCursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				mCursor = db.rawQuery(sql, new String[]{id});
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						mCursor.moveToFirst();
						path = mCursor.getString(0);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return path;
	}

	public String getPlaylistPiclocal(String id) {
		// Takes the album art of the most recently added entry whose song has art, and also saves
		// it as the playlist's mPicPath. A failed save is ignored. Returns the art value, or null
		// when no entry has art.
		String mUrl = null;
		if (dbHelper != null) {
			String sql = "select QKmusic.mAlbumArt from QKmusic,playlistdatas,playlist where playlist._id = ? and QKmusic.mAlbumArt is not null and playlistdatas.mPlaylistId = playlist._id and (QKmusic._id = playlistdatas.mMid or (QKmusic.mOid = playlistdatas.mOid and playlistdatas.mOid !=-1))"  + " order by playlistdatas.mAddedDate desc";
			Cursor mCursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				mCursor = db.rawQuery(sql, new String[]{id});
				if (mCursor != null) {
					if (mCursor.getCount() > 0) {
						mCursor.moveToFirst();
						mUrl = mCursor.getString(0);
						String sql2 = "update playlist set mPicPath = ? where _id= ?";
						try {
							db.execSQL(sql2, new Object[]{mUrl, id});
						} catch (Exception e) {
						}
					}
					mCursor.close();
				}
			} catch (Exception e) {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return mUrl;
	}

	public void deletehistorydatas(final long[] historyid){
		if(fixedThreadPool == null){
			fixedThreadPool = Executors.newFixedThreadPool(1);
		}
		fixedThreadPool.execute(new Runnable(){
			// The ids are qkmusic _id values. Each becomes a delete clause on history that matches
			// through mMid or mOid, and the batch runs on the shared thread. A history broadcast
			// follows the scan broadcast sent by execSqlBatchDelete.
			@Override
			public void run(){
				List<String> values = new ArrayList<String>();
				List<String> args = new ArrayList<String>();
				for(int i=0;i<historyid.length;i++){
					// A scalar subquery in SQLite yields only its first row, so each clause
					// removes at most one history row per song id.
					String	sql = "_id =  (select history._id from qkmusic ,history where qkmusic._id  = ?" + " and (qkmusic._id = history.mMid or (qkmusic.mOid =history.mOid and qkmusic.mOid !=-1)))";
					args.add(historyid[i]+"");
					values.add(sql);
		     	} 
				execSqlBatchDelete(Constants.CONTENT_HISTORY_URI, values, args);
				mContext.sendBroadcast(new Intent("com.dalrira.music.history"));
			}
		});
	}
	public void deletePlaylistdatas(Context mContext, final String mPlaylistId,final long[] playlistdataids){
		if(fixedThreadPool == null){
			fixedThreadPool = Executors.newFixedThreadPool(1);
		}
		fixedThreadPool.execute(new Runnable(){
			// Same pattern as deletehistorydatas, applied to one playlist's entries. The song id
			// goes into the SQL text while the playlist id is bound, so args holds mPlaylistId
			// once per clause.
			@Override
			public void run(){
				List<String> values = new ArrayList<String>();
				List<String> args = new ArrayList<String>();
				for(int i=0;i<playlistdataids.length;i++){
					String	sql = "_id = (select playlistdatas._id from qkmusic ,playlistdatas where qkmusic._id  = " + playlistdataids[i] + " and playlistdatas.mPlaylistId = ?" + " and (qkmusic._id = playlistdatas.mMid or (qkmusic.mOid =playlistdatas.mOid and qkmusic.mOid !=-1)))";
					args.add(mPlaylistId);
					values.add(sql);
		     	} 
				execSqlBatchDelete(Constants.CONTENT_PLAYLISTDATAS_URI, values, args);
				// The mContext parameter hides the field, so the broadcast names
				// MyDatabaseUtils.this to use the stored Context.
				MyDatabaseUtils.this.mContext.sendBroadcast(new Intent("com.dalrira.music.playlistdelete"));
			}
		});
	}
	public boolean isExitPath(String path){
		// True only when some mFileUrl equals path exactly; a failed query gives false.
		boolean flag = false;
		Cursor mCursor = null;
		try{
			if(dbHelper != null){
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				 mCursor = db.rawQuery("select mFileUrl from qkmusic where  mFileUrl = ?", new String[]{String.valueOf(path)});
				 if (mCursor != null) {
					 int count = mCursor.getCount();
					 mCursor.close();
					 if(count > 0){
						 return true;
					 }
				 }
			}
		}catch(Exception e){
			if(mCursor != null){
				mCursor.close();
			}
		}
		return flag ;
	}
	public Music getMusic(String moid){
		// Only rows with a null mFilePath match. Returns null when none does.
		Music mMusic = null;
		if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("select mOid,mTitle,mArtist,mAlbumTitle from qkmusic where mOid = ? and mFilePath is  null", new String[]{moid});
			if(cursor != null ){
				if(cursor.getCount() >0 ){
					mMusic = new Music();
					cursor.moveToFirst();
					mMusic.mId = cursor.getString(0);
					mMusic.mTitle = cursor.getString(1);
					mMusic.mArtist = cursor.getString(2);
				}
				cursor.close();
			}
		}
		return mMusic;
	}
	public Cursor getDownloadSongs(){
		// Returns songs whose mOid is not -1 and that have a file path, sorted by title key, as an
		// open cursor.
		Cursor mCursor = null;
		if(dbHelper != null){
			 SQLiteDatabase db = dbHelper.getReadableDatabase();
			 mCursor = db.rawQuery("select mTitlekey,_id,mTitle,mArtist,mAlbumTitle,mFileDuration,mFileSize,mFilePath,mAddedDate from qkmusic where mOid != -1 and mFilePath is not null order by mTitlekey",null);
		}
		return mCursor ;
	}
	public int getDownloadSongsNum(){
		// Uses the same where clause as getDownloadSongs and returns its row count, or 0 on error.
		int count = 0 ;
		if(dbHelper != null){
			Cursor mCursor = null;
			try{
				 SQLiteDatabase db = dbHelper.getReadableDatabase();
				 mCursor = db.rawQuery("select mTitlekey,_id,mTitle,mArtist,mAlbumTitle,mFileDuration,mFileSize,mFilePath,mAddedDate from qkmusic where mOid != -1 and mFilePath is not null order by mTitlekey",null);
				 if(mCursor != null ){
					 count = mCursor.getCount();
					 mCursor.close();
				 }
			}catch(Exception e){
				if(mCursor != null){
					mCursor.close();
				}
			}
		}
		return count ;
	}
	//不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
