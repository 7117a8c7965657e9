/*
 * Runs the first start from WelcomeActivity under Robolectric. The user agrees to the terms, the
 * splash ad is served by a local ad server stub, and control passes to MainActivity showing "My
 * music" with its song count. Two more tests cover the case with no ad config, where the next
 * activity starts within a second of agreeing, and leaving the welcome screen during the splash,
 * where the start waits until the screen resumes. tearDown stops the server when a test started
 * one and deletes the database, which holds the settings these tests read.
 */
package com.dalrira.music.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrira.music.testing.TestApp.find;
import static com.dalrira.music.testing.TestApp.idle;
import static com.dalrira.music.testing.TestApp.until;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.database.FreshDatabase;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.testing.TestMediaStore;
import com.dalrira.music.utils.Utils;
import com.norrinix.SdkTestServer;
import com.norrinix.config.ReaperConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adstub.AdServerStub;

/** The start: the terms, the permission, the splash ad, then "My music". */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the test that serves ads and null otherwise, which is why tearDown checks it.
     */
    private AdServerStub server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        FreshDatabase.delete(app);
    }

    @Test
    public void agreeingShowsTheSplashAdThenMyMusic() throws Exception {
        // The server must be serving before the SDK is initialised against it.
        server = SdkTestServer.serve(AdServerStub.CONFIG);
        MediaApplication.getApplication().getReaperApi().init(app, "1001");
        // Waits until the fetched config lists ad sources for the splash position, so the splash
        // has an ad to load.
        until(0, () -> !ReaperConfigManager.getReaperAdSenses(app, AdServerStub.SPLASH_POS_ID).isEmpty());
        TestMediaStore media = TestMediaStore.register();
        media.addSong(Utils.SD_CARD + "/Music/song.mp3", "A song", "A singer", "An album", 180000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_agree_and_continue).performClick();
        // The click has already stored setting 17 as true.
        assertTrue(DatabaseUtils.getBooleanSetting(app, 17));
        ViewGroup adContainer = welcome.findViewById(R.id.ad_container);
        // The ad view arrives asynchronously, so the test waits until the container has a child.
        until(0, () -> adContainer.getChildCount() > 0);
        // The skip button is visible once the ad is in place.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.skip).getVisibility());

        welcome.findViewById(R.id.skip).performClick();
        // The skip click starts the next activity, and its intent must name MainActivity.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the welcome screen sent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Waits for setting 16 to become true before checking the screen.
        until(0, () -> DatabaseUtils.getBooleanSetting(app, 16));
        idle(0);
        assertTrue(find(main.get().getWindow().getDecorView(), app.getString(R.string.my_music)) != null);
        TextView count = main.get().findViewById(R.id.localmusic_num);
        // One song in the media store, so the count is the resources' plural text for 1.
        assertEquals(app.getResources().getQuantityString(R.plurals.Nsongs, 1, 1), count.getText().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void withNoAdConfigMyMusicOpensASecondAfterAgreeing() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_agree_and_continue).performClick();
        // No server was started and the SDK was not initialised here, so there is no ad config;
        // 1000 ms after agreeing, the next activity has started.
        idle(1000);
        assertNotNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void leftDuringTheSplashMyMusicOpensOnReturn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().findViewById(R.id.btn_agree_and_continue).performClick();
        // Paused right after agreeing, so the 1000 ms that follow start no activity.
        welcome.pause();
        idle(1000);
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        // Resuming starts the held-back activity with no further waiting.
        welcome.resume();
        assertNotNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}
