/*
 * Central singleton that runs account sign-in, registration, binding, password and captcha flows,
 * payment launches and screen bookkeeping on top of the native GameNative layer. Most public
 * methods record the pending account and the callback for their flow, then fire a GameNative
 * request. The native answer comes back as a broadcast; SdkEventReceiver forwards it to
 * onSdkResponse, which branches on the request action ordinal and then the response action
 * ordinal. Results go out three ways: to the per-flow OnSimpleActionCallback, to the
 * SDKActionHandler held by GameSupport, and to currentActivity through handleResultFromHelper.
 * initPlatform must run first so that device data, the receiver and the SDK profile, which sets
 * the passport host, are in place before any login. A login completes only after the follow-up
 * account query, which persists the account and promotes pendingAccount to savedAccount.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.account.GameChannelBindActivity;
import com.velvorix.platform.account.GameCheckRulesActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.database.AccountStorage;
import com.velvorix.platform.payment.GamePurchaseActivity;
import com.velvorix.platform.userinfo.AccountInfo;
import com.velvorix.point.components.GamePayment;
import com.velvorix.support.appsflyer.AppsFlyerHelper;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.beans.AreaCodeInfo;
import com.velvorix.support.beans.TradeInfo;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.facebook.FacebookHelper;
import com.velvorix.support.facebook.FacebookLogger;
import com.velvorix.support.google.signin.GoogleSignInHelper;
import com.velvorix.support.interfaces.BaseInitProcessListener;
import com.velvorix.support.interfaces.OnSimpleActionCallback;
import com.velvorix.support.interfaces.SDKActionHandler;
import com.velvorix.support.line.LINEHelper;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.DESUtil;
import com.velvorix.support.utils.FileUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.utils.ResUtil;
import com.velvorix.support.utils.StringUtil;
import com.velvorix.support.views.GameWebView;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request helper below stamps lastRequestTime before calling into GameNative. Every native
 * answer reaches onSdkResponse through the private SdkEventReceiver, so these fields are shared
 * between the public entry points and the answer handlers.
 */
public class SdkPlatform {

    /**
     * Set when the heartbeat thread starts and not cleared anywhere in this class, so
     * startKeepAlive spawns at most one thread per process.
     */
    private boolean keepAliveRunning;
    /**
     * Seconds left until the next heartbeat. It starts at 1800 (30 * 60) and the keep-alive thread
     * counts it down once per second.
     */
    private int keepAliveCountdown;
    /**
     * Stored by setLoginCallback and handed out by getLoginCallback; this class does not invoke it
     * itself, so whoever reads it decides when to call it.
     */
    private OnSimpleActionCallback loginCallback;
    /**
     * The unbind, rebind and cancel-bind callbacks are only stored and returned through their
     * getters; onDestroy clears them with the others.
     */
    private OnSimpleActionCallback unbindCallback;
    private OnSimpleActionCallback rebindCallback;
    private OnSimpleActionCallback cancelBindCallback;
    /**
     * Each callback slot holds one listener for one flow. Starting the same flow again overwrites
     * it, so only the latest caller hears the answer. Every call this class makes on these slots
     * passes 0 for success and 2 for failure.
     */
    private OnSimpleActionCallback mobileRegisterCallback;
    private OnSimpleActionCallback mobileAuthCallback;
    private OnSimpleActionCallback mailRegisterCallback;
    private OnSimpleActionCallback mailAuthCallback;
    /**
     * After a server answer is delivered, onSdkResponse sets this to null, so it fires once. The
     * other slots stay until they are replaced or until onDestroy.
     */
    private OnSimpleActionCallback queryAccountCallback;
    private OnSimpleActionCallback changePasswordCallback;
    private OnSimpleActionCallback captchaCallback;
    private OnSimpleActionCallback resetPasswordCallback;

    /**
     * When true, requestSdkProfile asks server "0", and the profile answer swaps in a sandbox
     * passport host instead of the one the native layer reports.
     */
    public boolean sandboxEnabled;
    /**
     * Passed to the purchase screen as isSandboxMode. Unlike sandboxEnabled, it does not change
     * the host.
     */
    public boolean sandboxMode;

    /**
     * True while the float views should stay hidden. dispatchTokenFailure sets it, login and
     * channel-bind successes clear it, and onResume attaches the float views only while it is
     * false.
     */
    private boolean overlayShown;

    /**
     * Guards requestSdkProfile against overlapping requests. It is set when a profile request is
     * sent and cleared when any answer to REQUEST_POLICY arrives, including on the failure path.
     */
    private boolean policyRequesting;
    /**
     * True while a login is in flight whose last step is the account query. It decides whether a
     * QUERY_ACCOUNT answer completes the login (store the account, raise onHandleLogin) or goes to
     * queryAccountCallback. Every login failure and cancel path resets it.
     */
    private boolean accountQueryPending;

    /**
     * Server selector for the profile request. -1 means unset, in which case requestSdkProfile
     * uses GameSettings.platformServer.
     */
    private int sdkProfileServer;

    /**
     * Stamped with System.currentTimeMillis() by every request helper just before it calls into
     * GameNative.
     */
    private long lastRequestTime;

    /**
     * Count of started minus stopped tracked activities: raised in onActivityStarted, lowered in
     * onActivityStopped.
     */
    private int activityDepth;
    /**
     * Tracked screens, with the most recently shown one on top. The started and resumed hooks move
     * an activity that is already tracked to the top rather than pushing it twice.
     */
    private Stack<GameBaseActivity> activityStack;
    /**
     * Screen that receives handleResultFromHelper for server answers. It is replaced on each
     * create, start, resume and activity result, and cleared when that same activity is destroyed.
     * With no screen open, answers go only to the handler and the callbacks.
     */
    private GameBaseActivity currentActivity;
    /**
     * Receiver for native answers and connectivity changes. It is registered on the Application
     * context in initPlatform and unregistered in onTerminate or before a fresh registration.
     */
    private SdkEventReceiver sdkReceiver;
    private BaseInitProcessListener initListener;

    /**
     * Full-screen web view made by createWebView when GamePlatform.isWebMode is set; loadWebUrl
     * expects it to exist.
     */
    private GameWebView webView;

    /**
     * Account being signed in, registered or bound. doLogin and the register and bind methods set
     * it, and the answer handlers fill in ids and tokens from GameNative before it is persisted.
     */
    private AccountInfo pendingAccount;
    /**
     * Last account that completed a login or a guest bind, first loaded from AccountStorage in
     * initPlatform. The bind methods require it, and startPurchase reads the role from it.
     */
    private AccountInfo savedAccount;

    /**
     * Set through setBannerConfig and consumed by the next onResume, which shows the float banner
     * at most once per setting.
     */
    private boolean bannerPending;
    private String bannerKey;

    /**
     * Resets every field to its idle value. Because the countdown starts at 1800 seconds, the
     * first heartbeat goes out about half an hour after the keep-alive thread starts.
     */
    private SdkPlatform() {
        keepAliveRunning = false;
        keepAliveCountdown = 30 * 60;
        loginCallback = null;
        unbindCallback = null;
        rebindCallback = null;
        cancelBindCallback = null;
        mobileRegisterCallback = null;
        mobileAuthCallback = null;
        mailRegisterCallback = null;
        mailAuthCallback = null;
        queryAccountCallback = null;
        changePasswordCallback = null;
        captchaCallback = null;
        resetPasswordCallback = null;

        sandboxEnabled = false;
        sandboxMode = false;

        overlayShown = false;

        policyRequesting = false;
        accountQueryPending = false;

        sdkProfileServer = -1;

        lastRequestTime = 0;

        activityDepth = 0;
        activityStack = new Stack<>();
        currentActivity = null;
        sdkReceiver = null;
        initListener = null;

        pendingAccount = null;
        savedAccount = null;

        bannerPending = false;
        bannerKey = "";
    }

    /**
     * Sets up the support layer before the payment layer, both with the same Application;
     * publishmentMode and appId go only to GameSupport.
     */
    public void initSdk(Application application, int publishmentMode, String appId) {
        GameSupport.getInstance().initApplication(application, publishmentMode, appId);
        GamePayment.getInstance().initApplication(application);
    }

    /**
     * Every handler callback in this class is reached through GameSupport at the moment of
     * dispatch, so a handler set here applies to answers that arrive afterwards.
     */
    public void setSdkActionHandler(SDKActionHandler handler) {
        GameSupport.getInstance().setSDKActionHandler(handler);
    }

    /**
     * Finishes the activity when one is given, then ends the process with System.exit(0), so
     * nothing after this call runs. initPlatform's listener calls it for init action 2.
     */
    public void exitApp(Activity activity) {
        if (null != activity) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * Each login entry point stores needQueryAccount in accountQueryPending and builds a fresh
     * AccountInfo tagged with a login-type code ("0" for guest here) before handing it to doLogin.
     * With needQueryAccount false, a successful login still runs the account query but never
     * raises onHandleLogin with success.
     */
    public void loginAsGuest(Activity activity, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("0");
        doLogin(activity, false, accountInfo);
    }

    /**
     * Code "1" marks an account-and-password login. doLogin runs the stored account and password
     * through DESUtil.deCode before sending them.
     */
    public void loginWithAccount(Activity activity, String account, String password, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("1");
        accountInfo.setUserAccount(account, true);
        accountInfo.setPassword(password, true);
        doLogin(activity, false, accountInfo);
    }

    /**
     * The third-party entry points differ only in their code: "4", "5", "2", "3", "6" and "8".
     * These codes match the mapping in dispatchLoginCancel, which turns a request action back into
     * the same code for the handler.
     */
    public void loginWithWeChat(Activity activity, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("4");
        doLogin(activity, false, accountInfo);
    }

    public void loginWithQQ(Activity activity, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("5");
        doLogin(activity, false, accountInfo);
    }

    public void loginWithGoogle(Activity activity, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("2");
        doLogin(activity, false, accountInfo);
    }

    public void loginWithFacebook(Activity activity, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("3");
        doLogin(activity, false, accountInfo);
    }

    public void loginWithCr(Activity activity, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("6");
        doLogin(activity, false, accountInfo);
    }

    public void loginWithLine(Activity activity, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("8");
        doLogin(activity, false, accountInfo);
    }

    /**
     * The ticket is carried as the channel uid, under login-type code "9".
     */
    public void loginWithTicket(Activity activity, String ticket, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setChannelUid(ticket);
        accountInfo.setLoginType("9");
        doLogin(activity, false, accountInfo);
    }

    /**
     * Uses the caller's AccountInfo as it is. Its getLoginType() picks the doLogin branch, so
     * neither the object nor its type may be null.
     */
    public void loginWithAccountInfo(Activity activity, boolean needQueryAccount, AccountInfo accountInfo) {
        accountQueryPending = needQueryAccount;
        doLogin(activity, false, accountInfo);
    }

    /**
     * Replays the account that initPlatform loaded from storage. Without one it falls back to a
     * guest login, which sets accountQueryPending again to the same value.
     */
    public void autoLogin(Activity activity, boolean needQueryAccount) {
        accountQueryPending = needQueryAccount;
        if (null != getSavedAccount()) {
            doLogin(activity, false, getSavedAccount());
        } else {
            loginAsGuest(activity, needQueryAccount);
        }
    }

    /**
     * Flags the matching third-party helper for logout. Only Google ("2"), Facebook ("3") and LINE
     * ("8") have helpers here; codes "4", "5" and "6" do nothing, and any other code flags all
     * three. loginType must not be null.
     */
    public void markNeedLogout(String loginType) {
        if (loginType.equals("4")) {
        } else if (loginType.equals("5")) {
        } else if (loginType.equals("2")) {
            GoogleSignInHelper.getInstance().setNeedLogout(true);
        } else if (loginType.equals("3")) {
            FacebookHelper.getInstance().setNeedLogout(true);
        } else if (loginType.equals("6")) {
        } else if (loginType.equals("8")) {
            LINEHelper.getInstance().setNeedLogout(true);
        } else {
            GoogleSignInHelper.getInstance().setNeedLogout(true);
            FacebookHelper.getInstance().setNeedLogout(true);
            LINEHelper.getInstance().setNeedLogout(true);
        }
    }

    /**
     * Stores the callback, then sends the register-code request; onSendRegisterCodeSuccess or
     * onSendRegisterCodeFailure later reports 0 or 2 to it.
     */
    public void requestMobileRegisterCode(String phone, OnSimpleActionCallback callback) {
        mobileRegisterCallback = callback;
        requestMobileVerifyForRegister(phone);
    }

    public void sendMailRegisterCode(String mail, OnSimpleActionCallback callback) {
        mailRegisterCallback = callback;
        requestMailVerifyForRegister(mail);
    }

    /**
     * Registration runs as a chain. The REGISTER_MOBILE answer triggers an account login with the
     * same credentials; the LOGIN answer runs onLoginSuccess; and its account query completes the
     * sign-in. accountQueryPending is forced true so that this last step raises onHandleLogin. The
     * display name is the decoded account string.
     */
    public void registerWithMobile(String phone, String code, String password) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("1");
        accountInfo.setUserAccount(phone, true);
        accountInfo.setPassword(password, true);
        accountInfo.setDisplayName(DESUtil.deCode(accountInfo.getUserAccount()));
        pendingAccount = accountInfo;
        accountQueryPending = true;
        requestMobileRegister(phone, password, code);
    }

