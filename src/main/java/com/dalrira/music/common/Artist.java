/*
 * Holds an artist profile parsed from a flat server JSON object, with counts, avatar links at four
 * sizes and biographical text all kept as strings. Parsing runs through the inherited
 * parse(String), which sets the error fields and then calls parse(JSONObject) here.
 * calculateMemSize gives a rough footprint by adding the character lengths of the string fields.
 */
package com.dalrira.music.common;

import org.json.JSONObject;

public class Artist extends BaseObject {

    /**
     * Counts arrive and stay as strings, so callers must convert them before doing arithmetic.
     */
    public String mAlbumCount;
    public String mMusicCount;
    public String mUid;
    public String mName;
    public String mAvatarBig;
    public String mAvatarMiddle;
    public String mAvatarSmall;
    public String mAvatarMini;
    public String mArtistId;
    public String mArea;
    public String mCountry;
    public String mCompany;
    public String mBirthday;
    public String mConstellation;
    public String mIntro;
    public String mHeight;
    public String mWeight;
    public String mBloodType;

    @Override
    public String toString() {
        return "Artist [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mUid=" + mUid
                + ", mName=" + mName + ", mArea=" + mArea + ", mCountry=" + mCountry + ", mAvatarBig=" + mAvatarBig
                + ", mAvatarMiddle=" + mAvatarMiddle + ", mAvatarSmall=" + mAvatarSmall + ", mAvatarMini="
                + mAvatarMini + ", mCompany=" + mCompany + ", mAlbumCount=" + mAlbumCount + ", mMusicCount="
                + mMusicCount + ", mBirth=" + mBirthday + ", mConstellation=" + mConstellation + ", mIntro=" + mIntro
                + ", mHeight=" + mHeight + ", mWeight=" + mWeight + ", mBloodType=" + mBloodType + ", mArtistId="
                + mArtistId + "]";
    }

    public String mPic1000;
    @Override
    public long calculateMemSize() {
        // Each non-null field adds its length; for example mUid "7", mName "Ann" and everything
        // else null gives 1 + 3 = 4.
        long size=0;
        size += (mUid==null) ? 0 : mUid.length();
        size += (mName==null) ? 0 : mName.length();
        size += (mArea==null) ? 0 : mArea.length();
        size += (mCountry==null) ? 0 : mCountry.length();
        size += (mArtistId==null) ? 0 : mArtistId.length();
        size += (mAvatarBig==null) ? 0 : mAvatarBig.length();
        size += (mAvatarMiddle==null) ? 0 : mAvatarMiddle.length();
        size += (mAvatarSmall==null) ? 0 : mAvatarSmall.length();
        size += (mAvatarMini==null) ? 0 : mAvatarMini.length();
        size += (mCompany==null) ? 0 : mCompany.length();
        size += (mAlbumCount==null) ? 0 : mAlbumCount.length();
        size += (mMusicCount==null) ? 0 : mMusicCount.length();
        size += (mBirthday==null) ? 0 : mBirthday.length();
        size += (mCompany==null) ? 0 : mCompany.length();
        size += (mConstellation==null) ? 0 : mConstellation.length();
        size += (mIntro==null) ? 0 : mIntro.length();
        size += (mHeight==null) ? 0 : mHeight.length();
        size += (mWeight==null) ? 0 : mWeight.length();
        size += (mBloodType==null) ? 0 : mBloodType.length();
        return size;
    }

    /**
     * Reads each field straight from the given object with no nested wrapper, overwriting earlier
     * values, so on a reused instance old data is replaced rather than merged.
     */
    @Override
    protected void parse(JSONObject obj) {
        // optString returns an empty string for absent keys, so after parsing these fields are
        // empty rather than null and calculateMemSize adds nothing for them.
        mUid = obj.optString("ting_uid");
        mName = obj.optString("name");
        mMusicCount = obj.optString("songs_total");
        mAlbumCount = obj.optString("albums_total");

        mAvatarBig = obj.optString("avatar_big");
        mAvatarMiddle = obj.optString("avatar_middle");
        mAvatarSmall = obj.optString("avatar_small");
        mAvatarMini = obj.optString("avatar_mini");
        mArtistId = obj.optString("artist_id");
        mArea = obj.optString("area");
        mCountry = obj.optString("country");
        mCompany = obj.optString("company");
        mAlbumCount = obj.optString("albums_total");
        mConstellation = obj.optString("constellation");
        mBirthday = obj.optString("birth");
        mIntro = obj.optString("intro");
        mHeight = obj.optString("stature");
        mWeight = obj.optString("weight");
        mBloodType = obj.optString("bloodtype");

        mPic1000 = obj.optString("pic_s1000");
    }
}
