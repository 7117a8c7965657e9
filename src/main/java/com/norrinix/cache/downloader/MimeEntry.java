/*
 * Value object pairing a MIME type with its extensions, the first being the preferred one; equals
 * and hashCode compare array contents, so equal entries behave alike as map keys.
 */
package com.norrinix.cache.downloader;

import java.util.Arrays;
import java.util.Objects;

/**
 * 记录 MIME 名称及其对应的文件扩展名（包括多个扩展名）。
 */
class MimeEntry {

    private String mimeType;
    private String[] extensions;

    public MimeEntry(String mimeType, String... extensions) {
        this.mimeType = mimeType;
        this.extensions = extensions;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String[] getExtensions() {
        return extensions;
    }

    /**
     * Returns null when no extensions were given, so callers leave the file name unchanged.
     */
    public String getPrimaryExtension() {
        if (extensions != null && extensions.length > 0) {
            return extensions[0];
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof MimeEntry)) return false;

        MimeEntry other = (MimeEntry) obj;
        return Objects.equals(this.mimeType, other.mimeType) &&
                Arrays.equals(this.extensions, other.extensions);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal entries get equal hashes.
        return mimeType.hashCode() * 47 + Arrays.hashCode(extensions);
    }
}
