// Stand-in for Google sign-in: the service can't be had here, so a small dialog asks for a name instead.
package com.velvorix.support.google.signin;

import android.app.Activity;

import com.velvorix.support.standin.StandInDialogs;
import com.velvorix.support.utils.LogUtil;

import java.util.UUID;

/**
 * A new random UUID stands in for the ID token, and onGetAuthCode is never called; a real Google
 * sign-in issues a signed token for the account.
 */
public class GoogleSignInHelper {

    private boolean needLogout = false;

    public void setNeedLogout(boolean needLogout) {
        this.needLogout = needLogout;
    }

    public void requestLogin(Activity activity, final GoogleSignInCallback callback) {
        if (needLogout) {
            // The previous account is signed out before the next sign-in
            LogUtil.d("GoogleSignInHelper sign out previous account");
            needLogout = false;
        }
        StandInDialogs.askName(activity, "Google", new StandInDialogs.NameAnswer() {
            @Override
            public void onName(String name) {
                callback.onGetIdToken(UUID.randomUUID().toString(), "google:" + name, name);
            }

            @Override
            public void onEmpty() {
                callback.onError("no name entered");
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public interface GoogleSignInCallback {
        void onGetIdToken(String idToken, String uid, String name);

        void onGetAuthCode(String authCode, String uid, String name);

        void onError(String error);

        void onCancel();
    }

    private static GoogleSignInHelper instance = null;

    public static synchronized GoogleSignInHelper getInstance() {
        if (null == instance) {
            instance = new GoogleSignInHelper();
        }
        return instance;
    }
}
