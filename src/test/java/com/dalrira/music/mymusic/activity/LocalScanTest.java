/*
 * Runs the local music scan that starts from an empty "Local music" page. audio lays a dummy file
 * under Utils.SD_CARD and registers its tags with the shadow metadata retriever. startScan opens
 * LocalScanActivity through the intent the page starts and presses its button. titles reads the
 * titles back from the music table. One test checks that only the file outside hidden and .nomedia
 * folders is added, that the summary and the local list update, and that a swipe closes the
 * screen. The other cancels at once and expects nothing added. Every laid file is recorded so
 * tearDown can delete it.
 */
package com.dalrira.music.mymusic.activity;

import static com.dalrira.music.testing.TestApp.row;
import static com.dalrira.music.testing.TestApp.settle;
import static com.dalrira.music.testing.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.Constants;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.utils.Utils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The scan screen, opened from an empty "Local music": files on storage become songs. */
@RunWith(RobolectricTestRunner.class)
public class LocalScanTest {
    @Rule
    public final TestApp screens = new TestApp();
    /**
     * Every file and marker a test creates, deleted in tearDown so later tests start from empty
     * storage.
     */
    private final List<File> laid = new ArrayList<>();
    private ActivityController<LocalScanActivity> scan;

    @After
    public void tearDown() {
        // scan is set in startScan, which each test calls.
        scan.pause().stop().destroy();
        for (File f : laid) {
            f.delete();
        }
    }

    /** Lays an audio file whose tags the metadata retriever reads. */
    private void audio(String path, String title) throws Exception {
        // Parent folders are created first. The 2048 zero bytes only give the scanner a file to
        // find, because the tags come from the shadow retriever.
        File file = new File(Utils.SD_CARD, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        laid.add(file);
        // The shadow retriever looks up metadata by this data source, which is built from the
        // path. The duration is 200000 ms, that is 200 s.
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann");
    }

    /** Opens the scan screen from the empty local music page and taps its button. */
    private Button startScan() throws Exception {
        screens.startWithService();
        LocalMainActivity local = screens.openLocalMusic();
        View empty = local.getContentView().findViewById(R.id.empty_layout);
        // The empty layout must be showing, since the scan button is taken from it.
        assertTrue(empty.isShown());
        empty.findViewById(R.id.scan_button).performClick();
        // The page starts the scan activity through the main activity, so the recorded intent is
        // taken from there.
        Intent next = shadowOf(screens.main.get()).getNextStartedActivity();
        assertEquals(LocalScanActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from that intent, which keeps whatever the page put into it.
        scan = Robolectric.buildActivity(LocalScanActivity.class, next).setup();
        Button button = scan.get().findViewById(R.id.scan_button);
        // The button is returned because its label tracks the scan: scan_back_to_local when the
        // scan is done, and the start label again after a cancel.
        button.performClick();
        return button;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads only mTitle, sorted by it, so the list compares in a fixed order;
        // try-with-resources closes the cursor.
        try (Cursor c = screens.app.getContentResolver().query(Constants.CONTENT_MUSIC_URI,
                new String[] {"mTitle"}, null, null, "mTitle")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    @Test
    public void scanAddsTaggedSongsSkippingHiddenAndNomediaFoldersRefreshesTheListAndSwipesAway() throws Exception {
        audio("Music/track01.mp3", "Tagged");
        audio("Quiet/q.mp3", "In a .nomedia folder");
        // The .nomedia marker makes the scan skip Quiet, and it is recorded so it is deleted too.
        new File(Utils.SD_CARD, "Quiet/.nomedia").createNewFile();
        laid.add(new File(Utils.SD_CARD, "Quiet/.nomedia"));
        audio(".hidden/h.mp3", "In a hidden folder");

        Button button = startScan();
        // Waits, with a limit of 100, until the button shows scan_back_to_local, which marks the
        // scan as finished.
        until(100, () -> scan.get().getString(R.string.scan_back_to_local).contentEquals(button.getText()));

        assertEquals(List.of("Tagged"), titles());
        // The two skipped files are counted neither as scanned nor as new.
        assertEquals("Scanned 1 song, 1 new",
                ((TextView) scan.get().findViewById(R.id.scan_have_scanned)).getText().toString());
        settle();
        ListView list = LocalMainActivity.getInstance().getContentView().findViewById(R.id.local_list_view);
        assertEquals("Tagged", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());

        // A fake drag by the pager's full width is a swipe to the right, which must finish the
        // activity.
        scan.get().getRootPager().beginFakeDrag(); // a swipe to the right closes the screen
        scan.get().getRootPager().fakeDragBy(scan.get().getRootPager().getWidth());
        scan.get().getRootPager().endFakeDrag();
        settle();
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void cancelStopsTheScanAndAddsNothing() throws Exception {
        audio("Music/song.mp3", "Song");
        Button button = startScan();
        // A second click on the same button cancels the scan.
        button.performClick(); // cancel, straight after the start
        assertEquals(scan.get().getString(R.string.scan_start_to_scan), button.getText().toString());
        // Waits until no live thread is a FileScanner, so the empty result cannot race a scanner
        // that is still writing.
        until(100, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof com.dalrira.music.mymusic.utils.FileScanner));
        assertEquals(List.of(), titles());
    }
}
