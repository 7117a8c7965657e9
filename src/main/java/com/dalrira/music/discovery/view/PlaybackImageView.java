/*
 * Cover image for the playback screen: it finds a track's picture, shows it, can fill a separate
 * blurred background view, and tells the hosting playback activity whether to use a white status
 * color. setImageMusic starts an ImageUrlTask that looks up an image path or URL for the Music on
 * a pool thread. onPostExecute passes the result to setImageUrl, which decodes local paths in
 * setImageFile and hands other URLs to Universal Image Loader, whose displayer here also blurs. A
 * missing input, lost network or failed decode ends in loadDefaultImage. setDefaultImage supplies
 * both the fallback resource and the display options used by loader calls.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.view.RoundedImageView;
import com.dalrira.music.discovery.activity.QHMediaPlaybackActivity;
import com.dalrira.music.discovery.common.SystemDataUtils;
import com.dalrira.music.discovery.utils.ImageUrlFetch;
import com.dalrira.music.discovery.utils.MusicImageUrlFetch;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.onlinemusic.utils.JavaBlurProcess;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

/**
 * playback activity cover image view
 *
 */
public class PlaybackImageView extends RoundedImageView {
     private static final String TAG = LogHelper.__FILE__();

    private ImageUrlFetch mUrlFetcher;
    private ImageView mBlurImageView;
    private Music mMusic;
    /**
     * Fallback resource id; while it is null, loadDefaultImage only updates the status color.
     */
    private Integer mDefaultImage;
    private Context mContext;
    /**
     * The most recently started lookup; onPostExecute compares itself against it to drop stale
     * results, and cancelImageUrlTask clears it.
     */
    private ImageUrlTask imageTask;
    private DisplayImageOptions options;

    /**
     * Blur radius for JavaBlurProcess; mBlurMapW is the size that bitmaps are sampled down toward
     * before blurring, so the blur works on a small copy instead of the full cover.
     */
    private int BLUR_RADIUS = 100;
    private int mBlurMapW = 400;
    private int mBlurMapH = 400;

    public PlaybackImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PlaybackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PlaybackImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void updateStatusColorAndOtherColor(boolean isWhite) {
        // Has an effect only when the view's context is a QHMediaPlaybackActivity; anywhere else
        // the color hint is dropped.
        if(mContext instanceof QHMediaPlaybackActivity){
            ((QHMediaPlaybackActivity)mContext).setStutausColorForAlbum(isWhite);
        }
    }

    private void init() {
    }

    public void setImageFetcher(ImageUrlFetch fetcher) {
        this.mUrlFetcher = fetcher;
    }

    private boolean isSettingAutoDownloadPic = true;

    private boolean isSettingAutoDownloadPic() {
        return isSettingAutoDownloadPic;
    }

    public void setSettingAutoDownloadPic(boolean enable) {
        isSettingAutoDownloadPic = enable;
    }

    private boolean isxianWang() {
         return false;
    }

    /**
     * Check if a given uri is valid
     */
    private boolean isValid(String uri) {
        return !TextUtils.isEmpty(uri);
    }

    /**
     * Check if a given uri points to a local file
     */
    private boolean isLocalPath(String uri) {
        // Null or empty counts as local here, but setImageUrl tests isValid first, so that case
        // never reaches this check; otherwise only absolute paths starting with '/' are local, and
        // scheme URLs such as the drawable form go to the loader.
        return isValid(uri) ? uri.startsWith("/") : true;
    }
    /**
     * Check if a given id is valid
     */
    private boolean isValid(long id) {
        return id != -1;
    }

    public void setDefaultImage(Integer resid) {
        mDefaultImage = resid;
        // Rebuilt on every call: the same resource is shown while loading, for an empty URI and on
        // failure, and loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(mDefaultImage)
                .showImageForEmptyUri(mDefaultImage)
                .showImageOnFail(mDefaultImage)
                .displayer(new ImageBitmapDisplayer())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    /**
     * Shows the default image (and its blurred version) when no bitmap could be
     * loaded, and sets the status color to white.
     */
    private void loadDefaultImage() {
        // Queued on the view's message queue rather than called directly; white is the status
        // color that goes with the default cover.
        post(new Runnable() {
            @Override
            public void run()
            {
                updateStatusColorAndOtherColor(true);
            }
        });

        if (mDefaultImage != null) {
            setImageResource(mDefaultImage);
            if ( mBlurImageView != null && mBlurImageView.getVisibility() == View.VISIBLE ){
                // The unknown-album cover has a ready-made blurred drawable; any other default is
                // decoded down toward 400x400 and blurred at runtime, and the decoded source is
                // recycled because only the blurred copy is kept.
                if( mDefaultImage == R.drawable.mmmusic_album_unknow){
                    mBlurImageView.setImageResource(R.drawable.mmmusic_playback_defaultcover_blur);
                } else{
                    Bitmap map = getBitmapFromResource(mDefaultImage,mBlurMapW,mBlurMapW);
                    Bitmap blurmap = new JavaBlurProcess().blur(map,BLUR_RADIUS);
                    if ( blurmap != null ) {
                        mBlurImageView.setImageBitmap(blurmap);
                    }
                    map.recycle();
                }
            }
        }
    }

    /**
     * Null or empty shows the default. A path starting with '/' is decoded directly. Anything else
     * is loaded by ImageLoader only when SystemDataUtils reports a network; without one, the
     * default is shown and no load is tried.
     */
    public void setImageUrl(String url) {
        if (isValid(url)) {
            if (isLocalPath(url)) {
                setImageFile(url);
            } else {
                if (SystemDataUtils.hasNetWork(mContext)) {
                    ImageLoader.getInstance().displayImage(url, this, options);
                }else {
                    loadDefaultImage();
                }
            }
        }
        else {
            loadDefaultImage();
        }
    }

    public void setBlurrImageView(ImageView view){
        mBlurImageView = view;
    }

    public void setImageMusic( Music music) {
        if (null == music) {
            QkLog.e(TAG,"Failed to setImageMusic music is null" );
            loadDefaultImage();
        }else {
            mMusic = music;
            try {
                imageTask = new ImageUrlTask();
                // Runs on the shared thread pool, so lookups can overlap; a rejected submission is
                // swallowed and the view keeps its current image.
                imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mMusic);
            } catch (RejectedExecutionException exc) {
            }
        }
    }

