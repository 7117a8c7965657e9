/*
 * Base for server response models: it turns a JSON string into a JSONObject, records the reply's
 * error_code and error_msg, then hands the object to the subclass parse(JSONObject). The raw
 * string is kept only through a weak reference, and that string is what the Cacheable methods
 * write out and read back, so caching round-trips through parse(String). An instance starts in
 * NO_DATA and counts as available only when its error code equals OK; the constants cover client,
 * server and cache failures.
 */
package com.dalrira.music.common;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseObject implements Serializable, Cloneable, Cacheable {

    private static final long serialVersionUID = -8510889169729729845L;

    public static final String ERROR_TAG = "error_code";
    public static final String ERROR_DESP = "error_msg";

    /**
     * isAvailable compares against this value alone, so any other code, including SERVER_SUCCESS,
     * makes the object unavailable and not cacheable.
     */
    public static final int OK = 50000;

    /**
     * <p>
     * Usage:
     * <li>Data has NOT been downloaded from server terminal.</li>
     * </p>
     * 
     */
    public static final int NO_DATA = -800;

    /**
     * <b>Mobile Client Error</b>
     */
    public static final int ERROR_NETWORK_UNAVAILABLE = -900;

    public static final int ERROR_NETWORK_TIMEOUT = -901;

    public static final int ERROR_INVALID_DATA_FORMAT = -902;

    public static final int ERROR_INVALID_SERVER_STATE = -903;

    public static final int ERROR_INVALID_PARAMETER = -904;

    public static final int ERROR_UNKNOWN_SERVER_ERROR = -906;

    public static final int ERROR_AUTHORIZATION_FAIL = -905;

    public static final int ERROR_HTTP_REQUEST_ERROR = -907;

    public static final int ERROR_OAUTH_ERROR = -909;

    public static final int ERROR_OAUTH_ERROR_THRESHOLD = 1000;

    public static final int ERROR_UNKNOWN_ERROR = -908;

    public static final int ERROR_NOT_LOGIN = -1000;

    public static final int ERROR_ACCESS_TOKEN_INVALIDE = 111;

    public static final int ERROR_AFP_DATA_INVALID = 22900;

    public static final int ERROR_AFP_SYS_BUSY = 22901;

    public static final int ERROR_AFP_SERVICE_CLOSED = 22902;

    public static final int ERROR_AFP_MATCH_FAIL = 22903;

    public static final int ERROR_AFP_PSVR_NORESULT = 22904;

    public static final int ERROR_AFP_OTHER_ERR = 22905;

    public static final int ERROR_SESSION_KEY_INVALIDE = 112;

    public static final int ERROR_MUSIC_PESSMISSION_DENY = 22467;

    public static final int ERROR_NO_TOKEN = 100;

    public static final int ERROR_INVALID_TOKEN = 110;

    public static final int ERROR_API_KEY_UNUSEFUL = 101;

    public static final int ERROR_SESSION_KEY_NOT_VALID = 102;

    public static final int ERROR_INCORRECT_SIGN = 104;

    public static final int ERROR_NON_PAYMENT_ACCOUNT = 22465;

    public static final int ERROR_INSUFFICIENT_PERMISSIONS = 22466;

    public static final int INVALIDE_FACTORY_FOR_LOSSLESS = 22009;

    /**
     * 
     * 此状态码格式说明:
     * 
     * <pre>
     * 1 - - - - - - - - 0
     * ↑      ↑    
     * 业务模块码   具体错误码
     * </pre>
     */
    public static final int ERROR_CACHE_TIMEOUT = 30000;

    public static final int ERROR_CACHE_UNCACHED = 30001;

    /**
     * Starts at NO_DATA and is overwritten by parse only when the reply carries error_code or the
     * input is empty or malformed.
     */
    protected int mErrorCode = NO_DATA;

    /**
     * <b>Server Error</b>
     */
    public static final int SERVER_SUCCESS = 22000;

    public static final int ERROR_FAV_FAILED = 22001;

    public static final int ERROR_PARAM = 22005;

    public static final int ERROR_FAV_FREQUENTLY = 22011;
    /**
     * 歌曲无法无损下载 需提示信息
     */
    public static final int ERROR_SONG_NO_LOSSLESS = 23300;

    public static final int ERROR_FAV_REPEAT = 22322;

    public static final int ERROR_FAV_USER_LIMIT = 22331;

    protected String mErrorDescription;

    /**
     * Weak and transient: the string can be collected at any time and is dropped on serialization,
     * so getJSON may return null even after a successful parse.
     */
    private transient WeakReference<String> mJsonReference;

    public BaseObject() {
        super();
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    public boolean isAvailable() {
        return mErrorCode == OK;
    }

    public void resetState() {
        mErrorCode = NO_DATA;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String description) {
        mErrorDescription = description;
    }

    public String getJSON() {
        if (mJsonReference != null) {
            return mJsonReference.get();
        } else {
            return null;
        }
    }

    /**
     * Final, so every subclass goes through the same checks; empty or malformed input sets
     * ERROR_INVALID_DATA_FORMAT and returns without touching other fields or calling the subclass.
     */
    public final void parse(String json) {
        if (TextUtils.isEmpty(json)) {
            setErrorCode(ERROR_INVALID_DATA_FORMAT);
            return;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            setErrorCode(ERROR_INVALID_DATA_FORMAT);
            return;
        }
        // Stored only after the text parses as JSON, so a rejected string never replaces a
        // previously kept one.
        mJsonReference = new WeakReference<String>(json);

        // Error fields are set before the subclass parse runs, so subclass code can see them; the
        // subclass parse still runs whatever the code is.
        if (obj.has(ERROR_TAG)) {
            setErrorCode(obj.optInt(ERROR_TAG));
        }
        if (obj.has(ERROR_DESP)) {
            setErrorDescription(obj.optString(ERROR_DESP));
        }

        if (null != obj) {
            parse(obj);
        }
    }

    protected abstract void parse(JSONObject object);

    @Override
    public String toString() {
        return "BaseObject [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + "]";
    }

    @Override
    public String buildCacheData() {
        return getJSON();
    }

    @Override
    public BaseObject parseCacheData(String cache) {
        parse(cache);
        return this;
    }

    /**
     * Needs both a success code and a still-reachable source string, since buildCacheData returns
     * that string.
     */
    @Override
    public boolean isCacheable() {
        return isAvailable() && !TextUtils.isEmpty(getJSON());
    }

    /**
     * super.clone copies fields shallowly, so lists and other referenced objects in subclasses are
     * shared between the copy and the original.
     */
    @Override
    public BaseObject clone() throws CloneNotSupportedException {
        return (BaseObject) super.clone();
    }

}
