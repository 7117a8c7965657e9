/*
 * Shows an image in a rounded-corner view, taking it from a local file or downloading it on an
 * AsyncTask and saving it to disk before decoding it scaled to the view. setImageUrl starts a
 * DownloadTask. The task shows the default image, then downloads, saves and decodes the image in
 * the background. Its onPostExecute either shows the result, retries through setImageUrl when
 * nothing decoded, or drops the result when mUrl changed meanwhile. After setBlurrImageView gets a
 * view, decoded images are blurred and shown in that other view instead of this one. The static
 * helpers for sampling, directories, stream copying and saving work on their own and are used by
 * the loading path.
 */
package com.dalrira.music.discovery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dalrira.music.common.view.RoundedImageView;
import com.dalrira.music.onlinemusic.utils.JavaBlurProcess;
import com.dalrira.music.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.RejectedExecutionException;

public class RemoteImageView extends RoundedImageView {

    private static final String TAG = "RemoteImageView";

    /**
     * Counts repeat requests, not downloads: the first request sets mFailure to 0 and each retry
     * adds one, so with 3 a fourth retry (mFailure 4) gives up, after four downloads in all.
     */
    private static int MAX_FAILURES = 3;
    /**
     * Resource shown while loading and on failure; while null, loadDefaultImage leaves the view
     * unchanged.
     */
    private Integer mDefaultImage;
    /**
     * Most recently requested url; a finishing task compares its own url with this to tell whether
     * its result is still wanted.
     */
    private String mUrl;
    private String mFilename;
    /**
     * Url whose bitmap was last shown. It is set on success and cleared before a retry, so a
     * repeat request for mUrl counts as a failure only while this does not match it.
     */
    private String mCurrentlyGrabbedUrl;
    private int mFailure;
    /**
     * Only the latest task is kept, so cancelDownloadTask reaches that one and not earlier tasks
     * still running.
     */
    private DownloadTask task;

    /**
     * Blur radius and the size the source is decoded down to before blurring, instead of the view
     * size.
     */
    private int BLUR_RADIUS = 120;
    private int mBlurMapW = 600 ;
    private int mBlurMapH = 600 ;
    /**
     * Set to true by setBlurrImageView and never set back to false.
     */
    private boolean bBlurType = false ;
    private View colorView;
    private ImageView mBlurImageView;
    private Context mContext;


    /**
     * Evaluated once, when the class loads.
     */
    public static final String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Folder for downloads requested without a target file name.
     */
    public static final String PATH_SAVE_IMAGE_1000 = SD_CARD + "/Download/music/album";
    /**
     * Suffix of the partial file written during a save; nameless downloads also end with it.
     */
    public static final String TEMP_IMAGE_POSTFIX = ".tmp";
    public static final int CONTINUE_LOADING_PERCENTAGE = 75;
    /** {@value} */
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    /** {@value} */
    public static final int DEFAULT_IMAGE_TOTAL_SIZE = 500 * 1024; // 500Kb
    /** {@value} Bytes (32 Kb) */
    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public RemoteImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Corner radius is 10dp converted to pixels for this context's screen.
     */
    private void init() {
	setCornerRadius(ScreenUtils.dip2px(mContext, 10) * 1f);
    }


    /**
     * Starts a download of url into filename. A repeat request for the current url whose bitmap is
     * not shown yet is treated as a retry and counted. Any other url resets the url, file and
     * failure count.
     */
    public void setImageUrl(String url, String filename) {
        
        // Example: after a failed download, onPostExecute clears mCurrentlyGrabbedUrl and calls
        // this with the same url, so mFailure goes 0 to 1 and the download runs again.
        if (mUrl != null && mUrl.equals(url)
                && (mCurrentlyGrabbedUrl == null || !mCurrentlyGrabbedUrl.equals(url))) {
            // The same url was requested again before its bitmap was shown,
            // count this as a failure
            mFailure++;
            if (mFailure > MAX_FAILURES) {
                Log.e(TAG, "Failed to download " + url + ", falling back to default image");
                loadDefaultImage();
                return;
            }
        } else {
            mUrl = url;
            mFilename = filename;
            mFailure = 0;
        }

      
        // Each call makes a new task and replaces task. If the executor rejects it, the exception
        // is dropped and no download starts.
        try {
            task = new DownloadTask();
            task.execute(new ImageAccessData(url, filename));
        } catch (RejectedExecutionException e) {
        }
    }
    
