/*
 * Static helpers behind the local music screens. They share a track, start playback from a cursor
 * or an id list, and add or remove songs in playlists. They also delete tracks from disk and from
 * the music provider, and build the add-to-playlist, new-playlist, rename, delete, detail and
 * ringtone dialogs. Dialogs gather input on the UI thread and pass the work to MyDatabaseUtils,
 * the content resolver or PlayUtils, often on a new thread that runs its own Looper. The dialog
 * methods share the static addtoDialog, mPlaylistInfos and prevTime, so their buttons dismiss the
 * most recently built dialog, and a validation toast in any one of them mutes the others for 2.5
 * seconds.
 */
package com.dalrira.music.mymusic.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.sdk.report.QHStatAgent;
import com.dalrira.android.widget.QkCheckBox;
import com.dalrira.music.R;
import com.dalrira.music.view.dialog.QKAlertDialog;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.view.RoundedImageView;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.discovery.adapter.PlaybackSlidePagerAdapter;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.baseclass.QHBaseActivity;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.main.utils.QHFragmentManager;
import com.dalrira.music.mymusic.activity.PlaylistActivityLoader;
import com.dalrira.music.mymusic.adapter.PlaylistAdapter;
import com.dalrira.music.mymusic.adapter.PlaylistInfo;
import com.dalrira.music.mymusic.fragment.MyMusicFragment;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.player.PlayUtils;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.RingToneUtils;
import com.dalrira.music.utils.Storage;
import com.dalrira.music.utils.SystemPropertyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class LocalUtil {
	/**
	 * Not a regular expression. isCheckFileValid compares each name character against each
	 * character here: backslash, slash, colon, star, double quote, question mark, less-than, bar
	 * and greater-than. The validation toasts append the same set as a separate literal, so the
	 * two must be changed together.
	 */
	private static final String regEx = "\\/:*\"?<|>";
	private static final String TAG = LogHelper.__FILE__();
	private static Toast toast = null;
	/**
	 * Shares a local file as an audio stream. The path is turned into a content Uri by
	 * MusicUtils.file2Content; when that gives null, only a warning is logged and nothing opens.
	 * The chooser starts only if Utils.canShare accepts the intent; otherwise a can't-share toast
	 * is shown.
	 */
	public static void doShare(Context mContext, QKMusic mQKMusic) {
        Intent shareIntent = new Intent();
        Uri uri = MusicUtils.file2Content(mContext, mQKMusic.mFileUrl);
        if (uri != null) {
            Log.d(TAG, "uri " + uri.getPath());
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            // setFlags replaces every flag already on the intent, so FLAG_ACTIVITY_CLEAR_TASK is
            // the only flag it carries.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            boolean  canShare = com.dalrira.music.utils.Utils.canShare(mContext,shareIntent);
            if(canShare){
                mContext.startActivity(Intent.createChooser(shareIntent,mContext.getString(R.string.choice_share)));
            }else{
                ToastUtil.toast(mContext,mContext.getString(R.string.can_not_share_http), Toast.LENGTH_SHORT);
            }
        } else {
            Log.w(TAG, "uri is null, nothing to do. ");
        }
    }
	/**
	 * A QKMusic whose path starts with "/" goes to the file share above. Anything else is shared
	 * as text: title, a dash, artist, an optional suffix and the online share text for its id. A
	 * null music does nothing.
	 */
	public static void doShare(Context mContext,Music mMusic){
	        Log.d(TAG, "doShare");
			if (mMusic != null) {
	            if (isNativeSong(mMusic)) {
	                QKMusic m = (QKMusic) mMusic;
	                doShare(mContext,m);
	            } else {
	                Intent shareIntent = new Intent();
	                shareIntent.setAction(Intent.ACTION_SEND);
	                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                // mId must parse as a long. A non-numeric id throws NumberFormatException out
	                // of this method before any intent is started.
	                long mId = Long.parseLong(mMusic.mId);
	                String show = mMusic.mTitle + "-" + mMusic.mArtist;
	                // The extra suffix string is added only when the application flag isQIKU is
	                // true.
	                if (MediaApplication.isQIKU) {
	                    show += mContext.getString(R.string.playback_share_online_qiku);
	                }
	                // For an id of -1 this appends nothing, so the shared text ends with the
	                // title, artist and any suffix.
	                show += getOnlineMusicSharedUrl(mId);
	                shareIntent.setType("text/*");
	                shareIntent.putExtra(Intent.EXTRA_TEXT, show);
	                // Without a matching target the user gets a toast instead of an empty chooser.
	                boolean  canShare = com.dalrira.music.utils.Utils.canShare(mContext,shareIntent);
	                if(canShare){
	                    mContext.startActivity(Intent.createChooser(shareIntent, mMusic.mTitle + "-" + mMusic.mArtist));
	                }else{
	                    ToastUtil.toast(mContext,mContext.getString(R.string.can_not_share_http), Toast.LENGTH_SHORT);
	                }
	            }
	        }
	    }
	/**
	 * A song counts as local only when it is a QKMusic and its mFileUrl is non-empty and starts
	 * with "/", meaning an absolute file path. Null, other Music types and paths that begin with a
	 * URL scheme all give false.
	 */
	public static boolean isNativeSong(Music music) {
	        boolean isNative = false;
	        if (music != null && music instanceof QKMusic) {
	            String path = ((QKMusic) music).mFileUrl;
	            if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
	                isNative = true;
	            }
	        }
	        return isNative;
	    }
	/**
	 * Builds the link text appended to an online share. For -1 the result is the empty string. For
	 * any other id it is a leading space, a fixed address, the id in decimal and a fixed query
	 * string.
	 */
	public static String getOnlineMusicSharedUrl(long mId) {
	        StringBuilder stringBuilder = new StringBuilder();
	        stringBuilder.append("");
	        if (mId != -1) {
	            stringBuilder.append(" http://music.baidu.com/share/");
	            stringBuilder.append(mId);
	            stringBuilder.append("?share=1&fr=app_android&from=message&isappinstalled=0");
	        }
	        return stringBuilder.toString();
	    }
	/**
	 * Deletes the file at name, resolved through getFileByPath so that on P and later a
	 * removable-volume path is tried under /mnt/media_rw. A missing file is skipped silently and a
	 * failed delete is only logged. Any exception is caught and logged, so the caller never learns
	 * of a failure.
	 */
	public static void deleteFile(Context context , String name) {
		File mFile = getFileByPath(name);
		boolean exists = mFile.exists();
		try {
			if (exists) {
				boolean ok1 = mFile.delete();
				if (!ok1) {
					Log.v(TAG, "deleteFile Failed to delete file filePath="
							+ name);
				} else {
					Log.v(TAG, "  deleteFile success");
                    // On P and later, for a path outside the primary emulated storage, Os.access
                    // checks whether the path still resolves. Its result only leads to a log line
                    // and does not change the flow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (name.contains("/storage/emulated/0")) {
                        } else {
                            try {
                                Os.access(name, OsConstants.F_OK);
                            } catch (android.system.ErrnoException e) {
                                Log.e(TAG, "deleteFile: Os.access error");
                            }
                        }
                    }
					// A media scanner broadcast for the deleted file's URI lets the system media
					// index drop the entry.
					context
					.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
									+ mFile.getAbsolutePath())));
				}
			}
		} catch (Exception ex) {
			Log.e("hh", "deleteFile Failed to delete file " + ex);
		}
	}
	
	/**
	 * Starts shuffled playback of the whole cursor from a random row and records that row's _id in
	 * the recent list. Math.random() lies in [0,1), so with 5 rows groupPosition is 0 to 4. A null
	 * or empty cursor does nothing, and the cursor is not closed here.
	 */
	public static void PlayRandom(Context context, Cursor cursor) {
		if (cursor != null && cursor.getCount() >= 1) {
			int groupPosition = (int) (Math.random() *cursor.getCount());
			PlayUtils.playAll(context, cursor,groupPosition, true);
			// The cursor is moved to groupPosition after playAll so that _id is read from the
			// chosen row, whatever position playAll left it at.
			cursor.moveToFirst();
			cursor.moveToPosition(groupPosition);
			MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
			myDatabaseUtils.addRecentPlaylist(cursor.getString(cursor.getColumnIndex("_id")),null);
		}

	}
	/**
	 * The same random start over an id array: with 3 ids the start index is 0, 1 or 2. Unlike the
	 * cursor overload, nothing is recorded in the recent list. A null or empty array does nothing.
	 */
	public static void PlayRandom(Context context, long[] list) {
		if (list != null && list.length >= 1) {
				int groupPosition = (int) (Math.random() *list.length);
			PlayUtils.playAll(context, list,groupPosition, true);
		}

	}
	/**
	 * Plays the cursor in order from its first row. An empty cursor is closed here. A non-empty
	 * one is left open and rewound to its first row for the caller.
	 */
	public static void PlayPlaylist(Context context, Cursor cursor) {
		if(cursor != null){
			if (cursor.getCount() == 0){
				cursor.close();
			} else{
				PlayUtils.playAll(context, cursor, 0);
				cursor.moveToFirst();
			}
			
		}

	}
	/**
	 * Plays every local song that shares one grouping value, picked by style. "singer" matches
	 * mArtist, "album" matches mAlbumTitle, and "file" matches mFilePathTitle, the folder name
	 * stored by copyMediaFromProvider. Each clause also requires a title key and adds
	 * DatabaseUtils.getLocalMusicQuerySelection(), and title fills the single ? placeholder.
	 */
	public static void PlayPlaylist(Context mContext,String style, String title) {
		String[] mProjection = new String[]{
                "mTitleKey",
                "_id",
                "mTitle",
				"mArtist",
                "mAlbumTitle",
                "mFileSize",
                "mFilePath",
                "mAddedDate"
        };
        String where;
        // Rows come back ordered by title key, so playback follows that order from the first row.
        String sortOrder = "mTitleKey";
        Cursor cursor = null;
        Uri mUri = Constants.CONTENT_MUSIC_URI;
		String[] Selectarg = new String[] { title };
		where = null;
		if (style.equals("singer")) {
			where = "mArtist = ?"
					+ " and mTitlekey is not null and "
					+  DatabaseUtils.getLocalMusicQuerySelection();
		} else if (style.equals("album")) {
			where = "mAlbumTitle = ?"
					+ " and mTitlekey is not null and "
					+  DatabaseUtils.getLocalMusicQuerySelection();
		} else if (style.equals("file")) {
			where = "mFilePathTitle = ?"
					+ " and mTitlekey is not null and "
					+  DatabaseUtils.getLocalMusicQuerySelection();
				}
		// The cursor is closed here after PlayPlaylist returns, whether or not it was empty.
		cursor = mContext.getContentResolver()
				.query(mUri,mProjection, where,Selectarg, sortOrder);
		if(cursor!=null){
			PlayPlaylist(mContext,cursor);
			cursor.close();
		}
	}
	
	/**
	 * Records a played song in the recent list. A NullPointerException raised on the way is logged
	 * and swallowed, so the calling playback code carries on.
	 */
	public static void PlayHistroy(Context context, String mMid, String mOid) {
		try {
			MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
			myDatabaseUtils.addRecentPlaylist(mMid,mOid);
		} catch (NullPointerException e) {
			Log.d(TAG, "null pointer exception.");
			e.printStackTrace();
		}
	}
	
	/**
	 * The love list is the playlist with id "10000000". removeSongFromLove uses the same id, so
	 * the two must change together.
	 */
	public static void addSongToLove(final Context context, final String mMid,
			final String mOid) {
		MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
		myDatabaseUtils.addSongToPlaylist(mMid, mOid, "10000000");
	}
	
	/**
	 * Either the local id mMid or the online id mOid may be set. addLocalSongToPlaylist passes
	 * null for mOid and addOnlineSongToPlaylist passes null for mMid.
	 */
	public static void addSongToPlaylist(final Context context, final String mMid, final String mOid, String playlistid) {
		MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
		myDatabaseUtils.addSongToPlaylist(mMid, mOid, playlistid);
	}
	public static void addLocalSongToPlaylist(final Context context, final String mMid, String playlistid) {
		MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
		myDatabaseUtils.addSongToPlaylist(mMid, null, playlistid);
	}
	/**
	 * Adds many local ids to a playlist off the UI thread. Each id becomes a ContentValues row
	 * from addSongToPlaylistToSql, ids that give null are skipped, and all rows go in one
	 * execSqlBatchInsert call.
	 */
	public static void addLocalListSongToPlaylist(final Context context, final long[] list, String playlistid) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Looper.prepare lets code on this thread create Handlers or toasts. Looper.loop
				// below then keeps the thread serving its queue after the insert.
				Looper.prepare();

                List<ContentValues> values = new ArrayList<ContentValues>();
				for (int i = 0; i < list.length; i++) {
                    MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
					ContentValues value = myDatabaseUtils.addSongToPlaylistToSql(""+list[i], playlistid);
					if(value!=null){
                        values.add(value);
                    }
				}
                MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
                myDatabaseUtils.execSqlBatchInsert(values);
				Log.d("temp01","playlistid:"+playlistid);
				Looper.loop();

			}
		}).start();
	}
	/**
	 * Single-id version. It runs addLocalSongToPlaylist on a new thread that has no Looper.
	 */
	public static void addLocalListSongToPlaylist(final Context context, final String list, final String playlistid) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				addLocalSongToPlaylist(context, list, playlistid);
			}
		}).start();
	}
	public static void addOnlineSongToPlaylist(final Context context, final String mOid, String playlistid) {
		MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
		myDatabaseUtils.addSongToPlaylist(null, mOid, playlistid);
	}
	/**
	 * Removes the song from the same "10000000" playlist that addSongToLove writes to.
	 */
	public static void removeSongFromLove(final Context context, final String mMid,
			final String mOid) {
		MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
		myDatabaseUtils.removeSongFromPlaylist(mMid, mOid, "10000000");
	}
	/**
	 * Defaults to removing the file as well as the row.
	 */
	public static void deleteSongs(final Context context, final QKMusic mQKMusic) {
		deleteSongs(context, mQKMusic, true);
	}
	/**
	 * Removes the song row by its ID first. Then, when asked and a path exists, it deletes the
	 * file through deleteFile. A null context or a null song does nothing.
	 */
	public static void deleteSongs(final Context context, final QKMusic mQKMusic, boolean deleteFile) {
		if(context!=null&&mQKMusic!=null){
			MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(context);
			myDatabaseUtils.deleteSongsFromQKmusic(""+mQKMusic.ID);
            if (deleteFile && mQKMusic.mFileUrl != null) {
				deleteFile(context,mQKMusic.mFileUrl);
			}
		}

	}
	public static void deletelist(Context context, final long[] list) {
		// A null context or an empty array returns at once.
		if (context == null || list.length <= 0) {
			return;
		}

		// deleteSongsFromQKmusic binds its argument as one _id, so the rows go one id at a time.
		for (int i = 0; i < list.length; i++) {
			MyDatabaseUtils.getInstance(context).deleteSongsFromQKmusic("" + list[i]);
		}

	}

	public static QKMusic getQKmusic(Context context, String _id) {
		return new MyDatabaseUtils(context).getQKmusicSong(_id);
	}
	/**
	 * Deletes the given music ids on a new thread. When flag is set, each id's path comes from
	 * MyDatabaseUtils.getUrl and the file is deleted through getFileByPath, with a scan broadcast
	 * for each deleted file. An exception stops the file loop but not the row deletion that
	 * follows. Then the rows go in batches, a count toast shows, the handler gets message 0, and
	 * three app broadcasts go out for the scan, download and history views.
	 */
	public static void deleteTracks(final Context context, final long[] list,
			final boolean flag, final Handler handler) {
        MusicUtils.setDeleteTotalNumber(list.length);
        StorageManager systemService = ((StorageManager) context.getApplicationContext()
                .getSystemService(Context.STORAGE_SERVICE));
		new Thread(new Runnable(){
			@Override
			public void run() {
            Looper.prepare();
			if (flag) {
			try {
				for (int i = 0; i < list.length; i++) {
					// Ids without a stored path are skipped for the file step; their rows are
					// still deleted below.
					String filePath = new MyDatabaseUtils(context).getUrl(""+list[i]);
					if (filePath != null) {
						Log.v(TAG, "  deleteTracks filePath="
								+ filePath);
						File f = getFileByPath(filePath);
						boolean ok1 = f.delete();
						if (!ok1) {
							Log.v(TAG, " Failed to delete file filePath="
									+ filePath);
						} else {
							Log.v(TAG, "  deleteTracks success");
                            // The same Os.access check as in deleteFile: on P and later, a path
                            // outside the primary storage is checked and only a log line records
                            // the result.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                if (filePath.contains("/storage/emulated/0")) {
                                } else {
                                    try {
                                        Os.access(filePath, OsConstants.F_OK);
                                    } catch (android.system.ErrnoException e) {
                                        Log.e(TAG, "deleteTracks: Os.access error");
                                    }
                                }
                            }
                            context.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.parse("file://" + f.getAbsolutePath())));
						}
					}
				}
			}catch(Exception ex){
				Log.v(TAG, "deleteTracks Exception=" + ex);
			}
			}
			// 构造条件字符串
			StringBuilder where = new StringBuilder();
			// j counts the clauses in the current where string. Once a clause is added while j is
			// above 500, that batch is sent and j restarts, so each full batch holds 502 ids. With
			// 1000 ids the first delete covers 502 and the check after the loop sends the other
			// 498. With exactly 502 ids j ends at 0, so no empty delete is sent.
			int j = 0;
			for (int i = 0; i < list.length; i++) {
				if (j == 0) {
					where.append("_id = " + list[i]);
				} else {
					where.append(" or _id =" + list[i]);
				}
				if (j > 500) {
					context.getContentResolver().delete(Constants.CONTENT_MUSIC_URI,
							where.toString(), null);
					j = -1;
					where = new StringBuilder();
				}
				j++;
			}
			if (j > 0) {
				context.getContentResolver().delete(Constants.CONTENT_MUSIC_URI,
						where.toString(), null);
			}
			// The count comes from list.length, not from how many rows the provider actually
			// removed.
			String message = context.getResources().getQuantityString(
					R.plurals.NNNtracksdeleted, list.length, list.length);
                // The toast is made on this worker thread. Any exception from it is ignored, so
                // the handler message and the broadcasts still go out.
                try {
                    ToastUtil.toast(context, message, Toast.LENGTH_SHORT);
                } catch (Exception e){
                }
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
			// Broadcast after the rows are gone, so a receiver that reloads sees the new state.
			context.sendBroadcast(new Intent("com.dalrira.music.scan"));
			context.sendBroadcast(new Intent("com.dalrira.music.download"));
			context.sendBroadcast(new Intent("com.dalrira.music.history"));
			Looper.loop();
			}
		}).start();
		
		

	}

	/**
	 * Uri-and-selection form. With flag set, the ids matching where are read first so that each
	 * file can be deleted before its row. If nothing matches, run() returns at that point: no rows
	 * are deleted, no toast shows and no broadcasts go out. Exceptions in the file pass are
	 * swallowed.
	 */
	public static void deleteTracks(final Context context,final android.net.Uri uri, final String where,
			final String[] selectionArgs, final boolean flag) {
        MusicUtils.setDeleteTotalNumber(1);
		new Thread(new Runnable(){
			@Override
			public void run() {
           		Looper.prepare();
				if (flag) {
					try {
						Cursor cursor = context.getContentResolver().query(
								uri, new String[] { "_id" }, where,
								selectionArgs, null);
						if (cursor == null || cursor.getCount() <= 0) {
							Log.e(TAG, "delele songs false!");
							return;
						}
						// The array is sized from getCount and filled in cursor order. A fresh
						// query cursor sits before the first row, so moveToNext visits each row
						// once.
						long deleteList[] = new long[cursor.getCount()];
						int i = 0;
						while (cursor.moveToNext()) {
							deleteList[i] = cursor.getLong(0);
							i++;
						}
						for (int j = 0; j < deleteList.length; j++) {
							String filePath = new MyDatabaseUtils(context).getUrl(""+deleteList[j]);
							if (filePath != null) {
								File f = getFileByPath(filePath);
								boolean ok1 = f.delete();
								if (!ok1) {
									Log.d("hh",
											"deleteTracks Failed to delete file "
													+ filePath);
								} else {
									Log.v(TAG,
											"  deleteTracks success");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        if (filePath.contains("/storage/emulated/0")) {
                                        } else {
                                            try {
                                                Os.access(filePath, OsConstants.F_OK);
                                            } catch (ErrnoException e) {
                                                Log.e(TAG, "deleteTracks: Os.access error");
                                            }
                                        }
                                    }
									context.sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.parse("file://"
													+ f.getAbsolutePath())));
								}
							}
						}
					}catch(Exception ex){
					}
				}
				// The rows are deleted with the same where and arguments as the id query, and the
				// toast uses the row count the provider returns.
				int rows = context.getContentResolver().delete(uri, where, selectionArgs);
				String message = context.getResources().getQuantityString(
						R.plurals.NNNtracksdeleted, rows, rows);
					try {
					    ToastUtil.toast(context,message, Toast.LENGTH_SHORT);
                    } catch (Exception e){
                    }
				context.sendBroadcast(new Intent("com.dalrira.music.scan"));
				context.sendBroadcast(new Intent("com.dalrira.music.download"));
				context.sendBroadcast(new Intent("com.dalrira.music.history"));
				Looper.loop();
			}
		}).start();

	}
	/**
	 * Playlists shown by the last add-to-playlist dialog. The item click looks up the tapped
	 * position here, so this list must stay the one given to the adapter.
	 */
	static List<PlaylistInfo> mPlaylistInfos;
	/**
	 * The last dialog built by addtoPlaylistDialog, creatNewPlaylistDialog or
	 * renamePlaylistDialog. Their buttons dismiss whatever this holds, so building a new one
	 * replaces the dialog they close.
	 */
	static QKAlertDialog addtoDialog;
	public static void addtoPlaylistDialog(final Context mContext, Music music){
		addtoPlaylistDialog(mContext,music, null);
	}
	/**
	 * Only a song that PlaybackUtils.isNativeSong accepts opens the dialog, wrapped as a
	 * one-element id array. Anything else does nothing.
	 */
	public static void addtoPlaylistDialog(final Context mContext, Music music, final PlaybackSlidePagerAdapter callBack){
		if (music!= null && PlaybackUtils.isNativeSong(music)) {
			QKMusic m = (QKMusic) music;
			addtoPlaylistDialog(mContext,new long[]{m.ID}, null, callBack);
		}
	}
	public static void addtoPlaylistDialog(final Context mContext,
			final long[] list, final Handler handler) {
		addtoPlaylistDialog(mContext,list, handler,null);
	}
	/**
	 * Lists all playlists. Tapping one adds the ids to it in the background, shows a success toast
	 * at once without waiting for the insert, and closes the dialog. The positive button opens
	 * creatNewPlaylistDialog for the same ids and handler, which then takes over addtoDialog.
	 */
	public static void addtoPlaylistDialog(final Context mContext,
			final long[] list, final Handler handler, final PlaybackSlidePagerAdapter callBack) {
		// The playlists are read afresh each time the dialog opens, replacing the shared list used
		// by the click listener.
		mPlaylistInfos = new MyDatabaseUtils(mContext).getPlaylistInfos();
		// 1,弹出对话框
		LayoutInflater mLayoutInflater = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		final View view = mLayoutInflater.inflate(
				R.layout.mmmusic_dialog_plalist_listview, null);
		// 加载显示默认信息
		ListView playlistView = (ListView) view
				.findViewById(R.id.local_playlist);
		PlaylistAdapter mAdapter = new PlaylistAdapter(mContext,
				R.layout.mmmusic_dialog_playlist_item, mPlaylistInfos);
		playlistView.setAdapter(mAdapter);
		// 设置每个item点击监听事件
		playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				addLocalListSongToPlaylist(mContext, list, mPlaylistInfos.get(
						position).getId() + "");
				// Row 0 has special handling. When the callback is set and the first id is the
				// song now playing, setLoveSelected(true) updates the playback page at once.
				if(position==0&&callBack!=null&&list[0]== MusicUtils
						.getCurrentAudioId()){
					callBack.setLoveSelected(true);
				}
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}

				ToastUtil.toast(mContext, mContext.getString(R.string.toast_add_play_list_success), Toast.LENGTH_LONG);
				addtoDialog.dismiss();
			}
		});

		// 对话框
		QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);

		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_newplaylist),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LocalUtil.creatNewPlaylistDialog(mContext,list, handler);

					}
				});
		buildDialog.setTitle(R.string.mmmusic_local_addtoplaylist);
		buildDialog.setView(view);
		addtoDialog = buildDialog.create();
		addtoDialog.show();
	}
	/**
	 * Time of the last validation toast from any of the playlist name dialogs. A new toast needs
	 * 2500 ms since then, so rapid taps show at most one toast every 2.5 seconds.
	 */
	private static long prevTime = 0;
	/**
	 * New-playlist dialog with a generated default name. The handler is used without a null check
	 * when the dialog shows and on confirm, so it must be non-null. For a valid, unused name the
	 * playlist is added, and if the returned id is positive its page opens as a fragment; mContext
	 * must then be a QHBaseActivity.
	 */
	public static void creatNewPlaylistDialog(final Context mContext, Handler handler){
		// 1,弹出对话框
		LayoutInflater mLayoutInflater = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		final View view = mLayoutInflater.inflate(
				R.layout.mmmusic_dialog_rename, null);
		// 加载显示默认信息
		final EditText editDialog = (EditText) view
				.findViewById(R.id.rename_edit);
		final TextView num = (TextView) view.findViewById(R.id.num);

		// The default is the first free numbered name from getNewplaylistString. It is selected in
		// full so that typing replaces it.
		String name = LocalUtil.getNewplaylistString(mContext);
		editDialog.setText(name);
		editDialog.selectAll();
		editDialog.setFocusable(true);
		// The counter shows the length over 20. This method enforces no limit.
		num.setText(name.length() + "/20");

		//监听输入字数
		editDialog.addTextChangedListener(new TextWatcher(){
			// For each edit, onTextChanged runs before afterTextChanged, so temp holds the current
			// text when the counter is updated.
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				num.setText(temp.length() + "/20");
			}
		});

		// 对话框
		QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);
		buildDialog.setTitle(mContext.getString(R.string.mmmusic_newplaylist));
		buildDialog.setView(view);
		// The positive button has no listener here. The real one is attached after show() and does
		// not dismiss on invalid input, so the dialog stays open for correction.
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure), null);
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addtoDialog.dismiss();
					}
				});
		addtoDialog = buildDialog.create();
		addtoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
				public void onShow(DialogInterface arg0) {
				// Asks the handler to show the soft keyboard 200 ms after the dialog appears.
				handler.sendEmptyMessageDelayed(MyMusicFragment.MSG_SHOW_SOFT_INPUT, 200);
		}
	});
				addtoDialog.show();

		addtoDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
		  new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  // Checks run in order: empty name, forbidden character, existing name. Each
					  // failure returns with the dialog still open, and shows a toast only if
					  // prevTime allows it.
					  String name = editDialog.getText().toString();
					  if (name.length() == 0) {
						  if (System.currentTimeMillis() - prevTime >= 2500) {
							  ToastUtil.toast(mContext,mContext
										  .getString(R.string.playlist_cannot_empty),
									  Toast.LENGTH_SHORT);
							  prevTime = System.currentTimeMillis();
						  }
						  return;
					  }
					  if (!isCheckFileValid(name)) {
						  if (System.currentTimeMillis() - prevTime >= 2500){
							  ToastUtil.toast(mContext,
									  mContext.getString(R.string.create_rename_file_prompt)+ "\\/:*\"?<|>", Toast.LENGTH_SHORT);
							  prevTime=System.currentTimeMillis();
						  }

						  return;
					  }
					  // getPlaylistID gives -1 for an unknown name, so any other value means the
					  // name is already taken.
					  if (MyDatabaseUtils.getInstance(mContext).getPlaylistID(name) != -1) {
						  if (System.currentTimeMillis() - prevTime >= 2500){
							  LocalUtil.showTextToast(mContext, mContext.getString(R.string.mmmusic_playlist_isexit));
							  prevTime=System.currentTimeMillis();
						  }

						  return;
					  }
					  // Only a positive id opens the new playlist's page. The dialog is dismissed
					  // either way.
					  long id = new MyDatabaseUtils(mContext)
							  .addPlaylist(name);
					  if (id > 0) {
						  Bundle bundle = new Bundle();
						  bundle.putString("id", "" + id);
						  bundle.putString("title",
								  name);
						  //提交bundle
						  QHFragmentManager.getInstance((QHBaseActivity) mContext)
								  .startFragment(
										  PlaylistActivityLoader.class,
										  bundle);
						  ((QHBaseActivity) mContext)
								  .overridePendingTransition(
										  R.anim.mmmusic_slide_in_from_right,
										  R.anim.mmmusic_slide_out_to_right);
					  }
					  addtoDialog.dismiss();
					  // The create event is reported only when data reporting is enabled.
					  if (DataReportConstants.DataReportEnabled) {
						  QHStatAgent.onEvent(mContext,
								  "click_create_playlist");
					  }
					  // The home view refresh message is sent even when addPlaylist gave no
					  // positive id.
					  handler.sendEmptyMessage(MyMusicFragment.MSG_update_homeview);
				  }
			  }
			);
	}
	/**
	 * The same naming dialog as above. Here a valid name creates the playlist, looks up its id by
	 * name and adds the ids to it in the background. The handler may be null in this variant.
	 */
	public static void creatNewPlaylistDialog(final Context mContext,final long[] list, final Handler handler){
		// 1,弹出对话框
		LayoutInflater mLayoutInflater = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		final View view = mLayoutInflater.inflate(
				R.layout.mmmusic_dialog_rename, null);
		// 加载显示默认信息
		final EditText editDialog = (EditText) view
				.findViewById(R.id.rename_edit);
		final TextView num = (TextView) view.findViewById(R.id.num);
		String name = LocalUtil.getNewplaylistString(mContext);
		editDialog.setText(name);
		editDialog.selectAll();
		editDialog.setFocusable(true);
		num.setText(name.length() + "/20");
		editDialog.addTextChangedListener(new TextWatcher(){
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				num.setText(temp.length() + "/20");
			}
		});
		// 对话框
		QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);
		buildDialog.setTitle(mContext.getString(R.string.mmmusic_newplaylist));
		buildDialog.setView(view);
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure), null);
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addtoDialog.dismiss();
					}
				});
		addtoDialog = buildDialog.create();
		float animScale = Settings.Global.getFloat(mContext
						.getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE,
				1.0f);
		// The keyboard delay follows the animation settings: 50 ms plus the short animation time
		// multiplied by the transition scale. With a 200 ms short time and scale 1.0 it is 250 ms;
		// with animations off (scale 0) it is 50 ms.
		final int Inputdelay = (int) (50 + mContext.getResources().getInteger(android.R.integer.config_shortAnimTime) * animScale);
		addtoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				// new Handler() binds to the thread running onShow, which is the UI thread.
				// toggleSoftInput flips the keyboard state rather than forcing it open.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						((InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, Inputdelay);
			}
		});
		addtoDialog.show();
		// The listener is attached after show(), as in the other naming dialog, so that invalid
		// input leaves the dialog open.
		addtoDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = editDialog.getText().toString();
						if(name.isEmpty()){
							if(System.currentTimeMillis()-prevTime>= 2500){
								ToastUtil.toast(mContext, mContext
												.getString(R.string.playlist_cannot_empty),
										Toast.LENGTH_SHORT);
								prevTime = System.currentTimeMillis();
							}
							return;
						}
						if (!isCheckFileValid(name)) {
							if(System.currentTimeMillis()-prevTime>= 2500){
								ToastUtil.toast(
										mContext,
										mContext.getString(R.string.create_rename_file_prompt)+ "\\/:*\"?<|>",
										Toast.LENGTH_SHORT);
								prevTime = System.currentTimeMillis();
							}
							return;
						}
						if (MyDatabaseUtils.getInstance(mContext).getPlaylistID(
								name) != -1) {
							if(System.currentTimeMillis()-prevTime>= 2500){
								LocalUtil.showTextToast(mContext,
										mContext.getString(R.string.mmmusic_playlist_isexit));
								prevTime = System.currentTimeMillis();
							}
							return;
						}
						// The new playlist's id is found by name below instead of being taken from
						// addPlaylist's return value.
						new MyDatabaseUtils(mContext).addPlaylist(name);
						LocalUtil.addLocalListSongToPlaylist(mContext, list, ""
								+ new MyDatabaseUtils(mContext).getPlaylistID(name));
						ToastUtil.toast(mContext, mContext.getString(R.string.toast_add_play_list_success), Toast.LENGTH_LONG);
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
						addtoDialog.dismiss();
					}
				});

	}
	/**
	 * Confirming starts a thread that calls deleteTracks with the checkbox state. deleteTracks
	 * starts its own worker, so this thread ends almost at once. show only decides whether
	 * LinearLayout2 is visible; the checkbox is read whether or not it can be seen.
	 */
	public static void deleteDialog(final Context mContext,
			final long[] list, final Handler handler, boolean show) {
		final QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);
		final View dialogView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mmmusic_local_delete_dialog, null);
        final QkCheckBox mCheckBox = (QkCheckBox) dialogView
                .findViewById(R.id.delete_CheckBox);

		if(show){
			dialogView.findViewById(R.id.LinearLayout2).setVisibility(View.VISIBLE);
		}else{
			dialogView.findViewById(R.id.LinearLayout2).setVisibility(View.GONE);
		}
		buildDialog.setView(dialogView);
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread (new Runnable(){

							@Override
							public void run() {
								deleteTracks(mContext,list, mCheckBox.isChecked(),handler);
							}
						}).start();

						dialog.dismiss();
					
					}
				});

		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buildDialog.create().show();
	}
	public static void deleteHistoryDialog(final Context mContext,
			final long[] list, final Handler handler, boolean show) {
		deleteHistoryDialog(mContext, list, handler, show,null);
	}
	public static void deleteHistoryDialog(final Context mContext,
			final long[] list, final Handler handler, boolean show,final QKAlertDialog.Builder.Callback mCallback) {
		final QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);
		final View dialogView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mmmusic_local_delete_dialog, null);
		final QkCheckBox mCheckBox = (QkCheckBox)dialogView.findViewById(R.id.delete_CheckBox);

		if(show){
			dialogView.findViewById(R.id.LinearLayout2).setVisibility(View.VISIBLE);
		}else{
			dialogView.findViewById(R.id.LinearLayout2).setVisibility(View.GONE);
		}
		buildDialog.setView(dialogView);
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// History entries are removed on the UI thread first. The tracks
						// themselves, files included, are deleted only when the box is ticked.
						MyDatabaseUtils localDB = new MyDatabaseUtils(mContext);
						localDB.deletehistorydatas(list);
						if(mCheckBox.isChecked()){
							LocalUtil.deleteTracks(mContext, list, mCheckBox.isChecked(), handler);
						}
						dialog.dismiss();
						// The callback runs after the dialog is dismissed and before any track
						// deletion has finished.
						if(mCallback!=null){
							mCallback.onCallback();
						}
					}
				});
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buildDialog.create().show();
	}

	public static void deletePlaylistSongsDialog(final Context mContext,
			final long[] list, final String playlistid, final Handler handler, boolean show) {
		deletePlaylistSongsDialog(mContext, list, playlistid, handler, show,null);
	}
	/**
	 * Removal from the playlist runs on a thread with its own Looper, optionally followed by
	 * deleting the tracks. The handler message, count toast and callback all run at once on the UI
	 * thread without waiting for that thread, and the handler must be non-null. When the box is
	 * ticked, deleteTracks shows its own toast as well.
	 */
	public static void deletePlaylistSongsDialog(final Context mContext,
			final long[] list, final String playlistid, final Handler handler, boolean show,final QKAlertDialog.Builder.Callback mCallback) {
		QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);
		View dialogView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mmmusic_local_delete_dialog, null);
		final QkCheckBox mCheckBox = (QkCheckBox) dialogView
				.findViewById(R.id.delete_CheckBox);
		if(show){
			dialogView.findViewById(R.id.LinearLayout2).setVisibility(View.VISIBLE);
		}else{
			dialogView.findViewById(R.id.LinearLayout2).setVisibility(View.GONE);
		}
		buildDialog.setView(dialogView);
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread (new Runnable(){

							@Override
							public void run() {
								Looper.prepare();
								new MyDatabaseUtils(mContext).deletePlaylistdatas(
										mContext, playlistid, list);
								if(mCheckBox.isChecked()){
									LocalUtil.deleteTracks(mContext, list, mCheckBox.isChecked(), handler);
								}
								Looper.loop();
							}
						}).start();
						handler.sendEmptyMessage(0);
						dialog.dismiss();

						// This count uses the number of ids passed in, not the number actually
						// removed.
						String message = mContext.getResources().getQuantityString(
								R.plurals.NNNtracksdeleted, list.length, list.length);
	                    try {
		                    ToastUtil.toast(mContext,message, Toast.LENGTH_SHORT);
	                    } catch (Exception e){
	                    }
						if(mCallback!=null){
							mCallback.onCallback();
						}
					}
				});
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buildDialog.create().show();
	}
	
	public static void deleteSongsDialog(final Context mContext,
			final long[] list, final Handler handler, boolean show) {
		deleteSongsDialog(mContext, list, handler, show,null);
	}
	/**
	 * Confirming hands the ids to deleteTracks, which works on its own thread, so the callback
	 * runs before the deletion finishes. An unticked box removes rows only and leaves the files.
	 */
	public static void deleteSongsDialog(final Context mContext,
			final long[] list, final Handler handler, boolean show,final QKAlertDialog.Builder.Callback mCallback) {
		final QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext,5);
		final View dialogView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mmmusic_local_delete_dialog, null);
		final QkCheckBox mCheckBox = (QkCheckBox)dialogView.findViewById(R.id.delete_CheckBox);
		LinearLayout LinearLayout2 = (LinearLayout)dialogView.findViewById(R.id.LinearLayout2);
		if(show){
			LinearLayout2.setVisibility(View.VISIBLE);
		}else{
			LinearLayout2.setVisibility(View.GONE);
		}
		buildDialog.setView(dialogView);
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LocalUtil.deleteTracks(mContext, list, mCheckBox.isChecked(), handler);
						dialog.dismiss();
						if(mCallback!=null){
							mCallback.onCallback();
						}
					}
				});
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buildDialog.create().show();
	}
	public static void deleteSongsDialog(final Context mContext,
			final android.net.Uri uri, final String where,
			final String[] selectionArgs, boolean show) {
		deleteSongsDialog(mContext, uri, where, selectionArgs, show, null);
	}
	/**
	 * Selection form. Confirming passes uri, where and selectionArgs unchanged to deleteTracks,
	 * and the checkbox decides whether the files go too.
	 */
	public static void deleteSongsDialog(final Context mContext,
			final android.net.Uri uri, final String where,
			final String[] selectionArgs, boolean show, final QKAlertDialog.Builder.Callback mCallback) {
		final QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext,5);
		final View dialogView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mmmusic_local_delete_dialog, null);
		final QkCheckBox mCheckBox = (QkCheckBox)dialogView.findViewById(R.id.delete_CheckBox);
		LinearLayout LinearLayout2 = (LinearLayout)dialogView.findViewById(R.id.LinearLayout2);
		if(show){
			LinearLayout2.setVisibility(View.VISIBLE);
		}else{
			LinearLayout2.setVisibility(View.GONE);
		}
		buildDialog.setView(dialogView);
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LocalUtil.deleteTracks(mContext, uri, where,selectionArgs, mCheckBox.isChecked());
						dialog.dismiss();
						if(mCallback!=null){
							mCallback.onCallback();
						}
					}
				});
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buildDialog.create().show();
	}
	/**
	 * Asks for confirmation, then deletes the playlist through deletePlaylistDatas, which receives
	 * the handler. The success toast goes through showTextToast.
	 */
	public static void deletePlaylistDialog(final Context mContext, final String id,
			final Handler handler) {
		QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext,5);
		buildDialog.setMessage(mContext.getString(R.string.mmmusic_local_delete_playlist));
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(id!=null){
							new MyDatabaseUtils(mContext).deletePlaylistDatas(id,handler);
						}
						dialog.dismiss();
						LocalUtil.showTextToast(mContext,
								mContext.getString(R.string.delete_playlist_success));
					}
				});
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buildDialog.create().show();
	}

	/**
	 * Uses the application context, so the toast holds no reference to the calling Activity.
	 */
	public static void showTextToast(Context mContext, String msg) {
		ToastUtil.toast(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
	}
	//编辑歌单时对文件名的校验
	public static boolean isCheckFileValid(String fileName) {
		// null gives false. An empty name passes the character loop and gives true, so callers
		// test for empty first. A name such as "a/b" gives false at its first forbidden character.
		boolean result = false;
		if(fileName!=null) {
			for (int i = 0; i < fileName.length(); i++) {
				for (int j = 0; j < regEx.length(); j++) {
					if (fileName.charAt(i) == regEx.charAt(j))
						return false;
				}
			}
			result = true;
		}
			return result;
	}

	/**
	 * id is used as the current playlist name: it fills the field, fully selected, and is passed
	 * as the first argument to renamePlaylistByName. Keeping the old name fails the existing-name
	 * check, so the dialog stays open until a different name is entered. After a rename attempt
	 * the dialog closes whether or not it succeeded, and the handler gets message 0 only on
	 * success.
	 */
	public static void renamePlaylistDialog(final Context mContext, final String id,
			final Handler handler) {

		// 1,弹出对话框
		LayoutInflater mLayoutInflater = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		final View view = mLayoutInflater.inflate(
				R.layout.mmmusic_dialog_rename, null);
		// 加载显示默认信息
		final EditText editDialog = (EditText) view
				.findViewById(R.id.rename_edit);
		final TextView num = (TextView) view.findViewById(R.id.num);
		editDialog.setText(id);
		editDialog.setSelection(0, id.length());
		num.setText(id.length() + "/" + 20);

		//监听输入字数
		editDialog.addTextChangedListener(new TextWatcher(){
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				num.setText(temp.length() + "/20");
			}
		});


		// 对话框
		QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);
		buildDialog.setTitle(mContext.getString(R.string.mmmusic_rename));
		buildDialog.setView(view);
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_setting_sure), null);
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addtoDialog.dismiss();
					}
				});
		addtoDialog = buildDialog.create();
		addtoDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						((InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 200);
			}

		});
		addtoDialog.show();
		addtoDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty field shows a toast at most once per 2.5 s and leaves the
						// dialog open.
						if (editDialog.length() == 0) {
							if(System.currentTimeMillis()-prevTime>= 2500) {
								ToastUtil.toast(mContext, mContext
												.getString(R.string.playlist_cannot_empty),
										Toast.LENGTH_SHORT);
								prevTime = System.currentTimeMillis();
							}
						} else {
							String name = editDialog.getText().toString();
							if (!isCheckFileValid(name)) {
								if(System.currentTimeMillis()-prevTime>= 2500) {
									ToastUtil.toast(
											mContext,
											mContext.getString(R.string.create_rename_file_prompt)
													+ "\\/:*\"?<|>", Toast.LENGTH_SHORT);
									prevTime = System.currentTimeMillis();
								}
								return;
							}
							if (MyDatabaseUtils.getInstance(mContext).getPlaylistID(name) != -1) {
								if(System.currentTimeMillis()-prevTime>= 2500) {
									LocalUtil.showTextToast(mContext, mContext
											.getString(R.string.mmmusic_playlist_isexit));
									prevTime = System.currentTimeMillis();
								}
								return;
							}
							if (new MyDatabaseUtils(mContext).renamePlaylistByName(
									id, name)) {
								if (handler != null) {
									handler.sendEmptyMessage(0);
								}
							}
							addtoDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Detail dialog. It shows title, artist and album for every song, and path, duration, MIME
	 * type and modified time for local songs only. The size row is always hidden.
	 */
	public static void detailDialog(final Context mContext, final Music music) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);
		buildDialog.setTitle(R.string.mmmusic_more_details);
		View view = mLayoutInflater.inflate(R.layout.mmmusic_dialog_detail,
				null);
		RoundedImageView mAlbumImageView = (RoundedImageView) view.findViewById(
				R.id.detail_album);
		TextView mTitle = (TextView) view.findViewById(R.id.detail_songname);
		TextView mArtist = (TextView) view.findViewById(R.id.detail_singer);
		TextView mAlbumTitle = (TextView) view.findViewById(R.id.detail_albumname);
		TextView mFileUrl = (TextView) view.findViewById(R.id.detail_song_path);
		TextView mFileDuration = (TextView) view.findViewById(R.id.detail_song_time);
		TextView detail_song_size = (TextView) view
				.findViewById(R.id.detail_song_size);
		TextView mMineType = (TextView) view.findViewById(R.id.detail_song_type);
		TextView mDateModify = (TextView) view
				.findViewById(R.id.detail_song_file_time);
		detail_song_size.setVisibility(View.GONE);
        String albuminfo = "";
        // The album image key uses the ALBUMIDSMALL scheme when an album id exists and ALBUMSMALL
        // otherwise.
        if(!TextUtils.isEmpty(music.mAlbumId)){
            albuminfo = BasicImageManager.albumCompress(music.mArtist,music.mTitle,music.mAlbumId, BasicImageManager.Scheme.ALBUMIDSMALL);
        }else{
            albuminfo = BasicImageManager.albumCompress(music.mArtist,music.mTitle,music.mAlbumId, BasicImageManager.Scheme.ALBUMSMALL);
        }
        BasicImageManager.getInstance().displayAlbumImage(
                albuminfo,
                mAlbumImageView);
        mTitle.setText(mContext.getString(R.string.detail_name) + music.mTitle);
		mArtist.setText(mContext.getString(R.string.detail_singer)
				+ music.mArtist);
		// The album line goes through DatabaseUtils.getCheckedAlbumName instead of showing
		// mAlbumTitle raw.
		mAlbumTitle.setText(mContext.getString(R.string.detail_albumname)
				+ DatabaseUtils.	getCheckedAlbumName(mContext, music.mAlbumTitle));
		if (isNativeSong(music)) {
	        	QKMusic obj = (QKMusic)music;
			mFileUrl.setText(mContext.getString(R.string.detail_path)
					+ obj.getAudioPath());
			if(!TextUtils.isEmpty(music.mFileDuration)){
				// mFileDuration is parsed as milliseconds. A non-numeric value throws
				// NumberFormatException.
				String sfTime = LocalUtil.getDurationFormatStr(Long.parseLong(music.mFileDuration));
				mFileDuration.setText(mContext.getString(R.string.detail_duration)+ sfTime);
			}else {
				mFileDuration.setText(mContext.getString(R.string.detail_duration)+ "00:00" );
			}
			if(!TextUtils.isEmpty(obj.mMineType)){
				mMineType.setText(mContext.getString(R.string.detail_type)
						+ obj.mMineType);
			}else{
				mMineType.setText(mContext.getString(R.string.detail_type)
					+ mContext.getString(android.R.string.unknownName));
			}
			// mDateModify holds seconds, and appending "000" multiplies by 1000 for Date: "123"
			// becomes 123000 ms. An empty or non-numeric value throws NumberFormatException.
			Date date = new Date(Long.parseLong(((QKMusic) music).mDateModify+"000"));
            // Formatted in the default time zone and locale.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mDateModify.setText(mContext.getString(R.string.detail_modify_time)+ sf.format(date));
        		}else {
			// Online songs have no file, so the four file rows are hidden.
			mFileUrl.setVisibility(View.GONE);
			mDateModify.setVisibility(View.GONE);
			mMineType.setVisibility(View.GONE);
			mFileDuration.setVisibility(View.GONE);
		}
		buildDialog.setView(view);
		buildDialog.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buildDialog.create().show();
	}

	/**
	 * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up; zero or negative gives
	 * "00:00". Example: 3725000 ms is 3725 s, minutes are 3725 % 3600 / 60 = 2, seconds 5 and
	 * hours 1, giving "01:02:05". 65000 ms gives "01:05". Hours are zero-padded only below 10 and
	 * have no upper bound, so 36000000 gives "10:00:00".
	 */
	public static String getDurationFormatStr(long mDuration) {
		String resultStr = "00:00";
		String HourStr = "";
		String minuteStr = "00";
		String secondStr = "00";
		if (mDuration > 0) {
			// minutes within the current hour
			long minuteCount = mDuration / 1000 % 3600 / 60;
			long secondCount = mDuration / 1000 % 60;
			long hourCount = -1;
			if (mDuration >= 60 * 60 * 1000) {
				hourCount = mDuration / (1000 * 60 * 60);
			}

			if (minuteCount >= 10) {
				minuteStr = minuteCount + "";
			} else {
				minuteStr = "0" + minuteCount;
			}
			if (secondCount >= 10) {
				secondStr = secondCount + "";
			} else {
				secondStr = "0" + secondCount;
			}
			if (hourCount != -1) {
				HourStr = hourCount + "";
				if(hourCount >= 10){
					HourStr = HourStr + ":" ;
				}else{
					HourStr = "0" + hourCount + ":" ;
				}
			}
			resultStr = HourStr + minuteStr + ":" + secondStr;
		}

		return resultStr;
	}

	/**
	 * Creates the playlist and adds the ids on a background thread. The id is looked up by name
	 * after the insert, and the add itself starts a further thread.
	 */
	public static void creatPlaylistAndAddDatas(final Context mContext,
			final String name, final long[] id) {
		new Thread (new Runnable(){

			@Override
			public void run() {
				new MyDatabaseUtils(mContext).addPlaylist(name);
				addLocalListSongToPlaylist(mContext, id,""+ new MyDatabaseUtils(mContext).getPlaylistID(name));
			}
		}).start();
	}

	/**
	 * A media scan for the path is broadcast before any check, even for a non-local address. A
	 * path that doesn't start with "/" only gets a toast. A local file gets a single-choice list,
	 * and the chosen index goes with the path to setRingtonecheckPermission before the dialog
	 * closes.
	 */
	public static void setRindDialog(final Context mContext, final String mFileUrl, final Handler handler) {
		if (mFileUrl != null) {
	            mContext.sendBroadcast(new Intent(
	                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
	                    + mFileUrl)));
	            if (!mFileUrl.startsWith("/")) {
	                ToastUtil.toast(mContext, mContext.getString(R.string.can_not_set_online_music), Toast.LENGTH_SHORT);
	            } else {
				QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
						mContext);
				final String[] items;
				buildDialog.setTitle(mContext.getString(R.string.mmmusic_more_bell));
				// Multi-SIM devices get mmmusic_ringtone_list and single-SIM devices the _single
				// array. What each index means is fixed by those arrays together with
				// RingToneUtils.
				if (!SystemPropertyUtils.isSingleSIMCard()) {
					items = mContext.getResources().getStringArray(
							R.array.mmmusic_ringtone_list);
				} else {
					items = mContext.getResources().getStringArray(
							R.array.mmmusic_ringtone_list_single);
				}
				// -1 starts the list with no item checked.
				buildDialog.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								RingToneUtils.setRingtonecheckPermission(mContext,which, mFileUrl);
								dialog.dismiss();
							}
						});

				buildDialog.create().show();
	            }
		}
	}

		/**
		 * Finds a numbered default name that no playlist uses. It starts from the tip text plus 1
		 * and moves on while getPlaylistID gives a positive id. The counter starts at 1, so a
		 * first hit rechecks tip1 before moving to tip2; with tip1 and tip2 taken the result is
		 * tip3.
		 */
		public static String getNewplaylistString(Context mContext) {
			String newname = mContext.getString(R.string.mmmusic_newplaylisttip) + 1;
			boolean flag = true;
			int i = 1;
			while (flag) {
				long id = new MyDatabaseUtils(mContext).getPlaylistID(newname);
				if (id > 0) {
				newname = mContext.getString(R.string.mmmusic_newplaylisttip) + i;
				i = i + 1;
			} else {
				flag = false;
			}

			}
			return newname;
		}

	public static Music getMusic(Context context, String mOid) {

		return new MyDatabaseUtils(context).getMusic(mOid);
	}
	public static void loginDialog(Context mContext) {

		QKAlertDialog.Builder buildDialog = new QKAlertDialog.Builder(
				mContext);
		buildDialog.setTitle(mContext.getString(R.string.mmmusic_sync));
		buildDialog.setMessage(mContext.getString(R.string.mmmusic_sync_toast));
		buildDialog.setPositiveButton(
				mContext.getString(R.string.mmmusic_i_know),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buildDialog.create().show();

	}
	/**
	 * Starts with Utils.SD_CARD and adds the removable storage directory when external storage is
	 * mounted and that directory is non-empty. Being a set, it holds one entry if both are the
	 * same path.
	 */
	public static HashSet<String> getSDPath(Context mContext) {
		HashSet<String> path = new HashSet<String>();
		String string_path = com.dalrira.music.utils.Utils.SD_CARD;
		path.add(string_path);
		List<Storage.StorageItem> storages = com.dalrira.music.utils.Utils.getStorageVolumes(mContext);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			string_path = com.dalrira.music.utils.Utils.getRemovableStorageDirectoryIngnore(storages);
			if (!TextUtils.isEmpty(string_path)) {
				path.add(string_path);
			}
		}
		return path;
	}
	
	/**
	 * Returns whatever getRemovableStorageDirectoryIngnore gives, without the mounted check that
	 * getSDPath makes, so the result may be null or empty.
	 */
	public static String getExternalSDPath(Context mContext) {
		String string_path = null;
		List<Storage.StorageItem> storages = com.dalrira.music.utils.Utils.getStorageVolumes(mContext);
		//有级联扩展卡或者tf卡
			string_path = com.dalrira.music.utils.Utils.getRemovableStorageDirectoryIngnore(storages);
		return string_path;
	}
 public static boolean addOnlinePlaylistToPlaylist(Context mContext, PlaylistInfo mPlaylistInfo) {
 	return new MyDatabaseUtils(mContext).addPlaylist(mContext, mPlaylistInfo);
 	}

	/**
	 * Deletes every history row, since a null selection matches all of them.
	 */
	public static void clearHistoryDatas(Context mContext) {

		mContext.getContentResolver().delete(Constants.CONTENT_HISTORY_URI, null, null);
	}
