/*
 * Manages ad downloads of two kinds. Small cache files are fetched synchronously through
 * HttpFileDownloader into a cache subdirectory. APKs are fetched asynchronously through
 * FileDownloader into a folder chosen by storage permission. Each APK is keyed by a file name
 * derived from the ad's package name, URL or uuid. Two maps keyed by that name record which
 * downloads are known and which task runs them, and the task listener clears both when a download
 * completes or fails. Status changes go to a main-looper Handler that shows text through
 * StatusNotifier. Progress and results go to the AdEventListener, which must be set through
 * setDownloadCallback before any download starts, because the listener calls it directly.
 */
package com.norrinix.cache.downloader;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norrinix.ad.AdInfo;
import com.norrinix.cache.CacheManager;
import com.norrinix.common.utils.Logger;
import com.norrinix.common.utils.Md5Utils;
import com.norrinix.common.utils.StatusNotifier;
import com.norrinix.config.ReaperConfig;
import com.norrinix.loader.R;
import com.norrinix.wrapper.AdEventListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 缓存文件下载管理类。
 */
public class AdCacheFileDownloadManager implements Handler.Callback {

    private static final String TAG = "AdCacheFileDownloadManager";

    // 下载状态提示消息
    private static final int MSG_DOWNLOAD_START = 16;
    private static final int MSG_DOWNLOADING = 17;
    private static final int MSG_PAUSE = 18;
    private static final int MSG_FAILED = 19;
    private static final int MSG_COMPLETE = 20;

    /**
     * Extra keys read from the completion broadcast built by sendDownloadCompleteBroadcast.
     */
    private static final String TASK_ID_EXTRA = "reaper_task_id";
    private static final String PATH_EXTRA = "reaper_path";

    // 下载状态回调
    private AdEventListener callback;

    private Context context;
    private PackageManager packageManager;

    /**
     * Keys are APK file names. Values are the ad uuid when set by enqueueDownload, or a timestamp
     * id when set by sendDownloadCompleteBroadcast. requestDownload treats a name found here as an
     * already known download.
     */
    private HashMap<String, String> downloadIds;
    /**
     * Maps each file name to its FileDownloader task; each task's tag holds the same file name,
     * which pauseTask uses to find the map key.
     */
    private HashMap<String, BaseDownloadTask> downloadTasks;
    private StatusNotifier statusNotifier;
    private OkHttpClient httpClient;

    private static AdCacheFileDownloadManager instance;

    private static final String CACHE_DIR_NAME = "ac_file";
    private static final String APK_DIR_NAME = "reapers";
    private CacheManager cacheManager;
    /**
     * 2 MiB, that is 2,097,152 bytes, passed to CacheManager.
     */
    private static final long CACHE_SIZE = 1024 * 1024 * 2;
    private String cacheDirPath;

    private HttpFileDownloader downloader;
    private Handler handler;

    /**
     * Used when the ad gives no valid time: 600,000 ms.
     */
    private static final Long DEFAULT_EXPIRE_MILLIS = 10 * 60 * 1000L; // 默认缓存文件10分钟

