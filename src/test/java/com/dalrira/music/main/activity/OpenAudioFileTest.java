/*
 * Checks that MainActivity plays an audio file another app hands it in an ACTION_VIEW intent. This
 * holds both when the activity starts with the intent and when a second intent reaches the running
 * activity. It also checks that a hint dialog shown first survives a pause and resume until its
 * positive button is pressed. The TestApp rule provides the media store, the player service slot
 * and the launch helper, and each test adds its songs and starts the player before the activity.
 */
package com.dalrira.music.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrira.music.testing.TestApp.until;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalrira.music.testing.TestApp;
import com.dalrira.music.testing.TestPlayer;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Another app opens an audio file with the player: the file is imported and plays. */
@RunWith(RobolectricTestRunner.class)
public class OpenAudioFileTest {
    @Rule
    public final TestApp start = new TestApp();

    private static Intent view(String path) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + path), "audio/mpeg");
    }

    @Test
    public void viewIntentImportsAndPlaysTheFileAndSoDoesANewIntent() throws Exception {
        String first = Utils.SD_CARD + "/Download/first.mp3";
        String second = Utils.SD_CARD + "/Download/second.mp3";
        // Both files go into the test media store, each 180000 ms long.
        start.media.addSong(first, "First", "Singer", "Album", 180000);
        start.media.addSong(second, "Second", "Singer", "Album", 180000);
        start.service = TestPlayer.start();

        // launch returns the controller, so a later intent can be sent to the same activity.
        ActivityController<MainActivity> main = start.launch(view(first));
        until(0, () -> MusicUtils.isPlaying() && "First".equals(MusicUtils.getTrackName()));

        // Delivered to the running activity through onNewIntent rather than to a new instance.
        main.newIntent(view(second));
        until(0, () -> MusicUtils.isPlaying() && "Second".equals(MusicUtils.getTrackName()));
        // The service's path must be the second file exactly, not just a track with the same name.
        assertEquals(second, MusicUtils.sService.getPath());
    }

    @Test
    public void theHintStaysUntilAcceptedThroughAPauseThenTheFilePlays() throws Exception {
        String first = Utils.SD_CARD + "/Download/first.mp3";
        start.media.addSong(first, "First", "Singer", "Album", 180000);
        start.service = TestPlayer.start();
        // Here the activity is built directly rather than through launch, with both storage
        // permissions granted first.
        shadowOf(start.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        start.main = Robolectric.buildActivity(MainActivity.class, view(first)).setup();
        // The dialog the activity showed on start.
        AlertDialog hint = TestApp.dialog();
        // The dialog must still be showing after a pause and resume.
        start.main.pause().resume();
        assertTrue(hint.isShowing());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file plays only after the positive button is pressed.
        until(0, () -> MusicUtils.isPlaying() && "First".equals(MusicUtils.getTrackName()));
    }
}
