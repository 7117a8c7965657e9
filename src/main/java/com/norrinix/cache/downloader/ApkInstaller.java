/*
 * Inspects downloaded APK archives and launches installed apps. A lazily created singleton gets
 * its PackageManager from init, which must run before isApkForPackage. AdCacheFileDownloadManager
 * uses that check to decide whether a cached APK still belongs to an ad's package. launchApp is
 * static and needs only a Context, and the inner receiver pulls the package name out of
 * package-added broadcasts.
 */
package com.norrinix.cache.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.norrinix.ad.AdInfo;
import com.norrinix.common.utils.Logger;
import com.norrinix.wrapper.AdEventListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于 Apk 包的检查和应用启动。
 */
public class ApkInstaller {

    private static final String TAG = "ApkInstaller";

    private static ApkInstaller instance;
    private PackageManager packageManager;
    private Map<String, Long> pendingStartTimes;
    private Map<String, AdInfo> pendingAds;
    private Map<String, String> pendingPaths;
    private Context context;
    private boolean initialized = false;
    private AdEventListener callback;

    private static final long INSTALL_TIMEOUT_MILLIS = 3 * 60 * 1000;

    private ApkInstaller() {
    }

    public static ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    /**
     * Replaces the context, listener and maps on each call.
     */
    public void init(Context context, AdEventListener callback) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        this.pendingStartTimes = new HashMap<>();
        this.pendingAds = new HashMap<>();
        this.pendingPaths = new HashMap<>();
        this.callback = callback;
    }

    /**
     * Parses the archive without installing it; returns null when the path is empty or
     * PackageManager cannot read the file.
     */
    private PackageInfo getArchivePackageInfo(File apkFile) {
        PackageInfo info = null;
        String archiveFilePath = apkFile.getAbsolutePath();
        if (!TextUtils.isEmpty(archiveFilePath)) {
            info = packageManager.
                    getPackageArchiveInfo(archiveFilePath,
                            PackageManager.GET_ACTIVITIES);
        }
        return info;
    }

    /**
     * 根据包名激活应用
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean activeSuccess = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                Logger.debug(TAG, "active app by package name failed. packageName:" + packageName);
            } else {
                context.startActivity(launchIntent);
                activeSuccess = true;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "active app by package name failed. error:" + e.getMessage());
        }
        return activeSuccess;
    }

    /**
     * Handles ACTION_PACKAGE_ADDED. The package name is the scheme-specific part of a package:
     * URI, so "package:com.example.app" yields "com.example.app". Missing data or an empty name is
     * only logged.
     */
    class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Uri data = null;
                String action = null;
                // getAction and getData are guarded separately, so a failure in either is logged
                // without stopping onReceive.
                try {
                    action = intent.getAction();
                } catch (Exception e) {
                    Logger.error(TAG, "getAction Exception:" + e);
                }
                if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
                    try {
                        data = intent.getData();
                    } catch (Exception e) {
                        Logger.error(TAG, "getData Exception:" + e);
                    }
                    if (data == null) {
                        Logger.error(TAG, "on receive data is null will not start downloaded app");
                    } else {
                        String pkg = data.getSchemeSpecificPart();
                        if (TextUtils.isEmpty(pkg)) {
                            Logger.error(TAG, "on receive package name is null will not start downloaded app");
                        }
                    }

                }
            }
        }
    }

    /**
     * True when the archive parses and its package matches. An empty expected name accepts any
     * archive that declares a package. An unreadable or partial APK gives false, which makes
     * isApkExpired delete it.
     */
    public boolean isApkForPackage(File destFile, String packageName) {
        boolean matches = false;
        PackageInfo apkInfo = getArchivePackageInfo(destFile);
        if (apkInfo != null) {
            String infoPkg = apkInfo.packageName;
            Logger.debug(TAG, "infoPkg = " + infoPkg + ", pkgName = " + packageName);
            if (TextUtils.isEmpty(packageName)) {
                if (!TextUtils.isEmpty(infoPkg)) {
                    matches = true;
                }
            } else {
                if (packageName.equals(infoPkg)) {
                    matches = true;
                }
            }
        }
        return matches;
    }
}
