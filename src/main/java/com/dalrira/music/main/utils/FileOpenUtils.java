/*
 * Opens a media URI passed in the launching intent of the bound Activity. prepareToPlayFile
 * resolves the URI to a path and, if the app database lacks it, imports it on a background thread
 * while the shared static isInParsing flag is true. checkPlay posts MSG_PREPARE_PLAY once the
 * music service exists. The handler then calls tryToPlayFile, which looks up the track id and
 * starts playback, re-posting itself every 10 ms while the import still runs. getUritoPath,
 * getContentPath and getDataColumn turn file, document and content URIs into paths, and the intent
 * is cleared after playback or failure.
 */
package com.dalrira.music.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.mymusic.utils.FileScannerUtils;
import com.dalrira.music.player.PlayUtils;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;

import java.io.File;
import java.util.List;

public class FileOpenUtils {

    /**
     * Message codes consumed by mHandler; the last two only show toasts.
     */
    public static final int MSG_PREPARE_PLAY = 256;
    public static final int MSG_FILE_ERROR = 257;
    public static final int MSG_PLAY_HTTP_NO = 258;
    private static final String TAG = LogHelper.__FILE__();
	private static FileOpenUtils instance;
	/**
	 * Static, so it is shared with the import thread. tryToPlayFile reads it to decide between
	 * retrying and reporting an error.
	 */
	private static boolean isInParsing = false;
	private Activity mActivity;

	private FileOpenUtils() {
	}

	private FileOpenUtils(final Activity mActivity) {
		this.mActivity = mActivity;
		QkLog.d(TAG, "new MainUtils");
	}

	private void setInstance(FileOpenUtils util) {
		this.instance = util;
	}
	
	private void setisInParsing(boolean is) {
		this.isInParsing = is;
	}

	/**
	 * Once an instance exists it is returned regardless of the Activity passed in. doDestroy
	 * clears it so the next call binds the new Activity.
	 */
	public static FileOpenUtils getInstance(final Activity mActivity) {
		if (instance != null) {
			return instance;
		}
		synchronized( FileOpenUtils .class) {
			instance = new FileOpenUtils(mActivity);
		}
		return instance;
	}

	public void doDestroy() {
		setInstance(null);
	}

