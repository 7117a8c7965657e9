/*
 * Exercises the Local music screen opened from My music, over three songs the rule seeds in mixed
 * order: Bee and Cat by Bob on album Blue, and Ant by Ann on Amber. Each test starts the main
 * activity with the service and opens Local music, then works one tab. The tabs are Songs sorted
 * by title, Singers grouped by artist, Albums and Folders, and the tests check row order, the
 * letter bar, shuffle-all, selection with delete, and closing the sub page. settle and until wait
 * out the loaders and broadcasts, since lists fill in after a delay.
 */
package com.dalrira.music.mymusic.activity;

import static com.dalrira.music.testing.TestApp.dialog;
import static com.dalrira.music.testing.TestApp.row;
import static com.dalrira.music.testing.TestApp.settle;
import static com.dalrira.music.testing.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.Constants;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.mymusic.fragment.LetterView;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local music from "My music": the first-run import, the four tabs, playing and closing. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /**
     * A JUnit rule that seeds songs and starts the screens; its main controller is reached in
     * openBob.
     */
    @Rule
    public final TestApp screens = new TestApp();

    @Before
    public void setUp() throws Exception {
        // Seeded out of title order, so Ant, Bee, Cat on the Songs tab proves the list sorts.
        screens.song("b1.mp3", "Bee", "Bob", "Blue");
        screens.song("a1.mp3", "Ant", "Ann", "Amber");
        screens.song("c1.mp3", "Cat", "Bob", "Blue");
    }

    @Test
    public void songsTabListsByInitialAndTapPlaysTheList() throws Exception {
        screens.startWithService();
        LocalMainActivity local = screens.openLocalMusic();
        ListView list = local.getContentView().findViewById(R.id.local_list_view);
        assertEquals("Ant", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Cat", ((TextView) row(list, 2).findViewById(R.id.title)).getText().toString());

        // Tapping Bee queues the whole list of 3 and starts at Bee.
        row(list, 1).performClick();
        settle();
        assertEquals(3, MusicUtils.getPlayListLen());
        assertEquals("Bee", MusicUtils.getTrackName());
    }

    @Test
    public void letterBarJumpsToTheFirstSongOfTheLetter() throws Exception {
        // Nine more songs, Dsong to Lsong, give rows below D so the list can scroll D up to the
        // top.
        for (char c = 'D'; c <= 'L'; c++) {
            screens.song(c + ".mp3", c + "song", "Bob", "Blue");
        }
        screens.startWithService();
        LocalMainActivity local = screens.openLocalMusic();
        ListView list = local.getContentView().findViewById(R.id.local_list_view);
        LetterView letters = local.getContentView().findViewById(R.id.letterView);
        // Centre of slot 3 of 27 equal slots. For a bar 540 px tall that is 3.5 × 20 = 70 px.
        float y = (3 + 0.5f) * letters.getHeight() / 27; // "D"
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap on one letter.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        settle();
        // D is the fourth song, after Ant, Bee and Cat, so the first visible row is header count +
        // 3.
        assertEquals(list.getHeaderViewsCount() + 3, list.getFirstVisiblePosition());
        assertEquals("D", highlighted(letters));
    }

    /** The letter that the bar draws in its highlight colour. */
    private static String highlighted(LetterView letters) {
        // A Canvas subclass that records only the text drawn with the highlight paint. Everything
        // else still draws into a bitmap the size of the view.
        StringBuilder drawn = new StringBuilder();
        letters.draw(new Canvas(Bitmap.createBitmap(letters.getWidth(), letters.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() == Color.parseColor("#4599F7")) {
                    drawn.append(text);
                }
            }
        });
        return drawn.toString();
    }

    @Test
    public void shuffleAllPlaysEverySongInRandomOrder() throws Exception {
        screens.startWithService();
        LocalMainActivity local = screens.openLocalMusic();
        local.getContentView().findViewById(R.id.random_play).performClick();
        settle();
        assertEquals(3, MusicUtils.getPlayListLen());
        // Shuffle-all uses repeat mode 3 and playing-list id "9999998"; the test pins these exact
        // values.
        assertEquals(3, MusicUtils.sService.getRepeatMode());
        assertEquals("9999998", MusicUtils.getPlayingListID());
    }

    /** Starts, opens Local music and its Singers tab. */
    private LocalMainActivity openSingers() throws Exception {
        screens.startWithService();
        LocalMainActivity local = screens.openLocalMusic();
        // tab_title2 opens the Singers tab, which is page 1 of the pager.
        local.getContentView().findViewById(R.id.tab_title2).performClick();
        settle();
        return local;
    }

    /** Opens the Singers tab, checks its rows and taps Bob. */
    private SongsActivityLoader openBob() throws Exception {
        ListView singers = listOnPage(openSingers(), 1);
        assertEquals("Ann", ((TextView) row(singers, 0).findViewById(R.id.title)).getText().toString());
        // Bob holds two songs, Bee and Cat.
        assertEquals("2 songs", ((TextView) row(singers, 1).findViewById(R.id.num)).getText().toString());

        row(singers, 1).performClick();
        // The singer's song list is a fragment tagged with its class name on the main activity. Up
        // to 100 polls wait for its data.
        SongsActivityLoader group = (SongsActivityLoader) screens.main.get().getSupportFragmentManager()
                .findFragmentByTag(SongsActivityLoader.class.getName());
        until(100, group::isDataLoaded);
        settle();
        return group;
    }

    @Test
    public void singerOpensTheirSongs() throws Exception {
        ListView songs = openBob().getView().findViewById(R.id.local_list_view);
        assertEquals("Bee", ((TextView) row(songs, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Cat", ((TextView) row(songs, 1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void singersDeleteKeepsTheSelectionUntilConfirmed() throws Exception {
        LocalMainActivity local = openSingers();
        ListView singers = listOnPage(local, 1);
        // A long press enters batch mode with Bob selected.
        row(singers, 1).performLongClick(); // Bob
        View batch = local.getContentView().findViewById(R.id.tab_bar_head_batch);
        local.getContentView().findViewById(R.id.bottombar_action1).performClick(); // delete
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Cancelling the delete leaves batch mode open with the selection intact.
        assertTrue(batch.isShown());
        assertEquals("1 selected", ((TextView) batch.findViewById(R.id.top_titlebar_text)).getText().toString());

        local.getContentView().findViewById(R.id.bottombar_action1).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes Bob's group. The wait ends when the adapter count drops to the header
        // count + 2.
        until(100, () -> singers.getAdapter().getCount() == singers.getHeaderViewsCount() + 2);
        assertEquals("Ann", ((TextView) row(singers, 0).findViewById(R.id.title)).getText().toString());
        assertFalse(batch.isShown());
    }

    @Test
    public void aSingerComingInWhileSelectingDropsTheSelection() throws Exception {
        LocalMainActivity local = openSingers();
        row(listOnPage(local, 1), 1).performLongClick(); // Bob
        // Inserted straight into the app's provider with the key the app sorts by. Abe sorts
        // first, so the position held by the long press now holds a different singer.
        ContentValues abe = new ContentValues(); // sorts first, so row 1 becomes Ann
        abe.put("mTitle", "Ace");
        abe.put("mArtist", "Abe");
        abe.put("mArtistKey", DatabaseUtils.getChineseKey("Abe"));
        abe.put("mFileUrl", Utils.SD_CARD + "/Music/ace.mp3");
        abe.put("mIsMusic", 1);
        screens.app.getContentResolver().insert(Constants.CONTENT_MUSIC_URI, abe);
        settle();
        assertEquals("Abe", ((TextView) row(listOnPage(local, 1), 0).findViewById(R.id.title)).getText().toString());
        View batch = local.getContentView().findViewById(R.id.tab_bar_head_batch);
        // The selection is dropped rather than moved onto Ann, so the count reads 0.
        assertEquals("0 selected", ((TextView) batch.findViewById(R.id.top_titlebar_text)).getText().toString());
    }

    @Test
    public void aScanJustAsATabOpensLeavesItsList() throws Exception {
        screens.startWithService();
        LocalMainActivity local = screens.openLocalMusic();
        local.getContentView().findViewById(R.id.tab_title2).performClick(); // its list comes 100 ms on
        // The scan broadcast lands before the delayed list arrives. The test checks that the
        // Singers list still fills in.
        screens.app.sendBroadcast(new Intent("com.dalrira.music.scan"));
        settle();
        assertEquals("Ann", ((TextView) row(listOnPage(local, 1), 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void albumsAndFoldersTabsGroupTheSongs() throws Exception {
        screens.startWithService();
        LocalMainActivity local = screens.openLocalMusic();
        // Page 2, Albums: Amber, then Blue, which holds Bee and Cat.
        local.getContentView().findViewById(R.id.tab_title3).performClick();
        settle();
        ListView albums = listOnPage(local, 2);
        assertEquals("Amber", ((TextView) row(albums, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("Blue", ((TextView) row(albums, 1).findViewById(R.id.title)).getText().toString());
        // Page 3, Folders: all three seeded songs share the Music folder.
        local.getContentView().findViewById(R.id.tab_title4).performClick();
        settle();
        ListView folders = listOnPage(local, 3);
        assertEquals("Music", ((TextView) row(folders, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("3 songs", ((TextView) row(folders, 0).findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void backAndSwipeCloseTheSubPage() throws Exception {
        MainActivity main = screens.startWithService();
        screens.openLocalMusic();
        // Back pops the Local music sub page: the back stack is empty and the My music fragment
        // shows again.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.findViewById(R.id.musicfragment).isShown());

        SystemClock.sleep(1000); // no double tap
        LocalMainActivity local = screens.openLocalMusic();
        // Dragging the root pager a full width closes the sub page the same way back does.
        local.getRootPager().beginFakeDrag();
        local.getRootPager().fakeDragBy(local.getRootPager().getWidth());
        local.getRootPager().endFakeDrag();
        settle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.findViewById(R.id.musicfragment).isShown());
    }

    /**
     * Returns the song list of the fragment the tab pager's adapter gives for a page. Tests here
     * use 1 for Singers, 2 for Albums and 3 for Folders.
     */
    private static ListView listOnPage(LocalMainActivity local, int page) {
        ViewPager pager = local.getContentView().findViewById(R.id.mViewPager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        return adapter.getItem(page).getView().findViewById(R.id.local_list_view);
    }
}
