/*
 * Keeps the app's ad config in a static field. The field is filled lazily from preferences on the
 * first lookup and replaced when update gets a valid reply from the config server. Every lookup
 * goes through getConfig, so until a stored config parses, each lookup rereads preferences. parse
 * is the only gate: only JSON whose errno is 0 is accepted, so a bad reply never replaces the
 * current config. update also reports each outcome as an event.
 */
package com.norrinix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norrinix.cache.AppCache;
import com.norrinix.common.log.Logger;
import com.norrinix.config2.ApiClient;
import com.norrinix.config2.JsonCallback;
import com.norrinix.config2.ServerConfig;
import com.norrinix.reaper.BumpVersion;
import com.norrinix.report.EventTracker;
import com.norrinix.report.EventUpdateConfigParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app's ad config: the last one served, kept in preferences, refreshed from the config
 * server by update.
 */
public class ReaperConfigManager {
    private static final String TAG = "ReaperConfigManager";
    private static final String PREF_NAME = "reaper_config";
    private static final String KEY_CONFIG = "config";
    private static ReaperConfig config;

    /**
     * The config in text, or null when it is not JSON or its errno is not 0.
     */
    public static ReaperConfig parse(String text) {
        try {
            // Null or empty text gives null without calling fastjson.
            ReaperConfig parsed = TextUtils.isEmpty(text) ? null : JSON.parseObject(text, ReaperConfig.class);
            // errno is an int, so a reply that lacks it keeps 0 and is accepted.
            return parsed != null && parsed.errno == 0 ? parsed : null;
        } catch (Exception e) {
            Logger.error(TAG, "parse config failed: " + e);
            return null;
        }
    }

    /**
     * This static synchronized method takes the class lock, the same monitor update uses when it
     * swaps the config. With a null context it returns whatever is cached, possibly null.
     */
    private static synchronized ReaperConfig getConfig(Context context) {
        if (config == null && context != null) {
            config = parse(prefs(context).getString(KEY_CONFIG, null));
        }
        return config;
    }

    public static ReaperAdvPos getReaperAdvPos(Context context, String posId) {
        ReaperConfig current = getConfig(context);
        if (current != null && current.positions != null) {
            for (ReaperAdvPos pos : current.positions) {
                // TextUtils.equals handles null ids. When pos_id values repeat, the first match
                // wins.
                if (pos != null && TextUtils.equals(posId, pos.pos_id)) {
                    return pos;
                }
            }
        }
        return null;
    }

    /**
     * Never null: a position without config has no senses.
     */
    public static List<ReaperAdSense> getReaperAdSenses(Context context, String posId) {
        ReaperAdvPos pos = getReaperAdvPos(context, posId);
        // When a position exists, the config's own list is returned, not a copy. Otherwise a new
        // empty list is returned on each call.
        return pos != null && pos.senses != null ? pos.senses : new ArrayList<ReaperAdSense>();
    }

    /**
     * The init extras of a network's wrapper, empty when the config names none.
     */
    public static Map<String, Object> getSdkExtras(Context context, String sourceName) {
        ReaperConfig current = getConfig(context);
        // sourceName is a wrapper's getSourceName, used as the key into the config's sdks map.
        Map<String, Object> extras = current != null && current.sdks != null
                ? current.sdks.get(sourceName) : null;
        return extras != null ? extras : new HashMap<String, Object>();
    }

    /**
     * Asks the config server for the app's config; a valid reply replaces and stores the config.
     * done runs on the main thread once the reply is handled.
     */
    public static void update(final Context context, final Runnable done) {
        try {
            // The request settings name the base URL from ServerConfig.host and the resource path
            // reaper/config.
            String conf = new JSONObject().put("baseUrl", ServerConfig.host())
                    .put("resourceUrl", "reaper/config").toString();
            // Sends the app id, the SDK version code as text, "config", and the current time in
            // whole seconds; for example, 1234567 ms becomes "1234".
            new ApiClient(conf).requestAsync(AppCache.getAppId(), String.valueOf(BumpVersion.value()),
                    "config", String.valueOf(System.currentTimeMillis() / 1000), null,
                    new JsonCallback() {
                        @Override
                        public void onResult(JSONObject result) {
                            // A null result becomes null text. parse rejects it, and the event
                            // then records failure with the reason "null".
                            String text = result == null ? null : result.toString();
                            ReaperConfig served = parse(text);
                            if (served != null) {
                                // Same monitor as getConfig, so a lookup never sees a half-set
                                // field.
                                synchronized (ReaperConfigManager.class) {
                                    config = served;
                                }
                                // The reply text itself is stored, so the next process parses
                                // exactly what the server sent.
                                prefs(context).edit().putString(KEY_CONFIG, text).apply();
                            }
                            // Every reply is reported and done still runs when the config was
                            // rejected, so callers cannot use done as a success signal.
                            trackUpdate(context, served != null, text);
                            if (done != null) {
                                done.run();
                            }
                        }
                    });
        } catch (Exception e) {
            // If building or sending the request throws, done does not run and no event is
            // reported.
            Logger.error(TAG, "update config failed: " + e);
        }
    }

    private static void trackUpdate(Context context, boolean ok, String reply) {
        EventUpdateConfigParam param = new EventUpdateConfigParam();
        param.appPkg = context.getPackageName();
        String appId = AppCache.getAppId();
        // An empty or null app id is reported as 0; for example, "42" becomes 42.
        param.appId = TextUtils.isEmpty(appId) ? 0 : Integer.parseInt(appId);
        param.result = ok ? "ok" : "failed";
        // On failure, the reason is the raw reply text.
        param.reason = ok ? "" : String.valueOf(reply);
        EventTracker.getInstance().trackUpdateConfig(context, param);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
