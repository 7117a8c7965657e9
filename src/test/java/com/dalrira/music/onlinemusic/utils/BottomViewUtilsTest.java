package com.dalrira.music.onlinemusic.utils;

import static com.dalrira.music.testing.TestPlayer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.service.MediaPlaybackService;
import com.dalrira.music.testing.TestMediaStore;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** A tap on a song in the local songs list plays it; the bottom bar shows it and controls it. */
@RunWith(RobolectricTestRunner.class)
public class BottomViewUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ServiceController<MediaPlaybackService> service;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        service.destroy();
        FreshDatabase.delete(app);
    }

    @Test
    public void tapOnASongPlaysItAndTheBarShowsAndControlsIt() throws Exception {
        TestMediaStore media = TestMediaStore.register();
        media.addSong(Utils.SD_CARD + "/Music/a.mp3", "Ant", "Singer A", "Album A", 180000);
        media.addSong(Utils.SD_CARD + "/Music/b.mp3", "Bee", "Singer B", "Album B", 180000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseUtils.setBooleanSetting(app, 17, true);
        service = TestPlayer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        until(100, () -> DatabaseUtils.getBooleanSetting(app, 16) && MusicUtils.sService != null);
        main.pause().resume();
        View bar = main.get().findViewById(R.id.playing_bottom_bar);
        TextView title = bar.findViewById(R.id.bottom_bar_title);
        bar.performClick(); // nothing to play yet: no now-playing screen
        assertEquals(app.getString(R.string.empty_playlist_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        main.get().findViewById(R.id.localmusic).performClick();
        until(100, () -> LocalMainActivity.getInstance() != null
                && LocalMainActivity.getInstance().isDataLoaded());
        ListView list = LocalMainActivity.getInstance().getContentView().findViewById(R.id.local_list_view);
        until(100, () -> list.getAdapter() != null && list.getAdapter().getCount()
                == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("Bee", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.tab_songs_item).performClick();
        until(100, () -> MusicUtils.isPlaying() && "Bee".equals(title.getText().toString()));

        bar.findViewById(R.id.bottom_bar_play).performClick();
        until(100, () -> !MusicUtils.isPlaying());
        bar.findViewById(R.id.bottom_bar_next).performClick();
        until(100, () -> MusicUtils.isPlaying() && "Ant".equals(title.getText().toString()));

        bar.performClick();
        assertEquals(QHMediaPlaybackActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(title.getText().toString().isEmpty());
        assertTrue(MusicUtils.isPlaying());
    }
}