    /**
     * Same chain as registerWithMobile, except that REGISTER_MAIL is the first answer and the
     * address is stored as the account's email.
     */
    public void registerWithMail(String mail, String code, String password) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setLoginType("1");
        accountInfo.setUserAccount(mail, true);
        accountInfo.setPassword(password, true);
        accountInfo.setDisplayName(DESUtil.deCode(accountInfo.getUserAccount()));
        pendingAccount = accountInfo;
        accountQueryPending = true;
        requestMailRegister(mail, password, code);
    }

    /**
     * The change is sent only when the native layer holds a user record and the saved account is
     * an account-and-password login (code "1"). Every other case reports 2 with an empty message
     * at once. The server answer later reaches the callback from the CHANGE_PASSWORD branch.
     */
    public void changePassword(String oldPassword, String newPassword, OnSimpleActionCallback callback) {
        changePasswordCallback = callback;
        if (GameNative.isHaveUserRecord()) {
            if (null != getSavedAccount() && getSavedAccount().getLoginType().equals("1")) {
                requestPasswordModify(oldPassword, newPassword);
                return;
            }
        }
        if (null != changePasswordCallback) {
            changePasswordCallback.onAction(2, "");
        }
    }

    /**
     * A contact that FormatUtil.isPhoneNumber accepts is sent as "MOBILE"; anything else goes as
     * "MAIL". The request action ordinal travels as a string, so the answer comes back tagged
     * CAPTCHA_SEND_FOR_PASSWORD_RESET and reaches captchaCallback.
     */
    public void sendPasswordResetCaptcha(String account, OnSimpleActionCallback callback) {
        captchaCallback = callback;
        if (FormatUtil.isPhoneNumber(account)) {
            requestCaptchaSend(account, "MOBILE",
                    Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal() + "");
        } else {
            requestCaptchaSend(account, "MAIL",
                    Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal() + "");
        }
    }

    /**
     * The answer arrives under RESET_PASSWORD and goes to this callback with 0 or 2.
     */
    public void resetPassword(String account, String code, OnSimpleActionCallback callback) {
        resetPasswordCallback = callback;
        requestPasswordReset(account, code);
    }

    /**
     * Needs a saved account. Without one, the callback is stored but no request is sent, so it is
     * not called for this attempt.
     */
    public void sendMobileAuthCode(String phone, OnSimpleActionCallback callback) {
        mobileAuthCallback = callback;
        if (null != getSavedAccount()) {
            requestMobileVerifyForBind(phone);
        }
    }

    /**
     * Mail counterpart of sendMobileAuthCode, with the same saved-account requirement.
     */
    public void sendMailAuthCode(String mail, OnSimpleActionCallback callback) {
        mailAuthCallback = callback;
        if (null != getSavedAccount()) {
            requestMailVerifyForBind(mail);
        }
    }

    /**
     * Queries the server only when the native layer has a user record; otherwise the callback gets
     * 2 and "{}". On success, the QUERY_ACCOUNT branch hands it a JSON string with eglsUid,
     * eglsToken, bindMobile and bindEmail. If a login is pending, that answer completes the login
     * instead of reaching the callback.
     */
    public void queryAccount(OnSimpleActionCallback callback) {
        queryAccountCallback = callback;
        if (GameNative.isHaveUserRecord()) {
            requestAccountQuery();
        } else {
            if (null != queryAccountCallback) {
                queryAccountCallback.onAction(2, "{}");
            }
        }
    }

    /**
     * Binding reuses pendingAccount: the new contact becomes an account-login ("1") entry that
     * onBindSuccess later fills from the stored row. The area code is sent empty, and nothing is
     * sent without a saved account.
     */
    public void bindMobile(String mobile, String code, String password) {
        if (null != getSavedAccount()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setLoginType("1");
            accountInfo.setUserAccount(mobile, true);
            accountInfo.setPassword(password, true);
            accountInfo.setDisplayName(DESUtil.deCode(accountInfo.getUserAccount()));
            pendingAccount = accountInfo;
            requestMobileBind(mobile, password, code, "");
        }
    }

    public void bindMail(String mail, String code, String password) {
        if (null != getSavedAccount()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setLoginType("1");
            accountInfo.setUserAccount(mail, true);
            accountInfo.setPassword(password, true);
            accountInfo.setDisplayName(DESUtil.deCode(accountInfo.getUserAccount()));
            pendingAccount = accountInfo;
            requestMailBind(mail, password, code, "");
        }
    }

    /**
     * Picks the mobile or mail rebind request. No callback is kept, so the outcome is seen only by
     * screens through handleResultFromHelper.
     */
    public void rebindContact(boolean isUseMobile, String authCode, String captcha) {
        if (isUseMobile) {
            requestMobileRebind(authCode, captcha);
        } else {
            requestMailRebind(authCode, captcha);
        }
    }

    /**
     * Chooses the mobile or mail bind request according to isUseMobile.
     */
    public void bindOrRegisterMobile(boolean isUseMobile, String contact, String password, String code) {
        if (isUseMobile) {
            requestMobileBind("", contact, password, code);
        } else {
            requestMailBind("", contact, password, code);
        }
    }

    /**
     * Picks MOBILE or MAIL the same way as sendPasswordResetCaptcha, but tags the request with the
     * bind action for that contact type. No block in onSdkResponse matches those tags, so the
     * answer reaches only currentActivity through the fallback at the end.
     */
    public void sendBindCaptcha(String contact) {
        if (FormatUtil.isPhoneNumber(contact)) {
            requestCaptchaSend(contact, "MOBILE",
                    Action.Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal() + "");
        } else {
            requestCaptchaSend(contact, "MAIL",
                    Action.Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal() + "");
        }
    }

    /**
     * Rebind variant of sendBindCaptcha; only the action tags differ, and the answer takes the
     * same fallback path.
     */
    public void sendRebindCaptcha(String contact) {
        if (FormatUtil.isPhoneNumber(contact)) {
            requestCaptchaSend(contact, "MOBILE",
                    Action.Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal() + "");
        } else {
            requestCaptchaSend(contact, "MAIL",
                    Action.Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal() + "");
        }
    }

    public void validateCaptcha(String code) {
        requestCaptchaValidate(code);
    }

    public void setLoginCallback(OnSimpleActionCallback callback) {
        loginCallback = callback;
    }

    /**
     * Channel binds require a saved account and run doLogin with isChannelBind true, so the
     * provider token goes to requestChannelBind instead of requestChannelAuth.
     */
    public void bindWeChatChannel(Activity activity) {
        if (null != getSavedAccount()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setLoginType("4");
            pendingAccount = accountInfo;
            SdkPlatform.getInstance().doLogin(activity, true, accountInfo);
        }
    }

    public void bindQQChannel(Activity activity) {
        if (null != getSavedAccount()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setLoginType("5");
            pendingAccount = accountInfo;
            SdkPlatform.getInstance().doLogin(activity, true, accountInfo);
        }
    }

    /**
     * The Google, Facebook and LINE binds also flag their helper for logout before sign-in, as
     * markNeedLogout does for those codes.
     */
    public void bindGoogleChannel(Activity activity) {
        if (null != getSavedAccount()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setLoginType("2");
            pendingAccount = accountInfo;
            GoogleSignInHelper.getInstance().setNeedLogout(true);
            SdkPlatform.getInstance().doLogin(activity, true, accountInfo);
        }
    }

    public void bindFacebookChannel(Activity activity) {
        if (null != getSavedAccount()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setLoginType("3");
            pendingAccount = accountInfo;
            FacebookHelper.getInstance().setNeedLogout(true);
            SdkPlatform.getInstance().doLogin(activity, true, accountInfo);
        }
    }

    public void bindCrChannel(Activity activity) {
        if (null != getSavedAccount()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setLoginType("6");
            pendingAccount = accountInfo;
            SdkPlatform.getInstance().doLogin(activity, true, accountInfo);
        }
    }

    public void bindLineChannel(Activity activity) {
        if (null != getSavedAccount()) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setLoginType("8");
            pendingAccount = accountInfo;
            LINEHelper.getInstance().setNeedLogout(true);
            SdkPlatform.getInstance().doLogin(activity, true, accountInfo);
        }
    }

    /**
     * Central dispatch for every sign-in and channel bind. It makes accountInfo the pendingAccount
     * and branches on its login-type code. Guest and account logins send a GameNative request at
     * once. Google, Facebook and LINE first run the provider sign-in; its callbacks fill in the
     * channel token, uid and name, then send either a bind or an auth request. Every outcome comes
     * back later through onSdkResponse or the dispatch helpers below.
     */
    private void doLogin(final Activity activity, final boolean isChannelBind, AccountInfo accountInfo) {
        LogUtil.d("isChannelBind = " + isChannelBind);
        LogUtil.d("accountType = " + accountInfo.getLoginType());
        pendingAccount = accountInfo;
        String accountType = pendingAccount.getLoginType();
        //游客登录
        if (accountType.equals("0")) {
            // The guest id is the device serial number joined with the unique number, the same
            // string initPlatform passes to GameNative.setMac.
            pendingAccount.setDisplayName(activity.getString(R.string.velvorix_agp_text_guest));
            requestGuestLogin(GameSettings.deviceSerialNumber + GameSettings.deviceUniqueNumber);
            return;
        }
        //账户登录
        if (accountType.equals("1")) {
            // 如果是登陆界面
            if (isSignInActivity()) {
                // On the sign-in screen, an empty or null password stops the login here. A toast
                // is shown, the progress is hidden, setPasswordChanged(true) is recorded and the
                // screen is set back to its sign-in UI. A non-empty password records
                // setPasswordChanged(false) and goes on.
                if (null == pendingAccount.getPassword() || pendingAccount.getPassword().length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_9), Toast.LENGTH_SHORT).show();
                    currentActivity.hideProgress();
                    ((GameSignInActivity) currentActivity).setPasswordChanged(true);
                    ((GameSignInActivity) currentActivity).setAction(Action.UI.SIGN_IN_EGLS.ordinal());
                    // No request is sent, so no account query waits for its answer.
                    accountQueryPending = false;
                    return;
                } else {
                    ((GameSignInActivity) currentActivity).setPasswordChanged(false);
                }
            }
            // The decoded account string becomes the display name, and both values are decoded
            // again for the request.
            pendingAccount.setDisplayName(DESUtil.deCode(pendingAccount.getUserAccount()));
            requestAccountLogin(DESUtil.deCode(pendingAccount.getUserAccount()), DESUtil.deCode(pendingAccount.getPassword()));
            return;
        }
        //微信登录
        if (accountType.equals("4")) {
        }
        // QQ登录
        if (accountType.equals("5")) {
        }
        //Google登录
        if (accountType.equals("2")) {
            // The callback fires after doLogin has returned and writes into whatever
            // pendingAccount holds at that moment.
            GoogleSignInHelper.getInstance().requestLogin(activity, new GoogleSignInHelper.GoogleSignInCallback() {

                @Override
                public void onGetIdToken(String idToken, String uid, String name) {
                    LogUtil.d("idToken received");
                    LogUtil.d("uid = " + uid);
                    LogUtil.d("name = " + name);
                    pendingAccount.setChannelToken(idToken);
                    pendingAccount.setChannelUid(uid);
                    pendingAccount.setDisplayName(name);
                    pendingAccount.setUserAccount("", false);
                    if (isChannelBind) {
                        requestChannelBind(Action.Request.BIND_THIRD_GOOGLE.ordinal() + "", idToken, uid, "");
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_GOOGLE.ordinal() + "", uid, idToken, "");
                    }
                }

                @Override
                public void onGetAuthCode(String authCode, String uid, String name) {
                    LogUtil.d("authCode received");
                    LogUtil.d("uid = " + uid);
                    LogUtil.d("name = " + name);
                    pendingAccount.setChannelToken(authCode);
                    pendingAccount.setChannelUid(uid);
                    pendingAccount.setDisplayName(name);
                    pendingAccount.setUserAccount("", false);
                    if (isChannelBind) {
                        requestChannelBind(Action.Request.BIND_THIRD_GOOGLE.ordinal() + "", authCode, uid, "");
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_GOOGLE.ordinal() + "", uid, authCode, "");
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtil.e(error);
                    if (isChannelBind) {
                        dispatchBindFailure(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), error);
                    } else {
                        dispatchLoginFailure(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), error);
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.d("Cancel");
                    if (isChannelBind) {
                        dispatchBindCancel(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    } else {
                        dispatchLoginCancel(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }
            });
            return;
        }
        //Facebook登录
        if (accountType.equals("3")) {
            // Same shape as the Google branch, with a single success callback. The Facebook error
            // callback carries no text, so the fixed message "error" is passed on.
            FacebookHelper.getInstance().requestLogin(activity, new FacebookHelper.FacebookSignInCallback() {
                @Override
                public void onSuccess(String token, String uid, String name) {
                    LogUtil.d("token received");
                    LogUtil.d("uid = " + uid);
                    LogUtil.d("name = " + name);
                    pendingAccount.setChannelToken(token);
                    pendingAccount.setChannelUid(uid);
                    pendingAccount.setDisplayName(name);
                    pendingAccount.setUserAccount("", false);
                    if (isChannelBind) {
                        requestChannelBind(Action.Request.BIND_THIRD_FACEBOOK.ordinal() + "", token, uid, "");
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_FACEBOOK.ordinal() + "", uid, token, "");
                    }
                }

                @Override
                public void onError() {
                    LogUtil.e("Error");
                    if (isChannelBind) {
                        dispatchBindFailure(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    } else {
                        dispatchLoginFailure(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.d("Cancel");
                    if (isChannelBind) {
                        dispatchBindCancel(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    } else {
                        dispatchLoginCancel(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }

            });
            return;
        }
        // CR登录
        if (accountType.equals("6")) {
        }
        // LINE登录
        if (accountType.equals("8")) {
            // LINE follows the same pattern. Its error text is only logged, and "error" is
            // dispatched in its place.
            LINEHelper.getInstance().requestLogin(activity, new LINEHelper.LINESignInCallback() {
                @Override
                public void onSuccess(String accessToken, String uid, String displayName) {
                    LogUtil.d("accessToken received");
                    LogUtil.d("uid = " + uid);
                    LogUtil.d("displayName = " + displayName);
                    pendingAccount.setChannelToken(accessToken);
                    pendingAccount.setChannelUid(uid);
                    pendingAccount.setDisplayName(displayName);
                    pendingAccount.setUserAccount("", false);
                    if (isChannelBind) {
                        requestChannelBind(Action.Request.BIND_THIRD_LINE.ordinal() + "", accessToken, uid, "");
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_LINE.ordinal() + "", uid, accessToken, "");
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.d("Cancel");
                    if (isChannelBind) {
                        dispatchBindCancel(1, Action.Request.BIND_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    } else {
                        dispatchLoginCancel(1, Action.Request.LOGIN_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtil.d(error);
                    if (isChannelBind) {
                        dispatchBindFailure(1, Action.Request.BIND_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    } else {
                        dispatchLoginFailure(1, Action.Request.LOGIN_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    }
                }
            });
            return;
        }
    }

    /**
     * Runs for every successful login answer: guest, account and third-party. It unhides the float
     * views and logs a guest registration event when GameNative.getUserNewSign() parses to 0. It
     * then asks for the account; that query's answer, not this method, stores the account and
     * raises onHandleLogin. Finally it starts the heartbeat thread if none is running yet.
     */
    private void onLoginSuccess(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        setOverlayShown(false);
        String newSign = GameNative.getUserNewSign();
        if (!FormatUtil.isEmpty(newSign)) {
            if (Integer.parseInt(newSign) == 0) {
                // 游客注册事件
                FacebookLogger.getInstance().logCompletedRegistrationEvent("guest");
            }
        }
        requestAccountQuery();
        //开启线程，每半小时向服务端发出一次心跳请求
        startKeepAlive(true);
    }

    /**
     * Only the first call starts a thread, which loops once per second while keepAliveRunning is
     * true. The countdown starts at 1800, so after 1800 sleeps it reaches 0; the next pass sends
     * requestKeepAlive and resets it to 1800, giving one heartbeat about every 30 minutes. An
     * interrupt only prints the trace, and the loop carries on.
     */
    private void startKeepAlive(boolean enabled) {
        if (!keepAliveRunning) {
            keepAliveRunning = enabled;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (keepAliveRunning) {
                        try {
                            if (keepAliveCountdown == 0) {
                                requestKeepAlive();
                                keepAliveCountdown = 30 * 60;
                            }
                            Thread.sleep(1000);
                            keepAliveCountdown--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Reports a cancelled login. It clears accountQueryPending, so a later account query is not
     * taken as the end of this login. It maps the request action back to its login-type code (null
     * for any other action), raises onHandleLogin with result 1, then forwards the raw codes to
     * currentActivity.
     */
    private void dispatchLoginCancel(int state, int requestAction, int responseAction, String message) {
        accountQueryPending = false;
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        String accountType = null;
        if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            accountType = "0";
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            accountType = "1";
        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            accountType = "2";
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            accountType = "3";
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            accountType = "4";
        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            accountType = "5";
        } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            accountType = "6";
        } else if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            accountType = "8";
        }
        //如果设置了SDKActionHandler，则直接分发消息
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleLogin(1, null, null, accountType, null, message);
        }
        //如果存在最顶端Activity，则分发消息给最顶端Activity
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Uses the same mapping as dispatchLoginCancel but reports result 2 to onHandleLogin and logs
     * at error level. It serves both provider errors and server failures other than LOGIN_FAIL.
     */
    private void dispatchLoginFailure(int state, int requestAction, int responseAction, String message) {
        accountQueryPending = false;
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);
        String accountType = null;
        if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            accountType = "0";
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            accountType = "1";
        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            accountType = "2";
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            accountType = "3";
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            accountType = "4";
        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            accountType = "5";
        } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            accountType = "6";
        } else if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            accountType = "8";
        }
        //如果设置了SDKActionHandler，则直接分发消息
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleLogin(2, null, null, accountType, null, message);
        }
        //如果存在最顶端Activity，则分发消息给最顶端Activity
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Handles a LOGIN_FAIL answer. Besides clearing the pending query, it hides the float views
     * (overlayShown true) and, for Google, Facebook and LINE, flags the helper for logout. The
     * handler gets onHandleTokenFailure rather than onHandleLogin.
     */
    private void dispatchTokenFailure(int state, int requestAction, int responseAction, String message) {
        accountQueryPending = false;
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        getInstance().setOverlayShown(true);
        String accountType = null;
        if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            accountType = "0";
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            accountType = "1";
        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            accountType = "2";
            GoogleSignInHelper.getInstance().setNeedLogout(true);
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            accountType = "3";
            FacebookHelper.getInstance().setNeedLogout(true);
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            accountType = "4";
        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            accountType = "5";
        } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            accountType = "6";
        } else if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            accountType = "8";
            LINEHelper.getInstance().setNeedLogout(true);
        }
        //如果设置了SDKActionHandler，则直接分发消息
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
        }
        //如果存在最顶端Activity，则分发消息给最顶端Activity
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Finishes a successful bind. It reads the last stored account row and copies its ids and
     * token into pendingAccount, recording the bound contact as phone or email for mobile and mail
     * binds. When that stored row is a guest ("0"), it replaces the row and makes pendingAccount
     * the savedAccount. It then reports 0 to the handler, forwards the codes to currentActivity
     * and runs requestAccountQuery.
     */
    private void onBindSuccess(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        String accountTypeBound = pendingAccount.getLoginType();
        String displayName = pendingAccount.getDisplayName();
        AccountStorage accountStorage = new AccountStorage(GameSupport.getInstance().getApplication());
        Cursor cursor = accountStorage.queryPlayersWithLast();
        if (null != cursor && cursor.moveToFirst()) {
            String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
            String loginType = cursor.getString(cursor.getColumnIndex("login_type"));
            // The login_type column is stored as the user name, matching how initPlatform loads
            // the same column into savedAccount.
            pendingAccount.setUserName(loginType);
            String eglsAccount = cursor.getString(cursor.getColumnIndex("egls_account"));
            pendingAccount.setEglsAccount(eglsAccount);
            String eglsUid = cursor.getString(cursor.getColumnIndex("egls_uid"));
            pendingAccount.setEglsUid(eglsUid);
            String eglsToken = cursor.getString(cursor.getColumnIndex("egls_token"));
            pendingAccount.setEglsToken(eglsToken);
            if (requestAction == Action.Request.BIND_MOBILE.ordinal()) {
                pendingAccount.setSecondaryPhone(pendingAccount.getUserAccount(), true);
            } else if (requestAction == Action.Request.BIND_MAIL.ordinal()) {
                pendingAccount.setEmail(pendingAccount.getUserAccount(), true);
            }
            // Only a guest row is replaced. The last-account marker is reset to the same egls
            // account, the row keyed by that account is deleted and pendingAccount is inserted in
            // its place, so the guest becomes the bound account. For other types, the stored row
            // stays as it is.
            if (accountType.equals("0")) {
                accountStorage.clearLastAccount();
                accountStorage.saveLastAccount(eglsAccount);
                accountStorage.deletePlayer("egls_account", pendingAccount.getEglsAccount());
                accountStorage.insertPlayer(pendingAccount);
                // The bound account keeps the role that purchases are made for.
                pendingAccount.setServerId(savedAccount.getServerId());
                pendingAccount.setRoleId(savedAccount.getRoleId());
                pendingAccount.setRoleLevel(savedAccount.getRoleLevel());
                pendingAccount.setVipLevel(savedAccount.getVipLevel());
                savedAccount = pendingAccount;
                LogUtil.d("Guest account has changed");
            } else {
                LogUtil.d("Channel account has added");
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        accountStorage.close();
        //如果设置了SDKActionHandler，则直接分发消息
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(0, accountTypeBound, displayName, message);
        }
        //如果存在最顶端Activity，则分发消息给最顶端Activity
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
        // accountQueryPending is not set here, so this answer goes to queryAccountCallback if one
        // is waiting, not to onHandleLogin.
        requestAccountQuery();
    }

    /**
     * Cancel of a provider sign-in during a bind; the handler gets result 1 with no type or name.
     */
    private void dispatchBindCancel(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        //如果设置了SDKActionHandler，则直接分发消息
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(1, null, null, message);
        }
        //如果存在最顶端Activity，则分发消息给最顶端Activity
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Result 3 marks the three already-bound responses (MAIL_BOUND, MOBILE_BOUND,
     * BIND_CHANNEL_PRESENT); anything else is 2. pendingAccount must be set, since its login type
     * is sent to the handler.
     */
    private void dispatchBindFailure(int state, int requestAction, int responseAction, String message) {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);
        int resultAction = 2;
        if (responseAction == Action.Response.MAIL_BOUND.ordinal() ||
                responseAction == Action.Response.MOBILE_BOUND.ordinal() ||
                responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
            resultAction = 3;
        }
        //如果设置了SDKActionHandler，则直接分发消息
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(resultAction, pendingAccount.getLoginType(), null, message);
        }
        //如果存在最顶端Activity，则分发消息给最顶端Activity
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Routes by request action to the mobile or the mail register callback with 0; any other
     * action reaches only currentActivity.
     */
    private void onSendRegisterCodeSuccess(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        if (requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            if (null != mobileRegisterCallback) {
                mobileRegisterCallback.onAction(0, message);
            }
        } else if (requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (null != mailRegisterCallback) {
                mailRegisterCallback.onAction(0, message);
            }
        }
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Failure twin of onSendRegisterCodeSuccess, reporting 2 to the same slot.
     */
    private void onSendRegisterCodeFailure(int state, int requestAction, int responseAction, String message) {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);
        if (requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            if (null != mobileRegisterCallback) {
                mobileRegisterCallback.onAction(2, message);
            }
        } else if (requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (null != mailRegisterCallback) {
                mailRegisterCallback.onAction(2, message);
            }
        }
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Same routing for the bind auth-code requests, keyed by SEND_MOBILE_AUTH_CODE or
     * SEND_MAIL_AUTH_CODE.
     */
    private void onSendAuthCodeSuccess(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (null != mobileAuthCallback) {
                mobileAuthCallback.onAction(0, message);
            }
        } else if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (null != mailAuthCallback) {
                mailAuthCallback.onAction(0, message);
            }
        }
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Failure twin of onSendAuthCodeSuccess, reporting 2.
     */
    private void onSendAuthCodeFailure(int state, int requestAction, int responseAction, String message) {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);
        if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (null != mobileAuthCallback) {
                mobileAuthCallback.onAction(2, message);
            }
        } else if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (null != mailAuthCallback) {
                mailAuthCallback.onAction(2, message);
            }
        }
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Single entry point for native answers. States 2 and 0 are handled first as a failed
     * exchange, whatever the response code. After that, the method walks one if block per request
     * action, each ending in return. Anything unmatched is forwarded to currentActivity at the
     * bottom, so a new action without its own block still reaches the screen.
     */
    private void onSdkResponse(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        // SdkEventReceiver reads a missing state extra as 0, so a broadcast without a state also
        // lands here.
        if (state == 2 || state == 0) {
            // A failed profile request releases the guard and reports 2 to onHandleProfile. While
            // no passport host has ever been set, it schedules another requestSdkProfile 3 seconds
            // later on a new thread; once a host exists, no retry is made.
            if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
                policyRequesting = false;
                //如果设置了SDKActionHandler，则直接分发消息
                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleProfile(2, null);
                }
                //如果没有请求成功过，则每隔3秒继续请求一次
                if (FormatUtil.isEmpty(GameSettings.passportUrl)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            SdkPlatform.getInstance().requestSdkProfile();
                        }
                    }).start();
                }
            } else {
                // Any other failed request reaches the screen with response -1 and a fixed
                // resource message instead of the server's codes. It is also reported as a login
                // failure only when a login is waiting on its account query.
                int forceAction = -1;
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_5);
                if (accountQueryPending) {
                    dispatchLoginFailure(state, requestAction, forceAction, forceMessage);
                    accountQueryPending = false;
                }
                //如果存在最顶端Activity，则分发消息给最顶端Activity
                if (null != currentActivity) {
                    currentActivity.handleResultFromHelper(state, requestAction, forceAction, forceMessage);
                }
            }
            return;
        }
        //请求SDK配置
        if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
            policyRequesting = false;
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                // With sandbox on, a publishment-specific sandbox host replaces the profile's host
                // and is pushed back to GameNative; otherwise the host comes from GameNative.
                // Either way, it is saved in shared preferences under "egls_passport_host".
                if (sandboxEnabled) {
                    if (GameSupport.getInstance().isTWPublishment()) {
                        GameSettings.passportUrl = "twsandbox.gameservice.example";
                    } else {
                        GameSettings.passportUrl = "sandbox.gameservice.example";
                    }
                    GameNative.setPassportUrl(GameSettings.passportUrl);
                } else {
                    GameSettings.passportUrl = GameNative.getPassportUrl();
                }
                FileUtil.setSPString(GameSupport.getInstance().getApplication(), "egls_passport_host", GameSettings.passportUrl);
                GameSettings.clientVersionStatus = GameNative.getClientVersionStatus();
                GameSettings.agreementUri = GameNative.getAgreementURI();
                // 根据协议地址判断发行商
                if (!TextUtils.isEmpty(GameSettings.agreementUri)) {
                    if (GameSettings.agreementUri.contains("egls")) {
                        GameSettings.gamePublisher = 0;
                    } else if (GameSettings.agreementUri.contains("elive")) {
                        GameSettings.gamePublisher = 1;
                    } else {
                        GameSettings.gamePublisher = 0;
                    }
                }
                // The agreement text is requested right after agreementUri is set, and policyUri
                // is read just before requestPolicy, because both builders read those settings.
                requestAgreement();
                GameSettings.policyUri = GameNative.getPolicyURI();
                requestPolicy();
                // The area code list is rebuilt from GameNative's JSON strings, each holding a
                // name and a code; three strings give a three-slot array. A string that fails to
                // parse leaves its slot null, and a null list gives an empty array. Either way,
                // the single-entry default from initPlatform is replaced.
                int areaCodeCount = 0;
                if (null != GameNative.getAreaCodeInfos()) {
                    areaCodeCount = GameNative.getAreaCodeInfos().length;
                }
                GameSettings.areaCodeInfos = new AreaCodeInfo[areaCodeCount];
                for (int index = 0; index < GameSettings.areaCodeInfos.length; index++) {
                    try {
                        JSONObject areaCodeObject = new JSONObject(GameNative.getAreaCodeInfos()[index]);
                        GameSettings.areaCodeInfos[index] = new AreaCodeInfo(areaCodeObject.optString("name"), areaCodeObject.optString("code"));
                        LogUtil.d("areaCodeInfos(" + index + ").name = " + GameSettings.areaCodeInfos[index].getName());
                        LogUtil.d("areaCodeInfos(" + index + ").code = " + GameSettings.areaCodeInfos[index].getCode());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Once the profile is applied, the SDK activity list is requested with an empty
                // version. In web mode, the portal URL is also kept for later logins.
                requestSdkActivity("");
                if (GamePlatform.isWebMode) {
                    GameSettings.portalURL = GameNative.getPortalURL();
                }
                //如果设置了SDKActionHandler，则直接分发消息
                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleProfile(0, null);
                }
                // sdkInitMode 0 reports init success only here, after a good profile. Mode 1
                // reports it from initPlatform's background thread without waiting for the
                // profile.
                if (GameSettings.sdkInitMode == 0 && GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleInit(0, "");
                }
            } else {
                //如果设置了SDKActionHandler，则直接分发消息
                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleProfile(2, null);
                }
                //如果没有请求成功过，则每隔3秒继续请求一次
                if (FormatUtil.isEmpty(GameSettings.passportUrl)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            SdkPlatform.getInstance().requestSdkProfile();
                        }
                    }).start();
                }
            }
            return;
        }
        //请求用户数据
        if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal()) {
            // A pending login finishes here. The ids, token, passport, phone and mail from
            // GameNative fill pendingAccount, which is saved as the last account and becomes
            // savedAccount. It also sets the AppsFlyer customer id before onHandleLogin reports 0.
            // Without a pending login, the answer goes to queryAccountCallback as a JSON string,
            // and that slot is cleared after one delivery.
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                if (accountQueryPending) {
                    String userToken = GameNative.getUserToken();
                    pendingAccount.setEglsToken(userToken);
                    String userId = GameNative.getUserId();
                    pendingAccount.setEglsUid(userId);
                    String userPassport = GameNative.getUserPassport();
                    pendingAccount.setEglsAccount(userPassport);
                    String mobile = GameNative.getUserMobile();
                    pendingAccount.setSecondaryPhone(mobile, true);
                    String mail = GameNative.getUserMail();
                    pendingAccount.setEmail(mail, true);

                    AccountStorage accountStorage = new AccountStorage(GameSupport.getInstance().getApplication());
                    accountStorage.clearLastAccount();
                    accountStorage.saveLastAccount(pendingAccount.getEglsAccount());
                    accountStorage.insertPlayer(pendingAccount);
                    accountStorage.close();

                    savedAccount = pendingAccount;

                    AppsFlyerHelper.getInstance().setCustomerUserId(pendingAccount.getEglsUid());

                    // In web mode, the portal page is loaded with the session token and uid
                    // appended as query parameters.
                    if (GamePlatform.isWebMode) {
                        getInstance().loadWebUrl(GameSettings.portalURL + "?" +
                                "eglsticket=" + pendingAccount.getEglsToken() +
                                "&eglsaccount=" + pendingAccount.getEglsUid() +
                                "&userToken=" + "123456");
                    }

                    //如果设置了SDKActionHandler，则直接分发消息
                    if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleLogin(0, pendingAccount.getEglsToken(), pendingAccount.getEglsUid(), pendingAccount.getLoginType(), pendingAccount.getDisplayName(), message);
                    }
                    accountQueryPending = false;
                } else {
                    //如果设置了queryAccountCallback，则直接回调
                    if (null != queryAccountCallback) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("eglsUid", GameNative.getUserId());
                            jsonObject.put("eglsToken", GameNative.getUserToken());
                            jsonObject.put("bindMobile", FormatUtil.isEmpty(GameNative.getUserMobile()) ? "" : GameNative.getUserMobile());
                            jsonObject.put("bindEmail", FormatUtil.isEmpty(GameNative.getUserMail()) ? "" : GameNative.getUserMail());
                            queryAccountCallback.onAction(0, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            queryAccountCallback.onAction(2, "{}");
                        }
                        queryAccountCallback = null;
                    }
                }
                //如果存在最顶端Activity，则分发消息给最顶端Activity
                if (null != currentActivity) {
                    currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
                }
            } else {
                // 查询失败
                if (accountQueryPending) {
                    //如果设置了SDKActionHandler，则直接分发消息
                    if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleLogin(2, null, null, pendingAccount.getLoginType(), null, message);
                    }
                    accountQueryPending = false;
                } else {
                    if (null != queryAccountCallback) {
                        queryAccountCallback.onAction(2, "{}");
                        queryAccountCallback = null;
                    }
                }
                //如果存在最顶端Activity，则分发消息给最顶端Activity
                if (null != currentActivity) {
                    currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
                }
            }
            return;
        }
        //游客登录
        if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onLoginSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_guest);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //账号登录
        if (requestAction == Action.Request.LOGIN.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onLoginSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_egls);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //微信登录
        if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                GameNative.getChannelAccessToken();
                GameNative.getChannelOpenId();
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_wechat);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //QQ登录
        if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onLoginSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_qq);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //Google登录
        if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onLoginSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_google);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //Facebook登录
        if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onLoginSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_facebook);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // CR登录
        if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onLoginSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_cr);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // LINE登录
        if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onLoginSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_line);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //GamePlus登录
        if (requestAction == Action.Request.LOGIN_THIRD_GAMEPLUS.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onLoginSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                String forceMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_3);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_gameplus);
                forceMessage = forceMessage + GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_4);
                dispatchTokenFailure(state, requestAction, responseAction, forceMessage);
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //手机注册验证码
        if (requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onSendRegisterCodeSuccess(state, requestAction, responseAction, message);
            } else {
                onSendRegisterCodeFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //邮箱注册验证码
        if (requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onSendRegisterCodeSuccess(state, requestAction, responseAction, message);
            } else {
                onSendRegisterCodeFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //手机绑定验证码
        if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onSendAuthCodeSuccess(state, requestAction, responseAction, message);
            } else {
                onSendAuthCodeFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //邮箱绑定验证码
        if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onSendAuthCodeSuccess(state, requestAction, responseAction, message);
            } else {
                onSendAuthCodeFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //手机注册成功后以账号登录
        if (requestAction == Action.Request.REGISTER_MOBILE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                pendingAccount.setSecondaryPhone(pendingAccount.getUserAccount(), true);
                pendingAccount.setLoginType("1");
                requestAccountLogin(DESUtil.deCode(pendingAccount.getUserAccount()), DESUtil.deCode(pendingAccount.getPassword()));
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        //邮箱注册成功后以账号登录
        if (requestAction == Action.Request.REGISTER_MAIL.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                pendingAccount.setEmail(pendingAccount.getUserAccount(), true);
                pendingAccount.setLoginType("1");
                requestAccountLogin(DESUtil.deCode(pendingAccount.getUserAccount()), DESUtil.deCode(pendingAccount.getPassword()));
            } else {
                dispatchLoginFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 绑定手机
        if (requestAction == Action.Request.BIND_MOBILE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onBindSuccess(state, requestAction, responseAction, message);
            } else {
                dispatchBindFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 绑定邮箱
        if (requestAction == Action.Request.BIND_MAIL.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                onBindSuccess(state, requestAction, responseAction, message);
            } else {
                dispatchBindFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 绑定微信
        if (requestAction == Action.Request.BIND_THIRD_WE_CHAT.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                GameNative.getChannelAccessToken();
                GameNative.getChannelOpenId();
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                dispatchBindFailure(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                String bindMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_60);
                dispatchBindFailure(state, requestAction, responseAction, bindMessage);
            } else {
                dispatchBindFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 绑定QQ
        if (requestAction == Action.Request.BIND_THIRD_QQ.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                setOverlayShown(false);
                onBindSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                dispatchBindFailure(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                String bindMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_66);
                dispatchBindFailure(state, requestAction, responseAction, bindMessage);
            } else {
                dispatchBindFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 绑定Google
        if (requestAction == Action.Request.BIND_THIRD_GOOGLE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                setOverlayShown(false);
                onBindSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                dispatchBindFailure(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                String bindMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_31);
                dispatchBindFailure(state, requestAction, responseAction, bindMessage);
            } else {
                dispatchBindFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 绑定Facebook
        if (requestAction == Action.Request.BIND_THIRD_FACEBOOK.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                setOverlayShown(false);
                onBindSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                dispatchBindFailure(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                String bindMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_32);
                dispatchBindFailure(state, requestAction, responseAction, bindMessage);
            } else {
                dispatchBindFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 绑定CR
        if (requestAction == Action.Request.BIND_THIRD_CR.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                setOverlayShown(false);
                onBindSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                dispatchBindFailure(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                String bindMessage = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_sys_tip_77);
                dispatchBindFailure(state, requestAction, responseAction, bindMessage);
            } else {
                dispatchBindFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 绑定LINE
        if (requestAction == Action.Request.BIND_THIRD_LINE.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                setOverlayShown(false);
                onBindSuccess(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                dispatchBindFailure(state, requestAction, responseAction, message);
            } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                dispatchBindFailure(state, requestAction, responseAction, message);
            } else {
                dispatchBindFailure(state, requestAction, responseAction, message);
            }
            return;
        }
        // 修改密码
        if (requestAction == Action.Request.CHANGE_PASSWORD.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                if (null != changePasswordCallback) {
                    changePasswordCallback.onAction(0, message);
                }
            } else {
                if (null != changePasswordCallback) {
                    changePasswordCallback.onAction(2, message);
                }
            }
            if (null != currentActivity) {
                currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
            }
            return;
        }
        // 重置密码验证码
        if (requestAction == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                if (null != captchaCallback) {
                    captchaCallback.onAction(0, message);
                }
            } else {
                if (null != captchaCallback) {
                    captchaCallback.onAction(2, message);
                }
            }
            if (null != currentActivity) {
                currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
            }
            return;
        }
        // 重置密码
        if (requestAction == Action.Request.RESET_PASSWORD.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
                if (null != resetPasswordCallback) {
                    resetPasswordCallback.onAction(0, message);
                }
            } else {
                if (null != resetPasswordCallback) {
                    resetPasswordCallback.onAction(2, message);
                }
            }
            if (null != currentActivity) {
                currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
            }
            return;
        }
        // SDK活动事件
        if (requestAction == Action.Request.SDK_ACTIVITY.ordinal()) {
            if (responseAction == Action.Response.SUCCESS.ordinal()) {
            }
            return;
        }
        // 实名认证事件
        if (requestAction == Action.Request.REAL_NAME_AUTHENTICATION.ordinal()) {
            if (null != currentActivity) {
                // 实名认证成功
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
                    requestAccountQuery();
                } else {
                    currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
                }
            }
            return;
        }
        // Fallback for actions with no block above, such as the answers tagged by sendBindCaptcha
        // and sendRebindCaptcha.
        if (null != currentActivity) {
            currentActivity.handleResultFromHelper(state, requestAction, responseAction, message);
        }
    }

    /**
     * Each payment starter needs an activity; with none, nothing happens. It also needs a
     * TradeInfo whose isTradeInfoReady is true; otherwise it shows a toast and sends nothing.
     */
    public void startGooglePay(Activity activity, TradeInfo tradeInfo) {
        if (null != activity) {
            if (null == tradeInfo || !tradeInfo.isTradeInfoReady()) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            requestGooglePay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
        }
    }

    public void startMyCardPay(Activity activity, TradeInfo tradeInfo) {
        if (null != activity) {
            if (null == tradeInfo || !tradeInfo.isTradeInfoReady()) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            // This starter alone passes a purchase type, "2", and the sandbox flag as the string
            // "true" or "false".
            requestMyCardPay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo(), tradeInfo.getProductName(), "2", tradeInfo.isSandBox() + "");
        }
    }

    public void startEcPay(Activity activity, TradeInfo tradeInfo) {
        if (null != activity) {
            if (null == tradeInfo || !tradeInfo.isTradeInfoReady()) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            requestEcPay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
        }
    }

    public void startEbPay(Activity activity, TradeInfo tradeInfo) {
        if (null != activity) {
            if (null == tradeInfo || !tradeInfo.isTradeInfoReady()) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            requestEbPay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
        }
    }

    /**
     * Only one profile request is in flight at a time; the guard is released when the answer
     * arrives. The server argument is "0" in sandbox; otherwise it is sdkProfileServer when that
     * is 0 or more, else GameSettings.platformServer. For example, sdkProfileServer 3 sends "3".
     */
    public void requestSdkProfile() {
        // 防止多次请求
        if (!policyRequesting) {
            policyRequesting = true;
            lastRequestTime = System.currentTimeMillis();
            if (sandboxEnabled) {
                GameNative.requestSdkProfile("0", GameSettings.domain);
            } else {
                if (sdkProfileServer >= 0) {
                    GameNative.requestSdkProfile(sdkProfileServer + "", GameSettings.domain);
                } else {
                    GameNative.requestSdkProfile(GameSettings.platformServer + "", GameSettings.domain);
                }
            }
        }
    }

    /**
     * 手机注册验证
     */
    private void requestMobileVerifyForRegister(String mobile) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileVerifyForRegister(mobile);
    }

    /**
     * 手机注册
     */
    private void requestMobileRegister(String mobile, String password, String code) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileRegister(mobile, password, code);
    }

    /**
     * 手机绑定验证
     */
    private void requestMobileVerifyForBind(String mobile) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileVerifyForBind(mobile);
    }

    /**
     * 手机绑定
     */
    private void requestMobileBind(String mobile, String password, String code, String areaCode) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileBind(mobile, password, code, areaCode);
    }

    /**
     * 重新绑定手机
     */
    private void requestMobileRebind(String authCode, String captcha) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileRebind(authCode, captcha);
    }

    /**
     * 邮箱注册验证
     */
    private void requestMailVerifyForRegister(String mail) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailVerifyForRegister(mail);
    }

    /**
     * 邮箱注册
     */
    private void requestMailRegister(String mail, String password, String code) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailRegister(mail, password, code);
    }

    /**
     * 邮箱绑定验证
     */
    private void requestMailVerifyForBind(String mail) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailVerifyForBind(mail);
    }

    /**
     * 邮箱绑定
     */
    private void requestMailBind(String mail, String password, String code, String areaCode) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailBind(mail, password, code, areaCode);
    }

    /**
     * 重新绑定邮箱
     */
    private void requestMailRebind(String authCode, String captcha) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailRebind(authCode, captcha);
    }

    /**
     * 请求账号登录
     */
    private void requestAccountLogin(String account, String password) {
        // Account, guest and channel logins set GameNative.setFrom to the ad source before the
        // request; channel binds and the other helpers do not.
        lastRequestTime = System.currentTimeMillis();
        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestAccountLogin(account, password);
    }

    /**
     * 请求游客登录
     */
    private void requestGuestLogin(String deviceMac) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestGuestLogin(deviceMac);
    }

    /**
     * 渠道账户登录
     */
    private void requestChannelAuth(String loginType, String uid, String token, String password) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestChannelAuth(loginType, uid, token, password);
    }

    /**
     * 渠道账户绑定
     */
    private void requestChannelBind(String loginType, String token, String uid, String password) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestChannelBind(loginType, token, uid, password);
    }

    /**
     * 发送验证码，type为"MOBILE"时发送到手机，为"MAIL"时发送到邮箱
     */
    private void requestCaptchaSend(String account, String type, String requestAction) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestCaptchaSend(account, type, requestAction);
    }

    /**
     * 校验验证码
     */
    private void requestCaptchaValidate(String captchaCode) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestCaptchaValidate(captchaCode);
    }

    /**
     * 重置密码
     */
    private void requestPasswordReset(String account, String code) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestPasswordReset(account, code);
    }

    /**
     * 修改密码
     */
    private void requestPasswordModify(String oldPassword, String newPassword) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestPasswordModify(oldPassword, newPassword);
    }

    /**
     * 查询当前登录帐号
     */
    public void requestAccountQuery() {
        // Public so screens can re-query the account. Its answer is routed by accountQueryPending
        // in onSdkResponse.
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestAccountQuery();
    }

    /**
     * 实名验证
     */
    public void requestIdentityVerify(String identityName, String identityNumber) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestIdentityCardVerify(identityName, identityNumber);
    }

    /**
     * 请求SDK活动
     */
    public void requestSdkActivity(String version) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestSdkActivity(version);
    }

    /**
     * 心跳请求
     */
    public void requestKeepAlive() {
        // Called from the keep-alive thread, so this runs off the main thread.
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestKeepAlive();
    }

    /**
     * 谷歌支付请求
     *
     * @param productId   产品id
     * @param amount      支付金额
     * @param cpOrderInfo cp透传参数
     */
    private void requestGooglePay(String productId, String amount, String cpOrderInfo) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.googlePay(productId, amount, cpOrderInfo);
    }

    /**
     * MyCard支付请求
     *
     * @param productId    产品id
     * @param amount       支付金额
     * @param cpOrderInfo  cp透传参数
     * @param productName  游戏道具
     * @param purchaseType 购买类型
     * @param isTest       是否是测试模式
     */
    private void requestMyCardPay(String productId, String amount, String cpOrderInfo, String productName, String purchaseType, String isTest) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.myCardPay(productId, amount, cpOrderInfo, productName, purchaseType, isTest);
    }

    /**
     * EC支付请求
     *
     * @param productId   产品id
     * @param amount      支付金额
     * @param cpOrderInfo cp透传参数
     */
    private void requestEcPay(String productId, String amount, String cpOrderInfo) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.ecPay(productId, amount, cpOrderInfo);
    }

    /**
     * EB支付请求
     *
     * @param productId   产品id
     * @param amount      支付金额
     * @param cpOrderInfo cp透传参数
     */
    private void requestEbPay(String productId, String amount, String cpOrderInfo) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.ebPay(productId, amount, cpOrderInfo);
    }

    /**
     * Opens the channel bind screen only when something is left to bind. In single-bind mode, only
     * a guest saved account qualifies, which requires getSavedAccount() to be non-null. In
     * multi-bind mode, bindChannelCount counts enabled channels that the native layer does not
     * report as bound. A count of zero instead sends CHANNEL_BIND_UNAVAILABLE with result 2 to the
     * handler.
     */
    public void startChannelBind(Activity activity) {
        // 处于单一绑定运行模式
        if (LoginConfig.isSingleBind()) {
            if (getSavedAccount().isLoginTypeGuest()) {
                activity.startActivity(new Intent(activity, GameChannelBindActivity.class));
            } else {
                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, "", "", "CHANNEL_BIND_UNAVAILABLE");
                }
            }
        } else if (LoginConfig.isMultiBind()) {
            int bindChannelCount = 0;
            // Which channels count depends on the publishment. CN checks account, WeChat and QQ;
            // KR checks Google and Facebook; all others check account, Google, Facebook, CR and
            // LINE. The account channel counts only when neither mail nor mobile is bound. For
            // example, a build outside CN and KR with only Google and LINE enabled, and Google
            // already bound, counts 1 and opens the screen.
            if (GameSupport.getInstance().isCNPublishment()) {
                // 邮箱和手机
                if (LoginConfig.isEnableEglsSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (!GameNative.isMultiBindMail() && !GameNative.isMultiBindMobile()) {
                            bindChannelCount++;
                        }
                    } else {
                        bindChannelCount++;
                    }
                }
                // 微信
                if (LoginConfig.isEnableWeChatSignIn) {
                    if (!LoginConfig.isMultiBind() || !GameNative.isMultiBindWechat()) {
                        bindChannelCount++;
                    }
                }
                // qq
                if (LoginConfig.isEnableQQSignIn) {
                    if (!LoginConfig.isMultiBind() || !GameNative.isMultiBindQQ()) {
                        bindChannelCount++;
                    }
                }
            } else if (GameSupport.getInstance().isKRPublishment()) {
                // google
                if (LoginConfig.isEnableGoogleSignIn) {
                    if (!LoginConfig.isMultiBind() || !GameNative.isMultiBindGoogle()) {
                        bindChannelCount++;
                    }
                }
                // facebook
                if (LoginConfig.isEnableFacebookSignIn) {
                    if (!LoginConfig.isMultiBind() || !GameNative.isMultiBindFacebook()) {
                        bindChannelCount++;
                    }
                }
            } else {
                // 邮箱和手机
                if (LoginConfig.isEnableEglsSignIn) {
                    if (LoginConfig.isMultiBind()) {
                        if (!GameNative.isMultiBindMail() && !GameNative.isMultiBindMobile()) {
                            bindChannelCount++;
                        }
                    } else {
                        bindChannelCount++;
                    }
                }
                // google
                if (LoginConfig.isEnableGoogleSignIn) {
                    if (!LoginConfig.isMultiBind() || !GameNative.isMultiBindGoogle()) {
                        bindChannelCount++;
                    }
                }
                // facebook
                if (LoginConfig.isEnableFacebookSignIn) {
                    if (!LoginConfig.isMultiBind() || !GameNative.isMultiBindFacebook()) {
                        bindChannelCount++;
                    }
                }
                // cr
                if (LoginConfig.isEnableCRSignIn) {
                    if (!LoginConfig.isMultiBind() || !GameNative.isMultiBindCR()) {
                        bindChannelCount++;
                    }
                }
                // line
                if (LoginConfig.isEnableLineSignIn) {
                    if (!LoginConfig.isMultiBind() || !GameNative.isMultiBindLINE()) {
                        bindChannelCount++;
                    }
                }
            }
            if (bindChannelCount > 0) {
                activity.startActivity(new Intent(activity, GameChannelBindActivity.class));
            } else {
                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, "", "", "CHANNEL_BIND_UNAVAILABLE");
                }
            }
        }
    }

    /**
     * 开始购物
     *
     * @param productId    产品id
     * @param productName  产品名称
     * @param amount       支付金额
     * @param cpOrderInfo  cp透传参数
     * @param purchaseType 购买类型
     * @param flag         标记
     */
    public void startPurchase(final Activity activity, String productId, String productName, String amount, String cpOrderInfo, String purchaseType, int flag) {
        //首先检测登录状态
        if (GameNative.isHaveUserRecord()) {
            // Each check below blocks the purchase with the same toast: GameSupport.isNonePay(),
            // an empty amount or one spelled "0", "0.0" or "0.00", an empty product id or name, or
            // an empty cpOrderInfo for a CP game. Without a user record, a different sign-in toast
            // is shown instead.
            if (GameSupport.getInstance().isNonePay()) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            if (FormatUtil.isEmpty(amount) || amount.equals("0") || amount.equals("0.0") || amount.equals("0.00")) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            if (FormatUtil.isEmpty(productId)) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            if (FormatUtil.isEmpty(productName)) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            if (GameSupport.getInstance().isCPGame() && FormatUtil.isEmpty(cpOrderInfo)) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                return;
            }
            // The extras carry the trade data, the meta-data value VELVORIX_PAY_OTHER_PARAM (empty
            // by default), the sandboxMode flag and the role from savedAccount, which must
            // therefore be set. An empty purchaseType becomes "inapp".
            String otherParam = AppUtil.getAppMeta(activity).getString("VELVORIX_PAY_OTHER_PARAM", "");
            Bundle bundle = new Bundle();
            bundle.putString("amount", amount);
            bundle.putString("productId", productId);
            bundle.putString("productName", productName);
            bundle.putString("cpOrderInfo", cpOrderInfo);
            bundle.putString("payUnit", GameSettings.payCurrency);
            bundle.putBoolean("isSandboxMode", sandboxMode);
            bundle.putString("otherParam", otherParam);
            bundle.putInt("flag", flag);
            bundle.putString("serverId", getSavedAccount().getServerId());
            bundle.putString("roleId", getSavedAccount().getRoleId());
            bundle.putInt("roleLevel", getSavedAccount().getRoleLevel());
            bundle.putInt("vipLevel", getSavedAccount().getVipLevel());
            bundle.putString("purchaseType", FormatUtil.isEmpty(purchaseType) ? "inapp" : purchaseType);
            Intent intent = new Intent(activity, GamePurchaseActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            if (null != activity) {
                Toast.makeText(activity, activity.getString(R.string.velvorix_agp_sys_tip_78), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers the init listener, then starts GameSupport and GamePayment for this activity.
     * Action 0 of the listener prepares everything a login needs; action 2 exits the app.
     */
    public void initPlatform(final Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        //设置初始化监听器
        GameSupport.getInstance().setPlatformBaseInitProcessListener(new BaseInitProcessListener() {
            @Override
            public void onInitProcess(Activity activity, int action) {
                LogUtil.d("action = " + action);
                switch (action) {
                    case 0:
                        //初始化配置
                        GameSettings.agreementText = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_loading);
                        GameSettings.policyText = GameSupport.getInstance().getApplication().getString(R.string.velvorix_agp_text_loading);
                        // CN builds always allow mobile sign-in. Other builds with mobile sign-in
                        // get a one-entry area list at index 0 until the profile answer rebuilds
                        // it.
                        if (GameSupport.getInstance().isCNPublishment()) {
                            LoginConfig.isEnableMobileSignIn = true;
                        } else {
                            if (LoginConfig.isEnableMobileSignIn) {
                                GameSettings.selectedAreaCodeIndex = 0;
                                GameSettings.areaCodeInfos = new AreaCodeInfo[1];
                                GameSettings.areaCodeInfos[0] = new AreaCodeInfo("臺灣", "00886");
                            }
                        }
                        // Third-party sign-in flags are forced by publishment: WeChat and QQ for
                        // CN, Google and Facebook for all others.
                        if (GameSupport.getInstance().isCNPublishment()) {
                            GamePlatform.isEnableWeChatSignIn = true;
                            GamePlatform.isEnableQQSignIn = true;
                            GamePlatform.isEnableGoogleSignIn = false;
                            GamePlatform.isEnableFacebookSignIn = false;
                        } else {
                            GamePlatform.isEnableWeChatSignIn = false;
                            GamePlatform.isEnableQQSignIn = false;
                            GamePlatform.isEnableGoogleSignIn = true;
                            GamePlatform.isEnableFacebookSignIn = true;
                        }

                        // Device and app data are handed to GameNative before any request goes
                        // out; IMEI and Android ID are sent empty.
                        GameNative.setEnableLog(String.valueOf(LogUtil.enable));
                        GameNative.setPackage(GameSettings.packageName);
                        GameNative.setClientVersion(AppUtil.getVersionName());
                        GameNative.setSdkVersion(GameSettings.useSdkVersion);
                        GameNative.setMac(GameSettings.deviceSerialNumber + GameSettings.deviceUniqueNumber);
                        GameNative.setUdid(AppUtil.getUniqueNumber());
                        GameNative.setDevice(AppUtil.getModelName());
                        GameNative.setBrand(GameSettings.deviceBrand);
                        GameNative.setChip(GameSettings.deviceCoreModel);
                        GameNative.setImei("");
                        GameNative.setAndroidId("");
                        GameNative.setSerialNo(GameSettings.deviceSerialNumber);
                        GameNative.setPlatformVersion(AppUtil.getPlatformVersion());
                        GameNative.setPlatformIsRoot(AppUtil.isRootSystem() + "");
                        GameNative.setLocale(GameSettings.locale);
                        GameNative.setAppId(GameSettings.appId);
                        GameNative.setGoogleClientId(GameSettings.googleClientId);
                        GameNative.setFacebookApplicationId(GameSettings.facebookAppId);

                        //查询默认登录账号
                        AccountStorage accountStorage = new AccountStorage(GameSupport.getInstance().getApplication());
                        Cursor lastPlayerCursor = null;
                        // 检测上一次登录成功的账号信息是否存在
                        if (accountStorage.hasLastAccount()) {
                            savedAccount = new AccountInfo();
                            lastPlayerCursor = accountStorage.queryPlayersWithLast();
                            if (lastPlayerCursor.moveToFirst()) {
                                String accountType = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("account_type"));
                                savedAccount.setLoginType(accountType);
                                String loginType = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("login_type"));
                                savedAccount.setUserName(loginType);
                                String userAccount = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("user_account"));
                                savedAccount.setUserAccount(userAccount, false);
                                String eglsAccount = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("egls_account"));
                                savedAccount.setEglsAccount(eglsAccount);
                                String password = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("user_password"));
                                savedAccount.setPassword(password, false);
                                String eglsUid = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("egls_uid"));
                                savedAccount.setEglsUid(eglsUid);
                                String channelUid = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("channel_uid"));
                                savedAccount.setChannelUid(channelUid);
                                String eglsToken = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("egls_token"));
                                savedAccount.setEglsToken(eglsToken);
                                String channelToken = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("channel_token"));
                                savedAccount.setChannelToken(channelToken);
                                String displayName = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("extra_3"));
                                savedAccount.setDisplayName(displayName);
                                String extra = lastPlayerCursor.getString(lastPlayerCursor.getColumnIndex("extra_4"));
                                savedAccount.setRemark(extra);
                            }
                        }
                        if (null != lastPlayerCursor) {
                            lastPlayerCursor.close();
                            lastPlayerCursor = null;
                        }
                        accountStorage.close();
                        accountStorage = null;
                        if (GameSupport.getInstance().isKRPublishment()) {
                            GamePlatform.isEnableOpenNaverCafeOnEnterGame = true;
                        }
                        //初始化用于广播接收的receiver
                        // A receiver of an earlier start of the game's activity is dropped first.
                        if (null != sdkReceiver) {
                            GameSupport.getInstance().getApplication().unregisterReceiver(sdkReceiver);
                        }
                        // One receiver handles native answers, the agreement-loaded and
                        // policy-loaded signals, and connectivity changes.
                        sdkReceiver = new SdkEventReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.egls.support.RECEIVER");
                        filter.addAction("com.egls.support.RECEIVER_LOADED_AGREEMENT");
                        filter.addAction("com.egls.support.RECEIVER_LOADED_POLICY");
                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        // From Android 13 (TIRAMISU), the registration carries
                        // RECEIVER_NOT_EXPORTED, so the receiver takes broadcasts only from this
                        // app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            GameSupport.getInstance().getApplication().registerReceiver(sdkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            GameSupport.getInstance().getApplication().registerReceiver(sdkReceiver, filter);
                        }
                        //Log配置
                        {
                            LogUtil.d("appId = " + GameSettings.appId);
                            LogUtil.d("publishmentArea = " + GameSettings.publishmentArea);
                            LogUtil.d("platformServer = " + GameSettings.platformServer);
                            LogUtil.d("payChannel = " + GameSettings.payChannel);
                            LogUtil.d("devicePhysicalWidth = " + GameSettings.devicePhysicalWidth);
                            LogUtil.d("devicePhysicalHeight = " + GameSettings.devicePhysicalHeight);
                        }
                        //WebView场景
                        if (GamePlatform.isWebMode) {
                            createWebView(activity);
                        }
                        // The advertising id is read off the main thread. Whatever happens, the
                        // finally block requests the SDK profile and, in sdkInitMode 1, reports
                        // init success right away. A failure sends an empty ad id to GameNative.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AdIdProvider.AdIdResult adIdResult = AdIdProvider.getAdIdResult(activity);
                                    if (null != adIdResult) {
                                        GameSettings.adid = adIdResult.getAdid();
                                    }
                                    LogUtil.d("adid = " + GameSettings.adid);
                                    GameNative.setAdid(GameSettings.adid);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    GameNative.setAdid("");
                                } finally {
                                    SdkPlatform.getInstance().requestSdkProfile();
                                    if (GameSettings.sdkInitMode == 1) {
                                        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                                            GameSupport.getInstance().getSDKActionHandler().onHandleInit(0, "");
                                        }
                                    }
                                }
                            }
                        }).start();
                        break;
                    case 2:
                        exitApp(activity);
                        break;

                    default:
                        break;
                }
            }
        });
        GameSupport.getInstance().onCreate(activity, true);
        GamePayment.getInstance().onCreate(activity);
    }

    /**
     * Attaches the float views unless overlayShown is set, then shows a pending banner once. The
     * banner appears only when the isEnableShowBanner meta-data is true (the default), and in
     * fast-login mode not on the first run. bannerPending is cleared even when nothing was shown.
     */
    public void onResume(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        GameSupport.getInstance().onResume(activity);
        GamePayment.getInstance().onResume(activity);
        if (!overlayShown) {
            FloatViewManager.getInstance().attachViews(activity);
        }
        //悬浮条自动展示
        if (bannerPending) {
            if (AppUtil.getAppMeta(GameSupport.getInstance().getApplication()).getBoolean("isEnableShowBanner", true)) {
                if (GamePlatform.isFastLogin()) {
                    if (!AppUtil.isFirstRun()) {
                        FloatBannerManager.getInstance().show(activity, bannerKey, GamePlatform.isEnableBannerSwitch);
                    }
                } else {
                    FloatBannerManager.getInstance().show(activity, bannerKey, GamePlatform.isEnableBannerSwitch);
                }
            }
            bannerPending = false;
        }
    }

    /**
     * Undoes onResume roughly in reverse: the float views are detached first, then payment and
     * support are paused and the banner is hidden.
     */
    public void onPause(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        FloatViewManager.getInstance().detachViews(activity);
        GamePayment.getInstance().onPause(activity);
        GameSupport.getInstance().onPause(activity);
        FloatBannerManager.getInstance().hide(activity);
    }

    /**
     * Drops all twelve callbacks so no caller hears answers that arrive after its activity is
     * gone, then notifies payment before support.
     */
    public void onDestroy(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        loginCallback = null;
        unbindCallback = null;
        rebindCallback = null;
        cancelBindCallback = null;
        mobileRegisterCallback = null;
        mobileAuthCallback = null;
        mailRegisterCallback = null;
        mailAuthCallback = null;
        queryAccountCallback = null;
        changePasswordCallback = null;
        captchaCallback = null;
        resetPasswordCallback = null;
        GamePayment.getInstance().onDestroy(activity);
        GameSupport.getInstance().onDestroy(activity);
    }

    /**
     * Unregisters the receiver from the Application context it was registered on, then releases
     * payment, native and support in that order.
     */
    public void onTerminate(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        if (null != sdkReceiver) {
            GameSupport.getInstance().getApplication().unregisterReceiver(sdkReceiver);
            sdkReceiver = null;
        }
        GamePayment.getInstance().release(activity);
        GameNative.release();
        GameSupport.getInstance().release(activity);
    }

    /**
     * Consumed by the next onResume.
     */
    public void setBannerConfig(boolean bannerPending, String bannerKey) {
        this.bannerPending = bannerPending;
        this.bannerKey = bannerKey;
    }

    /**
     * Makes the new screen current and pushes it, then runs its initData, initViews and
     * changeUI(null), in that order.
     */
    public void onActivityCreated(GameBaseActivity activity) {
        if (null != activity) {
            currentActivity = activity;
            activityStack.push(activity);
            LogUtil.d(activityStack.peek().getClass().getSimpleName());
            activity.initData();
            activity.initViews();
            activity.changeUI(null);
        }
    }

    /**
     * Moves an already tracked activity to the top. Stack.search counts from the top starting at
     * 1, so size minus search is its index from the bottom. For example, with stack [A, B, C] and
     * C on top, search(A) is 3 and 3 - 3 = 0, so A is removed from index 0 and pushed, giving [B,
     * C, A]. This hook also raises activityDepth.
     */
    public void onActivityStarted(GameBaseActivity activity) {
        if (null != activity) {
            currentActivity = activity;
            if (!activityStack.contains(activity)) {
                activityStack.push(activity);
            } else {
                if (!activity.equals(activityStack.peek())) {
                    int idx = activityStack.size() - activityStack.search(activity);
                    activityStack.remove(idx);
                    activityStack.push(activity);
                }
            }
            LogUtil.d(activityStack.peek().getClass().getSimpleName());
            activityDepth++;
        }
    }

    /**
     * Same reordering as onActivityStarted, without touching activityDepth.
     */
    public void onActivityResumed(GameBaseActivity activity) {
        if (null != activity) {
            currentActivity = activity;
            if (!activityStack.contains(activity)) {
                activityStack.push(activity);
            } else {
                if (!activity.equals(activityStack.peek())) {
                    int idx = activityStack.size() - activityStack.search(activity);
                    activityStack.remove(idx);
                    activityStack.push(activity);
                }
            }
            LogUtil.d(activityStack.peek().getClass().getSimpleName());
        }
    }

    /**
     * Turns off the window animation for this activity. It uses the same index lookup as
     * onActivityStarted, so the activity must already be tracked.
     */
    public void onActivityTransition(GameBaseActivity activity) {
        if (null != activity) {
            int idx = activityStack.size() - activityStack.search(activity);
            LogUtil.d(activityStack.elementAt(idx).getClass().getSimpleName());
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Lowers activityDepth. The activity must be tracked for the index lookup.
     */
    public void onActivityStopped(GameBaseActivity activity) {
        if (null != activity) {
            activityDepth--;
            int idx = activityStack.size() - activityStack.search(activity);
            LogUtil.d(activityStack.elementAt(idx).getClass().getSimpleName());
            if (activityDepth == 0) {
            }
        }
    }

    /**
     * Removes the activity from the stack using the same index math; the activity must be tracked.
     */
    public void onActivityDestroyed(GameBaseActivity activity) {
        if (null != activity) {
            int idx = activityStack.size() - activityStack.search(activity);
            LogUtil.d(activityStack.elementAt(idx).getClass().getSimpleName());
            activityStack.remove(idx);
            // A closed screen no longer takes the server's answers.
            if (activity == currentActivity) {
                currentActivity = null;
            }
        }
    }

    /**
     * An activity result makes the receiving activity current again. The stack is only logged for
     * the sign-in and channel bind screens.
     */
    public void onActivityResult(GameBaseActivity activity, int requestCode, int resultCode, Intent data) {
        this.currentActivity = activity;
        if (isSignInActivity() || isChannelBindActivity()) {
            LogUtil.d(activityStack.peek().getClass().getSimpleName());
        }
    }

    /**
     * Loads the agreement over http from the passport host plus agreementUri, stores the text and
     * broadcasts RECEIVER_LOADED_AGREEMENT so that SdkEventReceiver can refresh a rules screen on
     * top. Both settings must be set first, as the profile answer does.
     */
    public void requestAgreement() {
        final String requestPath = "http://" + GameSettings.passportUrl + GameSettings.agreementUri;
        StringUtil.uriToString(requestPath, new StringUtil.OnLoadStringCallback() {
            @Override
            public void onLoaded(String content) {
                GameSettings.agreementText = content;
                Intent intent = new Intent("com.egls.support.RECEIVER_LOADED_AGREEMENT");
                GameSupport.getInstance().getApplication().sendBroadcast(intent);
            }
        });
    }

    /**
     * Policy counterpart of requestAgreement, using policyUri and RECEIVER_LOADED_POLICY.
     */
    public void requestPolicy() {
        final String requestPath = "http://" + GameSettings.passportUrl + GameSettings.policyUri;
        StringUtil.uriToString(requestPath, new StringUtil.OnLoadStringCallback() {
            @Override
            public void onLoaded(String content) {
                GameSettings.policyText = content;
                Intent intent = new Intent("com.egls.support.RECEIVER_LOADED_POLICY");
                GameSupport.getInstance().getApplication().sendBroadcast(intent);
            }
        });
    }

    public AccountInfo getSavedAccount() {
        return savedAccount;
    }

    public AccountInfo getPendingAccount() {
        return pendingAccount;
    }

    public void setResBasePackage(String resBasePackage) {
        ResUtil.setFlavorsBasePackage(resBasePackage);
    }

    /**
     * Accepts versions up to 4.8, comparing the major part first, then the minor part of a dotted
     * string; a missing minor counts as 0. For example, "4.8" and "3.12" give true, while "4.9"
     * and "5.0" give false. The first part must be numeric or parseInt throws.
     */
    public boolean checkVersion(String srcVersion) {
        boolean result = false;
        final int DESIRED_MAJOR = 4;
        final int DESIRED_MINOR = 8;
        String[] arr = srcVersion.split("[.]");
        int major = Integer.parseInt(arr[0]);
        int minor = arr.length > 1 ? Integer.parseInt(arr[1]) : 0;
        if (DESIRED_MAJOR >= major) {
            if (DESIRED_MAJOR > major || DESIRED_MINOR >= minor) {
                result = true;
            }
        }
        LogUtil.d("result = " + result);
        return result;
    }

    /**
     * CN builds, and builds without mobile sign-in, always store -1, which makes getAreaCode and
     * getAreaCodeForUi return an empty string. Otherwise the index is stored as given and must fit
     * within areaCodeInfos.
     */
    public void setAreaCodeIndex(int areaCodeIndex) {
        if (GameSupport.getInstance().isCNPublishment() || !LoginConfig.isEnableMobileSignIn) {
            GameSettings.selectedAreaCodeIndex = -1;
        } else {
            GameSettings.selectedAreaCodeIndex = areaCodeIndex;
        }
    }

    public String getAreaCode() {
        String result = "";
        if (GameSettings.selectedAreaCodeIndex >= 0) {
            result = GameSettings.areaCodeInfos[GameSettings.selectedAreaCodeIndex].getCode();
        }
        return result;
    }

    /**
     * For area code "00886", a 9-digit number gets a leading zero, so "123456789" becomes
     * "0123456789". Any other length or area code is returned unchanged, and null passes through.
     */
    public String formatPhoneNumber(String phone) {
        String formattedPhone = phone;
        String areaCode = getAreaCode();
        if (areaCode.equals("00886")) {
            if (null != phone) {
                if (phone.length() == 9) {
                    formattedPhone = "0" + formattedPhone;
                }
            }
        }
        return formattedPhone;
    }

    public String getAreaCodeForUi() {
        String result = "";
        if (GameSettings.selectedAreaCodeIndex >= 0) {
            result = GameSettings.areaCodeInfos[GameSettings.selectedAreaCodeIndex].getCodeForUI();
        }
        return result;
    }

    /**
     * A negative value keeps requestSdkProfile on GameSettings.platformServer.
     */
    public void setSdkProfileServer(int serverType) {
        sdkProfileServer = serverType;
    }

    public void setPayCurrency(String currency) {
        GameSettings.payCurrency = currency;
    }

    public void setSandboxMode(boolean sandboxMode) {
        this.sandboxMode = sandboxMode;
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    public void setOverlayShown(boolean overlayShown) {
        this.overlayShown = overlayShown;
    }

    /**
     * Replaces the activity's whole content view with a new GameWebView.
     */
    public void createWebView(Activity activity) {
        webView = new GameWebView(activity);
        activity.setContentView(webView);
    }

    public void loadWebUrl(String url) {
        if (!FormatUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Copies the game role into savedAccount and the native layer, using "0" or 0 for missing ids
     * and levels. Without a saved account, the bundle is ignored. startPurchase and guest binds
     * read these values back.
     */
    public void restoreGameRole(Bundle bundle) {
        if (null != savedAccount) {
            savedAccount.setServerId(bundle.getString("serverId", "0"));
            GameNative.setUserSubgame(savedAccount.getServerId());
            savedAccount.setServerName(bundle.getString("serverName", ""));
            savedAccount.setRoleId(bundle.getString("roleId", "0"));
            GameNative.setUserRoleId(savedAccount.getRoleId());
            savedAccount.setRoleName(bundle.getString("roleName", ""));
            savedAccount.setRoleLevel(bundle.getInt("roleLevel", 0));
            GameNative.setUserLevel(savedAccount.getRoleLevel() + "");
            savedAccount.setRoleBalance(bundle.getInt("roleBalance", 0));
            savedAccount.setVipLevel(bundle.getInt("vipLevel", 0));
            GameNative.setUserVipLevel(savedAccount.getVipLevel() + "");
        }
    }

    public OnSimpleActionCallback getLoginCallback() {
        return loginCallback;
    }

    public void setUnbindCallback(OnSimpleActionCallback unbindCallback) {
        this.unbindCallback = unbindCallback;
    }

    public OnSimpleActionCallback getUnbindCallback() {
        return unbindCallback;
    }

    public void setRebindCallback(OnSimpleActionCallback rebindCallback) {
        this.rebindCallback = rebindCallback;
    }

    public OnSimpleActionCallback getRebindCallback() {
        return rebindCallback;
    }

    public void setCancelBindCallback(OnSimpleActionCallback cancelBindCallback) {
        this.cancelBindCallback = cancelBindCallback;
    }

    public OnSimpleActionCallback getCancelBindCallback() {
        return cancelBindCallback;
    }

    /**
     * Includes an explicit null check; isChannelBindActivity relies on instanceof being false for
     * null.
     */
    private boolean isSignInActivity() {
        return (null != currentActivity && (currentActivity instanceof GameSignInActivity));
    }

    private boolean isChannelBindActivity() {
        return (currentActivity instanceof GameChannelBindActivity);
    }

    private static SdkPlatform instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized SdkPlatform getInstance() {
        if (null == instance) {
            instance = new SdkPlatform();
        }
        return instance;
    }

    /**
     * Context-registered receivers run on the main thread, so native answers change this class's
     * state there.
     */
    private class SdkEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == intent.getAction()) {
                return;
            }
            if (intent.getAction().equals("com.egls.support.RECEIVER")) {
                // Missing extras read as 0 for state, request and response, and as null for the
                // message.
                final int state = intent.getIntExtra("state", 0);
                final int requestAction = intent.getIntExtra("requestCode", 0);
                final int responseAction = intent.getIntExtra("responseCode", 0);
                final String message = intent.getStringExtra("message");
                onSdkResponse(state, requestAction, responseAction, message);
            } else if (intent.getAction().equals("com.egls.support.RECEIVER_LOADED_AGREEMENT")) {
                // Refreshes the rules screen only when it is the current activity; otherwise the
                // loaded text just stays in GameSettings.
                if (currentActivity instanceof GameCheckRulesActivity) {
                    ((GameCheckRulesActivity) currentActivity).refreshAgreement();
                }
            } else if (intent.getAction().equals("com.egls.support.RECEIVER_LOADED_POLICY")) {
                if (currentActivity instanceof GameCheckRulesActivity) {
                    ((GameCheckRulesActivity) currentActivity).refreshOperationPolicy();
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) GameSupport.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (null != networkInfo) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // 切换为WIFI

                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // 切换为移动网络

                    }
                }
            }
        }
    }
}
