/*
 * Background thread that walks every path returned by LocalUtil.getSDPath and sorts each accepted
 * file into one of three cases: one FileScannerUtils.existMedia reports, one with a matching
 * existExternal cursor row, or an unmatched one that is decoded directly. New rows are queued and
 * written to the music table in a single batch. run first sets up a metadata retriever and an
 * album-art map in init, walks the paths through scan and doScanSingleFile, then inserts the rows
 * and recomputes the counts from the database. The Handler gets one MSG_SCAN_UPDATE per path and a
 * single MSG_SCAN_FINISH; interrupt(true) ends the walk early and skips both the insert and the
 * finish message.
 */
package com.dalrira.music.mymusic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import wseemann.media.AndroidMediaMetadataRetriever;
import wseemann.media.FFmpegMediaMetadataRetriever;
import wseemann.media.IMediaMetadataRetriever;

public class FileScanner extends Thread {

	/**
	 * Filled in init from DatabaseUtils.getAlbumArtForAlbum and passed to
	 * getMediaDataFromExternal; it stays null until run starts.
	 */
	private HashMap<String, String> mAlbumId2AlbumArt;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Chosen in init according to LocalSettings.isSWDecoderDisabled and released at the end of
	 * run, so it is null outside a run.
	 */
	private IMediaMetadataRetriever mmr;
	private boolean mIsInterrupted = false;
	/**
	 * True on API 21 and later; only then are files sent to the system scanner by broadcast.
	 */
	private boolean mScanFile;

	public static final int MSG_SCAN_UPDATE = 0x1001;
	public static final int MSG_SCAN_FINISH = 0x1002;

	private boolean mFilter = false;
	/**
	 * Rows build up across the whole walk; they are written in one batch at the end of run, or
	 * dropped if the scan was interrupted.
	 */
	private List<ContentValues> mInsertMediaValues = new ArrayList<ContentValues>();

	public void setFilter(boolean filter) {
		mFilter = filter;
	}
	/**
	 * Number of music ids before the scan; run subtracts it from the count taken after the insert.
	 */
	private int dbFileNums = 0;
	private static final String TAG = LogHelper.__FILE__();

	public void onDestroy() {
		mIsInterrupted = false;
		// Drops progress messages that are still queued, so none reach the owner after it is torn
		// down.
		if (mHandler.hasMessages(MSG_SCAN_UPDATE)) {
			mHandler.removeMessages(MSG_SCAN_UPDATE);
		}
	}

	/**
	 * The counters are zeroed in init and raised during the walk; after a completed run, mNewCount
	 * and mScannedCount are replaced with values read from the database.
	 */
	public int mNewCount;

	public int getNewCount() {
		return mNewCount;
	}

	public int mScannedCount;

	public int getScannedCount() {
		return mScannedCount;
	}

	public int mSmallAudioCount;

	public int getSmallCount() {
		return mSmallAudioCount;
	}

	/**
	 * Passing true makes scan and doScanSingleFile stop at their next check, and makes run skip
	 * the insert and the finish message.
	 */
	public void interrupt(boolean isInterrupted) {
		mIsInterrupted = isInterrupted;
	}

	private void notifyScanChanged(String filepath) {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SCAN_UPDATE;
		msg.obj = filepath;
		mHandler.sendMessage(msg);
	}

	private void notifyScanComplete() {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SCAN_FINISH;
		mHandler.sendMessage(msg);
	}

	public FileScanner(Context context, Handler handler) {
		mHandler = handler;
		mContext = context;
		mScanFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? true : false;
	}

	/**
	 * Depth-first recursion that visits an entry only when mAudioFileFilter accepts it, so the
	 * walk descends only into directories the filter accepts. Each entry is reported before the
	 * interrupt check, and the break ends only the current level; each enclosing loop reports its
	 * next entry, and its recursive call then returns early or the loop breaks too.
	 */
	public void scan(File sdRoot) {
		if (mIsInterrupted || (sdRoot == null) || (!sdRoot.exists())) {
			return;
		}

		if (sdRoot.isFile()) {
			doScanSingleFile(sdRoot);
		} else {
			File[] mListFiles = sdRoot.listFiles();

			if (mListFiles != null && mListFiles.length > 0) {
				for (int i = 0; i < mListFiles.length; i++) {
					if (FileScannerUtils.mAudioFileFilter.accept(mListFiles[i])) {
						notifyScanChanged(mListFiles[i].getAbsolutePath());
						if (mIsInterrupted) {
							break;
						}

						if (mListFiles[i] != null) {
							if (mListFiles[i].isDirectory()) {
								scan(mListFiles[i]);
							} else if (mListFiles[i].isFile()) {
								doScanSingleFile(mListFiles[i]);
							}
						}
					}
				}
			}
		}
	}

