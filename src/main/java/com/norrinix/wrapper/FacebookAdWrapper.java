/*
 * Loads banner, interstitial, native, native-interstitial and rewarded-video ads through the
 * Facebook ads SDK for a generic ad-request pipeline. requestAdAsync wraps each request in an
 * AsyncAdRequester. doAsyncRequest, given that requester, picks a loader from the runtime type of
 * the request's policy. Each loader builds an SDK ad object, attaches an SDK listener and starts
 * the load. The SDK listeners forward loads, errors, clicks and impressions to the caller's
 * listener, report the outcome to the requester, and hand back a callback through which the caller
 * later shows, checks or destroys the ad. The context saved by init is shared by every loader, and
 * a load that arrives after the requester has responded is reported as expired with code 100.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.RewardedVideoAd;
import com.norrinix.ad.AdInfo;
import com.norrinix.common.Device;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Apart from context, no per-request state lives in fields: each loader keeps its SDK ad object,
 * requester, listener and ids in final locals captured by anonymous listener and callback classes.
 */
public class FacebookAdWrapper extends ISDKWrapper {
    /**
     * The same string is returned by getSdkName and appended to logTag, so every log line from
     * this wrapper carries it.
     */
    private final String sdkVersion = "5.3.0";
    private String logTag = "FacebookAdWrapper" + sdkVersion;
    /**
     * Null until init runs; each loader checks its context parameter for null and reports a
     * failure instead of loading, and inflateAd reads resources from this field directly.
     */
    private Context context = null;

    @Override
    public String getSdkName() {
        // Returns the value of sdkVersion rather than a separate name string.
        return sdkVersion;
    }

    @Override
    public String getSourceName() {
        // Fixed source key for this wrapper, independent of the request.
        return "facebook";
    }

    public FacebookAdWrapper() {

    }

    @Override
    public void init(Context context, Map<String, Object> map) {
        // Only the context is kept; the map argument is not read.
        this.context = context;
    }

    @Override
    public ResponseNode loadAd(int identifier, AdInfo adInfo) throws Exception {
        return null;
    }

    @Override
    public void requestAdInfo(AdInfo adInfo, AdLoadCallback2 adLoadListener) throws Exception {
    }

    @Override
    public void requestAdAsync(final AdRequest2 adRequest, final AdLoadCallback callback)
        throws Exception {
        // A fresh requester is made for every request, and the loaders below report success or
        // failure to that requester rather than to the callback directly.
        AsyncAdRequester requester = new AsyncAdRequester(adRequest, callback);
        requester.startRequest();
    }

