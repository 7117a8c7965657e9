package com.norrinix.config2;

import com.norrinix.common.Device;

/**
 * The SDK's servers. Their host is the setting (system property) debug.reaper.server, which
 * defaults to this machine.
 */
public class ServerConfig {
    public static final String HOST_PROPERTY = "debug.reaper.server";

    /**
     * Read once when the class loads. host() sees later property changes, but this array does not.
     */
    public static final String[] API_HOSTS = {host()};
    public static final String[] API_HOSTS_EN = API_HOSTS;
    /** No pinned certificates: the platform's trust is used. */
    public static final String[] CERTIFICATES = {};
    public static final String[] CERTIFICATE_NAMES = {};

    /**
     * Base URL of the SDK's servers, ending in '/'.
     */
    public static String host() {
        String host = Device.getSystemProperty(HOST_PROPERTY, "http://localhost:8866/");
        return host.endsWith("/") ? host : host + "/";
    }
}
