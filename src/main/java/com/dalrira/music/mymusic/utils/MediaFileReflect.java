package com.dalrira.music.mymusic.utils;

import android.util.Log;
import android.webkit.MimeTypeMap;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells audio files from others. The MIME type of a file comes from the platform's hidden
 * android.media.MediaFile through reflection, or from MimeTypeMap where that class cannot be
 * reached. Any "audio/" type counts as audio: the platform's own numeric file types no longer
 * cover most audio types, so the file type codes here are this class's own.
 */
public class MediaFileReflect {
    private static final String TAG = "MediaFileReflect";
    private static final int FILE_TYPE_NONE = 0;
    private static final int FILE_TYPE_AUDIO = 1;

    private Method mGetMimeTypeForFile;

    public MediaFileReflect() {
        try {
            // The lookup runs once per instance. If it fails, the method stays null and every call
            // uses MimeTypeMap.
            mGetMimeTypeForFile = Class.forName("android.media.MediaFile")
                    .getMethod("getMimeTypeForFile", String.class);
        } catch (Exception e) {
            Log.w(TAG, "android.media.MediaFile not reachable: " + e);
        }
    }

    public String getMimeTypeForFile(String path) {
        if (mGetMimeTypeForFile != null) {
            try {
                // The method is static, so there is no target object.
                return (String) mGetMimeTypeForFile.invoke(null, path);
            } catch (Exception e) {
                Log.w(TAG, "getMimeTypeForFile failed: " + e);
            }
        }
        // Fallback: "song.FLAC" looks up "flac". A path with no dot gives null.
        int dot = path.lastIndexOf('.');
        // Locale.ENGLISH keeps lower-casing the same in every locale, including Turkish.
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                path.substring(dot + 1).toLowerCase(Locale.ENGLISH));
    }

    public int getFileTypeForMimeType(String mimeType) {
        // A null type counts as not audio.
        return mimeType != null && mimeType.startsWith("audio/") ? FILE_TYPE_AUDIO : FILE_TYPE_NONE;
    }

    public boolean isAudioFileType(int fileType) {
        return fileType == FILE_TYPE_AUDIO;
    }
}
