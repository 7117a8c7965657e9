/*
 * Holds one static remote interface to the playback service, shared by every screen: it is set
 * when any binding connects and cleared on disconnect or once the last binding is released.
 * Callers bind with bindToService, keep the returned token and pass it back to unbindFromService;
 * until a connection arrives, every wrapper does nothing or returns a default (false, 0, -1, null
 * or ""). The remaining helpers turn playlist rows, cursors or file paths into song ids and media
 * store URIs, for opening lists in the service and for sharing.
 */
package com.dalrira.music.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;

import com.dalrira.music.IMediaPlaybackService;
import com.dalrira.music.R;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.PlayListDatasEntry;
import com.dalrira.music.service.MediaPlaybackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The screens' access to the playback service. Every remote call catches RemoteException and
 * gives a default when the service is not bound.
 */
public class MusicUtils {
    private static final String TAG = "MusicUtils";

    /**
     * Null until the first onServiceConnected; each wrapper checks it on every call because it can
     * be cleared between calls.
     */
    public static IMediaPlaybackService sService = null;

    /**
     * Keyed by the ContextWrapper created in bindToService, which is the same object the returned
     * token holds, so unbinding needs that token rather than the original Context.
     */
    private static final HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

    public static class ServiceToken {
        ContextWrapper mWrappedContext;

        ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /** Starts the playback service and binds to it; callback hears of the connection. */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        // A new wrapper on each call, so binding twice from one Context gives two map entries and
        // two tokens that must each be unbound.
        ContextWrapper cw = new ContextWrapper(context);
        // Started before binding because the bind below passes flags 0, without BIND_AUTO_CREATE,
        // so the binding alone would not create the service; being started also keeps it running
        // after all bindings go away.
        cw.startService(new Intent(cw, MediaPlaybackService.class));
        ServiceBinder sb = new ServiceBinder(callback);
        if (cw.bindService(new Intent(cw, MediaPlaybackService.class), sb, 0)) {
            // Only a successful bind is recorded; on failure the null token returned is accepted
            // by unbindFromService as a no-op.
            sConnectionMap.put(cw, sb);
            return new ServiceToken(cw);
        }
        Log.e(TAG, "Failed to bind to service");
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        // A token that is unknown or already unbound finds no entry, so a second unbind returns
        // here without calling unbindService.
        ServiceBinder sb = sConnectionMap.remove(token.mWrappedContext);
        if (sb == null) {
            return;
        }
        token.mWrappedContext.unbindService(sb);
        // The interface is shared by all bindings, so it is dropped only when the last one is
        // released.
        if (sConnectionMap.isEmpty()) {
            sService = null;
        }
    }

