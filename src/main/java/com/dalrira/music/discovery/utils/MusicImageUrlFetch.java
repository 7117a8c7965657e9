/*
 * Finds cover art for one Music at a time: setMusic stores the track, getLocalImageData returns
 * the path of an image already on disk, and getOnlineImageData returns a remote URL. Both methods
 * try a fixed series of keys (artist name, album ID, artist ID, album title), each looked up among
 * BasicImageManager's stored URLs, with source "coolyun" tried before "atmd". The local lookup
 * maps each URL to ImageLoader's disk cache and, for a QKMusic, finally asks the system MediaStore
 * for album art by file path. The online lookup can fall back to QueryLogic album or artist
 * details and stores any URL it gets from them.
 */
package com.dalrira.music.discovery.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrira.music.R;
import com.dalrira.music.common.Album;
import com.dalrira.music.common.Artist;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.net.QueryLogic;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

import java.io.File;

public class MusicImageUrlFetch implements ImageUrlFetch {

	private final String TAG = LogHelper.__FILE__();
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
	/**
	 * Placeholder name treated like the localized unknown names; all comparisons ignore case.
	 */
	private final String unknow = "<Unknown>";
	private Context mContext;
	private Music music;

	private String mUnknowAlbum;
	private String mUnknowArtist;
	private String mArtistLiu;

	/**
	 * Loads the localized unknown-name strings and takes the first entry of the
	 * online_artist_liudehua array when it has one.
	 */
	public MusicImageUrlFetch(Context context) {
		mContext = context;
		mUnknowAlbum = mContext.getResources().getString(R.string.unknown_album_name);
		mUnknowArtist = mContext.getResources().getString(R.string.unknown_artist_name);
		String[] artistNames = mContext.getResources().getStringArray(R.array.online_artist_liudehua);
		if (artistNames != null && artistNames.length > 0) {
			mArtistLiu = artistNames[0];
		}
	}

	/**
	 * Must be called before either lookup; while music is null, both lookups return null.
	 */
	@Override
	public void setMusic(Music music) {
		this.music = music;
	}

