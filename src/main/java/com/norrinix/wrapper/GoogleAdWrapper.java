/*
 * Adapts the Google Mobile Ads SDK to the loader's request model. init stores the context and
 * schedules SDK initialization. Each asynchronous request then reaches doAsyncRequest, which picks
 * a banner, interstitial, native, native full-screen or rewarded-video path from the runtime type
 * of the request's policy. Every path checks its inputs, loads a Google ad object with a request
 * from buildAdRequest, and reports the outcome to the AsyncAdRequester through
 * onAdLoadSuccessCallback or onAdLoadFailedCallback, while show, click and lifecycle events go to
 * the policy's listener. Results that arrive after the requester has already responded become
 * failure reports with code 100 or 101, and both native paths fill their views through
 * populateNativeAdView.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrinix.ad.AdInfo;
import com.norrinix.common.ConsentUtils;
import com.norrinix.common.log.Logger;
import com.norrinix.loader.AdSize;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.AdListener;
import com.norrinix.loader.listener.InterstitialAdListener;
import com.norrinix.loader.listener.InterstitialCallBack;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.view.MediaView;
import com.norrinix.util.WindowUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.List;
import java.util.Map;

public class GoogleAdWrapper extends ISDKWrapper {

    /**
     * Set by init and read by every load path, buildAdRequest, the tracking calls and
     * populateNativeAdView's resource lookups. Until init runs it is null, and each load method
     * then fails its own null-context check with a -1 "param is null" report.
     */
    private Context context = null;
    private String version = "17.0.0";
    /**
     * Built once at construction from the initial value of version, so every log line from this
     * wrapper carries the tag "GoogleAdWrapper17.0.0".
     */
    private final String logTag = "GoogleAdWrapper" + version;
    /**
     * Points at the wrapper view built by the latest native load; each later load overwrites it
     * and nothing in this class sets it back to null.
     */
    private UnifiedNativeAdView nativeAdView = null;
    /**
     * Same role as nativeAdView for the native full-screen path: overwritten by every successful
     * native full-screen load and never reset here.
     */
    private UnifiedNativeAdView interstitialNativeAdView = null;

    /**
     * Reports the version string, the same value that is appended to logTag.
     */
    @Override
    public String getSdkName() {
        return version;
    }

    @Override
    public String getSourceName() {
        return "google";
    }

    /**
     * The context is stored first and unconditionally, so it is set even when extras are null or
     * hold no usable app id.
     */
    @Override
    public void init(Context context, Map<String, Object> extras) {
        this.context = context;
        // SDK initialization happens only when extras holds a non-empty String under "app_id" and
        // the inherited handler exists; a value of another type under that key is ignored without
        // a log line.
        if (extras != null) {
            Logger.d(logTag, "extras = " + extras.toString());
            Object appIdValue = extras.get("app_id");
            if (appIdValue instanceof String) {
                final String appId = (String) appIdValue;
                if (!TextUtils.isEmpty(appId) && handler != null) {
                    // Initialization is posted to the handler rather than run inline, so init
                    // returns before MobileAds.initialize executes and a load can start before it
                    // finishes; an exception it throws is only logged.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MobileAds.initialize(context, appId);
                            } catch (Exception e) {
                                Logger.e(logTag, "init Exception : " + e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A new AsyncAdRequester is built for each call, so the responded flag and start time that the
     * load callbacks read belong to that one request.
     */
    @Override
    public void requestAdAsync(AdRequest2 adRequest, AdLoadCallback callback) throws Exception {
        new AsyncAdRequester(adRequest, callback).startRequest();
    }

    /**
     * Always returns null; this wrapper produces ads only through the asynchronous path.
     */
    @Override
    public AdResponse requestAdSync(AdRequest2 adRequest) throws Exception {
        return null;
    }

    /**
     * If any argument is null the request ends at once: the requester gets a -1 failure when it
     * exists, and otherwise nothing is reported to anyone.
     */
    @Override
    public void doAsyncRequest(AsyncAdRequester adRequester, AdRequest2 adRequest, AdLoadCallback adRequestCallback) {
        if (adRequester == null || (adRequest == null || adRequestCallback == null)) {
            if (adRequester != null) {
                adRequester.onAdLoadFailedCallback(-1, "requestAd, params is null");
            }
            return;
        }

        // A null policy counts as a -1 failure, not as an unsupported type.
        AdRequestPolicy policy = adRequest.getAdRequestPolicy();
        if (policy == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestAd adRequestPolicy is null");
        } else {
            //请求类型
            if (policy instanceof BannerPolicy) {
                requestBannerAd(adRequester, adRequest, (BannerPolicy) policy);
            } else if (policy instanceof InterstitialPolicy) {
                // An InterstitialPolicy takes the native full-screen path when either the DSP ad
                // type or the ad type equals "native_full_adv"; for example ad type "interstitial"
                // with DSP type "native_full_adv" still goes native. All other interstitial
                // requests load a standard InterstitialAd.
                if ("native_full_adv".equals(adRequest.getDspAdType())
                        || "native_full_adv".equals(adRequest.getAdType())) {
                    requestNativeInterstitialAd(adRequester, adRequest, (InterstitialPolicy) policy);
                } else {
                    requestInterstitialAd(adRequester, adRequest, (InterstitialPolicy) policy);
                }
            } else if (policy instanceof NativePolicy) {
                requestNativeAd(adRequester, adRequest, (NativePolicy) policy);
            } else if (policy instanceof RewardeVideoPolicy) {
                requestRewardedVideoAd(adRequester, adRequest, (RewardeVideoPolicy) policy);
            } else {
                // Any other policy subclass goes to notifyNotSupportAdType instead of a failure
                // callback.
                adRequester.notifyNotSupportAdType();
            }
        }
    }

    /**
     * The readiness queries below return fixed values; state for a loaded ad lives in the callback
     * objects handed to the listeners.
     */
    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    /**
     * Empty body: no info request is made and the listener is never called.
     */
    @Override
    public void requestAdInfo(AdInfo adInfo, AdLoadCallback2 listener) throws Exception {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Empty body: nothing is reported and the listener is never called.
     */
    @Override
    public void reportAdInfo(AdInfo dspInfo, AdLoadCallback2 listener) throws Exception{
    }

    /**
     * Returns null for every ad type and ad info.
     */
    @Override
    public ResponseNode loadAd(int adType, AdInfo adInfo) throws Exception {
        return null;
    }

    /**
     * Takes the listener and container from the policy and the size and ad id from the request,
     * then hands off to loadBannerAd. Only the listener is required; a null container still
     * proceeds, and loadBannerAd then gives the AdView to the listener instead of placing it. An
     * exception thrown while setting up the load is reported as a failure with code 0.
     */
    private void requestBannerAd(AsyncAdRequester adRequester,
                                 AdRequest2 adRequest,
                                 BannerPolicy bannerPolicy) {
        ViewGroup adContainer = bannerPolicy.getAdContainer();
        final AdListener adListener = bannerPolicy.getListener();

        if (adListener != null) {
            int height = adRequest.getHeight();
            int width = adRequest.getWidth();
            // The requested width and height matter only through loadBannerAd's single comparison
            // of this value with BANNER_320_50.
            final AdSize adSize = new AdSize(width, height);

            Logger.e(logTag, "requestBannerAd AdType : " + adRequest.getAdType() + " " + adSize);
            String adId = adRequest.getAdId();

            try {
                loadBannerAd(context, adContainer, adSize, adId, adListener, adRequester, adRequest.getAdLocation());
            } catch (Exception e) {
                Logger.e(logTag, "requestBannerAd Exception : " + e);
                adRequester.onAdLoadFailedCallback(0, "requestBannerAd Exception " + e);
            }
        } else {
            adRequester.onAdLoadFailedCallback(0, "requestBannerAd, adContainer or adListener is null");
        }
    }

    /**
     * Without a requester there is nowhere to report, so it returns silently; a missing context,
     * empty ad id or missing listener fails with -1 before any view is made. After loadAd, the
     * Google listener drives everything: the success and failure reports plus the open, leave-app,
     * close, click and impression events forwarded to adListener.
     */
    private void loadBannerAd(final Context context, final ViewGroup adContainer, final AdSize adSize,
                              final String adId, final AdListener adListener, final AsyncAdRequester requester,
                              final String dspLoc) {
        if (requester == null) {
            Logger.d(logTag, "requestBannerAd, adRequester is null");
            return;
        }

        Logger.d(logTag, "requestBannerAd");
        if (context == null || TextUtils.isEmpty(adId)
                || adListener == null) {
            requester.onAdLoadFailedCallback(-1, "requestBannerAd, param is null");
            return;
        }

        // One new AdView per request. Any AdSize that does not equal BANNER_320_50 is requested as
        // MEDIUM_RECTANGLE, so a request for 320x50 gets the SDK banner and every other size gets
        // the medium rectangle.
        final AdView adView = new AdView(context);

        // 目前只有banner_320_50和medium_rect
        if (AdSize.BANNER_320_50.equals(adSize)) {
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        } else {
            adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        }

        adView.setAdUnitId(adId);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                // Elapsed milliseconds since the requester started, used only for the log line.
                Long useTime = System.currentTimeMillis() - requester.getStartTime();
                Logger.d(logTag, "requestBannerAd, onAdLoaded, useTime = " + useTime);

                // 请求过期的广告回调不再处理
                if (requester.responded) {
                    // A late success still goes to the failure callback, with code 100, and the
                    // loaded view is neither placed nor handed to the listener.
                    requester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }

                Logger.d(logTag, "onAdLoaded banner ad");

                if (adView != null) {
                    // Display is tracked on each attach to a window rather than at load time, so a
                    // banner that loads but is never attached reports no display.
                    adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            Logger.d(logTag, "requestBannerAd, onAdLoaded, onViewAttachedToWindow");
                            trackDisplayEvent(GoogleAdWrapper.this.context, adId, dspLoc);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                            // Detaching destroys the AdView, so a banner's lifetime ends as soon
                            // as it leaves its window.
                            Logger.d(logTag, "requestBannerAd, onAdLoaded, onViewDetachedFromWindow");

                            if (adView != null) {
                                adView.destroy();
                                Logger.d(logTag, "onViewDetachedFromWindow destroy");
                            }
                        }
                    });
                }

                // With a container, earlier children are removed so this banner is its only child
                // and the listener receives null. Without one, the listener receives the AdView
                // and has to place it itself.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
                adListener.onAdLoaded(adContainer != null ? null : adView);

                // Success reaches the requester only after the view is placed and the listener has
                // been told.
                requester.onAdLoadSuccessCallback();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.d(logTag, "requestBannerAd, onAdFailedToLoad");
                // 请求过期的广告回调不再处理
                if (requester.responded) {
                    // A late failure is reported with code 101, which differs from the 100 used
                    // for a late success on this path.
                    requester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }

                // A fresh failure passes the SDK error code through unchanged, and the AdView is
                // destroyed after the report because it will not be shown.
                requester.onAdLoadFailedCallback(errorCode, "onAdFailedToLoad");

                if (adView != null) {
                    adView.destroy();
                    Logger.d(logTag, "onAdFailedToLoad destroy");
                }
            }

            // Open, leave-app, close, click and impression events reach the listener with no
            // expiry check, whatever the state of the requester.
            @Override
            public void onAdOpened() {
                Logger.d(logTag, "requestBannerAd, onAdOpened");
                adListener.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                // Clicks are tracked here, when the ad takes the user out of the app, not in
                // onAdClicked.
                Logger.d(logTag, "requestBannerAd, onAdLeftApplication");
                adListener.onAdLeftApplication();

                // 点击上报
                trackClickEvent(GoogleAdWrapper.this.context, adId, dspLoc);
            }

            @Override
            public void onAdClosed() {
                Logger.d(logTag, "requestBannerAd, onAdClosed");
                adListener.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                Logger.d(logTag, "requestBannerAd, onAdClicked");
                adListener.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                Logger.d(logTag, "requestBannerAd, onAdImpression");
                adListener.onAdImpression();
            }
        });

        // The Google listener is attached before loadAd so every load outcome reaches it;
        // buildAdRequest supplies the consent extras.
        adView.loadAd(buildAdRequest());
    }

    /**
     * Requires the policy's listener. loadInterstitialAd receives it typed as a plain AdListener
     * and casts it back, which always succeeds for this caller. A setup exception becomes a -1
     * failure.
     */
    private void requestInterstitialAd(AsyncAdRequester adRequester,
                                       AdRequest2 adRequest,
                                       InterstitialPolicy interstitialPolicy) {

        final InterstitialAdListener adListener = interstitialPolicy.getListener();

        if (adListener != null) {
            try {
                loadInterstitialAd(context, adRequest.getAdId(), adListener, adRequester, adRequest.getAdLocation());
            } catch (Exception e) {
                Logger.e(logTag, "requestInterstitialAd Exception : " + e);
                adRequester.onAdLoadFailedCallback(-1, "requestInterstitialAd Exception " + e);
            }
        } else {
            adRequester.onAdLoadFailedCallback(-1, "requestInterstitialAd, adListener is null");
        }
    }

    private void loadInterstitialAd(final Context context, final String adId, final AdListener listener,
                                    final AsyncAdRequester requester, final String dspLoc) {
        if (requester == null) {
            Logger.d(logTag, "requestInterstitialAd, adRequester is null");
            return;
        }
        // For a listener that is not an InterstitialAdListener, adListener stays null: general
        // events still reach listener, but a successful load is reported to it as onAdFailedToLoad
        // and the requester gets no success.
        InterstitialAdListener tempAdListener = null;
        if (listener instanceof InterstitialAdListener) {
            tempAdListener = (InterstitialAdListener) listener;
        }
        final InterstitialAdListener adListener = tempAdListener;

        if (context == null || TextUtils.isEmpty(adId)
                || listener == null) {
            requester.onAdLoadFailedCallback(-1, "requestInterstitialAd, param is null");
            return;
        }
        Logger.d(logTag, "requestInterstitialAd adId: " + adId);

        // A fresh InterstitialAd per request; the InterstitialCallBack below closes over it, so
        // show and the loaded-state query act on this instance.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                Logger.d(logTag, "requestInterstitialAd, onAdClosed");
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.d(logTag, "requestInterstitialAd, onAdFailedToLoad");
                // A late failure reports code 101; a fresh one passes the SDK code through.
                if (requester.responded) {
                    requester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                requester.onAdLoadFailedCallback(errorCode, "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                Long useTime = System.currentTimeMillis() - requester.getStartTime();
                Logger.d(logTag, "requestInterstitialAd, onAdLoaded, useTime = " + useTime);

                // 请求过期的广告回调不再处理
                if (requester.responded) {
                    // A late success is reported with code 100 and the listener receives no
                    // callback.
                    requester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }

                Logger.d(logTag, "onAdLoaded interstitial ad ");
                // The requester is told of success before the listener receives its
                // InterstitialCallBack.
                if (adListener != null) {
                    requester.onAdLoadSuccessCallback();
                    adListener.onAdLoadedInterstitial(new InterstitialCallBack() {
                        @Override
                        public void showInterstitialAd() {
                            Logger.d(logTag, "requestInterstitialAd, onAdLoaded, showInterstitialAd");
                            // When the SDK no longer reports the ad as loaded, the call does
                            // nothing and no display is tracked.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();

                                //展示上报
                                trackDisplayEvent(GoogleAdWrapper.this.context, adId, dspLoc);
                            }
                        }

                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.d(logTag, "requestInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                            return interstitialAd != null && interstitialAd.isLoaded();
                        }

                        // Only logs.
                        @Override
                        public void destroyInterstitialAd() {
                            Logger.d(logTag, "requestInterstitialAd, onAdLoaded, destroyInterstitialAd");
                        }

                    });
                } else {
                    listener.onAdFailedToLoad("InterstitialAdListener is null");
                }
            }

            // As on the banner path, click tracking happens when the ad leaves the application.
            @Override
            public void onAdLeftApplication() {
                Logger.d(logTag, "requestInterstitialAd, onAdLeftApplication");
                listener.onAdLeftApplication();

                //点击上报
                trackClickEvent(GoogleAdWrapper.this.context, adId, dspLoc);
            }

            @Override
            public void onAdOpened() {
                Logger.d(logTag, "requestInterstitialAd, onAdOpened");
                listener.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                Logger.d(logTag, "requestInterstitialAd, onAdClicked");
                listener.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                Logger.d(logTag, "requestInterstitialAd, onAdImpression");
                listener.onAdImpression();
            }
        });
        // Loads only after the listener is attached, with the consent-aware request from
        // buildAdRequest.
        interstitialAd.loadAd(buildAdRequest());
    }

    //广告内容填充
    private boolean populateNativeAdView(Context context, final UnifiedNativeAd unifiedNativeAd,
                                         final UnifiedNativeAdView adView, NativeViewBinder nativeViewBinder) {
        // Fills a UnifiedNativeAdView from one UnifiedNativeAd using the view ids in
        // nativeViewBinder, and reports whether it finished. The order is fixed: video callbacks,
        // ad label, hidden choices and icon placeholders, media or image, registration of the
        // asset views, then text and visibility for each asset, and setNativeAd last. Any
        // exception returns false and can leave the view half filled; for example a media id that
        // finds a view that is not a MediaView throws a ClassCastException at its cast.
        try {
            final VideoController vc = unifiedNativeAd.getVideoController();
            // The callback only defers to the base onVideoEnd, and it is registered whether or not
            // the ad has video.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                    // 视频播放结束回调
                }
            });

            //广告标识
            View adFlagView = adView.findViewById(nativeViewBinder.getAdFlagId());
            // The label is shown only when the bound view is a TextView. A blank text gets the
            // ad_flag string, and a background already set in the layout is kept.
            if (adFlagView != null && adFlagView instanceof TextView) {
                adFlagView.setVisibility(View.VISIBLE);
                TextView flagText = (TextView) adFlagView;
                if (TextUtils.isEmpty(flagText.getText())) {
                    flagText.setText(R.string.ad_flag);
                }

                // The default background is loaded through the wrapper's context field, not the
                // context parameter. When it is a GradientDrawable, its stroke takes its width
                // from ad_flag_bg_stroke_width and its color from the label's default text color,
                // so the border matches the text.
                if (adFlagView.getBackground() == null) {
                    Drawable bgDrawable = this.context.getResources().getDrawable(R.drawable.ad_flag_bg);
                    if (flagText.getTextColors() != null && bgDrawable instanceof GradientDrawable) {
                        ((GradientDrawable) bgDrawable).setStroke(
                                this.context.getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width),
                                flagText.getTextColors().getDefaultColor());
                    }
                    adFlagView.setBackground(bgDrawable);
                }
            }

            //广告choice图标
            View choiceView = adView.findViewById(nativeViewBinder.getChoicesIconId());
            // The choices view is hidden in every case.
            if (choiceView != null) {
                choiceView.setVisibility(View.GONE);
            }

            //广告图标
            View iconView = adView.findViewById(nativeViewBinder.getIconId());
            // This icon placeholder is hidden; the view that receives the ad's icon image is the
            // separate one bound from getIconImageId below.
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }

            MediaView mediaView = (MediaView) adView.findViewById(nativeViewBinder.getMediaId());
            ImageView imageView = (ImageView) adView.findViewById(nativeViewBinder.getImageId());
            // Media and image are handled only when both views are found; otherwise neither is
            // touched and no image view is registered.
            if (mediaView != null && imageView != null) {
                if (vc.hasVideoContent()) { //视频广告
                    imageView.setVisibility(View.GONE);
                    // For video, the image is hidden, and the media view is shown and registered
                    // only if it is also the SDK's MediaView type; otherwise it keeps the
                    // visibility it had in the layout.
                    if (mediaView instanceof com.google.android.gms.ads.formats.MediaView) {
                        mediaView.setVisibility(View.VISIBLE);
                        adView.setMediaView(mediaView);
                    }
                } else {//设置图片
                    mediaView.setVisibility(View.GONE);
                    // With no images the image view is hidden but still registered with the ad
                    // view.
                    List<NativeAd.Image> images = unifiedNativeAd.getImages();
                    if (images != null && images.size() > 0) {
                        //默认取第一张图片
                        NativeAd.Image image = images.get(0);
                        imageView.setImageDrawable(image.getDrawable());
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    adView.setImageView(imageView);
                }
            }

            //绑定标题
            adView.setHeadlineView(adView.findViewById(nativeViewBinder.getTitleId()));
            //绑定body
            adView.setBodyView(adView.findViewById(nativeViewBinder.getBodyId()));
            //绑定call to action
            adView.setCallToActionView(adView.findViewById(nativeViewBinder.getCallToActionId()));
            //绑定icon
            adView.setIconView(adView.findViewById(nativeViewBinder.getIconImageId()));
            //绑定商店名称
            adView.setStoreView(adView.findViewById(nativeViewBinder.getSocialContextId()));
            //绑定广告主
            adView.setAdvertiserView(adView.findViewById(nativeViewBinder.getTextId()));

            // Asset views are registered before the ad's fields are read, so the blocks below act
            // on whatever the binder ids found. An id with no matching view registers null, and
            // its block is skipped.
            String headline = unifiedNativeAd.getHeadline();
            String body = unifiedNativeAd.getBody();
            String callToAction = unifiedNativeAd.getCallToAction();
            NativeAd.Image icon = unifiedNativeAd.getIcon();
            String store = unifiedNativeAd.getStore();
            String advertiser = unifiedNativeAd.getAdvertiser();

            Logger.d(logTag, "populateUnifiedNativeAdView, headline:" + headline
                    + ", body:" + body
                    + ", callToAction:" + callToAction
                    + ", store:" + store
                    + ", advertiser:" + advertiser
                    + ", iconImage: " + icon);

            //标题
            View titleViewTemp = adView.getHeadlineView();
            // A missing headline makes the title INVISIBLE, which keeps its space in the layout;
            // every other missing asset below is set GONE instead.
            if (titleViewTemp != null) {
                if (!TextUtils.isEmpty(headline) && titleViewTemp instanceof TextView) {
                    ((TextView) titleViewTemp).setText(headline);
                    titleViewTemp.setVisibility(View.VISIBLE);
                } else {
                    titleViewTemp.setVisibility(View.INVISIBLE);
                }
            }

            //content
            View contentViewTemp = adView.getBodyView();
            if (contentViewTemp != null) {
                if (!TextUtils.isEmpty(body) && contentViewTemp instanceof TextView) {
                    ((TextView) contentViewTemp).setText(body);
                    contentViewTemp.setVisibility(View.VISIBLE);
                } else {
                    contentViewTemp.setVisibility(View.GONE);
                }
            }

            //call to action
            View callToActionView = adView.getCallToActionView();
            if (callToActionView != null) {
                // The call to action is filled only in a Button; any other view type is hidden
                // even when text is available.
                if (!TextUtils.isEmpty(callToAction) && callToActionView instanceof Button) {
                    ((Button) callToActionView).setText(callToAction);
                    callToActionView.setVisibility(View.VISIBLE);
                } else {
                    callToActionView.setVisibility(View.GONE);
                }
            }

            //icon
            View iconViewTemp = adView.getIconView();
            if (iconViewTemp != null) {
                // A non-null icon fills an ImageView and shows it; otherwise the icon view is
                // hidden.
                if (icon != null && iconViewTemp instanceof ImageView) {
                    ((ImageView) iconViewTemp).setImageDrawable(icon.getDrawable());
                    iconViewTemp.setVisibility(View.VISIBLE);
                } else {
                    iconViewTemp.setVisibility(View.GONE);
                }
            }

            //应用市场
            View storeViewVal = adView.getStoreView();
            if (storeViewVal != null) {
                if (!TextUtils.isEmpty(store) && storeViewVal instanceof TextView) {
                    ((TextView) storeViewVal).setText(store);
                    storeViewVal.setVisibility(View.VISIBLE);
                } else {
                    storeViewVal.setVisibility(View.GONE);
                }
            }

            //广告主
            View advView = adView.getAdvertiserView();
            if (advView != null) {
                if (!TextUtils.isEmpty(advertiser) && advView instanceof TextView) {
                    ((TextView) advView).setText(advertiser);
                    advView.setVisibility(View.VISIBLE);
                } else {
                    advView.setVisibility(View.GONE);
                }
            }
            // setNativeAd runs last, after every asset view has been registered and filled, so the
            // SDK is given the final views.
            adView.setNativeAd(unifiedNativeAd);
            return true;
        } catch (Exception e) {
            Logger.e(logTag, "populateUnifiedNativeAdView Exception : " + e);
            return false;
        }
    }

    /**
     * Requires the policy's native listener; a setup exception becomes a -1 failure. No layout
     * binder is needed yet, because the caller of showNativeAd supplies it later.
     */
    private void requestNativeAd(AsyncAdRequester adRequester,
                                 AdRequest2 adRequest,
                                 NativePolicy nativePolicy) {
        final NativeAdListener nativeAdListener = nativePolicy.getListener();
        if (nativeAdListener != null) {
            try {
                loadNativeAd(context, adRequest, nativeAdListener, adRequester, adRequest.getAdLocation());
            } catch (Exception e) {
                Logger.e(logTag, "requestNativeAd Exception : " + e);
                adRequester.onAdLoadFailedCallback(-1, "requestNativeAd Exception " + e);
            }
        } else {
            adRequester.onAdLoadFailedCallback(-1, "nativeViewBinder or adListener is null");
        }
    }

    /**
     * Builds an AdLoader for unified native ads and asks it for adRequest.getAdCount() ads. Each
     * loaded ad gives the listener a NativeAdCallBack, and the ad is inflated and filled only when
     * the app calls showNativeAd with a parent view and binder. Failures and the click, close,
     * leave-app, open and impression events come through the loader's AdListener.
     */
    private void loadNativeAd(final Context context, final AdRequest2 adRequest,
                              final NativeAdListener nativeAdListener,
                              final AsyncAdRequester requester,
                              final String dspLoc) {
        if (requester == null) {
            Logger.d(logTag, "requestNativeAd, adRequester is null");
            return;
        }

        if (adRequest == null) {
            requester.onAdLoadFailedCallback(-1, "requestNativeAd, adRequest is null");
            return;
        }
        final String adId = adRequest.getAdId();
        if (context == null || TextUtils.isEmpty(adId)
                || nativeAdListener == null) {
            requester.onAdLoadFailedCallback(-1, "requestNativeAd, param is null");
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(context, adId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(final UnifiedNativeAd unifiedNativeAd) {
                        Long useTime = System.currentTimeMillis() - requester.getStartTime();
                        Logger.d(logTag, "requestNativeAd, onUnifiedNativeAdLoaded, useTime = " + useTime);

                        // 请求过期的广告回调不再处理
                        if (requester.responded) {
                            requester.onAdLoadFailedCallback(100, "ad request has expired");
                            return;
                        }
                        Logger.d(logTag, "onUnifiedNativeAdLoaded ");
                        // The null check runs after the expiry check, so a late null ad is still
                        // reported as expired with 100.
                        if (unifiedNativeAd == null) {
                            requester.onAdLoadFailedCallback(-1, "requestNativeAd, onUnifiedNativeAdLoaded unifiedNativeAd is null");
                            return;
                        }

                        // Success is reported before the wrapper view exists or the listener is
                        // called. When more than one ad is requested, each later ad arrives after
                        // this point and meets the responded check above if the flag is set by
                        // then.
                        requester.onAdLoadSuccessCallback();
                        // nativeAdView is likewise one field per wrapper. Each NativeAdCallBack
                        // keeps its own view in this local copy, so a later load does not change it.
                        final UnifiedNativeAdView nativeAdView = GoogleAdWrapper.this.nativeAdView = new UnifiedNativeAdView(context);
                        nativeAdListener.onAdLoadedNative(new NativeAdCallBack() {
                            @Override
                            public void showNativeAd(ViewGroup parentView, NativeViewBinder nativeViewBinder) {
                                Logger.d(logTag, "onAdLoadedNative , showNativeAd");
                                // Inflated with no parent, so the root's layout params are not
                                // applied here; the wrapper view, not this layout, is what goes to
                                // addNativeView.
                                View adView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null, false);
                                if (adView != null && nativeAdView != null) {
                                    nativeAdView.addView(adView);

                                    // Only a fully populated view gets the attach listener and is
                                    // added to the parent. When population fails the inflated
                                    // layout stays inside the wrapper and the failure is only
                                    // logged, since success was already reported.
                                    if (populateNativeAdView(context, unifiedNativeAd, nativeAdView, nativeViewBinder)) {
                                        nativeAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                            // Display is tracked on each attach to a window;
                                            // detaching only logs, and unlike the banner path the
                                            // view is not destroyed there.
                                            @Override
                                            public void onViewAttachedToWindow(View view) {
                                                Logger.d(logTag, "requestNativeAd, onUnifiedNativeAdLoaded, onViewAttachedToWindow");
                                                //展示上报
                                                trackDisplayEvent(GoogleAdWrapper.this.context, adId, dspLoc);
                                            }

                                            @Override
                                            public void onViewDetachedFromWindow(View view) {
                                                Logger.d(logTag, "requestNativeAd, onUnifiedNativeAdLoaded, onViewDetachedFromWindow");
                                            }
                                        });
                                        addNativeView(parentView, nativeAdView);
                                    } else {
                                        Logger.d(logTag, "requestNativeAd, onUnifiedNativeAdLoaded, populateUnifiedNativeAdView fail");
                                    }
                                } else {
                                    Logger.d(logTag, "requestNativeAd, onUnifiedNativeAdLoaded,  adView is null");
                                }
                            }

                            @Override
                            public boolean isNativeAdLoaded() {
                                // "Loaded" here only means a view object exists. It stays true
                                // after destroyNativeAd, because the reference is not cleared.
                                boolean ready = false;
                                if (nativeAdView != null) {
                                    ready = true;
                                }
                                Logger.d(logTag, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + ready);
                                return ready;
                            }

                            // Destroys the wrapper view without removing it from its parent.
                            @Override
                            public void destroyNativeAd() {
                                Logger.d(logTag, "requestNativeAd, onUnifiedNativeAdLoaded, destroyNativeAd");
                                if (nativeAdView != null) {
                                    nativeAdView.destroy();
                                }
                            }
                        });
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    // A late failure uses 101; a fresh one passes the SDK error code through, with
                    // that code also in the message.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.d(logTag, "requestNativeAd, onAdFailedToLoad");

                        // 请求过期的广告回调不再处理
                        if (requester.responded) {
                            requester.onAdLoadFailedCallback(101, "ad request has expired");
                            return;
                        }

                        requester.onAdLoadFailedCallback(errorCode, "onAdFailedToLoad errorCode is " + errorCode);
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.d(logTag, "requestNativeAd, onAdClicked");
                        nativeAdListener.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.d(logTag, "requestNativeAd, onAdClosed");
                        nativeAdListener.onAdClosed();
                    }

                    // Clicks are tracked when the ad leaves the application, not in onAdClicked.
                    @Override
                    public void onAdLeftApplication() {
                        Logger.d(logTag, "requestNativeAd, onAdLeftApplication");
                        nativeAdListener.onAdLeftApplication();

                        //点击上报
                        trackClickEvent(GoogleAdWrapper.this.context, adId, dspLoc);
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.d(logTag, "requestNativeAd, onAdOpened");
                        nativeAdListener.onAdOpened();
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.d(logTag, "requestNativeAd, onAdImpression");
                        //广告已展示
                        nativeAdListener.onAdImpression();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        // Default NativeAdOptions are used. The count from the request is passed through
        // unchanged; loadAds asks the SDK for up to that many native ads, and each one that
        // arrives triggers onUnifiedNativeAdLoaded separately.
        Logger.d(logTag, "AdCount is " + adRequest.getAdCount());
        adLoader.loadAds(buildAdRequest(), adRequest.getAdCount());
    }

    /**
     * Requires the policy's listener; a setup exception becomes a -1 failure.
     */
    private void requestRewardedVideoAd(AsyncAdRequester asyncAdRequester,
                                        AdRequest2 adRequest,
                                        RewardeVideoPolicy rewardeVideoPolicy) {
        final RewardedVideoAdListener rewardedVideoAdListener = rewardeVideoPolicy.getListener();

        if (rewardedVideoAdListener != null) {
            try {
                loadRewardedVideoAd(context, adRequest.getAdId(), rewardedVideoAdListener, asyncAdRequester, adRequest.getAdLocation());
            } catch (Exception e) {
                Logger.e(logTag, "requestRewardedVideoAd Exception : " + e);
                asyncAdRequester.onAdLoadFailedCallback(-1, "requestRewardedVideoAd Exception " + e);
            }
        } else {
            asyncAdRequester.onAdLoadFailedCallback(-1, "requestRewardedVideoAd, adListener is null");
        }
    }

    /**
     * Uses the rewarded video object that MobileAds returns for the context, attaches a listener
     * and loads by ad id. After a load, the listener gets a RewardeVideoCallBack whose show,
     * resume, pause and destroy calls all act on that same object.
     */
    private void loadRewardedVideoAd(final Context context, final String adId,
                                     final RewardedVideoAdListener rewardedVideoAdListener,
                                     final AsyncAdRequester requester,
                                     final String dspLoc) {
        if (requester == null) {
            Logger.e(logTag, "requestRewardedVideoAd, adRequester is null");
            return;
        }

        if (context == null || TextUtils.isEmpty(adId) || rewardedVideoAdListener == null) {
            requester.onAdLoadFailedCallback(-1, "requestRewardedVideoAd, param is null");
            return;
        }

        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                Long useTime = System.currentTimeMillis() - requester.getStartTime();
                Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, useTime = " + useTime);

                // 请求过期的广告回调不再处理
                if (requester.responded) {
                    // On this path both a late load and a late failure are reported with code 100.
                    requester.onAdLoadFailedCallback(100, "requestRewardedVideoAd, onRewardedVideoAdLoaded, ad request has expired");
                    return;
                }

                requester.onAdLoadSuccessCallback();
                rewardedVideoAdListener.onRewardedVideoAdLoaded(new RewardeVideoCallBack() {
                    @Override
                    public void showRewardedVideoAd() {
                        Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, showRewardedVideoAd");
                        // Unlike the interstitial path, show is called and display is tracked
                        // without first checking isLoaded.
                        if (rewardedVideoAd != null) {
                            rewardedVideoAd.show();

                            //展示上报
                            trackDisplayEvent(GoogleAdWrapper.this.context, adId, dspLoc);
                        }
                    }

                    @Override
                    public boolean isRewardedVideoAdLoaded() {
                        Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, isRewardedVideoAdLoaded");
                        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
                    }

                    // resume, pause and destroy forward to the rewarded video object, passing the
                    // context given to loadRewardedVideoAd.
                    @Override
                    public void onResume() {
                        Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, onResume");
                        if (rewardedVideoAd != null) {
                            rewardedVideoAd.resume(context);
                        }
                    }

                    @Override
                    public void onPause() {
                        Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, onPause");
                        if (rewardedVideoAd != null) {
                            rewardedVideoAd.pause(context);
                        }
                    }

                    @Override
                    public void onDestroy() {
                        Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdLoaded, onDestroy");
                        if (rewardedVideoAd != null) {
                            rewardedVideoAd.destroy(context);
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdOpened");
                rewardedVideoAdListener.onAdOpened();
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoStarted");
                rewardedVideoAdListener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdClosed");
                rewardedVideoAdListener.onAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logger.d(logTag, "requestRewardedVideoAd, onRewarded");
                // 奖励不回调给上层
            }

            // Click tracking happens on leaving the application, as on the other paths.
            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdLeftApplication");
                rewardedVideoAdListener.onAdLeftApplication();

                //点击上报
                trackClickEvent(GoogleAdWrapper.this.context, adId, dspLoc);
            }

            // A late failure reports 100; a fresh one passes the SDK code through.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoAdFailedToLoad, errorCode: " + errorCode);
                // 请求过期的广告回调不再处理
                if (requester.responded) {
                    requester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                requester.onAdLoadFailedCallback(errorCode, "onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.d(logTag, "requestRewardedVideoAd, onRewardedVideoCompleted");
                rewardedVideoAdListener.onRewardedVideoCompleted();
            }
        });
        // The ad unit id is given to loadAd here rather than set on the object, and the listener
        // is already attached.
        rewardedVideoAd.loadAd(adId, buildAdRequest());
    }

    /**
     * Builds a new AdRequest for each load. Without consent from ConsentUtils for the wrapper's
     * context, it adds an AdMob extras bundle with "npa" set to "1", the SDK's flag for
     * non-personalized ads; with consent the request carries no extras.
     */
    @NonNull
    private AdRequest buildAdRequest() {

        AdRequest.Builder builder = new AdRequest.Builder();
        if (!ConsentUtils.hasConsent(context)) { //加入隐私保护
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return builder.build();
    }

    /**
     * Needs both a listener and an Activity from the policy, because showing adds the ad to that
     * Activity's window; if either is missing the requester gets a -1 failure. Setup exceptions
     * also become -1 failures.
     */
    private void requestNativeInterstitialAd(AsyncAdRequester requester, AdRequest2 adRequest, InterstitialPolicy interstitialPolicy) {
        final InterstitialAdListener adListener = interstitialPolicy.getListener(); //需要保证adListener instanceOf InterstitialAdListener
        final Activity activity = interstitialPolicy.getActivity();

        if (adListener == null || activity == null || !(adListener instanceof InterstitialAdListener)) {
            requester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, nativeViewBinder or adListener is null");
            return;
        }

        try {
            loadNativeInterstitialAd(context, adRequest, adListener, requester, adRequest.getAdLocation(), activity);
        } catch (Exception e) {
            Logger.e(logTag, "requestNativeInterstitialAd, Exception : " + e);
            requester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, Exception " + e);
        }
    }

    /**
     * Loads unified native ads and presents one as a full-screen overlay built from a fixed
     * internal layout, not from a caller's binder. Each loaded ad is inflated, wrapped and
     * populated at once, and only when population succeeds do the listener get an
     * InterstitialCallBack and the requester a success. Showing adds the view to the Activity's
     * window, wires the close button and an optional timed removal, and tracks display.
     */
    private void loadNativeInterstitialAd(final Context context, final AdRequest2 adRequest, final InterstitialAdListener adListener,
                                          final AsyncAdRequester requester,
                                          final String dspLoc, final Activity activity) {
        if (requester == null) {
            Logger.d(logTag, "requestNativeInterstitialAd, adRequester is null");
            return;
        }

        if (adRequest == null) {
            requester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, adRequest is null");
            return;
        }

        String adIdTemp = adRequest.getAdId();
        if (context == null || TextUtils.isEmpty(adIdTemp) || adListener == null) {
            requester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, param is null");
            return;
        }
        // When the app's package name matches the fixed value and the id starts with the fixed
        // prefix, that prefix is removed. String.replace removes every occurrence, not just the
        // leading one; other apps keep the id unchanged.
        if ("com.reaper.demo".equals(context.getPackageName()) && adIdTemp.startsWith("reaper_")) {
            adIdTemp = adIdTemp.replace("reaper_", "");
        }
        final String adId = adIdTemp;
        AdLoader adLoader = new AdLoader.Builder(context, adId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(final UnifiedNativeAd unifiedNativeAd) {
                        Long useTime = System.currentTimeMillis() - requester.getStartTime();
                        Logger.d(logTag, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, useTime = " + useTime);

                        // 请求过期的广告回调不再处理
                        if (requester.responded) {
                            requester.onAdLoadFailedCallback(100, "ad request has expired");
                            return;
                        }
                        Logger.d(logTag, "onUnifiedNativeAdLoaded ");
                        if (unifiedNativeAd == null) {
                            requester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, unifiedNativeAd is null");
                            return;
                        }

                        // Only the title, text, media, image and call-to-action ids are set, so
                        // the other lookups in populateNativeAdView use whatever ids the builder
                        // leaves for them. populateNativeAdView registers the text id as the
                        // advertiser view, so native_ad_text shows the advertiser.
                        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.reaper_native_interstitial_layout)
                                .setTitleId(R.id.native_ad_title)
                                .setTextId(R.id.native_ad_text)
                                .setMediaId(R.id.native_ad_media)
                                .setImageId(R.id.native_ad_image)
                                .setCallToActionId(R.id.native_ad_call_to_action)
                                .build();
                        View adView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null, false);
                        if (adView == null) {
                            requester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, onUnifiedNativeAdLoaded adView is null");
                            return;
                        }
                        // This field is shared by the whole wrapper. Each ad's callbacks keep
                        // their own view in this local copy, so a later load does not change it.
                        final UnifiedNativeAdView interstitialNativeAdView = GoogleAdWrapper.this.interstitialNativeAdView = new UnifiedNativeAdView(context);
                        interstitialNativeAdView.addView(adView);
                        // A population failure reports -1 to the requester and gives the listener
                        // nothing. On success, the requester is told only after the listener has
                        // its callback.
                        if (!populateNativeAdView(context, unifiedNativeAd, interstitialNativeAdView, nativeViewBinder)) {
                            requester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, populateUnifiedNativeAdView fail");
                        } else {
                            adListener.onAdLoadedInterstitial(new InterstitialCallBack() {
                                @Override
                                public void showInterstitialAd() {
                                    Logger.d(logTag, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, showInterstitialAd");

                                    // When adding to the window fails, nothing else happens: no
                                    // close handler, no timer and no display tracking.
                                    boolean isSuccess = WindowUtils.addToWindow(activity, interstitialNativeAdView);
                                    if (isSuccess) {
                                        // The close button is looked up by R.id.close inside the
                                        // inflated layout; without one, the overlay goes away only
                                        // through the timer or destroyInterstitialAd.
                                        View closeView = interstitialNativeAdView.findViewById(R.id.close);
                                        if (closeView != null) {
                                            closeView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    //移除广告
                                                    WindowUtils.removeWindow(activity, interstitialNativeAdView);
                                                }
                                            });
                                        }

                                        //根据showTime自动移除广告
                                        long showTime = adRequest.getShowTime();
                                        Logger.e(logTag, "showTime = " + showTime);
                                        // showTime is in seconds: a value of 5 schedules removal
                                        // after 5 * 1000 = 5000 ms on the inherited handler. Zero
                                        // or below leaves the overlay up until it is closed or
                                        // destroyed.
                                        if (showTime > 0) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WindowUtils.removeWindow(activity, interstitialNativeAdView);
                                                }
                                            }, showTime * 1000);
                                        }

                                        //展示上报
                                        trackDisplayEvent(GoogleAdWrapper.this.context, adId, dspLoc);
                                    }
                                }

                                @Override
                                public boolean isInterstitialAdLoaded() {
                                    Logger.d(logTag, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, isInterstitialAdLoaded");
                                    // This stays true after destroyInterstitialAd, because the
                                    // reference is not cleared.
                                    return interstitialNativeAdView != null;
                                }

                                @Override
                                public void destroyInterstitialAd() {
                                    Logger.d(logTag, "requestNativeInterstitialAd, onUnifiedNativeAdLoaded, destroyInterstitialAd");
                                    // Removes the overlay from the window, then destroys it.
                                    // Removal is attempted even if the ad was never shown, and the
                                    // close button and timer can call removeWindow for the same
                                    // view as well.
                                    WindowUtils.removeWindow(activity, interstitialNativeAdView);
                                    if (interstitialNativeAdView != null) {
                                        interstitialNativeAdView.destroy();
                                    }
                                }
                            });

                            requester.onAdLoadSuccessCallback();
                        }

                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    // A late failure uses 101; a fresh one passes the SDK code through in the
                    // report and the message.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.d(logTag, "requestNativeInterstitialAd, onAdFailedToLoad");

                        // 请求过期的广告回调不再处理
                        if (requester.responded) {
                            requester.onAdLoadFailedCallback(101, "ad request has expired");
                            return;
                        }

                        requester.onAdLoadFailedCallback(errorCode, "onAdFailedToLoad errorCode is " + errorCode);
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.d(logTag, "requestNativeInterstitialAd, onAdClicked");
                        adListener.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.d(logTag, "requestNativeInterstitialAd, onAdClosed");
                        adListener.onAdClosed();
                    }

                    // Click tracking happens when the ad leaves the application.
                    @Override
                    public void onAdLeftApplication() {
                        Logger.d(logTag, "requestNativeInterstitialAd, onAdLeftApplication");
                        adListener.onAdLeftApplication();

                        //点击上报
                        trackClickEvent(GoogleAdWrapper.this.context, adId, dspLoc);
                    }

                    @Override
                    public void onAdOpened() {
                        Logger.d(logTag, "requestNativeInterstitialAd, onAdOpened");
                        adListener.onAdOpened();
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.d(logTag, "requestNativeInterstitialAd, onAdImpression");
                        //广告已展示
                        adListener.onAdImpression();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        // Requests adRequest.getAdCount() ads. Each one that loads is inflated and populated on
        // its own and replaces the interstitialNativeAdView field.
        Logger.d(logTag, "AdCount is " + adRequest.getAdCount());
        adLoader.loadAds(buildAdRequest(), adRequest.getAdCount());
    }
}
