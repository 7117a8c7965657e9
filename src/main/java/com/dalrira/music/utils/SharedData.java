/*
 * Reads and writes typed settings in one private SharedPreferences file through a single shared
 * instance bound to the application context. Each save uses apply, which updates the in-memory
 * values at once and writes the file in the background, so a read right after a save already sees
 * the new value.
 */
package com.dalrira.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (the keys of DatabaseUtils.SETTING), kept in one SharedPreferences file.
 */
public class SharedData {

    private static final String PREFS_NAME = "music_settings";

    private static SharedData sInst;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SharedData(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedData getInst(Context context) {
        Context app = context.getApplicationContext();
        // The instance is rebuilt when the application context differs from the one it holds; only
        // application contexts are ever stored, so no activity is held here.
        if (sInst == null || sInst.mContext != app) {
            sInst = new SharedData(app);
        }
        return sInst;
    }

    /**
     * Each read returns defValue when the key is absent.
     */
    public boolean readData(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public int readData(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public String readData(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void saveData(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void saveData(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void saveData(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