	/**
	 * Returns the absolute path of an existing file, or null when every key misses.
	 */
	@Override
	public String getLocalImageData() {
		if (music != null && mContext != null) {

			// Without storage permission, the method stops before any cache or MediaStore read.
			if (!LocalUtil.checkPermission(mContext)) {
				return null;
			}

			QkLog.i(TAG, "getLocalImageData");
			// 根据艺术 家找
			String artist = music.mArtist;
			// Empty names and both unknown placeholders are skipped, so no image is looked up
			// under them.
			if (!TextUtils.isEmpty(artist) && !artist.equalsIgnoreCase(mUnknowArtist) && !artist.equalsIgnoreCase(unknow)) {
				// A match with mArtistLiu gets a trailing comma, and the lookup then uses that
				// changed name.
				if (mArtistLiu.equalsIgnoreCase(artist)) {
					artist += ",";
				}

				File file = getSavedFileNameByName(artist, true);
				// Each step returns only when the cache file exists; otherwise the next key is
				// tried.
				if (file != null && file.exists()) {
					return file.getAbsolutePath();
				}
			}

			// 根据专辑
			String albumid = music.mAlbumId;
			if (!TextUtils.isEmpty(albumid)) {
				long album_id = -1l;

				// Text that is not a number throws, leaves -1 and skips the step, and the text
				// "-1" is skipped the same way. Example: "123" looks up album 123, while "abc"
				// looks up nothing.
				try {
					album_id = Long.parseLong(music.mAlbumId);
				} catch (Exception e) {
				}
				if (album_id != -1l) {
					File file = getSavedFileNameByID(album_id, false);
					if (file != null && file.exists()) {
						return file.getAbsolutePath();
					}
				}
			}
			// 根据艺术家
			String artistid = music.mArtistId;
			if (!TextUtils.isEmpty(artistid)) {
				long artist_id = -1l;
				try {
					artist_id = Long.parseLong(artistid);
				} catch (Exception e) {
				}
				if (isValid(artist_id)) {

					File file = getSavedFileNameByID(artist_id, true);
					if (file != null && file.exists()) {
						return file.getAbsolutePath();
					}
				}
			}

			// 根据专辑name
			String album = music.mAlbumTitle;
			if (!TextUtils.isEmpty(album) && !album.equalsIgnoreCase(mUnknowAlbum) && !album.equalsIgnoreCase(unknow)) {
				File file = getSavedFileNameByName(album, false);
				if (file != null && file.exists()) {
					return file.getAbsolutePath();
				}
			}

			// 根据文件路径查系统媒体库的专辑封面
			if (music instanceof QKMusic) {
				QKMusic m = (QKMusic) music;
				// With no file path there is nothing to match in MediaStore, so the method returns
				// null.
				if (!isValid(m.mFileUrl)) {
					return null;
				}
				// Selects music rows whose DATA column equals the track's path; only the first
				// row's ALBUM_ID is read.
				String where = MediaStore.Audio.Media.IS_MUSIC + "=? and "
						+ MediaStore.Audio.Media.DATA + " =? ";
				String[] whereArgs = { "1", m.mFileUrl };
				Uri mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				Cursor c = mContext.getContentResolver().query(mUri,
						new String[] { MediaStore.Audio.Media.ALBUM_ID },
						where, whereArgs, null);
				// The cursor is closed in finally on every path; a query error is printed and the
				// method ends with null.
				try {
					if (c != null && c.moveToNext()) {
						long sysAlbumID = c.getLong(0);

						//系统是否有封面图
						if (sysAlbumID != -1l) {
							String filename = DatabaseUtils.getAlbumArtForAlbumID(mContext.getContentResolver(), sysAlbumID);
							if (!TextUtils.isEmpty(filename)) {
								File file = new File(filename);
								if (file != null && file.exists()) {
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
		if (music != null && mContext != null) {
			QkLog.i(TAG, "getOnlineImageData");
			// These flags are set only when the matching ID parses, so the network steps below run
			// only for usable IDs.
			boolean bAlbumID = false;
			boolean bArtistID = false;
			// 根据艺术 家找
			String artist = music.mArtist;
			String url = null;
			if (!TextUtils.isEmpty(artist) && !artist.equalsIgnoreCase(mUnknowArtist) && !artist.equalsIgnoreCase(unknow)) {
				if (mArtistLiu.equalsIgnoreCase(artist)) {
					artist += ",";
				}

				url = getSavedUrlNameByName(artist, true);
				if (!TextUtils.isEmpty(url)) {
					return url;
				}
			}
			
			// Declared outside the block so the network step further down can reuse the parsed
			// album ID.
			long album_id = -1l;
			// 根据专辑
			String albumid = music.mAlbumId;
			if (!TextUtils.isEmpty(albumid)) {
				try {
					album_id = Long.parseLong(albumid);
				} catch (Exception e) {
				}
				if (album_id != -1l) {
					bAlbumID = true;
					url = getSavedUrlNameByID(album_id, false);
					if (!TextUtils.isEmpty(url)) {
						return url;
					}
				}
			}

			// 根据专辑name
			String album = music.mAlbumTitle;
			// Unlike the local lookup, this one tries the album title before the artist ID.
			if (!TextUtils.isEmpty(album) && !album.equalsIgnoreCase(mUnknowAlbum) && !album.equalsIgnoreCase(unknow)) {
				url = getSavedUrlNameByName(album, false);
				if (!TextUtils.isEmpty(url)) {
					return url;
				}
			}

			long mArtistID = -1l;
			// 根据艺术家
			String artist_id = music.mArtistId;
			if (!TextUtils.isEmpty(artist_id)) {
				try {
					mArtistID = Long.parseLong(artist_id);
				} catch (Exception e) {
				}
				if (mArtistID != -1l) {
					bArtistID = true;
					url = getSavedUrlNameByID(mArtistID, true);
					if (!TextUtils.isEmpty(url)) {
						return url;
					}
				}
			}

			// 从网络获取专辑图片
			if (bAlbumID) {
				// Network steps run only after every stored URL missed. Album details are tried
				// before artist details, and each uses its mPic1000 field.
				Album mAlbumInfo = QueryLogic.getAlbum(mContext, album_id);
				if (mAlbumInfo != null
						&& !TextUtils.isEmpty(mAlbumInfo.mPic1000)) {
					url = mAlbumInfo.mPic1000;
					if (isValid(url)) {
						BasicImageManager.getInstance();
						// Saved under the album ID with the "big" and "atmd" keys, the same keys
						// getSavedUrlNameByID reads as its fallback.
						BasicImageManager.saveUrlToDb(album_id,
								url, "big", "atmd", false);
						return url;
					}
				}
			}

			// 从网络获取艺术家图片
			if (bArtistID) {
				Artist mArtistInfo = QueryLogic.getArtist(mContext, mArtistID);
				if (mArtistInfo != null && !TextUtils.isEmpty(mArtistInfo.mPic1000)) {
					url = mArtistInfo.mPic1000;
					if (isValid(url)) {
						BasicImageManager.getInstance();
						BasicImageManager.saveUrlToDb(mArtistID,
								url, "big", "atmd", true);
						return url;
					}
				}
			}

		}
		return null;
	}

	private boolean isValid(String url) {
		return !TextUtils.isEmpty(url);
	}

	/**
	 * -1 is the value used throughout for an absent or unparsable ID.
	 */
	private boolean isValid(long id) {
		return id != -1l;
	}

	/**
	 * The "coolyun" URL is used only if its disk-cache file exists. Otherwise the cache file for
	 * the "atmd" URL is returned even if that file is missing, so callers must check exists().
	 */
	private File getSavedFileNameByName(String mName, boolean bArtist) {
		String url = null;
		File file = null;
		// name to url
		BasicImageManager.getInstance();
		url = BasicImageManager.getUrlFromDb(mName, "big",
				"coolyun", bArtist);
		if (isValid(url)) {
			file = ImageLoader.getInstance().getDiskCache().get(url);
			if (file != null && file.exists()) {
				return file;
			}
		}

		BasicImageManager.getInstance();
		url = BasicImageManager.getUrlFromDb(mName, "big",
				"atmd", bArtist);
		if (isValid(url)) {
			file = ImageLoader.getInstance().getDiskCache().get(url);
		} else {
			file = null;
		}
		return file;
	}

	/**
	 * The same two-source lookup as getSavedFileNameByName, keyed by numeric ID.
	 */
	private File getSavedFileNameByID(long mID, boolean bArtist) {

		String url = null;
		File file = null;
		// id to url
		BasicImageManager.getInstance();
		url = BasicImageManager.getUrlFromDb(mID, "big",
				"coolyun", bArtist);
		if (isValid(url)) {
			file = ImageLoader.getInstance().getDiskCache().get(url);
			if (file != null && file.exists()) {
				return file;
			}
		}
		BasicImageManager.getInstance();
		url = BasicImageManager.getUrlFromDb(mID, "big",
				"atmd", bArtist);
		if (isValid(url)) {
			file = ImageLoader.getInstance().getDiskCache().get(url);
		} else {
			file = null;
		}
		return file;
	}

	/**
	 * Returns the "coolyun" URL if it is non-empty, else the "atmd" one, else null, so an empty
	 * string is turned into null.
	 */
	private String getSavedUrlNameByName(String mName, boolean bArtist) {
		String url = null;
		BasicImageManager.getInstance();
		url = BasicImageManager.getUrlFromDb(mName, "big",
				"coolyun", bArtist);
		if (!isValid(url)) {
			BasicImageManager.getInstance();
			url = BasicImageManager.getUrlFromDb(mName, "big",
					"atmd", bArtist);
			if (!isValid(url)) {
				url = null;
			}
		}

		return url;

	}

	/**
	 * The ID-keyed twin of getSavedUrlNameByName, with the same source order.
	 */
	private String getSavedUrlNameByID(long mID, boolean bArtist) {
		String url = null;
		BasicImageManager.getInstance();
		url = BasicImageManager.getUrlFromDb(mID, "big",
				"coolyun", bArtist);
		if (!isValid(url)) {
			BasicImageManager.getInstance();
			url = BasicImageManager.getUrlFromDb(mID, "big",
					"atmd", bArtist);
			if (!isValid(url)) {
				url = null;
			}
		}

		return url;
	}
}
