package com.velvorix.support.interfaces;

import android.app.Activity;

/**
 * 游戏接收支付结果的处理器.
 */
public interface SDKPurchaseHandler {

    // 支付开始
    void onStart();

    // 支付完成
    void onFinish(Activity activity, boolean isShowTip);

    // 支付取消
    void onCancel(Activity activity, boolean isShowTip);

    // 支付出错
    void onError(Activity activity, boolean isShowTip, String message, boolean isCloseActivity);
}
