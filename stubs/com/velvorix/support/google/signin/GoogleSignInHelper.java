// Stand-in for Google sign-in: the service can't be had here, so a small dialog asks for a name instead.
package com.velvorix.support.google.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.velvorix.support.utils.LogUtil;

import java.util.UUID;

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
        final EditText etName = new EditText(activity);
        etName.setHint("Name");
        etName.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sign in with Google");
        builder.setView(etName);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = etName.getText().toString().trim();
                if (name.length() == 0) {
                    callback.onError("no name entered");
                } else {
                    callback.onGetIdToken(UUID.randomUUID().toString(), "google:" + name, name);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
        builder.create().show();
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
