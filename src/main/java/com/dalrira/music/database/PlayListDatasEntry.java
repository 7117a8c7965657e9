package com.dalrira.music.database;

import java.io.Serializable;

/**
 * PlayList datas for Music info entry
 *
 */
public class PlayListDatasEntry implements Serializable {
    /**
     * Fixed so that entries serialized earlier still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = -1512067641054551494L;

    public long ID;

    public long mAddedDate;

    /**
     * play list id.
     */
    public long mPlaylistId;

    /**
     * play list music id.
     */
    public long mMid;


    public String mOid;

    /**
     * Leaves out ID and mAddedDate.
     */
    @Override
    public String toString() {
        return "playlistdatas [  mPlaylistId: " + mPlaylistId + ", mMid:"
                + mMid + ",mOid:" + mOid + "]";
    }
}
