package com.norrinix.config2;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norrinix.common.Device;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a RestClient and adds device fields (_wd, _v, _rom) to every GET and POST query against
 * resourceUrl. deviceSerial and romVersion are static, so each new instance overwrites them for
 * all instances.
 */
public class ApiClient {

    private static String deviceSerial;
    private static String romVersion;
    private RestClient client;
    private String resourceUrl;

    /**
     * constructor
     * 
     * @param configJson
     *            the configuration as JSON text
     * @throws Exception
     */
    public ApiClient(String configJson) throws Exception {
        JSONObject config = null;
        try {
            // Bad JSON is logged and rethrown, so no instance is built from unparsable config.
            // Missing keys become empty strings through optString.
            config = new JSONObject(configJson);
        } catch (JSONException e) {
            Log.i("AppConf", "Parse Conffile To Json Failed");
            throw e;
        }
        String baseUrl = config.optString("baseUrl");
        resourceUrl = config.optString("resourceUrl");
        String keyStorePath = config.optString("keyStorePath");

        // With no baseUrl, the host list and default hostName depend on the isabroad property. An
        // explicit hostName in the config still takes priority.
        if (baseUrl.equals("")) {
            String hostName = config.optString("hostName", isAbroad() ?
                    "api-en.service.example" : "api.service.example");
            client = new RestClient(keyStorePath, hostName, isAbroad() ?
                    ServerConfig.API_HOSTS_EN
                    : ServerConfig.API_HOSTS);
        } else {
            try {
                URL url = new URL(baseUrl);
                String hostName = config.optString("hostName", url.getHost());
                client = new RestClient(keyStorePath, hostName,
                        new String[]{baseUrl});
                Log.i("AppConf", url.getHost());
            } catch (MalformedURLException e) {
                // An unparsable baseUrl is still used as the only endpoint, but with a null
                // hostName.
                client = new RestClient(keyStorePath, null,
                        new String[]{baseUrl});
            }
        }

        // Gives values like "MODEL_INCREMENTAL". The two build fields are joined with an
        // underscore.
        romVersion = Build.MODEL + "_" + Build.VERSION.INCREMENTAL;

        deviceSerial = null;
        Class<?> c;
        try {
            // SystemProperties is reached through reflection. Any failure here, or in the hashing
            // below, falls through to "unknown".
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            deviceSerial = (String) get.invoke(c, "gsm.serial", "unknown");
            // without a gsm serial, use a sha1 prefix of ro.serialno plus its first characters
            if (deviceSerial.equals("unknown")) {
                deviceSerial = (String) get.invoke(c, "ro.serialno", "");
                MessageDigest digest = java.security.MessageDigest
                        .getInstance("sha1");
                digest.update(deviceSerial.getBytes("utf-8"));
                // Nine digest bytes encode to 12 URL-safe characters with no padding. With the 4
                // raw serial characters added, the value is 16 characters long. A ro.serialno
                // shorter than 4 characters makes substring throw, so the serial ends up
                // "unknown".
                deviceSerial = Base64.encodeToString(digest.digest(), 0, 9,
                        Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE)
                        + deviceSerial.substring(0, 4);
            } else {
                // A gsm serial is capped at 15 characters.
                if (deviceSerial.length() > 15) {
                    deviceSerial = deviceSerial.substring(0, 15);
                }
            }

        } catch (Exception e) {
            deviceSerial = "unknown";
        }
    }

    private static boolean isAbroad() {
        // The value is true only when the property is exactly "1". A missing property reads as
        // "0", which is false.
        return TextUtils.equals("1",
                Device.getSystemProperty("persist.qiku.operators.isabroad", "0"));
    }

    /**
     * Send a request to server
     * 
     * @param app value of the app parameter
     * @param ver value of the version parameter
     * @param api value of the api parameter
     * @param time value of the time parameter
     * @param paras the parameters map
     * @return return the json object
     */
    public JSONObject request(String app, String ver, String api,
                              String time, Map<String, String> paras) {
        // TreeMap keeps the query keys in sorted order. Entries from paras are added last, so they
        // replace app, version, api, time and the device fields.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app", app);
        params.put("version", ver);
        params.put("api", api);
        params.put("time", time);
        if (!params.containsKey("_wd")) {
            params.put("_wd", deviceSerial);
        }
        if (!params.containsKey("_v")) {
            params.put("_v", "2.0.6");
        }
        params.put("_rom", romVersion);
        if (paras != null) {
            params.putAll(paras);
        }
        // A null callback means the call returns the response directly.
        return client.get(resourceUrl, params, null);
    }

    /**
     * Send a request to server
     *
     * @param app      value of the app parameter
     * @param ver      value of the version parameter
     * @param api      value of the api parameter
     * @param time     value of the time parameter
     * @param paras    the parameters map
     */
    public void requestAsync(String app, String ver, String api,
                             String time, Map<String, String> paras,
                             JsonCallback callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app", app);
        params.put("version", ver);
        params.put("api", api);
        params.put("time", time);
        if (!params.containsKey("_wd")) {
            params.put("_wd", deviceSerial);
        }
        if (!params.containsKey("_v")) {
            params.put("_v", "2.0.6");
        }
        params.put("_rom", romVersion);
        if (paras != null) {
            params.putAll(paras);
        }
        // The result goes to the callback, and nothing is returned.
        client.get(resourceUrl, params, callback);
    }

