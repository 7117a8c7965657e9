package com.norrinix.config2;

import java.net.HttpURLConnection;

/**
 * Keeps the callback, the open connection and the request body (replaced by the response text)
 * together for one call.
 */
class RequestHolder {
    public JsonCallback callback;
    public HttpURLConnection connection;
    public String body;

    public RequestHolder(JsonCallback callback, HttpURLConnection connection, String body) {
        this.callback = callback;
        this.connection = connection;
        this.body = body;
    }
}
