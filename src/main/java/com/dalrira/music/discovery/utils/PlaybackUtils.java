/*
 * Wraps a remote playback service behind one shared instance so screens can read and change
 * playback state: whether it is playing, position, duration, repeat mode and the current track.
 * The service reference comes from MusicUtils.sService, taken either in the constructor or lazily
 * in isConnected, or from onServiceConnected when this object is bound as a ServiceConnection.
 * Both the constructor path and the bind path snapshot the queue and send MSG_INIT to the Handler
 * passed in. Most query methods catch RemoteException silently and return a fallback value. On a
 * first launch when not online, duration and position fall back to values saved in the "JsonMusic"
 * preferences, but only if the saved track id matches the service's current id.
 */
package com.dalrira.music.discovery.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalrira.music.IMediaPlaybackService;
import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.database.Constants;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;

import java.util.Formatter;
import java.util.Locale;

public class PlaybackUtils implements ServiceConnection{
	
    private final String TAG = LogHelper.__FILE__();
	
	/**
	 * Shared instance that getInstance returns; doDestroy clears it, so the next getInstance call
	 * builds a new one with new arguments.
	 */
	private static PlaybackUtils instance = null;
	
	private Handler mHandler;
	private Activity mActivity;
	
	private IMediaPlaybackService mService = null;
	private Music mSavedMusic;
	
	public static final int DURAION_OF_PLAYLIST_VIEW = 180;
	
    /**
     * Sent to the owner's Handler once the service reference is in place and the queue snapshot
     * has been taken.
     */
    public static final int MSG_INIT = 256;
    
    public static final int PLAYMODE = 257;
    
    public static final int DOPAUSERESUM = 258;
    
    public static final int OPENLIST = 259;
    
    public static final int UPDATE_PLAYERBAR = 260;
    
    public static final int REFRESH_VIEW = 261;
    
    public static final int PLAYINGVIEW_BACK = 262;
    
    public static final int PLAYINGVIEW_UPDATE = 263;
    
    public static final int LYRIC_RELOAD = 264;
    
    public static final int UPDATE_PLAYLISTVIEW = 265;

    public static final int RESET_MUSIC = 266;

    public static final int SET_TRANSLUCENT = 267;
    
	public static final int ACTION_DELAYED = 300;
	
	public static final int RELOAD_LYRIC_DELAYED = 500;
	/**
	 * Snapshot of the service's queue ids, refreshed only by getPlayingList; the
	 * isPlayingList*Valid checks and updatePlayingList read this copy, not the live queue.
	 */
	private long[] mSongListID;
	private int mCurrentPosition;
	/**
	 * Reused by every makeTimeString call: the Formatter writes into this builder, and the builder
	 * is emptied at the start of each call.
	 */
	private static StringBuilder sFormatBuilder = new StringBuilder();
	private static Formatter sFormatter = new Formatter(sFormatBuilder,
			Locale.getDefault());
	private static final Object[] sTimeArgs = new Object[5];
	private static Toast toast = null;
	private PlaybackUtils() {
		
	}
	
	/**
	 * The queue snapshot and MSG_INIT happen here only if MusicUtils.sService is already set;
	 * otherwise they wait for onServiceConnected.
	 */
	private PlaybackUtils(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
		if(MusicUtils.sService != null) {
			mService = MusicUtils.sService;
			getPlayingList();
			handler.sendEmptyMessage(MSG_INIT);
		} else {
			QkLog.e(TAG, "MusicUtils.sService is null");
		}
		QkLog.d(TAG, "new PlaybackUtils");
	}
	
	/**
	 * If an instance already exists, the activity and handler passed in are ignored and the
	 * earlier ones stay in use.
	 */
	public static PlaybackUtils getInstance(Activity activity, Handler handler) {
		if(instance != null) {
			return instance;
		}
		
		synchronized (PlaybackUtils.class) {
			instance = new PlaybackUtils(activity, handler);
		}
		
		return instance;
	}
	private void setInstance(PlaybackUtils pBackUtils) {
		instance = pBackUtils;
	}
	public void doDestroy() {
		setInstance(null);
	}
	