/**
 * Refreshes the app's music row for url from the system MediaStore. It finds the music entry whose
 * _data equals url, copies its fields into a ContentValues and updates the row whose mFileUrl is
 * url. No match leaves the row alone, any exception returns quietly, and the cursor is closed in
 * finally.
 */
public static void copyMediaFromProvider(ContentResolver resolver,
		String url) {
	Cursor cursor = null;
	try {
		String selection = "is_music=? and _data=?";
		String[] selectionArgs = { "1" , url};
		String[] projMusicSys = { MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DATE_MODIFIED,
				MediaStore.Audio.Media.IS_MUSIC,
				MediaStore.Audio.Media.IS_RINGTONE};
		String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
		cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,projMusicSys, selection, selectionArgs, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			ContentValues value = new ContentValues();
			// Columns are read by position, so the order of projMusicSys decides which value fills
			// each key: DATE_MODIFIED goes to mAddedDate and IS_RINGTONE to mIsDrm.
			String path = cursor.getString(0);
			value.put("mFileUrl", path);
			value.put("mFileSize", cursor.getLong(1));
			value.put("mTitle", cursor.getString(2));
			value.put("mFileDuration", cursor.getLong(3));
			value.put("mArtist", cursor.getString(4));
			value.put("mAlbumTitle", cursor.getString(5));
			// mFilePathTitle is the parent folder's name, the second-to-last path segment:
			// "/storage/emulated/0/Music/a.mp3" gives "Music". PlayPlaylist's "file" style matches
			// on it.
			value.put("mFilePathTitle",
					path.split("/")[path.split("/").length-2]);
			value.put("mMineType", cursor.getString(6));
			value.put("mAddedDate",cursor.getInt(7));
			value.put("mIsMusic", cursor.getInt(8));
			value.put("mIsDrm", cursor.getInt(9));
			resolver.update(Constants.CONTENT_MUSIC_URI, value, "mFileUrl"
							+ " = ? ",new String[] { url + "" });
		}
	} catch (Exception ex) {
		return;
	} finally {
		if (cursor != null) {
			cursor.close();
		}
	}

}
	public static String getImageUrl(final Context mContext,final String id){
		return new MyDatabaseUtils(mContext).getPlaylistPiclocal(id);
	}
