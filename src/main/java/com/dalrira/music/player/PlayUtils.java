/*
 * Routes play requests from several sources into two core playAll methods that drive the sService
 * inherited from MusicUtils. The sources are online Music lists, cursors, playlist ids, id arrays
 * and the whole music database. Local id arrays go straight to MusicUtils.playLovedList with the
 * pure-online flag cleared. Online Music lists are converted to QKMusic rows, written into the
 * "QKNowPlayingListTABLE" table and played with the flag set. For lists over 100 songs, only a
 * 16-song window around the start position is written before playback, and a background thread
 * appends the rest and then broadcasts. The wrappers swallow RemoteExceptions, so the getters fall
 * back to 0 or false.
 */
package com.dalrira.music.player;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps no state of its own; everything it touches is the inherited sService and the now-playing
 * table reached through DatabaseUtils.
 */
public class PlayUtils extends MusicUtils {
    private static final String TAG = "PlayUtils";

    /**
     * Picks a random start and forwards with force_shuffle true, which only sets repeat mode 3
     * before the list is opened; the list order itself is left unchanged.
     */
    public static void shuffleAll(Context context, List<Music> list, boolean force_shuffle) {
        // Returning here also keeps rand.nextInt away from a zero bound, which would throw
        // IllegalArgumentException.
        if (list == null || list.size() == 0) {
            Log.d(TAG, "ShuffleAll() Service null will return .");
            return;
        }
        Random rand = new Random();
        int quantity = list.size();
        int bound;
        // nextInt's bound is exclusive, so a 250-song list starts somewhere in 0..98, while a list
        // of exactly 100 uses bound 100 and can start anywhere in 0..99.
        if (quantity > 100) {
            bound = 99;
        } else {
            bound = quantity;
        }
        int position = rand.nextInt(bound);
        playAll(context, list, position, true);

    }

    public static void playAll(Context context, List<Music> list, int position) {
        playAll(context, list, position, false);
    }

    /**
     * The cursor must be non-null; a count of 0 yields position 0 instead of calling nextInt(0).
     */
    public static void shuffleAll(Context context, Cursor cursor) {
        int quantity = cursor.getCount();
        Random rand = new Random();
        int position = quantity > 0 ? rand.nextInt(quantity) : 0;
        playAll(context, cursor, position, true);
    }

    public static void playAll(Context context, Cursor cursor) {
        playAll(context, cursor, 0, false);
    }

    public static void playAll(Context context, Cursor cursor, int position) {
        playAll(context, cursor, position, false);
    }

    /**
     * A null id array is skipped silently, but an empty one reaches playAll and shows the
     * empty-playlist toast; position -1 is passed on to playLovedList unchanged.
     */
    public static void playPlaylist(Context context, long plid) {
        long[] list = getSongListForPlaylist(context, plid);
        if (list != null) {
            playAll(context, list, -1, false);
        }
    }

    public static void playAll(Context context, long[] list, int position) {
        playAll(context, list, position, false);
    }

    /**
     * Turns the cursor rows into ids through getSongListForCursor, then takes the local long[]
     * path.
     */
    public static void playAll(Context context, Cursor cursor, int position, boolean force_shuffle) {
        long[] list = getSongListForCursor(cursor);
        playAll(context, list, position, force_shuffle);
    }
    
