/*
 * Sends signed HTTP requests over HttpURLConnection to one of several base URLs and fails over
 * between them. Each public verb method gets a connection from openSignedConnection, which picks
 * the current base URL, appends the URL-encoded query and an HMAC-SHA1 signature, and applies the
 * TLS trust built in the constructor. With a callback, the connection goes into a RequestHolder
 * that HttpWorker runs on a shared pool, and the method returns null at once. Without a callback,
 * the request runs on the caller's thread and the parsed JSONObject is returned. A response that
 * does not parse as JSON moves the shared index to the next base URL, and a timer later moves it
 * back to the first.
 */
package com.norrinix.config2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求执行类
 */
public class RestClient {

    /**
     * Runs one request off the calling thread. doInBackground does the blocking I/O, and AsyncTask
     * then hands the holder to onPostExecute on the main thread for parsing and the callback.
     */
    class HttpWorker extends AsyncTask<RequestHolder, Void, RequestHolder> {

        @Override
        protected RequestHolder doInBackground(RequestHolder... param) {
            return executeRequest(param);
        }

        @Override
        protected void onPostExecute(RequestHolder result) {
            deliverResult(result);
        }

        /**
         * 执行 http请求
         */
        protected RequestHolder executeRequest(RequestHolder... requests) {
            // Only the first holder is used; an empty array yields null, which deliverResult logs
            // and drops. The response text replaces the request body, so the same field, body,
            // carries the upload going in and the reply coming out.
            RequestHolder initial = null;
            if (0 < requests.length) {
                initial = requests[0];
                // Dispatch goes by the method already set on the connection. GET is
                // HttpURLConnection's default, so get() never sets it, and any other method leaves
                // result null.
                String method = initial.connection.getRequestMethod();
                String result = null;
                if (method.equals("GET")) {
                    result = getResponse(initial.connection);
                } else if (method.equals("PUT")) {
                    result = putData(initial.connection, initial.body);
                } else if (method.equals("POST")) {
                    result = postData(initial.connection, initial.body);
                } else if (method.equals("DELETE")) {
                    result = deleteResponse(initial.connection);
                }
                initial.body = result;
            }
            return initial;
        }

        /**
         * 解析返回json
         */
        protected void deliverResult(RequestHolder holder) {
            if (holder == null) {
                Log.i(tag, "Null Result Input");
                return;
            }
            JSONObject jObject = null;
            if (holder.body != null) {
                try {
                    jObject = new JSONObject(holder.body);
                } catch (JSONException e1) {
                    Log.i(tag, "Parse Response To Json Failed: ");
                }
            }
            // A null JSON result, whether from a failed read or from unparseable text, rotates the
            // host and is still passed on, so callbacks must accept null.
            if (jObject == null) {
                rotateHost();
            }
            holder.callback.onResult(jObject);
        }
    }

    /**
     * Static, so it is shared by every RestClient: at most 20 async requests run at once across
     * all instances, and further tasks queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(20);

    /**
     * Candidate server roots, used by index. The array must hold at least one entry, because
     * rotateHost takes a modulo by its length and openSignedConnection indexes into it.
     */
    private String[] baseUrls;
    private String tag = "SDKRestClient";
    private boolean debug = false;
    private String host = null;
    /**
     * Position in baseUrls of the server in use. It is volatile so that pool threads and callers
     * see each other's rotations.
     */
    private volatile int index = 0;
    /**
     * Time of the last switch away from index 0, in units of 1024 ms (milliseconds shifted right
     * by 10). openSignedConnection compares it against a 300-unit window.
     */
    private volatile long lastSwitchTime = 0;
    /**
     * Stays null when the keystore path is empty and there are no bundled certificates. HTTPS
     * connections then keep the platform's default trust.
     */
    private SSLContext sslContext = null;

