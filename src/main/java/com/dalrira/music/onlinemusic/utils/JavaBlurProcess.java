package com.dalrira.music.onlinemusic.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java (no RenderScript, whose radius stops at 25). Three box blurs in
 * each direction approach a Gaussian; each pass costs the same whatever the radius.
 */
public class JavaBlurProcess {

    private static final int PASSES = 3;

    public JavaBlurProcess() {
    }

    /**
     * Returns a new blurred bitmap and leaves the source as it is, so the caller may recycle it;
     * null for a null source. The radius is the reach of the blur in pixels.
     */
    public Bitmap blur(Bitmap original, float radius) {
        if (original == null) {
            return null;
        }
        int w = original.getWidth();
        int h = original.getHeight();
        // Two int arrays of w*h: a 1000x1000 bitmap takes 8 MB here beside both bitmaps.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        // This is the box reach per pass. Radius 12 gives 4, so each pass averages 9 pixels. Any
        // radius below 1.5 still blurs by 1.
        int box = Math.max(1, Math.round(radius / PASSES));
        for (int pass = 0; pass < PASSES; pass++) {
            // Each call blurs the rows and writes them transposed, so two calls blur both ways.
            blurRows(pixels, buffer, w, h, box);
            // buffer holds the image transposed (h wide, w high), so the sizes swap. This call
            // puts it back upright in pixels.
            blurRows(buffer, pixels, h, w, box);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages every pixel of each row of src (w wide, h high) with the r pixels on either side,
     * the edge pixels repeating past the ends, and writes row y as column y of dst.
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        // An int per channel holds at most 255*(2r+1).
        int[] sum = new int[4];
        for (int y = 0; y < h; y++) {
            int row = y * w;
            sum[0] = sum[1] = sum[2] = sum[3] = 0;
            for (int i = -r; i <= r; i++) {
                // Fills the first window centred on x=0; pixels before the row start repeat the
                // edge pixel.
                add(sum, src[row + clamp(i, w)], 1);
            }
            for (int x = 0; x < w; x++) {
                int pixel = 0;
                for (int c = 0; c < 4; c++) {
                    // Adding div/2 rounds to nearest: a sum of 1000 over 9 gives 111. Channel c
                    // goes back to bits 24-8c, alpha at the top.
                    pixel |= ((sum[c] + div / 2) / div) << (24 - 8 * c);
                }
                dst[x * h + y] = pixel;
                // The window slides: the pixel at x+r+1 enters and x-r leaves, so each pixel costs
                // the same for any r.
                add(sum, src[row + clamp(x + r + 1, w)], 1);
                add(sum, src[row + clamp(x - r, w)], -1);
            }
        }
    }

    /** Adds sign times each channel (alpha, red, green, blue) of the pixel to sum. */
    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            // The unsigned shift keeps the alpha byte from sign-extending.
            sum[c] += sign * ((pixel >>> (24 - 8 * c)) & 0xff);
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
