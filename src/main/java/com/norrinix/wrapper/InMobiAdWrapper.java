/*
 * Adapts the InMobi SDK to the loader's request model. doAsyncRequest picks a banner,
 * interstitial, native-interstitial, native or rewarded loader from the type of the request's
 * policy. Each loader builds an InMobi object with an anonymous event listener and calls load().
 * The SDK's callbacks then answer through the per-request InMobiAdRequester and the caller's
 * listener. The requester's responded flag lets only the first four-argument success, failure or
 * timeout answer a request. Pending banner and native objects wait in the banners and nativeAds
 * maps under requestKey plus start time until that answer removes them, and timeouts arrive as
 * MSG_AD_TIMEOUT messages on mainHandler.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrinix.common.ConsentHelper;
import com.norrinix.common.Device;
import com.norrinix.common.util.DensityUtils;
import com.norrinix.common.util.Logger;
import com.norrinix.ad.AdInfo;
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
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves many requests and shares among them the context, the clickIntercepted flag
 * and single slots for the latest interstitial, rewarded and native-interstitial objects.
 * Per-request state such as the start time and the responded flag lives in each InMobiAdRequester
 * instead.
 */
public class InMobiAdWrapper extends ISDKWrapper {
    /**
     * Set by init and passed by every request method as adContext, so the load methods fail their
     * adContext null check until init has run. InMobi objects, resources and Glide are also built
     * from this field directly.
     */
    private Context context = null;

    /**
     * getSdkName reports this version string, and it is also appended to logTag, so every log line
     * here is tagged InMobiAdWrapper7.2.7.
     */
    private String sdkVersion = "7.2.7";
    private final String logTag = "InMobiAdWrapper" + sdkVersion;

    /**
     * TYPE_NATIVE and TYPE_BANNER travel with the map key into the four-argument requester
     * callbacks and tell them which map, nativeAds or banners, to clean. Any other type value
     * cleans neither map.
     */
    private static final int TYPE_NATIVE = 1;
    private static final int TYPE_BANNER = 2;

    /**
     * Pending native loads keyed by requestKey plus start time; for example, key "home" started at
     * 1000 gives "home1000". An entry is put after load() and removed by the first four-argument
     * callback with TYPE_NATIVE. Every access synchronizes on the map itself.
     */
    HashMap<String, InMobiNative> nativeAds = new HashMap<>();
    /**
     * Holds only the most recent native-interstitial object, because each request replaces it. The
     * callbacks work with the object the SDK hands them, not with this field.
     */
    InMobiNative nativeInterstitialAd = null;
    /**
     * Replaced by every interstitial request, so only the latest InMobiInterstitial is referenced
     * here.
     */
    InMobiInterstitial interstitialAd = null;
    /**
     * Rewarded video also uses InMobiInterstitial, kept in its own slot that each rewarded request
     * overwrites.
     */
    InMobiInterstitial rewardedVideoAd = null;
    /**
     * Pending banners use the same key scheme and lifecycle as nativeAds, tagged TYPE_BANNER, and
     * every access locks on this map.
     */
    HashMap<String, InMobiBanner> banners = new HashMap<>();
    /**
     * Shared by every native and native-interstitial ad. The wrapper's own view click listener
     * sets it just before asking the SDK to report a click. The SDK's onAdClicked then skips
     * notifying the listener while it is set, and clears it afterwards.
     */
    private boolean clickIntercepted = false;

    @Override
    public String getSdkName() {
        return sdkVersion;
    }

    @Override
    public String getSourceName() {
        return "inmobi";
    }

