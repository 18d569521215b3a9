// Stand-in for AppsFlyer event tracking: the service can't be had here, so each call is written to the log.
package com.velvorix.support.appsflyer;

import com.velvorix.support.utils.LogUtil;

public class AppsFlyerHelper {

    public void setCustomerUserId(String customerUserId) {
        LogUtil.d("AppsFlyerHelper setCustomerUserId customerUserId = " + customerUserId);
    }

    public void trackEventTermsAgree() {
        LogUtil.d("AppsFlyerHelper trackEvent TermsAgree");
    }

    public void trackEventOneCallLogin() {
        LogUtil.d("AppsFlyerHelper trackEvent OneCallLogin");
    }

    public void trackEventVisitFansite() {
        LogUtil.d("AppsFlyerHelper trackEvent VisitFansite");
    }

    private static AppsFlyerHelper instance = null;

    public static synchronized AppsFlyerHelper getInstance() {
        if (null == instance) {
            instance = new AppsFlyerHelper();
        }
        return instance;
    }
}
