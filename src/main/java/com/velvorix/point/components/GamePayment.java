/*
 * Process-wide holder for payment state: the host Application and the TradeInfo of the purchase in
 * progress. getInstance makes the single instance on first use under a class lock. initApplication
 * and setTradeInfo overwrite the stored references. Each activity hook logs the calling activity's
 * simple class name, and release also drops the stored trade, so a later purchase starts with none
 * set.
 */
package com.velvorix.point.components;

import android.app.Activity;
import android.app.Application;

import com.velvorix.support.beans.TradeInfo;
import com.velvorix.support.utils.LogUtil;

/**
 * 支付组件: 保存应用和当前交易信息.
 */
public class GamePayment {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static GamePayment instance;

    private Application application;
    private TradeInfo tradeInfo;

    private GamePayment() {
        application = null;
        tradeInfo = null;
    }

    public static synchronized GamePayment getInstance() {
        if (null == instance) {
            instance = new GamePayment();
        }
        return instance;
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public void onCreate(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
    }

    public void onResume(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
    }

    public void onDestroy(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
    }

    /**
     * The Application reference is kept here; only the trade is cleared.
     */
    public void release(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        // 释放时清除当前交易
        tradeInfo = null;
    }
}
