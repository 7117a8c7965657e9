package com.dalrira.music;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout inflates with the views it names; the art the code decodes is a bitmap. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Not inflated here: mmmusic_activity_main holds MyMusicFragment, which needs MainActivity (the
     * start covers it); the others name view classes still excluded from the build. Drop a name
     * once its classes compile.
     */
    private static final Set<String> NOT_HERE = new HashSet<>(Arrays.asList(
            "mmmusic_activity_main", "mmmusic_playback_content_layout", "mmmusic_playback_layout",
            "mmmusic_playback_list_layout", "mmmusic_playback_singerpager_layout"));

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Field field : R.layout.class.getFields()) {
            if (NOT_HERE.contains(field.getName())) {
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
        // The switch and check box drawables find their bitmaps by name.
        for (String name : new String[] {"qkwidget_switch_select", "qkwidget_switch_unselect",
                "qkwidget_select_switch"}) {
            int id = res.getIdentifier(name, "drawable", activity.getPackageName());
            if (id == 0 || BitmapFactory.decodeResource(res, id) == null) {
                fail(name + " is not a bitmap drawable");
            }
        }
    }
}
