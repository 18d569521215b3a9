// Stand-in for the Facebook SDK (sign-in and share): the service can't be had here, so small dialogs take its place.
package com.velvorix.support.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velvorix.support.standin.StandInDialogs;
import com.velvorix.support.utils.LogUtil;

import java.util.UUID;

/**
 * Sign-in answers from a name dialog, with a new random UUID as the token each time and a uid
 * built only from the typed name. Sharing ends only in success or cancel and never calls the share
 * callback's onError, whereas a real Facebook share can fail.
 */
public class FacebookHelper {

    private boolean needLogout = false;

    public void setNeedLogout(boolean needLogout) {
        this.needLogout = needLogout;
    }

    public void requestLogin(Activity activity, final FacebookSignInCallback callback) {
        if (needLogout) {
            // The previous account is signed out before the next sign-in
            LogUtil.d("FacebookHelper sign out previous account");
            needLogout = false;
        }
        StandInDialogs.askName(activity, "Facebook", new StandInDialogs.NameAnswer() {
            @Override
            public void onName(String name) {
                callback.onSuccess(UUID.randomUUID().toString(), "facebook:" + name, name);
            }

            @Override
            public void onEmpty() {
                callback.onError();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public void shareLink(Activity activity, String linkUrl, FacebookShareCallback callback) {
        showShareDialog(new AlertDialog.Builder(activity).setMessage("Link: " + linkUrl), callback);
    }

    public void shareImage(Activity activity, String imageUrl, FacebookShareCallback callback) {
        showShareDialog(new AlertDialog.Builder(activity).setMessage("Image: " + imageUrl), callback);
    }

    public void shareImage(Activity activity, Bitmap bitmap, FacebookShareCallback callback) {
        ImageView ivImage = new ImageView(activity);
        ivImage.setImageBitmap(bitmap);
        showShareDialog(new AlertDialog.Builder(activity).setView(ivImage), callback);
    }

    private void showShareDialog(AlertDialog.Builder builder, final FacebookShareCallback callback) {
        StandInDialogs.confirmShare(builder, "Facebook", new StandInDialogs.ShareAnswer() {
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

    public interface FacebookSignInCallback {
        void onSuccess(String token, String uid, String name);

        void onError();

        void onCancel();
    }

    public interface FacebookShareCallback {
        void onSuccess();

        void onCancel();

        void onError(String error);
    }

    private static FacebookHelper instance = null;

    public static synchronized FacebookHelper getInstance() {
        if (null == instance) {
            instance = new FacebookHelper();
        }
        return instance;
    }
}