    /**
     * Send a request to server with the given parameters
     * 
     * @param params the parameters
     * @return return the json object
     */
    public JSONObject get(Map<String, String> params) {
        TreeMap<String, String> qp = new TreeMap<>();
        // The defaults only go in when the caller has not supplied them. Because params is added
        // afterwards, a caller value also replaces _rom. params must not be null.
        if (!params.containsKey("_wd")) {
            qp.put("_wd", deviceSerial);
        }
        if (!params.containsKey("_v")) {
            qp.put("_v", "2.0.6");
        }
        qp.put("_rom", romVersion);
        qp.putAll(params);
        // Synchronous GET with no callback.
        return client.get(resourceUrl, qp, null);
    }

    /**
     * Send a request to server with the given parameters
     * @param params the parameters
     */
    public void getAsync(Map<String, String> params,
                             JsonCallback callback) {
        // Same merge rules as get(): caller keys win over the defaults. params must not be null.
        TreeMap<String, String> qp = new TreeMap<>();
        if (!params.containsKey("_wd")) {
            qp.put("_wd", deviceSerial);
        }
        if (!params.containsKey("_v")) {
            qp.put("_v", "2.0.6");
        }
        qp.put("_rom", romVersion);
        qp.putAll(params);
        client.get(resourceUrl, qp, callback);
    }

    /**
     * Send a post request to server
     * 
     * @param app value of the app parameter
     * @param ver value of the version parameter
     * @param api value of the api parameter
     * @param time value of the time parameter
     * @param body the json object body
     * @return return the json object
     */
    public JSONObject post(String app, String ver, String api,
                           String time, JSONObject body) {
        // Unlike request(), the device fields here are always set and cannot be replaced by the
        // caller.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app", app);
        params.put("version", ver);
        params.put("api", api);
        params.put("time", time);
        params.put("_wd", deviceSerial);
        params.put("_v", "2.0.6");
        params.put("_rom", romVersion);
        // The body goes as the request payload, and the query holds only the fixed fields.
        return client.post(resourceUrl, params, body, null);
    }


    /**
     * Send a post request to server
     * 
     * @param app value of the app parameter
     * @param ver value of the version parameter
     * @param api value of the api parameter
     * @param time value of the time parameter
     * @param body the json object body
     * @return return the json object
     */
    public JSONObject postAsync(String app, String ver, String api,
                           String time, JSONObject body , JsonCallback callback) {
        // Same query as post(). The callback is passed through, and whatever the client returns is
        // handed back.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("app", app);
        params.put("version", ver);
        params.put("api", api);
        params.put("time", time);
        params.put("_wd", deviceSerial);
        params.put("_v", "2.0.6");
        params.put("_rom", romVersion);
        return client.post(resourceUrl, params, body, callback);
    }

    /**
     * Send a post request with no request parameters
     * 
     * @param body the json object body
     * @return return the json object
     */
    public JSONObject post(JSONObject body) {
        // The query carries only the three device fields.
        TreeMap<String, String> params = new TreeMap<String, String>();
         params.put("_wd", deviceSerial);
         params.put("_v", "2.0.6");
        params.put("_rom", romVersion);
        return client.post(resourceUrl, params, body, null);
    }

    /**
     * Send a post request with the given parameters
     *
     * @param qp the parameters
     * @param body the json object body
     * @return return the json object
     */
    public JSONObject postWithParams(Map<String, String> qp, JSONObject body) {
        TreeMap<String, String> tm = new TreeMap<>();
        // Defaults are used only for keys qp lacks. Since qp is added last, it also replaces _rom.
        // qp must not be null.
        if (!qp.containsKey("_wd")) {
            tm.put("_wd", deviceSerial);
        }
        if (!qp.containsKey("_v")) {
            tm.put("_v", "2.0.6");
        }
        tm.put("_rom", romVersion);
        tm.putAll(qp);
        return client.post(resourceUrl, tm, body, null);
    }



    /**
     * Send a post request with no request parameters
     *
     * @param body the json object body
     * @param callback the result callback
     */
    public JSONObject postAsync(JSONObject body, JsonCallback callback) {
        // The query carries only the three device fields. The result also goes to the callback.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("_wd", deviceSerial);
        params.put("_v", "2.0.6");
        params.put("_rom", romVersion);
        return client.post(resourceUrl, params, body, callback);
    }

    /**
     * Set the api environment
     * 
     * @param env
     */
    public void setEnvironment(String env) {
        // The tag is passed straight to the client.
        client.setTag(env);
    }

    public void setDebug(boolean en) {
        // Turns the client's debug mode on or off.
        client.setDebug(en);
    }
}
