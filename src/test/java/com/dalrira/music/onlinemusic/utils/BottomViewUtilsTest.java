/*
 * Drives the main screen with two songs on the device and a playback service bound to it. First
 * the bottom bar is tapped before anything plays. Then a song row in Local music is clicked, the
 * bar's play and next buttons are pressed, and finally the bar is tapped again to open the
 * now-playing screen. Each step waits with until, which keeps running the main looper while worker
 * threads load the list and the service changes state.
 */
package com.dalrira.music.onlinemusic.utils;

import static com.dalrira.music.testing.TestApp.row;
import static com.dalrira.music.testing.TestApp.toast;
import static com.dalrira.music.testing.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A tap on a song in the local songs list plays it; the bottom bar shows it and controls it. */
@RunWith(RobolectricTestRunner.class)
public class BottomViewUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestApp start = new TestApp();

    @Test
    public void tapOnASongPlaysItAndTheBarShowsAndControlsIt() throws Exception {
        start.song("a.mp3", "Ant", "Singer A", "Album A");
        start.song("b.mp3", "Bee", "Singer B", "Album B");
        // The service is set before startMain, so startMain also waits until MusicUtils is bound
        // to it.
        start.service = TestPlayer.start();
        start.startMain();
        ActivityController<MainActivity> main = start.main;
        // Runs onPause and onResume again on the main screen now that the import has finished and
        // the service is bound.
        main.pause().resume();
        View bar = main.get().findViewById(R.id.playing_bottom_bar);
        TextView title = bar.findViewById(R.id.bottom_bar_title);
        bar.performClick(); // nothing to play yet: no now-playing screen
        assertEquals(app.getString(R.string.empty_playlist_error), toast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        ListView list = start.openLocalMusic().getContentView().findViewById(R.id.local_list_view);
        // The adapter's count includes headers and footers, so two songs means headers + 2 +
        // footers.
        until(100, () -> list.getAdapter() != null && list.getAdapter().getCount()
                == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        // Builds the row for data position 1 through the adapter, skipping the headers.
        View row = row(list, 1);
        assertEquals("Bee", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        until(100, () -> MusicUtils.isPlaying() && "Bee".equals(title.getText().toString()));

        // The play button toggles, so here it pauses the song that is playing.
        bar.findViewById(R.id.bottom_bar_play).performClick();
        until(100, () -> !MusicUtils.isPlaying());
        // From Bee, next goes to Ant, the only other song, and starts playing even though the
        // player was paused.
        bar.findViewById(R.id.bottom_bar_next).performClick();
        until(100, () -> MusicUtils.isPlaying() && "Ant".equals(title.getText().toString()));

        // With a song current, the same tap that only showed a toast at first now starts
        // QHMediaPlaybackActivity. Robolectric records the intent instead of launching the
        // activity.
        bar.performClick();
        assertEquals(QHMediaPlaybackActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(title.getText().toString().isEmpty());
        assertTrue(MusicUtils.isPlaying());
    }
}
