/*
 * Finds lyric files for a track on local storage or through an online query, and returns an
 * absolute path only when that file exists. Local lookups first try the app's lyric folder, using
 * a name built from title and artist, and then a .lrc file beside the song file. Online lookups
 * pass title, artist and that folder to QueryLogic.getLyricFile. A lazily created singleton keeps
 * the Context from the first getInstance call and uses it for the online queries.
 */
package com.dalrira.music.discovery.lyric;

import android.content.Context;
import android.text.TextUtils;

import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.discovery.net.QueryLogic;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.Utils;

import java.io.File;

public class LyricUtils
{
	private final String TAG = LogHelper.__FILE__();

	private Context mContext;

	private static LyricUtils instance = null;

	private LyricUtils()
	{

	}

	private LyricUtils(Context context)
	{
		mContext = context;
		QkLog.d(TAG, "new LyricUtils");
	}

	/**
	 * 获取单例
	 */
	public static LyricUtils getInstance(Context context)
	{
		// The unlocked check skips synchronization once the instance exists, and the second check
		// inside the lock stops two threads from both constructing it. The context argument is
		// ignored after the first call.
		if (instance != null)
		{
		    return instance;
		}

		synchronized (LyricUtils.class)
		{
			if (instance == null)
			{
				instance = new LyricUtils(context);
			}
		}

		return instance;
	}
    /* ***************************************************************************
     *
     * @return LyricFolderPath
     *
     * **************************************************************************/
    public static String getLyricSavedFolder()
    {
        String path = Utils.PATH_SAVE_LYRIC;
        File file = new File(path);
        boolean isSuccess = true;
        // The path is returned whether or not mkdirs succeeds.
        if (!file.exists())
        {
            isSuccess = file.mkdirs();
        }
        return path;
    }
    
    /**
     * 通过歌曲名字、歌手名字获取应用歌词文件夹中的歌词文件名字
     * @param mTrackName - 歌曲名字
     * @param mArtistName - 歌手名字
     */
	private String getLyricFileName(String mTrackName,String mArtistName){
		 StringBuilder buffer = new StringBuilder();
		 // With an empty artist the name is "<folder>/Title.lrc", otherwise
		 // "<folder>/Title-Artist.lrc"; the title is appended exactly as given.
		 return (TextUtils.isEmpty(mArtistName)) ?
				 buffer. append(Utils.PATH_SAVE_LYRIC).append("/").append(mTrackName).append(".lrc").toString() :
					 buffer.append(Utils.PATH_SAVE_LYRIC).append("/").append(mTrackName).append("-").append(mArtistName).append(".lrc").toString();
	}
	
    
    /**
     * 从本地提取歌词
     * @param music
     */
    public String getLocalLyricPath(Music music){
    	if(music == null){
    		return null;
    	}
		QkLog.i(TAG, "getLocalLyricPath");
		String mFileName = getLyricFileName(music.mTitle, music.mArtist);
		String mLyricPath = null;
		if (!TextUtils.isEmpty(mFileName)) {
			File mFile = new File(mFileName);
			if (mFile.exists()) {
				mLyricPath = mFile.getAbsolutePath();
			}else if(PlaybackUtils.isNativeSong(music)){
				/**
				 * 应用内部保存的歌词没有找到，
				 * 查找本地歌曲所在文件夹的内部有没有同名字的歌词
				 */
				String mNativeSongFile = ((QKMusic)music).mFileUrl;
				// Replaces the song file's extension with .lrc, so "/music/a.mp3" becomes
				// "/music/a.lrc"; a path with no dot is skipped.
				if(mNativeSongFile.lastIndexOf(".") != -1){
					String mFileLrc = mNativeSongFile.substring(0,mNativeSongFile.lastIndexOf("."))+".lrc";
					File mFileNativeLrc = new File(mFileLrc);
					if(mFileNativeLrc.exists()){
						mLyricPath = mFileNativeLrc.getAbsolutePath();
					}
				}
			}
		}
    	return mLyricPath;
    }
    
    public String getLocalLyricPath(String mTrackName,String mArtistName,String mSongPath){
    	String mLyricPath = null;
		QkLog.i(TAG, "getLocalLyricPath");
    	// When both names are set, only the app folder is searched and the song path is ignored;
    	// the song-side lookup runs only when a name is missing.
    	if(!TextUtils.isEmpty(mTrackName) && !TextUtils.isEmpty(mArtistName)){
			String mFileName = getLyricFileName(mTrackName, mArtistName);
			if (!TextUtils.isEmpty(mFileName)) {
				File mFile = new File(mFileName);
				if (mFile.exists()) {
					mLyricPath = mFile.getAbsolutePath();
				}
			}
		}else{
			if(!TextUtils.isEmpty(mSongPath)){
				// Paths starting with "ONLINE:" or lacking a dot are skipped; otherwise
				// "/music/b.flac" maps to "/music/b.lrc".
				if(!mSongPath.startsWith("ONLINE:") && mSongPath.lastIndexOf(".") != -1){
					String mFileLrc = mSongPath.substring(0,mSongPath.lastIndexOf("."))+".lrc";
					File mFileNativeLrc = new File(mFileLrc);
					if(mFileNativeLrc.exists()){
						mLyricPath = mFileNativeLrc.getAbsolutePath();
					}
				}
			}else{
				QkLog.e(TAG, "getLocalLyricPath paramer is all null");
			}
		}
    	return mLyricPath;
    }
    
    /**
     * 从线上服务器获取歌词
     * @param music
     */
    public String getOnlineLyricPath(Music music){
    	if(music == null){
    		return null;
    	}
		QkLog.i(TAG, "getOnlineLyricPath");
		// The returned name is accepted only if a file with that name exists; an empty result or a
		// missing file gives null.
		String mFileName = QueryLogic.getLyricFile(mContext,
				music.mTitle, music.mArtist,
				getLyricSavedFolder());
		String mLyricPath = null;
		if (!TextUtils.isEmpty(mFileName)) {
			File mFile = new File(mFileName);
			if (mFile.exists()) {
				mLyricPath = mFile.getAbsolutePath();
			}
		}
    	return mLyricPath;
    }
    /**
     * 从线上服务器获取歌词
     * @param mTrackName 歌曲名字
     * @param mArtistName 歌手名字
     */
    public String getOnlineLyricPath(String mTrackName,String mArtistName){
    	String mLyricPath = null;
		// Unlike the Music overload, this one requires both title and artist and returns null
		// without querying if either is empty.
		if(TextUtils.isEmpty(mTrackName) || TextUtils.isEmpty(mArtistName)){
			QkLog.e(TAG, "getOnlineLyricPath mTrackName:"+mTrackName+",mArtistName:"+mArtistName);
			return mLyricPath;
		}
		QkLog.i(TAG, "getOnlineLyricPath");
		String mFileName = QueryLogic.getLyricFile(mContext,
				mTrackName, mArtistName,
				getLyricSavedFolder());
		if (!TextUtils.isEmpty(mFileName)) {
			File mFile = new File(mFileName);
			if (mFile.exists()) {
				mLyricPath = mFile.getAbsolutePath();
			}
		}
    	return mLyricPath;
    }
}
