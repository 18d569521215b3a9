/*
 * Exposes the platform SDK to the game as static methods, grouped into nested classes for
 * configuration, account, payment, social, support and web calls, many of which forward to the
 * SdkPlatform singleton. The outer class forwards Application setup and Activity lifecycle events,
 * and keeps deprecated aliases that delegate to the nested classes. Config writes static flags
 * inherited from LoginConfig. Several Account calls share the inherited isCanOperate flag and the
 * mOperationCDT timer, which the doc comments describe as an operation cooldown. Results come back
 * asynchronously through OnSimpleActionCallback listeners or through the SDKActionHandler held by
 * GameSupport.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.others.GameOperationActivity;
import com.velvorix.platform.usercenter.GameUserCenterActivity;
import com.velvorix.support.base.Constants;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameDialog;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.facebook.FacebookHelper;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.google.games.GoogleGamesHelper;
import com.velvorix.support.interfaces.OnSimpleActionCallback;
import com.velvorix.support.interfaces.SDKActionHandler;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.FormatUtil;

/**
 * 游戏平台组件.
 *
 */
public class GamePlatform extends LoginConfig {

    /**
     * 初始化SDK
     * @param application 当前应用
     */
    public static void initApplication(Application application) {
        // Registers the SDK with the Application, passing the ordinal of SdkType.EGLS as the SDK
        // type along with a fixed version string. The ordinal depends on the enum's declaration
        // order, so reordering SdkType changes the number sent.
        SdkPlatform.getInstance().initSdk(application, Constants.SdkType.EGLS.ordinal(), "4.8.947");
    }

    /**
     * 设置SDK回调处理器
     * @param handler 回调处理器
     */
    public static void setSDKActionHandler(SDKActionHandler handler) {
        // The handler is stored on the singleton. Share and exit results in this class are read
        // back through GameSupport.getSDKActionHandler, and each of those uses is skipped when
        // isHaveSDKActionHandler reports no handler.
        SdkPlatform.getInstance().setSdkActionHandler(handler);
    }

    public static void onCreate(Activity activity) {
        // Forwards the host Activity's creation to initPlatform. The three methods below forward
        // onResume, onPause and onDestroy of the same Activity to the singleton in the same way.
        SdkPlatform.getInstance().initPlatform(activity);
    }

    public static void onResume(Activity activity) {
        SdkPlatform.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        SdkPlatform.getInstance().onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        SdkPlatform.getInstance().onDestroy(activity);
    }

    public static void release(Activity activity) {
        // release maps to onTerminate rather than onDestroy, so it is a separate call from the
        // lifecycle forwarding above.
        SdkPlatform.getInstance().onTerminate(activity);
    }

    /**
     * Each deprecated method from here to getLINEHelper only delegates, with unchanged arguments,
     * to a nested class or to a singleton. Behaviour changes therefore belong in the target method
     * rather than in these aliases.
     */
    @Deprecated
    public static void mobileLoginLightly(Activity activity, String username, String password) {
        Account.mobileLoginLightly(activity, username, password);
    }

    @Deprecated
    public static void mailLoginLightly(Activity activity, String useremail, String password) {
        Account.mailLoginLightly(activity, useremail, password);
    }

    @Deprecated
    public static void channelLoginLightly(Activity activity, String channelType) {
        Account.channelLoginLightly(activity, channelType);
    }

    @Deprecated
    public static void mobileRegisterVerifyLightly(String mobile, OnSimpleActionCallback listener) {
        Account.mobileRegisterVerifyLightly(mobile, listener);
    }

    @Deprecated
    public static void mobileRegisterRequestLightly(String mobile, String code, String password) {
        Account.mobileRegisterRequestLightly(mobile, code, password);
    }

    @Deprecated
    public static void mailRegisterVerifyLightly(String email, OnSimpleActionCallback listener) {
        Account.mailRegisterVerifyLightly(email, listener);
    }

    @Deprecated
    public static void mailRegisterRequestLightly(String email, String code, String password) {
        Account.mailRegisterRequestLightly(email, code, password);
    }

    @Deprecated
    public static void channelLogoutLightly(String channelType) {
        Account.channelLogoutLightly(channelType);
    }

    @Deprecated
    public static void mobileBindVerifyLightly(String username, OnSimpleActionCallback listener) {
        // Calls sendMobileAuthCode directly, which is the same call
        // Account.mobileBindVerifyLightly makes, so neither version passes through the
        // isCanOperate gate.
        SdkPlatform.getInstance().sendMobileAuthCode(username, listener);
    }

    @Deprecated
    public static void mobileBindRequestLightly(String username, String verifyCode, String password) {
        Account.mobileBindRequestLightly(username, verifyCode, password);
    }

    @Deprecated
    public static void mailBindVerifyLightly(String useremail, OnSimpleActionCallback listener) {
        Account.mailBindVerifyLightly(useremail, listener);
    }

    @Deprecated
    public static void mailBindRequestLightLy(String useremail, String verifyCode, String password) {
        Account.mailBindRequestLightLy(useremail, verifyCode, password);
    }

    @Deprecated
    public static void channelBindLightly(Activity activity, String channelType) {
        Account.channelBindLightly(activity, channelType);
    }

    @Deprecated
    public static void pwdModifyLightly(String newPassword, OnSimpleActionCallback listener) {
        Account.pwdModifyLightly(newPassword, listener);
    }

