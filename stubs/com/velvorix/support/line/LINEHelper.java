// Stand-in for the LINE SDK (sign-in and share): the service can't be had here, so small dialogs take its place.
package com.velvorix.support.line;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.velvorix.support.utils.LogUtil;

import java.util.UUID;

public class LINEHelper {

    private boolean needLogout = false;

    public void setNeedLogout(boolean needLogout) {
        this.needLogout = needLogout;
    }

    public void requestLogin(Activity activity, final LINESignInCallback callback) {
        if (needLogout) {
            // The previous account is signed out before the next sign-in
            LogUtil.d("LINEHelper sign out previous account");
            needLogout = false;
        }
        final EditText etName = new EditText(activity);
        etName.setHint("Name");
        etName.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sign in with LINE");
        builder.setView(etName);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = etName.getText().toString().trim();
                if (name.length() == 0) {
                    callback.onError("no name entered");
                } else {
                    callback.onSuccess(UUID.randomUUID().toString(), "line:" + name, name);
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

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The dialogs answer directly, so no screen result belongs to this stand-in
        LogUtil.d("LINEHelper onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    public void shareLink(Activity activity, String linkUrl, LINEShareCallback callback) {
        showShareDialog(activity, "Link: " + linkUrl, callback);
    }

    public void shareImage(Activity activity, String imageUrl, LINEShareCallback callback) {
        showShareDialog(activity, "Image: " + imageUrl, callback);
    }

    public void shareText(Activity activity, String text, LINEShareCallback callback) {
        showShareDialog(activity, "Text: " + text, callback);
    }

    private void showShareDialog(Activity activity, String content, final LINEShareCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Share to LINE");
        builder.setMessage(content);
        builder.setCancelable(false);
        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSuccess();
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

    public interface LINESignInCallback {
        void onSuccess(String accessToken, String uid, String displayName);

        void onCancel();

        void onError(String error);
    }

    public interface LINEShareCallback {
        void onSuccess();

        void onCancel();

        void onError(String error);
    }

    private static LINEHelper instance = null;

    public static synchronized LINEHelper getInstance() {
        if (null == instance) {
            instance = new LINEHelper();
        }
        return instance;
    }
}