    /**
     * Cancels with interruption allowed and forgets the task.
     */
    public void cancelDownloadTask() {
        if (task != null)  {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Decodes the file at the view's current size; before layout the size is 0, so it decodes at
     * full size. A missing or undecodable file shows the default image. In blur mode the result
     * goes only to a visible blur view, and this view is left as it is.
     */
    public void setImageFile(String filepath) {

        Bitmap bmp = getBitmapFromFile(filepath, getWidth(), getHeight());

        if (bmp == null) {
        	loadDefaultImage();
            return;
        }
    
        if (bBlurType) {

            // blur
            if ((mBlurImageView != null) && (mBlurImageView.getVisibility() == View.VISIBLE)) {
                               
                // Decoded again at the blur size rather than the view size, then blurred with
                // BLUR_RADIUS.
                bmp = getBitmapFromFile(filepath, mBlurMapW, mBlurMapW);
                
                Bitmap blurmap = (new JavaBlurProcess()).blur(bmp, BLUR_RADIUS);
                TestLog.i("BlurTrace","getBlured:" + filepath);
                
                if (blurmap != null) {
                    mBlurImageView.setImageBitmap(blurmap);
                }
            }
        } else {

            setImageBitmap(bmp);
        }
    }
    
    /**
     * Chooses the source: null shows the default image; a url starts a download; a file path
     * without a url is shown from disk; no path and no url shows the default image.
     */
    public void setImageUrl(ImageAccessData access) {
        
        if (access == null) {
            loadDefaultImage();
            return;
        }
        
        String url = access.getUrl();
        String filepath = access.getFile();
        
		// An existing local file is shown right away, whether or not a url is present.
		if (!TextUtils.isEmpty(filepath) && new File(filepath).exists()) {
			setImageFile(filepath);
		}
		//load the local file when there is no url
		if (!TextUtils.isEmpty(filepath) && TextUtils.isEmpty(url)) {
			setImageFile(filepath);
		} else if (!TextUtils.isEmpty(url)) {
            setImageUrl(url, filepath);
        } else {
            loadDefaultImage();
        }

    }
    
    /**
     * A non-null view switches this instance into blur mode; null leaves the mode as it was.
     */
    public void setBlurrImageView(ImageView imageView) {
        mBlurImageView = imageView;
        if (mBlurImageView != null) {
            bBlurType = true;
        }
        
    }
    
    private String getBlurrImageFile(String originfilepath) {

        String file = null;
        
        if (TextUtils.isEmpty(originfilepath)) {
            return file;
        }
        
        File originFile = new File(originfilepath);
        String filename = originFile.getName();
        String filedir = originFile.getParent();
        file = filedir + "/" + filename.replace(".jpg", ".blur"); 

        return file;
    }
    
    /**
     * Decodes in two passes, bounds first and then pixels with a sample size. It returns null for
     * an empty path, a missing file, an exception, or data BitmapFactory cannot decode.
     */
    private Bitmap getBitmapFromFile(String filepath, int defaultW, int defaultH) {
        Bitmap bmp = null ;
        
        boolean isinvalid = false;
        if (TextUtils.isEmpty(filepath)) {
            isinvalid = true;
        } else {
            
            File file = new File(filepath) ;
            if (!file.exists()) {
                isinvalid = true;
            }
        }

        if (isinvalid) {
        	Log.e(TAG, "Failed to setImageFile " + filepath + ", falling back to default image");
            return bmp;
        }
        
        // The bounds-only pass fills outWidth and outHeight without allocating pixel memory.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        
        // Calculate inSampleSize, unless the requested size is not known yet
        if (defaultW > 0 && defaultH > 0) {
            options.inSampleSize = calculateInSampleSize(options, defaultW, defaultH);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            bmp = BitmapFactory.decodeFile(filepath, options);
        } catch (Exception e) {
        	Log.e(TAG, "Failed to setImageFile " + filepath + ", falling back to default image");
        	return bmp;
        }
        return bmp;
    }
        
    public void setDefaultImage(Integer resid) {
        mDefaultImage = resid;
    }

    private void loadDefaultImage() {

        if (mDefaultImage != null) {
            setImageResource(mDefaultImage);
        }

    }
    
    /**
     * Needs reqWidth and reqHeight above 0; getBitmapFromFile checks this before calling. Example:
     * a 1200x800 image for 300x300 gives width ratio 4 and height ratio round(2.67) = 3, so the
     * result is 3. An image within both limits gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
          
    /**
     * Makes sure path is a directory. A plain file with that name is deleted first, then mkdirs
     * runs. It returns false for an empty path or when mkdirs fails.
     */
    public static boolean checkDir(String path) {
        
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            //check the dir exist
            File dir = new File(path);
            boolean isOK =  (dir.exists() && dir.isDirectory());
            if (!isOK) {
                if (dir.exists()) {
                    dir.delete();
                }
                isOK = dir.mkdirs();
            }
            return isOK;
        }
    }
    
    /** 复制数据流  */
    public static boolean copyStream(InputStream is, OutputStream os, int bufferSize, long fileSize)
            throws IOException {

        // Copies until end of stream and flushes; neither stream is closed here. Success means
        // fileSize is -1 (unknown) or the copied total is within 5 bytes of it. Example: 1000
        // expected and 996 copied passes, 990 fails.
        boolean result = false;
		Log.d("Utils", "copyStream is::" + is + "os:" + os + " bufferSize:"
				+ bufferSize);
		int total = 0;

		int available = is.available();
        byte[] bytes = new byte[bufferSize];
		int count;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			total += count;
		}
        Log.d("Utils", "copyStream copied::" + total);

        os.flush();

        if (fileSize == -1 || (Math.abs(total - fileSize) <= 5)) {
            result = true;
		}

        return result;
    }
    
