/*
 * Holds one search's song, artist and album lists plus an online result count. The count starts at
 * -1, and isOnlineSearch turns true once any count of zero or more is set, so an online search
 * with zero results still counts as online.
 */
package com.dalrira.music.discovery.common;

import com.dalrira.music.common.Music;

import java.util.ArrayList;
import java.util.List;

public class QHSearchResultData {
    public List<Music> mSongData = new ArrayList<Music>();
    public List<QHArtist> mArtist = new ArrayList<QHArtist>();
    public List<QHAlbum> mAlbum = new ArrayList<QHAlbum>();
    private int mOnlineSearchResultCount = -1;

    public void setOnlineSearchResultCount(int count) {
        mOnlineSearchResultCount = count;
    }

    public int getOnlineSearchResultCount() {
        return mOnlineSearchResultCount;
    }

    public boolean isOnlineSearch() {
        return mOnlineSearchResultCount >= 0;
    }

}