    @Override
    public void init(final Context context, Map<String, Object> param) {
        this.context = context;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Consent passed to InMobiSdk.init. gdpr_consent_available comes from
                    // ConsentHelper, and gdpr is always the string "1". A JSONException only
                    // prints its trace, and init still runs with whatever keys were already put.
                    JSONObject consent = new JSONObject();
                    try {
                        consent.put("gdpr_consent_available", ConsentHelper.isGdprConsentAvailable(InMobiAdWrapper.this.context));
                        consent.put("gdpr", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String inmobi_AppId = "YOUR_INMOBI_ACCOUNT_ID";
                    InMobiSdk.init(InMobiAdWrapper.this.context, inmobi_AppId, consent);
                    // Debug builds get the SDK's full debug logging; all other builds log only
                    // errors.
                    if (Device.isDebug()) {
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                    } else {
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);
                    }
                }
            });
        }
    }

    @Override
    public void requestAdAsync(AdRequest2 adRequest, AdLoadCallback adLoadCallback) throws Exception {
        AsyncAdRequester asyncAdRequester = new InMobiAdRequester(adRequest, adLoadCallback);
        asyncAdRequester.startRequest();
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
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void requestAdInfo(AdInfo adInstance, AdLoadCallback2 callback) throws Exception {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reportAdInfo(AdInfo adInstance, AdLoadCallback2 callback) throws Exception {

    }

    @Override
    public ResponseNode loadAd(int adSlotId, AdInfo adInfo) throws Exception {
        return null;
    }

    @Override
    public void doAsyncRequest(AsyncAdRequester asyncRequester, AdRequest2 adRequest, AdLoadCallback callback) {
        if (asyncRequester != null && adRequest != null && callback != null) {
            AdRequestPolicy adRequestPolicy = adRequest.getPolicy();
            if (adRequestPolicy == null) {
                asyncRequester.onAdLoadFailedCallback(-1, "requestAd adRequestPolicy is null");
                return;
            }
            if (adRequestPolicy instanceof BannerPolicy) {
                BannerPolicy bannerPolicy = (BannerPolicy)adRequestPolicy;
                requestBannerAd(asyncRequester, adRequest, bannerPolicy);
            }else  if (adRequestPolicy instanceof InterstitialPolicy) {
                if ("native_full_adv".equals(adRequest.getAdStyle()) || "native_full_adv".equals(adRequest.getAdType())) {
                    InterstitialPolicy interstitialPolicy = (InterstitialPolicy)adRequestPolicy;
                    requestNativeInterstitialAd(asyncRequester, adRequest, interstitialPolicy);
                }else {
                    InterstitialPolicy interstitialPolicy = (InterstitialPolicy)adRequestPolicy;
                    requestInterstitialAd(asyncRequester, adRequest, interstitialPolicy);
                }
            } else if (adRequestPolicy instanceof NativePolicy) {
                NativePolicy nativePolicy = (NativePolicy)adRequestPolicy;
                requestNativeAd(asyncRequester, adRequest, nativePolicy);
            } else if (adRequestPolicy instanceof RewardeVideoPolicy) {
                RewardeVideoPolicy rewardeVideoPolicy = (RewardeVideoPolicy) adRequestPolicy;
                requestRewardedVideoAd(asyncRequester, adRequest, rewardeVideoPolicy);
            } else  {
                asyncRequester.notifyNotSupportAdType();
            }
        } else {
            if (asyncRequester != null) {
                asyncRequester.onAdLoadFailedCallback(-1, "params is null");
            }
        }
    }

    /**
     * Needs the policy's listener; the container may be null. Builds an AdSize from the request's
     * width and height and delegates to loadBannerAd. Any exception thrown while setting up the
     * load becomes failure code 0 through the two-argument overload.
     */
    private void requestBannerAd(final AsyncAdRequester asyncAdRequester, AdRequest2 adRequest, BannerPolicy bannerPolicy) {
        ViewGroup bannerContainer = bannerPolicy.getAdContainer();
        AdListener adListener = bannerPolicy.getListener();
        if (adListener != null) {
            int adHeight = adRequest.getHeight();
            int adWidth = adRequest.getWidth();
            AdSize bannerSize = new AdSize(adWidth, adHeight);
            Logger.error(logTag, "requestBannerAd AdType : " + adRequest.getAdType() + " " + bannerSize);
            try {
                loadBannerAd(context, bannerContainer, bannerSize, adRequest.getAdId(), adListener, asyncAdRequester, adRequest.getRequestKey());
            } catch (Exception e) {
                Logger.error(logTag, "requestBannerAd Exception : " + e);
                asyncAdRequester.onAdLoadFailedCallback(0, "requestBannerAd Exception " + e);
            }
        } else {
            asyncAdRequester.onAdLoadFailedCallback(0, "adListener is null");
        }
    }

    /**
     * Validates the inputs, builds an InMobiBanner with its event listener, sizes and anchors it,
     * starts the load and records it in banners. Without a requester no result can be reported, so
     * that case only logs.
     */
    private void loadBannerAd(final Context adContext, final ViewGroup adContainer ,final AdSize adSize, final String adId
            , final AdListener adListener, final AsyncAdRequester asyncAdRequester, final String requestKey) {
        if (asyncAdRequester == null) {
            Logger.info(logTag, "requestBannerAd, adRequester is null");
            return;
        }
        Logger.info(logTag, "requestBannerAd adId is " + adId);
        // A missing context, an empty ad id or no listener fails with the key and TYPE_BANNER.
        // Removing that never-stored key from banners changes nothing.
        if (adContext == null || TextUtils.isEmpty(adId) || adListener == null) {
            asyncAdRequester.onAdLoadFailedCallback(-1, "requestBannerAd, param is null"
                    , requestKey + asyncAdRequester.getStartTime(), TYPE_BANNER);
            return;
        }
        long id = 0;
        try {
            // Placement ids must be numeric: "1234" parses to 1234L. "abc" throws, and the method
            // returns without calling any requester callback.
            id = Long.parseLong(adId);
        } catch (Exception ex) {
            Logger.error(logTag, "requestBannerAd adid parseLong Exception:" + ex);
            return;
        }
        // Built from the context field rather than adContext; from requestBannerAd both are the
        // same object.
        InMobiBanner bannerAd = new InMobiBanner(context, id);
        bannerAd.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                Long costTime = System.currentTimeMillis() - asyncAdRequester.getStartTime();
                Logger.info(logTag, "requestBannerAd, onAdLoadSucceeded, useTime = " + costTime);
                // Once responded is set, the request was already answered, for example by a
                // timeout. The late load is reported as code 100, and the banner is neither
                // tracked nor placed nor passed to the listener.
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                Logger.info(logTag, "requestBannerAd, onAdLoadSucceeded");
                // Display is tracked here on load and again in onAdDisplayed, so one banner can
                // record more than one display.
                trackDisplayEvent(context, adId, requestKey);
                // With a container, its old children are replaced by the banner and the listener
                // receives null. Without one, the listener receives the banner view and must place
                // it itself.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(inMobiBanner);
                }
                adListener.onAdLoaded(adContainer != null ? null : inMobiBanner);
                // The four-argument success also removes this banner from banners, so after
                // delivery the map no longer holds it.
                asyncAdRequester.onAdLoadSuccessCallback(requestKey + asyncAdRequester.getStartTime(), TYPE_BANNER);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestBannerAd, onAdLoadFailed");
                // A failure that arrives after the request was answered is reported as code 101
                // instead of carrying the SDK's message.
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                // Uses the SDK status message when there is one. The key and TYPE_BANNER let the
                // requester drop the pending banner.
                asyncAdRequester.onAdLoadFailedCallback(0, inMobiAdRequestStatus != null ?
                        inMobiAdRequestStatus.getMessage() : "onAdFailedToLoad", requestKey + asyncAdRequester.getStartTime(), TYPE_BANNER);
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Logger.info(logTag, "requestBannerAd, onAdClicked");
                // The listener hears of the click before it is tracked; adContext and context are
                // the same object on this path.
                adListener.onAdClicked();
                trackClickEvent(adContext, adId, requestKey);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                super.onAdDisplayed(inMobiBanner);
                Logger.info(logTag, "requestBannerAd, onAdDisplayed");
                trackDisplayEvent(context, adId, requestKey);
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                super.onAdDismissed(inMobiBanner);
                Logger.info(logTag, "requestBannerAd, onAdDismissed");
                adListener.onAdClosed();
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                super.onUserLeftApplication(inMobiBanner);
                Logger.info(logTag, "requestBannerAd, onUserLeftApplication");
                adListener.onAdLeftApplication();
            }

            // Reward and payload events are only logged for banners; nothing is forwarded to the
            // listener.
            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                Logger.info(logTag, "requestBannerAd, onRewardsUnlocked");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                Logger.info(logTag, "requestBannerAd, onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestBannerAd, onRequestPayloadCreationFailed");
            }
        });
        // The request's width and height pass through DensityUtils.dpToPx before use. The bottom
        // and horizontal-centre rules take effect only when the banner's parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, adSize.getWidth()),
                    DensityUtils.dpToPx(context, adSize.getHeight()));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerAd.setLayoutParams(layoutParams);
        bannerAd.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        // load() starts the request, and the banner is then stored under requestKey plus start
        // time, locked on the map like every other access, so the success, failure and timeout
        // paths can drop it.
        bannerAd.load();
        synchronized (banners) {
            banners.put(requestKey + asyncAdRequester.getStartTime(), bannerAd);
        }
    }

    /**
     * A missing listener or any exception during setup fails with code -1 through the two-argument
     * overload. That overload names no map, because interstitials are kept in a single field
     * instead.
     */
    private void requestInterstitialAd(final AsyncAdRequester asyncAdRequester, AdRequest2 adRequest, InterstitialPolicy interstitialPolicy) {
        InterstitialAdListener adListener = interstitialPolicy.getListener();
        if (adListener != null) {
            try {
                loadInterstitialAd(context, adRequest.getAdId(), adListener, asyncAdRequester, adRequest.getRequestKey());
            } catch (Exception e) {
                Logger.error(logTag, "requestInterstitialAd Exception : " + e);
                asyncAdRequester.onAdLoadFailedCallback(-1, "requestInterstitialAd Exception " + e);
            }
        } else {
            asyncAdRequester.onAdLoadFailedCallback(-1, "adListener is null");
        }
    }

    /**
     * Receives the listener as a plain AdListener and needs it to be an InterstitialAdListener;
     * any other kind fails exactly like a null parameter. The later listener != null checks
     * therefore never skip anything.
     */
    private void loadInterstitialAd(final Context adContext, final String adId, final AdListener adListener, final AsyncAdRequester asyncAdRequester, final String requestKey) {
        if (asyncAdRequester == null) {
            Logger.info(logTag, "requestInterstitialAd, adRequester is null");
            return;
        }
        final InterstitialAdListener listener = adListener instanceof InterstitialAdListener
                    ? (InterstitialAdListener)adListener : null;
        if (adContext == null || TextUtils.isEmpty(adId) || adListener == null || listener == null) {
            asyncAdRequester.onAdLoadFailedCallback(-1, "requestInterstitialAd, param is null");
            return;
        }
        Logger.info(logTag, "requestInterstitialAd adId: " + adId);
        long id = 0;
        try {
            // As with banners, an id that fails to parse ends the method with no requester
            // callback.
            id = Long.parseLong(adId);
        } catch (Exception ex) {
            Logger.error(logTag, "requestInterstitialAd adid parseLong Exception:" + ex);
            return;
        }
        Logger.info(logTag, "requestInterstitialAd " + Thread.currentThread());
        // Assigning the field replaces any earlier interstitial reference, and the SDK listener is
        // bound at construction time.
        interstitialAd = new InMobiInterstitial(context, id, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                Long costTime = System.currentTimeMillis() - asyncAdRequester.getStartTime();
                Logger.info(logTag, "requestInterstitialAd, onAdLoadSucceeded, useTime = " + costTime);
                // A load arriving after the request was answered is reported as code 100, and the
                // listener never receives a show callback for it.
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                // The listener gets a show callback only when the SDK reports the ad ready. A load
                // that succeeds but is not ready produces neither success nor failure in this
                // callback.
                boolean isReady = listener != null && inMobiInterstitial != null && inMobiInterstitial.isReady();
                if (isReady) {
                    Logger.info(logTag, "requestInterstitialAd, onAdLoadSucceeded, isReady is true");
                    // Success is sent to the requester before the listener receives the
                    // InterstitialCallBack.
                    asyncAdRequester.onAdLoadSuccessCallback();
                    listener.onAdLoadedInterstitial(new InterstitialCallBack() {
                        @Override
                        public void showInterstitialAd() {
                            Logger.info(logTag, "requestInterstitialAd, onAdLoadSucceeded, showInterstitialAd");
                            // Readiness is checked again at show time, because the app may call
                            // this long after loading. Display is tracked only when show() is
                            // actually called.
                            if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
                                inMobiInterstitial.show();
                                trackDisplayEvent(context, adId, requestKey);
                            }
                        }

                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.info(logTag, "requestInterstitialAd, onAdLoadSucceeded, isInterstitialAdLoaded");
                            // Reflects the SDK's current ready state, so it can turn false after
                            // the ad has been shown.
                            return inMobiInterstitial != null && inMobiInterstitial.isReady();
                        }

                        @Override
                        public void destroyInterstitialAd() {
                            // Destroy only logs; the InMobiInterstitial is left to the SDK and to
                            // the interstitialAd field.
                            Logger.info(logTag, "requestInterstitialAd, onAdLoadSucceeded, destroyInterstitialAd");
                        }
                    });
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestInterstitialAd, onAdLoadFailed");
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                // The SDK status is not forwarded here, so every interstitial failure carries the
                // fixed message onAdFailedToLoad with code 0.
                asyncAdRequester.onAdLoadFailedCallback(0, "onAdFailedToLoad");
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestInterstitialAd onAdReceived ");
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Logger.info(logTag, "requestInterstitialAd onAdClicked ");
                if (listener != null) {
                    listener.onAdClicked();
                }
                // Each SDK-reported click is tracked, after the listener is told of it.
                trackClickEvent(context, adId, requestKey);
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestInterstitialAd onAdWillDisplay ");
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestInterstitialAd onAdDisplayed ");
                // The SDK's displayed event is what the listener sees as an impression.
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestInterstitialAd onAdDisplayFailed ");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestInterstitialAd onAdDismissed");
                // Dismissal reaches the listener as onAdClosed; the ad object stays in
                // interstitialAd.
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestInterstitialAd onUserLeftApplication");
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Logger.info(logTag, "requestInterstitialAd onRewardsUnlocked ");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                Logger.info(logTag, "requestInterstitialAd onRequestPayloadCreated ");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestInterstitialAd onRequestPayloadCreationFailed ");
            }
        });
        interstitialAd.load();
    }

    /**
     * Needs only the listener at request time; the view binder is supplied later, when the app
     * calls showNativeAd. Exceptions during setup fail with code -1.
     */
    private void requestNativeAd(final AsyncAdRequester asyncAdRequester, AdRequest2 adRequest, NativePolicy nativePolicy) {
        NativeAdListener adListener = nativePolicy.getListener();
        if (adListener != null) {
            try {
                loadNativeAd(context, adRequest, adListener, asyncAdRequester, adRequest.getRequestKey());
            } catch (Exception e) {
                Logger.error(logTag, "requestNativeAd Exception : " + e);
                asyncAdRequester.onAdLoadFailedCallback(-1, "requestNativeAd Exception " + e);
            }
        } else {
            asyncAdRequester.onAdLoadFailedCallback(-1, "nativeViewBinder or adListener is null");
        }
    }


    /**
     * Early failures carry the key and TYPE_NATIVE so the requester can clean nativeAds, whether
     * or not an entry was stored. A null adRequest is checked before its ad id is read.
     */
    private void loadNativeAd(final Context adContext, final AdRequest2 adRequest, final NativeAdListener adListener
            , final AsyncAdRequester asyncAdRequester, final String requestKey) {
        if (asyncAdRequester == null) {
            Logger.info(logTag, "requestNativeAd, adRequester is null");
            return;
        }
        if (adRequest == null) {
            asyncAdRequester.onAdLoadFailedCallback(-1, "requestNativeAd, adRequest is null"
                    , requestKey + asyncAdRequester.getStartTime(), TYPE_NATIVE);
            return;
        }
        final String adId = adRequest.getAdId();
        if (adContext == null || TextUtils.isEmpty(adId) || adListener == null) {
            asyncAdRequester.onAdLoadFailedCallback(-1, "requestNativeAd, param is null"
                    , requestKey + asyncAdRequester.getStartTime(), TYPE_NATIVE);
            return;
        }
        long id = 0;
        try {
            // A non-numeric ad id is logged, and the method returns with no requester callback.
            id = Long.parseLong(adId);
        } catch (Exception ex) {
            Logger.error(logTag, "adid parseLong Exception:" + ex);
            return;
        }
        Logger.info(logTag, "requestNativeAd  adid is " + id);
        // The listener's onAdLoadSucceeded parameter shadows this local variable. The callback
        // code therefore works with the object the SDK passes in.
        InMobiNative inMobiNative = new InMobiNative(context, id, new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(final InMobiNative inMobiNative) {
                Long costTime = System.currentTimeMillis() - asyncAdRequester.getStartTime();
                Logger.info(logTag, "requestNativeAd, onAdLoadSucceeded, useTime = " + costTime);
                // A load arriving after the request was answered is reported as code 100, and no
                // NativeAdCallBack reaches the listener.
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                if (inMobiNative == null) {
                    asyncAdRequester.onAdLoadFailedCallback(-1, "inMobiNative is null"
                            , requestKey + asyncAdRequester.getStartTime(), TYPE_NATIVE);
                    return;
                }
                // Success is reported, and the nativeAds entry removed, before the listener gets
                // its callback. Rendering waits until the app calls showNativeAd with a container
                // and a binder.
                asyncAdRequester.onAdLoadSuccessCallback(requestKey + asyncAdRequester.getStartTime(), TYPE_NATIVE);
                adListener.onAdLoadedNative(new NativeAdCallBack() {
                    @Override
                    public void showNativeAd(ViewGroup viewGroup, NativeViewBinder nativeViewBinder) {
                        Logger.info(logTag, "onAdLoadedNative , showNativeAd");
                        // inflateNativeAd returns null on any error. In that case nothing is added
                        // to the container and only a log line records it.
                        View adView = inflateNativeAd(context, inMobiNative, nativeViewBinder);
                        if (adView != null) {
                            // The whole ad view is the click target. The listener is told
                            // directly, and the flag is set before
                            // reportAdClickAndOpenLandingPage. If the SDK then raises onAdClicked
                            // for this tap, that callback sees the flag and does not notify the
                            // listener a second time.
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (inMobiNative != null) {
                                        Logger.info(logTag, "Native ad clicked!");
                                        adListener.onAdClicked(); // 捕获点击事件
                                        clickIntercepted = true;
                                        inMobiNative.reportAdClickAndOpenLandingPage();
                                    }
                                }
                            });
                            // Display is tracked on every attach to a window, so a view that is
                            // detached and attached again is tracked each time.
                            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    Logger.info(logTag, "requestNativeAd, onAdLoadSucceeded, onViewAttachedToWindow");
                                    trackDisplayEvent(context, adId, requestKey);
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    Logger.info(logTag, "requestNativeAd, onAdLoadSucceeded, onViewDetachedFromWindow");

                                }
                            });
                            addNativeView(viewGroup, adView);
                        } else {
                            Logger.info(logTag, "requestNativeAd, onAdLoadSucceeded , adView is null");
                        }
                    }
                    @Override
                    public boolean isNativeAdLoaded() {
                        Logger.info(logTag, "requestNativeAd, onAdLoadSucceeded, isNativeAdLoaded");
                        // Reports the SDK's readiness for this native object, so it can change
                        // after loading.
                        return inMobiNative != null && inMobiNative.isReady();
                    }
                    @Override
                    public void destroyNativeAd() {
                        Logger.info(logTag, "requestNativeAd, onAdLoadSucceeded, destroyNativeAd");
                        // Releases the SDK object; the callback keeps its reference, so calling
                        // other methods here afterwards acts on a destroyed ad.
                        inMobiNative.destroy();
                    }
                });
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestNativeAd, onAdLoadFailed");
                // A failure after the request was answered becomes code 101 instead of carrying
                // the SDK's message.
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                // Prefers the SDK status message; TYPE_NATIVE with the key drops the pending
                // nativeAds entry.
                asyncAdRequester.onAdLoadFailedCallback(0, inMobiAdRequestStatus != null ?
                        inMobiAdRequestStatus.getMessage() : "onAdFailedToLoad ", requestKey + asyncAdRequester.getStartTime(), TYPE_NATIVE);
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeAd, onAdFullScreenDismissed");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeAd, onAdFullScreenWillDisplay");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeAd, onAdFullScreenDisplayed");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeAd, onUserWillLeaveApplication");
            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeAd, onAdImpressed");
                // The SDK's impression event is forwarded as is, independent of the attach-based
                // display tracking in showNativeAd.
                adListener.onAdImpression();
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                // Clicks the SDK detects on its own reach the listener here, while clicks already
                // reported by the view listener are skipped. The flag is cleared either way, and
                // the click is tracked in both cases. For example, a view tap sets the flag, the
                // listener is notified once, and then this callback resets the flag and tracks.
                Logger.info(logTag, "requestNativeAd, onAdClicked, mIsClickByIntercept: " + clickIntercepted);
                if (!clickIntercepted) {
                    adListener.onAdClicked();
                    Logger.info(logTag, "Native ad clicked2!");
                }
                clickIntercepted = false;
                trackClickEvent(adContext, adId, requestKey);
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeAd, onAdStatusChanged");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                Logger.info(logTag, "requestNativeAd, onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestNativeAd, onRequestPayloadCreationFailed");
            }
        });
        // The entry is stored after load() starts, under the map's lock, so timeout or failure can
        // later remove it by the same key.
        inMobiNative.load();
        synchronized (nativeAds) {
            nativeAds.put(requestKey + asyncAdRequester.getStartTime(), inMobiNative);
        }
    }

    /**
     * Inflates the binder's layout, hides the optional slots, then fills icon, title, description,
     * call-to-action and media from the InMobi ad, hiding each slot whose value is empty. Any
     * exception, such as a ClassCastException when a bound id points at a view of another type,
     * makes it return null.
     */
    private View inflateNativeAd(final Context adContext, InMobiNative ad, NativeViewBinder nativeViewBinder) {
        View adView = null;
        try {
            int layoutId = nativeViewBinder.getLayoutId();
            // With a null root, the layout root's layout attributes are not applied until a parent
            // or window adds the view.
            adView = LayoutInflater.from(adContext).inflate(layoutId, null, false);
            if (adView == null) {
                Logger.error(logTag, "inflateAd adView is null");
            } else {
                // Only a TextView flag is styled. It is made visible and given R.string.ad_flag
                // when it has no text. When it has no background, it gets ad_flag_bg, whose stroke
                // is recoloured to the flag's default text colour if that drawable is a
                // GradientDrawable.
                int adFlagId = nativeViewBinder.getAdFlagId();
                View adFlagView = adView.findViewById(adFlagId);
                if (adFlagView != null && adFlagView instanceof TextView) {
                    adFlagView.setVisibility(View.VISIBLE);
                    TextView adFlag = (TextView)adFlagView;
                    if (TextUtils.isEmpty(adFlag.getText())) {
                        adFlag.setText(R.string.ad_flag);
                    }
                    if (adFlagView.getBackground() == null) {
                        Drawable bg = context.getResources().getDrawable(R.drawable.ad_flag_bg);
                        if (adFlag.getTextColors() != null && bg instanceof GradientDrawable) {
                            int strokeWidth = context.getResources().getDimensionPixelSize(
                                    R.dimen.ad_flag_bg_stroke_width
                            );
                            ((GradientDrawable)bg).setStroke(strokeWidth, adFlag.getTextColors().getDefaultColor());
                        }
                        adFlagView.setBackground(bg);
                    }
                }
                int choicesIconId = nativeViewBinder.getChoicesIconId();
                ViewGroup choicesIconView = (ViewGroup)adView.findViewById(choicesIconId);
                if (choicesIconView != null) {
                    choicesIconView.setVisibility(View.GONE);
                }
                int bodyId = nativeViewBinder.getBodyId();
                TextView bodyView = (TextView)adView.findViewById(bodyId);
                if (bodyView != null) {
                    bodyView.setVisibility(View.GONE);
                }
                int socialContentId = nativeViewBinder.getSocialContextId();
                TextView socialContentView = (TextView)adView.findViewById(socialContentId);
                if (socialContentView != null) {
                    socialContentView.setVisibility(View.GONE);
                }
                int imageId = nativeViewBinder.getImageId();
                View imageView = adView.findViewById(imageId);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                int iconId = nativeViewBinder.getIconId();
                View iconView = adView.findViewById(iconId);
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }

                TextView titleView = null;
                int titleId = nativeViewBinder.getTitleId();
                int iconImageId = nativeViewBinder.getIconImageId();
                // The icon image slot is distinct from the hidden icon slot above, and it is the
                // one that receives the ad's icon.
                View iconImageView = adView.findViewById(iconImageId);

                titleView = (TextView)adView.findViewById(titleId);
                // A layout without a title view uses the social context view for the title; in the
                // same way, bodyView takes the description when there is no text view.
                if (titleView == null) {
                    titleView = socialContentView;
                }
                int mediaId = nativeViewBinder.getMediaId();
                MediaView mediaView = (MediaView)adView.findViewById(mediaId);
                int textId = nativeViewBinder.getTextId();
                TextView textView = (TextView)adView.findViewById(textId);
                if (textView == null) {
                    textView = bodyView;
                }

                int callToActionId = nativeViewBinder.getCallToActionId();
                Button btn = (Button)adView.findViewById(callToActionId);
                //获取图片的Url
                String icon_url = ad.getAdIconUrl();
                //显示图片UI
                if (iconImageView != null) {
                    // Glide loads the icon URL into the view without blocking this method. A slot
                    // that is not an ImageView, or an empty URL, leaves the icon slot hidden.
                    if (iconImageView instanceof ImageView) {
                        if (!TextUtils.isEmpty(icon_url)) {
                            Glide.with(context).load(icon_url).into((ImageView) iconImageView);
                            iconImageView.setVisibility(View.VISIBLE);
                        } else {
                            iconImageView.setVisibility(View.GONE);
                        }
                    } else {
                        iconImageView.setVisibility(View.GONE);
                    }
                }

                //获取标题
                String title_text = ad.getAdTitle();
                // The title is shown only when non-empty; otherwise its view stays gone, including
                // when it is the social context fallback.
                if (titleView != null) {
                    if (!TextUtils.isEmpty(title_text)) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(title_text);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                }

                //获取描述
                String des_text = ad.getAdDescription();
                // The description follows the same rule as the title and may land in bodyView when
                // the layout has no text view.
                if (textView != null) {
                    if (!TextUtils.isEmpty(des_text)) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(des_text);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }

                //获取按钮描述
                String btn_text = ad.getAdCtaText();
                if (btn != null) {
                    if (!TextUtils.isEmpty(btn_text)) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setText(btn_text);
                        // Made non-clickable so the button does not consume the tap, which then
                        // reaches the ad view's click listener set by the caller.
                        btn.setClickable(false);
                    } else {
                        btn.setVisibility(View.GONE);
                    }
                }
                // getMediaViewWidth may return a layout constant. MATCH_PARENT (-1) becomes
                // Device.getScreenWidth(context), and WRAP_CONTENT (-2) or anything lower becomes
                // 0. A positive width such as 600 is passed unchanged, and 0 stays 0.
                int viewWidth = 0;
                if (mediaView != null) {
                    viewWidth = mediaView.getMediaViewWidth();
                    Logger.info(logTag, "inflateAd, native ad icon url: " + icon_url + ", adTitle: " + title_text + ", adDescription: " + des_text + ", btnText: " + btn_text + ", width: " + viewWidth);
                    if (viewWidth < 0) {
                        if (viewWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                            viewWidth = Device.getScreenWidth(context);
                        } else if (viewWidth <= -2) {
                            viewWidth = 0;
                        }
                    }
                    // The SDK builds its media view for that width, with the MediaView given as
                    // both parent and container. When the SDK returns no view, the media slot is
                    // hidden.
                    View mediaViewContainer = ad.getPrimaryViewOfWidth(context, mediaView, mediaView, viewWidth);//获取media容器
                    if (mediaViewContainer != null) {
                        mediaView.addView(mediaViewContainer);
                        mediaView.setVisibility(View.VISIBLE);
                        mediaView.setNeedIntercept(true);
                    } else {
                        mediaView.setVisibility(View.GONE);
                    }
                } else {
                    Logger.info(logTag, "inflateAd, native ad icon url: " + icon_url + ", adTitle: " + title_text + ", adDescription: " + des_text + ", btnText: " + btn_text);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "inflateAd Exception : " + e);
            // Whatever was inflated is discarded on error, so callers see null and skip adding it.
            adView = null;
        }

        return adView;
    }

    /**
     * A missing listener or a setup exception fails with code -1 through the two-argument
     * overload; rewarded ads are kept in a field, not a map.
     */
    private void requestRewardedVideoAd(AsyncAdRequester asyncAdRequester, AdRequest2 adRequest, RewardeVideoPolicy adRequestPolicy) {
        RewardedVideoAdListener adListener = adRequestPolicy.getListener();
        if (adListener != null) {
            try {
                loadRewardedVideoAd(context, adRequest.getAdId(), adListener, asyncAdRequester, adRequest.getRequestKey());
            } catch (Exception e) {
                Logger.error(logTag, "requestRewardedVideoAd Exception : " + e);
                asyncAdRequester.onAdLoadFailedCallback(-1, "requestRewardedVideoAd Exception " + e);
            }
        } else {
            asyncAdRequester.onAdLoadFailedCallback(-1, "adListener is null");
        }
    }

    /**
     * Mirrors loadInterstitialAd: the same null checks, the same numeric-id rule and the same
     * answer gate. The listener here is a RewardedVideoAdListener, and the ad object goes into
     * rewardedVideoAd.
     */
    private void loadRewardedVideoAd(final Context adContext, final String adId, final RewardedVideoAdListener adListener
            , final AsyncAdRequester asyncAdRequester, final String requestKey) {
        if (asyncAdRequester == null) {
            Logger.error(logTag, "requestRewardedVideoAd, adRequester is null");
            return;
        }
        if (adContext == null || TextUtils.isEmpty(adId) || adListener == null) {
            asyncAdRequester.onAdLoadFailedCallback(-1, "requestRewardedVideoAd, param is null");
            return;
        }
        Logger.info(logTag, "requestRewardedVideoAd adId: " + adId);
        long id = 0;
        try {
            id = Long.parseLong(adId);
        } catch (Exception ex) {
            Logger.error(logTag, "requestRewardedVideoAd adid parseLong Exception:" + ex);
            return;
        }
        // Replaces any earlier rewarded ad reference, and each request binds its own listener.
        rewardedVideoAd = new InMobiInterstitial(context, id, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                Long costTime = System.currentTimeMillis() - asyncAdRequester.getStartTime();
                Logger.info(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, useTime = " + costTime);
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                // The listener is handed the show callback only when the SDK says the ad is ready.
                // A load that succeeds but is not ready sends no answer from here.
                if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
                    Logger.info(logTag, "onAdLoaded interstitial ad ");
                    asyncAdRequester.onAdLoadSuccessCallback();
                    adListener.onRewardedVideoAdLoaded(new RewardeVideoCallBack() {
                        @Override
                        public void showRewardedVideoAd() {
                            Logger.info(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, showRewardedVideoAd");
                            // show() is called on the instance the SDK passed to this load
                            // callback, and the display is then tracked.
                            inMobiInterstitial.show();
                            trackDisplayEvent(context, adId, requestKey);
                        }

                        @Override
                        public boolean isRewardedVideoAdLoaded() {
                            Logger.info(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, isRewardedVideoAdLoaded");
                            // Tracks the SDK's current ready state, so it may be false once the
                            // video has been shown.
                            return inMobiInterstitial != null && inMobiInterstitial.isReady();
                        }

                        @Override
                        public void onResume() {
                            // The resume, pause and destroy hooks only log; the InMobi object is
                            // not touched.
                            Logger.info(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, onResume");
                        }

                        @Override
                        public void onPause() {
                            Logger.info(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, onPause");
                        }

                        @Override
                        public void onDestroy() {
                            Logger.info(logTag, "requestRewardedVideoAd, onAdLoadSucceeded, onDestroy");
                        }
                    });
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestRewardedVideoAd, onAdLoadFailed");
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                // Like interstitials, rewarded failures carry the fixed message onAdFailedToLoad
                // rather than the SDK status.
                asyncAdRequester.onAdLoadFailedCallback(0, "onAdFailedToLoad");
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestRewardedVideoAd, onAdReceived");
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Logger.info(logTag, "requestRewardedVideoAd onAdClicked ");
                adListener.onAdClicked();
                trackClickEvent(context, adId, requestKey);
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestRewardedVideoAd, onAdWillDisplay");
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestRewardedVideoAd, onAdDisplayed");
                // The SDK's displayed event is reported to the listener as the impression.
                adListener.onAdImpression();
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestRewardedVideoAd, onAdDisplayFailed");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestRewardedVideoAd, onAdDismissed");
                adListener.onAdClosed();
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                Logger.info(logTag, "requestRewardedVideoAd, onUserLeftApplication");
                adListener.onAdLeftApplication();
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                Logger.info(logTag, "requestInterstitialAd onRewardsUnlocked");
                // The SDK's reward unlock is what the listener sees as video completion; the
                // reward map itself is not forwarded.
                adListener.onRewardedVideoCompleted();
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                Logger.info(logTag, "requestInterstitialAd onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestInterstitialAd onRequestPayloadCreationFailed");
            }
        });
        rewardedVideoAd.load();
    }

    private void requestNativeInterstitialAd(AsyncAdRequester asyncAdRequester, AdRequest2 adRequest, InterstitialPolicy interstitialPolicy) {
        // Needs both the listener and the policy's Activity, because the ad is shown by adding its
        // view to that Activity's window. The instanceof test holds for any non-null listener of
        // this declared type.
        InterstitialAdListener adListener = interstitialPolicy.getListener();
        final Activity activity = interstitialPolicy.getActivity();
        if (adListener != null && activity != null && adListener instanceof InterstitialAdListener) {
            InterstitialAdListener nativeAdListener = adListener;
            try {
                loadNativeInterstitialAd(context, adRequest, nativeAdListener, asyncAdRequester, activity);
            } catch (Exception e) {
                Logger.error(logTag, "requestNativeAd Exception : " + e);
                asyncAdRequester.onAdLoadFailedCallback(-1, "requestNativeAd Exception " + e);
            }
        } else {
            asyncAdRequester.onAdLoadFailedCallback(-1, "nativeViewBinder or adListener is null");
        }
    }


    /**
     * Loads an InMobi native ad and, on success, renders it at once into the bundled
     * reaper_native_interstitial_layout. The listener gets an InterstitialCallBack that puts the
     * view in the Activity's window. Failures use the two-argument overload, since this object
     * sits in nativeInterstitialAd, not in nativeAds.
     */
    private void loadNativeInterstitialAd(final Context adContext, final AdRequest2 adRequest, final InterstitialAdListener adListener
            , final AsyncAdRequester asyncAdRequester, final Activity activity) {
        if (asyncAdRequester == null) {
            Logger.info(logTag, "requestNativeInterstitialAd, adRequester is null");
            return;
        }
        if (adRequest == null) {
            asyncAdRequester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, adRequest is null");
            return;
        }
        String adId = adRequest.getAdId();
        final String requestKey = adRequest.getRequestKey();
        if (adContext == null || TextUtils.isEmpty(adId) || adListener == null) {
            asyncAdRequester.onAdLoadFailedCallback(-1, "param is null");
            return;
        }
        // Only when the host package name equals this literal, every occurrence of "reaper_" in
        // the id is removed. For example, "reaper_5678" becomes "5678" and can then be parsed.
        if ("com.reaper.demo".equals(adContext.getPackageName())) {
            if (adId.startsWith("reaper_")) {
                adId = adId.replace("reaper_", "");
            }
        }
        long id = 0;
        try {
            id = Long.parseLong(adId);
        } catch (Exception ex) {
            Logger.error(logTag, "adid parseLong Exception:" + ex);
            return;
        }
        Logger.info(logTag, "requestNativeInterstitialAd  adid is " + adId);
        // adId may have been reassigned above, and anonymous classes need an effectively final
        // variable, so this copy keeps the stripped id for click and display tracking.
        final String trackingAdId = adId;
        nativeInterstitialAd = new InMobiNative(context, id, new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(final InMobiNative inMobiNative) {
                Long costTime = System.currentTimeMillis() - asyncAdRequester.getStartTime();
                Logger.info(logTag, "requestNativeInterstitialAd, onAdLoadSucceeded, useTime = " + costTime);
                // A load after the request was answered is reported as code 100 and is not
                // rendered.
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                if (inMobiNative == null) {
                    asyncAdRequester.onAdLoadFailedCallback(-1, "inMobiNative is null");
                    return;
                }
                // Only the title, text, media, image and call-to-action ids are bound for the
                // bundled layout. inflateNativeAd hides the image slot, so the SDK media view is
                // the visual.
                NativeViewBinder binder = new NativeViewBinder.Builder(R.layout.reaper_native_interstitial_layout)
                        .setTitleId(R.id.native_ad_title)
                        .setTextId(R.id.native_ad_text)
                        .setMediaId(R.id.native_ad_media)
                        .setImageId(R.id.native_ad_image)
                        .setCallToActionId(R.id.native_ad_call_to_action).build();
                // Rendering happens at load time, unlike the plain native path, which waits for
                // showNativeAd. A null view turns the load into failure code 0 with no listener
                // callback.
                final View adView = inflateNativeAd(context, inMobiNative, binder);
                if (adView != null) {
                    // Sets the flag before reporting the click, so the SDK's onAdClicked for this
                    // tap skips the listener. This view listener does not call
                    // adListener.onAdClicked itself.
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (inMobiNative != null) {
                                clickIntercepted = true;
                                Logger.info(logTag, "Native ad clicked!");
                                inMobiNative.reportAdClickAndOpenLandingPage();// 捕获点击事件
                            }
                        }
                    });
                    // Success is sent to the requester before the listener receives the callback.
                    asyncAdRequester.onAdLoadSuccessCallback();
                    adListener.onAdLoadedInterstitial(new InterstitialCallBack() {
                        @Override
                        public void showInterstitialAd() {
                            Logger.info(logTag, "requestNativeInterstitialAd, onAdLoadSucceeded, showInterstitialAd");
                            // The close button, the auto-close timer and display tracking are set
                            // up only when WindowUtils reports the view added. When the add fails,
                            // the call does nothing further.
                            if (WindowUtils.addToWindow(activity, adView)) {
                                // The bundled layout's close view, when present, removes the ad
                                // window on tap.
                                View closeView = adView.findViewById(R.id.close);
                                if (closeView != null) {
                                    closeView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            WindowUtils.removeWindow(activity, adView);
                                        }
                                    });
                                }
                                // The show duration is in seconds: 5 posts a removal 5000 ms later
                                // on mainHandler. Zero or a negative value leaves the window until
                                // it is closed or destroyed.
                                long showTime = adRequest.getShowDuration();
                                Logger.error(logTag, "showTime = " + showTime);
                                if (showTime > 0) {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            WindowUtils.removeWindow(activity, adView);
                                        }
                                    }, showTime * 1000);
                                }
                                trackDisplayEvent(context, trackingAdId, requestKey);
                            }
                        }

                        @Override
                        public boolean isInterstitialAdLoaded() {
                            Logger.info(logTag, "requestNativeInterstitialAd, onAdLoadSucceeded, isInterstitialAdLoaded");
                            // adView is final and was checked non-null before this callback was
                            // built, so this always returns true.
                            return adView != null;
                        }

                        @Override
                        public void destroyInterstitialAd() {
                            Logger.info(logTag, "requestNativeInterstitialAd, onAdLoadSucceeded, destroyInterstitialAd");
                            // Destroying removes the view from the Activity's window; the
                            // InMobiNative held in nativeInterstitialAd is left alone.
                            WindowUtils.removeWindow(activity, adView);
                        }
                    });
                } else {
                    asyncAdRequester.onAdLoadFailedCallback(0, "inflateAd adView is null");
                }
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdLoadFailed");
                if (asyncAdRequester.responded == true) {
                    asyncAdRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                // Uses the SDK message when there is one. No map key is sent, because this ad is
                // not kept in nativeAds.
                asyncAdRequester.onAdLoadFailedCallback(0, inMobiAdRequestStatus != null ?
                        inMobiAdRequestStatus.getMessage() : "onAdFailedToLoad ");
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdFullScreenDismissed");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdFullScreenWillDisplay");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdFullScreenDisplayed");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeInterstitialAd, onUserWillLeaveApplication");
            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdImpressed");
                // Impressions come only from the SDK here; display tracking happens separately
                // when the view is shown.
                adListener.onAdImpression();
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdClicked");
                // Same dedupe as the native path: a click already flagged by the view listener
                // skips the listener. The flag is then cleared, and the click is tracked with the
                // stripped id.
                if (!clickIntercepted) {
                    Logger.info(logTag, "Native ad clicked2!");
                    adListener.onAdClicked();
                }
                clickIntercepted = false;

                trackClickEvent(adContext, trackingAdId, requestKey);
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdStatusChanged");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                Logger.info(logTag, "requestNativeInterstitialAd, onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                Logger.info(logTag, "requestNativeInterstitialAd, onRequestPayloadCreationFailed");
            }
        });
        nativeInterstitialAd.load();
    }

    /**
     * A per-request answer gate. Its four-argument callbacks set responded on the first call and
     * ignore every later one, so a request is answered once, whether SDK success, SDK failure or
     * timeout comes first. They also drop the pending banner or native entry named by the key.
     */
    private class InMobiAdRequester extends AsyncAdRequester {
        InMobiAdRequester(AdRequest2 adRequest, AdLoadCallback adLoadCallback) {
            super(adRequest, adLoadCallback);
        }
        @Override
        public void onAdLoadFailedCallback(int errCode, String errMsg, String key, int type) {
            Logger.error(logTag, "onAdLoadFailedCallback errCode is " + errCode + ", errMsg is " + errMsg);
            // For example, if a four-argument failure already answered a native request, a timeout
            // arriving later reaches this check, logs, and sends no second response.
            if (responded == true) {
                Logger.error(logTag, "onAdLoadFailedCallback but has response");
                return;
            } else {
                responded = true;
            }
            // The type picks which map loses the key. The failure paths for interstitials,
            // rewarded and native interstitials do not use the four-argument form, so none of them
            // cleans a map.
            switch (type) {
                case TYPE_BANNER:
                    synchronized (banners){
                        banners.remove(key);
                    }
                    break;
                case TYPE_NATIVE:
                    synchronized (nativeAds) {
                        nativeAds.remove(key);
                    }
                    break;
                default:
                    break;
            }
            if (listener != null) {
                // Code and message are packed as fastjson JSON and prefixed with "in:". For
                // example, code 0 with message "no fill" gives an error message of in: followed by
                // a JSON object holding ErrCode 0 and ErrMsg "no fill".
                com.alibaba.fastjson.JSONObject errInfo = new com.alibaba.fastjson.JSONObject();
                errInfo.put("ErrCode", errCode);
                errInfo.put("ErrMsg", errMsg);
                // The text looked up in ErrorCodeInfo is only logged; the response carries just
                // the packed code and message.
                String errTip = ErrorCodeInfo.getErrorMessage("inmobi", String.valueOf(errCode));
                Logger.error(logTag, "adRequest failed, errCode: " + errCode + ", errMsg: " + errMsg
                        + ", errorMessage: " + errTip);
                AdResponse adResponse = adRequest.newResponseBuilder("inmobi")
                        .setErrMsg("in:" + errInfo.toJSONString()).build();
                listener.onResponse(adResponse);
            } else {
                Logger.error(logTag, "onAdLoadFailedCallback but mAdResponseListener is null");
            }
        }
        @Override
        protected void onAdLoadSuccessCallback(String key, int type) {
            Logger.info(logTag, "onAdLoadSuccessCallback");
            // The same one-answer rule as the failure path, so a success after a timeout or
            // failure is logged and dropped.
            if (responded == true) {
                Logger.error(logTag, "onAdLoadSuccessCallback but has response");
                return;
            } else {
                responded = true;
            }
            switch (type) {
                case TYPE_BANNER:
                    synchronized (banners){
                        banners.remove(key);
                    }
                    break;
                case TYPE_NATIVE:
                    synchronized (nativeAds) {
                        nativeAds.remove(key);
                    }
                    break;
                default:
                    break;
            }
            // The success response carries one AdInfo with the source name and the request id. The
            // ad itself reaches the app through the listener callbacks set up in each loader.
            AdInfo adInfo = new AdInfo();
            adInfo.setAdSource(getSourceName());
            adInfo.setRequestId(adRequest.getRequestId());
            AdResponse adResponse = adRequest.newResponseBuilder("inmobi")
                    .setSucceed(true)
                    .addAdInfo(adInfo)
                    .build();
            if (listener != null) {
                listener.onResponse(adResponse);
            }
        }
    }
    /**
     * Bound to the main looper, so SDK setup from init, the native-interstitial auto-close and
     * timeout handling all run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // request timed out
                case MSG_AD_TIMEOUT:
                    // Only messages carrying an InMobiAdRequester are handled. Native and banner
                    // requests use the four-argument failure with their map key so the pending SDK
                    // object is dropped. Any other request, or one without an AdRequest, uses the
                    // two-argument overload with the same code and message.
                    if (msg.obj instanceof InMobiAdRequester) {
                        InMobiAdRequester adRequester = (InMobiAdRequester)(msg.obj);
                        AdRequest2 request = adRequester.getAdRequest();
                        if (request != null) {
                            AdRequestPolicy policy = request.getPolicy();
                            if (policy instanceof NativePolicy) {
                                adRequester.onAdLoadFailedCallback(AD_TIMEOUT_CODE
                                        , "InMobi time out return", request.getRequestKey() + adRequester.getStartTime(), TYPE_NATIVE);
                                // break leaves the switch, so the two-argument fallback below is
                                // skipped for native requests; the banner case works the same way.
                                break;
                            }
                            if (policy instanceof BannerPolicy) {
                                adRequester.onAdLoadFailedCallback(AD_TIMEOUT_CODE
                                        , "InMobi time out return", request.getRequestKey() + adRequester.getStartTime(), TYPE_BANNER);
                                break;
                            }
                        }
                        adRequester.onAdLoadFailedCallback(AD_TIMEOUT_CODE, "InMobi time out return");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
