package com.dalrira.music.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the app: permissions, paths and storage volumes, time, device state.
 */
public final class Utils {

    private static final String TAG = LogHelper.__FILE__();

    /** Storage comes first: callers check only the first result. */
    public static final String[] BasicPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Computed once when the class loads; it does not follow later storage changes.
     */
    public static final String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String PATH_SAVE_LYRIC = SD_CARD + "/Download/music/lyric";

    private static final int SCENE_MODE_NORMAL = 0;
    private static final long FAST_CLICK_INTERVAL = 500;
    /** Starts one interval back, so that the first call is never taken for a double click. */
    private static long sLastClickTime = -FAST_CLICK_INTERVAL;

    private Utils() {
    }

    /**
     * True if some activity can take the intent.
     */
    public static boolean canShare(Context context, Intent intent) {
        // An empty list means starting the intent would throw ActivityNotFoundException.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * An elapsed time as hours, minutes and seconds, e.g. "01:02:03".
     */
    public static String formatTime(long millis) {
        // Milliseconds under a second are dropped. Hours do not wrap: 3723000 ms gives "01:02:03",
        // and 90000000 ms gives "25:00:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The device's storage volumes. Before API 24 only the primary external storage is listed.
     */
    public static List<Storage.StorageItem> getStorageVolumes(Context context) {
        List<Storage.StorageItem> items = new ArrayList<Storage.StorageItem>();
        // StorageManager.getStorageVolumes exists only from API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            items.add(new Storage.StorageItem(SD_CARD, Environment.isExternalStorageRemovable(), true,
                    Environment.getExternalStorageState()));
            return items;
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : sm.getStorageVolumes()) {
            String path = getVolumePath(volume);
            // A volume whose path cannot be read is left out of the list.
            if (path != null) {
                items.add(new Storage.StorageItem(path, volume.isRemovable(), volume.isPrimary(),
                        volume.getState()));
            }
        }
        return items;
    }

    private static String getVolumePath(StorageVolume volume) {
        // getDirectory exists from API 30. Before that, the hidden getPath is reached by
        // reflection, and any failure drops the volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File dir = volume.getDirectory();
            return dir != null ? dir.getAbsolutePath() : null;
        }
        try {
            return (String) StorageVolume.class.getMethod("getPath").invoke(volume);
        } catch (Exception e) {
            QkLog.e(TAG, "getVolumePath: " + e);
            return null;
        }
    }

    /**
     * The path of the first mounted removable volume other than the primary storage, or null if
     * there is none.
     */
    public static String getRemovableStorageDirectoryIngnore(List<Storage.StorageItem> storages) {
        for (Storage.StorageItem item : storages) {
            // Only mounted volumes count; a removable card that is present but unmounted is
            // skipped.
            if (item.removable && !item.primary && Environment.MEDIA_MOUNTED.equals(item.state)) {
                return item.path;
            }
        }
        return null;
    }

    /**
     * The vendor's scene mode (3 = meeting, 5 = silent). The platform has no scene modes, so the
     * phone is always in the normal one.
     */
    public static int getSceneMode(Context context) {
        return SCENE_MODE_NORMAL;
    }

    public static boolean isEN() {
        return Locale.getDefault().getLanguage().equals("en");
    }

    /**
     * True if the previous call that was let through came less than half a second ago.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long delta = time - sLastClickTime;
        // A blocked call does not move sLastClickTime. Calls at 1000, 1300 and 1600 ms give false,
        // true, false. A delta of 0 is let through.
        if (0 < delta && delta < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    public static boolean isFileExist(String path) {
        // A null path is reported as not existing instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * True for files in the vendor's private "safe box" folder. The platform has none.
     */
    public static boolean isFromSafeBox(String path) {
        return false;
    }

    /**
     * True if a wired or Bluetooth A2DP headset is connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isHeadSet(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isWiredHeadsetOn() || am.isBluetoothA2dpOn();
    }

    /**
     * Lets the window draw into the display cutout (API 28 on).
     */
    public static void openFullScreenModel(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * True when the Equalizer entry must be hidden: the device offers no equalizer effect.
     */
    public static boolean wtf(Context context) {
        // Queries the platform's effect list on every call; no result is cached.
        for (AudioEffect.Descriptor effect : AudioEffect.queryEffects()) {
            if (AudioEffect.EFFECT_TYPE_EQUALIZER.equals(effect.type)) {
                return false;
            }
        }
        return true;
    }

    public static class ChineseUtill {

        /** Share of suspicious characters above which a text counts as garbled. */
        private static final float MESSY_RATIO = 0.4f;

        /**
         * True if the text looks garbled: it holds the replacement character U+FFFD, or a large
         * share of its characters are control characters, Latin-1 bytes read as characters (the
         * usual result of decoding GBK or UTF-8 tags as ISO-8859-1), private-use or unassigned
         * code points.
         */
        public static boolean isMessyCode(String text) {
            if (text == null) {
                return false;
            }
            int counted = 0;
            int messy = 0;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                // Steps over surrogate pairs, so characters above U+FFFF count once.
                i += Character.charCount(cp);
                if (cp == 0xFFFD) {
                    return true;
                }
                // Whitespace counts neither as good nor as messy.
                if (Character.isWhitespace(cp)) {
                    continue;
                }
                counted++;
                // The 0x80–0xFF range also holds accented Latin letters such as é, so such text
                // can be flagged.
                if ((cp >= 0x80 && cp <= 0xFF) || Character.isISOControl(cp) || !Character.isDefined(cp)
                        || Character.getType(cp) == Character.PRIVATE_USE) {
                    messy++;
                }
            }
            // Ten counted characters with five messy gives 5 > 4, true; with four it gives false.
            // Text that is empty or all whitespace gives false.
            return messy > counted * MESSY_RATIO;
        }
    }
}
