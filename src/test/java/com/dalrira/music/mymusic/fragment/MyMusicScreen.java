package com.dalrira.music.mymusic.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.testing.TestMediaStore;
import com.dalrira.music.utils.Utils;
import com.norrinix.SdkTestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** For tests: "My music" after the start, with the device's songs imported, and taps on it. */
final class MyMusicScreen {
    private MyMusicScreen() {
    }

    /** Starts the main screen with these song titles on the device (in Music/, by one singer). */
    static ActivityController<MainActivity> start(String... titles) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMediaStore media = TestMediaStore.register();
        for (String title : titles) {
            media.addSong(Utils.SD_CARD + "/Music/" + title + ".mp3", title, "A singer", "An album", 180000);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseUtils.setBooleanSetting(app, 17, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SdkTestServer.runMainUntil(() -> DatabaseUtils.getBooleanSetting(app, 16));
        settle();
        return main;
    }

    /** Runs the main looper for a while, with real time for worker threads. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** Lets the throttle of repeated dialog toasts (2.5 s of wall-clock time) pass. */
    static void waitForNextToast() throws InterruptedException {
        Thread.sleep(2600);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the entry of the open action menu that reads label. */
    static void tapAction(int label) throws InterruptedException {
        View item = find(dialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(label));
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /** Taps the list row that shows text. */
    static void tapRow(ListView list, String text) throws InterruptedException {
        int position = list.getPositionForView(find(list, text));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        settle();
    }

    /** The row of list that shows text. */
    static View row(ListView list, String text) {
        View v = find(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The shown view under root whose text is text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
