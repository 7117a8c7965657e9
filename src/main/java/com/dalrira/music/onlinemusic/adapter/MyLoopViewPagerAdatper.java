/*
 * Shows the top banner pages of the online and discovery screens and feeds a blurred copy of each
 * banner picture into a shared background view. instantiateItem builds or reuses one page per
 * position and asks the image loader to fetch that item's picture. When a load finishes, the
 * listener crops the bitmap and starts an AsyncGaussTask. That task's callback stores the blurred
 * result in GaussBitmapManager, keyed by the picture URL. setGaussBlurEffect later reads that
 * store to paint mBlurView for the current page, so a page's blur can only appear after its
 * picture has loaded and its background task has ended.
 */
package com.dalrira.music.onlinemusic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalrira.music.R;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.onlinemusic.asyncTask.AsyncGaussTask;
import com.dalrira.music.onlinemusic.asyncTask.ESListener;
import com.dalrira.music.onlinemusic.asyncTask.GaussRequestParam;
import com.dalrira.music.onlinemusic.entity.RecommendBean;
import com.dalrira.music.onlinemusic.logic.gaussBitmapManager.GaussBitmapManager;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Desc: 在线页面轮播页adapter
 */
@SuppressLint("UseSparseArrays")
public class MyLoopViewPagerAdatper extends HomeMPagerAdapterAbstract {

	private static final String TAG = LogHelper.__FILE__();

	/**
	 * Only Online drives the blurred background; with Discovery, setGaussBlurEffect leaves
	 * mBlurView untouched.
	 */
	public enum Module {
		Online, Discovery
	}

	private Activity mCtx;

	private Module mModule = Module.Online;

	private ArrayList<RecommendBean> mRecommmendList = null;
	/**
	 * Pages inflated so far, keyed by position; each position is inflated once and its view is
	 * kept here even after destroyItem detaches it from the container.
	 */
	private HashMap<Integer, View> mHashMap;
	/**
	 * One listener instance serves every page load, so it starts the blur tasks for all banner
	 * pictures.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private DisplayImageOptions options;

	/**
	 * Background view painted by setGaussBlurEffect and passed along with each blur request; when
	 * it is null, no background is set.
	 */
	private ImageView mBlurView = null;

	public MyLoopViewPagerAdatper(Activity ctx, ImageView blurView,
			ArrayList<RecommendBean> recommmendList, Module module) {
		mCtx = ctx;
		mModule = module;
		mBlurView = blurView;
		mRecommmendList = recommmendList;
		initImageCache();
		mHashMap = new HashMap<Integer, View>();
	}

