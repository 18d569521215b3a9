/*
 * Static entry point for analytics that returns AppsFlyerHelper.getInstance() to callers.
 */
package com.velvorix.support.components;

import com.velvorix.support.appsflyer.AppsFlyerHelper;

/**
 * 数据统计入口.
 */
public class GameTracker {

    public static AppsFlyerHelper getAppsFlyerHelper() {
        return AppsFlyerHelper.getInstance();
    }
}
