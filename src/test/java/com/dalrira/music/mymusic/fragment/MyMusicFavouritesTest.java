/*
 * Tests favourites, the playlist with id "10000000", on "My music". It covers adding a song to
 * favourites and to a user playlist from a song menu, the counts the playlist rows show, opening
 * favourites and clearing it, the recount after the "com.dalrira.music.scan" broadcast, and
 * removal through LocalUtil. MyMusicScreen.start opens the main activity with the named songs, and
 * songs(n) gives the count text a row should show for n songs.
 */
package com.dalrira.music.mymusic.fragment;

import static com.dalrira.music.mymusic.fragment.MyMusicScreen.id;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.row;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.songs;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.tapRow;
import static com.dalrira.music.testing.TestApp.dialog;
import static com.dalrira.music.testing.TestApp.find;
import static com.dalrira.music.testing.TestApp.settle;
import static com.dalrira.music.testing.TestApp.tapMenu;
import static com.dalrira.music.testing.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.common.Music;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.testing.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Favourites (playlist 10000000) on "My music": the add actions, clearing, removal, the recount. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicFavouritesTest {
    /**
     * The favourites playlist id, as passed to the database helper.
     */
    private static final String FAVOURITES = "10000000";
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestApp start = new TestApp();
    private ActivityController<MainActivity> main;

    /** The count that "My music" shows for the playlist titled title (favourites by default). */
    private String count(String title) {
        // Finds the row by its title and returns its title1 text, which holds the song count.
        ListView playlists = main.get().findViewById(R.id.local_playlist);
        return ((TextView) row(playlists, title).findViewById(R.id.title1)).getText().toString();
    }

    private String favouritesCount() {
        return count(app.getString(R.string.local_mylove));
    }

    @Test
    public void aSongMenuAddsToFavouritesAndToAPlaylist() throws Exception {
        new MyDatabaseUtils(app).addPlaylist("Mine");
        main = MyMusicScreen.start(start, "Ant", "Bee");
        main.get().findViewById(R.id.localmusic).performClick();
        settle();
        ListView songs = LocalMainActivity.getInstance().getContentView().findViewById(R.id.local_list_view);
        // "Bee" goes to favourites and "Ant" to "Mine", so the success toast checked comes from
        // the second add.
        row(songs, "Bee").findViewById(R.id.display_menu_image).performClick();
        tapMenu(R.string.mmmusic_more_add);
        tapRow(dialog().findViewById(R.id.local_playlist), app.getString(R.string.local_mylove));
        row(songs, "Ant").findViewById(R.id.display_menu_image).performClick();
        tapMenu(R.string.mmmusic_more_add);
        tapRow(dialog().findViewById(R.id.local_playlist), "Mine");
        assertEquals(app.getString(R.string.toast_add_play_list_success), toast());

        // Back closes the local page, and pause then resume makes "My music" refresh its counts.
        main.get().onBackPressed();
        main.pause().resume();
        assertEquals(songs(1), favouritesCount());
        assertEquals(songs(1), count("Mine"));
        tapRow(main.get().findViewById(R.id.local_playlist), app.getString(R.string.local_mylove));
        ListView favourites = main.get().findViewById(R.id.fragmentconent).findViewById(R.id.local_list_view);
        // Favourites holds "Bee" but not "Ant", which went to "Mine" only.
        assertNotNull(find(favourites, "Bee"));
        assertNull(find(favourites, "Ant"));

        main.get().onBackPressed(); // clearing favourites keeps the list itself
        // Clearing from the row's more menu empties favourites while its row stays, now counting
        // 0.
        row(main.get().findViewById(R.id.local_playlist), app.getString(R.string.local_mylove)).findViewById(R.id.more).performClick();
        tapMenu(R.string.mmmusic_local_clear);
        assertEquals(songs(0), favouritesCount());
    }

    @Test
    public void myMusicRecountsWhenTheHeartSendsTheScanBroadcast() throws Exception {
        main = MyMusicScreen.start(start, "Ant");
        // The song is added straight through DatabaseUtils, so the count can only refresh through
        // the broadcast that follows.
        DatabaseUtils.addtoLove(app, PlaybackUtils.getMusicByID(app.getContentResolver(), id("Ant"), false));
        app.sendBroadcast(new Intent("com.dalrira.music.scan"));
        settle();
        assertEquals(songs(1), favouritesCount());
    }

    @Test
    public void removingASongFromFavouritesRemovesIt() throws Exception {
        MyDatabaseUtils db = new MyDatabaseUtils(app);
        // Ids "7" and "8" are only strings here. Removing "7" leaves one entry in the favourites
        // playlist.
        LocalUtil.addSongToLove(app, "7", null);
        LocalUtil.addSongToLove(app, "8", null);
        LocalUtil.removeSongFromLove(app, "7", null);
        assertEquals(1, db.getPlaylistdatasNumber(FAVOURITES));
    }
}