    /** 保存图片到路径 */
    public static String saveDownloadFile(String targetUri, InputStream imageStream, long imageSize)
            throws IOException {

        // check param
        if (TextUtils.isEmpty(targetUri) || imageStream == null) {
            // Empty target or null stream returns null without touching the disk.
            return null;
        }

        // Returns the target path on success, or null when the save failed and no file exists at
        // the target.
        String imagefile = targetUri;

        File imageTarget = new File(imagefile);

        // The parent directory must exist or be creatable; otherwise the method gives up and
        // returns null.
        if (!checkDir(imageTarget.getParent())) {
            return null;
        }

        // Writing to "<target>.tmp" first means a short or failed copy never replaces a file
        // already at the target name.
        File downloadTarget = new File(imageTarget.getAbsolutePath() + TEMP_IMAGE_POSTFIX);

        boolean savefile = false;
        int bufferSize = DEFAULT_BUFFER_SIZE;
        try {
            OutputStream os = null;
            try {
                // The output stream is closed in finally and close errors are ignored, so the
                // rename below sees a closed file.
                os = new BufferedOutputStream(new FileOutputStream(downloadTarget), bufferSize);
                savefile = copyStream(imageStream, os, bufferSize, imageSize);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        } finally {
            // rename the temporary file to the image file
            if (savefile) {
                // A failed rename counts as a failed save, so the temporary file is deleted below.
                if (!downloadTarget.renameTo(imageTarget)) {
                    savefile = false;
                }
            }

            if (!savefile) {
                // if not move download file to image file, delete it
                downloadTarget.delete();
            }
        }

        // if save image fail, but a good image exist, we can use a
        // uncomplete image, but the download should not set as complete
        if (!savefile && (imageTarget == null || !imageTarget.exists())) {
            imagefile = null;
        }

        return imagefile;
    }

    /**
     * Same temp-and-rename scheme as the stream version, but compresses the bitmap as JPEG at
     * quality 90, with the same rules for return and cleanup.
     */
    public static String saveDownloadFile(String targetUri, Bitmap bitmap) throws IOException {

        if (TextUtils.isEmpty(targetUri) || bitmap == null) {
            return null;
        }

        String imagefile = targetUri;

        File imageTarget = new File(imagefile);
		boolean checkResult = checkDir(imageTarget.getParent());
		if (!checkResult) {
			imagefile = null;
			return imagefile;
		}
		{
			boolean downloadImage = false;

			long rowBytes = bitmap.getRowBytes();
			long height = bitmap.getHeight();
			// Only logged. Example: rowBytes 2400 (600 px at 4 bytes) times height 600 gives
			// 1,440,000.
			long size = rowBytes * height;
			Log.d("Utils", "saveDownloadFile imageUri:" + targetUri
					+ " bitmap row:" + rowBytes + ",h:" + height + ",size:"
					+ size);

			File downloadTarget = new File(imageTarget.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
			int bufferSize = DEFAULT_BUFFER_SIZE;
			// Opened outside the try, so an IOException from creating the file goes to the caller
			// and no temporary file is left to delete.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					downloadTarget), bufferSize);
			try {
				downloadImage = bitmap.compress(DEFAULT_COMPRESS_FORMAT,
						DEFAULT_COMPRESS_QUALITY, os);

			} finally {
				if (os != null) {
					// Closing before the rename writes the buffered bytes to the temporary file.
					os.close();
				}

				if (downloadImage) {
					if (!downloadTarget.renameTo(imageTarget)) {
						downloadImage = false;
					}
				}

				if (!downloadImage) {
					downloadTarget.delete();
				}
			}

			if (!downloadImage
					&& (imageTarget == null || !imageTarget.exists())) {
				imagefile = null;
			}
		}

        return imagefile;
    }

    /**
     * DownloadTask This task will download a bitmap from a URL and set it as
     * the content of he ImageView. The image will be scaled to fill the whole
     * View.
     */
    class DownloadTask extends AsyncTask<ImageAccessData, Void, ImageAccessData> {

        /**
         * Taken from the task's argument; onPostExecute compares mTaskUrl with the outer mUrl to
         * detect a newer request.
         */
        private String mTaskUrl;
        private String mTaskFilename;
        /**
         * Passed from doInBackground to onPostExecute. Which one is filled depends on bBlurType as
         * read during the background run.
         */
        private Bitmap mBmp = null;
        private Bitmap mBlurBmp = null ;
        long start = 0;
        int[] colors;
        
        @Override
        public void onPreExecute() {
            // Shows the default image while the download runs.
            loadDefaultImage();
            super.onPreExecute();
        }

        @Override
        public ImageAccessData doInBackground(ImageAccessData... access) {

            // Opens the url through the Universal Image Loader downloader, saves it, and decodes
            // it. Any exception is printed and swallowed. The same url and file are returned
            // either way, so null bitmaps are what signal failure.
            start = System.currentTimeMillis();
            mTaskUrl = access[0].getUrl();
            mTaskFilename = access[0].getFile();
            colors = null;
            InputStream in = null;
            try {
                String url = mTaskUrl;
                String filename = mTaskFilename;
                
                BaseImageDownloader downloader = new BaseImageDownloader(mContext);
                in = downloader.getStream(url, null);
                
                // -1 tells copyStream the size is unknown, so any length is accepted. A null
                // stream makes saveDownloadFile return null.
                long imageSize = -1;

                if (in != null) {
                    imageSize = in.available();
                }
                
                // With no file name, a hidden file named after the view id is used; for view id 42
                // that is ".../Download/music/album/.42.tmp".
                String targetUri = filename;
                if (TextUtils.isEmpty(filename)) {
                    targetUri = PATH_SAVE_IMAGE_1000 + "/."
                            + RemoteImageView.this.getId() + TEMP_IMAGE_POSTFIX;
                }
                
                long startSaveFile = System.currentTimeMillis();
                String filepath = saveDownloadFile(targetUri, in, imageSize);
                
                // A null filepath from a failed save gives a null bitmap, which onPostExecute
                // treats as a failure.
                Bitmap bmp = getBitmapFromFile(filepath, getWidth(), getHeight());
                
                if (bmp != null) {
                    // In blur mode mBmp stays null. onPostExecute then checks mBlurBmp to tell
                    // success from failure.
                    if (bBlurType) {         
                        // Blur mode decodes again at 600x600 and keeps only the blurred result.
                        bmp = getBitmapFromFile(filepath, mBlurMapW, mBlurMapH);
                        mBlurBmp = (new JavaBlurProcess()).blur(bmp, BLUR_RADIUS);
                    }
                    else {
                        mBmp = bmp;
                    }
                    bmp = null;
                }
                
                if (TextUtils.isEmpty(filename) && (!TextUtils.isEmpty(filepath))) {
                    File file = new File(filepath);
                    file.exists();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // Always a new object holding the task's own url and file.
            return new ImageAccessData(mTaskUrl, mTaskFilename);
                       
        }

        /**
         * Handles three outcomes: a stale result (url changed or cancelled) is discarded and the
         * default image shown; no bitmap triggers a retry; otherwise the bitmap is shown.
         */
        @Override
        public void onPostExecute(ImageAccessData access) {
            
            super.onPostExecute(access);
            
            String url = null;
            String filename = null;
            
            if (access != null) {
                url = access.getUrl();
                filename = access.getFile();
            }
            // For a stale result, a non-blur bitmap is still saved to its file when that file is
            // missing, then both bitmaps are recycled.
            if (!mTaskUrl.equals(mUrl) || isCancelled()) {
                Log.w(TAG, "target url may change while loading mTaskUrl:" + mTaskUrl + ",mUrl:" + mUrl);
                if (mBmp != null) {
                    try {
                    	if(!TextUtils.isEmpty(filename))
                    	{
                    		File file = new File(filename);
                            if (!file.exists()) {
                                saveDownloadFile(filename, mBmp);
                            }
                    	}
                        
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mBmp.recycle();
                    mBmp=null;
                }
                if (mBlurBmp != null) {
                    mBlurBmp.recycle();
                    mBlurBmp = null ;
                }                
                loadDefaultImage();
            }else if (mBmp == null && mBlurBmp == null) {
                // Download image failure, try again
                Log.w(TAG, "Trying again to download " + url);
                // Clearing this makes setImageUrl see a repeat of mUrl that was never shown, so
                // the retry is counted against MAX_FAILURES.
                mCurrentlyGrabbedUrl = null;
                setImageUrl(url,filename);
            } else {
                // With this equal to mUrl, a later request for the same url resets the count and
                // downloads again instead of counting a failure.
                mCurrentlyGrabbedUrl = url;

                if (bBlurType) {

                    mBmp = null ;

                    // The blurred bitmap is shown only when the blur view is visible; otherwise it
                    // is recycled at once.
                    if ((mBlurImageView != null) && (mBlurImageView.getVisibility() == View.VISIBLE)) {
                        if (mBlurBmp != null) {
                            mBlurImageView.setImageBitmap(mBlurBmp);
                        }
                    } else {
                        if (mBlurBmp != null) {
                            mBlurBmp.recycle();
                            mBlurBmp = null ;
                        }                        
                    }
                } else {
                   
                    // Non-blur mode shows the bitmap in this view and frees any blurred bitmap.
                    setImageBitmap( mBmp);
                      
                    if (mBlurBmp != null) {
                        mBlurBmp.recycle();
                        mBlurBmp = null ;
                    }
                }
            }
        }

    }
    
  
    /**
     * Pairs a url with a local file path; either may be null, and setImageUrl(ImageAccessData)
     * chooses the source from which one is present. Serializable so it can go through Java
     * serialization.
     */
    public static class ImageAccessData implements Serializable {

        private static final long serialVersionUID = -3069827678642610637L;
        private String mImageUrl;
        private String mImageFile;

        public ImageAccessData(String url, String file) {
            mImageUrl = url;
            mImageFile = file;
        }

        public ImageAccessData(String url) {
            mImageUrl = url;
            mImageFile = null;
        }

        public String getUrl() {
            return mImageUrl;
        }

        public String getFile() {
            return mImageFile;
        }

        @Override
        public String toString() {
            return "url:" + mImageUrl + ",file:" + mImageFile;
        }
    }

    /**
     * Log.i gated by a compile-time constant, which is true here.
     */
    public static  class TestLog {

        private static final boolean DEBUG = true;

        public static void i(String tag, String msg) {
            if (DEBUG) {
                Log.i(tag, msg);
            }
        }

    }


}
