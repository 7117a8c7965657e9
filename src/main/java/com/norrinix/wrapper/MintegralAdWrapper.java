/*
 * Adapts the Mintegral SDK to the loader's ISDKWrapper contract. Each ad request becomes a
 * Mintegral load for one of these formats: banner, native, interstitial, interstitial video,
 * natively rendered interstitial, rewarded video or app wall. init stores the application context
 * and an optional fixed ad count, then posts the SDK's own setup to the inherited handler; the
 * load paths read both fields, so init must run before any request. doAsyncRequest picks a request
 * method from the policy type, and each request method checks the policy's listener and calls a
 * matching load method. Each load method builds a Mintegral handler, attaches a listener and
 * starts the load, and the SDK callbacks then report success or failure to the AsyncAdRequester,
 * hand a show callback or view to the app's listener, and record display and click events.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrinix.ad.AdInfo;
import com.norrinix.common.util.Logger;
import com.norrinix.common.util.NetworkUtils;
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
import com.norrinix.loader.policy.AppWallPolicy;
import com.norrinix.loader.policy.BannerPolicy;
import com.norrinix.loader.policy.InterstitialPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.view.MediaView;
import com.norrinix.util.WindowUtils;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.MtgWallHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request path keeps its Mintegral handler only inside the listeners and callbacks it
 * creates, so the wrapper itself holds no per-ad state beyond the context and the ad count.
 */
public class MintegralAdWrapper extends ISDKWrapper {

    /**
     * Version literal that also appears in logTag and in getSdkName; each is a separate literal,
     * so changing one leaves the others as they are.
     */
    private final String version = "9.9.1";

    /**
     * Tag passed to every Logger call in this class.
     */
    private String logTag = "MintegralAdWrapper_9.9.1";

    /**
     * Application context captured by init. It stays null until init runs, and most load paths
     * receive it as their context argument, so a request made before init fails with code -1 and a
     * "param is null" message.
     */
    private Context context = null;
    /**
     * Fixed number of native ads to ask for, taken from the ad_count extra. A value of 0 means
     * none was given, and loadNativeAd then falls back to the count carried by each request.
     */
    private int adCount = 0;

    public MintegralAdWrapper() {
    }

    /**
     * Returns the same version literal held in version and logTag.
     */
    @Override
    public String getSdkName() {
        return "9.9.1";
    }

    @Override
    public String getSourceName() {
        return "mintegral";
    }

