/*
 * Checks the "Recently played" entry on My music, using a TestPlayer service and MyMusicScreen
 * helpers that start the main activity with given songs and map titles to ids. The first test
 * plays two songs and checks the count and newest-first order. It then plays from the list and
 * clears it in batch mode. The second rebuilds the list's view and checks that it still takes new
 * plays.
 */
package com.dalrira.music.mymusic.fragment;

import static com.dalrira.music.mymusic.fragment.MyMusicScreen.id;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.row;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.songs;
import static com.dalrira.music.testing.TestApp.dialog;
import static com.dalrira.music.testing.TestApp.find;
import static com.dalrira.music.testing.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.mymusic.activity.RecentActivityLoader;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.view.dialog.QKAlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** "Recently played" on "My music": what plays goes on top; the list plays and clears. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicRecentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestApp start = new TestApp();
    private ActivityController<MainActivity> main;

    @Test
    public void aPlayedSongTopsTheListWhichPlaysAndClears() throws Exception {
        // Set on the rule before MyMusicScreen.start gets it.
        start.service = TestPlayer.start();
        main = MyMusicScreen.start(start, "Ant", "Bee");
        // Starting at index 0 plays Ant, then next plays Bee. Both count as played, and Bee is
        // newest.
        MusicUtils.playLovedList(new long[] {id("Ant"), id("Bee")}, 0, false);
        settle();
        MusicUtils.next();
        settle();
        assertEquals(songs(2), ((TextView) main.get().findViewById(R.id.recent_num)).getText().toString());
        main.get().findViewById(R.id.recent).performClick();
        settle();
        ListView list = main.get().findViewById(R.id.fragmentconent).findViewById(R.id.local_list_view);
        // The first row past the headers is the newest song, Bee.
        assertEquals("Bee", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.title)).getText());

        // Tapping a recent row plays that song.
        row(list, "Ant").findViewById(R.id.tab_songs_item).performClick();
        settle();
        assertEquals(id("Ant"), MusicUtils.getCurrentAudioId());

        // The long press enters batch mode; select all and delete then empty the list, which shows
        // the empty text.
        row(list, "Ant").findViewById(R.id.tab_songs_item).performLongClick();
        main.get().findViewById(R.id.tab_bar_head_batch_all).performClick();
        main.get().findViewById(R.id.bottombar_action1).performClick();
        ((QKAlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNotNull(find(main.get().findViewById(R.id.fragmentconent), app.getString(R.string.local_no_songs)));
        // Back returns to My music, where the count reads 0 songs.
        main.get().onBackPressed();
        settle();
        assertEquals(songs(0), ((TextView) main.get().findViewById(R.id.recent_num)).getText().toString());
    }

    @Test
    public void aRebuiltListStillTakesWhatPlays() throws Exception {
        start.service = TestPlayer.start();
        main = MyMusicScreen.start(start, "Ant", "Bee");
        main.get().findViewById(R.id.recent).performClick();
        settle();
        FragmentManager screens = main.get().getSupportFragmentManager();
        Fragment recent = screens.findFragmentByTag(RecentActivityLoader.class.getName());
        // Detaching destroys the fragment's view and attaching builds a new one. After a play at
        // index 1, Bee must top the new view's list.
        screens.beginTransaction().detach(recent).commitNow(); // its view goes, as on a pager's page
        screens.beginTransaction().attach(recent).commitNow();
        settle();
        MusicUtils.playLovedList(new long[] {id("Ant"), id("Bee")}, 1, false);
        settle();
        ListView list = recent.getView().findViewById(R.id.local_list_view);
        assertEquals("Bee", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.title)).getText());
    }
}