    public void setImageDrawable(int DrawableID){
        // Uses the loader's drawable scheme so a resource goes through the same options and
        // ImageBitmapDisplayer as remote images.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE + "://" + DrawableID, this, options);
    }

    public void setImageFile(final String filepath) {
        try {
            // Decoded at the view's current size; before layout that is 0x0, and then the image is
            // decoded at full size.
            Bitmap map = getBitmapFromFile(filepath, getWidth(), getHeight());
            if( map == null ){
                loadDefaultImage();
            } else {
                setImageBitmap(map);
                Log.d(TAG,"map width " + map.getWidth() + " map height " + map.getHeight());
            /*
             * we only to compare some pixel point to get a grey color value to adjust the
             * color of the status bar of the Activity
             **/
                int mapWidth = map.getWidth();
                int mapHeight = map.getHeight();

                // Samples one pixel, centred horizontally and a tenth of the way down; for
                // example, a 600x600 bitmap is sampled at (300, 60).
                int sampleX = mapWidth/2;
                int sampleY = mapHeight/10;
                Log.d(TAG,"getPixel at x:" + sampleX + " y:" + sampleY );
                int rgbColor = map.getPixel(sampleX, sampleY);

                int r = Color.red(rgbColor);
                int g = Color.green(rgbColor);
                int b = Color.blue(rgbColor);
                // Weighted grey value with rounding: pure white (255,255,255) gives (7650 + 15045
                // + 2805 + 50) / 100 = 255.
                int grey = ( r * 30 + g * 59 + b * 11 + 50) / 100;
                Log.d(TAG,"r g b is " + r + " " + g +" " + b  );
                Log.d(TAG,"Bitmap color " + grey);
                // A non-white status color is chosen only for a bright pixel that also clears all
                // three channel floors. (250,250,250) gives grey 250 and passes. Bright yellow
                // (255,255,0) gives grey 227 but fails on blue, so white is kept.
                if ( grey > 200 && r > 140 && g > 80 && b > 180 ){
                    post(new Runnable() {
                        @Override
                        public void run()
                        {
                            updateStatusColorAndOtherColor( false );
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run()
                        {
                             updateStatusColorAndOtherColor( true );
                        }
                    });
                }
                if ( mBlurImageView != null && mBlurImageView.getVisibility() == View.VISIBLE ){
                    // Decoded a second time at the smaller blur size rather than blurring the
                    // full-size bitmap that is shown.
                    map = getBitmapFromFile(filepath,mBlurMapW,mBlurMapW);
                    Bitmap blurmap = new JavaBlurProcess().blur(map,BLUR_RADIUS);
                    QkLog.i(TAG,"getBlured:" + filepath);
                    if ( blurmap != null ) {
                        mBlurImageView.setImageBitmap(blurmap);
                    }
                }
            }
         } catch (Exception e) {
            Log.e(TAG,"setImageFile Exception=" + e.toString());
        }
    }

    public void cancelImageUrlTask() {
        if (null != imageTask) {
            // Once the field is cleared, no running task equals imageTask, so the check in
            // onPostExecute stops every one of them from applying a result.
            imageTask.cancel(true);
            imageTask = null;
        }
    }

    private Bitmap getBitmapFromFile(String filepath,int requestW,int requestH) {
        Bitmap bitmap = null;
        // Returns null for an empty path, a missing file or a decode failure; callers take null as
        // the cue to show the default.
        if (TextUtils.isEmpty(filepath)) {
            Log.e(TAG, "Failed to setImageFile " + filepath + ", falling back to default image");
        } else {
            File file = new File(filepath);
            if (!file.exists()) {
                Log.e(TAG, "Failed to setImageFile " + filepath + ", falling back to default image");
            } else {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions into options; the sample size is
                // applied only when both requested sides are positive, so a 0x0 request decodes at
                // full size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filepath, options);
                if (requestW > 0 && requestH > 0) {
                    options.inSampleSize = calculateInSampleSize(options,
                            requestW, requestH);
                }
                options.inJustDecodeBounds = false;
                // decode the file
                try {
                    bitmap = BitmapFactory.decodeFile(filepath, options);
                } catch (Exception e){
                    Log.e(TAG, "Failed to setImageFile " + filepath + ", falling back to default image");
                }
            }
        }
        return bitmap;
    }

    private Bitmap getBitmapFromResource(int resourceId,int requestW,int requestH) {
        Bitmap bitmap = null;
        if ( resourceId == -1 ) {
            QkLog.e(TAG, "Failed to getBitmapFromResource " + resourceId + ", falling back to default image");
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(mContext.getResources(), resourceId, options);
            // Unlike the file variant, the sample size is always computed here from the requested
            // size.
            options.inSampleSize = calculateInSampleSize(options,
                    requestW, requestH);
            options.inJustDecodeBounds = false;

            // decode the resource
            try {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId, options);
            } catch (Exception e){
                Log.e(TAG, "Failed to getBitmapFromResource " + resourceId + ", falling back to default image");
            }
        }

        return bitmap;
    }

