/*
 * Displays an image from a local file or a URL in an ImageView through Glide. loadImage can hand
 * the work to a Handler, and loadImageFromFileOrUrl then picks the source. Each loader picks a GIF
 * or bitmap request from a case-sensitive ".gif" suffix. GIF requests load straight into the view.
 * Bitmap requests decode at the original size into a custom target that sets the bitmap and shows
 * the view. No state is shared between calls.
 */
package com.norrinix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norrinix.common.log.Logger;

import java.io.File;

/**
 * Description: load image
 */
public class ImageLoadUtils {

    private static final String TAG = "LoadImageUtils";

    /**
     * With a Handler the load runs later on that Handler's thread; without one it runs right away
     * on the caller's thread. Glide's into() must run on the main thread, so callers on other
     * threads need a main-looper Handler.
     */
    public static void loadImage(final Context context, final File file, final String url, final ImageView imageView, Handler handler) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadImageFromFileOrUrl(context, file, url, imageView);
                }
            });
        } else {
            loadImageFromFileOrUrl(context, file, url, imageView);
        }
    }

    /**
     * The file takes precedence; when it is non-null the url is ignored entirely.
     */
    public static void loadImageFromFileOrUrl(Context context, File file, String url, ImageView imageView) {
        if (file == null) {
            loadImageFromUrl(context, url, imageView);
        } else {
            loadImageFromFile(context, file, imageView);
        }
    }

    /**
     * Reached only with a non-null file. A null imageView is logged and nothing is loaded.
     */
    private static void loadImageFromFile(Context context, File file, final ImageView imageView) {
        if (imageView == null) {
            Logger.error(TAG, "imageView is null");
            return;
        }
        String fileName = file.getName();
        // The suffix test is case-sensitive, so "banner.GIF" takes the bitmap branch.
        if (fileName.endsWith(".gif")) {
            // RESOURCE caches the decoded, transformed result on disk rather than the source
            // bytes.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Both callbacks return false, so Glide still applies its normal handling: it sets the
            // drawable on the view on success and runs its error handling on failure.
            Glide.with(context).asGif().load(file).apply(options).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // The request is built with asGif, so the resource arrives as a GifDrawable.
                    return handleGifReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
                }

                public boolean handleGifReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    // On the file path the view becomes visible only once the GIF has loaded.
                    if (imageView != null && resource != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            }).into(imageView);
        } else {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // The target is a SimpleTarget at SIZE_ORIGINAL rather than the ImageView. Glide
            // therefore decodes at the source's full dimensions, does not size the bitmap to the
            // view, and does not bind the request to the view; the bitmap is applied by hand
            // below.
            Glide.with(context).asBitmap().load(file).apply(options).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    showBitmap(resource, transition);
                }

                public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                    Logger.debug(TAG, "loadImageFormFile onResourceReady resource = " + resource + ", imageView = " + imageView);
                    // Makes the view visible only after a non-null bitmap has been set.
                    if (imageView != null && resource != null) {
                        imageView.setImageBitmap(resource);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private static void loadImageFromUrl(Context context, String url, final ImageView imageView) {
        if (imageView == null) {
            Logger.error(TAG, "imageView is null");
            return;
        }
        // A null or empty url leaves the view untouched, with no load and no visibility change.
        if (!TextUtils.isEmpty(url)) {
            // show imageView
            imageView.setVisibility(View.VISIBLE);
            // Only a literal ".gif" ending matches, so "anim.gif?v=2" goes to the bitmap branch
            // and shows just a still frame.
            if (url.endsWith(".gif")) {
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // As on the file path, returning false lets Glide put the GIF into the view
                // itself.
                Glide.with(context).asGif().load(url).apply(options).listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleGifReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleGifReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView != null && resource != null) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                }).into(imageView);
            } else {
                // Unlike the other three branches, this request applies no RequestOptions, so
                // Glide's default disk cache strategy is used.
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        Logger.debug(TAG, "loadImageFormUrl onResourceReady resource = " + resource + ", imageView = " + imageView);
                        // The null checks make a missing bitmap leave the view as it was.
                        if (imageView != null && resource != null) {
                            imageView.setImageBitmap(resource);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }
}
