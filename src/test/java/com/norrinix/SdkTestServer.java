package com.norrinix;

import com.norrinix.config2.ServerConfig;

import org.robolectric.shadows.ShadowSystemProperties;

import adstub.AdServerStub;

/** Points the SDK's server setting at a local stand-in serving a given config. */
public final class SdkTestServer {
    private SdkTestServer() {
    }

    public static AdServerStub serve(String config) throws Exception {
        // Port 0 takes any free port, and url() carries the port actually chosen.
        AdServerStub stub = new AdServerStub(0, config);
        ShadowSystemProperties.override(ServerConfig.HOST_PROPERTY, stub.url());
        return stub;
    }
}
