package com.dalrira.music;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout inflates with the views it names (the switch and check box decode their art by name
 * as they are built); the art the code decodes by id is a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Field field : R.layout.class.getFields()) {
            // It holds MyMusicFragment, which needs MainActivity; the start covers it.
            if (field.getName().equals("mmmusic_activity_main")) {
                continue;
            }
            try {
                // A parent that takes the views, so <merge> layouts (audio_knob) inflate too.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + field.getName() + " does not inflate", e);
            }
        }
    }

    @Test
    public void decodedArtIsBitmaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = activity.getResources();
        int[] decoded = {R.drawable.mmmusic_ic_launcher, R.drawable.audio_environmental_bg_none,
                R.drawable.audio_environmental_bg_stone, R.drawable.audio_environmental_bg_hall,
                R.drawable.audio_environmental_bg_theatre, R.drawable.audio_environmental_bg_livingroom,
                R.drawable.audio_environmental_bg_bedroom, R.drawable.audio_environmental_bg_metalplate};
        for (int id : decoded) {
            assertNotNull(res.getResourceEntryName(id), BitmapFactory.decodeResource(res, id));
        }
    }
}
