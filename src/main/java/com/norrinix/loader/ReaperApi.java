/*
 * Wires the SDK together. init keeps the application context, sets up reporting, the APK installer
 * and the download manager, and registers the network wrappers by source name. It initialises the
 * wrappers with the stored config's extras, then again once a config refresh has been handled.
 * requestAd builds the position's strategy and walks its sources recursively through tryNext,
 * while AdRequestCacheManager tracks each request id from registration to removal. init must run
 * before requestAd; without a context every request is reported as failed.
 */
package com.norrinix.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrinix.ad.AdRequest2;
import com.norrinix.cache.AdRequestCacheManager;
import com.norrinix.cache.AdStrategy;
import com.norrinix.cache.AdStrategyFactory;
import com.norrinix.cache.AppCache;
import com.norrinix.cache.downloader.AdCacheFileDownloadManager;
import com.norrinix.cache.downloader.ApkInstaller;
import com.norrinix.common.ConsentUtils;
import com.norrinix.common.log.Logger;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.report.EventTracker;
import com.norrinix.wrapper.AdLoadCallback;
import com.norrinix.wrapper.AdResponse;
import com.norrinix.wrapper.FacebookAdWrapper;
import com.norrinix.wrapper.GoogleAdWrapper;
import com.norrinix.wrapper.ISDKWrapper;
import com.norrinix.wrapper.InMobiAdWrapper;
import com.norrinix.wrapper.MintegralAdWrapper;
import com.norrinix.wrapper.MoPubAdWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's entry point for the app: init once, then requestAd per ad position. A request tries
 * the position's ad sources in the order of its strategy until one loads; the loaded ad goes to
 * the policy's listener, and when every source failed the listener gets onAdFailedToLoad, on the
 * main thread after requestAd has returned, as the networks answer.
 */
public class ReaperApi {
    private static final String TAG = "ReaperApi";
    private static final String PREF_NAME = "reaper_api";
    private static final String KEY_IGNORE_NOVICE = "ignore_novice_protection";

    /**
     * Only isValid reads this.
     */
    private final AdRequest2 locker;
    private final int version;
    /**
     * Null until init. requestAd and the consent and novice methods check it.
     */
    private Context context;
    /**
     * Keyed by getSourceName, which must equal a sense's ads_name for that source to be used.
     */
    private final Map<String, ISDKWrapper> wrappers = new HashMap<>();
    private final AdRequestCacheManager requestCache = new AdRequestCacheManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReaperApi(AdRequest2 locker, int version) {
        this.locker = locker;
        this.version = version;
    }

    public boolean isValid() {
        return locker != null;
    }

    /**
     * Sets up reporting, downloads and the network wrappers, and refreshes the ad config.
     *
     * @param appId the app's numeric id on the ad server
     */
    public void init(Context context, String appId) {
        // The application context, so no Activity is held for the SDK's lifetime.
        this.context = context.getApplicationContext();
        AppCache.setAppId(appId);
        EventTracker.getInstance().init(this.context);
        ApkInstaller.getInstance().init(this.context, null);
        AdCacheFileDownloadManager.getInstance(this.context);
        for (ISDKWrapper wrapper : new ISDKWrapper[]{new FacebookAdWrapper(),
                new GoogleAdWrapper(), new InMobiAdWrapper(), new MintegralAdWrapper(),
                new MoPubAdWrapper()}) {
            // If two wrappers share a source name, the later one replaces the earlier.
            wrappers.put(wrapper.getSourceName(), wrapper);
        }
        initWrappers();
        // The first initWrappers call uses whatever config is already stored (empty extras on a
        // first run). This callback repeats it after the refresh, so each wrapper's init can run
        // twice.
        ReaperConfigManager.update(this.context, new Runnable() {
            @Override
            public void run() {
                initWrappers();
            }
        });
    }

    private void initWrappers() {
        for (ISDKWrapper wrapper : wrappers.values()) {
            wrapper.init(context, ReaperConfigManager.getSdkExtras(context, wrapper.getSourceName()));
        }
    }

