/*
 * Shrinks a folder to a byte limit by deleting its least recently modified files first, through
 * one shared instance.
 */
package com.norrinix.cache;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps a cache folder under a size limit by deleting its oldest files.
 */
public class CacheManager {
    private static CacheManager instance;
    private final long maxBytes;

    private CacheManager(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * The first call fixes the limit; later calls return that same instance, and their context and
     * maxBytes are ignored.
     */
    public static synchronized CacheManager getInstance(Context context, long maxBytes) {
        if (instance == null) {
            instance = new CacheManager(maxBytes);
        }
        return instance;
    }

    public synchronized void trimToSize(File dir) {
        // listFiles gives null for a missing or unreadable folder, and then nothing is trimmed.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes from the oldest until the total fits, e.g. limit 100 with files of 60 (oldest),
        // 50 and 30 bytes: the total is 140, deleting the 60 leaves 80, and the loop stops.
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
