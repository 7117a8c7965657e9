package com.dalrira.music.main.audio.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Picture helpers for the sound-effect screens.
 */
public class PictureUtis {

    /**
     * A grey copy of a bitmap resource, shown while the effects are switched off; null when the
     * resource is not a bitmap.
     */
    public static Bitmap toGrayscale(Resources res, int drawableResId) {
        // decodeResource gives null for resources that are not bitmaps, such as vector or XML
        // drawables; the null goes back to the caller.
        Bitmap source = BitmapFactory.decodeResource(res, drawableResId);
        if (source == null) {
            return null;
        }
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Zero saturation keeps each pixel's brightness and alpha and drops its colour.
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        // The decoded source is needed only for this draw, so its pixels are freed before
        // returning.
        source.recycle();
        return gray;
    }
}
