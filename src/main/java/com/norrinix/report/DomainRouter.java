/*
 * Resolves a map from service name to domain, answering from memory first, then from
 * SharedPreferences, and otherwise fetching it over HTTP on one background thread. fetchDomains is
 * the entry point: a cache hit answers the callback at once, then starts a background refresh if
 * the last successful network fetch is older than the maximum age. Network replies go through
 * parseDomains. A non-empty result is stored as raw JSON plus a timestamp, then delivered to the
 * caller and to any callbacks queued while a fetch was in flight. The query URL carries the
 * package, a channel and an abroad flag, the last two read from system properties by reflection.
 */
package com.norrinix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.norrinix.common.log.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务域名的查询与缓存
 * <p>
 * 域名保存在本地，缓存超过最大时长后从网络重新获取。
 */
public class DomainRouter {

    private static final String TAG = "Router";

    private static final String DOMAIN_URL = "http://ddns.router.example/saf/service-domain/queryByMatchRule/?";
    private static final String PREF_NAME = "router_pre";
    private static final String KEY_DOMAIN = "domain_key";
    private static final String KEY_LAST_REQUEST = "last_request_key";
    /**
     * 72 hours, which is 259,200,000 ms. refreshIfExpired compares it with the time since the last
     * successful network fetch.
     */
    private static final long CACHE_MAX_AGE_MS = 72 * 60 * 60 * 1000l;

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static DomainRouter instance;

    /**
     * Replaced as a whole, never edited in place, after a successful disk load or fetch. Callbacks
     * receive this same map object.
     */
    private HashMap<String, String> cachedDomains = new HashMap<>();
    /**
     * A single thread, so network fetches run one at a time in the order they were scheduled.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set only when fetchDomains starts a fetch with no cache at all, and cleared when that fetch
     * finishes or when a later call is answered from cache.
     */
    private boolean requesting = false;
    /**
     * Start time of the cold fetch, used for the 2-second window that merges duplicate requests.
     */
    private long lastRequestTime = 0;
    /**
     * Callers that arrived while a cold fetch was running. They are answered and cleared when it
     * completes, and access is guarded by the list's own monitor.
     */
    private List<RouterCallback> pendingCallbacks = new ArrayList<>();

