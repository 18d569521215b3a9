package com.velvorix.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

    /**
     * GETs the URI on a background thread, then calls back on the main thread with the decoded
     * bitmap, or null when the request or the decoding fails.
     */
    public static void uriToBitmap(final String uri, final OnLoadImageCallback callback) {
        StringUtil.get(uri, new StringUtil.OnLoadBytesCallback() {
            @Override
            public void onLoaded(byte[] body) {
                if (null != callback) {
                    callback.onLoaded(null == body ? null : BitmapFactory.decodeByteArray(body, 0, body.length));
                }
            }
        });
    }

    public interface OnLoadImageCallback {
        void onLoaded(Bitmap bitmap);
    }
}