    /**
     * Lazily creates one shared instance with the first Context passed; later calls return that
     * instance and ignore their argument.
     */
    public static AdCacheFileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheFileDownloadManager(context);
        }
        return instance;
    }

    /**
     * FileDownloader.setup must run before createAndStartTask calls FileDownloader.getImpl(). The
     * cache subdirectory is created here once; downloadFile rebuilds the path string if it is ever
     * empty.
     */
    private AdCacheFileDownloadManager(Context context) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();

        FileDownloader.setup(this.context);
        File cacheDir = context.getCacheDir();
        File downloadDir = new File(cacheDir, CACHE_DIR_NAME);
        if (!downloadDir.exists()) {
            boolean success = downloadDir.mkdir();
            Logger.debug(TAG, "init cache file download directory " + success);
        }
        cacheDirPath = downloadDir.getAbsolutePath();
        this.cacheManager = CacheManager.getInstance(context, CACHE_SIZE);
        // The connect timeout comes from ReaperConfig in milliseconds; this client is shared with
        // HttpFileDownloader.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(ReaperConfig.NET_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        downloader = new HttpFileDownloader(context, httpClient);

        this.downloadIds = new HashMap<>();
        this.downloadTasks = new HashMap<>();
        // Bound to the main looper, so status texts are shown on the UI thread even when download
        // callbacks post from other threads.
        handler = new Handler(Looper.getMainLooper(), this);
        this.statusNotifier = StatusNotifier.getInstance(this.context);
    }

    public void setDownloadCallback(AdEventListener callback) {
        this.callback = callback;
    }

    /**
     * Blocking download of a small file into the cache subdirectory. The file gets a random UUID
     * name plus an extension taken from the response Content-Type. HttpFileDownloader executes the
     * call synchronously, so call this off the main thread.
     */
    public File downloadFile(String url) throws Exception {
        if (TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath = context.getCacheDir() + File.separator + CACHE_DIR_NAME;
        }
        Request request = new Request.Builder().url(url).build();
        return downloader.downloadToFile(request, cacheDirPath, UUID.randomUUID().toString(), true);
    }

    /**
     * Starts or resumes the APK download for an ad and returns the APK file name, or "empty_url"
     * for an empty URL. If the name is unknown: a missing file is enqueued, an expired or
     * mismatched file is deleted and re-enqueued, and a valid file starts nothing. If the name is
     * known: a running task only posts a "downloading" status, an idle task restarts at its old
     * path, and a missing task does nothing. adInfo must be non-null, because its uuid is logged.
     */
    public String requestDownload(String url, final AdInfo adInfo) {
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "[requestDownload] request download url is null");
            return "empty_url";
        }
        // 创建存放apk的文件夹，如果不存在的话
        String downloadApkDir;
        File downloadDir;
        // With write permission the public Downloads/reapers folder is used. Otherwise an
        // app-specific folder is used, falling back to the cache dir when external files are
        // unavailable, and APKs there older than an hour are purged first.
        if (hasStoragePermission()) {
            downloadApkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
            downloadDir = new File(downloadApkDir, APK_DIR_NAME);
        } else {
            // use app-specific directory instead
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                downloadDir = context.getExternalFilesDir(APK_DIR_NAME);
                if (downloadDir == null) {
                    downloadDir = new File(context.getCacheDir(), APK_DIR_NAME);
                }
            } else {
                downloadDir = new File(context.getCacheDir(), APK_DIR_NAME);
            }
            if (downloadDir != null) {
                clearOldApks(downloadDir);
            }
        }
        if (!downloadDir.exists()) {
            boolean mkdirs = downloadDir.mkdirs();
            Logger.debug(TAG, "[requestDownload] init apk file download directory " + mkdirs + ", downloadApkDir:" + downloadDir.getAbsolutePath());
        }
        downloadApkDir = downloadDir.getAbsolutePath();
        String fileName = resolveFileName(adInfo, url); // md5 of package name, url or uuid
        File destFile = new File(downloadApkDir, fileName);
        Logger.debug(TAG, "[requestDownload] uuid:" + adInfo.getUuid() + " fileName:" + fileName + " url:" + url);
        if (!downloadIds.containsKey(fileName)) {
            Logger.debug(TAG, "[requestDownload] download list not contains this ad. uuid:" + adInfo.getUuid() + " fileName:" + fileName);
            // A missing file with an unknown name means nothing was downloaded yet, so a fresh
            // task is queued.
            if (!destFile.exists()) {
                Logger.debug(TAG, "[requestDownload] apk file not exists, need download. uuid:" + adInfo.getUuid() + " fileName:" + fileName);
                fileName = enqueueDownload(url, downloadApkDir, fileName, adInfo);
            } else {
                // 存在 ad 对应的 apk 文件
                if (isApkExpired(destFile, adInfo)) {
                    Logger.debug(TAG, "[requestDownload] need re-download. uuid:" + adInfo.getUuid() + " fileName:" + fileName);
                    fileName = enqueueDownload(url, downloadApkDir, fileName, adInfo);
                } else {
                    Logger.debug(TAG, "[requestDownload] apk file exists, install apk direct. uuid:" + adInfo.getUuid() + " fileName:" + fileName);
                }
            }
        } else {
            BaseDownloadTask task = downloadTasks.get(fileName);
            if (task != null) {
                Logger.debug(TAG, "[requestDownload] download task is not null");
                if (task.isRunning()) {
                    // 正在下载中
                    Logger.debug(TAG, "[requestDownload] status has running or pending");
                    // Only a status is shown; the running task keeps its existing listener.
                    handler.sendEmptyMessage(MSG_DOWNLOADING);
                } else {
                    // 任务未在运行，重新开始
                    Logger.debug(TAG, "[requestDownload] restart download task");
                    // Builds a new task at the previous path; createAndStartTask replaces the map
                    // entry under the same file name.
                    createAndStartTask(url, fileName, adInfo, task.getPath());
                }
            } else {
                Logger.debug(TAG, "[requestDownload] download task is null.");
            }
        }
        return fileName;
    }

    /**
     * Takes the uuid's MD5 string from index 25 on and adds .apk, so the same uuid always yields
     * the same name.
     */
    @NonNull
    private String buildFileName(AdInfo adInfo) {
        String uuid = adInfo.getUuid();
        return Md5Utils.md5(uuid).substring(25) + ".apk";
    }

    @NonNull
    private String resolveFileName(AdInfo adInfo, String url) {
        String appPackageName = null;
        if (adInfo != null) {
            appPackageName = adInfo.getAppPackageName();
            if (!TextUtils.isEmpty(appPackageName)) {
                return Md5Utils.md5(appPackageName).substring(25) + ".apk";
            }
        }
        return TextUtils.isEmpty(url) ? buildFileName(adInfo) : Md5Utils.md5(url).substring(25) + ".apk";
    }

    /**
     * Pauses only a running task and returns the result of pause(). Both map entries are removed
     * first through the task's tag, so a later requestDownload for that name starts over. Returns
     * false for unknown or idle names.
     */
    public boolean pauseTask(String fileName) {
        BaseDownloadTask task = downloadTasks.get(fileName);
        boolean success = false;
        if (task != null) {
            if (task.isRunning()) {
                String removeKey = (String) task.getTag();
                removeTask(removeKey);
                success = task.pause();
            }
        }
        return success;
    }

    /**
     * Deletes .apk files last modified more than 3,600,000 ms (one hour) before the call. A file
     * modified 3,600,001 ms earlier is removed; one modified exactly 3,600,000 ms earlier is kept.
     */
    private void clearOldApks(File downloadApkDir) {
        // Captured once so every file is compared against the same moment.
        final long startTime = System.currentTimeMillis();
        if (downloadApkDir.exists()) {
            FilenameFilter apkFileFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (!TextUtils.isEmpty(name) && name.endsWith(".apk")) {
                        long lastModified = new File(dir, name).lastModified();
                        if (startTime - lastModified > 60 * 60 * 1000) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            // listFiles returns null when the directory cannot be listed, which the null check
            // covers.
            File[] files = downloadApkDir.listFiles(apkFileFilter);
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.delete()) {
                        Logger.debug(TAG, "clear old apk file success, file:" + file.getAbsolutePath());
                    } else {
                        Logger.debug(TAG, "clear old apk file failed, file:" + file.getAbsolutePath());
                    }
                }
            } else {
                Logger.debug(TAG, "no need delete files.");
            }
        }
    }

    /**
     * Uses the runtime check on Android M and later, and the PackageManager check before that; any
     * state other than PERMISSION_DENIED counts as granted.
     */
    private boolean hasStoragePermission() {
        int permissionState = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) :
                packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
        if (permissionState == PackageManager.PERMISSION_DENIED) {
            Logger.error(TAG, "has no sdcard write permission");
            return false;
        }
        return true;
    }

    /**
     * Broadcasts ACTION_DOWNLOAD_COMPLETE with the file path and a timestamp id, records that id
     * in downloadIds under the file name, and returns it.
     */
    private String sendDownloadCompleteBroadcast(File targetFile) {
        String downloadId = String.valueOf(System.currentTimeMillis());
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        complete.putExtra(PATH_EXTRA, targetFile.getAbsolutePath());

        complete.putExtra(TASK_ID_EXTRA, downloadId);
        context.sendBroadcast(complete);
        downloadIds.put(targetFile.getName(), downloadId);
        return downloadId;
    }

    /**
     * validTime is in seconds, so "300" gives 300,000 ms. A file older than that, or whose archive
     * does not declare the ad's package, is deleted and reported as expired. A non-numeric
     * validTime makes Long.valueOf throw NumberFormatException to the caller. ApkInstaller must
     * already be initialised.
     */
    private boolean isApkExpired(File destFile, AdInfo adInfo) {
        String validTime = adInfo.getValidTime();
        long timeDur = DEFAULT_EXPIRE_MILLIS;
        if (!TextUtils.isEmpty(validTime)) {
            timeDur = Long.valueOf(validTime) * 1000;
        }
        if (System.currentTimeMillis() - destFile.lastModified() > timeDur || !ApkInstaller.getInstance().isApkForPackage(destFile, adInfo.getAppPackageName())) {
            // 超过有效期或包名不符，删除 apk 文件
            boolean success = destFile.delete();
            Logger.debug(TAG, destFile.getAbsolutePath() + " apk file expire delete " + success);
            return true;
        }
        return false;
    }

    /**
     * Posts the start status, starts the task and records the uuid under fileName, so later
     * requests see the download as known.
     */
    private String enqueueDownload(String url, String downloadDir, String fileName, AdInfo adInfo) {
        String uuid = adInfo.getUuid();
        handler.sendEmptyMessage(MSG_DOWNLOAD_START);
        String path = downloadDir + File.separator + fileName;
        Logger.debug(TAG, "putTaskIntoDownload. uuid:" + adInfo.getUuid() + " path:" + path + " url:" + url);
        createAndStartTask(url, fileName, adInfo, path);
        downloadIds.put(fileName, uuid);
        return fileName;
    }

    /**
     * Allows up to 3 automatic retries and asks for at most 20 progress callbacks. The listener
     * captures fileName, adInfo and path, and clears both map entries when the task completes or
     * fails.
     */
    private void createAndStartTask(String url, final String fileName, final AdInfo adInfo, final String path) {
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url)
                .setAutoRetryTimes(3)
                .setCallbackProgressTimes(20)
                .setPath(path)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        callback.onDownloadStarted(adInfo);
                        Logger.debug(TAG, "download started. uuid:" + adInfo.getUuid());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Long arithmetic avoids int overflow on large files. For example, 512 of
                        // 2,048 bytes gives 25, and a total of 0 or less gives 0.
                        int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                        callback.onDownloadProgress(adInfo, progress);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        handler.sendEmptyMessage(MSG_COMPLETE);
                        Logger.debug(TAG, "download completed. uuid:" + adInfo.getUuid());
                        callback.onDownloadCompleted(fileName, path);
                        removeTask(fileName);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        handler.sendEmptyMessage(MSG_FAILED);
                        Logger.debug(TAG, "download error. uuid:" + adInfo.getUuid() + " errorMsg: " + e);
                        callback.onDownloadFailed(fileName, e);
                        removeTask(fileName);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                });
        // pauseTask reads this tag back as the map key.
        task.setTag(fileName);
        task.start();
        // Stored after start(); removeTask, called from the listener, clears it when the task
        // finishes.
        downloadTasks.put(fileName, task);
    }

    /**
     * Runs on the main looper and reports every message as handled, including unknown codes.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_START:
                statusNotifier.showStatus(context.getString(R.string.download_status_start));
                break;
            case MSG_DOWNLOADING:
                statusNotifier.showStatus(context.getString(R.string.download_status_downloading));
                break;
            case MSG_PAUSE:
                statusNotifier.showStatus(context.getString(R.string.download_status_pause));
                break;
            case MSG_FAILED:
                statusNotifier.showStatus(context.getString(R.string.download_status_failed));
                break;
            case MSG_COMPLETE:
                statusNotifier.showStatus(context.getString(R.string.download_status_complete));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Forgets a download in both maps; empty names are ignored.
     */
    public void removeTask(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            downloadIds.remove(fileName);
            downloadTasks.remove(fileName);
            Logger.debug(TAG, "removeFromMap. fileName:" + fileName);
        }
    }

    /**
     * Reports whether a new APK download is needed without starting one. It returns false while a
     * task for the same file name is running, or while an unexpired matching file exists.
     * Otherwise it returns true, including when any exception is thrown. It has the same side
     * effects as requestDownload's setup: creating the directory, purging old APKs and deleting an
     * expired file.
     */
    public boolean shouldDownloadApk(AdInfo adInfo, String url) {
        try {
            // 创建存放apk的文件夹，如果不存在的话
            String downloadApkDir;
            File downloadDir;
            if (hasStoragePermission()) {
                downloadApkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
                downloadDir = new File(downloadApkDir, APK_DIR_NAME);
            } else {
                // use app-specific directory instead
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    downloadDir = context.getExternalFilesDir(APK_DIR_NAME);
                    if (downloadDir == null) {
                        downloadDir = new File(context.getCacheDir(), APK_DIR_NAME);
                    }
                } else {
                    downloadDir = new File(context.getCacheDir(), APK_DIR_NAME);
                }
                if (downloadDir != null) {
                    clearOldApks(downloadDir);
                }
            }
            if (!downloadDir.exists()) {
                boolean mkdirs = downloadDir.mkdirs();
                Logger.debug(TAG, "[apkShouldDownload] init apk file download directory " + mkdirs + ", downloadApkDir:" + downloadDir.getAbsolutePath());
            }
            downloadApkDir = downloadDir.getAbsolutePath();
            String fileName = resolveFileName(adInfo, url); // md5 of package name, url or uuid
            File destFile = new File(downloadApkDir, fileName);
            Logger.debug(TAG, "[apkShouldDownload] uuid:" + adInfo.getUuid() + " fileName:" + fileName + " url:" + url);
            if (downloadIds.containsKey(fileName)) {
                BaseDownloadTask task = downloadTasks.get(fileName);
                if (task != null) {
                    Logger.debug(TAG, "[requestDownload] download task is not null");
                    if (task.isRunning()) {
                        // 正在下载中
                        return false;
                    }
                }
            }
            // isApkExpired runs only when the file exists, and deletes the file when it is stale.
            if (destFile.exists() && !isApkExpired(destFile, adInfo)) {
                // 存在未过期的相同的 apk 文件
                Logger.debug(TAG, "[apkShouldDownload] apk  exists, fileName:" + fileName);
                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, "[apkShouldDownload] Exception:" + e);
        }
        return true;
    }
}
