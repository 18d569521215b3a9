/*
 * Process-wide singleton that the game and other SDK code query for setup values and callbacks.
 * initApplication must run first: it stores the Application, writes device, locale and manifest
 * meta-data values into GameSettings, and resets the runtime settings. The publishment and
 * pay-channel checks then compare those GameSettings strings. onCreate can show a permission
 * explanation before passing control to the registered BaseInitProcessListener. onDestroy and
 * release dismiss any dialog still open, and release also drops the listener.
 */
package com.velvorix.support.components;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velvorix.support.R;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.interfaces.BaseInitProcessListener;
import com.velvorix.support.interfaces.SDKActionHandler;
import com.velvorix.support.interfaces.SDKPurchaseHandler;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.LogUtil;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

/**
 * 支持库核心组件: 保存应用、配置和游戏的回调处理器, 驱动初始化流程.
 */
public class GameSupport {

    private static GameSupport instance;

    private Application application;
    /**
     * Parsed from the VELVORIX_CP_GAME meta-data; only the text "true", in any letter case, makes
     * it true.
     */
    private boolean cpGame;
    private SDKActionHandler sdkActionHandler;
    private SDKPurchaseHandler sdkPurchaseHandler;
    private BaseInitProcessListener baseInitProcessListener;
    /**
     * Non-null only while the permission explanation is showing; the button handlers and
     * dismissPermissionDialog set it back to null.
     */
    private GameDialog permissionDialog;

    private GameSupport() {
        application = null;
        cpGame = false;
        sdkActionHandler = null;
        sdkPurchaseHandler = null;
        baseInitProcessListener = null;
        permissionDialog = null;
    }

    /**
     * synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized GameSupport getInstance() {
        if (null == instance) {
            instance = new GameSupport();
        }
        return instance;
    }

    /**
     * 初始化应用: 从应用和宿主清单的 meta-data 填写 GameSettings
     *
     * @param application 当前应用
     * @param sdkType     SDK 类型(Constants.SdkType 序号)
     * @param sdkVersion  SDK 版本
     */
    public void initApplication(Application application, int sdkType, String sdkVersion) {
        // Must be stored first: AppUtil.getUniqueNumber, called below, reads the application back
        // through getInstance().getApplication().
        this.application = application;
        LogUtil.d("sdkType = " + sdkType);
        GameSettings.useSdkVersion = sdkVersion;
        GameSettings.packageName = application.getPackageName();

        //屏幕尺寸
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // The resource metrics are a fallback for the physical size; the real metrics below
        // overwrite it when a WindowManager is available, so deviceDisplayWidth can be smaller
        // than devicePhysicalWidth.
        GameSettings.deviceDisplayWidth = displayMetrics.widthPixels;
        GameSettings.devicePhysicalWidth = displayMetrics.widthPixels;
        GameSettings.devicePhysicalHeight = displayMetrics.heightPixels;
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            GameSettings.devicePhysicalWidth = realMetrics.widthPixels;
            GameSettings.devicePhysicalHeight = realMetrics.heightPixels;
        }

        //设备信息
        GameSettings.deviceBrand = Build.BRAND;
        GameSettings.deviceCoreModel = Build.HARDWARE;
        GameSettings.deviceSerialNumber = Build.SERIAL;
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        // If ANDROID_ID is null or empty, this falls back to AppUtil.getUniqueNumber, a random id
        // that is saved in shared preferences on first use.
        GameSettings.deviceUniqueNumber = TextUtils.isEmpty(androidId) ? AppUtil.getUniqueNumber() : androidId;
        Locale locale = application.getResources().getConfiguration().getLocales().get(0);
        GameSettings.locale = null == locale ? Locale.getDefault().toString() : locale.toString();

        //宿主清单配置
        Bundle metaData = AppUtil.getAppMeta(application);
        GameSettings.appId = getMetaString(metaData, "VELVORIX_APP_ID", "");
        // Upper-cased with Locale.ROOT, so "tw" written in the manifest still matches
        // isTWPublishment whatever the device locale is.
        GameSettings.publishmentArea = getMetaString(metaData, "VELVORIX_PUBLISHMENT_AREA", "OTHER").toUpperCase(Locale.ROOT);
        GameSettings.payChannel = getMetaString(metaData, "VELVORIX_PAY_CHANNEL", "GOOGLE").toUpperCase(Locale.ROOT);
        // Both int settings fall back to 0 when the key is missing or is not a number.
        GameSettings.platformServer = getMetaInt(metaData, "VELVORIX_PLATFORM_SERVER", 0);
        GameSettings.domain = getMetaString(metaData, "VELVORIX_DOMAIN", "");
        GameSettings.sdkInitMode = getMetaInt(metaData, "VELVORIX_SDK_INIT_MODE", 0);
        cpGame = Boolean.parseBoolean(getMetaString(metaData, "VELVORIX_CP_GAME", "false"));
        GameSettings.googleClientId = getMetaString(metaData, "VELVORIX_GOOGLE_CLIENT_ID", "");
        GameSettings.facebookAppId = getMetaString(metaData, "VELVORIX_FACEBOOK_APP_ID", "");
        GameSettings.adFrom = getMetaString(metaData, "VELVORIX_AD_FROM", "");
        // Not upper-cased, unlike the area and channel values, so it keeps the case written in the
        // manifest.
        GameSettings.payCurrency = getMetaString(metaData, "VELVORIX_PAY_CURRENCY", "USD");