    private static class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Set before the callback runs, so the callback can already use the wrappers of this
            // class.
            sService = IMediaPlaybackService.Stub.asInterface(service);
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            // Cleared after the callback, so during onServiceDisconnected the wrappers still reach
            // the old interface.
            sService = null;
        }
    }

    /** Opens the list in the service and plays the track at position (-1: the first). */
    public static void playLovedList(long[] list, int position, boolean play) {
        // A null or empty list is ignored, as is any call made before the service connects.
        if (sService != null && list != null && list.length > 0) {
            try {
                sService.open(list, position, play);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void next() {
        if (sService != null) {
            try {
                sService.next();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void prev() {
        if (sService != null) {
            try {
                sService.prev();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void play() {
        if (sService != null) {
            try {
                sService.play();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void pause() {
        if (sService != null) {
            try {
                sService.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isPlaying() {
        if (sService != null) {
            try {
                return sService.isPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // False both when the service is not bound and when the remote call failed.
        return false;
    }

    public static long position() {
        if (sService != null) {
            try {
                return sService.position();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static void setQueuePosition(int index) {
        if (sService != null) {
            try {
                sService.setQueuePosition(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getPlayListLen() {
        if (sService != null) {
            try {
                return sService.getQueueLength();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /** The id of the track in the service, -1 when there is none. */
    public static long getCurrentAudioId() {
        if (sService != null) {
            try {
                return sService.getAudioId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static String getTrackName() {
        if (sService != null) {
            try {
                return sService.getTrackName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getArtistName() {
        if (sService != null) {
            try {
                return sService.getArtistName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void setPlayingListID(String listId) {
        if (sService != null) {
            try {
                sService.setPlayingListId(listId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** The id of the list that is playing; "" when none. */
    public static String getPlayingListID() {
        String id = null;
        if (sService != null) {
            try {
                id = sService.getPlayingListId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The service may return null; it is mapped to "" so callers can compare without a null
        // check.
        return id == null ? "" : id;
    }

    public static void setDeleteTotalNumber(int number) {
        if (sService != null) {
            try {
                sService.setDeleteTotalNumber(number);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setAudioEffectEnabled(boolean enabled) {
        if (sService != null) {
            try {
                sService.setAudioEffectEnabled(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other wrappers, a RemoteException is passed to the caller; when not bound nothing
     * happens and nothing is thrown.
     */
    public static void setShake(boolean enabled) throws RemoteException {
        if (sService != null) {
            sService.setShake(enabled);
        }
    }

    /** Seconds left on the sleep timer; 0 when it is off or the service is not bound. */
    public static int getSleepTime() {
        if (sService != null) {
            try {
                return sService.getSleepTime();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static void stopTimerTask() {
        if (sService != null) {
            try {
                sService.stopTimerTask();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sends the local files of the given songs with ACTION_SEND_MULTIPLE. */
    public static void shareTracks(Context context, long[] audioIds) {
        if (audioIds == null) {
            return;
        }
        DatabaseUtils dbu = new DatabaseUtils(context);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Each id is looked up in the "qkmusic" table and then in the media store; ids with no row
        // there or no media store entry are skipped, so three ids with one missing share two
        // files.
        for (long id : audioIds) {
            QKMusic music = dbu.id2Music("qkmusic", id);
            Uri uri = music == null ? null : file2Content(context, music.mFileUrl);
            if (uri != null) {
                uris.add(uri);
            }
        }
        // No intent is sent when none of the ids gave a URI.
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The chooser is started only when Utils.canShare accepts the intent.
        if (Utils.canShare(context, intent)) {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the chooser.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.choice_share))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The media store's content URI of the audio file at path, or null when it has none. */
    public static Uri file2Content(Context context, String path) {
        if (path == null) {
            return null;
        }
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Matches the DATA column exactly against path, so a path in another form finds nothing.
        Cursor c = context.getContentResolver().query(base, new String[] {MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[] {path}, null);
        if (c == null) {
            return null;
        }
        try {
            // Only the first matching row is used; an _ID of 42 gives EXTERNAL_CONTENT_URI with
            // "/42" appended.
            return c.moveToFirst() ? Uri.withAppendedPath(base, "" + c.getLong(0)) : null;
        } finally {
            // Closed in finally, so the cursor is released on both the match and the no-match
            // path.
            c.close();
        }
    }

    /** Operator builds that block streamed playback; this build is none. */
    public static boolean isChinaMobile(Context context) {
        // Returns false for any context.
        return false;
    }

    public static int dip2px(Context context, int dip) {
        return ScreenUtils.dip2px(context, dip);
    }

    /** The song ids of playlist plid, in the order they were added. */
    public static long[] getSongListForPlaylist(Context context, long plid) {
        // Rows are selected by their mPlaylistId column, with the id passed as a string argument.
        List<PlayListDatasEntry> datas = DatabaseUtils.getPlaylistDatas(context.getContentResolver(),
                "mPlaylistId=?", new String[] {"" + plid});
        // A null result is passed on as null; an empty result gives an empty array.
        if (datas == null) {
            return null;
        }
        long[] list = new long[datas.size()];
        for (int i = 0; i < list.length; i++) {
            // Each entry's mMid is taken as its song id.
            list[i] = datas.get(i).mMid;
        }
        return list;
    }

    /** The ids of the cursor's rows: its "audio_id" column, else its "_id". */
    public static long[] getSongListForCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // audio_id is tried first; when the cursor has neither column, getColumnIndexOrThrow
        // throws IllegalArgumentException.
        int column = cursor.getColumnIndex("audio_id");
        if (column < 0) {
            column = cursor.getColumnIndexOrThrow("_id");
        }
        long[] list = new long[cursor.getCount()];
        // Moves the caller's cursor and leaves it past the last row; an empty cursor gives an
        // empty array.
        cursor.moveToFirst();
        for (int i = 0; i < list.length; i++) {
            list[i] = cursor.getLong(column);
            cursor.moveToNext();
        }
        return list;
    }

    /** A window [begin, end] of a list. */
    public static class ListSegment {
        /**
         * Both ends start at -1 so that isOk stays false until both are set.
         */
        private int mBegin = -1;
        private int mEnd = -1;

        public void setBegin(int begin) {
            mBegin = begin;
        }

        public void setEnd(int end) {
            mEnd = end;
        }

        public int getBegin() {
            return mBegin;
        }

        public int getEnd() {
            return mEnd;
        }

        public boolean isOk() {
            // Both ends are inclusive and may be equal: begin 2 and end 2 is a one-item window,
            // while begin 3 and end 1, or begin -1, is rejected.
            return mBegin >= 0 && mEnd >= mBegin;
        }
    }
}