    @Override
    public AdResponse requestAdSync(AdRequest2 adRequest) throws Exception {
        return null;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void reportAdInfo(AdInfo adInfo, AdLoadCallback2 adLoadListener) throws Exception {
    }

    @Override
    public void doAsyncRequest(AsyncAdRequester requester, AdRequest2 adRequest, final AdLoadCallback callback) {
        // If the requester itself is null there is nothing to notify, so the call returns
        // silently; if only adRequest or callback is null, the requester gets failure code 0.
        if (requester == null || adRequest == null || callback == null) {
            if (requester != null) {
                requester.onAdLoadFailedCallback(0, "requestAd params is null");
            }
            return;
        }

        // The policy's concrete class, not any string field, decides the ad format; a null policy
        // fails with code 0.
        AdRequestPolicy adRequestPolicy = adRequest.getAdRequestPolicy();
        if (adRequestPolicy == null) {
            requester.onAdLoadFailedCallback(0, "requestAd adRequestPolicy is null");
        } else {
            // When this boolean system property is true, the request's placement id is overwritten
            // before routing, so every format in this mode loads from the same fixed id.
            if (Device.getBooleanProperty("debug.reaper.facebook.test", false)) {
                adRequest.setPlacementId("YOUR_PLACEMENT_ID");
                Logger.debug(logTag, "request facebook Ad in test environment, facebook position id is YOUR_PLACEMENT_ID");
            }
            // Checks run in this order, and a policy matching none of the four classes goes to
            // notifyNotSupportAdType instead of a failure callback.
            if (adRequestPolicy instanceof BannerPolicy) {
                requestBannerAd(requester, adRequest, (BannerPolicy) adRequestPolicy);
            } else if (adRequestPolicy instanceof InterstitialPolicy) {
                // Either field may carry the value, so a request with type "interstitial" and
                // subtype "native_full_adv" takes the native-interstitial path, as does one whose
                // type itself is "native_full_adv".
                if ("native_full_adv".equals(adRequest.getAdSubType()) || "native_full_adv".equals(adRequest.getAdType())) {
                    requestNativeInterstitialAd(requester, adRequest, (InterstitialPolicy) adRequestPolicy);
                } else {
                    requestInterstitialAd(requester, adRequest, (InterstitialPolicy) adRequestPolicy);
                }
            } else if (adRequestPolicy instanceof NativePolicy) {
                requestNativeAd(requester, adRequest, (NativePolicy) adRequestPolicy);
            } else if (adRequestPolicy instanceof RewardeVideoPolicy) {
                requestRewardedVideoAd(requester, adRequest, (RewardeVideoPolicy)adRequestPolicy);
            } else {
                requester.notifyNotSupportAdType();
            }
        }
    }

    private void requestBannerAd(
            AsyncAdRequester requester, AdRequest2 adRequest, BannerPolicy bannerPolicy) {
        // The container may be null; in that case the loaded banner view is handed to the listener
        // for the caller to place.
        ViewGroup adContainer = bannerPolicy.getAdContainer();
        AdListener adListener = bannerPolicy.getListener();
        // Only the listener is checked here; a null container is allowed and reaches loadBannerAd.
        if (adListener != null) {
            int adHeight = adRequest.getAdHeight();
            int adWidth = adRequest.getAdWidth();
            // Built from the request's pixel dimensions, e.g. width 320 and height 50, and only
            // used to pick the SDK size in loadBannerAd.
            AdSize adSize = new AdSize(adWidth, adHeight);
            Logger.error(logTag, "requestBannerAd AdType : " + adRequest.getAdType() + " " + adSize);
            // An exception thrown while setting up the load is logged here and is not passed to
            // the requester.
            try {
                loadBannerAd(context, adContainer, adSize,
                        adRequest.getPlacementId(), adListener, requester, adRequest.getTrackingId());
            } catch (Exception e) {
                Logger.error(logTag, "requestBannerAd Exception : " + e);
            }
        } else {
            requester.onAdLoadFailedCallback(0, "requestBannerAd, adContainer or adListener is null");
        }
    }


    private void loadBannerAd(
            final Context context, final ViewGroup adContainer, AdSize adSize,
            final String placementId, final AdListener adListener, final AsyncAdRequester requester, final String trackingId) {
        // Without a requester no outcome can be reported, so the load is skipped and only a log
        // line remains.
        if (requester == null) {
            Logger.error(logTag, "requestBannerAd, adRequester is null");
            return;
        }
        // A missing context, empty placement id or null listener all fail with code 0 before any
        // SDK object is created.
        if (context == null || TextUtils.isEmpty(placementId) || adListener == null) {
            requester.onAdLoadFailedCallback(0, "requestBannerAd, param is null");
        } else {
            com.facebook.ads.AdSize facebookAdSize;
            // Only a size equal to BANNER_320_50 maps to the 50-pixel-high SDK banner; any other
            // size, e.g. 300 by 250 or 728 by 90, falls through to the 250-high rectangle.
            if (AdSize.BANNER_320_50.equals(adSize)) {
                facebookAdSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
            } else {
                facebookAdSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
            }

            // Final so the anonymous listeners below can attach it to the container or destroy it.
            final AdView bannerView = new AdView(context, placementId, facebookAdSize);

            bannerView.setAdListener(new com.facebook.ads.AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    Logger.debug(logTag, "requestBannerAd, onError");
                    // Once the requester has responded, a late error is reported as expired with
                    // code 100 and the view is left as is; only a fresh error destroys the banner.
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        // When the SDK gives no error object, code 0 and a generic message are
                        // used.
                        requester.onAdLoadFailedCallback(error != null ? error.getErrorCode(): 0, error != null ? error.getErrorMessage() :
                                "onAdFailedToLoad");
                        if (bannerView != null) {
                            bannerView.destroy();
                            Logger.debug(logTag, "onError destroy");
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Elapsed time since the requester started, e.g. started at 1000 ms and loaded
                    // at 5000 ms gives 4000 ms.
                    Long now = System.currentTimeMillis();
                    Long used = now - requester.getStartTime();
                    Logger.debug(logTag, "requestBannerAd, onAdLoaded, useTime = " + used);
                    // The banner path decides expiry by elapsed time against DEFAULT_TIMEOUT_MS,
                    // not by requester.responded as the other formats do.
                    if (used > DEFAULT_TIMEOUT_MS) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        Logger.debug(logTag, "onAdLoaded banner ad");
                        if (bannerView != null) {
                            // A display is tracked on every attach to a window, and the SDK banner
                            // is destroyed on detach, so its lifetime ends when it leaves the
                            // window; an exception from destroy is caught and logged.
                            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    Logger.debug(logTag, "requestBannerAd, onAdLoaded, onViewAttachedToWindow");
                                    trackDisplayEvent(FacebookAdWrapper.this.context, placementId, trackingId);
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    Logger.debug(logTag, "requestBannerAd, onAdLoaded, onViewDetachedFromWindow");
                                    if (bannerView != null) {
                                        try {
                                            bannerView.destroy();
                                        }catch (Exception e) {
                                            Logger.debug(logTag, "onViewDetachedFromWindow destroy Exception:" + e);
                                        }
                                        Logger.debug(logTag, "onViewDetachedFromWindow destroy");
                                    }
                                }
                            });
                        }
                        // Existing children are cleared so the container holds only this banner
                        // after a load.
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(bannerView);
                        }
                        // The listener gets null when the wrapper has already placed the banner in
                        // the container, otherwise the banner view itself.
                        adListener.onAdLoaded(adContainer != null ? null : bannerView);
                        // Success is reported to the requester after the listener has been told of
                        // the load.
                        requester.onAdLoadSuccessCallback();
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                    Logger.debug(logTag, "requestBannerAd, onAdClicked");
                    // The caller's listener hears the click first, then the click is tracked with
                    // this request's placement and tracking ids.
                    adListener.onAdClicked();
                    trackClickEvent(context, placementId, trackingId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.debug(logTag, "requestBannerAd, onLoggingImpression");
                    adListener.onAdImpression();
                }
            });

            bannerView.loadAd();
        }
    }

    private void requestInterstitialAd(
            AsyncAdRequester requester, AdRequest2 adRequest, InterstitialPolicy interstitialPolicy) {
        // The interstitial-typed listener from the policy; a null listener fails with code 0
        // instead of loading.
        com.norrinix.loader.listener.InterstitialAdListener adListener = interstitialPolicy.getListener();
        if (adListener != null) {
            try {
                loadInterstitialAd(context,
                        adRequest.getPlacementId(), adListener, requester, adRequest.getTrackingId());
            } catch (Exception e) {
                // As with banners, a setup exception is logged and not passed to the requester.
                Logger.error(logTag, "requestInterstitialAd Exception : " + e);
            }
        } else {
            requester.onAdLoadFailedCallback(0, "requestInterstitialAd, adListener is null");
        }
    }

    /**
     * The listener parameter is typed as the general AdListener; loadInterstitialAd narrows it
     * below for the load callback.
     */
    private void loadInterstitialAd(final Context context, final String placementId,
                                  final com.norrinix.loader.listener.AdListener listener, final AsyncAdRequester requester, final String trackingId) {
        if (requester == null) {
            Logger.error(logTag, "requestInterstitialAd, adRequester is null");
            return;
        }
        // Any missing argument fails with code 0 before the SDK interstitial is created.
        if (context == null || TextUtils.isEmpty(placementId) || listener == null) {
            requester.onAdLoadFailedCallback(0, "requestInterstitialAd, param is null");
        } else {
            final InterstitialAd interstitialAd = new InterstitialAd(context, placementId);

            // Null when the listener is not an interstitial listener; onAdLoaded then takes the
            // branch that reports onAdFailedToLoad to the listener.
            final com.norrinix.loader.listener.InterstitialAdListener interstitialAdListener =
                    listener instanceof com.norrinix.loader.listener.InterstitialAdListener ? (com.norrinix.loader.listener.InterstitialAdListener)listener : null;
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Logger.debug(logTag, "requestInterstitialAd, onInterstitialDisplayed");
                    // Showing the ad notifies the listener that it opened and also calls the
                    // requester's success callback.
                    listener.onAdOpened();
                    requester.onAdLoadSuccessCallback();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Logger.debug(logTag, "requestInterstitialAd, onInterstitialDismissed");
                    listener.onAdClosed();
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Logger.debug(logTag, "requestInterstitialAd, onError");
                    // Same expiry rule as elsewhere: after the requester has responded, any error
                    // becomes code 100.
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        requester.onAdLoadFailedCallback(error != null ? error.getErrorCode(): 0, error != null ? error.getErrorMessage() :
                        "Interstitial ad failed to load");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Long now = System.currentTimeMillis();
                    Long used = now - requester.getStartTime();
                    Logger.debug(logTag, "requestInterstitialAd, onAdLoaded, useTime = " + used);
                    // Interstitial expiry is decided only by requester.responded; the elapsed time
                    // is computed just for the log line.
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        Logger.debug(logTag, "Interstitial ad is loaded and ready to be displayed!");
                        // Success goes to the requester before the show callback reaches the
                        // listener; when the narrowed listener is null, the listener gets
                        // onAdFailedToLoad and the requester gets neither success nor failure from
                        // this branch.
                        if (interstitialAdListener != null) {
                            requester.onAdLoadSuccessCallback();
                            interstitialAdListener.onAdLoadedInterstitial(new InterstitialCallBack() {
                                @Override
                                public void showInterstitialAd() {
                                    Logger.debug(logTag, "requestInterstitialAd, onAdLoaded, showInterstitialAd");
                                    // Shows only an ad that is loaded and not invalidated;
                                    // otherwise the call does nothing and no display is tracked.
                                    if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                        interstitialAd.show();
                                        trackDisplayEvent(FacebookAdWrapper.this.context, placementId, trackingId);
                                    }
                                }

                                @Override
                                public boolean isInterstitialAdLoaded() {
                                    Logger.debug(logTag, "requestInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                                    // Uses the same three-part test as showInterstitialAd, so true
                                    // here means a show call would go through.
                                    return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
                                }

                                @Override
                                public void destroyInterstitialAd() {
                                    Logger.debug(logTag, "requestInterstitialAd, onAdLoaded, destroyInterstitialAd");
                                    if (interstitialAd != null) {
                                        // Destroys the SDK interstitial; later
                                        // isInterstitialAdLoaded results then depend on what the
                                        // SDK reports for a destroyed ad.
                                        interstitialAd.destroy();
                                    };
                                }
                            });
                        } else {
                            listener.onAdFailedToLoad("InterstitialAdListener is null");
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Logger.debug(logTag, "requestInterstitialAd, onAdClicked");
                    listener.onAdClicked();
                    trackClickEvent(context, placementId, trackingId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.debug(logTag, "requestInterstitialAd, onLoggingImpression");
                    listener.onAdImpression();
                }
            });
            // Starts the load on the calling thread, so the listener above receives the outcome.
            interstitialAd.loadAd();
        }
    }

    private void requestNativeAd(
            AsyncAdRequester requester, AdRequest2 adRequest, NativePolicy nativePolicy) {
        // The native-typed listener from the policy; the view binder is supplied later to
        // showNativeAd, not here.
        NativeAdListener adListener = nativePolicy.getListener();

        if (adListener != null) {
            try {
                loadNativeAd(context,
                        adRequest.getPlacementId(), adListener, requester, adRequest.getTrackingId());
            } catch (Exception e) {
                Logger.error(logTag, "requestNativeAd Exception : " + e);
            }

        } else {
            // Fails with code 0 when the listener is missing.
            requester.onAdLoadFailedCallback(0, "nativeViewBinder or adListener is null");
        }
    }

    private void loadNativeAd(final Context context, final String placementId,
                                 final NativeAdListener listener, final AsyncAdRequester requester, final String trackingId) {
        if (requester == null) {
            Logger.error(logTag, "requestNativeAd, adRequester is null");
            return;
        }
        // Native loads use failure code 1 for missing arguments, unlike the code 0 used by banners
        // and interstitials.
        if (context == null || TextUtils.isEmpty(placementId) || listener == null) {
            requester.onAdLoadFailedCallback(1, "requestNativeAd, param is null");
        } else {
            final NativeAd nativeAd= new NativeAd(context, placementId);
            // Holds the Looper of the loading thread started below, so whichever SDK callback ends
            // the load can stop that thread.
            final AtomicReference<Looper> loadLooperRef = new AtomicReference<>();

            nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Logger.debug(logTag, "requestNativeAd, onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // getAndSet(null) hands the Looper to only one caller, so it is quit at most
                    // once even if more than one callback fires; quitting lets Looper.loop return
                    // and the loading thread end.
                    Looper loadLooper = loadLooperRef.getAndSet(null);
                    if (loadLooper != null) loadLooper.quit();
                    Logger.debug(logTag, "requestNativeAd, onError , errCode = " + adError.getErrorCode() + " , errorMessage = " + adError.getErrorMessage());
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        requester.onAdLoadFailedCallback(adError != null ? adError.getErrorCode(): 0, adError != null ? adError.getErrorMessage() :
                                "onError");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Long now = System.currentTimeMillis();
                    Long used = now - requester.getStartTime();
                    Logger.debug(logTag, "requestNativeAd, onAdLoaded, useTime = " + used);
                    // The loading thread is released before the outcome is reported, whatever that
                    // outcome is.
                    Looper loadLooper = loadLooperRef.getAndSet(null);
                    if (loadLooper != null) loadLooper.quit();
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        // A null ad object is reported with code -1, separate from the SDK error
                        // path.
                        if (ad == null) {
                            requester.onAdLoadFailedCallback(-1, "onAdLoaded nativeAd is null");
                        } else {
                            Logger.debug(logTag, "Native ad is loaded and ready to be displayed!");
                            // Success is reported before the show callback is handed to the
                            // listener, matching the interstitial order.
                            requester.onAdLoadSuccessCallback();
                            listener.onAdLoadedNative(new NativeAdCallBack() {
                            @Override
                            public void showNativeAd(ViewGroup adContainer, NativeViewBinder nativeViewBinder) {
                                Logger.debug(logTag, "onAdLoadedNative , showNativeAd");
                                // inflateAd unregisters any earlier view first, so a second show
                                // moves the SDK's click and impression binding to the new view.
                                View adView = inflateAd(context, nativeAd, nativeViewBinder);
                                if (adView != null) {
                                    // A display is tracked on every attach to a window; detaching
                                    // only logs and leaves the SDK ad alive.
                                    adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                        @Override
                                        public void onViewAttachedToWindow(View v) {
                                            Logger.debug(logTag, "requestNativeAd, onAdLoaded, onViewAttachedToWindow");
                                            trackDisplayEvent(FacebookAdWrapper.this.context, placementId, trackingId);
                                        }

                                        @Override
                                        public void onViewDetachedFromWindow(View v) {
                                            Logger.debug(logTag, "requestNativeAd, onAdLoaded, onViewDetachedFromWindow");
                                        }
                                    });
                                    // addNativeView places the inflated view into the caller's
                                    // container; nothing is shown when inflation returned null.
                                    addNativeView(adContainer, adView);
                                } else {
                                    Logger.debug(logTag, "requestNativeAd , onAdLoaded , adView is null");
                                }
                            }

                            @Override
                            public boolean isNativeAdLoaded() {
                                // True only while the SDK ad is loaded and not invalidated.
                                boolean isLoad = nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated();
                                Logger.debug(logTag, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + isLoad);
                                return isLoad;
                            }

                            @Override
                            public void destroyNativeAd() {
                                Logger.debug(logTag, "requestInterstitialAd, onAdLoaded, destroyInterstitialAd");
                                    if (nativeAd != null) {
                                        // Releases the SDK ad; no view is removed from the
                                        // container here.
                                        nativeAd.destroy();
                                    };
                                }
                            });
                        }
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                    Logger.debug(logTag, "requestNativeAd, onAdClicked");
                    // Listener first, then click tracking with this request's ids.
                    listener.onAdClicked();
                    trackClickEvent(context, placementId, trackingId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.debug(logTag, "requestNativeAd, onLoggingImpression");
                    listener.onAdImpression();
                }
            });
            // load on a separate thread that runs its own Looper
            new Thread () {
                @Override
                public void run() {
                    super.run();
                    // Looper.prepare gives this thread a message queue of its own, which must
                    // exist before loadAd runs on it.
                    Looper.prepare();
                    // The Looper is stored before loadAd starts, so a callback that fires during
                    // the load can always find and quit it.
                    loadLooperRef.set(Looper.myLooper());
                    nativeAd.loadAd();
                    // Blocks here until onError or onAdLoaded quits the Looper, after which run
                    // returns and the thread ends.
                    Looper.loop();
                }
            }.start();
        }
    }

    /**
     * Builds a native ad view from the binder's layout and ids and registers it with the SDK,
     * returning null if inflation yields nothing or any step throws.
     */
    private View inflateAd(Context context, NativeAd nativeAd, NativeViewBinder nativeViewBinder) {
        try {
            // Releases any view registered earlier for this ad, so the registration at the end of
            // this method does not stack on an old one.
            nativeAd.unregisterView();

            // Inflated without a parent, so the root's layout params only take effect once the
            // view is added to a container.
            final View adView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null, false);
            if (adView == null) {
                Logger.error(logTag, "inflateAd adView is null");
                return null;
            }

            // ad flag
            View adFlag = adView.findViewById(nativeViewBinder.getAdFlagId());
            if (adFlag != null) {
                // Only a TextView flag is styled: it is made visible and given the default flag
                // text when its own text is empty.
                if (adFlag instanceof TextView) {
                    adFlag.setVisibility(View.VISIBLE);
                    TextView adFlagText = (TextView) adFlag;
                    if (TextUtils.isEmpty(adFlagText.getText())) {
                        adFlagText.setText(R.string.ad_flag);
                    }

                    // A background is added only when the layout set none, so a custom background
                    // in the layout is kept.
                    Drawable originBg = adFlag.getBackground();
                    if (originBg == null) {
                        Drawable bg = this.context.getResources().getDrawable(R.drawable.ad_flag_bg);
                        // The stroke takes the flag text's default color and the width from the
                        // dimension resource, e.g. red text gives a red outline of that width
                        // around the default flag shape.
                        if (adFlagText.getTextColors() != null && bg instanceof GradientDrawable) {
                            int stroke = this.context.getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width);
                            ((GradientDrawable) bg).setStroke(stroke, adFlagText.getTextColors().getDefaultColor());
                        }
                        adFlag.setBackground(bg);
                    }

                }
            }

            // icon
            final View iconView = adView.findViewById(nativeViewBinder.getIconImageId());
            // The plain icon and image views are hidden; the SDK's AdIconView and MediaView below
            // carry the ad's pictures.
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }

            // image
            final View imageView = adView.findViewById(nativeViewBinder.getImageId());
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            // choice icon
            final ViewGroup choiceIconView = (ViewGroup) adView.findViewById(nativeViewBinder.getChoicesIconId());
            // The AdChoicesView is inserted at index 0, ahead of any children the container
            // already has.
            if (choiceIconView != null) {
                choiceIconView.setVisibility(View.VISIBLE);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                choiceIconView.addView(adChoicesView, 0);
            }

            // Each lookup is cast to the type this method expects; a view of another type throws
            // ClassCastException, which the catch below turns into a null result.
            final AdIconView adIcon = (AdIconView) adView.findViewById(nativeViewBinder.getIconId());
            final TextView nativeAdTitle = (TextView) adView.findViewById(nativeViewBinder.getTitleId());
            MediaView nativeAdMedia = (MediaView) adView.findViewById(nativeViewBinder.getMediaId());
            TextView nativeAdSocialContext = (TextView) adView.findViewById(nativeViewBinder.getSocialContextId());
            TextView nativeAdBody = (TextView) adView.findViewById(nativeViewBinder.getBodyId());
            final TextView sponsoredTranslation = (TextView) adView.findViewById(nativeViewBinder.getTextId());

            Button nativeAdCallToAction = (Button) adView.findViewById(nativeViewBinder.getCallToActionId());

            // Set the Text.
            String nativeAdTitleContent = nativeAd.getAdvertiserName();
            // The title shows the advertiser name and is hidden when that name is empty.
            if (nativeAdTitle != null) {
                if (!TextUtils.isEmpty(nativeAdTitleContent)) {
                    nativeAdTitle.setVisibility(View.VISIBLE);
                    nativeAdTitle.setText(nativeAdTitleContent);
                } else {
                    nativeAdTitle.setVisibility(View.GONE);
                }
            }

            String sponsoredTranslationContent = nativeAd.getSponsoredTranslation();
            String nativeAdBodyContent = nativeAd.getAdBodyText();
            if (sponsoredTranslation != null) {
                // With a body view present, this view shows the sponsored translation; without
                // one, it shows the body text, falling back to the translation when the body is
                // empty, e.g. body "Try it" and no body view gives "Try it".
                String content = nativeAdBody != null ? sponsoredTranslationContent : (TextUtils.isEmpty(nativeAdBodyContent) ? sponsoredTranslationContent : nativeAdBodyContent);
                if(!TextUtils.isEmpty(content)) {
                    sponsoredTranslation.setVisibility(View.VISIBLE);
                    sponsoredTranslation.setText(content);
                } else {
                    sponsoredTranslation.setVisibility(View.GONE);
                }
            }
            // The body view shows the body text or is hidden when that text is empty.
            if (nativeAdBody != null) {
                if (!TextUtils.isEmpty(nativeAdBodyContent)) {
                    nativeAdBody.setVisibility(View.VISIBLE);
                    nativeAdBody.setText(nativeAdBodyContent);
                } else {
                    nativeAdBody.setVisibility(View.GONE);
                }
            }

            String sponsoredSocialContent = nativeAd.getAdSocialContext();
            // The social-context view follows the same show-or-hide-on-empty rule as the title.
            if (nativeAdSocialContext != null) {
                if (!TextUtils.isEmpty(sponsoredSocialContent)) {
                    nativeAdSocialContext.setVisibility(View.VISIBLE);
                    nativeAdSocialContext.setText(sponsoredSocialContent);
                } else {
                    nativeAdSocialContext.setVisibility(View.GONE);
                }
            }
            String nativeAdCallToActionContent = nativeAd.getAdCallToAction();
            if (nativeAdCallToAction != null) {
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action, and its text is set either way.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction()?View.VISIBLE:View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAdCallToActionContent);
            }
            Logger.debug(logTag, "inflateAd. native ad title: " + nativeAdTitleContent
                    + ", sponsoredTranslation: " + sponsoredTranslationContent
                    + ", adBodyText: " + nativeAdBodyContent
                    + ", adSocialContext: " + sponsoredSocialContent
                    + ", adCallToAction: " + nativeAdCallToActionContent);

            // views registered for click interaction
            List<View> clickableViews = new ArrayList<>();
            // Only views the layout actually contains are added; each becomes a click target for
            // the SDK.
            if (adFlag != null) {
                clickableViews.add(adFlag);
            }
            if (adIcon != null) {
                clickableViews.add(adIcon);
            }
            if (sponsoredTranslation != null) {
                clickableViews.add(sponsoredTranslation);
            }
            if (nativeAdSocialContext != null) {
                clickableViews.add(nativeAdSocialContext);
            }
            if (nativeAdCallToAction != null) {
                clickableViews.add(nativeAdCallToAction);
            }
            if (nativeAdTitle != null) {
                clickableViews.add(nativeAdTitle);
            }
            if (nativeAdBody != null) {
                clickableViews.add(nativeAdBody);
            }
            if (nativeAdCallToAction != null) {
                clickableViews.add(nativeAdCallToAction);
            }

            com.facebook.ads.MediaView mediaView = null;
            // The SDK MediaView is created only when the layout has a media container; otherwise
            // null is passed to the SDK as the media view.
            if (nativeAdMedia != null) {
                mediaView = new com.facebook.ads.MediaView(context);
                nativeAdMedia.setVisibility(View.VISIBLE);
                nativeAdMedia.addView(mediaView);
                clickableViews.add(mediaView);
            }

            // Binds clicks and impressions for the whole ad view to this SDK ad; adIcon may be
            // null when the layout has no icon id.
            nativeAd.registerViewForInteraction(
                    adView,
                    mediaView,
                    adIcon,
                    clickableViews
            );
            return adView;
        } catch (Exception e) {
            // Any exception during building or registration is logged and the method falls through
            // to return null.
            Logger.error(logTag, "inflateAd Exception : " + e);
        }
        return null;
    }

    private void requestRewardedVideoAd(
            AsyncAdRequester requester, AdRequest2 adRequest, RewardeVideoPolicy policy) {
        // The rewarded-video listener from the policy; a null listener fails with code 0.
        RewardedVideoAdListener adListener = policy.getListener();
        if (adListener != null) {
            try {
                loadRewardedVideoAd(context,
                        adRequest.getPlacementId(), adListener, requester, adRequest.getTrackingId());
            } catch (Exception e) {
                Logger.error(logTag, "requestRewardedVideoAd Exception : " + e);
            }
        } else {
            requester.onAdLoadFailedCallback(0, "requestRewardedVideoAd, adListener is null");
        }
    }

    private void loadRewardedVideoAd(final Context context,
                                  final String placementId, final RewardedVideoAdListener listener,
                                  final AsyncAdRequester requester, final String trackingId) {
        if (requester == null) {
            Logger.error(logTag, "requestRewardedVideoAd, adRequester is null");
            return;
        }
        // Missing arguments fail with code 0 before the SDK ad is created.
        if (context == null || TextUtils.isEmpty(placementId) || listener == null) {
            requester.onAdLoadFailedCallback(0, "requestRewardedVideoAd, param is null");
        } else {
            final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, placementId);

            rewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {

                // Completion is forwarded unchanged to the caller's listener.
                @Override
                public void onRewardedVideoCompleted() {
                    Logger.debug(logTag, "requestRewardedVideoAd, onRewardedVideoCompleted");
                    listener.onRewardedVideoCompleted();
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    Logger.debug(logTag, "requestRewardedVideoAd, onError");
                    // After the requester has responded, any error becomes expired code 100.
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        requester.onAdLoadFailedCallback(error != null ? error.getErrorCode(): 0, error != null ? error.getErrorMessage() :
                                "onError");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Long now = System.currentTimeMillis();
                    Long used = now - requester.getStartTime();
                    Logger.debug(logTag, "requestRewardedVideoAd, onAdLoaded, useTime = " + used);
                    // Expiry here depends only on requester.responded; the elapsed time is just
                    // logged.
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        // Success goes to the requester before the listener receives the control
                        // callback.
                        requester.onAdLoadSuccessCallback();
                        listener.onRewardedVideoAdLoaded(new RewardeVideoCallBack() {

                            @Override
                            public void showRewardedVideoAd() {
                                Logger.debug(logTag, "requestRewardedVideoAd, onAdLoaded, showRewardedVideoAd");
                                // Shows only a loaded, non-invalidated ad; otherwise the call does
                                // nothing and no display is tracked.
                                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
                                    rewardedVideoAd.show();
                                    trackDisplayEvent(FacebookAdWrapper.this.context, placementId, trackingId);
                                }
                            }

                            @Override
                            public boolean isRewardedVideoAdLoaded() {
                                Logger.debug(logTag, "requestRewardedVideoAd, onAdLoaded, isRewardedVideoAdLoaded");
                                return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
                            }

                            // onResume and onPause only log; the SDK ad is not touched by them.
                            @Override
                            public void onResume() {
                                Logger.debug(logTag, "requestRewardedVideoAd, onAdLoaded, onResume");
                            }

                            @Override
                            public void onPause() {
                                Logger.debug(logTag, "requestRewardedVideoAd, onAdLoaded, onPause");
                            }

                            @Override
                            public void onDestroy() {
                                Logger.debug(logTag, "requestRewardedVideoAd, onAdLoaded, onDestroy");
                                // onDestroy is the only callback here that releases the SDK ad.
                                if (rewardedVideoAd != null) {
                                    rewardedVideoAd.destroy();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Logger.debug(logTag, "requestRewardedVideoAd, onAdClicked");
                    listener.onAdClicked();
                    trackClickEvent(context, placementId, trackingId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.debug(logTag, "requestRewardedVideoAd, onLoggingImpression");
                    listener.onAdImpression();
                }

                @Override
                public void onRewardedVideoClosed() {
                    Logger.debug(logTag, "requestRewardedVideoAd, onRewardedVideoClosed");
                    // Closing the video maps to the listener's generic closed event.
                    listener.onAdClosed();
                }
            });
            rewardedVideoAd.loadAd();
        }
    }

    private void requestNativeInterstitialAd(
            final AsyncAdRequester requester, final AdRequest2 adRequest, final InterstitialPolicy policy) {
        // Requires both a listener and an Activity from the policy, because the finished view is
        // added to that Activity's window.
        com.norrinix.loader.listener.InterstitialAdListener adListener = policy.getListener();
        Activity activity = policy.getActivity();
        if (adListener != null && activity != null && adListener instanceof com.norrinix.loader.listener.InterstitialAdListener) {
            try {
                loadNativeInterstitialAd(context,
                        adListener, requester, adRequest, activity);
            } catch (Exception e) {
                Logger.error(logTag, "requestInterstitialAd Exception : " + e);
            }

        } else {
            // The same failure message and code 0 are used whether the listener or the Activity is
            // missing.
            requester.onAdLoadFailedCallback(0, "requestNativeInterstitialAd, adListener is null");
        }
    }

    private void loadNativeInterstitialAd(final Context context, final InterstitialAdListener interstitialListener,
                                          final AsyncAdRequester requester, final AdRequest2 adRequest, final Activity activity) {
        if (requester == null) {
            Logger.error(logTag, "requestNativeInterstitialAd, adRequester is null");
            return;
        }

        // Read before the null checks, so adRequest must be non-null on entry.
        final String placementId = adRequest.getPlacementId();
        final String trackingId = adRequest.getTrackingId();
        // Missing arguments fail with code 1, matching the native loader.
        if (context == null || TextUtils.isEmpty(placementId) || interstitialListener == null) {
            requester.onAdLoadFailedCallback(1, "requestNativeInterstitialAd, param is null");
        } else {
            String newPlacementId = placementId;
            // Only when running under the package name checked here and the id starts with the
            // prefix checked here is that prefix removed, e.g. the prefix followed by 123 becomes
            // 123.
            if ("com.reaper.demo".equals(context.getPackageName()) && placementId.startsWith("reaper_")) {
                newPlacementId = placementId.replace("reaper_", "");
            }
            final NativeAd nativeAd= new NativeAd(context, newPlacementId);
            // The possibly stripped id is used for the SDK ad and for display and click tracking.
            final String finalPlacementId = newPlacementId;
            nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Logger.debug(logTag, "requestNativeInterstitialAd, onMediaDownloaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.debug(logTag, "requestNativeInterstitialAd, onError");
                    // Late errors after the requester has responded become code 100.
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        requester.onAdLoadFailedCallback(adError != null ? adError.getErrorCode(): 0, adError != null ? adError.getErrorMessage() :
                                "onError");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Long now = System.currentTimeMillis();
                    Long used = now - requester.getStartTime();
                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, useTime = " + used);
                    // Expiry depends only on requester.responded; the elapsed time is logged.
                    if (requester.responded) {
                        requester.onAdLoadFailedCallback(100, "ad request has expired");
                    } else {
                        Logger.debug(logTag, "Native ad is loaded and ready to be displayed!");
                        // Layout and view ids are fixed here rather than taken from the caller, so
                        // every native interstitial uses this one layout.
                        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.reaper_native_interstitial_layout)
                                .setTitleId(R.id.native_ad_title)
                                .setTextId(R.id.native_ad_text)
                                .setMediaId(R.id.fb_native_ad_media)
                                .setImageId(R.id.native_ad_image)
                                .setChoicesIconId(R.id.ad_choices_container)
                                .setCallToActionId(R.id.native_ad_call_to_action)
                                .build();
                        // The view is inflated and registered once, at load time, so each show
                        // call reuses the same view.
                        final View adView = inflateAd(context, nativeAd, nativeViewBinder);
                        if (adView != null) {
                            interstitialListener.onAdLoadedInterstitial(new InterstitialCallBack() {

                                @Override
                                public void showInterstitialAd() {
                                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, showInterstitialAd");
                                    // The close button, timer and display tracking are only set up
                                    // when addToWindow reports that the view was added.
                                    if (WindowUtils.addToWindow(activity, adView)) {
                                        // The close button is found by its own id, not through the
                                        // binder, and a layout without it simply has no close
                                        // handler.
                                        final View closeView = adView.findViewById(R.id.close);
                                        if (closeView != null) {
                                            closeView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    WindowUtils.removeWindow(activity, adView);
                                                }
                                            });
                                        }
                                        // showTime is in seconds and is multiplied by 1000 for the
                                        // delay, e.g. 5 becomes 5000 ms; zero or less leaves the
                                        // view until it is closed or destroyed.
                                        long showTime = adRequest.getShowTime();
                                        Logger.error(logTag, "showTime = " + showTime);
                                        if (showTime > 0) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WindowUtils.removeWindow(activity, adView);
                                                }
                                            }, showTime * 1000l);
                                        }
                                        trackDisplayEvent(FacebookAdWrapper.this.context, finalPlacementId, trackingId);
                                    }
                                }

                                @Override
                                public boolean isInterstitialAdLoaded() {
                                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                                    // adView was checked non-null before this callback was built,
                                    // so this returns true without asking the SDK about the ad's
                                    // state.
                                    return adView != null;
                                }

                                @Override
                                public void destroyInterstitialAd() {
                                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdLoaded, destroyInterstitialAd");
                                    // Removes the view from the Activity's window; the SDK native
                                    // ad object is not destroyed here.
                                    WindowUtils.removeWindow(activity, adView);
                                }
                            });
                            // Unlike the other loaders, success is reported after the listener has
                            // received the callback.
                            requester.onAdLoadSuccessCallback();
                        } else {
                            // An inflation failure is reported with code 0 even though the SDK
                            // load succeeded.
                            requester.onAdLoadFailedCallback(0, "inflateAd adView is null");
                        }
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                    Logger.debug(logTag, "requestNativeInterstitialAd, onAdClicked");
                    // Clicks go to the interstitial listener, then are tracked with the possibly
                    // stripped placement id.
                    interstitialListener.onAdClicked();
                    trackClickEvent(context, finalPlacementId, trackingId);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.debug(logTag, "requestNativeInterstitialAd, onLoggingImpression");
                    interstitialListener.onAdImpression();
                }
            });
            // Loads on the calling thread, with no separate Looper thread as in loadNativeAd.
            nativeAd.loadAd();
        }
    }
}