	/**
	 * Builds the loader options once per adapter: the launcher icon for empty or failing URIs,
	 * memory and disk caching, EXIF-aware decoding, and corners rounded with a 20-pixel radius.
	 */
	private void initImageCache() {
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				// 设置图片URI为空时显示的图片
				.showImageForEmptyUri(R.drawable.mmmusic_ic_launcher)
				// 设置图片加载失败时显示的图片
				.showImageOnFail(R.drawable.mmmusic_ic_launcher)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 支持JPEG（EXIF）header information.JPEG图像格式 default = false
				.considerExifParams(true)
				// 设置图片为圆角效果
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	/**
	 * Replaces the list reference without copying it; pages already inflated keep their view and
	 * only get a new picture when instantiateItem runs for them again.
	 */
	public void updateList(ArrayList<RecommendBean> list) {
		mRecommmendList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Fixed at five pages whatever the list size; a position with no matching item shows the
		// launcher icon.
		return 5;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in mHashMap, so the next instantiateItem for that
		// position reuses it.
		container.removeView((View) object);
	}

	/**
	 * Stored as the page view's tag, so a reused view needs no findViewById lookups.
	 */
	class ViewHolder {
		private ImageView imageView;
		private LinearLayout mLayout;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ViewHolder holder;
		View view;
		// On the first visit to a position, the page is inflated and cached; later visits take it
		// from mHashMap. The click listener captures the position at inflation and only logs.
		if (!mHashMap.containsKey(position)) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mCtx).inflate(
					R.layout.mmmusic_onlinemusic_home_topviewpager_item, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.viewpager_top_image);
			holder.mLayout = (LinearLayout) view
					.findViewById(R.id.viewpager_top_layout);
			holder.mLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					QkLog.i(TAG, LogHelper.__FUNC__()+"击了viewpager的position = " + position + ",mRecommmendList.size = "+ mRecommmendList.size());
				}
			});
			
			mHashMap.put(position, view);
			view.setTag(holder);
		} else {			
			view = mHashMap.get(position);
			holder = (ViewHolder) view.getTag();
		}

		// Stays empty when the list is null, empty or shorter than position + 1, e.g. position 3
		// with a two-item list, which leads to the placeholder branch.
		String picUrl = "";
		if ((mRecommmendList != null) && (mRecommmendList.size() > 0) && (position < mRecommmendList.size())) {
			picUrl = mRecommmendList.get(position).getMusiccommonbean()
					.getPictureurl();
		}

		// A non-empty URL loads asynchronously; the listener then sets the bitmap and may start a
		// blur for it.
		if ((picUrl != null) && (!picUrl.equals(""))) {
			QkLog.d(TAG, "picUrl:"+picUrl);
			// 加载图片到view中
			BasicImageManager.getInstance().displayImage(picUrl, holder.imageView, options, animateFirstListener);
		} else {
			holder.imageView.setImageResource(R.drawable.mmmusic_ic_launcher);
		}

		// Added on every call, including when the view came from the cache.
		container.addView(view);
		return view;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		
	}

	/*
	 * 高斯过滤
	 */
	@Override
	public void setGaussBlurEffect(ViewGroup container, int position,
			Object object) {
		// Acts only for the Online module and an index inside the list; in any other case
		// mBlurView is left as it is.
		if ((mModule == Module.Online) && (position >= 0)
				&& (position < mRecommmendList.size())) {
			String picUrl = mRecommmendList.get(position).getMusiccommonbean()
					.getPictureurl();
			if ((picUrl != null) && (!picUrl.equals(""))) {
				// GaussBitmapManager's current URL is updated together with the view, so it names
				// the blur on screen, or INVALID when a default or placeholder is shown.
				if (GaussBitmapManager.getInstance().containsImages(picUrl)) {
					// （1）如果找到的话，就采用缓存中的
					if (mBlurView != null) {
						Bitmap cachedBitmap = GaussBitmapManager.getInstance()
								.getbkImages(picUrl);
						if (cachedBitmap != null) {
							mBlurView.setImageBitmap(GaussBitmapManager
									.getInstance().getbkImages(picUrl));
							GaussBitmapManager.getInstance().setCurrentUrl(
									picUrl);
						} else {
							// The URL is known but its bitmap came back null, so the previously
							// current blurred image is shown and the current URL is left
							// unchanged.
							mBlurView.setImageBitmap(GaussBitmapManager
									.getInstance().getCurrentbkImage(mCtx));
						}
					}
				} else {
					// （2）如果没有找到，就显示默认背景图

					if (mBlurView != null) {
						mBlurView.setImageBitmap(GaussBitmapManager
								.getInstance().getDefaultbkImage(mCtx));
						GaussBitmapManager.getInstance().setCurrentUrl(
								GaussBitmapManager.INVALID);
					}
				}
			} else {
				GaussBitmapManager.getInstance().setCurrentUrl(
						GaussBitmapManager.INVALID);
				if (mBlurView != null) {
					mBlurView.setImageResource(R.drawable.mmmusic_ic_launcher);
				}
			}
		}
	}

	/*
	 * 图片加载完成后，若GaussBitmapManager中还没有该图片的高斯模糊图，
	 * 就用AsyncTask在后台执行高斯过滤，并将结果交给GaussBitmapManager
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Called from the task's onPostExecute, so it runs on the main thread; storing the bitmap
		 * under its URL is what makes containsImages true for that picture later.
		 */
		ESListener mGaussProcessListener = new ESListener() {

			@Override
			public void handle(GaussRequestParam msgs) {
				QkLog.d(TAG, "Enter GaussProcessListener handle");
				if (msgs != null) {
					QkLog.d(TAG,
							"setGaussBlurEffect compute...:" + msgs.getUrl());
					GaussBitmapManager.getInstance().putbkImages(msgs.getUrl(),
							msgs.getResult());
				}
			}
		};

		/**
		 * The bitmap is set on the view here before cropping, and the request also carries
		 * mBlurView; a task starts only if no blurred copy is stored yet for this URL.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {

				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(loadedImage);

				// 如果没有找到的话
				if (!GaussBitmapManager.getInstance().containsImages(imageUri)) {
					GaussRequestParam mGaussRequestParam = new GaussRequestParam();
					mGaussRequestParam.setUrl(imageUri);
					mGaussRequestParam.setBlurBitmap(cropImage(loadedImage));
					mGaussRequestParam.setBlurImageView(mBlurView);
					// 如果没找到就启动一个后台任务来执行高斯过滤
					AsyncGaussTask task = new AsyncGaussTask(
							mGaussProcessListener);
					task.execute(mGaussRequestParam);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			QkLog.d(TAG, "onLoadingFailed***************");
		}
	}

	/**
	 * 以图片中心为准，按计算出的宽高比横向裁剪图片
	 * 
	 * @param bitmap
	 *            要裁剪的图片
	 * @return 裁剪后的图片
	 */
	private Bitmap cropImage(Bitmap bitmap) {
		// Returns a full-height vertical strip centred horizontally, whose width is the image
		// height times factor but no wider than the image.
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		float mScreenWidth = ScreenUtils.getScreenWidth(mCtx);
		// Both values come from getScreenWidth, so factor is always 1 and the crop is square, as
		// wide as the image is high, unless the image is taller than it is wide.
		float mScreenHeight = ScreenUtils.getScreenWidth(mCtx);
		float factor = mScreenWidth / mScreenHeight;
		QkLog.d(TAG, "factor:"+factor);
		// Example: a 800x400 image with factor 1 gives a 400-wide crop starting at x = 400 - 200 =
		// 200. The crop width is capped at w, so startX never goes negative.
		float mCropImageWidth = Math.min((float) h * factor, (float) w);
		float startX = (float) w / (float) 2 - mCropImageWidth
				/ (float) 2;
		 
		int retX = (int) startX;
		 
		 // With a null matrix, the strip's pixels are copied without scaling.
		 return Bitmap.createBitmap(bitmap, retX, 0, (int)mCropImageWidth, h, null, false);
	}

}
