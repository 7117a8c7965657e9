package com.dalrira.music;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout inflates with the views it names (the switch and check box decode their art by name
 * as they are built).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // One public static int per layout in R.layout; getInt(null) reads the static value.
        for (Field field : R.layout.class.getFields()) {
            // It holds MyMusicFragment, which needs MainActivity; the start covers it.
            if (field.getName().equals("mmmusic_activity_main")) {
                continue;
            }
            try {
                // A parent that takes the views, so <merge> layouts (audio_knob) inflate too.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                // Wrapping the failure with the layout name shows which layout broke, not just the
                // inflater's error.
                throw new AssertionError("layout " + field.getName() + " does not inflate", e);
            }
        }
    }
}