	/**
	 * Adopts MusicUtils.sService the first time it is non-null; after that it returns true
	 * whenever mService is set, without checking that the remote side is still alive.
	 */
	private boolean isConnected() {
		if(mService == null) {
			if(MusicUtils.sService != null) {
				mService = MusicUtils.sService;
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	
	public void doNext() {
    	MusicUtils.next();
    }
	
	public void doPrev() {
		MusicUtils.prev();
	}
	
	/**
	 * Result of the most recent isPlaying() call, read by obtainPlayingStatus without a remote
	 * call; false until isPlaying() has run.
	 */
	private boolean isPlaying = false;
	public boolean isPlaying() {
		boolean playing = false;
		if(isConnected()) {
			try {
				playing = mService.isPlaying();
			} catch (RemoteException e) {
				
			}
		} else {
			QkLog.d(TAG, "mService not connected");
		}
		isPlaying = playing;
		return playing;
	}
	
	public boolean isInitialized() {
		boolean isInitialized = false;
		
	    if(isConnected()) {
            try {
            	isInitialized =  mService.isInitialized();
            } catch (RemoteException e) {
                
            }
        } else {
            QkLog.d(TAG, "mService not connected");
        }
		
        return isInitialized;
	}
	
	public boolean isPureOnline() {
		boolean playing = false;
		if(isConnected()) {
			try {
				playing = mService.getIsPureOnline();
			} catch (RemoteException e) {
				
			}
		} else {
			QkLog.d(TAG, "mService not connected");
		}
		
		return playing;
	}
	
    public long[] getCurrentPlayingList() {
        if(isConnected()) {
            try {
                return mService.getPlayingList();
            } catch (RemoteException e) {
                
            }
        } else {
            QkLog.d(TAG, "mService not connected");
        }
        return null;
    }
    
	public void setPlayingPosition(int pos) {
		MusicUtils.setQueuePosition(pos);
	}
	
	/**
	 * Returns -1 both when not connected and when the remote call fails.
	 */
	public int getCurrentPlayingListIndex() {
	    if(isConnected()) {
	        try {
	            return mService.getQueuePosition();
	        } catch (RemoteException e) {
	            
	        }
	    } else {
	        QkLog.d(TAG, "mService not connected");
	    }
	    return -1;
	}
    
	/**
	 * Goes through MusicUtils static helpers, not mService, so it works without isConnected being
	 * true.
	 */
	public void doPauseResume() {
    	if(MusicUtils.isPlaying()) {
    		MusicUtils.pause();
    	} else {
    		MusicUtils.play();
    	}
    }
	
	
	   /**
     * 播放音乐
     * @param ids
     * @param position
     */
    public void doPlay(long[] ids, int position) {
        if(isConnected()) {
            // The final true is passed to MusicUtils.playLovedList as given; this method only
            // checks that a service reference exists first.
            MusicUtils.playLovedList(ids, position, true);
        } else {
            QkLog.d(TAG, "mService not connected");
        }
    }
    
	public long getDuration(){
		long duration = 0;
		if(isConnected()) {
			try {
				duration = mService.duration();
				//首次进入且服务未给出时长时, 从sharedPreference中读取保存的时长
				if(duration <=0 && isFirst() && !isOnline()) {
					SharedPreferences mPreferences = mActivity.getSharedPreferences("JsonMusic", Context.MODE_PRIVATE);
					long id = getPreparedAudioID();
					long savedPlayingID = mPreferences.getLong("nowplayingid", -1);
					// Example: if the service's audio id is 42 and the saved "nowplayingid" is 42,
					// the saved "duration" replaces 0 when it is positive. If the ids differ or
					// nothing was saved (-1), the service value stays.
					if(savedPlayingID != -1 && id == savedPlayingID) {
						long playTime = mPreferences.getLong("duration", 0);
						if(playTime > 0) {
							duration = playTime;
							QkLog.d(TAG, "first entry has work in duration");
						}
					}
				}	
			} catch (RemoteException e) {
				
			}
		} else {
			QkLog.d(TAG, "mService not connected");
		}
		return duration;
	}
	
	/**
	 * 获取缓冲进度
	 * @return 进度, 未连接时为100
	 */
	public long getCachePercent() {
	    if(isConnected()) {
	        try {
	            return mService.getCachePercent();
	        } catch (RemoteException e) {
	            
	        }
	    } else {
	        QkLog.d(TAG, "mService not connected");
	    }
	    return 100;
	}
	
	/**
	 * Result of the most recent isOnline() call, read by obtainIsOnline; false until isOnline()
	 * has run.
	 */
	private boolean isOnline = false;
	public boolean isOnline() {
	    boolean online = false;
	    if(isConnected()) {
	        try {
	            online = mService.isOnline();
	        } catch (RemoteException e) {
	            
	        }
	    } else {
	        QkLog.d(TAG, "mService not connected");
	    }
	    
	    isOnline = online;
	    return online;
	}
	
	/**
	 * 从服务获取isFirst标志
	 * @return
	 */
	public boolean isFirst() {
		boolean first = false;
		if(isConnected()) {
			try {
				first = mService.getIsFirst();
			} catch (RemoteException e) {
				
			}
		} else {
			QkLog.d(TAG, "mService not connected");
		}
		return first;
	}
	
    /**
     * 获取当前播放模式
     * @return 模式
     */
    public int getPlayMode() {
        if(isConnected()) {
            try {
                return mService.getRepeatMode();
            } catch (RemoteException e) {
                
            }
        } else {
            QkLog.d(TAG, "mService not connected");
        }
        // 0 is also what getPlayModeIcon, getPlayModeString and updatePlayMode treat as the
        // sequential mode, so a disconnected service reads as sequential.
        return 0;
    }
    
	/**
	 * Mode values map as 1 to single cycle, 2 to list cycle and 3 to random; 0 and any other value
	 * use the sequence icon.
	 */
	public int getPlayModeIcon() {
		int mode = getPlayMode();
		int icon = R.drawable.mmmusic_playback_sequence;
		
		switch (mode) {
		case 3:
			icon = R.drawable.mmmusic_playback_random;
			break;
			
		case 2:
			icon=R.drawable.mmmusic_playback_listcycle;
			break;
	
		case 1:
			icon=R.drawable.mmmusic_playback_singlecycle;
			break;

		default:
			break;
		}
		
		return icon;
	}
	
	public int getPlayModeString() {
		int mode = getPlayMode();
		int resId = R.string.repeat_off_notif_queue;
		
		switch (mode) {
		case 3:
			resId = R.string.shuffle_on_notif_queue;
			break;
			
		case 2:
			resId=R.string.repeat_all_notif_queue;
			break;
	
		case 1:
			resId=R.string.repeat_current_notif_queue;
			break;

		default:
			break;
		}
		
		return resId;
	}
	
	public void setPlayMode(int mode) {
		if(isConnected()) {
			try {
				mService.setRepeatMode(mode);
			} catch (RemoteException e) {
				// Only a remote failure is logged here; the caller gets no signal either way.
				Log.e(TAG, "setPlayMode RemoteException="+ e.toString());
			}
		} else {
			QkLog.d(TAG, "setPlayMode mService not connected");
		}
	}
	
	
	/**
	 * 切换到下一个播放模式
	 * @return 提示文字, 图标和队列文字的资源id; 未知模式时为null
	 */
	public int[] updatePlayMode() {
		// Modes cycle 0 → 2 → 1 → 3 → 0. Example: current mode 2 sets mode 1 and returns the
		// single-cycle notice string, icon and queue string. If the service is not connected, mode
		// reads as 0, the result is built for mode 2, and setPlayMode only logs. An unknown mode
		// returns null and changes nothing.
		int[] values = null;
		int premode = getPlayMode();;
		
		
		int new_mid = 0;
        int new_tid = 0;
        int mid = 0;
        switch (premode) {
            case 0:
                new_mid = R.string.repeat_all_notif;
                new_tid = R.drawable.mmmusic_playback_listcycle;
                mid = R.string.repeat_all_notif_queue;
                premode = 2;
                break;
            case 1:
                new_mid = R.string.shuffle_on_notif;
                new_tid = R.drawable.mmmusic_playback_random;
                mid = R.string.shuffle_on_notif_queue;
                premode = 3;
                break;
            case 2:
                new_mid = R.string.repeat_current_notif;
                new_tid = R.drawable.mmmusic_playback_singlecycle;
                mid = R.string.repeat_current_notif_queue;
                premode = 1;
                break;
            case 3:
                new_mid = R.string.repeat_off_notif;
                new_tid = R.drawable.mmmusic_playback_sequence;
                mid = R.string.repeat_off_notif_queue;
                premode = 0;
                break;
            default:
                return null;
        }
        
        setPlayMode(premode);
        
        // The order is fixed: [notice string id, drawable id, queue string id].
        values = new int[] {new_mid, new_tid, mid};
        
		return values;
	}
	
    public int  getPlayStatusIcon() {
        // Makes a fresh remote call, which also updates the cached isPlaying field.
        boolean isPlaying = isPlaying();
        int iconId = isPlaying ? R.drawable.mmmusic_playback_pause : R.drawable.mmmusic_playback_play;
        return iconId;
    }
	
	public long getPlayingPosition() {
		long position = 0;
		if(isConnected()) {
			// Position comes from MusicUtils.position(), not mService; isConnected only gates the
			// call.
			position = MusicUtils.position();
			//首次进入且播放位置为0时, 从sharedPreference中读取保存的位置
			if(position ==0 && isFirst() && !isOnline()) {
				SharedPreferences mPreferences = mActivity.getSharedPreferences("JsonMusic", Context.MODE_PRIVATE);
				long id = getPreparedAudioID();
				long savedPlayingID = mPreferences.getLong("nowplayingid", -1);
				if(savedPlayingID != -1 && id == savedPlayingID) {
					long playedTime = mPreferences.getLong("seekpos", 0);
					if(playedTime > 0) {
						position = playedTime;
						QkLog.d(TAG, "first entry has work in postition");
					}
				}
			}
		} else {
			QkLog.d(TAG, "mService not connected");
		}
		return position;
	}
	
	public long seek(long pos) {
	    if(isConnected()) {
	        try {
	            return mService.seek(pos);
	        } catch (RemoteException e) {
	            
	        }
	    } else {
	        QkLog.d(TAG, "mService not connected");
	    }
	    
	    // -1 means not connected or the remote call failed; otherwise the service's return value
	    // is passed through.
	    return -1;
	}
	
	
    /**
     * True for a queue of at least one id; isPlayingListViewValid below requires more than one.
     */
    public boolean isPlayingListValid() {
        return mSongListID != null && mSongListID.length != 0;
    }
	
    public boolean isPlayingListViewValid() {
        return mSongListID != null && mSongListID.length > 1;
    }

	
	/**
	 * The snapshot only decides whether to look anything up. The id comes live from
	 * MusicUtils.getCurrentAudioId, and the record is looked up in the local or the playing-list
	 * table depending on isPureOnline. The result, possibly null, is also kept in mSavedMusic.
	 */
	public Music getCurrentMusic() {
		Music music = null;
		if(isPlayingListValid()) {
			long mSongID = MusicUtils.getCurrentAudioId();
			mSavedMusic = getMusicByID(mActivity.getContentResolver(), mSongID, isPureOnline());
			music = mSavedMusic;
		} else {
			mSavedMusic = null;
			return null;
		}
		return music;
	}
	public void resetMusic() {
		mSavedMusic = null;
	}
	
	/**
	 * Clears the snapshot only when it holds exactly one id and that id is the deleted one; longer
	 * lists are left as they are.
	 */
	public void updatePlayingList(long delID) {
		if(isPlayingListValid()
				&& mSongListID.length == 1
				&& mSongListID[0] == delID) {
			mSongListID = null;
			mCurrentPosition = 0;
		}
	}
	
	public String getCurrentTrackName() {
		String trackName = null;
		// Track name, artist, path and id below are read only after the service reports it is
		// initialized; otherwise they return null, or -1 for the id.
		boolean isInited = isInitialized();
		if(isInited) {
			try {
				trackName = mService.getTrackName();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return trackName;
	}

	public String getCurrentArtistName() {
		String artistName = null;
		boolean isInited = isInitialized();
		if(isInited) {
			try {
				artistName = mService.getArtistName();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return artistName;
	}

	public String getCurrentAudioPath() {
		String path = null;
		boolean isInited = isInitialized();
		if(isInited) {
			try {
				path = mService.getPath();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public long getCurrentAudioID() {
		long audioID = -1;
		boolean isInited = isInitialized();
		
		if(isInited) {
			try {
				audioID = mService.getAudioId();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return audioID;
	}
	
	/**
	 * Unlike getCurrentAudioID, this skips the connection and initialization checks, so mService
	 * must already be set. The duration and position fallbacks call it only after isConnected
	 * returned true.
	 */
	public long getPreparedAudioID() {
		long audioID = -1;
		try {
			audioID = mService.getAudioId();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return audioID;
	}
	
	/**
	 * Stores rather than returns: when not connected, the snapshot becomes null and the index -1.
	 */
	public void getPlayingList() {
		mSongListID = getCurrentPlayingList();
		mCurrentPosition = getCurrentPlayingListIndex();
	}
	
	
	
	public boolean isLoved(Music song) {
		return false;
	}
	
	public boolean addToPlayList(Music song) {
		return false;
	}
	
	public boolean removeFromPlayList(Music song) {
		return false;
	}
	
	public Music obtainCurrentMusic() {
		return getCurrentMusic();
	}
	
	/**
	 * Returns the cached value from the last isPlaying() call, with no remote call.
	 */
	public boolean obtainPlayingStatus() {
		return isPlaying;
	}
	
	public boolean obtainIsOnline() {
		return isOnline;
	}


	/**
	 * Replaces any reference adopted from MusicUtils.sService, then repeats the constructor's
	 * snapshot and MSG_INIT. mHandler must be non-null, so the instance must come from
	 * getInstance.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		QkLog.d(TAG, "onServiceConnected");

		mService = IMediaPlaybackService.Stub.asInterface(service);
		getPlayingList();
		mHandler.sendEmptyMessage(MSG_INIT);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		QkLog.d(TAG, "onServiceDisconnected");
		// After this, the next isConnected call may adopt MusicUtils.sService again if that is
		// still set.
		mService = null;
	}
	
    /**
     * When not online, it matches _id in the local music table and builds a QKMusic with its local
     * fields. When online, it matches mOid in the playing-list table and builds a plain Music.
     * Only the first row is used. It returns null when the cursor is null or empty.
     */
    public static Music getMusicByID(ContentResolver cr, long songID, boolean isOnline) {
        Music music = null;
        if(!isOnline) {
            String where = "_id =? ";
			String[] selectionArgs = {"" + songID};
			Cursor mCursor = cr.query(Constants.CONTENT_MUSIC_URI, null, where, selectionArgs, null);
            if(mCursor != null) {
                if (mCursor.moveToNext()) {
                    QKMusic qkMusic = new QKMusic();
                    qkMusic.ID = mCursor.getLong(mCursor.getColumnIndex("_id"));
                    // The same mOid column is read twice, as a long into id_online and as a string
                    // into mId.
                    qkMusic.id_online = mCursor.getLong(mCursor.getColumnIndex("mOid"));
                    qkMusic.mId = mCursor.getString(mCursor.getColumnIndex("mOid"));
                    qkMusic.mTitle = mCursor.getString(mCursor.getColumnIndex("mTitle"));
                    qkMusic.mFileDuration = mCursor.getString(mCursor.getColumnIndex("mFileDuration"));
                    qkMusic.mFileUrl = mCursor.getString(mCursor.getColumnIndex("mFileUrl"));
                    qkMusic.mAlbumTitle = mCursor.getString(mCursor.getColumnIndex("mAlbumTitle"));
                    qkMusic.mAlbumId = mCursor.getString(mCursor.getColumnIndex("mAlbumId"));
                    qkMusic.mArtist = mCursor.getString(mCursor.getColumnIndex("mArtist"));
                    qkMusic.mArtistId = mCursor.getString(mCursor.getColumnIndex("mArtistId"));
                    qkMusic.mLrcLink = mCursor.getString(mCursor.getColumnIndex("mLricLink"));
                    qkMusic.mPicBig = mCursor.getString(mCursor.getColumnIndex("mPicBig"));
                    qkMusic.mPicHuge = mCursor.getString(mCursor.getColumnIndex("mPicHuge"));
                    qkMusic.mIsMusic = mCursor.getInt(mCursor.getColumnIndex("mIsMusic"));
                    qkMusic.mIsDrm = mCursor.getInt(mCursor.getColumnIndex("mIsDrm"));
                    qkMusic.mMineType = mCursor.getString(mCursor.getColumnIndex("mMineType"));
                    music = qkMusic;
                }
                mCursor.close();
            }
        } else {
            String where = "mOid =? ";
			String[] selectionArgs = {"" + songID};
			Cursor mCursor = cr.query(Constants.CONTENT_PLAYINGLIST_URI, null, where, selectionArgs, null);
            if(mCursor != null) {
                if (mCursor.moveToNext()) {
                    Music m = new Music();
                    m.mId = mCursor.getString(mCursor.getColumnIndex("mOid"));
                    m.mTitle = mCursor.getString(mCursor.getColumnIndex("mTitle"));
                    m.mFileDuration = mCursor.getString(mCursor.getColumnIndex("mFileDuration"));
                    m.mAlbumTitle = mCursor.getString(mCursor.getColumnIndex("mAlbumTitle"));
                    m.mAlbumId = mCursor.getString(mCursor.getColumnIndex("mAlbumId"));
                    m.mArtist = mCursor.getString(mCursor.getColumnIndex("mArtist"));
                    m.mArtistId = mCursor.getString(mCursor.getColumnIndex("mArtistId"));
                    m.mLrcLink = mCursor.getString(mCursor.getColumnIndex("mLricLink"));
                    m.mPicBig = mCursor.getString(mCursor.getColumnIndex("mPicBig"));
                    m.mPicHuge = mCursor.getString(mCursor.getColumnIndex("mPicHuge"));
                    music = m;
                }
                mCursor.close();
            }
        }
        return music;
    }

	/**
	 * Two QKMusic compare by their numeric ID. Any other non-null pair, including one QKMusic and
	 * one plain Music, compares mId strings. A null argument gives false.
	 */
	public static boolean musicEquals(Music m, Music m2) {
		boolean equal = false;
		if(m != null && m2 != null) {
			if(m instanceof QKMusic && m2 instanceof QKMusic) {
				equal = ((QKMusic)m).ID == ((QKMusic)m2).ID;
			} else if(m instanceof Music && m2 instanceof Music) {
				equal = m.mId.equals(m2.mId);
			}
		}
		
		return equal;
	}
	
	/**
	 * change time to string (1:12)
	 * @param secs
	 * @return
	 */
	public static String makeTimeString(Context context, long secs) {
	    // Example: 75 seconds uses the short pattern with args[1]=1 and args[4]=15, giving "1:15".
	    // 3725 seconds uses the long pattern with args[0]=1, args[2]=2 and args[4]=5, giving
	    // "1:02:05".
	    String durationformat = secs < 3600 ? "%2$d:%5$02d" : "%1$d:%3$02d:%5$02d";
	    
	    // The Formatter appends to this shared builder, so without this reset each result would
	    // contain every earlier one.
	    sFormatBuilder.setLength(0);

	    final Object[] timeArgs = sTimeArgs;
	    timeArgs[0] = secs / 3600;
	    timeArgs[1] = secs / 60;
	    timeArgs[2] = secs / 60 % 60;
	    timeArgs[3] = secs;
	    timeArgs[4] = secs % 60;

	    return sFormatter.format(durationformat, timeArgs).toString();
	  }
	
	/**
     * Shows a short text toast.
     * @param mContext
     * @param testValue
     */
    public static void showTextToast(Context mContext, String testValue) {
    	// The application context is used, so the toast does not hold on to an Activity.
    	ToastUtil.toast(mContext.getApplicationContext(), testValue, Toast.LENGTH_SHORT);
    }
    
	/**
	 * Returns true after showing the empty-playlist toast when MusicUtils reports a length of 0 or
	 * less; otherwise it shows nothing and returns false.
	 */
	public static boolean isPlayingListEmptyAndToast(Context context) {
		int len = MusicUtils.getPlayListLen();
		if (len <= 0) {
			ToastUtil.toast(context, context.getResources().getString(
					R.string.empty_playlist_error), Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}
	
	 public static Bitmap convertViewToBitmap(View view){
		 long startTime = System.currentTimeMillis();
		 // UNSPECIFIED lets the view measure at its own preferred size. It is then laid out at the
		 // origin with that size, so its drawing cache can be built even if it was never attached
		 // to a window.
		 view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	     view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	     view.buildDrawingCache();
	     // The bitmap returned is the view's own drawing cache, not a separate copy made here.
	     Bitmap bitmap = view.getDrawingCache();
	     QkLog.d("convertViewToBitmap", "convertViewToBitmap used time:"+(System.currentTimeMillis()-startTime));
	     return bitmap;
	 }
	
     /**
      * Only a QKMusic counts as native: its mFileUrl must be non-empty and must not start with
      * "ONLINE:". Plain Music and null always give false.
      */
     public static boolean isNativeSong(Music song) {
         boolean isNative = false;
         if(song != null && song instanceof QKMusic) {
             String path = ((QKMusic)song).mFileUrl;
             if(!TextUtils.isEmpty(path) && !path.startsWith("ONLINE:")) {
                 isNative = true;
             }
         }
         
         return isNative;
     }
	
    public static boolean isHttpSong(Music song) {
        boolean isHttp = false;
        if(song != null && song instanceof QKMusic) {
            String path = ((QKMusic)song).mFileUrl;
            if(!TextUtils.isEmpty(path) && path.startsWith("http://")) {
                isHttp = true;
            }
        }
        
        return isHttp;
    }
}
