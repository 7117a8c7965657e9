/*
 * Stores and reads search state in the private "search_history" preferences file. Hot words are
 * saved comma-joined together with a write time in seconds, and search history is saved joined by
 * a fixed multi-character separator. The readers split the saved string back into SearchWordsBean
 * lists and return null instead of an empty list, so callers must null-check. isHotWordRecordValid
 * compares the time written by putHotWordRecord with the current time to decide whether cached hot
 * words can be reused. The network helpers combine a MusicUtils operator check, QueryLogic's
 * network status and a stored wifi-only setting.
 */
package com.dalrira.music.discovery.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.net.QueryLogic;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemDataUtils {
    private static final String TAG = LogHelper.__FILE__();
    public static final int MAX_SEEARCH_SUGGESSTION_COUNT = 50;
    public static final int MAX_SEEARCH_HOHTWORD_COUNT = 10;
    public static final int MAX_SEEARCH_HISTORY_COUNT = 10;
    private static final String SETTING_FILE = "setting";
    /**
     * In seconds, to match the seconds timestamps below: 24 * 3600 = 86400, one day.
     */
    public static final long MAX_OFFSET_HOTARTIST_TIME = 24 * 3600;
    public static final String FROM_SEARCH_NO_ID_KEY = "hasnoid";
    public static final String FROM_SEARCH_ID_KEY = "hasnoid";

    /**
     * Filter indexes run 0 to 2, and FILTER_COUNT is the number of them.
     */
    public static final int
            SONG_FILTER = 0,
            ARTIST_FILTER = 1,
            ALBUM_FILTER = 2,
            FILTER_COUNT = 3;

    public static final String LOCAL_TYPE = "local";
    public static final String ONLINE_TYPE = "online";


    /**
     * Null or empty gives false; otherwise only an exact, case-sensitive "online" matches.
     */
    public static boolean isOnlineType(String type) {
        return !TextUtils.isEmpty(type) && type.equals(ONLINE_TYPE) ;
    }

    private static final String SEARCH_HISTORY = "search_history";

    /**
     * History entries are joined with this string rather than the comma used for hot words, so a
     * keyword containing it would come back split.
     */
    private static final String HISTORY_ITEM_SEPERATE = "90bc22fb788";

    private static final String SEARCH_HISTORY_KEY = "search_setv2";
    private static final String HOTWORD_RECORD_KEY = "hotword_record";
    private static final String HOTWORD_RECORDTIME_KEY = "hotword_record_time";

    public static ArrayList<SearchWordsBean> getHotWordRecord(Context context) {
        ArrayList<SearchWordsBean> recordInfos = null;
        SharedPreferences settings = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        if (settings != null) {
            String save_Str = settings.getString(HOTWORD_RECORD_KEY, "");
            // An empty stored string splits into one empty element, which the loop skips, so the
            // method then returns null.
            String[] hisArrays = save_Str.split(",");
            boolean find = false;
            recordInfos = new ArrayList<SearchWordsBean>();
            for (int i = 0; i < hisArrays.length; i++) {
                if (!TextUtils.isEmpty(hisArrays[i])) {
                    SearchWordsBean wb = new SearchWordsBean(hisArrays[i]);
                    recordInfos.add(wb);
                    find = true;
                }
            }
            if (!find) {
                recordInfos = null;
            }
        }
        return recordInfos;
    }

    public static void putHotWordRecord(Context context, List<SearchWordsBean> infos) {
        // On null or empty input nothing is written, and the old record keeps its old timestamp.
        if (infos == null || infos.size() == 0)
            return;
        SharedPreferences settings = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < infos.size(); i++) {
                sb.append(infos.get(i).getKeyWord());
                sb.append(",");
            }
            // The list is non-empty here, so there is a trailing comma to drop, e.g. [a, b] builds
            // "a,b," and stores "a,b".
            sb.setLength(sb.length() - 1);
            ed.putString(HOTWORD_RECORD_KEY, sb.toString());
            // Stored in seconds, which is the unit isHotWordRecordValid compares against.
            long nowTime = System.currentTimeMillis() / 1000;
            ed.putLong(HOTWORD_RECORDTIME_KEY, nowTime);
            ed.commit();
        }
    }

    public static boolean isHotWordRecordValid(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        if (settings != null) {
            // The default of 0 means a record that was never written gives a gap of decades, so
            // the check fails.
            long recordTime = settings.getLong(HOTWORD_RECORDTIME_KEY, 0L);
            long nowTime = System.currentTimeMillis() / 1000;
            // Math.abs also accepts a record time up to a day in the future, such as after the
            // clock has been set back.
            if (Math.abs(recordTime - nowTime) < MAX_OFFSET_HOTARTIST_TIME) {
                return true;
            }
        }
        return false;
    }

    public static void saveHistoryList(Context context, List<SearchWordsBean> infos) {
        if (infos == null)
            return;
        // An empty list clears the stored history, while a null list leaves it untouched.
        if (infos.size() == 0) {
            clearHostoryList(context);
        } else {
            SharedPreferences settings = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
            if (settings != null) {
                SharedPreferences.Editor ed = settings.edit();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < infos.size(); i++) {
                    sb.append(infos.get(i).getKeyWord());
                    sb.append(HISTORY_ITEM_SEPERATE);
                }
                // Removes the one trailing separator; e.g. two words become "a" + sep + "b".
                sb.setLength(sb.length() - HISTORY_ITEM_SEPERATE.length());
                ed.putString(SEARCH_HISTORY_KEY, sb.toString());
                ed.commit();
            }
        }
    }

    public static void clearHostoryList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            ed.putString(SEARCH_HISTORY_KEY, "");
            ed.commit();
        }
    }

    public static ArrayList<SearchWordsBean> getHistoryList(Context context) {
        ArrayList<SearchWordsBean> hisList = null;
        SharedPreferences settings = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        if (settings != null) {
            String save_Str = settings.getString(SEARCH_HISTORY_KEY, "");
            // With nothing saved, no split runs and null is returned.
            if (!TextUtils.isEmpty(save_Str)) {
                String[] hisArrays = save_Str.split(HISTORY_ITEM_SEPERATE);
                boolean find = false;
                hisList = new ArrayList<SearchWordsBean>();
                for (int i = 0; i < hisArrays.length; i++) {
                    if (!TextUtils.isEmpty(hisArrays[i])) {
                        SearchWordsBean wb = new SearchWordsBean(hisArrays[i]);
                        hisList.add(wb);
                        find = true;
                    }
                }
                if (!find) {
                    hisList = null;
                }
            }
        }
        return hisList;
    }

    public static boolean hasNetWork(Context mContext) {
        // Reports no network before any status query when MusicUtils.isChinaMobile is true.
        if(MusicUtils.isChinaMobile(mContext))
            return false;
        int netStatus = QueryLogic.getNetworkStatus(mContext);
        // only NETWORK_ONLY_WIFI and NETWORK_CONNECTED count as a usable connection
        return netStatus == QueryLogic.NETWORK_ONLY_WIFI || netStatus == QueryLogic.NETWORK_CONNECTED;
    }

    public static boolean canSurfNetwork(Context mContext) {
        return false;
    }
    private static final String NETWORK_ONLY_WIFI_KEY = ("onlywifi");

    public static boolean isAllowMobileNetwork(Context context) {
        // The stored setting is inverted: true for mWifiMode means mobile data is not allowed.
        return !DatabaseUtils.getBooleanSetting(context, DatabaseUtils.mWifiMode);
    }
}