	/**
	 * Acts only when MusicUtils.sService is non-null and the intent carries a non-empty data URI.
	 * Removing any pending MSG_PREPARE_PLAY first keeps at most one queued.
	 */
	public void checkPlay() {

		if (null != MusicUtils.sService) {
			Log.d(TAG, "sService is not null. now get uri");

			final Intent intent = mActivity.getIntent();
			if (null == intent) {
				Log.d(TAG, "uri is null, now return.");
				return;
			}
			final Uri uri = intent.getData();
			if (uri != null && uri.toString().length() > 0) {
				QkLog.d(TAG, "has file to play :" + uri);
				if (mHandler.hasMessages(MSG_PREPARE_PLAY)) {
					mHandler.removeMessages(MSG_PREPARE_PLAY);
				}
				mHandler.sendEmptyMessage(MSG_PREPARE_PLAY);
			}
		} else {
			Log.d(TAG, "sService is null, nothing to do.");
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the Looper of the
	 * thread that constructed this object, and tryToPlayFile runs there too.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PREPARE_PLAY:
				// Discards duplicates queued after this one, so a burst of posts triggers a single
				// attempt.
				if (mHandler.hasMessages(MSG_PREPARE_PLAY)) {
					mHandler.removeMessages(MSG_PREPARE_PLAY);
				}
				tryToPlayFile();
				break;
			case MSG_FILE_ERROR:
				PlaybackUtils.showTextToast(mActivity, mActivity.getString(R.string.try_play_file_error));
				break;
			case MSG_PLAY_HTTP_NO:
				PlaybackUtils.showTextToast(mActivity, mActivity.getString(R.string.can_not_play_http));
				break;
			default:
				break;
			}
		}

	};

	public void prepareToPlayFile() {
		// Clears any flag left from an earlier import so tryToPlayFile does not keep retrying on
		// stale state.
		setisInParsing(false);
		final Intent intent = mActivity.getIntent();
		if (null == intent) {
			Log.d(TAG, "intent is null, now return.");
			return;
		}
		final Uri uri = intent.getData();
		if (uri != null && uri.toString().length() > 0) {

			QkLog.d(TAG, "has file passe in :" + uri.toString());
			final String filename = getUritoPath(mActivity, uri);
			FileScannerUtils.setQuerySelectionFilePath(filename);
			QkLog.d(TAG, "has file passe in :" + filename);

			if (DatabaseUtils.isFileExistDB(mActivity.getContentResolver(), filename)) {
				// already in the local database, nothing to parse
			} else {
				Log.d(TAG, "not in local database.");
				// HTTP paths are refused on ChinaMobile devices. The user gets the
				// can_not_play_http toast and no import thread starts.
				if (!TextUtils.isEmpty(filename) && filename.startsWith("http://")
						&& MusicUtils.isChinaMobile(mActivity)) {
					Log.d(TAG, "MSG_PLAY_HTTP_NO, now return.");
					mHandler.sendEmptyMessage(MSG_PLAY_HTTP_NO);
					return;
				}

				// Set before the thread starts, so a tryToPlayFile that runs before the thread
				// gets going still sees an import in progress and retries.
				setisInParsing(true);
				new Thread() {
					@Override
					public synchronized void run() {
						long used_time = 0;
						try {
							isInParsing = true;
							// When saveFileToDBFromMedia reports success the import is done.
							// Otherwise the file is saved directly: content paths by their URI,
							// all others by path.
							if (DatabaseUtils.saveFileToDBFromMedia(mActivity.getContentResolver(), filename)) {
								return;
							}
							used_time = System.currentTimeMillis();
							if (!TextUtils.isEmpty(filename) && filename.startsWith("content://")) {
								DatabaseUtils.saveFileToDB(mActivity.getContentResolver(), mActivity, uri);
							} else {
								DatabaseUtils.saveFileToDB(mActivity.getContentResolver(), filename);
							}

							used_time = System.currentTimeMillis() - used_time;
							QkLog.d(TAG, "save file used time:" + used_time);

							// The media-scanner broadcast is sent only for plain file paths, and
							// only on Lollipop or later.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
									|| filename.startsWith("http://") || filename.startsWith("content://"))
								return;
							used_time = System.currentTimeMillis();
							mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.parse("file://" + filename)));
							used_time = System.currentTimeMillis() - used_time;
							QkLog.d(TAG, "system scanfile:" + filename + ",used :" + used_time);
						}finally {
							// Runs on every exit, including the early returns and any exception,
							// so the 10 ms retry loop in tryToPlayFile always ends.
							isInParsing = false;
						}
					}
				}.start();
			}

		}
	}

	/**
	 * A file URI gives its path. A content URI tries getContentPath (API 19+), then the _data
	 * column, then the URI string itself. Any other scheme, such as http, returns the URI string,
	 * so a non-empty URI never yields null.
	 */
	public String getUritoPath(Context mActivity, Uri uri) {
		String filename = null;
		Log.d(TAG, "try to play uri=" + uri.toString());
		if (uri == null || uri.toString().length() <= 0)
			return null;

		final String scheme = uri.getScheme();

		if ("file".equals(scheme)) {
			filename = uri.getPath();
		} else if ("content".equals(scheme)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Log.d(TAG, "get path in android 4.4 or later");
				filename = getContentPath(mActivity, uri);
				if (filename == null) {
					filename = getDataColumn(mActivity, uri, null, null);
				}
			} else {
				Log.d(TAG, "get path in android 4.4 before");
				filename = getDataColumn(mActivity, uri, null, null);
			}

			if (filename == null) {
				filename = uri.toString();
			}
		} else {
			filename = uri.toString();
		}

		return filename;
	}

	public String getContentPath(Context mActivity, Uri uri) {
		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String filename = null;

		// Document IDs have the form "type:rest". "audio:42" reads _data of MediaStore audio row
		// 42. "1234-ABCD:Music/a.mp3" tries "/storage/1234-ABCD/Music/a.mp3" and then
		// "/storage/emulated/0/Music/a.mp3", keeping whichever one the media database knows, or
		// null.
		if (isKitKat && DocumentsContract.isDocumentUri(mActivity, uri)) {

			final String[] split = DocumentsContract.getDocumentId(uri).split(":");

			// An ID without a colon gives null, and getUritoPath then falls back to the _data
			// query.
			if (split.length < 2) {
				return null;
			}

			final String type = split[0];

			Log.d(TAG, "split[0]:" + split[0]);
			Log.d(TAG, "split[1]:" + split[1]);

			for (int i = 0; i < split.length; i++) {
			}

			if ("audio".equals(type)) { // MediasProvider uri
				Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				final String selection = "_id=?";
				final String[] selectionArgs = new String[] { split[1] };
				filename = getDataColumn(mActivity, contentUri, selection, selectionArgs);
			} else {// storage uri
				filename = "/storage/" + split[0] + "/" + split[1];
				if (!DatabaseUtils.isFileExistMediaDB(mActivity.getContentResolver(), filename)) {
					filename = "/storage/emulated/0/" + split[1];
					if (!DatabaseUtils.isFileExistMediaDB(mActivity.getContentResolver(), filename)) {
						filename = null;
					}
				}
			}
		} else {
			// Non-document content URIs are handled only when the first path segment is
			// "bluetooth". The third segment is then taken as a file name under
			// /storage/emulated/0/bluetooth and kept only if that file exists. Too few segments
			// hit the IndexOutOfBoundsException catch and give null.
			final List<String> strings = uri.getPathSegments();
			try {
				if ("bluetooth".equals(strings.get(0))) {
					// content://0@media/external/audio/media/28/bluetooth/QTranE.mp3
					Log.d(TAG, "content data send from bluetooth");
					filename = "/storage/emulated/0/" + "bluetooth" + "/" + strings.get(2);
					if (!new File(filename).exists()) {
						filename = null;
					} else {
						Log.d(TAG, "content data send from bluetooth which is exist");
					}
				}
			} catch (IndexOutOfBoundsException ex) {
				Log.e(TAG, "uri.getPathSegments out of bound.");
				filename = null;
			} catch (Exception e) {
				Log.e(TAG, "getContentPath failed because of parsing content uri send from bluetooth");
				filename = null;
			}
		}

		return filename;
	}

	/**
	 * Returns the _data path of the first row matching the selection, or null. If the query
	 * throws, it reads the title tag with MediaMetadataRetriever and takes _data from the newest
	 * (highest _id) external audio row with exactly that title. The cursor from either query is
	 * closed in the finally block.
	 */
	public String getDataColumn(Context mActivity, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) {
			return null;
		}

		Cursor cursor = null;
		final String column = MediaStore.Audio.AudioColumns.DATA;
		final String[] projection = { MediaStore.Audio.AudioColumns.DATA };

		try {
			cursor = mActivity.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.getCount() > 0) {
					final int column_index = cursor.getColumnIndexOrThrow(column);
					return cursor.getString(column_index);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			try {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				mmr.setDataSource(mActivity, uri);
				String songName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

				if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI == null) {
					return null;
				}

				cursor = mActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { column },
						MediaStore.Audio.AudioColumns.TITLE + " = ?", new String[] { songName }, MediaStore.Audio.Media._ID + " DESC");
				if (cursor != null && cursor.moveToFirst()) {
					final int column_index = cursor.getColumnIndexOrThrow(column);
					cursor.getString(column_index);
					return cursor.getString(column_index);
				}
				Log.d(TAG, e.toString());
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (RuntimeException e1) {
				e1.printStackTrace();
			}
			Log.e(TAG, "Exception" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the resolved path unchanged, without playing, when it is empty, is neither an
	 * existing file nor an http/content URI, or the service is missing. For an empty intent it
	 * returns null.
	 */
	public String tryToPlayFile() {
		final Intent intent = mActivity.getIntent();
		if (null == intent) {
			return null;
		}
		final Uri uri = intent.getData();
		if (uri != null && uri.toString().length() > 0) {

			String filename = getUritoPath(mActivity, uri);
			QkLog.d(TAG, "has file passe in :" + filename + " service:" + MusicUtils.sService);

			if (TextUtils.isEmpty(filename) || !(new File(filename).exists() || filename.startsWith("http://")
					|| filename.startsWith("content://")) || (null == MusicUtils.sService)) {
				return filename;
			}

			try {
				// A value of -1 means the path is not yet in the app database, for example because
				// the import thread has not finished.
				long id = DatabaseUtils.path2MusicID(mActivity, filename);

				if (id != -1) {
					if (filename.startsWith("http://") && MusicUtils.isChinaMobile(mActivity)) {
						mHandler.sendEmptyMessage(MSG_PLAY_HTTP_NO);
						filename = null;
					} else {
						if (!DatabaseUtils.isFileExistLocalList(mActivity.getContentResolver(), filename)) {

							MusicUtils.setPlayingListID("9999997");
							long[] list = new long[] { id };
							PlayUtils.playAll(mActivity, list, 0);
							Log.d(TAG, "not in current playlist play.");
						} else {
							MusicUtils.setPlayingListID("9999998");
							Message msg = new Message();
							msg.what = -1;
							long[] list = DatabaseUtils.getLocalPlayingListID(mActivity.getContentResolver(), filename, msg);
							Log.d(TAG, "in current playlist play.");
							PlayUtils.playAll(mActivity, list, msg.what);
						}
						mActivity.setIntent(new Intent()); // 刷到数据库的时候，会用这个uri，去找需要播放的文件，播了后，清掉
					}
				} else {
					QkLog.d(TAG, filename + " not exists in db isInParsing:" + isInParsing);
					if (isInParsing) { // 在解析中
						// While the import runs, this retries in 10 ms through MSG_PREPARE_PLAY,
						// and each retry resolves the path and looks up the id again.
						mHandler.sendEmptyMessageDelayed(MSG_PREPARE_PLAY, 10);
					}else {
						// Once the import has finished, the intent is cleared so the same URI is
						// not retried. A second lookup that still gives -1 shows the error toast
						// and pauses playback.
						mActivity.setIntent(new Intent());
						
						if (DatabaseUtils.path2MusicID(mActivity, filename) == -1) {
							Log.d(TAG, "tryToPlayFile file error.");
							mHandler.sendEmptyMessage(MSG_FILE_ERROR);
							PlayUtils.pause();
						}
					}
				}
			} catch (Exception e) {
			}
			return filename;
		}
		return null;
	}
}
