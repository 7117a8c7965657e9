/*
 * Feeds config text straight to ReaperConfigManager.parse. It checks the fields read for
 * positions, senses and per-network sdks extras, and that error or unreadable text gives null.
 */
package com.norrinix.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The served config text, read into positions, senses and network init extras. */
@RunWith(RobolectricTestRunner.class)
public class ReaperConfigManagerTest {

    @Test
    public void parsesPositionsSensesAndExtras() {
        // The first sense fills every optional field, while the second gives only a name and an
        // id, so the defaults can be checked.
        ReaperConfig config = ReaperConfigManager.parse("{\"errno\":0,"
                + "\"sdks\":{\"mintegral\":{\"app_id\":\"42\",\"ad_count\":3}},"
                + "\"positions\":[{\"pos_id\":\"p1\",\"adv_exposure\":\"weight:2:1\",\"senses\":["
                + "{\"ads_name\":\"inmobi\",\"ads_id\":\"123\",\"ad_type\":\"native\","
                + "\"ad_sub_type\":\"native_full_adv\",\"width\":320,\"height\":50,\"show_time\":5},"
                + "{\"ads_name\":\"mopub\",\"ads_id\":\"u\"}]}]}");
        ReaperAdvPos pos = config.positions.get(0);
        assertEquals("p1", pos.pos_id);
        assertEquals("weight:2:1", pos.adv_exposure);
        ReaperAdSense sense = pos.senses.get(0);
        assertEquals("inmobi", sense.ads_name);
        assertEquals("123", sense.ads_id);
        assertEquals("native_full_adv", sense.ad_sub_type);
        assertEquals(320, sense.width);
        assertEquals(50, sense.height);
        assertEquals(5, sense.show_time);
        // The second sense has no ad_count, and the parser is expected to give it 1.
        assertEquals(1, pos.senses.get(1).ad_count);
        assertEquals("42", config.sdks.get("mintegral").get("app_id"));
        // assertEquals compares a boxed 3 with the map value, so the number must be stored as an
        // Integer.
        assertEquals(3, config.sdks.get("mintegral").get("ad_count"));
    }

    @Test
    public void rejectsErrorsAndBrokenText() {
        // A nonzero errno rejects the whole config, even though its positions are well formed.
        assertNull(ReaperConfigManager.parse("{\"errno\":1,\"positions\":[]}"));
        assertNull(ReaperConfigManager.parse("not json"));
        assertNull(ReaperConfigManager.parse(null));
        // An unknown position with a null context is expected to give an empty list, not null.
        assertTrue(ReaperConfigManager.getReaperAdSenses(null, "unknown").isEmpty());
    }
}
