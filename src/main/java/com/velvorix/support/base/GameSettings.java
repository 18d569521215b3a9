/*
 * Static, instance-free settings shared by the whole SDK. GameSupport.initApplication writes the
 * app, device and manifest fields and resets the runtime fields on every call. The remaining
 * fields keep their initializer values until something assigns them. Those initializers are what
 * callers see before initApplication runs, for example payChannel "GOOGLE" and payCurrency "USD".
 */
package com.velvorix.support.base;

import com.velvorix.support.beans.AreaCodeInfo;

import java.io.File;
import java.util.Properties;

/**
 * SDK 运行时配置; 由 GameSupport.initApplication 从应用和宿主清单的 meta-data 填写, 其余由服务端配置更新.
 */
public class GameSettings {

    // 应用信息
    public static String packageName = "";
    /**
     * Copied unchanged from the sdkVersion argument of GameSupport.initApplication.
     */
    public static String useSdkVersion = "";

    // 设备信息
    public static int deviceDisplayWidth = 0;
    /**
     * Real display size from the WindowManager when one is available; otherwise the same as the
     * resource display metrics.
     */
    public static int devicePhysicalWidth = 0;
    public static int devicePhysicalHeight = 0;
    public static String deviceBrand = "";
    public static String deviceCoreModel = "";
    public static String deviceSerialNumber = "";
    public static String deviceUniqueNumber = "";
    /**
     * String form of the first configured locale, for example "en_US".
     */
    public static String locale = "";
    public static String adid = "";

    // 宿主清单 meta-data
    public static String appId = "";
    /**
     * Stored upper-cased, so GameSupport's isCNPublishment, isKRPublishment and isTWPublishment
     * can compare it exactly.
     */
    public static String publishmentArea = "OTHER";
    public static String payChannel = "GOOGLE";
    public static int platformServer = 0;
    public static String domain = "";
    public static int sdkInitMode = 0;
    public static String googleClientId = "";
    public static String facebookAppId = "";
    public static String adFrom = "";
    public static String payCurrency = "USD";

    // 服务端配置
    public static String passportUrl = "";
    public static String clientVersionStatus = "";
    public static String agreementUri = "";
    public static String policyUri = "";
    public static String portalURL = "";
    public static int gamePublisher = 0;
    public static AreaCodeInfo[] areaCodeInfos = null;
    /**
     * -1 means no area code is chosen; initApplication resets it to -1 every time it runs.
     */
    public static int selectedAreaCodeIndex = -1;

    // 协议与隐私政策文本
    public static String agreementText = "";
    public static String policyText = "";

    // 权限申请说明, 非空时 onCreate 先显示
    public static String permissionContent = "";

    // 游戏本地配置(悬浮窗位置等)
    public static File gamePropFile = null;
    /**
     * initApplication creates this empty; nothing here loads it from gamePropFile.
     */
    public static Properties gamePropData = null;
}
