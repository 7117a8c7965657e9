/*
 * Artist subtype that adds an mId string and bases equality on artist ID or name. The copy
 * constructor builds one from any Artist by copying the listed fields, leaving mId unset.
 */
package com.dalrira.music.discovery.common;

import android.text.TextUtils;

import com.dalrira.music.common.Artist;

public class QHArtist extends Artist {
    private static final long serialVersionUID = 3501374059490213602L;
    public String mId;

    public QHArtist() {
        super();
    }

    public QHArtist(Artist a) {
        super();
        mUid = a.mUid;
        mName = a.mName;
        mArtistId = a.mArtistId;
        mArea = a.mArea;
        mCountry = a.mCountry;
        mAvatarBig = a.mAvatarBig;
        mAvatarMiddle = a.mAvatarMiddle;
        mAvatarSmall = a.mAvatarSmall;
        mAvatarMini = a.mAvatarMini;
        mCompany = a.mCompany;
        mAlbumCount = a.mAlbumCount;
        mMusicCount = a.mMusicCount;
        mBirthday = a.mBirthday;
        mConstellation = a.mConstellation;
        mIntro = a.mIntro;
        mHeight = a.mHeight;
        mWeight = a.mWeight;
        mBloodType = a.mBloodType;
        mPic1000 = a.mPic1000;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if(obj instanceof Artist) {
            Artist data = (Artist)obj;
            boolean result = false;
            // Only the other artist's ID is checked: when it is empty, "0" or "-1", names are
            // compared ignoring case, and an empty other name gives false. A null ID or name on
            // this side becomes the text "null" through the "" + concatenation, so it matches only
            // that literal text.
            if(!TextUtils.isEmpty(data.mArtistId) && !data.mArtistId.equals("0") && !data.mArtistId.equals("-1")) {
                result = data.mArtistId.equalsIgnoreCase(""+mArtistId);
            } else {
                if(!TextUtils.isEmpty(data.mName)) {
                    result = data.mName.equalsIgnoreCase(""+mName);
                }
            }
            return result;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, which keeps hashCode consistent with equals
        // whether ID or name decided the match.
        return "QHArtist".hashCode();
    }
}
