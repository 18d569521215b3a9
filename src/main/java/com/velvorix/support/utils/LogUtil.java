/*
 * Sends debug and error lines to android.util.Log under one tag and shows short toasts. The public
 * enable flag silences d and e but not toast.
 */
package com.velvorix.support.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug log (while enable is true) and short toasts.
 */
public class LogUtil {

    private static final String TAG = "VelvorixSDK";

    public static boolean enable = true;

    public static void d(String msg) {
        if (enable) {
            // String.valueOf logs a null msg as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (enable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