        //运行时状态
        GameSettings.selectedAreaCodeIndex = -1;
        // Only names a file in the app's private files directory; nothing here creates or reads
        // it.
        GameSettings.gamePropFile = new File(application.getFilesDir(), "velvorix_game.properties");
        GameSettings.gamePropData = new Properties();
        GameSettings.agreementText = "";
        GameSettings.policyText = "";
    }

    // meta-data 的值可能是字符串或数字
    private String getMetaString(Bundle metaData, String key, String defaultValue) {
        // Bundle.get returns the raw stored object, so a numeric manifest value such as 123
        // becomes "123" through String.valueOf.
        Object value = metaData.get(key);
        if (null == value) {
            return defaultValue;
        }
        // Trims whitespace, so " kr " becomes "kr", which initApplication then upper-cases to
        // "KR".
        return String.valueOf(value).trim();
    }

    private int getMetaInt(Bundle metaData, String key, int defaultValue) {
        Object value = metaData.get(key);
        // Example: an Integer 2 is returned directly; the string "2" parses to 2; "abc" logs an
        // error and yields defaultValue.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (null != value) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                LogUtil.e(key + " is not a number: " + value);
            }
        }
        return defaultValue;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isCNPublishment() {
        // Putting the constant first means a null publishmentArea returns false instead of
        // throwing.
        return "CN".equals(GameSettings.publishmentArea);
    }

    public boolean isKRPublishment() {
        return "KR".equals(GameSettings.publishmentArea);
    }

    public boolean isTWPublishment() {
        return "TW".equals(GameSettings.publishmentArea);
    }

    public boolean isEglsPay() {
        // At most one of these pay checks is true. A channel name outside this set makes them all
        // false.
        return "EGLS".equals(GameSettings.payChannel);
    }

    public boolean isGooglePay() {
        return "GOOGLE".equals(GameSettings.payChannel);
    }

    public boolean isMycardPay() {
        return "MYCARD".equals(GameSettings.payChannel);
    }

    public boolean isOneStorePay() {
        return "ONESTORE".equals(GameSettings.payChannel);
    }

    public boolean isGashPay() {
        return "GASH".equals(GameSettings.payChannel);
    }

    public boolean isAdyenPay() {
        return "ADYEN".equals(GameSettings.payChannel);
    }

    public boolean isNonePay() {
        return "NONE".equals(GameSettings.payChannel);
    }

    public boolean isCPGame() {
        return cpGame;
    }

    public void setSDKActionHandler(SDKActionHandler handler) {
        sdkActionHandler = handler;
    }

    public SDKActionHandler getSDKActionHandler() {
        return sdkActionHandler;
    }

    /**
     * Lets callers check before dispatching, because the handler stays null until the game sets
     * one.
     */
    public boolean isHaveSDKActionHandler() {
        return null != sdkActionHandler;
    }

    public void setSDKPurchaseHandler(SDKPurchaseHandler handler) {
        sdkPurchaseHandler = handler;
    }

    public SDKPurchaseHandler getSDKPurchaseHandler() {
        return sdkPurchaseHandler;
    }

    public boolean isHaveSDKPurchaseHandler() {
        return null != sdkPurchaseHandler;
    }

    public void setPlatformBaseInitProcessListener(BaseInitProcessListener listener) {
        baseInitProcessListener = listener;
    }

    /**
     * 开始初始化流程: 需要时先显示权限申请说明, 同意后以 action 0 继续, 取消则以 action 2 退出
     *
     * @param activity               当前 Activity
     * @param isShowPermissionContent 是否显示权限申请说明
     */
    public void onCreate(final Activity activity, boolean isShowPermissionContent) {
        // The dialog appears only when the caller asks for it and permissionContent has text;
        // otherwise initialization continues at once with action 0.
        if (isShowPermissionContent && !TextUtils.isEmpty(GameSettings.permissionContent)) {
            GameDialog.Builder builder = new GameDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.egls_support_dialog_text_1));
            builder.setMessage(GameSettings.permissionContent);
            // Not cancelable, so back and outside touches cannot close it. A button press reports
            // an action, while dismissal through onDestroy or release reports none.
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.egls_support_dialog_text_2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cleared before runInitProcess, so a later dismissPermissionDialog does not
                    // dismiss this already-closed dialog again.
                    permissionDialog = null;
                    runInitProcess(activity, 0);
                }
            });
            builder.setNegativeButton(activity.getString(R.string.egls_support_dialog_text_3), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    permissionDialog = null;
                    // Declining still reaches the listener, with 2 instead of 0.
                    runInitProcess(activity, 2);
                }
            });
            permissionDialog = builder.create();
            permissionDialog.show();
        } else {
            runInitProcess(activity, 0);
        }
    }

    private void runInitProcess(Activity activity, int action) {
        // With no listener registered, or after release has cleared it, the chosen action is
        // silently dropped.
        if (null != baseInitProcessListener) {
            baseInitProcessListener.onInitProcess(activity, action);
        }
    }

    public void onResume(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
    }

    public void onDestroy(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        // Closes a permission dialog that is still open, so it does not outlive the activity whose
        // window it uses.
        dismissPermissionDialog();
    }

    public void release(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        dismissPermissionDialog();
        // After this, onCreate reaches no listener until setPlatformBaseInitProcessListener is
        // called again.
        baseInitProcessListener = null;
    }

    //关闭仍在显示的权限说明
    private void dismissPermissionDialog() {
        if (null != permissionDialog) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }
}
