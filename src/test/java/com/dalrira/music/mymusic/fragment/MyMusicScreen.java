package com.dalrira.music.mymusic.fragment;

import static com.dalrira.music.testing.TestApp.find;
import static com.dalrira.music.testing.TestApp.settle;

import android.view.View;
import android.widget.ListView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** For tests: "My music" after the start, with the device's songs imported, and taps on its lists. */
final class MyMusicScreen {
    /**
     * Static helpers only; never instantiated.
     */
    private MyMusicScreen() {
    }

    /** Starts the main screen of start with these song titles on the device (in Music/, by one singer). */
    static ActivityController<MainActivity> start(TestApp start, String... titles) throws Exception {
        // Each title becomes Music/<title>.mp3 by "A singer" in "An album". So titles must differ:
        // a repeated title gives the same path, and the id stored for that path is replaced.
        for (String title : titles) {
            start.song(title + ".mp3", title, "A singer", "An album");
        }
        start.startMain();
        return start.main;
    }

    /** The library id of the song titled title that {@link #start} put on the device. */
    static long id(String title) {
        // Builds the path exactly as start() and TestApp.song() do; a change to one path rule must
        // be made in both.
        return DatabaseUtils.path2MusicID(RuntimeEnvironment.getApplication(), Utils.SD_CARD + "/Music/" + title + ".mp3");
    }

    /** The song count as "My music" shows it. */
    static String songs(int n) {
        // n is both the quantity that picks the plural form and the number filled into it, so
        // songs(3) gives the form for 3 with 3 written in.
        return RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.Nsongs, n, n);
    }

    /** Lets the throttle of repeated dialog toasts (2.5 s of wall-clock time) pass. */
    static void waitForNextToast() throws InterruptedException {
        // The throttle runs on wall-clock time, so idling the looper cannot pass it; 2600 ms is
        // the 2.5 s plus a 100 ms margin.
        Thread.sleep(2600);
    }

    /** Taps the list row that shows text. */
    static void tapRow(ListView list, String text) throws InterruptedException {
        // find() only returns shown views, so the row is on screen and has a child view for its
        // position.
        int position = list.getPositionForView(find(list, text));
        // getChildAt counts visible children only. Position 12 with the first visible position at
        // 10 is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        // Lets the click's work, including worker threads, finish before the caller checks.
        settle();
    }

    /** The row of list that shows text. */
    static View row(ListView list, String text) {
        View v = find(list, text);
        // Climbs from the text view to the list's direct child. If text is not shown in list,
        // find() gives null and this throws.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }
}