    @Deprecated
    public static void pwdResetCaptchaLightly(String account, OnSimpleActionCallback listener) {
        Account.pwdResetCaptchaLightly(account, listener);
    }

    @Deprecated
    public static void pwdResetRequestLightly(String account, String captcha, OnSimpleActionCallback listener) {
        Account.pwdResetRequestLightly(account, captcha, listener);
    }

    @Deprecated
    public static void onAccountEnter(Activity activity) {
        Account.onAccountEnter(activity);
    }

    @Deprecated
    public static void channelPurchaseLightly(Activity activity, String gameProductId, String gameProductName, String gameProductPrice, String gameOrderId, int gameProductCount) {
        // Delegates to the Payment overload that takes a count, so gameProductCount reaches
        // startPurchase unchanged.
        Payment.channelPurchaseLightly(activity, gameProductId, gameProductName, gameProductPrice, gameOrderId, gameProductCount);
    }

    @Deprecated
    public static void channelSubscribeLightly(Activity activity, String gameSubId, String gameSubName, String gameSubPrice, String gameOrderId) {
        Payment.channelSubscribeLightly(activity, gameSubId, gameSubName, gameSubPrice, gameOrderId);
    }

    @Deprecated
    public static void channelShare(Activity activity, int shareChannelType, String shareTitle, String shareText, String shareImageUrl, String shareLinkUrl, boolean shareFlag) {
        Social.channelShare(activity, shareChannelType, shareTitle, shareText, shareImageUrl, shareLinkUrl, shareFlag);
    }

    @Deprecated
    public static void setUseServerType(int serverType) {
        Config.setUseServerType(serverType);
    }

    @Deprecated
    public static void setUsePurchaseSandbox(boolean isUseSandbox) {
        Config.setUsePurchaseSandbox(isUseSandbox);
    }

    @Deprecated
    public static void accountQuery(OnSimpleActionCallback listener) {
        SdkPlatform.getInstance().queryAccount(listener);
    }

    @Deprecated
    public static FacebookHelper getFacebookHelper() {
        return FacebookHelper.getInstance();
    }

    @Deprecated
    public static LINEHelper getLINEHelper() {
        return LINEHelper.getInstance();
    }

    /**
     * Config 游戏平台配置.
     */
    public static class Config {
    
    
        /****************************全局配置**************************************/
        
        /**
         * 指定用户登录注册服务器.
         * @param serverType 服务器类型
         */
        public static void setUseServerType(int serverType) {
            // Selects the profile server on the singleton. serverType is passed through without
            // any check, so the valid values are whatever setSdkProfileServer accepts.
            SdkPlatform.getInstance().setSdkProfileServer(serverType);
        }
    
        /**
         * 本地货币上报币种
         * @param useCurrency 本地货币代码
         */
        public static void setUseCurrency(String useCurrency) {
            // The currency code is forwarded as given, with no format check here.
            SdkPlatform.getInstance().setPayCurrency(useCurrency);
        }
    
        /**
         * 指定应用使用支付沙盒.
         *
         * @param isUseSandbox 是否使用沙盒
         */
        public static void setUsePurchaseSandbox(boolean isUseSandbox) {
            // Switches sandbox mode on the singleton. The Payment methods below start purchases on
            // that same singleton.
            SdkPlatform.getInstance().setSandboxMode(isUseSandbox);
        }
    
    
    
        /****************************辅助配置**************************************/
    
        /**
         * 多渠道打包时的资源包名
         * @param basePackage 包名
         */
        public static void addFlavorsBasePackage(String basePackage) {
            SdkPlatform.getInstance().setResBasePackage(basePackage);
        }
    
        /**
         * 需要显示的权限申请说明
         * @param permissionContent 说明文本
         */
        public static void setPermissionContent(String permissionContent) {
            // Written straight into the static GameSettings field with no check, so the last value
            // set wins.
            GameSettings.permissionContent = permissionContent;
        }
    
        /**
         * 悬浮窗登出开关
         * @param isEnableFloateMenuLogout 是否开启本功能
         */
        public static void setEnableFloateMenuLogout(boolean isEnableFloateMenuLogout) {
            // From here down, the sign-in and payment toggles only assign static fields inherited
            // from LoginConfig. Nothing is rebuilt, so a change affects only code that reads the
            // flag after the call.
            LoginConfig.isEnableFloateMenuLogout = isEnableFloateMenuLogout;
        }
    
        /**
         * 是否开启Banner公告
         * @param isEnableBannerSwitch 是否开启本功能
         */
        public static void setEnableBannerSwitch(boolean isEnableBannerSwitch) {
            LoginConfig.isEnableBannerSwitch = isEnableBannerSwitch;
        }
    
        /**
         * 是否显示悬浮窗
         * @param enabled 是否启用悬浮窗
         */
        public static void setEnableShowFloateMenu(boolean enabled) {
            // Unlike the flag setters around it, this goes to the FloatViewManager singleton
            // instead of a LoginConfig field.
            FloatViewManager.getInstance().setEnabled(enabled);
        }
    
        /**
         * 是否允许游客状态登录
         * @param isEnableGuestSignIn 是否开启游客状态登录
         */
        public static void setEnableGuestSignIn(boolean isEnableGuestSignIn) {
            LoginConfig.isEnableGuestSignIn = isEnableGuestSignIn;
        }
    
        /**
         * 是否允许自有账号登录
         * @param isEnableEglsSignIn 是否开启自有账号登录
         */
        public static void setEnableEglsSignIn(boolean isEnableEglsSignIn) {
            LoginConfig.isEnableEglsSignIn = isEnableEglsSignIn;
        }
    
