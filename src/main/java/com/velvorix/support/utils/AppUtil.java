package com.velvorix.support.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.velvorix.support.components.GameSupport;

import java.io.File;
import java.util.UUID;

/**
 * Facts about the host app and the device.
 */
public class AppUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"
    };

    // 本进程内是否首次运行, 第一次查询时确定
    private static Boolean firstRun;

    /**
     * The host app's manifest meta-data; an empty Bundle when it has none.
     */
    public static Bundle getAppMeta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != info.metaData) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getAppMeta: " + e.getMessage());
        }
        return new Bundle();
    }

    /**
     * The host app's versionName, "" when unknown.
     */
    public static String getVersionName() {
        Context context = GameSupport.getInstance().getApplication();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return null == versionName ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A random id made on the first call and kept in the shared preferences from then on.
     */
    public static String getUniqueNumber() {
        SharedPreferences sp = GameSupport.getInstance().getApplication().getSharedPreferences(FileUtil.SP_NAME, Context.MODE_PRIVATE);
        String uniqueNumber = sp.getString("unique_number", null);
        if (FormatUtil.isEmpty(uniqueNumber)) {
            uniqueNumber = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("unique_number", uniqueNumber).apply();
        }
        return uniqueNumber;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * True when an su binary (or the Superuser app) is present.
     */
    public static boolean isRootSystem() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the whole first process run after install, false in later runs.
     */
    public static boolean isFirstRun() {
        if (null == firstRun) {
            SharedPreferences sp = GameSupport.getInstance().getApplication().getSharedPreferences(FileUtil.SP_NAME, Context.MODE_PRIVATE);
            firstRun = sp.getBoolean("first_run", true);
            if (firstRun) {
                sp.edit().putBoolean("first_run", false).apply();
            }
        }
        return firstRun;
    }

    /**
     * Opens the dialer with the number filled in; the player places the call.
     */
    public static void makePhoneCall(Activity activity, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("makePhoneCall: " + e.getMessage());
        }
    }
}
