/*
 * Holds the value type for one storage volume, built by Utils.getStorageVolumes and read by
 * callers that pick a volume by its flags and state.
 */
package com.dalrira.music.utils;

/**
 * The device's storage volumes, as listed by Utils.getStorageVolumes.
 */
public class Storage {

    private Storage() {
    }

    /**
     * All fields are final and set once in the constructor.
     */
    public static class StorageItem {
        public final String path;
        public final boolean removable;
        public final boolean primary;
        /** An Environment.MEDIA_* state. */
        public final String state;

        public StorageItem(String path, boolean removable, boolean primary, String state) {
            this.path = path;
            this.removable = removable;
            this.primary = primary;
            this.state = state;
        }
    }
}
