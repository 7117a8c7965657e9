package com.dalrira.music.mymusic.fragment;

import static com.dalrira.music.mymusic.fragment.MyMusicScreen.find;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.row;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.settle;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.tapAction;
import static com.dalrira.music.mymusic.fragment.MyMusicScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.common.Music;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Favourites (playlist 10000000) on "My music": the add actions, the heart's data path, removal. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicFavouritesTest {
    private static final String FAVOURITES = "10000000";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        FreshDatabase.delete(app);
    }

    private long id(String title) {
        return DatabaseUtils.path2MusicID(app, Utils.SD_CARD + "/Music/" + title + ".mp3");
    }

    private String favouritesCount() {
        ListView playlists = main.get().findViewById(R.id.local_playlist);
        return ((android.widget.TextView) row(playlists, app.getString(R.string.local_mylove))
                .findViewById(R.id.title1)).getText().toString();
    }

    private String songs(int n) {
        return app.getResources().getQuantityString(R.plurals.Nsongs, n, n);
    }

    @Test
    public void aSongMenuAddsToFavouritesAndToAPlaylist() throws Exception {
        new MyDatabaseUtils(app).addPlaylist("Mine");
        main = MyMusicScreen.start("Ant", "Bee");
        main.get().findViewById(R.id.localmusic).performClick();
        settle();
        ListView songs = LocalMainActivity.getInstance().getContentView().findViewById(R.id.local_list_view);
        row(songs, "Bee").findViewById(R.id.display_menu_image).performClick();
        tapAction(R.string.mmmusic_more_add);
        tapRow(MyMusicScreen.dialog().findViewById(R.id.local_playlist), app.getString(R.string.local_mylove));
        row(songs, "Ant").findViewById(R.id.display_menu_image).performClick();
        tapAction(R.string.mmmusic_more_add);
        tapRow(MyMusicScreen.dialog().findViewById(R.id.local_playlist), "Mine");
        assertEquals(app.getString(R.string.toast_add_play_list_success), MyMusicScreen.toast());

        main.get().onBackPressed();
        main.pause().resume();
        assertEquals(songs(1), favouritesCount());
        tapRow(main.get().findViewById(R.id.local_playlist), app.getString(R.string.local_mylove));
        ListView favourites = main.get().findViewById(R.id.fragmentconent).findViewById(R.id.local_list_view);
        assertNotNull(find(favourites, "Bee"));
        assertEquals(null, find(favourites, "Ant"));
    }

    @Test
    public void theHeartAddsAndRemovesAndMyMusicRecountsOnTheScanBroadcast() throws Exception {
        main = MyMusicScreen.start("Ant");
        Music playing = PlaybackUtils.getMusicByID(app.getContentResolver(), id("Ant"), false);

        DatabaseUtils.addtoLove(app, playing);
        app.sendBroadcast(new Intent("com.dalrira.music.scan"));
        settle();
        assertTrue(DatabaseUtils.isInPlaylist(app, playing, Long.parseLong(FAVOURITES)));
        assertEquals(songs(1), favouritesCount());

        DatabaseUtils.removeFromLove(app, playing);
        app.sendBroadcast(new Intent("com.dalrira.music.scan"));
        settle();
        assertFalse(DatabaseUtils.isInPlaylist(app, playing, Long.parseLong(FAVOURITES)));
        assertEquals(songs(0), favouritesCount());
    }

    @Test
    public void removingASongFromFavouritesRemovesIt() throws Exception {
        MyDatabaseUtils db = new MyDatabaseUtils(app);
        LocalUtil.addSongToLove(app, "7", null);
        LocalUtil.addSongToLove(app, "8", null);
        LocalUtil.removeSongFromLove(app, "7", null);
        assertEquals(1, db.getPlaylistdatasNumber(FAVOURITES));
    }
}
