/*
 * Posts report events to ServerConfig.host() plus "reaper/event". send does nothing until init has
 * set the URL. Each event's params become a JSON body with an added "event" key. A single-thread
 * executor sends them one at a time in submission order. Failures are only logged, with no retry.
 */
package com.norrinix.report;

import android.content.Context;

import com.norrinix.common.log.Logger;
import com.norrinix.config2.ServerConfig;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts events as JSON to the report server (ServerConfig.host()), one at a time off the main
 * thread.
 */
class EventSender {
    private static final String TAG = "EventSender";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static String reportUrl;

    static void init(Context context) {
        reportUrl = ServerConfig.host() + "reaper/event";
    }

    static void send(Context context, final String event, HashMap<String, String> params) {
        // Events sent before init are dropped without a log line.
        if (reportUrl == null) {
            return;
        }
        // The body is built on the caller's thread before the task is queued.
        final JSONObject body = new JSONObject(params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A param named "event" would be overwritten here.
                    body.put("event", event);
                    HttpURLConnection con = (HttpURLConnection) new URL(reportUrl).openConnection();
                    // 10 seconds each for connect and read, so a dead host holds the single thread
                    // for up to 20 seconds before the next event.
                    con.setConnectTimeout(10000);
                    con.setReadTimeout(10000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/json");
                    con.setDoOutput(true);
                    OutputStream out = con.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // getResponseCode completes the exchange; the response body is not read.
                    Logger.debug(TAG, event + " sent: " + con.getResponseCode());
                    con.disconnect();
                } catch (Exception e) {
                    Logger.error(TAG, event + " not sent: " + e);
                }
            }
        });
    }
}
