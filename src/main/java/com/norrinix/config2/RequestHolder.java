package com.norrinix.config2;

import java.net.HttpURLConnection;

/**
 * Keeps the callback, the open connection and the request path together for one call.
 */
class RequestHolder {
    public JsonCallback callback;
    public HttpURLConnection connection;
    public String path;

    public RequestHolder(JsonCallback callback, HttpURLConnection connection, String path) {
        this.callback = callback;
        this.connection = connection;
        this.path = path;
    }
}