        /**
         * 是否允许手机账号登录
         * @param isEnableMobileSignIn 是否开启手机账号登录
         */
        public static void setEnableMobileSignIn(boolean isEnableMobileSignIn) {
            LoginConfig.isEnableMobileSignIn = isEnableMobileSignIn;
        }
    
        /**
         * 是否允许Google账号登录
         * @param isEnableGoogleSignIn 是否开启Google账号登录
         */
        public static void setEnableGoogleSignIn(boolean isEnableGoogleSignIn) {
            LoginConfig.isEnableGoogleSignIn = isEnableGoogleSignIn;
        }
    
        /**
         * 是否允许Facebook账号登录
         * @param isEnableFacebookSignIn 是否开启Facebook账号登录
         */
        public static void setEnableFacebookSignIn(boolean isEnableFacebookSignIn) {
            LoginConfig.isEnableFacebookSignIn = isEnableFacebookSignIn;
        }
    
        /**
         * 是否允许WeChat账号登录
         * @param isEnableWeChatSignIn 是否开启WeChat账号登录
         */
        public static void setEnableWeChatSignIn(boolean isEnableWeChatSignIn) {
            LoginConfig.isEnableWeChatSignIn = isEnableWeChatSignIn;
        }
    
        /**
         * 是否允许QQ账号登录
         * @param isEnableQQSignIn 是否开启QQ账号登录
         */
        public static void setEnableQQSignIn(boolean isEnableQQSignIn) {
            LoginConfig.isEnableQQSignIn = isEnableQQSignIn;
        }
    
        /**
         * 是否允许CR账号登录
         * @param isEnableCRSignIn 是否开启CR账号登录
         */
        public static void setEnableCRSignIn(boolean isEnableCRSignIn) {
            LoginConfig.isEnableCRSignIn = isEnableCRSignIn;
        }
    
        /**
         * 是否允许LINE账号登录
         * @param isEnableLineSignIn 是否开启LINE账号登录
         */
        public static void setEnableLineSignIn(boolean isEnableLineSignIn) {
            LoginConfig.isEnableLineSignIn = isEnableLineSignIn;
        }
    
        /**
         * 是否允许GamePlus账号登录
         * @param isEnableGamePlusSignIn 是否开启GamePlus账号登录
         */
        public static void setEnableGamePlusSignIn(boolean isEnableGamePlusSignIn) {
            LoginConfig.isEnableGamePlusSignIn = isEnableGamePlusSignIn;
        }
    
    
    
        /****************************支付配置**************************************/
    
        /**
         * 是否开启微信支付
         * @param isEnableWeChatPay 是否开启微信支付
         */
        public static void setEnableWeChatPay(boolean isEnableWeChatPay) {
            LoginConfig.isEnableWeChatPay = isEnableWeChatPay;
        }
    
        /**
         * 是否开启支付宝支付
         * @param isEnableAliPay 是否开启支付宝支付
         */
        public static void setEnableAliPay(boolean isEnableAliPay) {
            LoginConfig.isEnableAliPay = isEnableAliPay;
        }
    }
    
    /**
     * Account 账号接口类.
     */
    public static class Account {
    
        /**
         * 游戏内-启动登录界面
         * @param activity 当前调用的Activity
         * @param gameLoginMode 登录模式
         */
        public static void gameLogin(Activity activity, int gameLoginMode) {
            // Ignored while isCanOperate is false. Starting mOperationCDT begins the cooldown that
            // the light account calls below share.
            if (isCanOperate) {
                Intent loginIntent = new Intent(activity, GameSignInActivity.class);
                mOperationCDT.start();
                // The login mode is stored before the sign-in Activity is started, so it is
                // already set by the time the new screen opens.
                setLoginMode(gameLoginMode);
                activity.startActivity(loginIntent);
            }
        }
    
        /**
         * 游戏内主动登出.
         */
        public static void gameLogout() {
            // Only marks the overlay as shown on the singleton. No screen is started here and the
            // saved account is left as it is.
            SdkPlatform.getInstance().setOverlayShown(true);
        }
    
        /**
         * 游戏内切换账号.
         * @param activity 当前调用的Activity
         */
        public static void gameSwitch(Activity activity) {
            // Without a saved account nothing happens. Otherwise the overlay flag is set and the
            // sign-in screen is opened so another account can be chosen.
            if(null != SdkPlatform.getInstance().getSavedAccount()) {
                SdkPlatform.getInstance().setOverlayShown(true);
                activity.startActivity(new Intent(activity, GameSignInActivity.class));
            }
        }
    
        /**
         * 游戏内绑定账号
         * @param activity 当前调用的Activity
         * @param gameBindMode 绑定模式
         */
        public static void gameBind(Activity activity, int gameBindMode) {
            // Needs a saved account. The bind mode is stored before startChannelBind, so it is set
            // when the bind flow begins.
            if(null != SdkPlatform.getInstance().getSavedAccount()) {
                setBindMode(gameBindMode);
                SdkPlatform.getInstance().startChannelBind(activity);
            }
        }
    
