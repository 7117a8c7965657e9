/*
 * Album subtype that adds an mId string and bases equality on album ID or title. The copy
 * constructor copies the listed Album fields one by one, so mItems is shared with the source and
 * mId is left unset.
 */
package com.dalrira.music.discovery.common;

import android.text.TextUtils;

import com.dalrira.music.common.Album;

public class QHAlbum extends Album {
    private static final long serialVersionUID = -3801723294321551859L;
    public String mId;

    public QHAlbum() {
        super();
    }

    public QHAlbum(Album a) {
        super();
        mAlbumId = a.mAlbumId;
        mArtistUid = a.mArtistUid;
        mArtist = a.mArtist;
        mTitle = a.mTitle;
        mArtistId = a.mArtistId;
        mMusicCount = a.mMusicCount;
        mDescription = a.mDescription;
        mPublishTime = a.mPublishTime;
        mPicSmall = a.mPicSmall;
        mPicBig = a.mPicBig;
        mPublisher = a.mPublisher;
        mPic1000 = a.mPic1000;
        mItems = a.mItems;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if(obj instanceof Album) {
            Album data = (Album)obj;
            boolean result = false;
            // Only the other album's ID is checked. Example: other ID "A12" matches this album
            // when mAlbumId is "a12". If the other ID is empty, "0" or "-1", titles are compared
            // ignoring case, and an empty other title gives false. A null field here becomes the
            // text "null" through the "" + concatenation.
            if(!TextUtils.isEmpty(data.mAlbumId) && !data.mAlbumId.equals("0") && !data.mAlbumId.equals("-1")) {
                result = data.mAlbumId.equalsIgnoreCase(""+mAlbumId);
            } else {
                if(!TextUtils.isEmpty(data.mTitle)) {
                    result = data.mTitle.equalsIgnoreCase(""+mTitle);
                }
            }
            return result;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, so equal albums share a hash code whichever of ID
        // or title decided equality, and hash collections fall back to equals.
        return "QHAlbum".hashCode();
    }
}
