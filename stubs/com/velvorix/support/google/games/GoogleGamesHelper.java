// Stand-in for Google Play Games achievements: the service can't be had here, so each call is written to the log.
package com.velvorix.support.google.games;

import com.velvorix.support.utils.LogUtil;

public class GoogleGamesHelper {

    public void signInAchievement() {
        LogUtil.d("GoogleGamesHelper signInAchievement");
    }

    public void signOutAchievement() {
        LogUtil.d("GoogleGamesHelper signOutAchievement");
    }

    private static GoogleGamesHelper instance = null;

    public static synchronized GoogleGamesHelper getInstance() {
        if (null == instance) {
            instance = new GoogleGamesHelper();
        }
        return instance;
    }
}
