/*
 * Writes an OkHttp response body to a file, choosing the directory and name when the caller gives
 * none. A missing name is taken from the Content-Disposition filename, then from the last URL path
 * segment, then the literal "nofilename". A URL-derived name without a dot gets an extension from
 * Content-Type. A caller-given name can also get the Content-Type extension appended. Any existing
 * file at the target is deleted before the body is streamed in.
 */
package com.norrinix.cache.downloader;

import android.os.Environment;
import android.text.TextUtils;

import com.norrinix.common.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * An object that takes an http response and writes the body to a file.
 */
public class ResponseFileWriter {

    private String dirPath;
    private String fileName;
    private boolean appendMimeExtension;

    /**
     * Default directory: the external storage root plus /download/.
     */
    private static final String DOWNLOAD_SUBDIR = File.separator + "download" + File.separator;
    private static final long TIMEOUT_MILLIS = 200;

    public ResponseFileWriter() {
        this(null);
    }

    public ResponseFileWriter(String fileName) {
        this(Environment.getExternalStorageDirectory() + DOWNLOAD_SUBDIR, fileName);
    }

    public ResponseFileWriter(String dirPath, String fileName) {
        this(dirPath, fileName, false);
    }

    public ResponseFileWriter(String dirPath, String fileName, boolean appendMimeExtension) {
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.appendMimeExtension = appendMimeExtension;
    }

    /**
     * Copies the body in 2,048-byte chunks and blocks until done. The resolved dirPath and
     * fileName are stored back in the fields, so a second call on the same writer reuses them.
     * Both streams are closed even when reading or writing throws.
     */
    public File writeToFile(Response response) throws Exception {
        InputStream inputStream = null;
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = Environment.getExternalStorageDirectory() + DOWNLOAD_SUBDIR;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = resolveFileName(response, response.request().url().toString());
        } else {
            if (appendMimeExtension) {
                String mime = response.header("Content-Type");
                fileName = appendExtensionForMime(fileName, mime);
            }
        }
        File destDir = new File(dirPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File destFile = new File(destDir, fileName);
        if (destFile.exists()) {
            destFile.delete();
        }
        final byte[] BUFFER = new byte[2048];
        long totalBytesRead = 0;
        FileOutputStream fileOutputStream = null;

        try {
            inputStream = response.body().byteStream();
            response.body().contentLength();
            fileOutputStream = new FileOutputStream(destFile);
            for (; ; ) {
                int bytesRead = inputStream.read(BUFFER);
                if (bytesRead == -1) {
                    break;
                }
                totalBytesRead += bytesRead;
                fileOutputStream.write(BUFFER, 0, bytesRead);
            }
            fileOutputStream.flush();
        } finally {
            IoUtils.closeQuietly(inputStream, fileOutputStream);
        }
        return destFile;
    }

    /**
     * Any candidate that baseName rejects or leaves empty falls through to the next source.
     */
    public static String resolveFileName(Response response, String url) {
        String fileName;

        fileName = baseName(parseContentDispositionName(response));

        if (TextUtils.isEmpty(fileName))
            fileName = baseName(fileNameFromUrl(url, response));

        if (TextUtils.isEmpty(fileName))
            fileName = "nofilename";

        return fileName;
    }

    /**
     * Strips any directory part, using both forward and back slashes, then trims spaces;
     * "a\b/c.apk" becomes "c.apk". Returns null for "." or "..", so neither becomes a file name.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(slash + 1).trim();
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    /**
     * For 'attachment; filename="app.apk"; size=1', the text after filename= up to the next
     * semicolon is "app.apk" with quotes, and removing the quotes gives app.apk. Only the first
     * filename= occurrence is read.
     */
    private static String parseContentDispositionName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            final String key = "filename=";
            int index = disposition.indexOf(key);
            if (index != -1) {
                int end = disposition.indexOf(';', index + key.length());
                String fileName = disposition.substring(index + key.length(), end != -1 ? end : disposition.length());
                fileName = fileName.replaceAll("\"", "");
                return fileName;
            }
        }
        return null;
    }

    private static String fileNameFromUrl(String url, Response response) {
        String fileName;
        final int lastParams = url.lastIndexOf('?');
        if (lastParams > 1) {
            fileName = url.substring(url.lastIndexOf('/', lastParams) + 1, lastParams);
        } else {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        if (!fileName.contains(".")) {
            String mime = response.header("Content-Type");
            fileName = appendExtensionForMime(fileName, mime);
        }
        return fileName;
    }

    /**
     * Returns the name unchanged when mime is empty, unknown to MimeTypeMap, or has no extension.
     * Otherwise it appends the primary extension, so "report" with first extension "pdf" becomes
     * "report.pdf".
     */
    private static String appendExtensionForMime(String fileName, String mime) {
        if (!TextUtils.isEmpty(mime)) {
            MimeTypeMap mimeTypeRegistry = MimeTypeMap.getInstance();
            final MimeEntry entry = mimeTypeRegistry.findByType(mime);
            if (entry != null) {
                String extension = entry.getPrimaryExtension();
                if (!TextUtils.isEmpty(extension)) {
                    fileName = fileName + "." + extension;
                }
            }
        }
        return fileName;
    }
}