/**
 * Sets a ListView's height so that every row shows without scrolling, assuming each row is as tall
 * as the first. Example: 4 rows of 100 px with 2 px dividers give 4*100 + 2*3 = 406 px. A list
 * without an adapter is left unchanged.
 */
public static void setListViewHeight(ListView listView) {
	ListAdapter listAdapter = listView.getAdapter();
	if (listAdapter == null) {
		return;
	}
	int totalHeight = 0;
	int num = listAdapter.getCount();
	if (num > 0) {
		View listItem = listAdapter.getView(0, null, listView);
		// measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
		listItem.measure(0, 0);
		totalHeight = listItem.getMeasuredHeight() * num;
	}

	ViewGroup.LayoutParams params = listView.getLayoutParams();
	// 这里设置为排布
	params.height = totalHeight
			+ listView.getDividerHeight() * (listAdapter.getCount() - 1);
	listView.setLayoutParams(params);
}
    /**
     * Below M, install-time grants apply and the method returns true. From M on, both storage
     * permissions must be granted at runtime, and the first one denied returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission[] = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,};
            for (int i = 0; i < permission.length; i++) {
                if (context.checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On P and later, a path outside "/storage/emulated/0" that sits on a non-primary removable
     * volume is rewritten from "/storage/" to "/mnt/media_rw/", so
     * "/storage/ABCD-1234/Music/a.mp3" becomes "/mnt/media_rw/ABCD-1234/Music/a.mp3". Every other
     * path, including one on no known volume, is returned unchanged as a plain File.
     */
    public static File getFileByPath(String filePath) {
        // The StorageManager comes from the application, so callers need not pass a Context.
        StorageManager sm = (StorageManager) MediaApplication.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (filePath.contains("/storage/emulated/0")) {
            } else {
                // getStorageVolume maps the path to the volume that contains it, or gives null
                // when no volume does.
                StorageVolume sv = sm.getStorageVolume(new File(filePath));
                if (sv != null && !sv.isPrimary() && sv.isRemovable()) {
                    String replace = null;
                    try {
                        // Only the leading "/storage/" is swapped, so a folder of that name
                        // further down the path stays.
                        replace = filePath.replaceFirst("/storage/", "/mnt/media_rw/");
                        return new File(replace);
                    } catch (Exception e) {
                        // A failed rewrite is logged and falls through to the unchanged path.
                        Log.e(TAG, "getFileFromStoragePath error");
                    }
                }
            }
        }
        return new File(filePath);
    }
}