        /**
         * 进入用户中心(如果用户使用第三方用户登录会直接唤起账号绑定界面)<br>
         *
         * @param activity 当前调用的Activity
         */
        public static void gameUserCenter(Activity activity) {
            // Does nothing without a saved account. Guest accounts go straight to the bind flow
            // instead of the user centre screen.
            if(null == SdkPlatform.getInstance().getSavedAccount()) {
                return;
            }
            if(SdkPlatform.getInstance().getSavedAccount().isLoginTypeGuest()) {
                SdkPlatform.getInstance().startChannelBind(activity);
            } else {
                activity.startActivity(new Intent(activity, GameUserCenterActivity.class));
            }
        }
    
    
        /**
         * 使用手机登录(不弹出中间页面)<br>
         * <i>注意: 调用此方法会隐藏悬浮窗
         * <p>
         * 单次使用需要等待操作冷却结束.
         * @param activity 当前调用的Activity
         * @param username 手机号
         * @param password 密码
         */
        public static void mobileLoginLightly(Activity activity, String username, String password) {
            // All three light login calls share this shape: gated by isCanOperate, cooldown
            // started, float icon hidden only when GameNative reports a user record, then the
            // login call with true as its last argument.
            if (isCanOperate) {
                mOperationCDT.start();
                if (GameNative.isHaveUserRecord()) {
                    FloatViewManager.getInstance().hideFloatIcon(activity);
                }
                SdkPlatform.getInstance().loginWithAccount(activity, username, password, true);
            }
        }
    
        /**
         * 使用邮箱登录(不弹出中间页面)<br>
         * <i>注意: 调用此方法会隐藏悬浮窗
         * <p>
         * 单次使用需要等待操作冷却结束.
         * @param activity 当前调用的Activity
         * @param useremail 邮箱地址
         * @param password 密码
         */
        public static void mailLoginLightly(Activity activity, String useremail, String password) {
            if (isCanOperate) {
                mOperationCDT.start();
                if (GameNative.isHaveUserRecord()) {
                    FloatViewManager.getInstance().hideFloatIcon(activity);
                }
                // Mail login reuses loginWithAccount with the address in the same slot as the
                // phone number, so this call does not tell the singleton which kind of account it
                // is.
                SdkPlatform.getInstance().loginWithAccount(activity, useremail, password, true);
            }
        }
    
        /**
         * 渠道自动登录(不弹出中间页面)<br>
         * <i>注意: 调用此方法会隐藏悬浮窗<p>
         * 单次使用需要等待操作冷却结束.
         * @param activity 当前调用的Activity
         * @param channelType 渠道类型
         */
        public static void channelLoginLightly(Activity activity, String channelType) {
            if (isCanOperate) {
                mOperationCDT.start();
                if (GameNative.isHaveUserRecord()) {
                    FloatViewManager.getInstance().hideFloatIcon(activity);
                }
                // A null channel becomes an empty string so the equals chain below cannot throw.
                // An empty string matches no code and falls through to autoLogin.
                if(null == channelType) {
                    channelType = "";
                }
                // Codes map as "0" guest, "2" Google, "3" Facebook, "4" WeChat, "5" QQ and "6" CR.
                // Anything else, such as "1" or "abc", runs autoLogin. For example, channelType
                // "3" calls loginWithFacebook(activity, true).
                if(channelType.equals("0")) {
                    SdkPlatform.getInstance().loginAsGuest(activity, true);
                } else if(channelType.equals("4")) {
                    SdkPlatform.getInstance().loginWithWeChat(activity, true);
                } else if(channelType.equals("5")) {
                    SdkPlatform.getInstance().loginWithQQ(activity, true);
                } else if(channelType.equals("2")) {
                    SdkPlatform.getInstance().loginWithGoogle(activity, true);
                } else if(channelType.equals("3")) {
                    SdkPlatform.getInstance().loginWithFacebook(activity, true);
                } else if(channelType.equals("6")) {
                    SdkPlatform.getInstance().loginWithCr(activity, true);
                } else {
                    SdkPlatform.getInstance().autoLogin(activity, true);
                }
            }
        }
    
        /**
         * 注册获取短信验证码(不弹出中间页面)<br>
         * 单次使用需要等待操作冷却结束.
         * @param mobile 待注册手机号
         * @param listener 监听器
         */
        public static void mobileRegisterVerifyLightly(String mobile, OnSimpleActionCallback listener) {
            // Requests the SMS code for registration and reports the result to the listener. The
            // later registerWithMobile call takes no listener.
            if (isCanOperate) {
                mOperationCDT.start();
                SdkPlatform.getInstance().requestMobileRegisterCode(mobile, listener);
            }
        }
    
        /**
         * 发送注册请求(不弹出中间页面)<br>
         * 单次使用需要等待操作冷却结束.
         * @param mobile 手机号
         * @param code 验证码
         * @param password 密码
         */
        public static void mobileRegisterRequestLightly(String mobile, String code, String password) {
            if(isCanOperate) {
                mOperationCDT.start();
                // Sends the code received from mobileRegisterVerifyLightly together with the
                // chosen password. Each of the two steps starts its own cooldown.
                SdkPlatform.getInstance().registerWithMobile(mobile, code, password);
            }
        }
    
        /**
         * 注册获取邮箱验证码(不弹出中间页面)<br>
         * 单次使用需要等待操作冷却结束.
         * @param email 待注册邮箱
         * @param listener 监听器
         */
        public static void mailRegisterVerifyLightly(String email, OnSimpleActionCallback listener) {
            if (isCanOperate) {
                mOperationCDT.start();
                // Mail registration mirrors the mobile pair: this step requests the code with a
                // listener, and mailRegisterRequestLightly sends it back with the password.
                SdkPlatform.getInstance().sendMailRegisterCode(email, listener);
            }
        }
    