    private DomainRouter() {
    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static DomainRouter getInstance() {
        if (instance == null) {
            synchronized (DomainRouter.class) {
                if (instance == null) {
                    instance = new DomainRouter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取域名，优先使用缓存
     *
     * @param context  上下文
     * @param callback 用于返回域名的回调
     */
    public synchronized void fetchDomains(final Context context, RouterCallback callback) {
        // Tries the in-memory map, then the map saved on disk, then the network. On a cache hit
        // the callback can fire twice: once now, and again from a refresh if the data has expired.
        try {
            if (hasCachedDomains()) {
                callback.onSuccess(cachedDomains);
                requesting = false;
                // The empty app name is sent as an empty "app" query value. The same callback
                // later gets onSuccess with fresh data or onFailure if the refresh fails.
                refreshIfExpired(context, "", callback);
            } else if (loadCachedDomains(context)) {
                callback.onSuccess(cachedDomains);
                requesting = false;
                refreshIfExpired(context, "", callback);
            } else if (null == cachedDomains || cachedDomains.size() <= 0) {
                long currentTime = System.currentTimeMillis();
                // 2秒内已有请求进行中时，等待该请求的结果
                if (requesting && Math.abs(currentTime - lastRequestTime) < 2000) {
                    synchronized (pendingCallbacks) {
                        pendingCallbacks.add(callback);
                    }
                } else {
                    requesting = true;
                    lastRequestTime = currentTime;
                    requestDomainsFromNet(context, "", callback);
                }
            }
        } catch (Throwable e) {
            // Every error is only logged, so in that case the callback may never be invoked.
            Logger.error(TAG, "Throwable" + (null != e ? e.getMessage() : ""));
        }
    }

    /**
     * 距上次网络请求超过最大缓存时长时，从网络刷新域名
     */
    private void refreshIfExpired(Context context, String appName, RouterCallback callback) {
        // loadLong returns 0 when no fetch has ever succeeded, so the interval is the whole epoch
        // time and a refresh always runs.
        long timeStamp = System.currentTimeMillis();
        long lastRequest = loadLong(context, KEY_LAST_REQUEST);
        long requestInterval = Math.abs(timeStamp - lastRequest);
        if (requestInterval > CACHE_MAX_AGE_MS) {
            Logger.debug(TAG, "request time stamp :" + (requestInterval / (24 * 60 * 60
                    * 1000)) + " hour more than max time, load from net");
            requestDomainsFromNet(context, appName, callback);
        }
    }

    private boolean hasCachedDomains() {
        return null != cachedDomains && !cachedDomains.isEmpty();
    }

    /**
     * Reparses the JSON saved by a past successful fetch. The memory cache is replaced only when
     * parsing yields at least one entry.
     */
    private boolean loadCachedDomains(Context context) {
        String json = loadString(context, KEY_DOMAIN);
        HashMap<String, String> domains = parseDomains(json);
        if (null != domains && !domains.isEmpty()) {
            cachedDomains = domains;
            return true;
        }
        return false;
    }

    private void requestDomainsFromNet(final Context context, final String appName,
            final RouterCallback callback) {
        // Runs with zero delay on the single executor thread, so callbacks fire on that thread
        // rather than the caller's.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                String url = buildQueryUrl(context, appName);
                Logger.debug(TAG, "loadNet url = " + url);
                String jsonData = httpGet(url, "");
                final HashMap<String, String> domains = parseDomains(jsonData);
                // A failed HTTP call returns null, and parseDomains turns that into an empty map,
                // so every network or parse failure takes the else branch.
                if (null != domains && !domains.isEmpty()) {
                    cachedDomains = domains;
                    // The raw reply is saved so loadCachedDomains can rebuild the map after
                    // restart, and the timestamp drives refreshIfExpired.
                    saveString(context, KEY_DOMAIN, jsonData);
                    saveLong(context, KEY_LAST_REQUEST, System.currentTimeMillis());
                    callback.onSuccess(cachedDomains);
                    synchronized (pendingCallbacks) {
                        // Cleared while holding the list lock, before the queued callers are
                        // answered and the list is emptied.
                        requesting = false;
                        for (RouterCallback responseCallBack : pendingCallbacks) {
                            if (null != responseCallBack) {
                                Logger.debug(TAG, "success responseCallBack = " + responseCallBack);
                                responseCallBack.onSuccess(cachedDomains);
                            }
                        }
                        pendingCallbacks.clear();
                    }
                } else {
                    callback.onFailure();
                    synchronized (pendingCallbacks) {
                        requesting = false;
                        for (RouterCallback responseCallBack : pendingCallbacks) {
                            if (null != responseCallBack) {
                                responseCallBack.onFailure();
                            }
                        }
                        pendingCallbacks.clear();
                    }
                }
            }
        }, 0, TimeUnit.MICROSECONDS);
    }

    /**
     * Every free value is URL-encoded as UTF-8. Example: package "com.a.b", empty channel and app,
     * not abroad gives "...matchType=channel&matchKey=&app=&abroad=0&pkg=com.a.b".
     */
    private String buildQueryUrl(Context context, String appName) {
        String abroad = isAbroad() ? "1" : "0";
        String pkg = context.getPackageName();

        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(DOMAIN_URL)
                    .append("matchType=").append(URLEncoder.encode("channel", "UTF-8"))
                    .append("&matchKey=").append(URLEncoder.encode(getChannel(), "UTF-8"))
                    .append("&app=").append(URLEncoder.encode(appName, "UTF-8"))
                    .append("&abroad=").append(abroad)
                    .append("&pkg=").append(URLEncoder.encode(pkg, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "UnsupportedEncodingException" + e);
        }
        return buffer.toString();
    }

    /**
     * 解析jsonData
     *
     * @param jsonData jsonData
     * @return 服务名到域名的映射
     */
    private HashMap<String, String> parseDomains(String jsonData) {
        // Never returns null. The map is empty for empty input, a non-"0" errorCode, or any parse
        // exception. Example: {"errorCode":"0","domains":[{"serviceName":"a","domain":"x"}]} gives
        // {a=x}.
        HashMap<String, String> domainhashMap = new HashMap<>();
        if (TextUtils.isEmpty(jsonData)) {
            Logger.error(TAG, "jsonData params is empty");
        } else {
            try {
                JSONObject jsonDomais = new JSONObject(jsonData);
                String errorCode = jsonDomais.getString("errorCode");
                if ("0".equals(errorCode)) {
                    JSONArray jsonArray = new JSONArray(jsonDomais.get("domains").toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String serviceName = "";
                        String domain = "";
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (null != jsonObject) {
                            serviceName = jsonObject.optString("serviceName");
                            domain = jsonObject.optString("domain");
                            // Entries without a service name are skipped. A repeated name keeps
                            // the later domain, and the domain may be empty.
                            if (!TextUtils.isEmpty(serviceName)) {
                                domainhashMap.put(serviceName, domain);
                            }
                        } else {
                            Logger.error(TAG, "jsonObject is empty");
                        }
                    }
                } else {
                    Logger.error(TAG, "jsonData errorCode is: " + errorCode);
                }
            } catch (Exception e) {
                Logger.error(TAG, "parserHostParam exception " + e);
            }
        }
        return domainhashMap;
    }

    /**
     * Returns the body only on HTTP 200 and null otherwise. content is used only in the log line.
     */
    private String httpGet(String urlPath, String content) {
        String result = null;
        HttpURLConnection urlConnection = null;
        try {
            Logger.debug(TAG, "postContent request: [url:" + urlPath + "][content:" + content
                    + "]");
            URL url = new URL(urlPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = readStream(urlConnection.getInputStream());
                Logger.debug(TAG, "postContent response: " + result);
            } else {
                Logger.error(TAG, "postContent response: " + responseCode);
            }
        } catch (IOException e) {
            Logger.error(TAG, "IOException " + (null != e ? e.getMessage() : ""));
        } catch (Throwable e) {
            Logger.error(TAG, "Throwable " + (e != null ? e.getMessage() : ""));
        } finally {
            // Runs on success and on every error path, so the connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * onSuccess receives the shared cachedDomains map itself. It may run on the caller's thread
     * (cache hit) or on the executor thread (network).
     */
    public interface RouterCallback {
        public void onSuccess(HashMap<String, String> result);

        public void onFailure();
    }

    /**
     * Copies the stream in 4 KB chunks, then decodes all the bytes as UTF-8.
     */
    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] bytes = new byte[4096];
            int count;
            while (-1 != (count = is.read(bytes))) {
                baos.write(bytes, 0, count);
            }
            baos.flush();
        } finally {
            closeQuietly(is);
            closeQuietly(baos);
        }
        // Reading the bytes after close is fine, because closing a ByteArrayOutputStream keeps its
        // buffer.
        return new String(baos.toByteArray(), "UTF-8");
    }

    /**
     * Closes <i>closeable</i>, ignoring any checked exceptions. Does nothing if <i>closeable</i> is null.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True for any property value other than "" or "0", so "1" or "yes" give true. A failed lookup
     * yields "" and therefore false.
     */
    private boolean isAbroad() {
        boolean isAbroad = false;
        try {
            String abroadStr = getSystemProperty("persist.qiku.operators.isabroad", "");
            if (null == abroadStr) {
                isAbroad = false;
            } else {
                isAbroad = !"0".equals(abroadStr) && !"".equals(abroadStr);
            }
        } catch (Exception e) {
            Logger.error(TAG, "isHaiWaiVersion exception, " + (e != null ? e.getMessage() : ""));
        }
        return isAbroad;
    }

    /**
     * Returns "" when the property cannot be read. The query then carries an empty matchKey.
     */
    private String getChannel() {
        String chanelNum = "";
        try {
            chanelNum = getSystemProperty("ro.vendor.channel.number", "");
        } catch (Exception e) {
            Logger.error(TAG, "getChanelNum exception, " + (e != null ? e.getMessage() : ""));
        }
        return chanelNum;
    }

    /**
     * Calls the hidden one-argument get through reflection. defValue is not passed to that call
     * and is returned only if the reflective call throws.
     */
    private String getSystemProperty(String key, String defValue) {
        String value = defValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", new Class<?>[] {String.class});
            getMethod.setAccessible(true);
            value = (String) getMethod
                    .invoke(null, new Object[] {key});
        } catch (Throwable th) {
            Logger.debug(TAG, "invoke get(" + key + ") failed("
                    + th.getClass().getSimpleName() + "): " + th.getMessage());
        }
        return value;
    }

    private void saveString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, here the executor thread.
        editor.commit();
    }

    private String loadString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The "" default makes loadCachedDomains fail, which sends fetchDomains on to the network.
        return preferences.getString(key, "");
    }

    private void saveLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private long loadLong(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The 0 default makes refreshIfExpired treat the cache as expired.
        return preferences.getLong(key, 0l);
    }

}
