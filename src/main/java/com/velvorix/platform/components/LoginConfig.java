package com.velvorix.platform.components;

import android.os.CountDownTimer;

import com.velvorix.support.base.GameSettings;

/**
 * Process-wide static switches read across the SDK. They are mutable and unsynchronized.
 */
public class LoginConfig {


    // 验证间隔周期
    public static int verifyIntervalTime = 150;

    // app origin login mode.
    private static int loginMode = 0;

    // channel bind mode.
    public static int bindMode = 0;

    // Web Style
    public static boolean isWebMode = false;

    // checked agreement.
    public static boolean isCheckedAgreement = false;

    // checked policy.
    public static boolean isCheckedPolicy = false;

    // Enable Guest SignIn
    public static boolean isEnableGuestSignIn = true;

    // Enable Egls SignIn
    public static boolean isEnableEglsSignIn = true;

    // Enable GoogleSignIn
    public static boolean isEnableGoogleSignIn = false;

    // Enable FacebookSignIn
    public static boolean isEnableFacebookSignIn = false;

    // Enable WeChatSignIn
    public static boolean isEnableWeChatSignIn = false;

    // Enable QQSignIn
    public static boolean isEnableQQSignIn = false;

    // Enable CRSignIn
    public static boolean isEnableCRSignIn = false;

    // Enable LineSignIn
    public static boolean isEnableLineSignIn = false;

    // Enable GamePlusSignIn
    public static boolean isEnableGamePlusSignIn = false;

    // Enable AliPay
    public static boolean isEnableAliPay = true;

    // Enable WeChatPay
    public static boolean isEnableWeChatPay = true;

    // Enable Banner Switch
    public static boolean isEnableBannerSwitch = false;

    // Enable FloateMenu Logout
    public static boolean isEnableFloateMenuLogout = false;

    // Enable Open Naver Cafe On Enter Game
    public static boolean isEnableOpenNaverCafeOnEnterGame = false;

    // Enable Mobile SignIn
    public static boolean isEnableMobileSignIn = false;

    // Enable Show Channel Bind After Purchase
    public static boolean isEnableShowChannelBindAfterPurchase = true;

    /**
     * 游戏环境： Release版
     *
     * @return true = Release版， false = 非Release版
     */
    public static boolean isRelease() {
        // With the constant first, a null clientVersionStatus yields false here and in the checks
        // below instead of throwing.
        return "RELEASE".equals(GameSettings.clientVersionStatus);
    }

    /**
     * 游戏环境： Beta版
     *
     * @return true = Beta版， false = 非Beta版
     */
    public static boolean isBeta() {
        return "BETA".equals(GameSettings.clientVersionStatus);
    }

    public static boolean isReview() {
        return "REVIEW".equals(GameSettings.clientVersionStatus);
    }

    public static boolean isGovernment() {
        return "GOVERNMENT".equals(GameSettings.clientVersionStatus);
    }

    /**
     * 是否常规登录模式.
     *
     * @return Y = setting, N = other.
     */
    public static boolean isCommonLogin() {
        return 0 == loginMode;
    }

    /**
     * 是否有记录自动登录模式.
     *
     * @return Y = setting, N = other.
     */
    public static boolean isAutoLogin() {
        return 1 == loginMode;
    }

    /**
     * 是否快速登录模式.
     *
     * @return Y = setting, N = other.
     */
    public static boolean isFastLogin() {
        return 2 == loginMode;
    }

    /**
     * 是否单个账户绑定.
     *
     * @return Y = setting, N = other.
     */
    public static boolean isSingleBind() {
        return 0 == bindMode;
    }

    /**
     * 是否多个账户绑定.
     *
     * @return Y = setting, N = other.
     */
    public static boolean isMultiBind() {
        return 1 == bindMode;
    }

    /**
     * Set Login Mode.
     */
    public static void setLoginMode(int _loginMode) {
        loginMode = _loginMode;
    }

    /**
     * Set Bind Account Mode.
     */
    public static void setBindMode(int _bindMode) {
        bindMode = _bindMode;
    }

    /**
     * Check is Egls Publisher.
     */
    public static boolean isEglsPublisher() {
        // Publisher 0 and 1 are told apart here. Any other value matches neither check.
        return GameSettings.gamePublisher == 0;
    }

    /**
     * Check is E-Live Publisher.
     */
    public static boolean isELivePublisher() {
        return GameSettings.gamePublisher == 1;
    }

    /***
     * 倒计时，控制一个周期内，用户只能操作一次
     */
    public static class OperationCountDownTimer extends CountDownTimer {

        public OperationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * CountDownTimer fires the first tick right after start, so operations are blocked at
         * once.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            isCanOperate = false;
        }

        /**
         * With 1500 ms and a 1000 ms interval, ticks come at about 0 and 1000 ms and this runs at
         * about 1500 ms, reopening operations.
         */
        @Override
        public void onFinish() {
            isCanOperate = true;
        }
    }

    /**
     * Starts true, so operations are allowed until the timer is first started.
     */
    public static boolean isCanOperate = true;

    /**
     * One shared timer for the whole process that gives a 1.5 second lockout per start.
     */
    public static OperationCountDownTimer mOperationCDT = new OperationCountDownTimer(1500, 1000);
}
