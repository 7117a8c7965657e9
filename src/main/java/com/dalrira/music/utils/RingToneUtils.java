package com.dalrira.music.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.dalrira.music.R;
import com.dalrira.music.common.widget.ToastUtil;

import java.io.File;

/**
 * Sets a local song as the phone's ringtone, notification or alarm sound.
 */
public class RingToneUtils {

    private static final String TAG = LogHelper.__FILE__();

    /**
     * Sound types in the order of R.array.mmmusic_ringtone_list (SIM 1 ringtone, SIM 2 ringtone,
     * notification, alarm). The platform keeps one ringtone for all SIMs.
     */
    private static final int[] TYPES_DUAL_SIM = {
            RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_RINGTONE,
            RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM
    };

    /** Sound types in the order of R.array.mmmusic_ringtone_list_single. */
    private static final int[] TYPES_SINGLE_SIM = {
            RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM
    };

    private RingToneUtils() {
    }

    /**
     * which is the index picked in the ringtone list that matches the phone's SIM count. Without
     * the right to change system settings (API 23 on) the settings page that grants it is opened
     * instead, and nothing is set.
     */
    public static void setRingtonecheckPermission(Context context, int which, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // An index outside the list for this SIM count throws, is caught below and ends in the
        // toast.
        int[] types = SystemPropertyUtils.isSingleSIMCard() ? TYPES_SINGLE_SIM : TYPES_DUAL_SIM;
        try {
            // May insert a media store row as a side effect, even if setting the sound then fails.
            Uri uri = getMediaUri(context, path);
            if (uri != null) {
                // The platform keeps one ringtone, so both SIM entries of the dual list write the
                // same setting.
                RingtoneManager.setActualDefaultRingtoneUri(context, types[which], uri);
                return;
            }
        } catch (RuntimeException e) {
            QkLog.e(TAG, "setRingtone failed: " + e);
        }
        // Reached when no media store row could be found or added, or when setting the sound
        // threw.
        ToastUtil.toast(context, context.getString(R.string.can_not_set_ringtone), Toast.LENGTH_SHORT);
    }

    /**
     * The media store row of the file, added when the file is not in it yet; null if it cannot be
     * added.
     */
    private static Uri getMediaUri(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The file is looked up by its absolute path in the DATA column; only the first matching
        // row is used.
        Cursor c = resolver.query(base, new String[] { MediaStore.Audio.Media._ID },
                MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return ContentUris.withAppendedId(base, c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, new File(path).getName());
        // A new row is titled with the file name, extension included, e.g. "song.mp3"; insert can
        // return null.
        return resolver.insert(base, values);
    }
}
