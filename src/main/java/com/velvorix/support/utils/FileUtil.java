/*
 * Reads and writes java.util.Properties files and stores strings in the app-private shared
 * preferences named by SP_NAME. Loading and saving each open a stream and hand it to Properties.
 * An IOException is logged through LogUtil.e rather than thrown, and the stream is closed in
 * finally through close, which skips a null stream and swallows close failures.
 */
package com.velvorix.support.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties files and the SDK's shared preferences.
 */
public class FileUtil {

    static final String SP_NAME = "velvorix_support";

    /**
     * Loads the file into data; nothing happens when the file does not exist yet.
     */
    public static void loadPropFile(File file, Properties data) {
        if (null == file || null == data || !file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // load merges into data, so keys already in data that the file lacks keep their
            // values, and keys in both take the file's value.
            data.load(in);
        } catch (IOException e) {
            LogUtil.e("loadPropFile: " + e.getMessage());
        } finally {
            close(in);
        }
    }

    public static void savePropFile(File file, Properties data) {
        if (null == file || null == data) {
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so its earlier contents are replaced by data's
            // entries.
            out = new FileOutputStream(file);
            // A null comment means store writes only its date header line and the entries.
            data.store(out, null);
        } catch (IOException e) {
            LogUtil.e("savePropFile: " + e.getMessage());
        } finally {
            close(out);
        }
    }

    public static void setSPString(Context context, String key, String value) {
        // apply queues the write and returns at once, and a null context throws.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static void close(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
