/*
 * Resolves a map from service name to domain, using three tiers: the in-memory map, a JSON copy
 * saved in SharedPreferences, and an HTTP GET to a domain lookup service. The request is built
 * from the device channel property, an abroad flag and the package name. load hands cached data to
 * the callback at once and then refreshes over the network if the last successful request is older
 * than MAX_TIME; with no cache it only fetches. Network work runs on one scheduled thread, and a
 * successful fetch replaces memoryMap, saves the raw JSON and the request time, then calls the
 * callback.
 */
package com.dalrira.music.datareport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Router {

    private static final String TAG = "[PatchSystem][Router]";

    private static final String URL = "https://ddns.service.example/saf/service-domain/queryByMatchRule/?";
    private static final String PREFS = "router_pre";
    private static final String DOMAIN_KEY = "domain_key";
    private static final String LAST_REQUEST_KEY = "last_request_key";
    /**
     * 8,640,000 ms is 2.4 hours, so the product is 259,200,000 ms, which is 72 hours.
     */
    private static final long MAX_TIME = 8640000 * 30;

    private static Router mInstance = null;
    /**
     * Has one thread, so network fetches run one after another in the order they were scheduled.
     */
    private ScheduledExecutorService rooterExecutor = null;
    private boolean isDebug = false;

    /**
     * Read by load on the caller's thread and replaced by the worker thread in loadNet, which
     * swaps in a new map instead of changing the old one.
     */
    private HashMap<String, String> memoryMap = null;

    private Router() {
        memoryMap = new HashMap<>();
        //单个的线程池用于访问网络数据
        rooterExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    public static Router getInstance() {
        if (mInstance == null) {
            synchronized (Router.class) {
                if (mInstance == null) {
                    mInstance = new Router();
                }
            }
        }
        return mInstance;
    }

    /**
     * 打开日志
     *
     * @param debug
     */
    public void setLogEnable(boolean debug) {
        isDebug = debug;
    }

    /**
     * The lock covers only the synchronous part; the scheduled fetch runs later outside it. The
     * callback can fire twice: at once with cached data, then from the worker thread if a stale
     * refresh succeeds. With both caches empty it fires only after a successful fetch, and a
     * failed fetch means no callback at all.
     */
    public synchronized void load(Context context, responseCallBack callBack) {

        try {
            boolean memory = loadMemory();
            if (memory) {
                callBack.success(memoryMap);
                check2loadNet(context, "", callBack);
                return;
            }
            boolean disk = loadDisk(context);
            if (disk) {
                callBack.success(memoryMap);
                check2loadNet(context, "", callBack);
                return;
            }
            if (memoryMap == null || memoryMap.size() <= 0) {
                loadNet(context, "", callBack);
            }
        } catch (Throwable e) {
           // Errors from the cache checks or from the callback itself are logged and swallowed
           // here.
           Log.e(TAG,"Throwable"+(e!=null?e.getMessage():""),e);
        }
    }

    private void check2loadNet(Context context, String appName, responseCallBack callBack) {
        // Math.abs makes a clock set backwards also count as elapsed time. With no saved time the
        // stored value is 0, so the difference is the whole current epoch time in ms, far above
        // 259,200,000, and a fetch follows.
        long ret = Math.abs(System.currentTimeMillis() - getPreferencesLong(context, LAST_REQUEST_KEY));
        if (ret > MAX_TIME) {
            if (isDebug)
                Log.i(TAG, "request time stamp :" + ret / (1000*60*60*24) + " hour more than max time, load from net");
            loadNet(context, appName , callBack);
        }
    }

    /**
     * 从内存加载解析
     */
    private boolean loadMemory() {
        // True as soon as the map has at least one entry.
        return !(memoryMap == null || memoryMap.isEmpty());
    }

    /**
     * 从磁盘加载解析
     */
    private boolean loadDisk(Context context) {
        // A missing key yields an empty string, which parseData turns into an empty map, so the
        // method returns false and memoryMap is left unchanged.
        String data = getPreferencesString(context, DOMAIN_KEY);
        HashMap<String, String> maps = parseData(data);
        if (maps == null || maps.isEmpty()) {
            return false;
        }
        memoryMap = maps;
        return true;
    }


    /**
     * 从网络加载解析
     */
    private void loadNet(final Context context, final String appName, final responseCallBack callBack) {

        // With zero delay the task runs as soon as the worker thread is free, so the time unit has
        // no effect.
        rooterExecutor.schedule(new Runnable() {
            public void run() {
                String urllink = formartUrl(context, appName);
                String data = getContent(urllink, "");
                HashMap<String, String> maps = parseData(data);
                // A null body from a failed request, a non-zero errorCode or bad JSON all end
                // here, leaving the caches and the timestamp unchanged and skipping the callback.
                // The next load will find the timestamp still stale and try again.
                if (maps == null || maps.isEmpty()) {
                    return;
                }
                memoryMap = maps;
                // The raw JSON is saved instead of the map, so loadDisk re-parses it with the same
                // rules.
                setPreferencesString(context, DOMAIN_KEY, data);
                setPreferencesLong(context, LAST_REQUEST_KEY, System.currentTimeMillis());
                callBack.success(memoryMap);

            }
        }, 0, TimeUnit.MICROSECONDS);
    }

    /**
     * Produces a query such as matchType=channel&matchKey=<channel>&app=&abroad=0&pkg=<package>.
     * load always passes an empty app, so app is sent with no value.
     */
    private String formartUrl(Context context, String app) {
        String abroad = "";
        if (isAbroadVersion()) {
            abroad = "1";
        } else {
            abroad = "0";
        }
        String pkg = context.getPackageName();
        StringBuffer reaurl = new StringBuffer();
        try {
            reaurl.append(URL).append("matchType=").append(URLEncoder.encode("channel", "UTF-8"))
                    .append("&matchKey=").append(URLEncoder.encode(getChanelNum(), "UTF-8"))
                    .append("&app=").append(URLEncoder.encode(app, "UTF-8"))
                    .append("&abroad=").append(abroad)
                    .append("&pkg=").append(URLEncoder.encode(pkg, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,"UnsupportedEncodingException",e);
        }
        return reaurl.toString();
    }

    /**
     * Expects {"errorCode":"0","domains":[{"serviceName":...,"domain":...}]}. Entries with an
     * empty serviceName are skipped, a missing domain is stored as an empty string, and a repeated
     * serviceName keeps the later domain. Because entries go in one by one, an exception partway
     * returns the pairs collected so far.
     */
    private HashMap<String, String> parseData(String jsonData) {
        HashMap<String, String> mxmap = new HashMap<>();
        if (TextUtils.isEmpty(jsonData)) {
            Log.e(TAG, "jsonData params is empty");
            return mxmap;
        }

        try {
            JSONObject jo = new JSONObject(jsonData);

            String code = jo.getString("errorCode");
            if ("0".equals(code)) {
                // Re-parses the domains value from its text, so it must be a JSON array or the
                // catch below is reached.
                JSONArray ja = new JSONArray(jo.get("domains").toString());
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.getJSONObject(i);
                    if (jsonObject != null) {
                        String serverName = jsonObject.optString("serviceName");
                        String domain = jsonObject.optString("domain");
                        if (!TextUtils.isEmpty(serverName)) {
                            mxmap.put(serverName, domain);
                        }
                    } else {
                        Log.e(TAG,"jsonObject is empty");
                    }
                }
            } else {
                Log.e(TAG, "jsonData errorCode is: " + code);
            }
        } catch (Exception e) {
            Log.e(TAG, "parserHostParam exception " + e);
        }

        return mxmap;
    }

    /**
     * Returns the body only for HTTP 200, otherwise null. content is only logged. Connect and read
     * each time out after 30 seconds, and the connection is always disconnected.
     */
    private String getContent(String url, String content) {

        HttpURLConnection connection = null;
        String info = null;

        try {
            if (isDebug)
                Log.i(TAG, "postContent request: [url:" + url + "][content:" + content + "]");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                info = readString(connection.getInputStream());
                if (isDebug)
                    Log.i(TAG, "postContent response: " + info);
            } else {
                int rcode = connection.getResponseCode();
                Log.e(TAG, "postContent response: " + rcode);
            }
        } catch (IOException e) {
            Log.e(TAG,"IOException "+(e!=null?e.getMessage():""),e);
        } catch (Throwable throwable) {
            Log.e(TAG,"Throwable "+(throwable!=null?throwable.getMessage():""),throwable);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return info;
    }


    /**
     * Copies the stream in 4 KB chunks and decodes it as UTF-8. Closing a ByteArrayOutputStream
     * keeps its bytes, so calling toString after the finally block still works.
     */
    private String readString(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }
            output.flush();
        } finally {
            close(input);
            close(output);
        }
        return output.toString("UTF-8");
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 海内海外
    private boolean isAbroadVersion() {
        try {
            // Any value other than "0" or empty counts as abroad, and an error counts as not
            // abroad.
            Object result = readProperty("persist.qiku.operators.isabroad", "");
            if (result == null) {
                return false;
            }
            String mode = (String) result;

            return !"0".equals(mode) && !"".equals(mode);
        } catch (Exception e) {
            Log.e(TAG, "isHaiWaiVersion exception, " + (e != null ? e.getMessage() : ""));
        }
        return false;
    }

    private String getChanelNum() {
        try {
            return readProperty("ro.vendor.channel.number", "");
        } catch (Exception e) {
            Log.e(TAG, "getChanelNum exception, " + (e != null ? e.getMessage() : ""),e);
        }
        return "";
    }

    /**
     * If the property read throws anything, a warning is logged and the default is returned.
     */
    private String readProperty(String key, String def) {
        String value = def;
        try {
            value = SystemProperties.get(key, def);
            Log.d(TAG, "readProperty " + key + "->" + value);
        } catch (Throwable t) {
            String name = t.getClass().getSimpleName();

            Log.w(TAG, "invoke get(" + key + ") failed(" + name + "): " + t.getMessage());
        }

        return value;
    }

    private void setPreferencesString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously. It is reached from the network worker thread.
        editor.commit();
    }

    private String getPreferencesString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    private void setPreferencesLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private long getPreferencesLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Returns 0 when no request time has been saved, which makes the next staleness check
        // trigger a fetch.
        return sp.getLong(key, 0l);
    }

    /**
     * Invoked on the thread that called load for cached data, or on the worker thread after a
     * fetch.
     */
    public interface responseCallBack {
        void success(HashMap<String, String> maps);
    }
}
