/*
 * Replacement for the outside HTTP library the ad code uses, which is not part of this program:
 * GET downloads with HttpURLConnection on background threads, answered on the main looper. A
 * missing or bad url, an I/O error or a status other than 2xx ends in onFailure; after cancelTag
 * the calls of that tag answer nothing more.
 */
package com.ly.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Call> calls = new ArrayList<>();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public Call get(String url) {
        return new Call(url);
    }

    public void cancelTag(Object tag) {
        synchronized (calls) {
            for (Iterator<Call> iterator = calls.iterator(); iterator.hasNext(); ) {
                Call call = iterator.next();
                if (tag != null && tag.equals(call.tag)) {
                    call.cancelled = true;
                    iterator.remove();
                }
            }
        }
    }

    public class Call implements Runnable {
        private final String url;
        private Object tag;
        private HttpCallback callback;
        private volatile boolean cancelled;

        Call(String url) {
            this.url = url;
        }

        public Call tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public void enqueue(HttpCallback callback) {
            this.callback = callback;
            synchronized (calls) {
                calls.add(this);
            }
            executor.execute(this);
        }

        @Override
        public void run() {
            byte[] data = null;
            String reason = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    reason = "HTTP " + code + ": " + url;
                } else {
                    long total = connection.getContentLengthLong();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while (!cancelled && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            long current = out.size();
                            answer(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(total, current);
                                }
                            });
                        }
                    }
                    data = out.toByteArray();
                }
                connection.disconnect();
            } catch (Exception e) {
                reason = e + ": " + url;
            }
            byte[] body = data;
            String failure = reason;
            answer(new Runnable() {
                @Override
                public void run() {
                    synchronized (calls) {
                        calls.remove(Call.this);
                    }
                    if (body != null) {
                        callback.onResponse(body);
                    } else {
                        callback.onFailure(failure);
                    }
                }
            });
        }

        private void answer(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
