package com.dalrira.music.mymusic.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestMediaStore;
import com.dalrira.music.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * For the library tests: the device's songs in MediaStore, the playback service to bind, and
 * "My music" started after the first run (terms accepted, storage granted).
 */
final class LibraryScreens {
    final Application app = RuntimeEnvironment.getApplication();
    final TestMediaStore media = TestMediaStore.register();
    ServiceController<MediaPlaybackService> service;
    ActivityController<MainActivity> main;
    /** MediaStore ids by path. */
    final Map<String, Long> mediaIds = new HashMap<>();

    /** Adds a 3-minute song in the Music folder of the storage root. */
    String song(String file, String title, String artist, String album) throws Exception {
        String path = Utils.SD_CARD + "/Music/" + file;
        mediaIds.put(path, media.addSong(path, title, artist, album, 180000));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        return path;
    }

    /** Starts "My music" and waits for the first-run import. */
    MainActivity startMain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseUtils.setBooleanSetting(app, 17, true);
        service = Robolectric.buildService(MediaPlaybackService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> DatabaseUtils.getBooleanSetting(app, 16));
        settle();
        return main.get();
    }

    /** Taps "Local music" and waits for its enter animation and its songs list. */
    LocalMainActivity openLocalMusic() throws Exception {
        main.get().findViewById(R.id.localmusic).performClick();
        LocalMainActivity local = LocalMainActivity.getInstance();
        until(local::isDataLoaded);
        until(() -> local.getContentView().findViewById(R.id.waitting_progress).getVisibility() == View.GONE);
        return local;
    }

    void close() {
        main.pause().stop().destroy();
        service.destroy();
        FreshDatabase.delete(app);
    }

    /** Runs the main looper's clock forward while loaders deliver from their threads. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** The visible view showing text under root, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        return v;
    }

    /** Lifts a finger from an entry of the latest menu (menus act on touch up). */
    static void tapMenu(int label) throws InterruptedException {
        View entry = inDialog(RuntimeEnvironment.getApplication().getString(label));
        long now = SystemClock.uptimeMillis();
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** The row view that the list's adapter gives for data position i (after the headers). */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.tab_songs_item);
    }
}
