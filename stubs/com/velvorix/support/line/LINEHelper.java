// Stand-in for the LINE SDK (sign-in and share): the service can't be had here, so small dialogs take its place.
package com.velvorix.support.line;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.velvorix.support.standin.StandInDialogs;
import com.velvorix.support.utils.LogUtil;

import java.util.UUID;

/**
 * Sign-in answers from a name dialog, with a new random UUID as the access token and a uid made
 * from the typed name. The three share methods only show a confirm dialog and never call onError,
 * whereas a real LINE share can fail.
 */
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
        StandInDialogs.askName(activity, "LINE", new StandInDialogs.NameAnswer() {
            @Override
            public void onName(String name) {
                callback.onSuccess(UUID.randomUUID().toString(), "line:" + name, name);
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

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The dialogs answer directly, so no screen result belongs to this stand-in
        LogUtil.d("LINEHelper onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    public void shareLink(Activity activity, String linkUrl, LINEShareCallback callback) {
        showShareDialog(new AlertDialog.Builder(activity).setMessage("Link: " + linkUrl), callback);
    }

    public void shareImage(Activity activity, String imageUrl, LINEShareCallback callback) {
        showShareDialog(new AlertDialog.Builder(activity).setMessage("Image: " + imageUrl), callback);
    }

    public void shareText(Activity activity, String text, LINEShareCallback callback) {
        showShareDialog(new AlertDialog.Builder(activity).setMessage("Text: " + text), callback);
    }

    private void showShareDialog(AlertDialog.Builder builder, final LINEShareCallback callback) {
        StandInDialogs.confirmShare(builder, "LINE", new StandInDialogs.ShareAnswer() {
            @Override
            public void onShare() {
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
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
