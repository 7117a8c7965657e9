/*
 * Exercises the row menu and batch mode of the Songs tab in Local music, over two seeded songs,
 * Ant and Bee, with the list read fresh after every setUp. Menu choices go through the dialog the
 * app shows; pick clicks an item of that dialog's list and then settles. Results are read back
 * from the app's own content provider by file path and from the favourites playlist rows. The
 * tests also check files on disk, the system ringtone, toasts and started intents.
 */
package com.dalrira.music.mymusic.activity;

import static com.dalrira.music.testing.TestApp.dialog;
import static com.dalrira.music.testing.TestApp.list;
import static com.dalrira.music.testing.TestApp.row;
import static com.dalrira.music.testing.TestApp.settle;
import static com.dalrira.music.testing.TestApp.tapMenu;
import static com.dalrira.music.testing.TestApp.toast;
import static com.dalrira.music.testing.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.Constants;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.testing.TestApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A song's menu and batch mode on the Songs tab of Local music. */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {
    @Rule
    public final TestApp screens = new TestApp();
    /**
     * song returns a file path. It serves as the file to check on disk, the mFileUrl to query by
     * and the key into mediaIds.
     */
    private String ant;
    private String bee;
    private LocalMainActivity local;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ant = screens.song("ant.mp3", "Ant", "Ann", "Amber");
        bee = screens.song("bee.mp3", "Bee", "Bob", "Blue");
        screens.startWithService();
        local = screens.openLocalMusic();
        list = local.getContentView().findViewById(R.id.local_list_view);
    }

    private void openMenu(int i) {
        // Each row's menu icon opens that song's action dialog.
        row(list, i).findViewById(R.id.display_menu_image).performClick();
    }

    private static void pick(AlertDialog dialog, int position) throws InterruptedException {
        ListView items = list(dialog.getWindow().getDecorView());
        // Builds the item's view from the adapter and clicks it, using the position as the id too.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        settle();
    }

    private long songId(String path) {
        try (Cursor c = screens.app.getContentResolver().query(Constants.CONTENT_MUSIC_URI, new String[] {"_id"},
                "mFileUrl=?", new String[] {path}, null)) {
            // A missing row gives -1, which tests use to mean deleted. try-with-resources closes
            // the cursor.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private List<Long> favourites() {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = screens.app.getContentResolver().query(Constants.CONTENT_PLAYLISTDATAS_URI,
                new String[] {"mMid"}, "mPlaylistId=?", new String[] {"10000000"}, "mMid")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    @Test
    public void ringtoneAsksForTheWriteSettingsRightThenSetsTheSong() throws Exception {
        // Ignored: picking the ringtone leaves the default unset and opens the system's
        // write-settings screen.
        writeSettings(AppOpsManager.MODE_IGNORED);
        openMenu(0);
        tapMenu(R.string.mmmusic_more_bell);
        pick(dialog(), 0);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(screens.app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(screens.main.get()).getNextStartedActivity().getAction());

        // Allowed: the same steps set the ringtone to Ant's media-store URI, built from its media
        // id.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        openMenu(0);
        tapMenu(R.string.mmmusic_more_bell);
        pick(dialog(), 0);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, screens.mediaIds.get(ant)),
                RingtoneManager.getActualDefaultRingtoneUri(screens.app, RingtoneManager.TYPE_RINGTONE));
    }

    /** Whether the user let the app change system settings. */
    private void writeSettings(int mode) {
        // Sets the write-settings app op for this uid and package on the shadow AppOpsManager.
        shadowOf(screens.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), screens.app.getPackageName(), mode);
    }

    @Test
    public void shareSendsTheSongsMediaUri() throws Exception {
        openMenu(1);
        tapMenu(R.string.choice_share);
        // With no app able to take an audio ACTION_SEND, sharing only shows a toast.
        assertEquals("This song cannot be shared", toast()); // no app takes it
        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/*");
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "mail";
        receiver.activityInfo.name = "Send";
        shadowOf(screens.app.getPackageManager()).addResolveInfoForIntent(send, receiver);
        openMenu(1);
        tapMenu(R.string.choice_share);
        // The chooser wraps the send intent, and its stream extra is Bee's media-store URI.
        Intent chooser = shadowOf(screens.main.get()).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + screens.mediaIds.get(bee)),
                shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void detailsShowTheSongsTags() throws Exception {
        openMenu(1);
        tapMenu(R.string.mmmusic_more_details);
        View details = dialog().getWindow().getDecorView();
        // Each detail line is a label from resources followed by the tag value.
        assertEquals(screens.app.getString(R.string.detail_name) + "Bee",
                ((TextView) details.findViewById(R.id.detail_songname)).getText().toString());
        assertEquals(screens.app.getString(R.string.detail_singer) + "Bob",
                ((TextView) details.findViewById(R.id.detail_singer)).getText().toString());
    }

    /** StorageManager knows no storage volume that holds the song's path here. */
    @Test
    public void deleteWithTheFileRemovesRowAndFile() throws Exception {
        openMenu(0);
        tapMenu(R.string.mmmusic_more_delete);
        AlertDialog confirm = dialog();
        ((CompoundButton) confirm.findViewById(R.id.delete_CheckBox)).setChecked(true);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until Ant's row is gone from the provider and the list shrinks to the header count
        // + 2.
        until(100, () -> songId(ant) == -1 && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        assertFalse(new File(ant).exists());
        // Only the chosen song's file is removed.
        assertTrue(new File(bee).exists());
        assertEquals("Bee", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void deletelistDeletesEveryId() {
        long a = songId(ant);
        long b = songId(bee);
        // Removes every id in the array in one call.
        LocalUtil.deletelist(screens.app, new long[] {a, b});
        assertEquals(-1, songId(ant));
        assertEquals(-1, songId(bee));
    }

    @Test
    public void batchModeSelectsAllClearsAllAndDeletesTheSelection() throws Exception {
        // A long press enters batch mode with that row already selected.
        row(list, 0).performLongClick();
        View batch = local.getContentView().findViewById(R.id.tab_bar_head_batch);
        TextView count = batch.findViewById(R.id.top_titlebar_text);
        TextView all = batch.findViewById(R.id.tab_bar_head_batch_all);
        assertTrue(batch.isShown());
        assertEquals("1 selected", count.getText().toString());
        // The button toggles: select all gives 2 and changes its label to "Deselect all"; a second
        // tap clears to 0.
        all.performClick();
        assertEquals("2 selected", count.getText().toString());
        assertEquals("Deselect all", all.getText().toString());
        all.performClick();
        assertEquals("0 selected", count.getText().toString());

        // In batch mode a plain tap toggles the row's selection instead of playing it.
        row(list, 1).performClick();
        assertEquals("1 selected", count.getText().toString());
        local.getContentView().findViewById(R.id.bottombar_action1).performClick(); // delete
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the selected song, Bee, is deleted, and batch mode closes afterwards.
        until(100, () -> songId(bee) == -1);
        assertTrue(songId(ant) != -1);
        assertFalse(batch.isShown());
    }

    @Test
    public void batchAddPutsTheSelectedSongsInAPlaylist() throws Exception {
        row(list, 0).performLongClick();
        // Selects both songs before add; picking item 0 puts them in favourites.
        local.getContentView().findViewById(R.id.tab_bar_head_batch_all).performClick();
        local.getContentView().findViewById(R.id.bottombar_action3).performClick(); // add
        pick(dialog(), 0);
        assertEquals(List.of(songId(ant), songId(bee)), favourites());
    }
}
