package com.dalrira.music.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.music.R;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.main.audio.activity.AudioActivity;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.activity.NoOnlineModuleSettingActivity;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * For tests: the app past its first run on "My music" (terms accepted, storage granted), with the
 * device's songs in {@link TestMediaStore} and, where a test sets one up, the playback service
 * bound; from there the screens open as the app opens them. As a rule, it closes them after each
 * test. Its static part runs the main looper, finds views and taps menus, for any test.
 */
public class TestApp extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each rule instance registers its own media store.
     */
    public final TestMediaStore media = TestMediaStore.register();
    /** MediaStore ids by path, of the songs added with {@link #song}. */
    public final Map<String, Long> mediaIds = new HashMap<>();
    /** The playback service that "My music" binds to, or null for none. */
    public ServiceController<MediaPlaybackService> service;
    public ActivityController<MainActivity> main;
    public ActivityController<NoOnlineModuleSettingActivity> settings;

    /** Adds a 3-minute song in the Music folder of the storage root; returns its path. */
    public String song(String file, String title, String artist, String album) throws IOException {
        String path = Utils.SD_CARD + "/Music/" + file;
        // 180000 ms is the 3 minutes; playable() gives the player the same length.
        mediaIds.put(path, media.addSong(path, title, artist, album, 180000));
        playable(path);
        return path;
    }

    /** Starts the main screen (for intent, if not null) after the first run: storage granted, terms accepted. */
    public ActivityController<MainActivity> launch(Intent intent) {
        // Granted before the activity is built, since setup() runs onCreate through onResume.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Written before setup(), so the screen finds it already set when it is created.
        DatabaseUtils.setBooleanSetting(app, 17, true);
        // Kept in main so after() closes it.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main;
    }

    /**
     * Starts "My music" and waits for the first-run import and, where there is a service, for
     * MusicUtils to be bound to it; then lets the screen settle.
     */
    public MainActivity startMain() throws Exception {
        launch(null);
        // With step 0, only due tasks run, plus 5 ms of real sleep per round while the import
        // thread works.
        until(0, () -> DatabaseUtils.getBooleanSetting(app, 16) && (service == null || MusicUtils.sService != null));
        settle();
        return main.get();
    }

    /** Starts "My music" with a playback service of its own (songs play for their MediaInfo's length). */
    public MainActivity startWithService() throws Exception {
        // The service must exist before startMain(), which only waits for the binding when service
        // is set.
        service = bindableService();
        return startMain();
    }

    /** A song in the app's library whose file the player plays for 3 minutes; returns its id. */
    public long addSong(String title) throws IOException {
        // Registers the file with the player first; the static addSong() then creates it and adds
        // its row.
        playable(new File(app.getFilesDir(), title + ".mp3").getPath());
        return addSong(title + ".mp3", title, null);
    }

    /** Taps "Local music" and waits for its enter animation and its songs list. */
    public LocalMainActivity openLocalMusic() throws Exception {
        main.get().findViewById(R.id.localmusic).performClick();
        LocalMainActivity local = LocalMainActivity.getInstance();
        // The data must be loaded before the progress view is checked.
        until(100, local::isDataLoaded);
        until(100, () -> local.getContentView().findViewById(R.id.waitting_progress).getVisibility() == View.GONE);
        return local;
    }

    /** Taps the settings row of "My music". */
    public NoOnlineModuleSettingActivity openSettings() {
        main.get().findViewById(R.id.setting).performClick();
        // Robolectric only records the intent, so the test builds the screen from it.
        // getNextStartedActivity() also takes the intent off the record.
        settings = Robolectric.buildActivity(NoOnlineModuleSettingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        return settings.get();
    }

    /** Taps the equaliser row of the settings screen. */
    public ActivityController<AudioActivity> openSoundEffects() {
        // openSettings() must have run first. The returned screen is kept in no field, so after()
        // does not close it.
        Activity from = settings.get();
        from.findViewById(R.id.relative_equalizer).performClick();
        return Robolectric.buildActivity(AudioActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** After the test: closes the screens, stops the service and empties the app's database. */
    @Override
    protected void after() {
        // Screens close first, then the service. sService is static and would otherwise carry into
        // the next test.
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        MusicUtils.sService = null;
        // Deleted last, after everything that could still write to it is gone.
        FreshDatabase.delete(app);
    }

    /** Creates the playback service and hands its binder to the next bindService. */
    public static ServiceController<MediaPlaybackService> bindableService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MediaPlaybackService> service = Robolectric.buildService(MediaPlaybackService.class).create();
        // Robolectric hands this binder to any bindService for this component instead of creating
        // another service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
        return service;
    }

    /** The MediaPlayer shadow plays the file at path for 3 minutes. */
    private static void playable(String path) {
        // The shadow player only knows how to play data sources that have media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Lays the file name under the app's files and adds its library row; returns the row's id. */
    public static long addSong(String name, String title, String artist) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        // An empty file is enough, because the shadow player gets its length from media info. The
        // result is ignored, so a file that already exists is kept.
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("mTitle", title);
        values.put("mArtist", artist);
        values.put("mFileUrl", file.getPath());
        return ContentUris.parseId(app.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, values));
    }

    /** Runs the main looper's clock on by ms. */
    public static void idle(long ms) {
        // Moves the looper's clock on by ms and runs what falls due. idle(0) runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper on in steps of stepMs while threads (loaders, lyric parsing) deliver. */
    public static void until(long stepMs, Callable<Boolean> done) throws Exception {
        // At most 300 rounds. With step 100 that is 30 s of looper time and at least 1.5 s of real
        // time.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(stepMs);
            // Worker threads run on real time, which the looper clock does not move.
            Thread.sleep(5);
        }
        // One last check after the final round, so a condition met in that round still passes.
        assertTrue("timed out", done.call());
    }

    /** Runs the main looper for a second, with real time for worker threads. */
    public static void settle() throws InterruptedException {
        // 20 × 50 ms is one second of looper time; 20 × 10 ms gives at least 200 ms of real time.
        for (int i = 0; i < 20; i++) {
            idle(50);
            Thread.sleep(10);
        }
    }

    /** The first view under root (root included, depth first) that is wanted, or null. */
    public static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        // Depth first, with children in index order; a root that is not a group checks only
        // itself.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view under root whose text is text, or null. */
    public static TextView find(View root, String text) {
        // contentEquals also matches styled text. isShown skips hidden copies of the same text.
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && v.isShown());
    }

    /** The first list under root, or null. */
    public static ListView list(View root) {
        return (ListView) find(root, v -> v instanceof ListView);
    }

    /** The row view that the list's adapter gives for data position i (after the headers). */
    public static View row(ListView list, int i) {
        // A new row built with no view to reuse, so it is not the one on screen. The header offset
        // makes i count data rows.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.tab_songs_item);
    }

    /** The latest dialog shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog() {
        // The cast is unchecked; a wrong T fails where the caller assigns the result.
        return (T) ShadowDialog.getLatestDialog();
    }

    /**
     * Lifts a finger from the entry of the latest menu that reads label (menus act on touch up) and
     * runs what is due on the main looper, its clock kept.
     */
    public static void touchMenu(int label) {
        String text = RuntimeEnvironment.getApplication().getString(label);
        View entry = find(dialog().getWindow().getDecorView(), text);
        assertNotNull(text, entry);
        long now = SystemClock.uptimeMillis();
        // The event time is taken from the current uptime, so the event is not older than the
        // looper's clock.
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
    }

    /** Taps the entry of the latest menu that reads label and lets its action run for a second. */
    public static void tapMenu(int label) throws InterruptedException {
        touchMenu(label);
        settle();
    }

    /** The text of the last toast, or null (the app's toasts carry their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast's own view is read by its message id; with no toast shown, null.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