    /**
     * 创建 RestClient
     */
    public RestClient(String keyStorePath, String host, String[] urls) throws Exception {
        baseUrls = urls;
        index = 0;
        this.host = host;

        // keyStorePath must be non-null. An empty path falls back to the certificate strings in
        // ServerConfig, and if there are none of those either, no custom trust is set.
        if (!keyStorePath.isEmpty()) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null;
            try {
                in = new FileInputStream(keyStorePath);
                // The keystore must be in the platform's default format (BKS on Android) and open
                // with this password, or the constructor throws.
                keyStore.load(in, "changeit".toCharArray());
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);

            SSLContext context = SSLContext.getInstance("TLS");
            // Only trust managers are supplied, so no client certificate is presented and the
            // default random source is used.
            context.init (null, factory.getTrustManagers(), null);
            sslContext = context;
        } else if (ServerConfig.CERTIFICATES.length != 0) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            for (int i = 0; i < ServerConfig.CERTIFICATES.length; i++) {
                // Each CERTIFICATES entry is parsed as an X.509 certificate from its bytes in the
                // default charset, and CERTIFICATE_NAMES must have an entry at the same index or
                // the loop throws.
                InputStream in = new ByteArrayInputStream(ServerConfig.CERTIFICATES[i].getBytes());
                Certificate cert = null;
                try {
                    cert = factory.generateCertificate(in);
                } finally {
                    in.close();
                }

                Log.i(tag, ServerConfig.CERTIFICATE_NAMES[i] + cert.hashCode());
                // The alias is the name plus the hash code, so two certificates under one name
                // still get separate entries unless their hashes match.
                keyStore.setCertificateEntry(ServerConfig.CERTIFICATE_NAMES[i] + cert.hashCode(), cert);
            }

