/*
 * Adapts the MoPub SDK to the ISDKWrapper contract for banner, interstitial, native, full-screen
 * native and rewarded-video ads. init stores the context and starts MoPub on the handler's thread.
 * requestAdAsync either queues the request until initialization finishes or hands it to an
 * AsyncAdRequester, and doAsyncRequest routes each request by its policy type to one loader. Every
 * loader checks its inputs, builds the MoPub object, attaches listeners that report to both the
 * AsyncAdRequester and the policy's listener, then starts the load. Shared state is the init
 * context, the deferred task chain, the cached information-icon size and the latest MoPubNative.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrinix.ad.AdInfo;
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
import com.norrinix.util.WindowUtils;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

import java.util.Map;
import java.util.Set;

public class MoPubAdWrapper extends ISDKWrapper {
    /**
     * Returned by getSdkName and appended to the log tag, so log lines carry the tag
     * MoPubAdWrapper5.3.0.
     */
    private final String sdkVersion = "5.3.0";
    private String logTag = "MoPubAdWrapper" + sdkVersion;
    /**
     * Set only by loadRewardedVideo, right after its own initializeSdk call returns; init does not
     * touch it.
     */
    private boolean sdkInitialized;

    /**
     * A value of -1 means the size has not been read yet; buildViewBinder fills both fields from
     * dimension resources on first use and reuses them after that.
     */
    private int informationIconHeight = -1;
    private int informationIconWidth = -1;
    /**
     * Set by init and used by the banner, native and full-screen native loaders and by resource
     * lookups in showNativeAd, so those paths fail or misbehave until init has run.
     */
    private Context context = null;
    /**
     * Holds the deferred requests as one chained task. A later call to requestAdAsync before
     * initialization finishes wraps the earlier task, so every deferred request runs in order. The
     * task is run and then cleared by whichever initialization listener fires.
     */
    Runnable pendingInitTask = null;
    /**
     * Stays empty until init accepts a non-empty String app_id; loadRewardedVideo passes it to its
     * own MoPub initialization.
     */
    private String appId = "";
    /**
     * Holds only the most recent native request's loader; each loadNativeView call replaces it,
     * while the full-screen native path keeps its loader in a local variable.
     */
    private MoPubNative mopubNative = null;

    public MoPubAdWrapper() {
    }

    @Override
    public String getSdkName() {
        return sdkVersion;
    }

    @Override
    public String getSourceName() {
        return "mopub";
    }

    @Override
    public void init(Context context, Map<String, Object> params) {
        // The context is stored before params are checked, so it is kept even when init returns
        // early for missing or bad params.
        this.context = context;
        if (params == null) {
            Logger.e(logTag, "init extras  is null");
            return;
        }
        Object appIdObject = params.get("app_id");
        Logger.d(logTag, "init  appIdObject: " + appIdObject);
        // Only a String value is accepted; a missing key or a value of another type ends init
        // without starting MoPub.
        if (appIdObject == null || !(appIdObject instanceof String)) {
            return;
        }
        String id = (String) appIdObject;
        if (TextUtils.isEmpty(id)){
            return;
        }

        // The field is updated only after the id passes the type and emptiness checks, so a bad
        // init call keeps any earlier app id.
        appId = id;
        final String appId = (String)appIdObject;
        // MoPub initialization runs on the handler's thread; when handler is null nothing is
        // initialized here and queued requests wait for another initialization listener to fire.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The app id is used as the configuration's ad unit id for MoPub's
                        // initialization.
                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appId).build();
                        MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                            @Override
                            public void onInitializationFinished() {
                                Logger.e(logTag,"onInitializationFinished : ");
                                // Runs the deferred requests once initialization finishes, then
                                // clears them so they do not run a second time.
                                if (null != pendingInitTask){
                                    pendingInitTask.run();
                                    pendingInitTask = null;
                                }

                            }
                        });
                    }catch (Exception e){
                        Logger.e(logTag,"init  Exception : " + e);
                    }

                }
            });
        }
    }

    @Override
    public void requestAdAsync(final AdRequest2 adRequest2,final AdLoadCallback adLoadCallback) throws Exception {
        // Requests that arrive before MoPub reports itself initialized are not sent; they are
        // queued and replayed later.
        if (!MoPub.isSdkInitialized()){
            Logger.e(logTag,"requestAdAsync , MoPub  Sdk Not Initialized");

            // retried once the SDK reports that initialization has finished
            final Runnable previousTask = pendingInitTask;
            // Each new task wraps the one before it. Example: requests A then B arrive before
            // initialization; the task built for B first runs A's task, then retries B, so A is
            // retried before B when the listener runs the chain.
            pendingInitTask = new Runnable() {
                @Override
                public void run() {
                    if (previousTask != null) {
                        previousTask.run();
                    }
                    try {
                        // The retry goes back through this method, so if MoPub still reports it is
                        // not initialized at that moment, the request is queued again.
                        requestAdAsync(adRequest2,adLoadCallback);
                    } catch (Exception e) {
                        // A failure during the retry is only printed; the request's callback is
                        // not told.
                        e.printStackTrace();
                    }
                }
            };
            return;
        }
        // After initialization each request gets its own AsyncAdRequester bound to this request
        // and callback.
        AsyncAdRequester adRequester = new AsyncAdRequester(adRequest2, adLoadCallback);
        adRequester.startRequest();
    }

    @Override
    public AdResponse requestAdSync(AdRequest2 adRequest2) throws Exception {
        // Synchronous loading is not supported by this wrapper and always returns null.
        return null;
    }

    @Override
    public void doAsyncRequest(AsyncAdRequester adRequester,AdRequest2 adRequest2,AdLoadCallback adLoadCallback) {
        // When adRequester itself is null there is nowhere to report the failure, so the problem
        // is only logged.
        if (adRequester == null || adRequest2 == null || adLoadCallback == null) {
            Logger.d(logTag,"requestAd, params is null ");
            if (adRequester != null) {
                // Code 0 is the generic failure code used throughout this class for bad input and
                // plain MoPub errors.
                adRequester.onAdLoadFailedCallback(0, "requestAd, params is null");
            }
            return;
        }
        AdRequestPolicy adRequestPolicy = adRequest2.getPolicy();
        if (adRequestPolicy == null) {
            adRequester.onAdLoadFailedCallback(0, "requestAd, ad request policy is null");
            return;
        }

        // if the adRequestPolicy is an instance of BannerPolicy
        // then try loading a banner ad
        if (adRequestPolicy instanceof BannerPolicy) {
            requestBannerAd(adRequester, adRequest2, (BannerPolicy) adRequestPolicy);
            return;
        }

        // if the adRequestPolicy is an instance of InterstitialPolicy
        // then try loading a interstitial ad
        if (adRequestPolicy instanceof InterstitialPolicy) {
            // native full ad
            if ("native_full_adv".equals(adRequest2.getPosition())
                    || "native_full_adv".equals(adRequest2.getAdType())) {
                requestNativeInterstitialAd(adRequester, adRequest2, (InterstitialPolicy) adRequestPolicy);
                return;
            }

            requestInterstitialAd(adRequester, adRequest2, (InterstitialPolicy) adRequestPolicy);
            return;
        }

        // if the adRequestPolicy is an instance of NativePolicy
        // then try loading a native ad
        if (adRequestPolicy instanceof NativePolicy) {
            requestNativeAd(adRequester, adRequest2, (NativePolicy) adRequestPolicy);
            return;
        }

        // if the adRequestPolicy is an instance of RewardeVideoPolicy
        // then try loading a rewarded video ad
        if (adRequestPolicy instanceof RewardeVideoPolicy) {
            requestRewardedVideoAd(adRequester, adRequest2, (RewardeVideoPolicy) adRequestPolicy);
            return;
        }
        // Any other policy class is reported to the requester as an unsupported ad type.
        adRequester.notifyNotSupportAdType();
    }

    @Override
    public boolean isCached() {
        // This wrapper keeps no loaded-ad state at this level, so isCached, isLoaded and isReady
        // always return false; readiness is exposed through the per-ad callback objects instead.
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void requestAdInfo(AdInfo adInfo,AdLoadCallback2 callback2) throws Exception {

    }

    @Override
    public void reportAdInfo(AdInfo adInfo,AdLoadCallback2 callback2) throws Exception {

    }

    @Override
    public ResponseNode loadAd(int count,AdInfo adInfo) throws Exception {
        // Always returns null for this source.
        return null;
    }

    /**
     * Only the listener is required; a null ad container is allowed and changes how the loaded
     * view is delivered in onBannerLoaded.
     */
    private void requestBannerAd(AsyncAdRequester adRequester,AdRequest2 adRequest,BannerPolicy bannerPolicy) {

        ViewGroup adContainer = bannerPolicy.getAdContainer();
        AdListener adListener = bannerPolicy.getListener();

        if(null==adListener){
            adRequester.onAdLoadFailedCallback(0, "requestBannerAd, adContainer or adListener is null");
            return;
        }

        int height = adRequest.getHeight();
        int width = adRequest.getWidth();
        // loadBannerView does not size the view from adSize; the banner height comes from the
        // banner_height dimension and its width fills the parent.
        AdSize adSize = new AdSize(width,height);

        // An exception thrown while setting up the banner is logged here and does not reach
        // adRequester.
        try {
            Logger.e(logTag,"requestBannerAd AdType : " + adRequest.getAdType() + " " + adSize);
            // Uses the context stored by init rather than one from the policy.
            loadBannerView(context,adContainer,adSize,adRequest.getAdUnitId(),adListener,adRequester , adRequest.getSceneId());
        } catch (Exception e) {
            Logger.e(logTag,"requestBannerAd Exception : " + e);
        }
    }

    private void loadBannerView(final Context context,final ViewGroup adContainer,final AdSize adSize,
            final String adUnitId,final AdListener adListener, final AsyncAdRequester adRequester , final String id) {

        if (adRequester == null) {
            Logger.e(logTag,"requestBannerAd, adRequester is null");
            return;
        }

        // A null context, empty ad unit id or null listener ends the request with a code 0 failure
        // before any MoPub view is created.
        if(context == null || TextUtils.isEmpty(adUnitId) || null==adListener){
            adRequester.onAdLoadFailedCallback(0, "requestBannerAd, adListener is null");
            return ;
        }

        Logger.d(logTag,"requestBannerAd ");

        // A new MoPubView is created for every banner request and is not kept in a field.
        final MoPubView mopubView = new MoPubView(context);
        mopubView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.banner_height)));
        mopubView.setAdUnitId(adUnitId);
        mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {

                // The elapsed time is only logged; expiry for banners is decided by the
                // requester's responded flag.
                Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                Logger.d(logTag, "onBannerLoaded useTime = " + useTime);
                // If the requester has already answered, the late load is reported as failure code
                // 100 and the banner is neither placed nor passed to the listener.
                if (adRequester.responded) {
                    String tip = "onBannerLoaded, ad request has expired";
                    adRequester.onAdLoadFailedCallback(100, tip);
                    return;
                }

                Logger.d(logTag, "onBannerLoaded");
                if (mopubView != null) {
                    // Every time the banner is attached to a window a display event is tracked,
                    // and detaching destroys the MoPubView, so the same banner view should not be
                    // re-added after it is removed.
                    mopubView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            Logger.d(logTag,"onBannerLoaded onViewAttachedToWindow");
                            MoPubAdWrapper.this.trackDisplayEvent(MoPubAdWrapper.this.context, adUnitId , id);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            if (mopubView!=null){
                                try{
                                    mopubView.destroy();
                                }catch (Exception e){
                                    Logger.d(logTag,"onBannerLoaded, onViewDetachedFromWindow destroy Exception:"+e);
                                }
                                Logger.d(logTag,"onBannerLoaded, onViewDetachedFromWindow destroy");
                            }

                        }
                    });

                }
                // With a container, its children are cleared, the banner is added there, and the
                // listener receives null; without a container the listener receives the banner
                // view to place itself.
                View adView = null;
                if (adContainer!=null){
                    adContainer.removeAllViews();
                    adContainer.addView(mopubView);
                }else{
                    adView = mopubView;
                }
                adListener.onAdLoaded(adView);

                // Success is reported to the requester only after the listener has been given the
                // ad.
                adRequester.onAdLoadSuccessCallback();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Logger.d(logTag, "onBannerFailed ");
                // A failure arriving after the requester already answered is reported with code
                // 101 instead of the MoPub error.
                if (adRequester.responded) {
                    String tip = "onBannerFailed, ad request has expired";
                    adRequester.onAdLoadFailedCallback(101, tip);
                    return;
                }
                // MoPub's error becomes the message while the code stays 0; with a null error code
                // the message is just "onBannerFailed".
                int errorCode2 = 0;
                String errorMsg = "onBannerFailed";
                if(errorCode != null) errorMsg = errorCode.toString();
                adRequester.onAdLoadFailedCallback(errorCode2,errorMsg);

                if (mopubView!=null){
                    // The failed view is destroyed after the failure is reported; on the expired
                    // path it is left alone.
                    mopubView.destroy();
                    Logger.d(logTag,"onBannerFailed destroy");
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Logger.d(logTag, "onBannerClicked ");
                // The listener is told about the click before the click is tracked with the ad
                // unit and scene ids.
                adListener.onAdClicked();
                MoPubAdWrapper.this.trackClickEvent(context, adUnitId, id);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                // Expand and collapse events are only logged and not forwarded.
                Logger.d(logTag, "onBannerExpanded ");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                Logger.d(logTag, "onBannerCollapsed ");
            }
        });
        // The listener is attached before loading so no MoPub callback is missed.
        mopubView.loadAd();
    }

    private void requestInterstitialAd(AsyncAdRequester adRequester, AdRequest2 adRequest, InterstitialPolicy interstitialPolicy) {
        final InterstitialAdListener adListener =  interstitialPolicy.getListener();
        Activity activity = interstitialPolicy.getActivity();
        // Interstitials need an Activity from the policy; the init context is not used on this
        // path.
        if(null==adListener || activity==null){
            adRequester.onAdLoadFailedCallback(0, "requestInterstitialAd, adListener or activity is null");
            return;
        }

        // Setup exceptions are logged only and are not reported to adRequester.
        try {
            loadInterstitialView(activity,adRequest.getAdUnitId(),adListener,adRequester , adRequest.getSceneId());
        } catch (Exception e) {
            Logger.e(logTag,"requestInterstitialAd Exception : " + e);
        }
    }

    private void loadInterstitialView(final Activity activity, final String adUnitId, final AdListener adListener, final AsyncAdRequester adRequester , final String id) {
        if (adRequester == null) {
            Logger.e(logTag,"requestInterstitialAd, adRequester is null");
            return;
        }

        if(activity == null || TextUtils.isEmpty(adUnitId) || null==adListener){
            adRequester.onAdLoadFailedCallback(100, "requestInterstitialAd, param is null");
            return;
        }

        // The listener is passed in as the base AdListener type; when it is not an
        // InterstitialAdListener this stays null and a successful load is later reported as a
        // failure.
        InterstitialAdListener listener = null;
        if(adListener instanceof InterstitialAdListener){
            listener = (InterstitialAdListener)adListener;
        }

        final MoPubInterstitial interstitial = new MoPubInterstitial(activity,adUnitId);
        if(interstitial!=null) {
            final InterstitialAdListener interstitialAdListener = listener;
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial loadedAd) {

                    Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                    Logger.d(logTag, "onInterstitialLoaded useTime = " + useTime);
                    // A load arriving after the requester answered is turned into failure code 100
                    // and no callback object is handed out.
                    if (adRequester.responded) {
                        String tip = "onInterstitialLoaded, ad request has expired";
                        adRequester.onAdLoadFailedCallback(100, tip);
                        return;
                    }

                    Logger.d(logTag, "onInterstitialLoaded");
                    if (interstitialAdListener != null) {
                        // Success is reported before the listener receives the callback object it
                        // uses to show or destroy the ad.
                        adRequester.onAdLoadSuccessCallback();
                        interstitialAdListener.onAdLoadedInterstitial(new InterstitialCallBack() {
                            @Override
                            public void showInterstitialAd() {
                                // Showing is skipped unless MoPub reports the interstitial ready,
                                // and the display event is tracked only when show is actually
                                // called.
                                boolean isLoad = (interstitial != null && interstitial.isReady());
                                Logger.d(logTag, "showInterstitialAd isLoaded: " + isLoad);
                                if (isLoad) {
                                    interstitial.show();
                                    MoPubAdWrapper.this.trackDisplayEvent(context, adUnitId,id);
                                }
                            }

                            @Override
                            public boolean isInterstitialAdLoaded() {
                                boolean isLoad = interstitial != null && interstitial.isReady();
                                Logger.d(logTag, "isInterstitialAdLoaded isLoaded: " + isLoad);
                                return isLoad;
                            }

                            @Override
                            public void destroyInterstitialAd() {
                                Logger.d(logTag, "destroyInterstitialAd");
                                if (null != interstitial) {
                                    // Destroy goes straight to MoPub; the caller should not show
                                    // the ad through this callback afterwards.
                                    interstitial.destroy();
                                }
                            }
                        });
                    } else {
                        adRequester.onAdLoadFailedCallback(0, "Interstitial AdListener is null");
                    }
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    Logger.d(logTag, "onInterstitialFailed");
                    // Unlike the other interstitial callback, expiry here is judged by elapsed
                    // time against DEFAULT_TIMEOUT_MS; a failure after that window is reported as
                    // code 101.
                    Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                    if (useTime > DEFAULT_TIMEOUT_MS) {
                        String tip = "onInterstitialFailed, ad request has expired";
                        adRequester.onAdLoadFailedCallback(101, tip);
                        return;
                    }

                    // The MoPub error name becomes the message with code 0; a null error code
                    // leaves the message "onInterstitialFailed".
                    int errorCode2 = 0;
                    String errorMsg = "onInterstitialFailed";
                    if (errorCode != null) errorMsg = errorCode.toString();
                    adRequester.onAdLoadFailedCallback(errorCode2, errorMsg);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    Logger.d(logTag, "onInterstitialShown");
                    // Shown, clicked and dismissed events go to the listener passed in; only
                    // clicks are also tracked.
                    adListener.onAdOpened();
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    Logger.d(logTag, "onInterstitialClicked");
                    adListener.onAdClicked();
                    MoPubAdWrapper.this.trackClickEvent(context,adUnitId,id);
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    Logger.d(logTag, "onInterstitialDismissed");
                    adListener.onAdClosed();
                }
            });

            // The listener is registered before load so every MoPub callback reaches it.
            interstitial.load();
        }

    }

    private void requestNativeAd(AsyncAdRequester adRequester, AdRequest2 adRequest, NativePolicy nativePolicy) {
        final NativeAdListener adListener = nativePolicy.getListener();
        // Only the listener is checked here; context and ad unit id are checked in loadNativeView.
        if(adListener==null){
            adRequester.onAdLoadFailedCallback(0, "requestNativeAd, nativeViewBinder or adListener is null");
            return;
        }
        try{
            // Uses the init context; exceptions are logged and not reported to adRequester.
            loadNativeView(context,adRequest.getAdUnitId(),adListener,adRequester , adRequest.getSceneId());

        } catch (Exception e){
            Logger.e(logTag,"requestNativeAd Exception : " + e);
        }

    }

    private void loadNativeView(final Context context,
            final String adUnitId, final NativeAdListener adListener ,
            final AsyncAdRequester adRequester, final String id) {

        if (adRequester == null) {
            Logger.e(logTag,"adRequester is null");
            return;
        }

        // A null init context, empty ad unit id or null listener fails with code 0 before any view
        // is inflated.
        if(context == null || TextUtils.isEmpty(adUnitId) || null==adListener){
            adRequester.onAdLoadFailedCallback(0, "requestNativeAd, param is null");
            return;
        }

        // This default binder describes the bundled native layout and is used only to build the
        // renderer's ViewBinder; the view the user sees is inflated later from the caller's binder
        // in showNativeAd.
        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.native_ad_layout)
                .setIconId(R.id.native_ad_icon)
                .setIconImageId(R.id.native_ad_icon_image)
                .setTitleId(R.id.native_ad_title)
                .setTextId(R.id.native_ad_text)
                .setBodyId(R.id.native_ad_body)
                .setSocialContextId(R.id.native_ad_social_context)
                .setChoicesIconId(R.id.ad_choices_container)
                .setMediaId(R.id.native_ad_media)
                .setImageId(R.id.native_ad_image)
                .setAdFlagId(R.id.ad_flag)
                .build();
        // Inflated with no parent only so buildViewBinder can adjust it and read ids; this
        // template view is not shown.
        View adView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null);

        ViewBinder viewBinder = buildViewBinder(context,adView,nativeViewBinder);
        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(viewBinder);
        // Replaces any earlier native loader held in the field.
        mopubNative = new MoPubNative(context, adUnitId,new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                Logger.d(logTag, "onNativeLoad useTime = " + useTime);

                // Native loads expire by elapsed time; a load after DEFAULT_TIMEOUT_MS becomes
                // failure code 100 and no callback object is handed out.
                if (useTime > DEFAULT_TIMEOUT_MS) {
                    String tip = "onNativeLoad, ad request has expired";
                    adRequester.onAdLoadFailedCallback(100, tip);
                    return;
                }

                Logger.d(logTag, "onNativeLoad");
                // A null ad from MoPub is reported with code -1.
                if (null == nativeAd) {
                    adRequester.onAdLoadFailedCallback(-1, "onAdLoaded nativeAd is null");
                    return;
                }

                adRequester.onAdLoadSuccessCallback();

                // The callback object closes over nativeAd; isNativeAdLoaded is true because the
                // null case returned earlier, and destroyNativeAd only logs.
                adListener.onAdLoadedNative(new NativeAdCallBack() {

                    @Override
                    public boolean isNativeAdLoaded() {
                        boolean isLoad = nativeAd != null;
                        Logger.d(logTag, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + isLoad);
                        return isLoad;
                    }

                    @Override
                    public void destroyNativeAd() {
                        Logger.d(logTag,"requestNativeInterstitialAd, onNativeLoad, destroyNativeAd");
                    }

                    @Override
                    public void showNativeAd(ViewGroup parent,NativeViewBinder nativeViewBinder) {
                        Logger.d(logTag,"onAdLoadedNative , showNativeAd");
                        // Each show inflates a fresh view from the caller's binder, so showing
                        // twice produces two separate views.
                        View adView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null);
                        if (adView != null){
                            // Called for its changes to the new view, which hides icon and media
                            // views, shows the image view and adds the information icon; its
                            // returned binder is not used here.
                            buildViewBinder(context, adView, nativeViewBinder);
                            View adFlag = adView.findViewById(nativeViewBinder.getAdFlagId());
                            // The ad flag is handled only when it is a TextView; it is made
                            // visible and given the default flag text when its text is empty.
                            if(adFlag!=null && adFlag instanceof TextView){
                                adFlag.setVisibility(View.VISIBLE);
                                TextView textView = (TextView)adFlag;
                                if(TextUtils.isEmpty(textView.getText())){
                                    textView.setText(R.string.ad_flag);
                                }

                                // A flag that already has a background keeps it; otherwise the
                                // bundled flag background is applied.
                                if (adFlag.getBackground() == null){
                                    Drawable drawable = MoPubAdWrapper.this.context.getResources().getDrawable(R.drawable.ad_flag_bg);
                                    ColorStateList colorStateList = textView.getTextColors();
                                    // The stroke width comes from ad_flag_bg_stroke_width and its
                                    // colour from the flag text's default colour, so the border
                                    // matches the text; a non-gradient drawable is applied
                                    // unchanged.
                                    if(colorStateList!=null && drawable instanceof GradientDrawable){
                                        GradientDrawable gradientDrawable= (GradientDrawable)drawable;
                                        gradientDrawable.setStroke(MoPubAdWrapper.this.context.getResources()
                                                .getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width),colorStateList.getDefaultColor());
                                    }
                                    adFlag.setBackground(drawable);
                                }
                            }

                            // Each attach of the shown view to a window tracks a display event, so
                            // re-attaching counts again.
                            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    Logger.d(logTag,"onNativeLoad, onViewAttachedToWindow");
                                    MoPubAdWrapper.this.trackDisplayEvent(MoPubAdWrapper.this.context, adUnitId, id);
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    Logger.d(logTag,"onNativeLoad, onViewDetachedFromWindow");
                                }
                            });

                            // The event listener is set before prepare so impressions and clicks
                            // recorded after prepare reach the listener and click tracking.
                            nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                                @Override
                                public void onImpression(View view) {
                                    Logger.d(logTag,"onNativeLoad, onImpression, Native ad recorded an impression.");
                                    adListener.onAdImpression();
                                }

                                @Override
                                public void onClick(View view) {
                                    Logger.d(logTag,"onNativeLoad, onClick, Native ad recorded a click.");
                                    adListener.onAdClicked();
                                    MoPubAdWrapper.this.trackClickEvent(context, adUnitId, id);
                                }
                            });

                            // Binding targets an inner ad_container view when the layout has one,
                            // otherwise the whole inflated view.
                            View view = adView.findViewById(R.id.ad_container);
                            if(view==null){
                                view = adView;
                            }
                            nativeAd.prepare(view);
                            nativeAd.renderAdView(view);

                            // The populated view is handed to addNativeView together with the
                            // caller's parent.
                            addNativeView(parent,adView);
                        } else {
                            Logger.d(logTag, "requestNativeAd , onNativeLoad , adView is null");
                        }
                    }
                });

            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logger.d(logTag,"onNativeFail, errorCode:" + errorCode);
                // A failure after the requester already answered is reported as code 101;
                // otherwise the MoPub error name is the message with code 0.
                if(adRequester.responded){
                    String tip = "onNativeFail, ad request has expired";
                    adRequester.onAdLoadFailedCallback(101, tip);
                    return ;
                }
                int errorCode2 = 0;
                String errorMsg = "onNativeFail";
                if(errorCode != null) errorMsg = errorCode.toString();
                adRequester.onAdLoadFailedCallback(errorCode2,errorMsg);
            }
        });

        // The renderer must be registered before makeRequest so the loaded ad can be rendered with
        // the template's ids.
        mopubNative.registerAdRenderer(renderer);
        mopubNative.makeRequest();
    }

    /**
     * Hides the icon and media views, shows the main image view, adds a privacy information icon
     * into the choices container, and picks one text view id, then returns a MoPub ViewBinder
     * built from the chosen ids. It changes the passed view, so calling it on the same view again
     * adds another icon.
     */
    private ViewBinder buildViewBinder(Context context,View adView,NativeViewBinder nativeViewBinder) {
        View iconView = adView.findViewById(nativeViewBinder.getIconId());
        if(iconView!=null){
            iconView.setVisibility(View.GONE);
        }

        View mediaView = adView.findViewById(nativeViewBinder.getMediaId());
        if(mediaView!=null){
            mediaView.setVisibility(View.GONE);
        }
        View imageView = adView.findViewById(nativeViewBinder.getImageId());
        if(imageView!=null){
            imageView.setVisibility(View.VISIBLE);
        }

        View container = adView.findViewById(nativeViewBinder.getChoicesIconId());
        // The instanceof check also rules out a missing container, and a container that is not a
        // ViewGroup gets no icon.
        if(container!=null && container instanceof ViewGroup){
            ImageView informationIconView = new ImageView(context);
            informationIconView.setId(R.id.ad_information_icon);
            // The size is read from resources only on the first call and cached in the fields for
            // later calls.
            if (informationIconHeight < 0 || informationIconWidth < 0){
                informationIconHeight = context.getResources().getDimensionPixelSize(R.dimen.information_icon_height);
                informationIconWidth = context.getResources().getDimensionPixelSize(R.dimen.information_icon_width);
            }
            ((ViewGroup)container).addView(informationIconView, informationIconWidth, informationIconHeight);
        }

        // Choosing the text id: with a text id set, the body view is hidden and the text id is
        // used; with no text id, the body id is used. If the result is still 0, the social context
        // id is used; otherwise the social context view is hidden. Example: the default native
        // binder sets a text id, so the body and social context views are both hidden and MoPub
        // fills the text view.
        int textId = 0;
        if(nativeViewBinder.getTextId()==0){
            textId = nativeViewBinder.getBodyId();
        }else{
            View textView = adView.findViewById(nativeViewBinder.getBodyId());
            if(textView!=null){
                textView.setVisibility(View.GONE);
            }
            textId = nativeViewBinder.getTextId();
        }

        if(textId==0){
            textId = nativeViewBinder.getSocialContextId();
        }else{
            View socialContext = adView.findViewById(nativeViewBinder.getSocialContextId());
            if(socialContext!=null){
                socialContext.setVisibility(View.GONE);
            }
        }

        // The information icon id is fixed, matching the ImageView added above, so MoPub can place
        // its privacy icon there.
        return new ViewBinder.Builder(nativeViewBinder.getLayoutId())
                .mainImageId(nativeViewBinder.getImageId())
                .iconImageId(nativeViewBinder.getIconImageId())
                .titleId(nativeViewBinder.getTitleId())
                .textId(textId)
                .callToActionId(nativeViewBinder.getCallToActionId())
                .privacyInformationIconImageId(R.id.ad_information_icon)
                .build();
    }

    private void requestRewardedVideoAd(AsyncAdRequester adRequester, AdRequest2 adRequest, RewardeVideoPolicy rewardeVideoPolicy) {
        final RewardedVideoAdListener adListener =  rewardeVideoPolicy.getListener();
        Activity activity = rewardeVideoPolicy.getActivity();
        // Rewarded video needs an Activity and listener from the policy; a missing one fails with
        // code 0.
        if(null==adListener || activity==null){
            adRequester.onAdLoadFailedCallback(0, "requestRewardedVideoAd, adListener or activity is null");
            return;
        }

        // Setup exceptions are logged and not reported to adRequester.
        try {
            loadRewardedVideo(activity,adRequest.getAdUnitId(),adListener,adRequester , adRequest.getSceneId());

        } catch (Exception e) {
            Logger.e(logTag,"requestRewardedVideoAd Exception : " + e);
        }
    }

    private void loadRewardedVideo(final Activity activity, final String adUnitId, final RewardedVideoAdListener adListener , final AsyncAdRequester adRequester , final String id) {
        if (adRequester == null) {
            Logger.e(logTag,"requestRewardedVideoAd, adRequester is null");
            return;
        }

        if(activity == null || TextUtils.isEmpty(adUnitId) || null==adListener){
            adRequester.onAdLoadFailedCallback(0, "requestRewardedVideoAd, param is null");
            return;
        }

        // The first rewarded request starts MoPub again with the activity and stored app id; its
        // listener also runs and clears the queued request chain, and the flag is set as soon as
        // the call returns, not when initialization finishes.
        if (!sdkInitialized){
            try{
                MoPub.initializeSdk(activity, new SdkConfiguration.Builder(appId).build(),
                        new SdkInitializationListener() {
                            @Override
                            public void onInitializationFinished() {
                                Logger.e(logTag,"onInitializationFinished : ");
                                if (null != pendingInitTask){
                                    pendingInitTask.run();
                                    pendingInitTask = null;
                                }

                            }
                        });
                sdkInitialized = true;
            }catch (Exception e){
                Logger.e(logTag,"requestRewardedVideoAd initializeSdk Exception : " + e);
                // When this initialization throws, the request ends with neither success nor
                // failure reported.
                return;
            }
        }


        // A one-element array lets the anonymous callbacks below change and read the loaded flag.
        final boolean[] isLoad = {false};
        // MoPubRewardedVideos keeps a single static listener, so each rewarded request replaces
        // the listener of the one before it.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String loadedAdUnitId) {
                Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                Logger.d(logTag, "onRewardedVideoLoadSuccess useTime = " + useTime);
                // A load after the requester already answered becomes failure code 100 and the ad
                // is not offered to the listener.
                if (adRequester.responded) {
                    Logger.e(logTag,"onRewardedVideoLoadSuccess, onAdLoadSuccess has expired");
                    String tip = "onRewardedVideoLoadSuccess, ad request has expired";
                    adRequester.onAdLoadFailedCallback(100, tip);
                    return;
                }

                // The flag is raised before the listener gets the callback, so
                // isRewardedVideoAdLoaded already returns true inside onRewardedVideoAdLoaded.
                isLoad[0] = true;
                adRequester.onAdLoadSuccessCallback();
                adListener.onRewardedVideoAdLoaded(new RewardeVideoCallBack() {
                    @Override
                    public void showRewardedVideoAd() {
                        boolean isLoad2 = isLoad[0];
                        Logger.d(logTag, "showRewardedVideoAd isLoad: " + isLoad2);
                        if (isLoad2) {
                            // Shows by ad unit id through MoPub's static API, then tracks the
                            // display; nothing is shown while the flag is false.
                            MoPubRewardedVideos.showRewardedVideo(adUnitId);
                            MoPubAdWrapper.this.trackDisplayEvent(context, adUnitId,id);
                        }
                    }

                    @Override
                    public boolean isRewardedVideoAdLoaded() {
                        boolean isLoad2 = isLoad[0];
                        Logger.d(logTag, "isRewardedVideoAdLoaded isLoad: " + isLoad2);
                        return isLoad2;
                    }

                    @Override
                    public void onResume() {
                        // The lifecycle hooks only log and do not pass anything to MoPub.
                        Logger.d(logTag,"RewardedVideoAd, onResume");
                    }

                    @Override
                    public void onPause() {
                        Logger.d(logTag,"RewardedVideoAd, onPause");
                    }

                    @Override
                    public void onDestroy() {
                        Logger.d(logTag,"RewardedVideoAd, onDestroy");
                    }
                });
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String failedAdUnitId, @NonNull MoPubErrorCode errorCode) {
                Logger.d(logTag, "onRewardedVideoLoadFailure");
                // A failure after the requester already answered is reported as code 101;
                // otherwise code 0 with the MoPub error name.
                if (adRequester.responded) {
                    String tip = "onRewardedVideoLoadFailure, ad request has expired";
                    adRequester.onAdLoadFailedCallback(101, tip);
                    return;
                }

                int errorCode2 = 0;
                String errorMsg = "onRewardedVideoLoadFailure";
                if (errorCode != null) errorMsg = errorCode.toString();
                adRequester.onAdLoadFailedCallback(errorCode2, errorMsg);
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                Logger.d(logTag,"onRewardedVideoStarted");
                adListener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                Logger.d(logTag,"onRewardedVideoPlaybackError, adUnitId: " + adUnitId + " , errorCode: " + errorCode);
                // Playback errors are reported through the same load-failure path with code 0 and
                // the error name.
                int errorCode2 = 0;
                String errorMsg = "onRewardedVideoPlaybackError";
                if(errorCode != null) errorMsg = errorCode.toString();
                adRequester.onAdLoadFailedCallback(errorCode2,errorMsg);
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String clickedAdUnitId) {
                Logger.d(logTag, "onRewardedVideoClicked, adUnitId: " + clickedAdUnitId);
                adListener.onAdClicked();
                // Click tracking uses the requested ad unit id, not the id MoPub passes to this
                // callback.
                MoPubAdWrapper.this.trackClickEvent(context, adUnitId, id);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                Logger.d(logTag, "onRewardedVideoClosed, adUnitId: " + adUnitId);
                adListener.onAdClosed();
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                Logger.d(logTag,"onRewardedVideoCompleted");
                // The reward amount and type are not forwarded; the listener is only told the
                // video completed.
                adListener.onRewardedVideoCompleted();
            }
        });

        // Starts the load after the listener is set so the load callbacks are received.
        MoPubRewardedVideos.loadRewardedVideo(adUnitId);
    }

    private void requestNativeInterstitialAd(AsyncAdRequester adRequester, AdRequest2 adRequest, InterstitialPolicy interstitialPolicy) {
        final AdListener adListener =  interstitialPolicy.getListener();
        Activity activity = interstitialPolicy.getActivity();
        // The listener must be an InterstitialAdListener as well as non-null; otherwise the
        // request fails with code -1.
        if(activity==null || null==adListener ||  !(adListener instanceof InterstitialAdListener)){
            adRequester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, activity or adListener is null");
            return;
        }

        try {
            // The init context is used for inflation while the policy's activity is kept for
            // adding the view to a window.
            loadNativeInterstitialView(context,(InterstitialAdListener)adListener,adRequester ,adRequest , activity);
        } catch(Exception e){
            Logger.e(logTag,"requestNativeInterstitialAd Exception : " + e);
            // Unlike the other loaders, a setup exception here is also reported to adRequester
            // with code -1.
            adRequester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd Exception " + e);
        }
    }

    private void loadNativeInterstitialView(final Context context, final InterstitialAdListener adListener, final AsyncAdRequester adRequester, final AdRequest2 adRequest, final Activity activity) {
        if (adRequester == null) {
            Logger.e(logTag,"requestNativeInterstitialAd, adRequester is null");
            return;
        }

        final String adUnitId = adRequest.getAdUnitId();
        final String id = adRequest.getSceneId();
        if(context == null || null==adListener || null==adListener || TextUtils.isEmpty(adUnitId)){
            adRequester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, param is null");
            return;
        }

        // For one fixed package name, every occurrence of a fixed prefix is removed from the ad
        // unit id; the trimmed id is then used for the MoPub request and for tracking.
        String adUnitId2 = adUnitId;
        if ("com.reaper.demo".equals(context.getPackageName()) && adUnitId2.startsWith("reaper_")){
            adUnitId2 = adUnitId2.replace("reaper_","");
        }

        // This binder sets no icon, body or social context ids, so buildViewBinder uses the text
        // id and hides nothing more than the media view.
        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.reaper_native_interstitial_layout)
                .setTitleId(R.id.native_ad_title)
                .setTextId(R.id.native_ad_text)
                .setMediaId(R.id.native_ad_media)
                .setImageId(R.id.native_ad_image)
                .setChoicesIconId(R.id.ad_choices_container)
                .setCallToActionId(R.id.native_ad_call_to_action)
                .build();
        // One view is inflated per request and shared by the load callback and the show and
        // destroy callbacks, so the same view is bound, added to and removed from the window.
        final View adView = LayoutInflater.from(context).inflate(nativeViewBinder.getLayoutId(), null);

        if(adView == null) {
            adRequester.onAdLoadFailedCallback(0, "requestNativeInterstitialAd, adView is null");
            return;
        }

        // The binder is derived from this same view, so the information icon is added to the view
        // that will be shown.
        ViewBinder viewBinder = buildViewBinder(context,adView,nativeViewBinder);
        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(viewBinder);
        final String unitId = adUnitId2;
        MoPubNative moPubNative = new MoPubNative(context, adUnitId2,new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                Logger.d(logTag, "requestNativeInterstitialAd, onNativeLoad, useTime = " + useTime);
                // A load after DEFAULT_TIMEOUT_MS is reported as failure code 100 and the ad is
                // not bound or offered.
                if (useTime > DEFAULT_TIMEOUT_MS) {
                    String tip = "requestNativeInterstitialAd, onNativeLoad, ad request has expired";
                    adRequester.onAdLoadFailedCallback(100, tip);
                    return;
                }

                Logger.d(logTag, "requestNativeInterstitialAd, onNativeLoad");

                // set the native ad's MoPubNativeEventListener and trigger native ad tracking
                if(adView != null && nativeAd != null) {
                    nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            Logger.d(logTag,"requestNativeInterstitialAd, onNativeLoad, Native ad recorded an impression.");
                            adListener.onAdImpression();
                        }
                        @Override
                        public void onClick(View view) {
                            Logger.d(logTag,"requestNativeInterstitialAd, onNativeLoad, Native ad recorded a click.");
                            adListener.onAdClicked();
                            MoPubAdWrapper.this.trackClickEvent(context, unitId, id);
                        }
                    });

                    // 绑定视图数据，触发展示事件
                    View view = adView.findViewById(R.id.ad_container);
                    if(view==null){
                        view = adView;
                    }
                    // The ad is bound and rendered before success is reported, so the view is
                    // already filled when the listener can show it.
                    nativeAd.prepare(view);
                    nativeAd.renderAdView(view);

                    adRequester.onAdLoadSuccessCallback();

                    adListener.onAdLoadedInterstitial(new InterstitialCallBack() {
                        @Override
                        public boolean isInterstitialAdLoaded() {
                            // adView is final and was checked non-null above, so this returns true
                            // once the callback exists.
                            boolean isLoad = adView!=null;
                            Logger.d(logTag,"requestNativeInterstitialAd, onNativeLoad, isInterstitialAdLoaded. isLoad: " + isLoad);
                            return isLoad;
                        }

                        @Override
                        public void showInterstitialAd() {
                            // Everything after this runs only when the view was added to the
                            // activity's window, including display tracking.
                            boolean success = WindowUtils.addToWindow(activity,adView);
                            Logger.d(logTag,"requestNativeInterstitialAd, onNativeLoad, showInterstitialAd. success: " + success);
                            if(success){
                                // A view with id close, when present, removes the ad window when
                                // clicked.
                                View viewClose = adView.findViewById(R.id.close);
                                Logger.e(logTag,"close = " + viewClose);
                                if(viewClose!=null){
                                    viewClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Logger.e(logTag,"onClick removeWindow");
                                            WindowUtils.removeWindow(activity,adView);
                                        }
                                    });
                                }

                                // A positive showTime removes the window automatically after that
                                // many seconds; for example 5 posts the removal with a 5000 ms
                                // delay, while 0 or less keeps the ad until it is closed or
                                // destroyed.
                                long showTime = adRequest.getShowTime();
                                Logger.e(logTag,"requestNativeInterstitialAd, onNativeLoad, showInterstitialAd. showTime = " + showTime);
                                if(showTime>0){
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            WindowUtils.removeWindow(activity,adView);
                                        }
                                    },showTime*1000);
                                }

                                MoPubAdWrapper.this.trackDisplayEvent(MoPubAdWrapper.this.context, unitId, id);
                            }

                        }

                        @Override
                        public void destroyInterstitialAd() {
                            Logger.d(logTag,"requestNativeInterstitialAd, onNativeLoad, destroyInterstitialAd");
                            // Destroying only removes the view from the activity's window.
                            WindowUtils.removeWindow(activity,adView);
                        }
                    });

                } else {
                    // A null ad is reported with code 100.
                    adRequester.onAdLoadFailedCallback(100, "requestNativeInterstitialAd, onNativeLoad, adView or nativeAd is null");
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logger.d(logTag,"requestNativeInterstitialAd, onNativeFail, errorCode: " + errorCode);
                // A failure after the requester already answered becomes code 101; otherwise code
                // 0 with the MoPub error name, or the fixed message when the code is null.
                if(adRequester.responded){
                    String tip = "requestNativeInterstitialAd, onNativeFail, ad request has expired";
                    adRequester.onAdLoadFailedCallback(101, tip);
                    return ;
                }
                int errorCode2 = 0;
                String errorMsg = "requestNativeInterstitialAd, onNativeFail";
                if(errorCode != null) errorMsg = errorCode.toString();
                adRequester.onAdLoadFailedCallback(errorCode2,errorMsg);

            }
        });

        // The renderer is registered before makeRequest so the loaded ad can be rendered into the
        // bound ids.
        moPubNative.registerAdRenderer(renderer);
        moPubNative.makeRequest();
    }

}
