/*
 * Runs native ad requests through ReaperApi against a local config server. start() serves a
 * config, initialises the SDK, waits until the stored config names the wanted network for the
 * splash position, requests a native ad, then waits for a load or a failure. The listener's
 * callbacks fill the fields that each test then checks: which wrapper loaded, the failure text,
 * and the click count.
 */
package com.norrinix.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalrira.music.testing.TestApp.until;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrira.music.R;
import com.norrinix.SdkTestServer;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.wrapper.FacebookAdWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adstub.AdServerStub;

/** A native ad request of the app through ReaperApi, the served config and a network wrapper. */
@RunWith(RobolectricTestRunner.class)
public class ReaperApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStub server;
    private NativeAdCallBack loaded;
    private String failure;
    /**
     * Never reset, so it adds up across the networks in one test, and each check compares it with
     * the count taken before.
     */
    private int clicks;

    private final NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onAdLoadedNative(NativeAdCallBack callBack) {
            loaded = callBack;
        }

        @Override
        public void onAdFailedToLoad(String errorMsg) {
            failure = errorMsg;
        }

        @Override
        public void onAdLoaded(View view) {
        }

        @Override
        public void onAdClicked() {
            clicks++;
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdImpression() {
        }
    };

    @After
    public void tearDown() throws Exception {
        // Every test calls start, so server is set by the time this runs.
        server.stop();
    }

    /** A config whose splash position has one source: network, with the ad id adsId. */
    private static String splash(String network, String adsId) {
        return "{\"errno\":0,\"positions\":[{\"pos_id\":\"" + AdServerStub.SPLASH_POS_ID
                + "\",\"adv_exposure\":\"first\",\"senses\":[{\"ads_name\":\"" + network
                + "\",\"ads_id\":\"" + adsId + "\"}]}]}";
    }

    /** Starts the SDK against a server serving config and waits for the splash source to be network. */
    private ReaperApi start(String config, final String network) throws Exception {
        // In the loop test start runs once per network, so the last server is closed before a new
        // config is served.
        if (server != null) {
            server.stop();
        }
        // Cleared so that the wait below does not pass on the ad loaded for the previous network.
        loaded = null;
        server = SdkTestServer.serve(config);
        ReaperApi api = ReaperInit.init(app);
        api.init(app, "1001");
        // The network name is checked as well, because the config stored by an earlier start still
        // lists a splash source. Without the check, the request could go to the old network.
        until(0, () -> !ReaperConfigManager.getReaperAdSenses(app, AdServerStub.SPLASH_POS_ID).isEmpty()
                && network.equals(ReaperConfigManager.getReaperAdSenses(app, AdServerStub.SPLASH_POS_ID).get(0).ads_name));
        api.requestAd(AdServerStub.SPLASH_POS_ID, new NativePolicy.Builder().setListener(listener).setTimeOut(8000).build());
        until(0, () -> loaded != null || failure != null);
        return api;
    }

    @Test
    public void nativeRequestLoadsThroughConfiguredNetwork() throws Exception {
        start(AdServerStub.CONFIG, "facebook");
        assertEquals(null, failure);
        // A prefix test, so nested classes of FacebookAdWrapper, named FacebookAdWrapper$..., also
        // match.
        assertTrue(loaded.getClass().getName().startsWith(FacebookAdWrapper.class.getName()));
        assertTrue(loaded.isNativeAdLoaded());
    }

    @Test
    public void nativeRequestFailsWhenNetworkFails() throws Exception {
        start(splash("inmobi", "0"), "inmobi");
        assertEquals(null, loaded);
        // The failure text is the assertion message, so a wrong prefix shows the actual error.
        assertTrue(failure, failure.startsWith("in:"));
    }

    @Test
    public void aTapOnTheShownNativeAdIsTheNetworksClick() throws Exception {
        // Each network gets its own config, load and view, and exactly one click is expected for
        // each.
        for (String network : new String[] {"facebook", "google", "mintegral"}) {
            int before = clicks;
            start(splash(network, "music_splash_native"), network);
            ViewGroup container = new FrameLayout(app);
            loaded.showNativeAd(container, new NativeViewBinder.Builder(R.layout.native_ad_layout)
                    .setTitleId(R.id.native_ad_title).build());
            // Clicking the bound title view is the tap that must reach the listener's onAdClicked.
            container.findViewById(R.id.native_ad_title).performClick();
            // The network name is the message, so a failure says which network missed its click.
            assertEquals(network, before + 1, clicks);
        }
    }
}
