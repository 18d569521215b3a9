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
     * UTF-8 text, or null when the request fails.
     */
    public static void uriToString(final String uri, final OnLoadStringCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = load(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onLoaded(content);
                        }
                    }
                });
            }
        }).start();
    }

    private static String load(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("uriToString: HTTP " + connection.getResponseCode() + " " + uri);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e("uriToString: " + e + " " + uri);
            return null;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    public interface OnLoadStringCallback {
        void onLoaded(String content);
    }
}
