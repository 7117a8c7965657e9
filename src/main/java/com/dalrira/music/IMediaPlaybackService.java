package com.dalrira.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of the playback service (com.dalrira.music.service.MediaPlaybackService).
 * The service runs in the app's process, so the Stub hands back the service's own binder.
 */
public interface IMediaPlaybackService extends IInterface {

    boolean isPlaying() throws RemoteException;

    boolean isInitialized() throws RemoteException;

    boolean getIsPureOnline() throws RemoteException;

    void setIsPureOnline(boolean isPureOnline) throws RemoteException;

    /** Replaces the queue with list and plays (or only loads) the track at position. */
    void open(long[] list, int position, boolean play) throws RemoteException;

    long[] getPlayingList() throws RemoteException;

    int getQueuePosition() throws RemoteException;

    void setQueuePosition(int index) throws RemoteException;

    int getQueueLength() throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void next() throws RemoteException;

    void prev() throws RemoteException;

    long duration() throws RemoteException;

    long position() throws RemoteException;

    long seek(long pos) throws RemoteException;

    int getCachePercent() throws RemoteException;

    boolean isOnline() throws RemoteException;

    boolean getIsFirst() throws RemoteException;

    int getRepeatMode() throws RemoteException;

    void setRepeatMode(int mode) throws RemoteException;

    String getTrackName() throws RemoteException;

    String getArtistName() throws RemoteException;

    String getPath() throws RemoteException;

    long getAudioId() throws RemoteException;

    void setPlayingListId(String listId) throws RemoteException;

    String getPlayingListId() throws RemoteException;

    void setDeleteTotalNumber(int number) throws RemoteException;

    void setAudioEffectEnabled(boolean enabled) throws RemoteException;

    int getAudioSessionId() throws RemoteException;

    void setShake(boolean enabled) throws RemoteException;

    /** Sleep timer: counts seconds down every period ms after delay ms, then exits. */
    void startTimerTask(long delay, long period, int seconds) throws RemoteException;

    void stopTimerTask() throws RemoteException;

    /** Seconds left on the sleep timer; 0 or less when it is off. */
    int getSleepTime() throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlaybackService {
        /**
         * queryLocalInterface finds only a binder attached under this same descriptor.
         */
        private static final String DESCRIPTOR = "com.dalrira.music.IMediaPlaybackService";

        public Stub() {
            // Registers this binder as its own local interface, which asInterface then finds.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local binder of the service, or null for no binder or one of another process. */
        public static IMediaPlaybackService asInterface(IBinder obj) {
            // A null binder gives null rather than an exception.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // No proxy is made: a binder from another process has no local interface here, so the
            // caller gets null and must handle it.
            return (iin instanceof IMediaPlaybackService) ? (IMediaPlaybackService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            // The service object is its own binder.
            return this;
        }
    }
}
