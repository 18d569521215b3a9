/*
 * Fetches a URL with an HTTP GET off the main thread and returns the body on the main thread. Both
 * uriToString and ImageUtil's uriToBitmap go through get. get starts a new thread for each call,
 * runs load there, and posts the result to a Handler on the main looper. load turns every failure
 * into null, and uriToString maps that null to an empty string.
 */
package com.velvorix.support.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class StringUtil {

    /**
     * GETs the URI on a background thread, then calls back on the main thread with the body as
     * UTF-8 text, or an empty text when the request fails.
     */
    public static void uriToString(final String uri, final OnLoadStringCallback callback) {
        get(uri, new OnLoadBytesCallback() {
            @Override
            public void onLoaded(byte[] body) {
                if (null != callback) {
                    callback.onLoaded(null == body ? "" : new String(body, StandardCharsets.UTF_8));
                }
            }
        });
    }

    /**
     * GETs the URI on a background thread, then calls back on the main thread with the body, or
     * null when the request fails.
     */
    static void get(final String uri, final OnLoadBytesCallback callback) {
        // The Handler is bound to the main looper, not to the caller's, so results reach the main
        // thread even when get is called from a worker thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] body = load(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // body is null on any failure, and each caller chooses how to present
                        // that.
                        callback.onLoaded(body);
                    }
                });
            }
        }).start();
    }

    private static byte[] load(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setRequestMethod("GET");
            // Both timeouts are 10000 ms, so a connect or a read that stalls gives up after 10 s,
            // and load returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only 200 counts as success. Any other status, even 201 or 204, is logged and gives
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("HTTP " + connection.getResponseCode() + " " + uri);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 4096-byte chunks until read returns -1 and keeps the whole body in
                // memory. A 10000-byte body takes at least three reads, for example 4096, 4096 and
                // 1808.
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e(e + " " + uri);
            return null;
        } finally {
            // Disconnect runs on every path, including the early return for a status other than
            // 200.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    interface OnLoadBytesCallback {
        void onLoaded(byte[] body);
    }

    public interface OnLoadStringCallback {
        void onLoaded(String content);
    }
}