            TrustManagerFactory factory2 = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory2.init(keyStore);

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory2.getTrustManagers(), null);
            sslContext = context;
        }
    }

    /**
     * 更新 index 和 lastSwitchTime
     */
    private synchronized void rotateHost() {
        // Only the step off index 0 stamps the time, so the reset window counts from the first
        // failure of a round. With three URLs, failures move the index 0→1 (stamped), then 1→2,
        // then 2→0.
        if (index == 0) {
            lastSwitchTime = (System.currentTimeMillis() >> 10);
        }
        index = (index + 1) % baseUrls.length;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Writes each byte as two lowercase hex digits, padding values below 0x10. For example, 0x0a
     * gives "0a" and -1 (0xff) gives "ff", so a 20-byte SHA-1 MAC becomes 40 characters.
     */
    private String toHex(byte[] digest) {
        final StringBuffer sb = new StringBuffer();
        for (byte b : digest) {
            int current = 0xff & b;
            if (current < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(current));
        }
        return sb.toString();
    }
    /**
     * Computes HMAC-SHA1 with a fixed key over raw's default-charset bytes. The server has to
     * recompute it over exactly the same text for the signature to match.
     */
    private String sign(String raw) throws Exception {
        byte[] key = "HMAC_SIGN_KEY_PLACEHOLDER".getBytes();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));

        byte[] digest = mac.doFinal(raw.getBytes());
        return toHex(digest);
    }

    /**
     * 根据参数创建 HttpURLConnection
     */
    private HttpURLConnection openConnection(String path, Map<String, String> params) {
        // With a null body, the signature covers only the query string.
        return openSignedConnection(path, params, null);
    }

    /**
     * 根据参数签名打开 HttpURLConnection
     */
    private HttpURLConnection openSignedConnection(String path, Map<String, String> params, String body) {
        HttpURLConnection con = null;
        int startPos = -1;

        // 检查是否需要重置 index
        int prevIndex = index;
        // prevIndex is a local copy, so both lookups below use one index even if another thread
        // rotates meanwhile. After 300 units (about 307 s), the client returns to the first URL:
        // for example, lastSwitchTime 1000 resets once now reaches 1300.
        long now = System.currentTimeMillis() >> 10;
        if (prevIndex > 0 && now >= lastSwitchTime + 300) {
            prevIndex = 0;
            index = 0;
            lastSwitchTime = now;
        }

        // 开始拼接 baseUrl
        StringBuilder url = new StringBuilder(baseUrls[prevIndex]);
        if (!baseUrls[prevIndex].endsWith("/")) {
            url.append("/");
        }
        url.append(path);

        // 开始拼接参数
        if (params != null) {
            boolean first = true;
            // Parameters follow the map's iteration order, and since the signed text is taken from
            // the built URL, the signature always matches the order actually sent. Keys are
            // appended unencoded.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first) {
                    url.append("?");
                    // startPos marks the first character after '?'. For a→"1" and b→"x y", the
                    // signed text is "a=1&b=x+y". An empty map never sets it, so neither '?' nor a
                    // signature is added.
                    startPos = url.length();
                    first = false;
                } else {
                    url.append("&");
                }
                url.append(entry.getKey());
                url.append("=");
                try {
                    url.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the key and '=' remain with an empty value.
                    Log.i(tag, "UrlEncode param to UTF-8 Failed");
                }
            }

            // 如果有参数，签名
            int endPos = url.length();
            if (startPos >= 0) {
                String signature;
                try {
                    if (body == null) {
                        // The signed range ends before "&sign=", so the signature is not part of
                        // its own input. A body, when present, is concatenated directly after the
                        // query with no separator.
                        signature = sign(url.substring(startPos, endPos));
                    } else {
                        signature = sign(url.substring(startPos, endPos) + body);
                    }
                } catch (Exception e) {
                    Log.i(tag, "Calc Url Sign Failed: " );
                    // When signing fails, callers return null without rotating hosts or running
                    // the callback.
                    return null;
                }
                url.append("&sign=");
                url.append(signature);
            }
        }

        try {
            // openConnection does not connect yet, so headers, method and output mode can still be
            // set by the callers.
            con = (HttpURLConnection)(new URL(url.toString()).openConnection());
        } catch (MalformedURLException e) {
                Log.i(tag, "Malformed URL ");
        } catch (IOException e) {
                Log.i(tag, "Open Connection failed ");
        }
        if (con == null) {
            return null;
        }
        // Custom trust is applied only to https URLs; plain http connections ignore sslContext.
        if (con instanceof HttpsURLConnection && sslContext != null) {
            ((HttpsURLConnection)con).setSSLSocketFactory(sslContext.getSocketFactory());
        }

        // Each connection is used once and readResponse disconnects it, so no keep-alive reuse is
        // needed.
        con.setRequestProperty("Connection", "Close"); //disable keep-alive
        con.setReadTimeout(10000); //milliseconds
        con.setConnectTimeout(15000); //milliseconds
        con.setDoInput(true);
        con.setRequestProperty("Accept-Encoding", "gzip");
        con.setRequestProperty("Accept-Charset", "utf-8");
        con.setRequestProperty("Accept", "application/json,text/plain;q=0.8");
        if (host != null) {
            // Sends the configured host as the Host header whichever base URL is in use.
            con.setRequestProperty("Host", host);
        }
        return con;
    }

    /**
     * 读取返回结果，并关闭连接
     */
    private String readResponse(HttpURLConnection connection) {
        // Returns the body with its line breaks removed, or null on any error, including error
        // status codes where getInputStream throws. Disconnect runs in every case, so the
        // connection cannot be read again.
        String response = null;
        InputStream inputStream = null;
        StringBuilder buf = new StringBuilder();
        try {
            String encoded = connection.getHeaderField("Content-Encoding");
            // Decompresses only when the server labels the body gzip; requests offer gzip through
            // Accept-Encoding.
            if ("gzip".equals(encoded)) {
                inputStream = new BufferedInputStream(new GZIPInputStream(connection.getInputStream()));
            } else {
                inputStream = new BufferedInputStream(connection.getInputStream());
            }

            // Decodes with the platform default charset, not the charset the response declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                buf.append(line);
            }
            response = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "Error read InputStream");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.i(tag, "Error Closing InputStream");
                }
            }
            connection.disconnect();
        }
        return response;
    }

    /**
     * 读取GET请求结果
     */
    private String getResponse(HttpURLConnection connection) {
        String response = readResponse(connection);
        if (debug) {
            Log.i(tag, "Get Reponse: " + response);
        }
        return response;
    }

    private String deleteResponse(HttpURLConnection connection) {
        String response = readResponse(connection);
        if (debug) {
            Log.i(tag, "Delete Reponse: " + response);
        }
        return response;
    }

    /**
     * 同步发送PUT数据并读取返回结果
     */
    private String putData(HttpURLConnection connection, String request) {
        // Content-Length must be set before getOutputStream, which commits the headers. A null
        // request or a failed write returns null without reading, which makes the caller rotate
        // hosts.
        boolean succ = true;
        DataOutputStream wr = null;
        String response = null;
        try {
            byte[] data = request.getBytes("UTF-8");
            connection.setRequestProperty("Content-Length",String.valueOf(data.length));
            wr = new DataOutputStream(connection.getOutputStream());
            wr.write(data);
            wr.flush();
        } catch (Exception e) {
            succ = false;
            Log.i(tag, "Put Data To Server Failed");
        } finally {
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                        Log.i(tag, "Error Closing OutputStream");
                }
            }
        }
        if (succ) {
            response = readResponse(connection);
            if (debug) {
                Log.i(tag, "Put Reponse: " + response);
            }
        }
        return response;
    }

    /**
     * 同步发送POST数据并读取返回结果
     */
    private String postData(HttpURLConnection connection, String request) {
        // Follows the same flow as putData; only the log text differs.
        boolean succ = true;
        DataOutputStream wr = null;
        String response = null;
        try {
            byte[] data = request.getBytes("UTF-8");
            connection.setRequestProperty("Content-Length",String.valueOf(data.length));
            wr = new DataOutputStream(connection.getOutputStream());
            wr.write(data);
            wr.flush();
        } catch (Exception e) {
            succ = false;
            Log.i(tag, "Post Data To Server Failed");
        } finally {
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                        Log.i(tag, "Error Closing OutputStream");
                }
            }
        }
        if (succ) {
            response = readResponse(connection);
            if (debug) {
                Log.i(tag, "Post Reponse: " + response);
            }
        }
        return response;
    }

    /**
     * GET请求
     */
    public JSONObject get(String path, Map<String, String> params, JsonCallback callback) {
        // With a callback, returns null at once and delivers later through HttpWorker; if
        // launching fails it is only logged, and that callback never runs. Without a callback,
        // blocks the calling thread until the response is read.
        JSONObject jObject = null;
        HttpURLConnection connection = openConnection(path, params);
        if (connection == null) {
            return null;
        }
        if (callback != null) {
            if (debug) {
                Log.i(tag, "Get Url Async: " + connection.getURL().toString());
            }
            // The body is null because GET sends nothing; executeRequest later stores the response
            // text there.
            RequestHolder holder = new RequestHolder(callback, connection, null);
            try {
                (new HttpWorker()).executeOnExecutor(executor, holder);
            } catch (IllegalStateException e) {
                Log.i(tag, "Execute HttpWorker On Thread Pool Failed");
            }
            return null;
        }
        if (debug) {
            Log.i(tag, "Get Url Sync: " + connection.getURL().toString());
        }
        String result = getResponse(connection);
        if (result != null) {
            try {
                jObject = new JSONObject(result);
            } catch (JSONException e) {
                Log.i(tag, "Parse Response To Json Failed: ");
            }
        }

        if (jObject == null) {
            rotateHost();
        }
        return jObject;
    }

    /**
     * POST 请求
     */
    public JSONObject post(String path, Map<String, String> params, JSONObject object, JsonCallback callback) {
        // object must be non-null. Unlike get, put and delete, the body is included in the
        // signature here.
        JSONObject jObject = null;
        // The signature covers object.toString(), and data below repeats that call, so what
        // is sent matches what was signed only while toString is deterministic.
        HttpURLConnection connection = openSignedConnection(path, params, object.toString());
        if (connection == null) {
            return null;
        }

        // The method has to be set before the connection connects, which first happens inside
        // postData or executeRequest.
        try {
            connection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            Log.i(tag, "Set Connection Method To DELETE Failed");
        }
        String data = object.toString();
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/json");
        // Enables the request body; without it, getOutputStream would refuse to write.
        connection.setDoOutput(true);
        if (callback != null) {
            if (debug) {
                Log.i(tag, "Post Url Async: " + connection.getURL().toString());
            }
            if (debug) {
                Log.i(tag, "Post Data Async: " + data);
            }
            RequestHolder holder = new RequestHolder(callback, connection, data);
            try {
                (new HttpWorker()).executeOnExecutor(executor, holder);
            } catch (IllegalStateException e) {
                Log.i(tag, "Execute HttpWorker On Thread Pool Failed");
            }
            return null;
        }
        if (debug) {
            Log.i(tag, "Post Url Sync: " + connection.getURL().toString());
        }
        if (debug) {
            Log.i(tag, "Post Data Sync: " + data);
        }
        String result = postData(connection, data);
        if (result != null) {
            try {
                jObject = new JSONObject(result);
            } catch (JSONException e) {
                Log.i(tag, "Parse Response To Json Failed: ");
            }
        }

        // A null result, whether from a failed write, a read error or a non-JSON reply, rotates to
        // the next base URL.
        if (jObject == null) {
            rotateHost();
        }
        return jObject;
    }

    /**
     * PUT请求
     */
    public JSONObject put(String path, Map<String, String> params, JSONObject object, JsonCallback callback) {
        // Same as post, except openConnection signs only the query string and not the JSON body.
        // object must be non-null.
        JSONObject jObject = null;
        HttpURLConnection connection = openConnection(path, params);
        if (connection == null) {
            return null;
        }

        try {
            connection.setRequestMethod("PUT");
        } catch (ProtocolException e) {
            Log.i(tag, "Set Connection Method To DELETE Failed");
        }
        String data = object.toString();
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        if (callback != null) {
            if (debug) {
                Log.i(tag, "Put Url Async: " + connection.getURL().toString());
            }
            RequestHolder holder = new RequestHolder(callback, connection, data);
            try {
                (new HttpWorker()).executeOnExecutor(executor, holder);
            } catch (IllegalStateException e) {
                Log.i(tag, "Execute HttpWorker On Thread Pool Failed");
            }
            return null;
        }
        if (debug) {
            Log.i(tag, "Put Url Sync: " + connection.getURL().toString());
        }
        String result = putData(connection, data);
        if (result != null) {
            try {
                jObject = new JSONObject(result);
            } catch (JSONException e) {
                Log.i(tag, "Parse Response To Json Failed: ");
            }
        }

        if (jObject == null) {
            rotateHost();
        }
        return jObject;
    }

    /**
     * DELETE 请求
     */
    public JSONObject delete(String path, Map<String, String> params, JsonCallback callback) {
        // No body is sent; the response is read the same way as for GET.
        JSONObject jObject = null;
        HttpURLConnection connection = openConnection(path, params);
        if (connection == null) {
            return null;
        }

        try {
            connection.setRequestMethod("DELETE");
        } catch (ProtocolException e) {
            Log.i(tag, "Set Connection Method To DELETE Failed");
        }
        RequestHolder holder = new RequestHolder(callback, connection, null);
        if (callback != null) {
            if (debug) {
                Log.i(tag, "Delete Url Async: " + connection.getURL().toString());
            }
            try {
                (new HttpWorker()).executeOnExecutor(executor, holder);
            } catch (IllegalStateException e) {
                Log.i(tag, "Execute HttpWorker On Thread Pool Failed");
            }
            return null;
        }
        if (debug) {
            Log.i(tag, "Delete Url Sync: " + connection.getURL().toString());
        }
        // Runs synchronously here; with a callback, the same holder would have gone to HttpWorker
        // instead.
        String result = deleteResponse(connection);
        if (result != null) {
            try {
                jObject = new JSONObject(result);
            } catch (JSONException e) {
                Log.i(tag, "Parse Response To Json Failed: ");
            }
        }

        if (jObject == null) {
            rotateHost();
        }
        return jObject;
    }
}
