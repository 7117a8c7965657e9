package com.dalrira.music.mymusic.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Asks the platform's hidden android.media.MediaFile which files are audio, through reflection.
 * Where that class cannot be reached, the MIME type comes from MimeTypeMap and any "audio/" type
 * counts as audio.
 */
public class MediaFileReflect {
    private static final String TAG = "MediaFileReflect";
    // File type codes of the fallback only; with MediaFile the codes are its own.
    private static final int FILE_TYPE_OTHER = 0;
    private static final int FILE_TYPE_AUDIO = 1;

    private Method mGetMimeTypeForFile;
    private Method mGetFileTypeForMimeType;
    private Method mIsAudioFileType;

    public MediaFileReflect() {
        try {
            Class<?> mediaFile = Class.forName("android.media.MediaFile");
            Method getMimeTypeForFile = mediaFile.getMethod("getMimeTypeForFile", String.class);
            Method getFileTypeForMimeType = mediaFile.getMethod("getFileTypeForMimeType", String.class);
            mIsAudioFileType = mediaFile.getMethod("isAudioFileType", int.class);
            mGetMimeTypeForFile = getMimeTypeForFile;
            mGetFileTypeForMimeType = getFileTypeForMimeType;
        } catch (Exception e) {
            Log.w(TAG, "android.media.MediaFile not reachable: " + e);
            mIsAudioFileType = null;
        }
    }

    public String getMimeTypeForFile(String path) {
        if (mIsAudioFileType != null) {
            try {
                return (String) mGetMimeTypeForFile.invoke(null, path);
            } catch (Exception e) {
                Log.w(TAG, "getMimeTypeForFile failed: " + e);
                return null;
            }
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                path.substring(dot + 1).toLowerCase(Locale.ENGLISH));
    }

    public int getFileTypeForMimeType(String mimeType) {
        if (mIsAudioFileType != null) {
            try {
                return (Integer) mGetFileTypeForMimeType.invoke(null, mimeType);
            } catch (Exception e) {
                Log.w(TAG, "getFileTypeForMimeType failed: " + e);
                return FILE_TYPE_OTHER;
            }
        }
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("audio/") ? FILE_TYPE_AUDIO : FILE_TYPE_OTHER;
    }

    public boolean isAudioFileType(int fileType) {
        if (mIsAudioFileType != null) {
            try {
                return (Boolean) mIsAudioFileType.invoke(null, fileType);
            } catch (Exception e) {
                Log.w(TAG, "isAudioFileType failed: " + e);
                return false;
            }
        }
        return fileType == FILE_TYPE_AUDIO;
    }
}
