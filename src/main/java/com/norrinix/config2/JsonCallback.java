/*
 * Receives a request's parsed JSON reply, or null when parsing failed.
 */
package com.norrinix.config2;

import org.json.JSONObject;

/**
 * 请求返回回调处理
 */
public abstract interface JsonCallback {

    public abstract void onResult(JSONObject result);

}
