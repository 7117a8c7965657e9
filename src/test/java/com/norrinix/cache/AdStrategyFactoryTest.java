/*
 * Checks which ad source each exposure policy picks. The test serves a config whose positions each
 * list facebook then google, and waits until ReaperConfigManager.update calls back. It then builds
 * a strategy per position and encodes its picks as first letters. A second served config shrinks
 * one position's weights, to show that the weighted cycle restarts. Positions with an unknown
 * policy, or with no entry at all, are expected to give no strategy.
 */
package com.norrinix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalrira.music.testing.TestApp.until;

import android.content.Context;

import com.norrinix.SdkTestServer;
import com.norrinix.config.ReaperConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adstub.AdServerStub;

/** Which ad source each exposure policy of a served config picks, request after request. */
@RunWith(RobolectricTestRunner.class)
public class AdStrategyFactoryTest {
    private static String position(String id, String exposure) {
        // Each position lists the same two senses in the same order, facebook (id a) then google
        // (id b), so a pick's first letter tells which source was chosen.
        return "{\"pos_id\":\"" + id + "\",\"adv_exposure\":\"" + exposure + "\",\"senses\":["
                + "{\"ads_name\":\"facebook\",\"ads_id\":\"a\"},{\"ads_name\":\"google\",\"ads_id\":\"b\"}]}";
    }

    private static String names(AdStrategy strategy, int... indexes) {
        StringBuilder sb = new StringBuilder();
        for (int index : indexes) {
            // One letter per call, in the order the indexes are given; facebook adds f and google
            // adds g.
            sb.append(strategy.nextAd(index).ads_name.charAt(0));
        }
        return sb.toString();
    }

    @Test
    public void choosesFirstLoopAndWeight() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        AdServerStub stub = SdkTestServer.serve("{\"errno\":0,\"positions\":["
                + position("s_first", "first") + "," + position("s_loop", "loop") + ","
                + position("s_weight", "weight:2:1") + "," + position("s_odd", "random") + "]}");
        AppCache.setAppId("1001");
        // An array, so the anonymous Runnable can flip a flag that the lambda in the wait below
        // reads.
        final boolean[] updated = {false};
        Runnable done = new Runnable() {
            @Override
            public void run() {
                updated[0] = true;
            }
        };
        ReaperConfigManager.update(context, done);
        until(0, () -> updated[0]);
        // The config is already stored, so the strategies below are built without the server.
        stub.stop();

        AdStrategy first = AdStrategyFactory.createStrategy(context, "s_first");
        assertTrue(first instanceof FirstStrategy);
        assertEquals(2, first.count());
        // With first, the index chooses the sense: 0 gives f, 1 gives g, 0 gives f again.
        assertEquals("fgf", names(first, 0, 1, 0));

        AdStrategy loop = AdStrategyFactory.createStrategy(context, "s_loop");
        // With loop, the index stays 0, yet each call moves on, so the picks alternate f, g, f.
        assertEquals("fgf", names(loop, 0, 0, 0));

        AdStrategy weight = AdStrategyFactory.createStrategy(context, "s_weight");
        // weight:2:1 counts as 2 + 1 = 3 slots, so the cycle runs f, f, g and then repeats.
        assertEquals(3, weight.count());
        assertEquals("ffgff", names(weight, 0, 0, 0, 0, 0));
        // Weights that shrink on the next config start the cycle again.
        stub = SdkTestServer.serve("{\"errno\":0,\"positions\":[" + position("s_weight", "weight:1:1") + "]}");
        // Cleared so that the wait below needs the second update, not the first.
        updated[0] = false;
        ReaperConfigManager.update(context, done);
        until(0, () -> updated[0]);
        stub.stop();
        // After five calls the old cycle would pick g next, so a leading f shows that the new 1:1
        // cycle started over.
        assertEquals("fg", names(AdStrategyFactory.createStrategy(context, "s_weight"), 0, 0));

        assertNull(AdStrategyFactory.createStrategy(context, "s_odd"));
        assertNull(AdStrategyFactory.createStrategy(context, "s_missing"));
    }
}