        /**
         * 发送注册请求(不弹出中间页面)<br>
         * 单次使用需要等待操作冷却结束.
         * @param email 邮箱
         * @param code 验证码
         * @param password 密码
         */
        public static void mailRegisterRequestLightly(String email, String code, String password) {
            if(isCanOperate) {
                mOperationCDT.start();
                SdkPlatform.getInstance().registerWithMail(email, code, password);
            }
        }
    
        /**
         * 标记渠道登出状态(不弹出中间页面)<br>
         * 单次使用需要等待操作冷却结束.
         * @param channelType 渠道类型
         */
        public static void channelLogoutLightly(String channelType) {
            if(isCanOperate) {
                mOperationCDT.start();
                // Only marks the channel for logout on the singleton. channelType is passed
                // through as given, including null.
                SdkPlatform.getInstance().markNeedLogout(channelType);
            }
        }
    
        /**
         * 获取手机绑定验证码(不弹出中间页面)
         * @param username 手机号
         * @param listener 监听器
         */
        public static void mobileBindVerifyLightly(String username, OnSimpleActionCallback listener) {
            // The bind calls from here to mailBindRequestLightLy have no isCanOperate check and do
            // not start the cooldown.
            SdkPlatform.getInstance().sendMobileAuthCode(username, listener);
        }
    
        /**
         * 绑定手机号(不弹出中间页面)
         * @param username 手机号
         * @param verifyCode 验证码
         * @param password 密码
         */
        public static void mobileBindRequestLightly(String username, String verifyCode, String password) {
            SdkPlatform.getInstance().bindMobile(username, verifyCode, password);
        }
    
        /**
         * 获取邮箱绑定验证码(不弹出中间页面)
         * @param useremail 邮箱
         * @param listener 监听器
         */
        public static void mailBindVerifyLightly(String useremail, OnSimpleActionCallback listener) {
            SdkPlatform.getInstance().sendMailAuthCode(useremail, listener);
        }
    
        /**
         * 绑定邮箱(不弹出中间页面)
         * @param useremail 邮箱
         * @param verifyCode 验证码
         * @param password 密码
         */
        public static void mailBindRequestLightLy(String useremail, String verifyCode, String password) {
            SdkPlatform.getInstance().bindMail(useremail, verifyCode, password);
        }
    
        /**
         * 渠道账号绑定(不弹出中间页面)
         * @param activity 当前调用的Activity
         * @param channelType 渠道类型
         */
        public static void channelBindLightly(Activity activity, String channelType) {
            // Binding needs a saved account. Codes match the login mapping except that "0" is
            // absent. A null channel becomes empty and, like any unmatched code, does nothing and
            // gets no callback.
            if(null != SdkPlatform.getInstance().getSavedAccount()) {
                if(null == channelType) {
                    channelType = "";
                }
                if (channelType.equals("4")) {
                    SdkPlatform.getInstance().bindWeChatChannel(activity);
                } else if (channelType.equals("5")) {
                    SdkPlatform.getInstance().bindQQChannel(activity);
                } else if (channelType.equals("2")) {
                    SdkPlatform.getInstance().bindGoogleChannel(activity);
                } else if (channelType.equals("3")) {
                    SdkPlatform.getInstance().bindFacebookChannel(activity);
                } else if (channelType.equals("6")) {
                    SdkPlatform.getInstance().bindCrChannel(activity);
                }
            }
        }
    
        /**
         * 修改密码(不弹出中间页面)<br>
         * 单次使用需要等待操作冷却结束.
         * @param newPassword 新密码
         * @param listener 监听器
         */
        public static void pwdModifyLightly(String newPassword, OnSimpleActionCallback listener) {
            if (isCanOperate) {
                mOperationCDT.start();
                // Passes null as the first argument of changePassword, so only the new password is
                // supplied.
                SdkPlatform.getInstance().changePassword(null, newPassword, listener);
            }
        }
    
        /**
         * 获取密码重置验证码(不弹出中间页面)<br>
         * 单次使用需要等待操作冷却结束.
         * @param account 账号
         * @param listener 监听器
         */
        public static void pwdResetCaptchaLightly(String account, OnSimpleActionCallback listener) {
            if (isCanOperate) {
                mOperationCDT.start();
                // Sends the reset captcha for the account. resetPassword below then takes the same
                // account together with the captcha that was received.
                SdkPlatform.getInstance().sendPasswordResetCaptcha(account, listener);
            }
        }
    
        /**
         * 发送密码重置请求(不弹出中间页面)<br>
         * 单次使用需要等待操作冷却结束.
         * @param account 账号
         * @param captcha 短信/邮箱验证码
         * @param listener 监听器
         */
        public static void pwdResetRequestLightly(String account, String captcha, OnSimpleActionCallback listener) {
            if (isCanOperate) {
                mOperationCDT.start();
                SdkPlatform.getInstance().resetPassword(account, captcha, listener);
            }
        }
    