    /**
     * Does nothing when no service is bound, and a failed remote call is only printed.
     */
    private static void setPureOnlinePlayed(boolean played){
        if (sService != null) {
            try {
                sService.setIsPureOnline(played);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reports false both when no service is bound and when the remote call fails, so callers
     * cannot tell those cases from a real false.
     */
    public static boolean getIsPureOnlinePlayed() {
        boolean isPureOnline = false;
        if (sService != null) {
            try {
                isPureOnline = sService.getIsPureOnline();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isPureOnline;
    }

    /**
     * Starts at index 0 of every music id DatabaseUtils returns; an empty result ends in the
     * empty-playlist toast.
     */
    public static void play(Context context) {
        DatabaseUtils dbu = new DatabaseUtils(context);
        long[] list = dbu.queryAllMusicId();
        playAll(context, list, 0, false);
    }

    /**
     * Core path for local ids; every id-based overload above ends here.
     */
    public static void playAll(Context context, long[] list, int position, boolean force_shuffle) {
        Log.d(TAG, "PlayUtils playAll(long[]) begine");
        if (list == null || list.length == 0) {
            Log.d(TAG, "attempt to play empty song list");
            Log.d(TAG, "PlayUtils playAll long[] is empty and will return.");
            // Context may be null on this path; the application object then supplies both the
            // context and the string resource for the toast.
            if (context != null) {
                ToastUtil.toast(context, context.getString(R.string.emptyplaylist),
                        Toast.LENGTH_SHORT);
            }
            else {
                ToastUtil.toast(MediaApplication.getApplication(), 
                        MediaApplication.getApplication().getResources().getString(R.string.emptyplaylist),Toast.LENGTH_SHORT);
            }
            return;
        }
        try {
            Log.d(TAG, "PlayUtils playAll() will play new list");
            if (sService == null) {
                Log.d(TAG, "PlayUtils playAll(long[]) sService is null and return");
                return;
            }
            // Repeat mode is set before the list is handed over, so the new list starts under that
            // mode.
            if (force_shuffle) {
                Log.d(TAG, "PlayUtils playAll(long[]) setRepeate mode : REPEAT_ALL .");
                sService.setRepeatMode(3);
            }
            Log.d(TAG, "PlayUtils playAll(long[]) will play the list ." + position);
            // Clears the pure-online flag before playing, the reverse of what openOnlineList does
            // for online lists.
            setPureOnlinePlayed(false);
            MusicUtils.playLovedList(list, position, true);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Core path for online Music lists. Unlike the long[] overload, context must be non-null here
     * because the empty-list toast dereferences it directly.
     */
    public static void playAll(Context context, List<Music> list, int position, boolean force_shuffle) {
        Log.d(TAG, "PlayUtils playAll(List<Music> musics) : play music from web .");
        if (list == null || list.size() == 0) {
            Log.d(TAG, "attempt to play empty song list");
            String message = context.getString(R.string.emptyplaylist);
            ToastUtil.toast(context, message, Toast.LENGTH_SHORT);
            return;
        }
        
        if (sService == null) {
            Log.d(TAG, "PlayUtils playAll(long[]) sService is null and return");
            return;
        }
        try {
            if (force_shuffle) {
                sService.setRepeatMode(3);
            }
            openOnlineList(context, list, position);
            
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Writes the now-playing table, sets the pure-online flag and asks the service to play.
     * RemoteException propagates to the caller, and an empty or null list does nothing.
     */
    public static void openOnlineList(Context context, List<Music> listMusic, int position) throws RemoteException{
        Log.d(TAG, "PlayUtils openOnlineList()");
        if (listMusic == null || listMusic.size() == 0) {
            return;
        }
        // Lists above 100 songs are split so that only a short window is written before playback
        // begins.
        if (listMusic.size() > 100) { 
            Log.d(TAG, "PlayUtils playAll(long[]) Now Playing list more long than 20 take apart.");
            int _length = listMusic.size();
            // The id array always covers the whole list, so the service gets every song at its
            // original index even while the table holds only the window. A missing mId becomes -1,
            // and a non-numeric one throws NumberFormatException.
            long[] list = new long[listMusic.size()];
            for (int i = 0; i < _length; i++) {
                Music music = listMusic.get(i);
                if (music.mId != null && !(music.mId.equals(""))) {
                    list[i] = Long.parseLong(music.mId);
                } else {
                    list[i] = -1;
                }
            }
            // getSegment picks a 16-song window around position, which must be non-negative. For
            // example, 300 songs with position 50 give items 43..58.
            List<Music> part1 = apartListBD(listMusic, position,16);
            List<QKMusic> musicList_1 = bd2QkMusic(part1);
            // The table is cleared once here, so both inserts that follow pass isNeedClear false
            // and append.
            boolean cleared = new DatabaseUtils(context).clearTable("QKNowPlayingListTABLE");
            Log.d(TAG, "PlayUtils playAll(long[]) after clearing the table .");
            if (cleared) {
                Log.d(TAG, "PlayUtils playAll(long[]) will construct the now playing list table .");
                // Important ! Construct the now playing list table in DB
                boolean mRes = constNowPlayingListTable(
                        context,
                        "QKNowPlayingListTABLE",
                        musicList_1, false);
                if (mRes) {
                    Log.d(TAG, "PlayUtils playAll(long[]) will playing .");
                    // The flag is set and playback starts only after the window rows were written;
                    // if clearing or writing fails, nothing plays.
                    setPureOnlinePlayed(true);
                    // Send to server to play ;
                    MusicUtils.playLovedList(list, position, true);
                    // A sub-thread continues constructing the rest of the now playing list
                    // and sends an intent once it is fully constructed.
                    final List<Music> listMusicFinal = listMusic;
                    // The thread runs alongside playback and uses context, list, part1 and
                    // listMusicFinal, which are all effectively final.
                    new Thread(){
                        @Override
                        public void run() {
                            Log.d(TAG, "PlayUtils playAll(long[]) sub thread insert the second part .");
                            List<Music> part_2 = new ArrayList<Music>();
                             //Construct the second part .
                             int index = -1,part_2Len;
                             // Finds the window's first Music by object identity to get the
                             // window's start index; with 300 songs and position 50 this gives 43.
                             for(int i = 0; i < list.length; ++i) {
                                 if (listMusicFinal.get(i) == part1.get(0)) {
                                     index = i;
                                     break;
                                 }
                             }
                             if (index != -1) {
                                 part_2Len = 0;
                                 // Part two is the songs before the window followed by the songs
                                 // after it, so the table ends up ordered window, head, tail, for
                                 // example 43..58, 0..42, 59..299.
                                 for(int i = 0; i < index; ++i) {
                                   Music _temp = listMusicFinal.get(i);
                                   part_2Len++;
                                   part_2.add(_temp);
                                 }
                                 // Skipping exactly 16 matches the window size, because getSegment
                                 // returns seg items whenever length is at least seg, which always
                                 // holds in this branch.
                                 for(int i = index + 16; i < list.length; ++i) {
                                     Music _temp = listMusicFinal.get(i);
                                     part_2Len++;
                                     part_2.add(_temp);
                                 }
                                 
                                 Log.d(TAG, "PlayUtils playAll(long[]) part_2 length : " + part_2Len);
                                 List<QKMusic> musicList_2 = bd2QkMusic(part_2);
                                 boolean mRes = constNowPlayingListTable(context, "QKNowPlayingListTABLE",
                                         musicList_2, false);
                                 // Broadcasts only after the second insert succeeds; the extra
                                 // carries the full list size, not part_2Len.
                                 if (mRes) {
                                     notifyPlayingListConstructed(context,
                                             "com.android.music.playlist_constructed", listMusicFinal.size());
                                 }
                             }
                        }
                    }.start();
                }
            }
        } else {
            // Lists of 100 or fewer are converted and written in one pass, with isNeedClear true
            // replacing the old table. If sService is null, the list is converted but nothing is
            // written or played.
            List<QKMusic> mMusics = bd2QkMusic(listMusic);
            Log.d(TAG, "PlayUtils openOnlineList() after convert baidu music to QKMusic .");
            if (sService != null) {
                long[] songids = new long[listMusic.size()];
                for (int i = 0; i < listMusic.size();++i) {
                    Music music = listMusic.get(i);
                    if (music.mId != null && !(music.mId.equals(""))) {
                        songids[i] = Long.parseLong(music.mId);
                    } else {
                        songids[i] = -1;
                    }
                }
                Log.d(TAG, "PlayUtils openOnlineList() list is not null ;");
                constNowPlayingListTable(context,
                        "QKNowPlayingListTABLE", mMusics, true);
                Log.d(TAG, "PlayUtils openOnlineList() list is not null after set now playing  ;");
                setPureOnlinePlayed(true);
                Log.d(TAG, "PlayUtils openOnlineList() list is not null after set PureOnlinePlayed  ;");
                MusicUtils.playLovedList(songids, position, true);
            }
        }
    }
    
    /**
     * Returns null, not an empty list, for null or empty input. A missing mId becomes 0 in both
     * numeric fields. Parsing also normalizes the string id, so "0042" is stored as "42", and a
     * non-numeric id throws NumberFormatException.
     */
    public static List<QKMusic> bd2QkMusic(List<Music> list) {
        List<QKMusic> musics = null;
        if (list == null || list.size() == 0) {
            return musics;
        }
        musics = new ArrayList<QKMusic>();
        QKMusic qkMusic;
        int i = 0;
        for (Music music : list) {
            qkMusic = new QKMusic();
            String mId = music.mId == null || ("").equals(music.mId) ?
                    "0" : music.mId;
            qkMusic.id_online = Long.parseLong(mId);
            qkMusic.mId = "" + Long.parseLong(mId);
            // The "ONLINE:" prefix marks the row as an online source and keeps the raw mId.
            qkMusic.mFileUrl = "ONLINE:" + music.mId;
            qkMusic.mTitle = music.mTitle;
            qkMusic.mArtist = music.mArtist;
            qkMusic.mArtistId = music.mArtistId;
            qkMusic.mAlbumTitle = music.mAlbumTitle;
            qkMusic.mAlbumId = music.mAlbumId;
            // Fields an online song has no value for get fixed values, and the row is flagged as
            // music and not DRM.
            qkMusic.mFileSize = 0;
            qkMusic.mDateModify = 0;
            qkMusic.mMineType = "";
            qkMusic.mFileDuration = music.mFileDuration;
            qkMusic.mIsMusic = 1;
            qkMusic.mIsDrm = 0;
            Log.d(TAG, "PlayUtils bd2QkMusic() music title : " + qkMusic.mTitle);
            musics.add(qkMusic);
            ++i;
        }
        return musics;
    }
    
    /**
     * Turns ids into strings and loads the matching rows with one batch query; null or empty input
     * returns null before the database is touched.
     */
    private static List<QKMusic> ids2QKMusic(Context context , long[] list) {
        Log.d(TAG, "PlayUtils ids2QKMusic() begine");
        if (list == null || list.length == 0) {
            Log.d(TAG, "PlayUtils ids2QKMusic() list is empty and return null");
            return null;
        }
        String[] ids = new String[list.length];
        for (int i = 0; i < list.length; ++i) {
            ids[i] = "" + list[i];
            Log.d(TAG, "PlayUtils ids2QKMusic() id[" +i+ "] = " + ids[i]);
        }
        DatabaseUtils dbu = new DatabaseUtils(context);
        List<QKMusic> musicList = dbu.queryMusicsBatch(ids);
        Log.d(TAG, "PlayUtils ids2QKMusic() get result : " + musicList.size());
        return musicList;
    }
    
    
    /**
     * Returns false without touching the database for a null or empty list; otherwise it reports
     * constListTable's result.
     */
    private static boolean constNowPlayingListTable(Context mContext ,String tableName,
            List<QKMusic> musicList, boolean isNeedClear) {
        boolean mRes = false;
        if (musicList == null || musicList.size() == 0) {
            return false;
        }
        DatabaseUtils dbu = new DatabaseUtils(mContext);
        // The clear always targets "QKNowPlayingListTABLE", whatever tableName was passed.
        if (isNeedClear) {
            dbu.clearTable("QKNowPlayingListTABLE");
        }
        mRes = dbu.constListTable(tableName, musicList);
        Log.d(TAG, "PlayUtils constNowPlayingListTable() end .");
        return mRes;
    }
    
    
    /**
     * @param seg The length you want to split
     */
    private static long[] apartList(long[] list, int position, int seg) {
        // Returns null for a null or empty array, and returns the input array itself when the
        // segment is not accepted.
        if (list == null || list.length == 0) {
            return null;
        }else {
            long[] targetList = new long[seg];
            int length = list.length;
            int begin = -1;
            int end = -1;
            int count = 0;
            ListSegment segMent = getSegment(position, length, seg);
            if (segMent.isOk()) {
                begin = segMent.getBegin();
                end = segMent.getEnd();
                for (int i = begin + 1; i <= end; ++i) {
                    targetList[count++] = list[i];
                }
                Log.d(TAG, "PlayUtils " + "apartList() The target list length is : " + count);
                return targetList;
            }
        }
        return list;
    }
    
    
    /**
     * Returns the inclusive begin..end window of the list as a new list, or the original list when
     * the segment is not accepted.
     */
    private static List<Music> apartListBD(List<Music> musicList, int position, int seg) {
        Log.d(TAG, "PlayUtils apartList() begin .");
        if (musicList == null || musicList.size() == 0) {
            Log.d(TAG, "PlayUtils apartList the will be played list is null");
            return null;
        }else {
            int length = musicList.size();
            int begin = -1;
            int end = 0;
            List<Music> targetList = new ArrayList<Music>();
            Music _temp;
            ListSegment segMent = getSegment(position, length, seg);
            if (segMent.isOk()) {
                begin = segMent.getBegin();
                end = segMent.getEnd();
                for (int i = begin; i <= end; ++i) {
                    _temp = musicList.get(i);
                    targetList.add(_temp);
                }
                Log.d(TAG, "PlayUtils apartList() end");
                return targetList;
            }
        }
        return musicList;
    }
    
    /**
     * Same windowing as apartListBD, for QKMusic lists.
     */
    private static List<QKMusic> apartList(List<QKMusic> musicList, int position, int seg) {
        if (musicList == null || musicList.size() == 0) {
            Log.d(TAG, "PlayUtils apartList the will be played list is null");
            return null;
        }else {
            int length = musicList.size();
            int begin = -1;
            int end = 0;
            List<QKMusic> targetList = new ArrayList<QKMusic>();
            QKMusic _temp;
            ListSegment segMent = getSegment(position, length, seg);
            if (segMent.isOk()) {
                begin = segMent.getBegin();
                end = segMent.getEnd();
                for (int i = begin; i <= end; ++i) {
                    _temp = musicList.get(i);
                    targetList.add(_temp);
                }
                Log.d(TAG, "PlayUtils apartList() end");
                return targetList;
            }
        }
        return musicList;
    }
    
    /**
     * The action string comes from the caller, and the count travels in the "playing_list_num"
     * extra.
     */
    private static void notifyPlayingListConstructed(Context context, String msg, int num) {
        Log.d(TAG, "PlayUtils notifyPlayingListConstructed() msg : " + msg + " -- num :" + num);
        Intent notifyIntent = new Intent(msg);
        notifyIntent.putExtra("playing_list_num", num);
        context.sendBroadcast(notifyIntent);
    }
    
    /**
     * Returns null for a negative position or a non-positive length or seg. Otherwise the window
     * holds min(length, seg) items as inclusive indices inside 0..length-1.
     */
    private static ListSegment getSegment(int position, int length, int seg){
        if (position < 0 || length <= 0 || seg <= 0) {
            Log.d(TAG, "PlayUtils getSegment() parameters error return .");
            return null;
        }
        int begin = -1;
        int end = -1;
        ListSegment segMent = new ListSegment();
        // Worked values with seg 16: length 10 gives 0..9. Length 200 and position 5 give 0..15.
        // Position 50 gives 43..58. Position 195 gives end 203, clamped to 199, then begin 184.
        if (length < seg) {
            begin = 0;
            end = length - 1;
        } else if (position < seg) {
            begin = 0;
            end = seg - 1;
        } else {
            // Centres the window with seg/2 - 1 items before the position and seg/2 after it,
            // which is seg items in all.
            begin = position - seg / 2 + 1;
            end = seg / 2 + position;
            if (begin < 0) {
                begin = 0;
                end = seg - 1;
            }
            // Past the end, the window is moved left rather than shortened, so it keeps seg items;
            // begin stays non-negative because length is at least seg here.
            if (end > length - 1) {
                end = length - 1;
                begin = end - seg + 1;
            }
        }
        segMent.setBegin(begin);
        segMent.setEnd(end);
        return segMent;
    }
    
    
    
    /**
     * Returns 0 when no service is bound or the remote call fails.
     */
    public static long getDuration(){
        long dur = 0;
        if (sService != null) {
            try {
                dur = sService.duration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return dur;
    }
    
    /**
     * Reads the position through MusicUtils.position() only when a service is bound, and otherwise
     * returns 0.
     */
    public static long getPosition(){
        long position = 0;
        if (sService != null) {
            position = MusicUtils.position();
        }
        return position;
    }
    
    /**
     * Returns 0 when no service is bound or the remote call fails.
     */
    public static int getCachePercent(){
        int cachePercent = 0;
        if (sService != null) {
            try {
                cachePercent = sService.getCachePercent();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return cachePercent;
    }
}
