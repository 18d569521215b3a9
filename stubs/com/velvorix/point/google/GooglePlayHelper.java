// Stand-in for Google Play billing: the service can't be had here, so every purchase is answered as not paid.
package com.velvorix.point.google;

import android.app.Activity;

import com.velvorix.support.components.GameSupport;
import com.velvorix.support.utils.LogUtil;

public class GooglePlayHelper {

    private String purchaseType;
    private String productId;
    private String orderInfo;
    private int requestCode;
    private String amount;

    public void requestPurchase(Activity activity, String purchaseType, String productId, String orderInfo, int requestCode, String amount, OnQuerySkuDetailCallback callback) {
        this.purchaseType = purchaseType;
        this.productId = productId;
        this.orderInfo = orderInfo;
        this.requestCode = requestCode;
        this.amount = amount;
        LogUtil.d("GooglePlayHelper requestPurchase productId = " + productId);
        if (null != callback) {
            callback.onResponse();
        }
    }

    public void launchBillingFlow(Activity activity) {
        LogUtil.d("GooglePlayHelper launchBillingFlow productId = " + productId + ", purchaseType = " + purchaseType + ", amount = " + amount + ", orderInfo = " + orderInfo + ", requestCode = " + requestCode);
        // No billing service here: the purchase is always reported as not paid
        handlePurchaseError(activity, null, "PURCHASE_NOT_PAID", true, false);
    }

    /**
     * Reports a purchase that was not paid and closes the purchase screen.
     *
     * @param purchase  the store's purchase record; the stand-in never holds one
     * @param isShowTip passed on to the game's purchase handler
     * @param isConsume whether the purchase record is consumed; with no record there is nothing to consume
     */
    public void handlePurchaseError(Activity activity, Object purchase, String error, boolean isShowTip, boolean isConsume) {
        LogUtil.d("GooglePlayHelper handlePurchaseError productId = " + productId + ", error = " + error);
        purchaseType = null;
        productId = null;
        orderInfo = null;
        requestCode = 0;
        amount = null;
        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
            GameSupport.getInstance().getSDKPurchaseHandler().onError(activity, isShowTip, error, true);
        }
        // Finishing the screen also hides its waiting screen (GameBaseActivity.onDestroy)
        if (null != activity) {
            activity.finish();
        }
    }

    public interface OnQuerySkuDetailCallback {
        void onResponse();
    }

    private static GooglePlayHelper instance = null;

    public static synchronized GooglePlayHelper getInstance() {
        if (null == instance) {
            instance = new GooglePlayHelper();
        }
        return instance;
    }
}
