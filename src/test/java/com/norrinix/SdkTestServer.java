package com.norrinix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrinix.config2.ServerConfig;

import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.Callable;

import adstub.AdServerStub;

/** Points the SDK's server setting at a local stand-in serving a given config. */
public final class SdkTestServer {
    private SdkTestServer() {
    }

    public static AdServerStub serve(String config) throws Exception {
        AdServerStub stub = new AdServerStub(0, config);
        ShadowSystemProperties.override(ServerConfig.HOST_PROPERTY, stub.url());
        return stub;
    }

    /** Runs the main looper until done holds (network replies arrive on other threads). */
    public static void runMainUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