    /**
     * Loads an ad for the app's position posId; the policy's type and listener say what kind.
     */
    public void requestAd(String posId, AdRequestPolicy policy) {
        AdStrategy strategy = context == null ? null : AdStrategyFactory.createStrategy(context, posId);
        if (strategy == null) {
            fail(policy, "no ad config for position " + posId);
            return;
        }
        // A fresh id per call keeps concurrent requests for the same position apart.
        String requestId = UUID.randomUUID().toString();
        requestCache.registerRequest(requestId);
        requestCache.setMaxCount(requestId, 1);
        // Starts at index 0. "no ad source" is reported only if nothing is tried at all.
        tryNext(requestId, posId, policy, strategy, 0, strategy.count(), "no ad source");
    }

    private void tryNext(final String requestId, final String posId, final AdRequestPolicy policy,
            final AdStrategy strategy, final int index, final int count, String lastError) {
        // Stops when index reaches count or the strategy gives null. For example, with count 3,
        // indices 0, 1 and 2 are tried, and at 3 the last source's error is reported.
        ReaperAdSense sense = index < count ? strategy.nextAd(index) : null;
        if (sense == null) {
            requestCache.removeRequest(requestId);
            fail(policy, lastError);
            return;
        }
        // Unknown source names are skipped without beginRequest, and their name becomes the
        // pending error.
        ISDKWrapper wrapper = wrappers.get(sense.ads_name);
        if (wrapper == null) {
            tryNext(requestId, posId, policy, strategy, index + 1, count, "unknown ad source " + sense.ads_name);
            return;
        }
        // Each beginRequest is paired with one endRequest: in the first response, or in the catch
        // when the call throws.
        requestCache.beginRequest(requestId);
        try {
            // This is the wrapper package's AdRequest2, not the imported
            // com.norrinix.ad.AdRequest2 held in locker.
            wrapper.requestAdAsync(new com.norrinix.wrapper.AdRequest2(requestId, posId, sense, policy),
                    new AdLoadCallback() {
                        // A new callback object per source attempt, so this flag covers only this
                        // source.
                        private boolean answered;

                        @Override
                        public void onResponse(AdResponse response) {
                            // A source may answer twice (unsupported type, then its timeout).
                            if (answered) {
                                return;
                            }
                            answered = true;
                            requestCache.endRequest(requestId);
                            // A success ends the chain; later sources are not tried.
                            if (response.isSucceed()) {
                                // The ad itself has gone to the policy's listener.
                                requestCache.addAds(requestId, response.getAdInfos());
                                requestCache.removeRequest(requestId);
                            } else {
                                // Each failure's message replaces the last one, so the listener
                                // sees the error of the final source tried.
                                tryNext(requestId, posId, policy, strategy, index + 1, count, response.getErrMsg());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.error(TAG, "request " + sense.ads_name + " failed: " + e);
            requestCache.endRequest(requestId);
            tryNext(requestId, posId, policy, strategy, index + 1, count, String.valueOf(e));
        }
    }

    /**
     * Posting to the main looper makes the listener run after requestAd returns, even when the
     * failure is known at once.
     */
    private void fail(final AdRequestPolicy policy, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                policy.getListener().onAdFailedToLoad(error);
            }
        });
    }

    /**
     * Ignored before init.
     */
    public void updateGDPRConsent(boolean consent) {
        if (context != null) {
            ConsentUtils.setConsent(context, consent);
        }
    }

    public boolean isGDPRConsent() {
        // Before init this reports consent. Afterwards, the stored value reads as consent given
        // until it is set to false.
        return context == null || ConsentUtils.hasConsent(context);
    }

    /**
     * Records that ads may show to a new install at once.
     */
    public void ignoreNoviceProtection() {
        // Ignored before init; once written, the flag stays true.
        if (context != null) {
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_IGNORE_NOVICE, true).apply();
        }
    }

    @Override
    public String toString() {
        // For example, version 3 with a locker gives "ReaperApi{version=3, valid=true}".
        return "ReaperApi{version=" + version + ", valid=" + isValid() + "}";
    }
}
