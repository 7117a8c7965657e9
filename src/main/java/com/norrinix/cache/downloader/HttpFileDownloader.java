/*
 * Downloads one HTTP response into a file. It trims the target directory through CacheManager,
 * executes the request synchronously on the shared OkHttpClient, and passes the response to
 * ResponseFileWriter.
 */
package com.norrinix.cache.downloader;

import android.content.Context;

import com.norrinix.cache.CacheManager;
import com.norrinix.common.utils.IoUtils;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于网络层的文件下载器
 */
public class HttpFileDownloader {

    private static final long CACHE_SIZE_BYTES = 1024 * 1024 * 2;

    private OkHttpClient httpClient;
    private CacheManager cacheManager;

    public HttpFileDownloader(Context context, OkHttpClient httpClient) {
        this.httpClient = httpClient;
        this.cacheManager = CacheManager.getInstance(context, CACHE_SIZE_BYTES);
    }

    /**
     * Blocks until the body is written. The response is closed in finally after success or
     * failure, and exceptions propagate to the caller.
     */
    public File downloadToFile(Request request, String destDirPath, String fileName,
                               boolean appendMimeExtension) throws Exception {
        Response response = null;
        try {
            cacheManager.trimToSize(new File(destDirPath));
            response = httpClient.newCall(request).execute();
            ResponseFileWriter fileWriter = new ResponseFileWriter(destDirPath, fileName,
                    appendMimeExtension);
            return fileWriter.writeToFile(response);
        } finally {
            IoUtils.closeQuietly(response);
        }
    }
}