    /**
     * Rounds each side's ratio to the request and takes the smaller. A 1200x800 image asked for
     * 400x400 gives ratios 3 and 2, so inSampleSize is 2 and the decode is about 600x400. An image
     * already within the request keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    // make the result integrated in one object
    private class Tag{
        public Music music;
        public String imageUrl;
        public Tag( Music m,String url){
            this.music = m;
            this.imageUrl = url;
        }
    }

    /**
     * Looks up the image source for one Music off the UI thread; a progress value of true asks the
     * UI thread to show the default while an online lookup runs.
     */
    class ImageUrlTask extends AsyncTask<Music, Boolean, Tag> {

        private Music mSavedMusic;

        @Override
        protected void onProgressUpdate(Boolean... values) {
            if (null != values && (0 != values.length)) {
                boolean displayDefault = values[0];

                if (displayDefault) {
                    loadDefaultImage();
                }

            }
        }

        @Override
        protected Tag doInBackground(Music... musics) {
            Tag tag = null;
            if (null != musics && (0 != musics.length)) {
                boolean isXianWang = true;
                Music m = musics[0];
                String result = null;
                mSavedMusic = m;
                if (null != m) {
                    ImageUrlFetch fetch;
                    // An injected fetcher is shared and re-pointed with setMusic on each run;
                    // without one, each task creates its own MusicImageUrlFetch.
                    if (null == mUrlFetcher) {
                        fetch = new MusicImageUrlFetch(mContext);
                    } else {
                        fetch = mUrlFetcher;
                    }
                    fetch.setMusic(m);
                    result = fetch.getLocalImageData();

                    // Local image data wins. The online lookup runs only when none is found,
                    // isXianWang is false and a network is present. Every other case returns null,
                    // which onPostExecute turns into the default image.
                    if (!TextUtils.isEmpty(result)) {
                        tag = new Tag(m, result);
                    } else
                    if (!isXianWang && SystemDataUtils.hasNetWork(mContext)) {
                        publishProgress(true);
                        try {
                            result = fetch.getOnlineImageData();
                            QkLog.i("kangmin", "getOnlineImageData data:" + result);
                        } catch (Exception e) {
                            QkLog.e("kangmin", "getOnlineImageData err:" + e);
                        }
                        if (!TextUtils.isEmpty(result)) {
                            tag = new Tag(m, result);
                        }
                    }
                }
            }
            return tag;
        }

        @Override
        protected void onPostExecute(Tag result) {
                // Only the latest task may change the image; an older one finishing late is dropped.
                if (this != imageTask) {
                    return;
                }
                if( result != null && !isCancelled()){
                    String imageUrl = result.imageUrl;
                    Music m = result.music;
                    // Applies the result only when it belongs to the music currently set on the
                    // view; otherwise, or if nothing was found, the default is shown.
                    if (  PlaybackUtils.musicEquals(m, mMusic )) {
                        setImageUrl(imageUrl);
                    } else {
                        setImageUrl(null);
                    }
                } else {
                    setImageUrl(null);
                }
        }

    } // end of class ImageUrlTask

    /*
     * bitmap displayer
     */
    private class ImageBitmapDisplayer implements BitmapDisplayer {
        /**
         * Called by ImageLoader when a load finishes; the blur is made from the full loaded bitmap
         * before it is shown, and a null bitmap or target falls back to the default.
         */
        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            if (bitmap != null && imageAware != null)
            {
                if ( mBlurImageView != null && mBlurImageView.getVisibility() == View.VISIBLE ){
                    Bitmap blurmap = new JavaBlurProcess().blur(bitmap, BLUR_RADIUS);
                    if ( blurmap != null ) {
                        mBlurImageView.setImageBitmap(blurmap);
                    }
                }
                setImageBitmap(bitmap);
            } else {
                loadDefaultImage();
            }
        }
    } // End of ImageBitmapDisplayer
}
