package com.norrinix.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad config served for the app: its positions and, per network, the extras handed to the
 * wrapper's init (e.g. "app_id").
 */
public class ReaperConfig {
    public static final long NET_CONNECT_TIMEOUT = 15_000L;

    /**
     * Any value other than 0 makes parse reject the whole config.
     */
    public int errno;
    public List<ReaperAdvPos> positions = new ArrayList<>();
    /**
     * Keyed by wrapper source name. getSdkExtras gives an empty map for an absent key.
     */
    public Map<String, Map<String, Object>> sdks = new HashMap<>();
}
