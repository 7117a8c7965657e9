/*
 * Immutable width and height pair for an ad, with two shared preset sizes; equality compares both
 * dimensions.
 */
package com.norrinix.loader;

/**
 * Description: ad size
 */

public class AdSize {
    /**
     * 320 * 50 banner
     */
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);

    /**
     * 300 * 250 banner
     */
    public static final AdSize BANNER_300_250 = new AdSize(300, 250);

    private int mWidth;
    private int mHeight;

    public AdSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public final int getHeight() {
        return mHeight;
    }

    public final int getWidth() {
        return mWidth;
    }
    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is AdSize; a null argument gives false.
     */
    public boolean equals(AdSize adSize) {
        return adSize != null && mWidth == adSize.getWidth() && mHeight == adSize.getHeight();
    }

    @Override
    public String toString() {
        return "AdSize{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
