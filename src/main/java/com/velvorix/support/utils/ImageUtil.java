package com.velvorix.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

    /**
     * GETs the URI on a background thread, then calls back on the main thread with the decoded
     * bitmap, or null when the request or the decoding fails.
     */
    public static void uriToBitmap(final String uri, final OnLoadImageCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onLoaded(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap load(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("uriToBitmap: HTTP " + connection.getResponseCode() + " " + uri);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e("uriToBitmap: " + e + " " + uri);
            return null;
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    public interface OnLoadImageCallback {
        void onLoaded(Bitmap bitmap);
    }
}
