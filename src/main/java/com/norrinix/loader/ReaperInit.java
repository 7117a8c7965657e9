/*
 * Creates one shared ReaperApi and keeps it in a static field, logging the caller's stack trace
 * and the uid and pid on each call. Later init calls reuse the cached instance while it still
 * reports itself valid. getReaperApi only reads that field, so it returns null until init has run.
 */
package com.norrinix.loader;

import android.content.Context;
import android.util.Log;

import com.norrinix.ad.AdRequest2;
import com.norrinix.common.log.Logger;
import com.norrinix.reaper.BumpVersion;

public class ReaperInit {
    private static final String TAG = "ReaperInit";
    private static ReaperApi sApi;
    private static final boolean DEBUG_REAPER_PATCH = true;

    public static ReaperApi init(Context context) {
        ReaperApi reaperApi;
        int myUid = android.os.Process.myUid();
        int myPid = android.os.Process.myPid();
        int uid = context.getApplicationInfo().uid;
        Logger.debug(TAG, "Init Stack Trace: " + Log.getStackTraceString(new Throwable()));
        Logger.debug(TAG, "Init ReaperApi, myUid: " + myUid + " myPid: " + myPid + " uid: " + uid);
        // A uid mismatch only produces a warning; initialisation still goes ahead with the same
        // steps.
        if (myUid != uid && DEBUG_REAPER_PATCH) { // for debug reaper patch.
            Logger.warn("Init ReaperApi in uid different from context will cause some problems, " +
                    "myUid: " + myUid + " uid: " + uid);
        }
        // A cached instance whose isValid returns false is replaced by a newly built one.
        if (sApi != null && sApi.isValid()) {
            Logger.warn(TAG, "already init, use : " + sApi);
            reaperApi = sApi;
        } else {
            AdRequest2 locker = new AdRequest2();

            reaperApi = new ReaperApi(locker, BumpVersion.value());
            sApi = reaperApi;
        }
        return reaperApi;
    }

    public static ReaperApi getReaperApi() {
        return sApi;
    }
}
