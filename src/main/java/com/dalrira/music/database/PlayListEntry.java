/*
 * Serializable holder for one playlist row, with its id, name, name key, timestamps and several
 * string fields, all read and written directly; toString shows only the name and ID.
 */
package com.dalrira.music.database;

import java.io.Serializable;

/**
 * PlayList info entry
 *
 */
public class PlayListEntry implements Serializable {
    /**
     * Fixed so serialized instances stay readable across builds; changing it makes objects
     * serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -2094339282640467004L;

    /**
     * play list Id.
     */
    public long ID;

    /**
     * play list name.
     */
    public String mName;

    /**
     * play list namekey.
     */
    public String mNameKey;

    public String path;

    public String patha;

    public String pathb;

    public long mNumber;

    public String mDetails;

    public int mIsssync;

    public long mCreatedDate;

    public long mModifyDate;

    public String mPicPath;

    public String mPicUrl;

    public String mUrl;

    public String mComeFrom;

    public String tag1;

    public String tag2;

    public String tag3;

    public String tag4;

    public String tag5;

    @Override
    public String toString() {
        return "playlist [  name: " + mName + ", ID:" + ID + "]";
    }
}
