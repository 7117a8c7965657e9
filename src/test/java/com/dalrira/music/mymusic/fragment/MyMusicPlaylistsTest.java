/*
 * Tests user playlists on "My music". It covers creating one with name checks, renaming, deleting
 * after confirmation, filling one in batch mode from the song picker, playing a song from it and
 * removing that song. name types into whichever dialog is current and confirms it.
 * waitForNextToast lets a toast check read a new toast and not the previous one. Each test opens
 * the main activity through MyMusicScreen.start after seeding the database.
 */
package com.dalrira.music.mymusic.fragment;

import static com.dalrira.music.mymusic.fragment.MyMusicScreen.row;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.songs;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.tapRow;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.waitForNextToast;
import static com.dalrira.music.testing.TestApp.dialog;
import static com.dalrira.music.testing.TestApp.find;
import static com.dalrira.music.testing.TestApp.settle;
import static com.dalrira.music.testing.TestApp.tapMenu;
import static com.dalrira.music.testing.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrira.music.R;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.mymusic.activity.SongsSelectLoaderActivity;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.view.dialog.QKAlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Playlists on "My music": create, rename, delete, fill in batch mode, open, play, remove songs. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicPlaylistsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestApp start = new TestApp();
    private ActivityController<MainActivity> main;

    private ListView playlists() {
        return main.get().findViewById(R.id.local_playlist);
    }

    /**
     * Sets the rename field of the current dialog, presses its positive button and settles the UI.
     */
    private void name(String name) throws InterruptedException {
        ((EditText) dialog().findViewById(R.id.rename_edit)).setText(name);
        ((QKAlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void createRefusesEmptyForbiddenAndTakenNamesAndListsAGoodOne() throws Exception {
        main = MyMusicScreen.start(start);
        main.get().findViewById(R.id.newplaylist).performClick();
        // A new playlist is offered the default name "Playlist1".
        assertEquals("Playlist1", ((EditText) dialog().findViewById(R.id.rename_edit)).getText().toString());

        name("");
        assertEquals(app.getString(R.string.playlist_cannot_empty), toast());
        // Waits for a new toast before the next name, so the forbidden-name message is not
        // confused with the empty-name one.
        waitForNextToast();
        name("a/b");
        assertEquals("The name cannot contain \\/:*\"?<|>", toast());
        // A refused name keeps the dialog open for another try.
        assertTrue(dialog().isShowing());
        name("Mine");
        assertFalse(dialog().isShowing());
        // An accepted name closes the dialog and opens the new playlist's page.
        assertNotNull(find(main.get().findViewById(R.id.fragmentconent), "Mine")); // its page opened
        main.get().onBackPressed();
        settle();
        // Its row on "My music" shows the count for zero songs.
        assertNotNull(find(row(playlists(), "Mine"), songs(0)));

        waitForNextToast();
        main.get().findViewById(R.id.newplaylist).performClick();
        name("Mine");
        assertEquals(app.getString(R.string.mmmusic_playlist_isexit), toast());
        // A duplicate name must not add a playlist, so two stored entries remain.
        assertEquals(2, new MyDatabaseUtils(app).getPlaylistInfos().size());
    }

    @Test
    public void renameAndDeleteAskFirst() throws Exception {
        new MyDatabaseUtils(app).addPlaylist("Mine");
        main = MyMusicScreen.start(start);
        row(playlists(), "Mine").findViewById(R.id.more).performClick();
        tapMenu(R.string.mmmusic_more_play);
        // Playing an empty playlist shows an error toast.
        assertEquals(app.getString(R.string.empty_playlist_error), toast());
        row(playlists(), "Mine").findViewById(R.id.more).performClick();
        tapMenu(R.string.mmmusic_rename);
        name("Ours");
        assertNotNull(find(playlists(), "Ours"));
        assertNull(find(playlists(), "Mine"));

        row(playlists(), "Ours").findViewById(R.id.more).performClick();
        tapMenu(R.string.mmmusic_more_delete);
        // The confirmation dialog shows the delete-playlist text, and the playlist stays until the
        // positive button is pressed.
        assertNotNull(find(dialog().getWindow().getDecorView(), app.getString(R.string.mmmusic_local_delete_playlist)));
        assertNotNull(find(playlists(), "Ours")); // not before the confirmation
        ((QKAlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(find(playlists(), "Ours"));
        assertEquals(app.getString(R.string.delete_playlist_success), toast());
    }

    @Test
    public void songsPickedInBatchModeAreListedPlayedAndRemoved() throws Exception {
        new MyDatabaseUtils(app).addPlaylist("Mine");
        // A test player service is started so that tapping a song can play it.
        start.service = TestPlayer.start();
        main = MyMusicScreen.start(start, "Ant", "Bee");
        tapRow(playlists(), "Mine");
        // The head icon on the playlist page starts the song picker. main is paused, as when
        // leaving for another activity.
        main.get().findViewById(R.id.tab_bar_head_icon).performClick();
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<SongsSelectLoaderActivity> picker = Robolectric.buildActivity(SongsSelectLoaderActivity.class, pick).setup();
        settle();
        // Selecting all in batch mode, then the first bottom-bar action, adds every song and
        // finishes the picker.
        picker.get().findViewById(R.id.tab_bar_head_batch_all).performClick();
        picker.get().findViewById(R.id.bottombar_action1).performClick();
        settle();
        assertTrue(picker.get().isFinishing());
        // The picker is destroyed before main resumes, and the resume reloads the playlist page.
        picker.pause().stop().destroy();
        main.resume();
        settle();
        ListView songs = main.get().findViewById(R.id.fragmentconent).findViewById(R.id.local_list_view);
        assertNotNull(find(songs, "Ant"));
        assertNotNull(find(songs, "Bee"));

        // Tapping a song row plays it, read back as the current track name.
        row(songs, "Bee").findViewById(R.id.tab_songs_item).performClick();
        settle();
        assertEquals("Bee", MusicUtils.getTrackName());

        // Deleting from the song menu asks for confirmation, then removes only that song from the
        // playlist.
        row(songs, "Bee").findViewById(R.id.display_menu_image).performClick();
        tapMenu(R.string.mmmusic_more_delete);
        ((QKAlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(find(songs, "Bee"));
        main.get().onBackPressed();
        settle();
        // Back on "My music", the row now counts one song.
        assertNotNull(find(row(playlists(), "Mine"), songs(1)));
    }
}
