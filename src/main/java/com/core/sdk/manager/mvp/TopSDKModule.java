/*
 * Sends each SDK request as a form-encoded POST to the sdkurl meta-data value plus a path name, on
 * a new thread. The outcome is posted back to the main looper. The common parameters from
 * ParameterMap are merged with the call's own, and the call's own values replace any key they
 * share. An answer with code 1 goes to onSuccess with the raw JSON text. Other codes go to onError
 * with the code and msg. Any exception (timeout, HTTP error status, bad JSON) goes to onFail.
 */
package com.core.sdk.manager.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.net.ParameterMap;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the platform server. Every request carries the common parameters and is answered as
 * {"code":1,"msg":"","data":{...}}; the callback runs on the main thread.
 */
public class TopSDKModule {
    /**
     * Bound to the main looper, so callbacks can touch views whichever thread made the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each request usually gets a new module, so instances share no state beyond the main looper.
     */
    public static TopSDKModule create() {
        return new TopSDKModule();
    }

    public void initTopSDK(Context context, IResultCallback<String> callback, Map<String, Object> params) {
        post(context, "init", params, callback);
    }

    public void submitInfo(Context context, IResultCallback<String> callback, Map<String, Object> params) {
        post(context, "role", params, callback);
    }

    public void login(Context context, IResultCallback<String> callback, Map<String, Object> params) {
        post(context, "login", params, callback);
    }

    public void tokenLogin(Context context, IResultCallback<String> callback, Map<String, Object> params) {
        post(context, "tokenlogin", params, callback);
    }

    public void iden(Context context, IResultCallback<String> callback, Map<String, Object> params) {
        post(context, "iden", params, callback);
    }

    public void getOrder(Context context, IResultCallback<String> callback, Map<String, Object> params) {
        post(context, "order", params, callback);
    }

    public void checkOrder(Context context, IResultCallback<String> callback, Map<String, Object> params) {
        post(context, "checkorder", params, callback);
    }

    private void post(Context context, final String path, Map<String, Object> params, final IResultCallback<String> callback) {
        // Common parameters go in first so that putAll lets the caller's entries replace any with
        // the same key.
        final Map<String, Object> all = ParameterMap.getInstance(context).getParameterMap();
        all.putAll(params);
        // The path is appended with no separator, so the sdkurl value must already end where a
        // path name can follow.
        final String url = SDKTools.getMetaData(context, "sdkurl") + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, Object> e : all.entrySet()) {
                        // The first pair gets no '&'; keys and values are form-encoded as UTF-8,
                        // and a null value is sent as "null". For example {a=1, b="x y"} becomes
                        // a=1&b=x+y, in the map's iteration order.
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each time out after 10 seconds, and the resulting exception
                    // ends in onFail.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Closing the output stream finishes the request body before the response is
                    // read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    // For HTTP status 400 and above getInputStream throws, so those answers reach
                    // onFail rather than onError.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) {
                            buf.write(b, 0, n);
                        }
                    }
                    final String json = buf.toString("UTF-8");
                    // Parsing on the worker thread means malformed JSON lands in the catch and
                    // becomes onFail.
                    final JSONObject answer = new JSONObject(json);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // optInt gives 0 for a missing or non-numeric code, so such answers
                            // count as errors; optString gives "" for a missing code or msg.
                            if (answer.optInt("code") == 1) {
                                callback.onSuccess(json);
                            } else {
                                callback.onError(answer.optString("code"), answer.optString("msg"));
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception without a message is reported as the text "null".
                            callback.onFail("" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
