/*
 * Sends requests on a cached thread pool and posts each result back through a main-looper Handler.
 * GetReq appends URL-encoded params as a query string, and PostReq writes a JSON body. A 2xx
 * status sends the body to onSuccess. Any other status sends the code and the error body to
 * OnFailure, and so does an exception, with its text. Exactly one callback runs per request.
 */
package com.xy.httpreq;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests to the event server. They run off the main thread and answer on it: a 2xx reply's
 * body to onSuccess, anything else to OnFailure.
 */
public class HttpReqUtils {
    private static HttpReqUtils httpReqUtils;
    /**
     * A cached pool reuses idle threads and starts new ones as needed, so requests run in parallel
     * and their callbacks may arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface HttpCallBack {
        void onSuccess(String data);

        void OnFailure(String data);
    }

    public static HttpReqUtils getInstance() {
        if (httpReqUtils == null) {
            httpReqUtils = new HttpReqUtils();
        }
        return httpReqUtils;
    }

    public void PostReq(String url, String json, HttpCallBack httpCallBack) {
        request("POST", url, null, json, httpCallBack);
    }

    public void GetReq(String url, Map<String, String> params, HttpCallBack httpCallBack) {
        request("GET", url, params, null, httpCallBack);
    }

    private void request(String method, String url, Map<String, String> params, String body, HttpCallBack httpCallBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // ok stays false unless a status code is read, so any exception before that point
                // reports failure.
                boolean ok = false;
                String answer;
                try {
                    StringBuilder query = new StringBuilder(url);
                    if (params != null) {
                        // The first pair gets "?" and the rest get "&". For example, params a=1
                        // and b="x y" on url U give U?a=1&b=x+y.
                        String separator = "?";
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                            separator = "&";
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Only POST has a body. setDoOutput must come before getOutputStream, and the
                    // stream is closed before the response is read.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    ok = code >= 200 && code < 300;
                    // getErrorStream is null when there is no error body, and then the answer is
                    // just the code and a space, such as "404 ".
                    InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
                    answer = ok ? read(in) : code + " " + (in == null ? "" : read(in));
                    connection.disconnect();
                } catch (Exception e) {
                    answer = e.toString();
                }
                // The anonymous Runnable can capture only effectively final locals, so the results
                // are copied into these.
                boolean success = ok;
                String data = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            httpCallBack.onSuccess(data);
                        } else {
                            httpCallBack.OnFailure(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the whole stream in 4096-byte chunks and decodes it as UTF-8. try-with-resources
     * closes the stream even when reading fails.
     */
    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
