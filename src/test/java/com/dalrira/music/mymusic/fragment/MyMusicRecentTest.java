package com.dalrira.music.mymusic.fragment;

import static com.dalrira.music.mymusic.fragment.MyMusicScreen.dialog;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.find;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.row;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.Utils;
import com.dalrira.music.view.dialog.QKAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** "Recently played" on "My music": what plays goes on top; the list plays and clears. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicRecentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ServiceController<MediaPlaybackService> service;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        service.destroy();
        FreshDatabase.delete(app);
    }

    private long id(String title) {
        return DatabaseUtils.path2MusicID(app, Utils.SD_CARD + "/Music/" + title + ".mp3");
    }

    private String songs(int n) {
        return app.getResources().getQuantityString(R.plurals.Nsongs, n, n);
    }

    @Test
    public void aPlayedSongTopsTheListWhichPlaysAndClears() throws Exception {
        service = TestPlayer.start();
        main = MyMusicScreen.start("Ant", "Bee");
        MusicUtils.playLovedList(new long[] {id("Ant"), id("Bee")}, 0, false);
        settle();
        MusicUtils.next();
        settle();
        main.pause().resume(); // back on "My music"
        assertEquals(songs(2), ((TextView) main.get().findViewById(R.id.recent_num)).getText().toString());
        main.get().findViewById(R.id.recent).performClick();
        settle();
        ListView list = main.get().findViewById(R.id.fragmentconent).findViewById(R.id.local_list_view);
        assertEquals("Bee", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.title)).getText());

        row(list, "Ant").findViewById(R.id.tab_songs_item).performClick();
        settle();
        assertEquals(id("Ant"), MusicUtils.getCurrentAudioId());

        row(list, "Ant").findViewById(R.id.tab_songs_item).performLongClick();
        main.get().findViewById(R.id.tab_bar_head_batch_all).performClick();
        main.get().findViewById(R.id.bottombar_action1).performClick();
        ((QKAlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNotNull(find(main.get().findViewById(R.id.fragmentconent), app.getString(R.string.local_no_songs)));
        main.get().onBackPressed();
        settle();
        assertEquals(songs(0), ((TextView) main.get().findViewById(R.id.recent_num)).getText().toString());
    }
}