        /**
         * 玩家进入游戏触发
         * @param activity 当前调用的Activity
         */
        public static void onAccountEnter(Activity activity) {
            // Any exception thrown by the steps below is printed and swallowed. A failure
            // therefore stops the remaining steps without reaching the caller.
            try {
                // The Google Games steps run only outside the CN publishment. A Google login signs
                // achievements in, and any other login type signs them out.
                if(!GameSupport.getInstance().isCNPublishment()) {
                   // Clears the inherited flag when the player enters the game, if it was set.
                   if(isEnableOpenNaverCafeOnEnterGame) {
                       isEnableOpenNaverCafeOnEnterGame = false;
                   }
                   if(SdkPlatform.getInstance().getSavedAccount().isLoginTypeGoogle()) {
                       GoogleGamesHelper.getInstance().signInAchievement();
                   } else {
                       GoogleGamesHelper.getInstance().signOutAchievement();
                   }
               }
                // Runs for both publishments, after the Google step, with an empty string as the
                // argument.
                SdkPlatform.getInstance().requestSdkActivity("");
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Payment 支付接口类.
     */
    public static class Payment {
    
        /**
         * 游戏内发起商品购买
         * @param activity 当前Activity
         * @param gameProductId 商品ID
         * @param gameProductName 商品名称
         * @param gameProductPrice 商品原价
         * @param gameOrderId 游戏订单号
         */
        @Deprecated
        public static void gamePurchase(Activity activity, String gameProductId, String gameProductName, String gameProductPrice, String gameOrderId) {
            // This deprecated overload passes 0 as the count. Purchases use the product type
            // "inapp", while subscriptions use "subs".
            SdkPlatform.getInstance().startPurchase(activity, gameProductId, gameProductName, gameProductPrice, gameOrderId, "inapp", 0);
        }
    
        /**
         * 游戏内发起商品购买
         * @param activity 当前Activity
         * @param gameProductId 商品ID
         * @param gameProductName 商品名称
         * @param gameProductPrice 商品原价
         * @param gameOrderId 游戏订单号
         * @param gameProductCount 商品数量
         */
        public static void gamePurchase(Activity activity, String gameProductId, String gameProductName, String gameProductPrice, String gameOrderId, int gameProductCount) {
            // The count is passed through as given, so any handling of zero or negative counts is
            // left to startPurchase.
            SdkPlatform.getInstance().startPurchase(activity, gameProductId, gameProductName, gameProductPrice, gameOrderId, "inapp", gameProductCount);
        }
    
        /**
         * 游戏内发起商品订阅
         * @param activity 当前Activity
         * @param gameSubId 商品ID
         * @param gameSubName 商品名称
         * @param gameSubPrice 商品原价
         * @param gameOrderId 游戏订单号
         */
        public static void gameSubscribe(Activity activity, String gameSubId, String gameSubName, String gameSubPrice, String gameOrderId) {
            // Subscriptions always go to startPurchase with type "subs" and count 0.
            SdkPlatform.getInstance().startPurchase(activity, gameSubId, gameSubName, gameSubPrice, gameOrderId, "subs", 0);
        }
    
        /**
         * 游戏内发起商品购买(单次支付,无中间页)
         * @param activity 当前Activity
         * @param gameProductId 商品ID
         * @param gameProductName 商品名称
         * @param gameProductPrice 商品原价
         * @param gameOrderId 游戏订单号
         */
        @Deprecated
        public static void channelPurchaseLightly(Activity activity, String gameProductId, String gameProductName, String gameProductPrice, String gameOrderId) {
            // Identical to the deprecated gamePurchase overload. The light and non-light purchase
            // methods all reach the same startPurchase call.
            SdkPlatform.getInstance().startPurchase(activity, gameProductId, gameProductName, gameProductPrice, gameOrderId, "inapp", 0);
        }
    
        /**
         * 游戏内发起商品购买(单次支付,无中间页)
         * @param activity 当前Activity
         * @param gameProductId 商品ID
         * @param gameProductName 商品名称
         * @param gameProductPrice 商品原价
         * @param gameOrderId 游戏订单号
         * @param gameProductCount 商品数量
         */
        public static void channelPurchaseLightly(Activity activity, String gameProductId, String gameProductName, String gameProductPrice, String gameOrderId, int gameProductCount) {
            SdkPlatform.getInstance().startPurchase(activity, gameProductId, gameProductName, gameProductPrice, gameOrderId, "inapp", gameProductCount);
        }
    
        /**
         * 游戏内发起商品订阅(单次支付,无中间页)
         * @param activity 当前Activity
         * @param gameSubId 商品ID
         * @param gameSubName 商品名称
         * @param gameSubPrice 商品原价
         * @param gameOrderId 游戏订单号
         */
        public static void channelSubscribeLightly(Activity activity, String gameSubId, String gameSubName, String gameSubPrice, String gameOrderId) {
            SdkPlatform.getInstance().startPurchase(activity, gameSubId, gameSubName, gameSubPrice, gameOrderId, "subs", 0);
        }
    }
    
    /**
     * 第三方接口类.
     */
    public static class Social {
    
        /**
         * 渠道分享(不弹出中间页面)
         * @param activity 当前调用的Activity
         * @param shareChannelType 分享渠道
         * @param shareTitle 标题
         * @param shareText 文本内容
         * @param shareImageUrl 图片内容
         * @param shareLinkUrl 链接内容
         * @param shareFlag 渠道相关标志
         */
        public static void channelShare(Activity activity, int shareChannelType, String shareTitle, String shareText, String shareImageUrl, String shareLinkUrl, boolean shareFlag) {
            // Share channel numbers are separate from the login codes: here 4 is Facebook and 5 is
            // LINE, whereas login uses "3" for Facebook and "4" for WeChat. An unlisted number
            // returns without a callback.
            switch (shareChannelType) {
                case 1 :
                    {
                        if(!FormatUtil.isEmpty(shareLinkUrl)) {
                        
                        } else if(!FormatUtil.isEmpty(shareImageUrl)) {
                            
                        } else if(!FormatUtil.isEmpty(shareText)) {
                            
                        } else {
                            return;
                        }
                    }
                    break;
                case 4 :
                    {
                        // Results reach the game as onHandleShare(result, 4, ""), with result 0
                        // for success, 1 for cancel and 2 for error. The third argument is always
                        // an empty string.
                        FacebookHelper.FacebookShareCallback tmpCallback = new FacebookHelper.FacebookShareCallback() {
                            
                            @Override
                            public void onSuccess() {
                                if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                                    GameSupport.getInstance().getSDKActionHandler().onHandleShare(0, 4, "");
                                }
                            }
                            
                            @Override
                            public void onCancel() {
                                if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                                    GameSupport.getInstance().getSDKActionHandler().onHandleShare(1, 4, "");
                                }
                            }
                            
                            @Override
                            public void onError(String gameErrorMsg) {
                                if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                                    GameSupport.getInstance().getSDKActionHandler().onHandleShare(2, 4, "");
                                }
                            }
                        };
                        // A link takes priority over an image. shareText and shareTitle are not
                        // used for Facebook, and when both link and image are empty nothing is
                        // shared and no callback fires.
                        if(!FormatUtil.isEmpty(shareLinkUrl)) {
                            FacebookHelper.getInstance().shareLink(activity, shareLinkUrl, tmpCallback);
                        } else if(!FormatUtil.isEmpty(shareImageUrl)) {
                            FacebookHelper.getInstance().shareImage(activity, shareImageUrl, tmpCallback);
                        } else {
                            return;
                        }
                    }
                    break;
                case 5 :
                    {
                        // Uses the same result codes as the Facebook callback, with 5 as the
                        // channel.
                        LINEHelper.LINEShareCallback tmpCallback = new LINEHelper.LINEShareCallback() {
                            
                            @Override
                            public void onSuccess() {
                                if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                                    GameSupport.getInstance().getSDKActionHandler().onHandleShare(0, 5, "");
                                }
                            }
                            
                            @Override
                            public void onCancel() {
                                if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                                    GameSupport.getInstance().getSDKActionHandler().onHandleShare(1, 5, "");
                                }
                            }
                            
                            @Override
                            public void onError(String gameErrorMsg) {
                                if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                                    GameSupport.getInstance().getSDKActionHandler().onHandleShare(2, 5, "");
                                }
                            }
                        };
                        // Priority is link, then image, then text. For example, a link plus text
                        // shares only the link. When all three are empty the method returns
                        // without calling back.
                        if(!FormatUtil.isEmpty(shareLinkUrl)) {
                            LINEHelper.getInstance().shareLink(activity, shareLinkUrl, tmpCallback);
                        } else if(!FormatUtil.isEmpty(shareImageUrl)) {
                            LINEHelper.getInstance().shareImage(activity, shareImageUrl, tmpCallback);
                        } else if(!FormatUtil.isEmpty(shareText)) {
                            LINEHelper.getInstance().shareText(activity, shareText, tmpCallback);
                        } else {
                            return;
                        }
                    }
                    break;
                default: break;
            }
        }
        
        /**
         * 启动5星评价界面
         * @param activity 当前调用的activity
         * @param listener 获取结果监听器
         */
        public static void openFiveStarReview(Activity activity, OnSimpleActionCallback listener) {
            // The listener is stored in the singleton's login callback slot before the screen is
            // requested through the activityType extra "APP_RATING".
            SdkPlatform.getInstance().setLoginCallback(listener);
            Intent tmpIntent = new Intent(activity, GameOperationActivity.class);
            tmpIntent.putExtra("activityType", "APP_RATING");
            activity.startActivity(tmpIntent);
        }
        
        /**
         * 启动Facebook关注/分享界面
         * @param activity 当前调用的activity
         * @param isOpenLike 是否开启关注
         * @param isOpenShare 是否开启分享
         * @param likeListener 关注完成结果监听器
         * @param shareListener 分享完成结果监听器
         */
        public static void openFacebookOperation(Activity activity, boolean isOpenLike, boolean isOpenShare, OnSimpleActionCallback likeListener, OnSimpleActionCallback shareListener) {
            // The like listener is held in the unbind callback slot and the share listener in the
            // rebind slot. The two booleans travel as the isEnableJoin and isEnableShare extras.
            SdkPlatform.getInstance().setUnbindCallback(likeListener);
            SdkPlatform.getInstance().setRebindCallback(shareListener);
            Intent tmpIntent = new Intent(activity, GameOperationActivity.class);
            tmpIntent.putExtra("activityType", "FACEBOOK_OPERATION");
            tmpIntent.putExtra("isEnableJoin", isOpenLike);
            tmpIntent.putExtra("isEnableShare", isOpenShare);
            activity.startActivity(tmpIntent);
        }
        
        /**
         * 启动LINE推广界面
         * @param activity 当前调用的activity
         * @param listener 获取结果监听器
         */
        public static void openLINEPromotion(Activity activity, OnSimpleActionCallback listener) {
            // The listener goes into the cancel-bind callback slot before the promotion screen is
            // requested with activityType "LINE_PROMOTION".
            SdkPlatform.getInstance().setCancelBindCallback(listener);
            Intent tmpIntent = new Intent(activity, GameOperationActivity.class);
            tmpIntent.putExtra("activityType", "LINE_PROMOTION");
            activity.startActivity(tmpIntent);
        }
    }
    
    /**
     * 快速接口类.
     */
    public static class Support {
    
        /**
         * 游戏退出
         * @param activity 当前运行的activity
         */
        public static void exit(Activity activity) {
            // The strings come from the Application held by GameSupport, while the dialog itself
            // is built on the Activity that was passed in.
            String title = GameSupport.getInstance().getApplication().getString(R.string.egls_support_dialog_text_1);
            String ok = GameSupport.getInstance().getApplication().getString(R.string.egls_support_dialog_text_2);
            String cancel = GameSupport.getInstance().getApplication().getString(R.string.egls_support_dialog_text_3);
            String text = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_67);
            
            GameDialog.Builder builder = new GameDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(text);
            // Not cancelable, so the dialog closes only through its two buttons.
            builder.setCancelable(false);
            // OK dismisses the dialog and reports onHandleExit(true), and cancel reports false.
            // Nothing here finishes the Activity, so the actual exit is left to the handler.
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleExit(true);
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleExit(false);
                    }
                }
            });
            builder.create().show();
        }
    
        /**
         * 手动开启悬浮窗
         * @param activity 当前调用的Activity
         */
        public static void showFloateMenu(Activity activity) {
            // Skipped when GameNative reports no user record. This is the same guard used before
            // hideFloatIcon in the light login calls.
            if(GameNative.isHaveUserRecord()) {
                FloatViewManager.getInstance().showFloatIcon(activity);
            }
        }
    
        /**
         * 手动关闭悬浮窗
         * @param activity 当前调用的Activity
         */
        public static void hideFloateMenu(Activity activity) {
            if(GameNative.isHaveUserRecord()) {
                FloatViewManager.getInstance().hideFloatIcon(activity);
            }
        }
    
        /**
         * 账号查询
         * @param listener 查询结果监听器
         */
        public static void accountQuery(OnSimpleActionCallback listener) {
            // The listener is handed to queryAccount unchanged, and the result arrives through it.
            SdkPlatform.getInstance().queryAccount(listener);
        }
    
        /**
         * 设置角色信息
         * @param bundle 角色基本信息参数, 为null时忽略
         */
        public static void setRoleInfo(Bundle bundle) {
            // A null bundle is ignored. Otherwise the bundle goes to restoreGameRole unchanged.
            if(null != bundle) {
                SdkPlatform.getInstance().restoreGameRole(bundle);
            }
        }
    
        /**
         * 获取Google助手
         * @return Google助手
         */
        public static GoogleGamesHelper getGoogleGamesHelper() {
            return GoogleGamesHelper.getInstance();
        }
    
        /**
         * 获取脸书助手
         * @return 脸书助手
         */
        public static FacebookHelper getFacebookHelper() {
            return FacebookHelper.getInstance();
        }
    
        /**
         * 获取脸书分析
         * @return 脸书分析器
         */
        public static FacebookLogger getFacebookLogger() {
            return FacebookLogger.getInstance();
        }
    }

    /**
     * Web模式下调用页面JS方法
     */
    public static class Web {
        /**
         * 调用页面JS方法并传入一个字符串参数
         * @param mJsFunction JS方法名
         * @param mJsParams 参数字符串, 为空时不传参数
         */
        public static void callJSMethodWithJsonStr(String mJsFunction, String mJsParams) {
            // Does nothing outside web mode or when the function name is empty.
            if(LoginConfig.isWebMode) {
                if (FormatUtil.isEmpty(mJsFunction)) {
                    return;
                }
                // A null or empty string loads "javascript:name()". Otherwise the value is wrapped
                // in single quotes: name "onPay" with "ok" loads "javascript:onPay('ok')".
                if (null == mJsParams || mJsParams.length() == 0) {
                    SdkPlatform.getInstance().getWebView().loadUrl("javascript:" + mJsFunction + "()");
                } else {
                    SdkPlatform.getInstance().getWebView().loadUrl("javascript:" + mJsFunction + "('" + mJsParams + "')");
                }
            }
        }
    
        /**
         * 调用页面JS方法并传入多个字符串参数
         * @param mJsFunction JS方法名
         * @param mFuncParams 参数队列, 为空时不传参数
         */
        public static void callJSMethodWithParams(String mJsFunction, String[] mFuncParams) {
            if(LoginConfig.isWebMode) {
                if (FormatUtil.isEmpty(mJsFunction)) {
                    return;
                }
                String mJsParams = "";
                // Each parameter is appended as 'p' followed by a comma, and the trailing comma is
                // then cut. For example, {"a","b"} builds "'a','b'," and then "'a','b'", which
                // loads "javascript:f('a','b')". A null or empty array calls f() instead.
                if (null != mFuncParams && mFuncParams.length != 0) {
                    StringBuilder mBuilder = new StringBuilder();
                    for (int i = 0; i < mFuncParams.length; i++) {
                        mBuilder.append("'" + mFuncParams[i] + "',");
                    }
                    // The array is non-empty here, so the builder holds at least three characters
                    // and removing the last one stays in range.
                    mJsParams = mBuilder.substring(0, mBuilder.length() - 1);
                    SdkPlatform.getInstance().getWebView().loadUrl("javascript:" + mJsFunction + "(" + mJsParams + ")");
                } else {
                    SdkPlatform.getInstance().getWebView().loadUrl("javascript:" + mJsFunction + "()");
                }
            }
        }
    }
}
