/*
 * Drives the now-playing screen's lyric page with a test player and checks what LrcView draws as
 * playback moves. drawn() renders the view onto a Canvas whose drawText records each line instead
 * of painting it, marking lines drawn larger than the 16sp base as highlighted. This lets the test
 * read the current lyric line and compare the scroll offset. The single test plays three songs in
 * turn: one with an .lrc in the app's files directory, one with no lyric until a file appears and
 * the view is tapped, and one whose lyric is found in the lyric folder by title and artist.
 */
package com.dalrira.music.discovery.lyric;

import static org.junit.Assert.assertTrue;
import static com.dalrira.music.testing.TestApp.idle;
import static com.dalrira.music.testing.TestApp.until;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.dalrira.music.R;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The lyric page of the now-playing screen: the .lrc beside the song, scrolled with the progress. */
@RunWith(RobolectricTestRunner.class)
public class LrcViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestPlayer player = new TestPlayer();
    private ActivityController<QHMediaPlaybackActivity> screen;

    @After
    public void tearDown() {
        // Takes the screen through pause, stop and destroy, the order in which an activity ends.
        screen.pause().stop().destroy();
    }

    /** The lines the view draws (after a frame of its scroll), the highlighted one (drawn larger) marked '>'. */
    private static List<String> drawn(LrcView view) {
        // Advances the view's scroll by one step first, so the recorded frame reflects the latest
        // position.
        view.computeScroll();
        List<String> lines = new ArrayList<>();
        float normal = textSize(view);
        // The bitmap only gives the canvas the view's size; what matters is the recorded text.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // A line drawn at any size above the base counts as highlighted and gets a '>'
                // prefix.
                lines.add(paint.getTextSize() > normal ? ">" + text : text);
            }
        });
        return lines;
    }

    private static float textSize(LrcView view) {
        // 16sp converted to pixels for this screen's density; lines drawn at this size are the
        // plain ones.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, view.getResources().getDisplayMetrics());
    }

    /**
     * Returns the first highlighted line without its marker, or null when none is drawn larger.
     */
    private static String highlighted(LrcView view) {
        for (String line : drawn(view)) {
            if (line.startsWith(">")) {
                return line.substring(1);
            }
        }
        return null;
    }

    @Test
    public void lyricsBesideTheSongOrInTheLyricFolderScrollWithTheProgressElseTheMessageAndATapReloads() throws Exception {
        long sung = TestApp.addSong("sung.mp3", "Sung", "X");
        long plain = TestApp.addSong("plain.mp3", "Plain", "X");
        long saved = TestApp.addSong("saved.mp3", "Saved", "Y");
        // Three lines at 0, 2 and 4 seconds, so the playback position decides which one is
        // highlighted.
        Files.write(new File(app.getFilesDir(), "sung.lrc").toPath(),
                "[00:00.00]one\n[00:02.00]two\n[00:04.00]three\n".getBytes(StandardCharsets.UTF_8));
        File folder = new File(LyricUtils.getLyricSavedFolder()); // the app's lyric folder: "title-artist.lrc"
        Files.write(new File(folder, "Saved-Y.lrc").toPath(), "[00:00.00]uno\n".getBytes(StandardCharsets.UTF_8));
        // Queues the three songs and starts at index 0, so sung plays first.
        MusicUtils.playLovedList(new long[] {sung, plain, saved}, 0, true);
        idle(0);

        screen = Robolectric.buildActivity(QHMediaPlaybackActivity.class).setup();
        ViewPager pages = screen.get().getContentPager();
        // Index 2 is the lyric page; false switches to it without animation.
        pages.setCurrentItem(2, false); // the lyric page
        LrcView lyrics = screen.get().findViewById(R.id.playback_lyric_text);
        until(20, () -> lyrics.isShown() && "one".equals(highlighted(lyrics)));
        pages.beginFakeDrag(); // a small swipe that settles back on the lyric page
        idle(100);
        pages.fakeDragBy(10);
        idle(100);
        pages.endFakeDrag();
        // Together with the two 100 ms steps, this passes the 00:04.00 line of sung.
        idle(4000);
        // Each lyric row is 2.2 text sizes tall, so row n is centred after n row heights of
        // scroll: three, the third row, at 2*line and two at 1*line.
        float line = 2.2f * textSize(lyrics);
        // The third row (index 2) is highlighted and the view has scrolled two row heights; the
        // cast truncates to whole pixels, as the view's int scroll does.
        until(20, () -> "three".equals(highlighted(lyrics)) && lyrics.getScrollY() == (int) (2 * line));
        // 2.5 s falls between the 2 s and 4 s rows, so two becomes current and the scroll comes
        // back to one row height.
        MusicUtils.sService.seek(2500);
        until(20, () -> "two".equals(highlighted(lyrics)) && lyrics.getScrollY() == (int) line);

        // plain has no lyric file yet, so the page shows the no-lyric message.
        MusicUtils.next();
        until(20, () -> drawn(lyrics).contains(app.getString(R.string.lyric_no_lyric)));
        // The view reports the failure state, which the tap below acts on.
        assertTrue(lyrics.isLyricFailure());
        Files.write(new File(app.getFilesDir(), "plain.lrc").toPath(), "[00:00.00]found\n".getBytes(StandardCharsets.UTF_8));
        // The tap reloads the lyric and now finds plain.lrc.
        lyrics.performClick();
        until(20, () -> "found".equals(highlighted(lyrics)));

        // saved has no file in the files directory; its lyric comes from Saved-Y.lrc in the lyric
        // folder.
        MusicUtils.next();
        until(20, () -> "uno".equals(highlighted(lyrics)));
    }
}
