/*
 * Groups search hits by key into three maps of Music lists, with index 0, 1 and 2 choosing songs,
 * artists and albums in getData and getDataCount. A missing key counts as an empty list
 * everywhere, so callers can query any key without checking the maps first.
 */
package com.dalrira.music.discovery.common;

import com.dalrira.music.common.Music;

import java.util.HashMap;
import java.util.List;

public class SearchResultData {
    public HashMap<String, List<Music>> mSongData = new HashMap<String, List<Music>>();
    public HashMap<String, List<Music>> mArtist = new HashMap<String, List<Music>>();
    public HashMap<String, List<Music>> mAlbum = new HashMap<String, List<Music>>();

    public boolean isValid(String key) {
        boolean result = false;
        // Checks songs, then albums, then artists, stopping at the first non-empty list; a key
        // that is absent everywhere or maps only to empty lists gives false.
        result = (mSongData.get(key) != null ? (mSongData.get(key).size() > 0) : false);
        if(!result) {
            result = (mAlbum.get(key) != null ? (mAlbum.get(key).size() > 0) : false);
            if(!result) {
                result = (mArtist.get(key) != null ? (mArtist.get(key).size() > 0) : false);
            }
        }
        return result;
    }

    // 0: songs, 1: artists, 2: albums
    public HashMap<String, List<Music>> getData(int index) {
        HashMap<String, List<Music>> data = null;
        // Any index outside 0 to 2 returns null.
        switch(index) {
        case 0:
            data = mSongData;
            break;
        case 1:
            data = mArtist;
            break;
        case 2:
            data = mAlbum;
            break;
        }
        return data;
    }

    public int getDataCount(String key, int index) {
        int count = 0;
        // Any index outside 0 to 2 gives 0 rather than null.
        switch(index) {
        case 0:
            count = (mSongData.get(key) != null ? mSongData.get(key).size() : 0);
            break;
        case 1:
            count = (mArtist.get(key) != null ? mArtist.get(key).size() : 0);
            break;
        case 2:
            count = (mAlbum.get(key) != null ? mAlbum.get(key).size() : 0);
            break;
        }
        return count;
    }

    /**
     * Sums all three lists for the key; for example 3 songs, 1 artist and no album entry give 4.
     */
    public int getCount(String key) {
        int count = 0;
        if(mSongData.get(key) != null) count+=mSongData.get(key).size();
        if(mArtist.get(key) != null) count+=mArtist.get(key).size();
        if(mAlbum.get(key) != null) count+=mAlbum.get(key).size();
        return count;
    }

    public int getItemCount() {
        // Fixed at 3, matching the three categories that getData and getDataCount index.
        return 3;
    }
}