	private void doScanSingleFile(File file) {
		// Each file takes one of three paths: reported by existMedia, where it is only counted;
		// matched in the external cursor, where it is validated and its row fetched; or unmatched,
		// where it is decoded directly.
		if (!FileScannerUtils.checkFile(file)) {
			return;
		}

		notifyScanChanged(file.getAbsolutePath());
		// The cursor is opened before the branches, so every return path closes it when it is
		// non-null.
		Cursor mCursor = FileScannerUtils.existExternal(mContext, file.getAbsolutePath());

		if (FileScannerUtils.existMedia(mContext, file.getAbsolutePath())) {
			Log.d(TAG, "scan_file " + file.getAbsolutePath());
			mScannedCount++;
			if (mCursor != null) {
				mCursor.close();
			} else {
				if (mScanFile) {
					long startTime = System.currentTimeMillis();
					mContext.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + file.getAbsolutePath())));
					QkLog.d(TAG, "system scanfile:" + file + ",used :"
							+ (System.currentTimeMillis() - startTime));
				}
			}
			return;
		}

		// This check comes after the existMedia branch, so an interrupt skips only the validation
		// and decoding below.
		if (mIsInterrupted) {
			if (mCursor != null) {
				mCursor.close();
			}
			return;
		}

		if (mCursor != null) {
			// update
			int state = FileScannerUtils.isValidMusicInExternal(mCursor, mFilter, mmr,
					file.getAbsolutePath());

			// Small files are only counted; for a valid file, its row is fetched again by is_music
			// and path.
			if (state == FileScannerUtils.INVALID_TYPE_SMALL) {
				mSmallAudioCount++;
			} else if (state == FileScannerUtils.VALID_TYPE) {
				String where = "is_music=? and _data=?";
				String[] selectionArgs = { "1", file.getAbsolutePath() };
				ContentValues mediaValues = FileScannerUtils.getMediaDataFromExternal(
						mContext.getContentResolver(), where, selectionArgs, mAlbumId2AlbumArt);
				if (mediaValues != null) {
					mInsertMediaValues.add(mediaValues);
					Log.d(TAG, "scan_file " + file.getAbsolutePath());
					mScannedCount++;
					mNewCount++;
				}
			}

			mCursor.close();
		} else {
			if (mScanFile) {
				long startTime = System.currentTimeMillis();
				mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + file.getAbsolutePath())));
				QkLog.d(TAG, "system scanfile:" + file + ",used :"
						+ (System.currentTimeMillis() - startTime));
			}
			// insert
			ContentValues values = FileScannerUtils.decodeAudioFile(mContext.getContentResolver(),
					file.getAbsolutePath(), mFilter, mmr);

			if (values != null) {
				// decodeAudioFile marks rejected files with marker keys in the returned values, so
				// both keys are checked before a row is queued.
				if (values.containsKey(FileScannerUtils.INVALID_TYPE_SMALL_KEY)) {
					mSmallAudioCount++;
				} else if (values.containsKey(FileScannerUtils.INVALID_TYPE_FILTER_KEY)) {
					// filtered out, skip
				} else {
					mInsertMediaValues.add(values);
					Log.d(TAG, "scan_file " + file.getAbsolutePath());
					mScannedCount++;
					mNewCount++;
				}
			}
		}
	}

	/**
	 * Runs at the start of run, so the retriever and the album-art lookup are created on the
	 * scanning thread rather than the caller's.
	 */
	private void init() {
		mNewCount = 0;
		mSmallAudioCount = 0;
		mScannedCount = 0;

		if (LocalSettings.isSWDecoderDisabled()) {
			mmr = new AndroidMediaMetadataRetriever();
		} else {
			mmr = new FFmpegMediaMetadataRetriever();
		}
		mAlbumId2AlbumArt = DatabaseUtils.getAlbumArtForAlbum(mContext
				.getContentResolver());
	}

	@Override
	public void run() {
		init();

		// Both database checks finish before dbFileNums is read, so the starting count reflects
		// their result.
		FileScannerUtils.checkMediaDatabase(mContext);
		if (mFilter) {
			FileScannerUtils.checkMediaDatabaseFilter(mContext, mmr);
		}

		DatabaseUtils databaseUtils = new DatabaseUtils(mContext);
		dbFileNums = databaseUtils.queryAllMusicId().length;
		HashSet<String> list = LocalUtil.getSDPath(mContext);
		Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			String path = it.next();
			QkLog.d(TAG, " start to run dir:" + path);
			if (!TextUtils.isEmpty(path)) {
				File sdRoot = new File(path);
				scan(sdRoot);
			}
		}

		// The retriever is released before the insert, whether or not the scan was interrupted.
		if (mmr != null) {
			mmr.release();
			mmr = null;
		}

		if (!mIsInterrupted) {
			DatabaseUtils
					.InsertMediaBatch(mContext.getContentResolver(), Constants.CONTENT_MUSIC_URI, mInsertMediaValues, null, null);
			mInsertMediaValues.clear();
			QkLog.d(TAG, "scan finished mNewCount:" + mNewCount + " total:" + mScannedCount
					+ ", small:" + mSmallAudioCount);
			// Both counts are recomputed from the database: with 40 ids before and 52 after,
			// mScannedCount becomes 52 and mNewCount 12, replacing the tallies logged just above.
			mScannedCount = databaseUtils.queryAllMusicId().length;
			mNewCount = mScannedCount - dbFileNums;
			notifyScanComplete();
		} else {
			QkLog.d(TAG, "scan canceled mNewCount:" + mNewCount + " total:" + mScannedCount
					+ ", small:" + mSmallAudioCount);
			mInsertMediaValues.clear();
		}
	}
}
