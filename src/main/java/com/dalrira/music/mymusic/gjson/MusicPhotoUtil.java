/*
 * Builds shaped bitmaps by cutting a source image with a mask bitmap and drawing an edge bitmap
 * over the result. Mask and edge images come from drawable resources through getBitmap, which
 * keeps them in a static cache of weak references keyed by id, so repeated calls reuse a bitmap
 * until the garbage collector frees it. The public createMaskBitmap overloads differ in their
 * input: a bitmap, encoded bytes, or a bitmap first squared to a size. All of them end in the
 * private overload that edits the pixels. Both resource ids must be positive; otherwise the source
 * comes back untouched, or null for the byte version.
 */
package com.dalrira.music.mymusic.gjson;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class MusicPhotoUtil {

    /**
     * Keyed by resource id; the weak values let the collector reclaim a mask, and getBitmap then
     * decodes it again.
     */
    private static SparseArray<WeakReference<Bitmap>> sBitmap = new SparseArray<WeakReference<Bitmap>>();

    /**
     * 功能:查找mask
     * 
     * @param context
     * @param resId
     * @return
     */
    public static synchronized Bitmap getBitmap(Context context, int resId) {
        // The method is synchronized because the cache is a shared static SparseArray, and
        // SparseArray does no locking of its own.
        Bitmap maskBitmap = null;

        final WeakReference<Bitmap> maskResBitmapReferece = sBitmap.get(resId);
        if (maskResBitmapReferece != null) {
            maskBitmap = maskResBitmapReferece.get();
        }

        // Runs both when the id was never cached and when the weak reference has been cleared; a
        // failed decode stores a reference to null, so the next call tries to decode again.
        if (maskBitmap == null) {
            maskBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            sBitmap.put(resId, new WeakReference<Bitmap>(maskBitmap));
        }
        return maskBitmap;
    }

    /**
     * 功能:根据size
     * 
     * @param maskBitmap
     * @param edgeBitmap
     * @param srcBitmap
     * @param size
     * @return
     */
    public static Bitmap createMaskBitmap(Bitmap maskBitmap, Bitmap edgeBitmap, Bitmap srcBitmap,
                                          int size) {
        // Each input is first squared to size by size, so the pixel step gets matching dimensions;
        // a null input passes through scaleBitmap unchanged, and the pixel step then skips its
        // work.
        return createMaskBitmap(scaleBitmap(maskBitmap, size), scaleBitmap(edgeBitmap, size), scaleBitmap(srcBitmap, size));
    }

    /**
     * 功能:添加mask和size
     * 
     * @param context
     * @param baseResId
     * @param roundFrameBorderResId
     * @param src
     * @param size 缩放大小
     * @return
     */
    public static Bitmap createMaskBitmap(Context context, int baseResId, int roundFrameBorderResId,
                                          Bitmap src, int size) {
        Bitmap bmp = src;
        if (baseResId > 0 && roundFrameBorderResId > 0) {
            final Bitmap maskBitmap = getBitmap(context, baseResId);
            final Bitmap edgeBitmap = getBitmap(context, roundFrameBorderResId);
            bmp = MusicPhotoUtil.createMaskBitmap(maskBitmap, edgeBitmap, src, size);
        }
        return bmp;
    }
    
    /**
     * 功能:将bitmap缩放
     * @param src
     * @param size  缩放大小
     * @return
     */
    private static Bitmap scaleBitmap (Bitmap src,int size){
    	// Only the width is compared: with size 100, a 100x80 source is returned as it is, while a
    	// 120x80 source is center-cropped and scaled to 100x100 by extractThumbnail.
    	if (src!=null&&src.getWidth()!=size) {
    		Bitmap bmp= ThumbnailUtils.extractThumbnail(src, size, size);
            src = bmp;
		}
    	return src;
    	
    }

    /**
     * @see #createMaskBitmap(Context, int, int, Bitmap)
     */
    public static Bitmap createMaskBitmap(Context context, int baseResId, int roundFrameBorderResId,
                                          byte[] srcByte) {
        Bitmap bmp = null;
        if (baseResId > 0 && roundFrameBorderResId > 0) {
            final Bitmap maskBitmap = getBitmap(context, baseResId);
            final Bitmap edgeBitmap = getBitmap(context, roundFrameBorderResId);

            // srcByte must be non-null because its length is read here; bytes that do not decode
            // give null, which is returned.
            bmp = BitmapFactory.decodeByteArray(srcByte, 0, srcByte.length);
            if (bmp != null) {
                Bitmap retBmp = createMaskBitmap(maskBitmap, edgeBitmap, bmp);
                bmp.recycle();
                bmp = retBmp;
            }
        }
        return bmp;
    }

    /**
     * 功能:创建带mask的bitmap
     *
     * @param context
     * @param baseResId
     * @param roundFrameBorderResId
     * @param src
     * @return
     */
    public static Bitmap createMaskBitmap(Context context, int baseResId, int roundFrameBorderResId,
                                          Bitmap src) {
        Bitmap bmp = src;
        if (baseResId > 0 && roundFrameBorderResId > 0) {
            final Bitmap maskBitmap = getBitmap(context, baseResId);
            final Bitmap edgeBitmap = getBitmap(context, roundFrameBorderResId);

            bmp = MusicPhotoUtil.createMaskBitmap(maskBitmap, edgeBitmap, src);
        }
        return bmp;
    }

    /**
     * 功能:去除src图片的alphz值
     * 
     * @param maskBitmap
     * @param edgeBitmap
     * @param src
     * @return
     */
    private static Bitmap createMaskBitmap(Bitmap maskBitmap, Bitmap edgeBitmap, Bitmap src) {
        Bitmap bmp = src;
        if (maskBitmap != null && edgeBitmap != null && bmp != null) {

            // The mask sets the output size, so a 200x200 mask turns a 300x300 source into a
            // 200x200 result.
            int w = maskBitmap.getWidth();
            int h = maskBitmap.getHeight();

            // Both width and height are checked, and the scaled copy uses the mask's width and
            // height, so getPixels stays inside the source's bounds.
            if (w != bmp.getWidth() || h != bmp.getHeight()) {
                bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
            }

            // Each array holds w*h ints, so a 500x500 mask needs two arrays of 250,000 entries
            // each.
            int[] maskPixels = new int[w * h];
            int[] srcPixels = new int[w * h];

            maskBitmap.getPixels(maskPixels, 0, w, 0, 0, w, h);
            bmp.getPixels(srcPixels, 0, w, 0, 0, w, h);

            for (int i = 0; i < maskPixels.length; i++) {
                // Mask pixels are compared as whole ARGB ints. Only exact opaque black clears the
                // pixel, and only 0 leaves it unchanged. Any other value keeps the source RGB and
                // sets its alpha to 255 minus the mask alpha: a mask alpha of 0x40 gives 0xBF, and
                // opaque white gives 0.
                if (maskPixels[i] == 0xFF000000) {
                    // opaque mask: clear the pixel
                    srcPixels[i] = 0;
                } else if (maskPixels[i] == 0) {
                    // no change
                } else {
                    // change src alpha
                    int inversedAlpha = 0xFF000000 & maskPixels[i];
                    // The subtraction wraps in signed int arithmetic, but only the top byte is
                    // nonzero, so the result is still the inverted alpha byte.
                    inversedAlpha = 0xFF000000 - inversedAlpha;

                    srcPixels[i] = srcPixels[i] & (~0xFF000000);
                    srcPixels[i] = srcPixels[i] | inversedAlpha;
                }
            }
            // This recycles the scaled copy, or the caller's own src when no scaling was needed,
            // so the src passed in must not be drawn after this call.
            bmp.recycle();

            // A new ARGB_8888 bitmap is needed because setPixels requires a mutable bitmap, and
            // the source may be immutable or use another config.
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.setPixels(srcPixels, 0, w, 0, 0, w, h);
            Canvas canvas = new Canvas(bmp);
            // The edge is drawn at the origin without scaling, so it lines up only when its size
            // matches the mask's.
            canvas.drawBitmap(edgeBitmap, 0f, 0f, null);
        }
        return bmp;
    }
}
