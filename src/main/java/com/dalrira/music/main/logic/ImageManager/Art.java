package com.dalrira.music.main.logic.ImageManager;

import com.dalrira.music.utils.QkLog;

/**
 * 功 能: an artist or album picture request decoded from a compressed URI: its scheme, name and id
 */
public class Art {
    private static final String TAG = "Art";
    private BasicImageManager.Scheme scheme;
    private String name;
    private String id;

    public BasicImageManager.Scheme getScheme() {
        return scheme;
    }

    public void setScheme(BasicImageManager.Scheme scheme) {
        this.scheme = scheme;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Logs all three fields on one line; any that are unset print as "null".
     */
    public void print() {
        QkLog.d(TAG, "scheme:" + scheme + " name:" + name + " id:" + id);
    }
}
