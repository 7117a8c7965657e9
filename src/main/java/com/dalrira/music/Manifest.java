package com.dalrira.music;

/**
 * Holds the permission names this app declares, as constants.
 */
public final class Manifest {
    public final static class permission{
        /** Permission required to bind to the playback service. */
        public static final String BIND_PLAYBACK_SERVICE = "com.dalrira.music.BIND_PLAYBACK_SERVICE";
    }
}