    /**
     * Saves the context first, so later requests have it even when extras are null. The SDK itself
     * is initialised only when extras carry a non-empty String app_id and the inherited handler is
     * non-null. SDK setup runs later on that handler, not on the calling thread, and any exception
     * it throws is only logged.
     */
    @Override
    public void init(Context context, Map<String, Object> extra) {
        this.context = context;
        if (extra != null) {
            Logger.info(logTag, "extras = " + extra.toString());
            final Object appId = extra.get("app_id");
            // When ad_count is present it must hold an Integer; any other type makes the cast
            // throw out of init before the SDK is set up. Example: ad_count 3 makes every native
            // request ask for 3 ads.
            Object oAdCount = extra.get("ad_count");
            if(oAdCount != null ){
                adCount = (Integer) oAdCount;
                Logger.info(logTag, "adCount = " + adCount);
            }
            // A non-String app_id, such as a number, is skipped without a log line, and this call
            // then never initialises the SDK.
            if(appId instanceof String){
                final String app_id = (String) appId;
                if (!TextUtils.isEmpty(app_id) && handler != null) {
                    // Deferred to the handler, so init returns before the SDK starts, and the SDK
                    // starts on whatever thread that handler serves.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                                // Builds the SDK's configuration map from the app ID and a fixed
                                // key string, then initialises the SDK with the stored context.
                                Map<String, String> map = sdk.getMTGConfigurationMap(app_id, "YOUR_MINTEGRAL_APP_KEY");
                                sdk.init(map,MintegralAdWrapper.this.context);
                            } catch (Exception ex) {
                                Logger.error(logTag, "init Exception : " + ex);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Wraps the request and callback in a new AsyncAdRequester and starts it. Every outcome for
     * this ad is reported through that requester's success and failure callbacks, not through a
     * return value.
     */
    @Override
    public void requestAdAsync(final AdRequest2 adRequest, final AdLoadCallback adLoadCallback) throws Exception {
        AsyncAdRequester asyncAdRequester = new AsyncAdRequester(adRequest, adLoadCallback);
        asyncAdRequester.startRequest();
    }

    /**
     * Does nothing, so the callback is never invoked for this source.
     */
    @Override
    public void requestAdInfo(AdInfo adInfo, AdLoadCallback2 callback) throws Exception {

    }

    /**
     * Also does nothing; the callback is never called.
     */
    @Override
    public void reportAdInfo(AdInfo adInfo, AdLoadCallback2 callback) throws Exception {
        
    }

    /**
     * Returns null for every request; ads of this source load only through the asynchronous path.
     */
    @Override
    public AdResponse requestAdSync(AdRequest2 adRequest) throws Exception {

        return null;
    }

    /**
     * Returns false whatever has been loaded. The loaded state of each ad is exposed instead
     * through the callback objects handed to the listeners.
     */
    @Override
    public boolean isLoaded() {
        return false;
    }

    /**
     * A constant false, like isLoaded.
     */
    @Override
    public boolean isCached() {
        return false;
    }

    /**
     * A constant false, like isLoaded.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Routes one request to the loader for its format. Requester, request and callback must all be
     * non-null: a missing requester ends the call with no report at all, and otherwise a missing
     * piece or a missing policy fails with code -1. Policies are tested in a fixed order, and a
     * policy type not listed falls through to notifyNotSupportAdType.
     */
    @Override
    public void doAsyncRequest(final AsyncAdRequester adRequester, final AdRequest2 adRequest, final AdLoadCallback adLoadCallback) {

        if (adRequester == null || adRequest == null || adLoadCallback == null) {
            if (adRequester != null) {
                adRequester.onAdLoadFailedCallback(-1, "params is null");
            }
            return;
        }
        final AdRequestPolicy adRequestPolicy = adRequest.getAdRequestPolicy();
        if (adRequestPolicy == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestAd adRequestPolicy is null");
            return;
        }
        if (adRequestPolicy instanceof BannerPolicy) {
            final BannerPolicy bannerPolicy = (BannerPolicy) adRequestPolicy;
            requestBannerAd(adRequester, adRequest, bannerPolicy);
            return;
        }
        // 插屏
        if (adRequestPolicy instanceof InterstitialPolicy) {
            final InterstitialPolicy interstitialPolicy = (InterstitialPolicy) adRequestPolicy;
            String adType = adRequest.getAdType();
            // native_full_adv in either the subtype or the type selects the natively rendered
            // interstitial, and this test runs first. For example, type native_full_adv with
            // subtype insert_video_adv still goes to requestNativeInterstitialAd. Only the subtype
            // is checked for insert_video_adv, and any other value becomes a plain interstitial.
            if("native_full_adv".equals(adRequest.getAdSubType()) || "native_full_adv".equals(adType)) {
                requestNativeInterstitialAd(adRequester, adRequest, interstitialPolicy);
            } else if("insert_video_adv".equals(adRequest.getAdSubType())) {
                requestInterstitialVideoAd(adRequester, adRequest, interstitialPolicy);
            } else {
                requestInterstitialAd(adRequester, adRequest, interstitialPolicy);
            }
            return;
        }
        if (adRequestPolicy instanceof NativePolicy) {
            final NativePolicy nativePolicy = (NativePolicy) adRequestPolicy;
            requestNativeAd(adRequester, adRequest, nativePolicy);
            return;
        }
        if (adRequestPolicy instanceof RewardeVideoPolicy) {
            final RewardeVideoPolicy rewardeVideoPolicy = (RewardeVideoPolicy) adRequestPolicy;
            requestRewardedVideoAd(adRequester, adRequest, rewardeVideoPolicy);
            return;
        }
        if (adRequestPolicy instanceof AppWallPolicy) {
            final AppWallPolicy appWallPolicy = (AppWallPolicy) adRequestPolicy;
            requestAppWallAd(adRequester, adRequest, appWallPolicy);
            return;
        }
        // Reached by any policy class not matched by the instanceof tests above.
        adRequester.notifyNotSupportAdType();

    }
    /**
     * Returns null; ads of this source are loaded only through doAsyncRequest.
     */
    @Override
    public ResponseNode loadAd(int adType, AdInfo adInfo) throws Exception {
        return null;
    }

    /**
     * Checks that the banner policy has a listener, then loads a banner. The container may be
     * null, in which case loadBannerAd hands the view to the listener instead of placing it. An
     * exception while setting up the load is reported as code 0, unlike the -1 that the other
     * formats use for setup exceptions.
     */
    private void requestBannerAd(final AsyncAdRequester adRequester, final AdRequest2 adRequest, final BannerPolicy bannerPolicy) {
        final ViewGroup adContainer = bannerPolicy.getAdContainer();
        final AdListener adListener = bannerPolicy.getListener();
        if (adListener != null) {
            int height = adRequest.getHeight();
            int width = adRequest.getWidth();
            final AdSize adSize = new AdSize(width, height);
            Logger.error(logTag, "requestBannerAd AdType : " + adRequest.getAdType() + " " + adSize);
            try {
                loadBannerAd(this.context, adContainer, adSize, adRequest.getAdId(), adListener, adRequester, adRequest.getSlotId());
            }  catch (Exception ex) {
                Logger.error(logTag, "requestBannerAd Exception : " + ex);
                adRequester.onAdLoadFailedCallback(0, "requestBannerAd Exception " + ex);
            }

        } else {
            adRequester.onAdLoadFailedCallback(0, "requestBannerAd adContainer or adListener is null");
        }
    }

    /**
     * Loads one banner as a native ad and renders it with the wrapper's own banner layout.
     * Context, ad ID and listener are required, with code -1 when any is missing; a null requester
     * ends the call with only a log line, since there is nothing to report to. Results arrive on
     * the NativeListener set below, which places the view, forwards clicks and impressions, and
     * records display and click events under adId and slotId.
     */
    private void loadBannerAd(final Context context, final ViewGroup adContainer, final AdSize adSize, final String adId,
                              final AdListener adListener, final AsyncAdRequester adRequester, final String slotId) {
        if (adRequester == null) {
            Logger.info(logTag, "requestBannerAd, adRequester is null");
            return;
        }
        Logger.info(logTag, "requestBannerAd");
        if(context == null || TextUtils.isEmpty(adId) || adListener == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestBannerAd，param is null");
            return;
        }
        // Starts from the SDK's default properties for this unit and asks for a single ad with
        // video off. This matches the banner layout filled below: icon, title, text and button,
        // with no media view.
        Map<String, Object> propertiesMap = MtgNativeHandler.getNativeProperties(adId);
        propertiesMap.put("ad_num", 1);
        propertiesMap.put("videoSupport", false);
        // Built with the stored context field rather than the context argument; when called from
        // requestBannerAd the two are the same object.
        final MtgNativeHandler nativeHandler = new MtgNativeHandler(propertiesMap, this.context);
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(final List<Campaign> list, int i) {
                // Time since the requester started, logged for tracing only.
                Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                Logger.info(logTag, "requestBannerAd, onAdLoaded, useTime = " + useTime);
                // A result that arrives after the requester's responded flag is set is turned into
                // failure code 100, so no banner is delivered for that request.
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(100, "requestBannerAd, onAdLoaded, ad request has expired");
                    return;
                }
                // A null or empty list reports nothing to the requester. For each campaign, a null
                // entry reports failure -1 and the loop goes on; otherwise a view is inflated,
                // registered with the handler and delivered. A campaign whose view fails to
                // inflate is skipped without any report.
                if (list != null && list.size() > 0) {
                    for (Campaign campaign : list) {
                        if(campaign == null) {
                            adRequester.onAdLoadFailedCallback(-1, "requestBannerAd param is null");
                            continue;
                        }
                        final View adView = inflateBannerView(MintegralAdWrapper.this.context, campaign);
                        if(adView != null) {
                            nativeHandler.registerView(adView, campaign);
                            // A display event is recorded each time the view is attached to a
                            // window, so re-attaching the same banner records it again.
                            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    Logger.info(logTag, "requestBannerAd, onAdLoaded, onViewAttachedToWindow");
                                    trackDisplayEvent(MintegralAdWrapper.this.context, adId, slotId);
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    Logger.info(logTag, "requestBannerAd, onAdLoaded, onViewDetachedFromWindow");
                                }
                            });
                            // With a container, the view replaces whatever the container held and
                            // the listener gets null. Without a container, the listener receives
                            // the view and must place it itself. Success is reported to the
                            // requester only after the listener call.
                            if(adContainer != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(adView);
                            }
                            adListener.onAdLoaded(adContainer == null ? adView : null);
                            adRequester.onAdLoadSuccessCallback();
                        }
                    }
                }
            }

            @Override
            public void onAdLoadError(String s) {
                Logger.info(logTag, "requestBannerAd, onAdLoadError, error: " + s);
                // Late errors become code 101. Errors that arrive in time become code 0, with the
                // SDK's message appended to the failure text.
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(101, "onAdLoadError, ad request has expired");
                    return;
                }
                adRequester.onAdLoadFailedCallback(0, "onAdLoadError error msg is " + s);
            }

            // Clicks are tracked with the load's context argument, while displays use the stored
            // field; from requestBannerAd both are the same object.
            @Override
            public void onAdClick(Campaign campaign) {
                Logger.info(logTag, "requestBannerAd, onAdClick");
                adListener.onAdClicked();
                trackClickEvent(context, adId, slotId);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                Logger.info(logTag, "requestBannerAd, onAdFramesLoaded");
            }

            // The SDK's impression callback drives onAdImpression. The display tracking above is
            // separate and keyed on window attachment.
            @Override
            public void onLoggingImpression(int i) {
                Logger.info(logTag, "requestBannerAd, onLoggingImpression");
                adListener.onAdImpression();
            }


        });
        // Starts the asynchronous load; all outcomes come back through the listener set above.
        nativeHandler.load();

    }
    /**
     * Inflates the banner layout without a parent and fills the icon, title, description and
     * action button from the campaign. Each slot is hidden when its value is empty, and an icon
     * slot that isn't an ImageView is hidden too. Returns null when inflation yields nothing or
     * any step throws, including a failed cast when the title, text or button ID points at a view
     * of another type.
     */
    private View inflateBannerView(Context appContext, final Campaign adData) {
        View adView = null;
        try{
            LayoutInflater inflater = LayoutInflater.from(appContext);
            adView = inflater.inflate(R.layout.reaper_banner_layout_mintegral, null, false);
            if (adView == null) {
                Logger.error(logTag, "inflateBannerAd adView is null");
            } else {
                String adTitle = adData.getAppName();
                String iconUrl = adData.getIconUrl();
                String adDesc = adData.getAppDesc();
                String btnText = adData.getAdCall();
                Logger.error(logTag, "inflateBannerAd adTitle: " + adTitle + ", adDesc: " + adDesc + ", btnText: " + btnText
                        + ", iconUrl: " + iconUrl);

                // 设置广告图标
                View icon = adView.findViewById(R.id.icon);
                if (icon != null) {
                    if (icon instanceof ImageView) {
                        if (!TextUtils.isEmpty(iconUrl)) {
                            // Glide loads the icon asynchronously into the view, so the icon can
                            // appear after the banner is already on screen.
                            Glide.with(appContext).load(iconUrl).into((ImageView) icon);
                            icon.setVisibility(View.VISIBLE);
                        } else {
                            icon.setVisibility(View.GONE);
                        }
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                }

                // 设置广告标题
                TextView title = (TextView) adView.findViewById(R.id.title);
                // The title takes the campaign's app name and the description its app description;
                // an empty value hides that view.
                if (title != null) {
                    if (!TextUtils.isEmpty(adTitle)) {
                        title.setVisibility(View.VISIBLE);
                        title.setText(adTitle);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                }

                // 设置广告描述
                TextView desc = (TextView) adView.findViewById(R.id.text);
                if (desc != null) {
                    if (!TextUtils.isEmpty(adDesc)) {
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(adDesc);
                    } else {
                        desc.setVisibility(View.GONE);
                    }
                }

                // 设置广告按钮文案
                Button btn = (Button) adView.findViewById(R.id.btn_action);
                if (btn != null) {
                    if (!TextUtils.isEmpty(btnText)) {
                        btn.setVisibility(View.VISIBLE);
                        btn.setText(btnText);
                    } else {
                        btn.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(logTag, "inflateBannerAd Exception : " + ex);
            adView = null;
        }
        return adView;
    }

    /**
     * Plain interstitial. The policy's listener is required (code -1 otherwise) and is passed on
     * to loadInterstitialAd; an exception while setting up the load is also reported as -1.
     */
    private void requestInterstitialAd(final AsyncAdRequester adRequester, final AdRequest2 adRequest, final InterstitialPolicy interstitialPolicy){
        final InterstitialAdListener adListener = interstitialPolicy.getListener();
        if(adListener != null) {
            try {
                loadInterstitialAd(this.context, adRequest.getAdId(), adListener, adRequester, adRequest.getSlotId());

            } catch (Exception ex) {
                Logger.error(logTag, "requestInterstitialAd Exception : " + ex);
                adRequester.onAdLoadFailedCallback(-1, "requestInterstitialAd Exception " + ex);
            }
        } else {
            adRequester.onAdLoadFailedCallback(-1, "adListener is null");
        }

    }
    /**
     * Loads a full-screen interstitial with MTGInterstitialHandler. The listener arrives as a
     * plain AdListener and is also cast to InterstitialAdListener when it is one, since only that
     * subtype can receive the show callback. Here the handler is only preloaded; it is shown
     * later, when the app calls showInterstitialAd on the callback delivered on load success.
     */
    private void loadInterstitialAd(final Context context, final String adId, final AdListener adListener, final AsyncAdRequester adRequester, final String slotId) {
        if (adRequester == null) {
            Logger.info(logTag, "requestInterstitialAd, adRequester is null");
            return;
        }
        // Null when the listener is some other kind of AdListener. requestInterstitialAd always
        // passes an InterstitialAdListener, so from that path this is never null.
        final InterstitialAdListener interstitialAdListener = adListener instanceof  InterstitialAdListener ? (InterstitialAdListener) adListener : null;

        if (context == null || TextUtils.isEmpty(adId) || adListener == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestInterstitialAd, param is null");
            return;
        }
        Logger.info(logTag, "requestInterstitialAd adId: " + adId);
        // The handler is configured with only the unit ID, under the unit_id key.
        Map<String, Object> map = new HashMap<>();

        map.put("unit_id", adId);

        final MTGInterstitialHandler interstitialHandler = new MTGInterstitialHandler(MintegralAdWrapper.this.context,map);
        interstitialHandler.setInterstitialListener(new InterstitialListener() {
            // 展示成功回调
            @Override
            public void onInterstitialShowSuccess() {
                Logger.info(logTag, "requestInterstitialAd, onInterstitialShowSuccess");
                // A display event is recorded only when the SDK reports a successful show. Show
                // failures are only logged.
                trackDisplayEvent(MintegralAdWrapper.this.context, adId, slotId);
            }

            // 展示失败回调
            @Override
            public void onInterstitialShowFail(String s) {
                Logger.info(logTag, "requestInterstitialAd, onInterstitialShowFail errorMsg:" + s);
            }

            // 加载成功回调
            @Override
            public void onInterstitialLoadSuccess() {
                Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                Logger.info(logTag, "requestInterstitialAd, onInterstitialLoadSuccess, useTime = " + useTime);
                // A late load success becomes failure code 100, and the preloaded ad is not
                // offered to the app.
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(100, "requestInterstitialAd, onInterstitialLoadSuccess, ad request has expired");
                    return;
                }
                Logger.info(logTag, "onAdLoaded interstitial ad ");
                // For a listener that is not an InterstitialAdListener, the listener is told the
                // load failed and the requester gets no report.
                if(interstitialAdListener == null) {
                    adListener.onAdFailedToLoad("InterstitialAdListener is null");
                    return;
                }
                // Success is reported to the requester before the callback is handed to the
                // listener.
                adRequester.onAdLoadSuccessCallback();

                final InterstitialCallBack interstitialCallBack = new InterstitialCallBack() {

                    @Override
                    public void showInterstitialAd() {
                        Logger.info(logTag, "requestInterstitialAd, onInterstitialLoadSuccess, showInterstitialAd");

                        if(interstitialHandler != null) {
                            interstitialHandler.show();
                        }
                    }

                    @Override
                    public boolean isInterstitialAdLoaded() {
                        Logger.info(logTag, "requestInterstitialAd, onInterstitialLoadSuccess, isInterstitialAdLoaded");

                        // True whenever this callback exists, because the handler is a captured
                        // final reference; the SDK is not asked whether the ad can still be shown.
                        return interstitialHandler != null;
                    }

                    // Only logs; nothing is released.
                    @Override
                    public void destroyInterstitialAd() {
                        Logger.info(logTag, "requestInterstitialAd, onInterstitialLoadSuccess, destroyInterstitialAd");

                    }
                };
                interstitialAdListener.onAdLoadedInterstitial(interstitialCallBack);
            }

            @Override
            public void onInterstitialLoadFail(String s) {
                Logger.info(logTag, "requestInterstitialAd, onInterstitialLoadFail errorMsg:" +s);
                // Late failures use code 101. Failures that arrive in time use code 0 and pass the
                // SDK's message on unchanged.
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                adRequester.onAdLoadFailedCallback(0, s);
            }

            @Override
            public void onInterstitialClosed() {
                Logger.info(logTag, "requestInterstitialAd, onInterstitialClosed");
                adListener.onAdClosed();

            }

            // Close and click events are forwarded to the listener whenever the SDK reports them.
            // Clicks are also tracked with the load's context argument.
            @Override
            public void onInterstitialAdClick() {
                Logger.info(logTag, "requestInterstitialAd, onInterstitialAdClick");
                adListener.onAdClicked();
                trackClickEvent(context, adId, slotId);

            }
        });
        // preload fetches the ad without showing it. The success callback above then offers the ad
        // to the app.
        interstitialHandler.preload();

    }

    /**
     * Interstitial video needs both a listener and an activity from the policy, because the video
     * handler is built from the activity. If either is missing, the request fails with -1.
     */
    private void requestInterstitialVideoAd(final AsyncAdRequester adRequester, final AdRequest2 adRequest, final InterstitialPolicy interstitialPolicy){
        final InterstitialAdListener adListener = interstitialPolicy.getListener();
        final Activity activity = interstitialPolicy.getActivity();
        if(adListener != null && activity != null) {
            try {
                loadInterstitialVideoAd(this.context, adRequest.getAdId(), adListener, adRequester, adRequest.getSlotId(), activity);
            } catch (Exception ex) {
                Logger.error(logTag, "requestInterstitialVideoAd Exception : " + ex);
                adRequester.onAdLoadFailedCallback(-1, "requestInterstitialVideoAd Exception " + ex);
            }
        } else {
            adRequester.onAdLoadFailedCallback(-1, "adListener or activity is null");
        }

    }
    /**
     * Same flow as loadInterstitialAd, but with an MTGInterstitialVideoHandler built from the
     * activity and the ad ID. The load counts as successful only when the video itself is ready,
     * not when the ad data arrives.
     */
    private void loadInterstitialVideoAd(final Context context, final String adId, final AdListener adListener, final AsyncAdRequester adRequester, final String slotId, final Activity activity) {
        if (adRequester == null) {
            Logger.info(logTag, "requestInterstitialVideoAd, adRequester is null");
            return;
        }
        final InterstitialAdListener interstitialAdListener = adListener instanceof InterstitialAdListener ? (InterstitialAdListener) adListener : null;

        if (context == null || TextUtils.isEmpty(adId) || adListener == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestInterstitialVideoAd, param is null");
            return;
        }
        Logger.info(logTag, "requestInterstitialVideoAd adId: " + adId);

        final MTGInterstitialVideoHandler interstitialHandler = new MTGInterstitialVideoHandler(activity, adId);
        interstitialHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            // Ad data has loaded, but the request is not resolved yet; it waits for
            // onVideoLoadSuccess or onVideoLoadFail.
            @Override
            public void onLoadSuccess(String s) {
                Logger.info(logTag, "requestInterstitialVideoAd, onLoadSuccess,  s: " + s);

            }

            @Override
            public void onVideoLoadSuccess(String s) {
                Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                Logger.info(logTag, "requestInterstitialVideoAd, onVideoLoadSuccess, useTime = " + useTime);
                // A late success yields code 100. If the listener is not an
                // InterstitialAdListener, it is told the load failed and the requester hears
                // nothing.
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                Logger.info(logTag, "onAdLoaded interstitial ad ");
                if(interstitialAdListener == null) {
                    adListener.onAdFailedToLoad("InterstitialAdListener is null");
                    return;
                }
                adRequester.onAdLoadSuccessCallback();

                final InterstitialCallBack interstitialCallBack = new InterstitialCallBack() {
                    @Override
                    public void showInterstitialAd() {
                        Logger.info(logTag, "requestInterstitialVideoAd, onVideoLoadSuccess, showInterstitialAd");
                        if(interstitialHandler != null) {
                            interstitialHandler.show();
                        }
                    }

                    @Override
                    public boolean isInterstitialAdLoaded() {
                        Logger.info(logTag, "requestInterstitialVideoAd, onVideoLoadSuccess, isInterstitialAdLoaded");

                        return interstitialHandler != null;
                    }

                    @Override
                    public void destroyInterstitialAd() {
                        Logger.info(logTag, "requestInterstitialVideoAd, onVideoLoadSuccess, destroyInterstitialAd");
                    }
                };
                interstitialAdListener.onAdLoadedInterstitial(interstitialCallBack);


            }

            @Override
            public void onVideoLoadFail(String s) {
                Logger.info(logTag, "requestInterstitialVideoAd, onVideoLoadFail errorMsg:" + s);
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                adRequester.onAdLoadFailedCallback(0, s);
            }

            // Records a display event and then an impression when the video starts showing. Unlike
            // the plain interstitial, impressions here come from this show callback.
            @Override
            public void onAdShow() {
                Logger.info(logTag, "requestInterstitialVideoAd, onAdShow");
                trackDisplayEvent(MintegralAdWrapper.this.context, adId, slotId);
                adListener.onAdImpression();

            }

            // The boolean from the SDK is not read; every close is forwarded the same way.
            @Override
            public void onAdClose(boolean b) {
                Logger.info(logTag, "requestInterstitialVideoAd, onAdClose");
                adListener.onAdClosed();

            }

            // Show failures are only logged; neither the requester nor the listener is told.
            @Override
            public void onShowFail(String s) {
                Logger.info(logTag, "requestInterstitialVideoAd, onShowFail");

            }

            @Override
            public void onVideoAdClicked(String s) {
                Logger.info(logTag, "requestInterstitialVideoAd, onVideoAdClicked");
                adListener.onAdClicked();
                trackClickEvent(MintegralAdWrapper.this.context, adId, slotId);
            }
        });
        // load starts fetching; showing waits for showInterstitialAd on the delivered callback.
        interstitialHandler.load();

    }

    /**
     * At this point native ads need only the policy's listener. The layout binder comes later,
     * when the app calls showNativeAd.
     */
    private void requestNativeAd(final AsyncAdRequester adRequester, final AdRequest2 adRequest, final NativePolicy nativePolicy) {
        final NativeAdListener adListener = nativePolicy.getListener();
        if (adListener != null) {
            try {
                loadNativeAd(this.context, adRequest, adListener, adRequester, adRequest.getSlotId());
            } catch (Exception ex) {
                Logger.error(logTag, "requestNativeAd Exception : " + ex);
                adRequester.onAdLoadFailedCallback(-1, "requestNativeAd Exception " + ex);
            }
        } else {
            adRequester.onAdLoadFailedCallback(-1, "nativeViewBinder or adListener is null");
        }

    }

    /**
     * Loads one or more native ads and hands each to the app as its own NativeAdCallBack. Views
     * are inflated only when the app calls showNativeAd with its container and binder. Requester,
     * request, context, ad ID and listener are checked in that order, with code -1 for each
     * missing piece after the requester.
     */
    private void loadNativeAd(final Context context, final AdRequest2 adRequest, final NativeAdListener adListener,
                              final AsyncAdRequester adRequester, final String slotId) {
        if (adRequester == null) {
            Logger.info(logTag, "requestNativeAd, adRequester is null");
            return;
        }
        if(adRequest == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestNativeAd, adRequest is null");
            return;
        }
        final String adId = adRequest.getAdId();
        if (context == null || TextUtils.isEmpty(adId) || adListener == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestNativeAd, param is null");
            return;
        }
        Map<String, Object> propertiesMap = MtgNativeHandler.getNativeProperties(adId);
        // The fixed ad_count from init wins over the request's own count. For example, ad_count 3
        // asks for 3 ads even when the request wants 1; with no ad_count (adCount 0), a request
        // for 2 asks for 2.
        propertiesMap.put("ad_num", adCount == 0?adRequest.getAdCount():adCount);
        // Video is allowed, so a layout whose binder gives a MediaView can host an MTGMediaView in
        // inflateNativeView.
        propertiesMap.put("videoSupport", true);
        final MtgNativeHandler nativeHandler = new MtgNativeHandler(propertiesMap, this.context);
        nativeHandler.setAdListener(new NativeListener.NativeAdListener(){

            @Override
            public void onAdLoaded(final List<Campaign> list, int i) {
                // The responded check runs for each campaign, so a late result reports failure 100
                // at the first campaign and returns before any ad is delivered. Null campaigns
                // report -1 and are skipped; each of the rest gets its own callback, and one
                // success report follows after the loop. A null or empty list reports nothing.
                if (list != null && list.size() > 0) {
                    for (final Campaign campaign : list) {
                        Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                        Logger.info(logTag, "requestNativeAd, onAdLoaded, useTime = " + useTime + " , size = " + list.size());
                        if(adRequester.responded) {
                            adRequester.onAdLoadFailedCallback(100, "ad request has expired");
                            return;
                        }
                        Logger.info(logTag, "onUnifiedNativeAdLoaded ");
                        if(campaign == null) {
                            adRequester.onAdLoadFailedCallback(-1, "onAdLoaded campaign is null");
                            continue;
                        }
                        // Each callback captures its own campaign but shares the one handler of
                        // this load, so destroyNativeAd on any delivered ad calls release on that
                        // shared handler.
                        final NativeAdCallBack adCallBack = new NativeAdCallBack() {

                            @Override
                            public void showNativeAd(final ViewGroup container, final NativeViewBinder nativeViewBinder) {
                                Logger.info(logTag, "onAdLoadedNative , showNativeAd");
                                // Inflated with the stored context and the app's binder. A null
                                // view, from a layout or cast error, is only logged, and nothing
                                // is added to the container.
                                final View adView = inflateNativeView(MintegralAdWrapper.this.context, campaign, nativeViewBinder);
                                if(adView != null) {
                                    nativeHandler.registerView(adView, campaign);
                                    adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                                        @Override
                                        public void onViewAttachedToWindow(View v) {
                                            Logger.info(logTag, "requestNativeAd, onAdLoaded, onViewAttachedToWindow");
                                            // Every attach to a window records a display event.
                                            trackDisplayEvent(MintegralAdWrapper.this.context, adId, slotId);
                                        }

                                        @Override
                                        public void onViewDetachedFromWindow(View v) {
                                            Logger.info(logTag, "requestNativeAd, onAdLoaded, onViewDetachedFromWindow");
                                        }
                                    });
                                    // Hands placement in the app's container to addNativeView.
                                    addNativeView(container, adView);
                                } else {
                                    Logger.info(logTag, "requestNativeAd, onAdLoaded,  adView is null");
                                }

                            }

                            // True whenever the captured campaign is non-null. The loop above
                            // guarantees that for every delivered callback, so this also reports
                            // true after destroyNativeAd.
                            @Override
                            public boolean isNativeAdLoaded() {
                                boolean isLoad = campaign != null;
                                Logger.info(logTag, "requestNativeAd, onAdLoaded, isNativeAdLoaded, isLoad: " + isLoad);
                                return isLoad;
                            }

                            @Override
                            public void destroyNativeAd() {
                                Logger.info(logTag, "requestNativeAd, onAdLoaded, destroyNativeAd");
                                if(nativeHandler != null) {
                                    nativeHandler.release();
                                }
                            }

                        };
                        adListener.onAdLoadedNative(adCallBack);
                    }
                    adRequester.onAdLoadSuccessCallback();

                }
            }

            // Late errors use code 101. Errors that arrive in time use code 0, with the SDK
            // message appended.
            @Override
            public void onAdLoadError(String s) {
                Logger.info(logTag, "requestNativeAd, onAdLoadError, s: " + s);
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                adRequester.onAdLoadFailedCallback(0, "requestNativeAd, onAdLoadError, error msg is " + s);

            }

            // Clicks from any ad of this load reach the same listener and are tracked under the
            // same ad ID and slot.
            @Override
            public void onAdClick(Campaign campaign) {
                Logger.info(logTag, "requestNativeAd, onAdClick");
                adListener.onAdClicked();
                trackClickEvent(context, adId, slotId);


            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                Logger.info(logTag, "requestNativeAd, onAdFramesLoaded");
            }

            // Impressions come from the SDK's callback, separate from the display events recorded
            // on window attachment.
            @Override
            public void onLoggingImpression(int i) {
                Logger.info(logTag, "requestNativeAd, onLoggingImpression");
                adListener.onAdImpression();
            }
        });

        // Starts the load; views are built only later, in showNativeAd.
        nativeHandler.load();

    }

    /**
     * Fills an app-supplied native layout from a campaign, using the binder's view IDs. The ad
     * flag gets default text and a bordered background when the layout leaves them unset. The
     * AdChoices, body, social-context and icon-drawable slots are hidden, and a MediaView, when
     * present, takes priority over the image slot. Returns null when inflation yields nothing or
     * anything throws, including a ClassCastException when a binder ID points at a view of the
     * wrong type.
     */
    private View inflateNativeView(Context appContext, final Campaign adData, final NativeViewBinder nativeViewBinder) {
        View adView = null;
        try{
            LayoutInflater inflater = LayoutInflater.from(appContext);
            adView = inflater.inflate(nativeViewBinder.getLayoutId(), null, false);
            if (adView == null) {
                Logger.error(logTag, "inflateAd adView is null");
            } else {
                // 设置AdFlag
                View adFlag = adView.findViewById(nativeViewBinder.getAdFlagId());
                // Only a TextView flag is handled. Text already set in the layout is kept, and
                // only an empty flag gets the default string.
                if (adFlag != null && adFlag instanceof TextView) {
                    adFlag.setVisibility(View.VISIBLE);
                    TextView adFlagText = (TextView) adFlag;
                    if (TextUtils.isEmpty(adFlagText.getText())) {
                        adFlagText.setText(R.string.ad_flag);
                    }
                    // A background set in the layout is kept. Otherwise the default flag drawable
                    // is used, and when it is a GradientDrawable its stroke is recoloured to the
                    // flag's default text colour, so the border matches the text.
                    if (adFlag.getBackground() == null) {
                        Drawable drawable = this.context.getResources().getDrawable(R.drawable.ad_flag_bg);
                        if (adFlagText.getTextColors() != null && drawable instanceof GradientDrawable) {
                            ((GradientDrawable) drawable).setStroke(
                                    this.context.getResources().getDimensionPixelSize(R.dimen.ad_flag_bg_stroke_width),
                                    adFlagText.getTextColors().getDefaultColor());
                        }
                        adFlag.setBackground(drawable);
                    }
                }

                // 隐藏 AdChoice
                ViewGroup adchoice = (ViewGroup) adView.findViewById(nativeViewBinder.getChoicesIconId());
                if (adchoice != null) {
                    adchoice.setVisibility(View.GONE);
                }
                // 隐藏广告正文
                TextView body = (TextView) adView.findViewById(nativeViewBinder.getBodyId());
                if (body != null) {
                    body.setVisibility(View.GONE);
                }
                // 隐藏社交语境信息
                TextView social = (TextView) adView.findViewById(nativeViewBinder.getSocialContextId());
                if (social != null) {
                    social.setVisibility(View.GONE);
                }
                String adTitle = adData.getAppName();
                String imageUrl = adData.getImageUrl();
                String iconUrl = adData.getIconUrl();
                String adDesc = adData.getAppDesc();
                String btnText = adData.getAdCall();
                // 设置媒体视图或大图
                MediaView mediaView =  (MediaView) adView.findViewById(nativeViewBinder.getMediaId());
                View imgView = adView.findViewById(nativeViewBinder.getImageId());


                // With a MediaView, the image slot is hidden and an MTGMediaView is added to fill
                // it, set not to go full screen or refresh its video, and bound to the campaign.
                // Without one, an ImageView slot shows the campaign image through Glide, or is
                // hidden when the image URL is empty. An image slot that is not an ImageView is
                // left as it is.
                if(mediaView != null) {
                    if (imgView != null) {
                        imgView.setVisibility(View.GONE);
                    }
                    mediaView.setVisibility(View.VISIBLE);
                    // Created with the stored context field rather than appContext; both callers
                    // pass that same field, so the two agree.
                    MTGMediaView mtgMediaView = new MTGMediaView(context);
                    mtgMediaView.setIsAllowFullScreen(false);
                    mtgMediaView.setAllowVideoRefresh(false);
                    mtgMediaView.setNativeAd(adData);
                    // addView adds a new media view on every inflation, so every inflated layout
                    // gets its own, next to any child the MediaView already had.
                    mediaView.addView(mtgMediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (imgView instanceof ImageView){
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Glide.with(context).load(imageUrl).into((ImageView) imgView);
                        imgView.setVisibility(View.VISIBLE);
                    } else {
                        imgView.setVisibility(View.GONE);
                    }
                }
                // 设置广告图标
                View icon = adView.findViewById(nativeViewBinder.getIconImageId());
                if (icon != null) {
                    if (icon instanceof ImageView){
                        if (!TextUtils.isEmpty(iconUrl)) {
                            Glide.with(appContext).load(iconUrl).into((ImageView) icon);
                            icon.setVisibility(View.VISIBLE);
                        } else {
                            icon.setVisibility(View.GONE);
                        }
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                }


                // 隐藏图标 drawable
                View adIcon = adView.findViewById(nativeViewBinder.getIconId());
                if (adIcon != null) {
                    adIcon.setVisibility(View.GONE);
                }

                // 设置广告标题
                TextView title = (TextView) adView.findViewById(nativeViewBinder.getTitleId());
                if (title != null) {
                    if (!TextUtils.isEmpty(adTitle)) {
                        title.setVisibility(View.VISIBLE);
                        title.setText(adTitle);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                }

                // 设置广告描述文字
                TextView desc = (TextView) adView.findViewById(nativeViewBinder.getTextId());
                if (desc != null) {
                    if (!TextUtils.isEmpty(adDesc)) {
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(adDesc);
                    } else {
                        desc.setVisibility(View.GONE);
                    }
                }
                // 设置交互按钮CallToAction
                Button cta = (Button) adView.findViewById(nativeViewBinder.getCallToActionId());
                Logger.error(logTag, "inflateAd adTitle: " + adTitle + ", adDesc: " + adDesc + ", btnText: " + btnText
                        + ", imageUrl: " + imageUrl + ", iconUrl: " + iconUrl);
                // The call-to-action text is the campaign's ad call, and an empty value hides the
                // button.
                if (cta != null) {
                    if (!TextUtils.isEmpty(btnText)) {
                        cta.setVisibility(View.VISIBLE);
                        cta.setText(btnText);
                    } else {
                        cta.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(logTag, "inflateAd Exception : " + ex);
            adView = null;
        }
        return adView;
    }

    /**
     * Rewarded video needs the policy's listener and activity. If either is missing, the request
     * fails with -1, and so does any exception while starting the load.
     */
    private void requestRewardedVideoAd(final AsyncAdRequester adRequester, final AdRequest2 adRequest, final RewardeVideoPolicy rewardeVideoPolicy) {
        final RewardedVideoAdListener adListener = rewardeVideoPolicy.getListener();
        final Activity activity = rewardeVideoPolicy.getActivity();
        if (adListener != null && activity != null) {
            try {
                loadRewardedVideoAd(this.context, adRequest.getAdId(), adListener, adRequester, adRequest.getSlotId(), activity);
            } catch (Exception ex) {
                Logger.error(logTag, "requestRewardedVideoAd Exception : " + ex);
                adRequester.onAdLoadFailedCallback(-1, "requestRewardedVideoAd Exception " + ex);

            }
        } else {
            adRequester.onAdLoadFailedCallback(-1, "adListener or activity is null");
        }


    }
    /**
     * Loads a rewarded video with an MTGRewardVideoHandler built from the activity and the ad ID.
     * Success is reported only when the video is ready. The app then gets a callback that shows
     * the video, asks the SDK whether it is ready, and only logs lifecycle calls.
     */
    private void loadRewardedVideoAd(final Context context, final String adId, final RewardedVideoAdListener adListener,
                                     final AsyncAdRequester adRequester, final String slotId, final Activity activity) {
        if (adRequester == null) {
            Logger.error(logTag, "requestRewardedVideoAd, adRequester is null");
            return;
        }
        if (context == null || TextUtils.isEmpty(adId) || adListener == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestRewardedVideoAd, param is null");
            return;
        }
        final MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(activity, adId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(String s) {
                // Reward 广告加载成功后回调
                Logger.info(logTag, "requestRewardedVideoAd, onLoadSuccess:" + Thread.currentThread());
            }

            @Override
            public void onVideoLoadSuccess(String s) {
                // Reward 广告素材准备就绪回调
                Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                Logger.info(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, useTime = " + useTime);
                // A late success becomes failure code 100.
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                // Success is reported before the listener gets the callback. No type check is
                // needed, because the parameter is already a RewardedVideoAdListener.
                adRequester.onAdLoadSuccessCallback();

                final RewardeVideoCallBack rewardeVideoCallBack = new RewardeVideoCallBack() {
                    @Override
                    public void showRewardedVideoAd() {
                        Logger.info(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, showRewardedVideoAd");
                        if(rewardVideoHandler != null) {
                            rewardVideoHandler.show("1");
                        }
                    }

                    @Override
                    public boolean isRewardedVideoAdLoaded() {
                        Logger.info(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, isRewardedVideoAdLoaded");
                        // The answer comes from the SDK handler's isReady, not merely from whether
                        // this callback exists as in the interstitial paths.
                        return rewardVideoHandler != null && rewardVideoHandler.isReady();
                    }

                    // The lifecycle hooks only log; nothing is forwarded to the handler.
                    @Override
                    public void onResume() {
                        Logger.info(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, onResume");

                    }

                    @Override
                    public void onPause() {
                        Logger.info(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, onPause");

                    }

                    @Override
                    public void onDestroy() {
                        Logger.info(logTag, "requestRewardedVideoAd, onVideoLoadSuccess, onDestroy");

                    }
                };
                adListener.onRewardedVideoAdLoaded(rewardeVideoCallBack);

            }

            @Override
            public void onVideoLoadFail(String s) {
                Logger.error(logTag, "requestRewardedVideoAd, onVideoLoadFail errorMsg:" + s);
                // In this path late failures are also reported with code 100, not the 101 used by
                // the other formats. Failures that arrive in time pass the SDK message on with
                // code 0.
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(100, "ad request has expired");
                    return;
                }
                adRequester.onAdLoadFailedCallback(0, s);

            }

            @Override
            public void onShowFail(String s) {
                Logger.info(logTag, "requestRewardedVideoAd, onShowFail, errorMsg: " + s);
            }

            // Reports the impression first and then the display event, both when the SDK reports
            // the video shown.
            @Override
            public void onAdShow() {
                Logger.info(logTag, "requestRewardedVideoAd, onAdShow");
                adListener.onAdImpression();
                trackDisplayEvent(MintegralAdWrapper.this.context, adId, slotId);
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                Logger.info(logTag, "requestRewardedVideoAd, onAdClose rewardinfo :"
                        + "RewardName:"+rewardName+"RewardAmout:"+rewardAmount+" isCompleteView："+isCompleteView);
                // Completion is signalled only for a fully watched video, and always before
                // onAdClosed; the reward name and amount are only logged. For example, closing
                // after a full view yields onRewardedVideoCompleted then onAdClosed, while closing
                // early yields only onAdClosed.
                if(isCompleteView == true){
                    adListener.onRewardedVideoCompleted();
                }
                adListener.onAdClosed();
            }

            
            @Override
            public void onVideoAdClicked(String s) {
                Logger.info(logTag, "requestRewardedVideoAd, onVideoAdClicked");
                adListener.onAdClicked();
                trackClickEvent(MintegralAdWrapper.this.context, adId, slotId);
            }
        });

        // Starts the load; showing waits for showRewardedVideoAd.
        rewardVideoHandler.load();

    }

    /**
     * Opens the app wall at once instead of loading it for later. It fails with -1 when
     * NetworkUtils reports network type 0 or the ad ID is empty. Otherwise it starts the wall and
     * immediately reports success to the listener (with a null view) and to the requester, without
     * waiting for any SDK callback.
     */
    private void requestAppWallAd(final AsyncAdRequester adRequester, final AdRequest2 adRequest, final AppWallPolicy appWallPolicy) {
        if(NetworkUtils.getNetworkType(this.context) == 0) {
            adRequester.onAdLoadFailedCallback(-1, "Network error");
            return;
        }

        String adId = adRequest.getAdId();

        if (!TextUtils.isEmpty(adId)) {
            try{
                // Wall properties come from the SDK's defaults for this unit. Any exception while
                // building or starting the wall is reported as -1.
                Map<String, Object> propertiesMap = MtgWallHandler.getWallProperties(adId);

                final MtgWallHandler wallHandler = new MtgWallHandler(propertiesMap, this.context);
                wallHandler.startWall();
                // The policy's listener is optional here; when it is missing, only the onAdLoaded
                // call is skipped.
                if(appWallPolicy != null && appWallPolicy.getListener() != null) {
                    appWallPolicy.getListener().onAdLoaded(null);
                }

                adRequester.onAdLoadSuccessCallback();

            } catch (Exception ex) {
                Logger.error(logTag, "requestAppWallAd Exception : " + ex);
                adRequester.onAdLoadFailedCallback(-1, "requestAppWallAd Exception " + ex);
            }
        }  else {
            Logger.error(logTag, "requestAppWallAd， adId is null");
            adRequester.onAdLoadFailedCallback(-1, "requestAppWallAd， adId is null");
        }

    }

    /**
     * Natively rendered interstitial. It needs a listener and an activity, because the ad view is
     * added to the activity's window when shown; if either is missing, the request fails with -1.
     */
    private void requestNativeInterstitialAd(final AsyncAdRequester adRequester, final AdRequest2 adRequest, final InterstitialPolicy interstitialPolicy) {
        final InterstitialAdListener adListener = interstitialPolicy.getListener();
        final Activity activity = interstitialPolicy.getActivity();

        if (adListener != null && activity != null && adListener instanceof InterstitialAdListener) {
            try {
                loadNativeInterstitialAd(this.context, adRequest, adListener, adRequester, adRequest.getSlotId(), activity);
            } catch (Exception ex) {
                Logger.error(logTag, "requestNativeInterstitialAd Exception : " + ex);
                adRequester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd Exception " + ex);

            }
        } else {
            adRequester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, nativeViewBinder or adListener is null");
        }


    }
    /**
     * Loads native campaigns and renders each into the wrapper's interstitial layout as soon as it
     * loads. The app gets an InterstitialCallBack that adds the view to the activity's window on
     * show and removes it on close, on timeout or on destroy. Unlike loadNativeAd, the number of
     * ads requested always comes from the request, never from the ad_count extra.
     */
    private void loadNativeInterstitialAd(final Context context, final AdRequest2 adRequest, final InterstitialAdListener adListener,
                                          final AsyncAdRequester adRequester, final String slotId, final Activity activity) {
        if (adRequester == null) {
            Logger.info(logTag, "requestNativeInterstitialAd, adRequester is null");
            return;
        }
        if(adRequest == null) {
            adRequester.onAdLoadFailedCallback(-1, "requestNativeInterstitialAd, adRequest is null");
            return;
        }
        String adId = adRequest.getAdId();
        if (context == null || TextUtils.isEmpty(adId) || adListener == null) {
            adRequester.onAdLoadFailedCallback(-1, "param is null");
            return;
        }
        // demo 包中去掉 adId 的 reaper_ 前缀
        boolean isDemoApp = "com.reaper.demo".equals(context.getPackageName());
        if(isDemoApp){
            if(adId.startsWith("reaper_")){
                adId = adId.replace("reaper_","");
            }
        }



        Map<String, Object> propertiesMap = MtgNativeHandler.getNativeProperties(adId);
        propertiesMap.put("ad_num", adRequest.getAdCount());
        propertiesMap.put("videoSupport", true);
        // Effectively final copy of the possibly rewritten ID. The anonymous classes below cannot
        // capture adId after its reassignment, and tracking uses this copy rather than the
        // request's ID.
        final String finalAdId = adId;
        final MtgNativeHandler nativeHandler = new MtgNativeHandler(propertiesMap, this.context);
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(final List<Campaign> list, int i) {

                if (list != null && list.size() > 0) {
                    // As in loadNativeAd, a late result stops at the first campaign with failure
                    // 100, and null campaigns report -1 and are skipped. Here each successfully
                    // inflated campaign reports success to the requester separately, before its
                    // callback is handed over. A failed inflation reports nothing.
                    for (final Campaign campaign : list) {
                        Long useTime = System.currentTimeMillis() - adRequester.getStartTime();
                        Logger.info(logTag, "requestNativeInterstitialAd, onAdLoaded, useTime = " + useTime);
                        if(adRequester.responded) {
                            adRequester.onAdLoadFailedCallback(100, "ad request has expired");
                            return;
                        }
                        Logger.info(logTag, "onUnifiedNativeAdLoaded ");
                        if(campaign == null) {
                            adRequester.onAdLoadFailedCallback(-1, "onAdLoaded campaign is null");
                            continue;
                        }
                        // 使用插屏专用布局渲染
                        final NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(R.layout.reaper_native_interstitial_layout)
                                .setTitleId(R.id.native_ad_title)
                                .setTextId(R.id.native_ad_text)
                                .setMediaId(R.id.native_ad_media)
                                .setImageId(R.id.native_ad_image)
                                .setCallToActionId(R.id.native_ad_call_to_action)
                                .build();
                        // The binder set up just above maps title, text, media, image and
                        // call-to-action to the interstitial layout, and inflateNativeView fills
                        // those from the campaign.
                        final View adView = inflateNativeView(MintegralAdWrapper.this.context, campaign, nativeViewBinder);
                        if(adView != null) {
                            // Registers the layout's ad_container child when it has one, and the
                            // whole inflated view otherwise.
                            View childAdView = adView.findViewById(R.id.ad_container);
                            nativeHandler.registerView(childAdView != null ? childAdView : adView, campaign);
                            adRequester.onAdLoadSuccessCallback();

                            final InterstitialCallBack interstitialCallBack = new InterstitialCallBack() {
                                @Override
                                public void showInterstitialAd() {
                                    Logger.info(logTag, "requestNativeInterstitialAd, onAdLoaded, showInterstitialAd");
                                    // Everything below runs only when addToWindow reports success:
                                    // the close button and timer are wired and a display event is
                                    // recorded. A failed add does nothing further.
                                    if(WindowUtils.addToWindow(activity, adView)) {
                                        View closeView = adView.findViewById(R.id.close);
                                        if(closeView != null){
                                            closeView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    WindowUtils.removeWindow(activity, adView);
                                                }
                                            });
                                        }
                                        // showTime is in seconds and is turned into milliseconds;
                                        // for example, 5 removes the view 5000 ms after showing.
                                        // At 0 or below the view stays until the close button or
                                        // destroyInterstitialAd removes it.
                                        long showTime = adRequest.getShowTime();
                                        Logger.error(logTag, "showTime = " + showTime);
                                        if(showTime > 0) { // 时间大于0, 定时移除广告
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    WindowUtils.removeWindow(activity, adView);
                                                }
                                            }, showTime * 1000);
                                        }
                                        trackDisplayEvent(MintegralAdWrapper.this.context, finalAdId, slotId);
                                    }

                                }

                                @Override
                                public boolean isInterstitialAdLoaded() {
                                    Logger.info(logTag, "requestNativeInterstitialAd, onAdLoaded, isInterstitialAdLoaded");
                                    // True whenever inflation succeeded, which is the only case in
                                    // which this callback is created.
                                    return adView != null;
                                }

                                // Only removes the view from the activity's window; the native
                                // handler is not released.
                                @Override
                                public void destroyInterstitialAd() {
                                    Logger.info(logTag, "requestNativeInterstitialAd, onAdLoaded, destroyInterstitialAd");
                                    WindowUtils.removeWindow(activity, adView);
                                }
                            };
                            adListener.onAdLoadedInterstitial(interstitialCallBack);
                        }
                    }
                }
            }

            // Late errors use code 101. Errors that arrive in time use code 0, with the SDK
            // message appended.
            @Override
            public void onAdLoadError(String s) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdLoadError, s: " + s);
                if(adRequester.responded) {
                    adRequester.onAdLoadFailedCallback(101, "ad request has expired");
                    return;
                }
                adRequester.onAdLoadFailedCallback(0, "onAdFailedToLoad error msg is " + s);

            }

            // Clicks are forwarded to the listener and tracked under the possibly rewritten ad ID.
            @Override
            public void onAdClick(Campaign campaign) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdClick, campaign: " + campaign);

                adListener.onAdClicked();
                trackClickEvent(context, finalAdId, slotId);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdFramesLoaded, list: " + list);
            }

            // Impressions from the SDK reach the listener; display events are tracked separately,
            // on a successful show.
            @Override
            public void onLoggingImpression(int i) {
                Logger.info(logTag, "requestNativeInterstitialAd, onAdFramesLoaded, i: " + i);
                adListener.onAdImpression();
            }
        });

        // Starts the load; the interstitial views are built in onAdLoaded as results arrive.
        nativeHandler.load();

    }

}
