// Stand-in for the maker's native client library and the passport (account and payment) server behind it, which can't be had here: accounts, codes and orders live in memory for the process.
// Its data is read at run time from stubs/com/velvorix/nat/server relative to user.dir (the project root when Maven runs the tests); a 127.0.0.1 HTTP server on a free port serves the files of that folder.
package com.velvorix.nat;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velvorix.support.base.Action;
import com.velvorix.support.components.GameSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class GameNative {

    private static final String TAG = "GameNative";
    // 数据目录: profile.json, 协议与政策文本, 活动图片和页面
    private static final File DATA_DIR = new File(System.getProperty("user.dir"), "stubs/com/velvorix/nat/server");
    // 支付页面
    private static final String PAY_PAGE = "/page.html";

    private static class Account {
        String passport;
        String uid;
        String token;
        String password;
        String mobile = "";
        String mail = "";
        String identityNumber = "";
        // 游客账号所属设备
        String device;
        // 渠道名 -> 渠道uid
        Map<String, String> channelUids = new HashMap<String, String>();
        // "order,date,amount,status", 最新的在前
        List<String> orders = new ArrayList<String>();
    }

    private static final List<Account> accounts = new ArrayList<Account>();
    private static Account userRecord;
    private static String userNewSign = "";
    private static int nextUid = 100001;
    private static final Random random = new Random();

    // 每个联系方式最后发送的验证码
    private static final Map<String, String> sentCodes = new HashMap<String, String>();
    // "MOBILE" / "MAIL" -> 最后一次绑定验证码发往的联系方式
    private static final Map<String, String> bindContacts = new HashMap<String, String>();
    private static String lastCaptcha;
    private static String validatedCaptcha;

    // set*传入的客户端信息
    private static final Map<String, String> clientInfo = new HashMap<String, String>();
    private static String passportUrl = "";
    private static String channelAccessToken = "";
    private static String channelOpenId = "";
    private static long keepAliveTime;

    private static String tradeResult = "";
    private static String chargeDetail = "";

    private static JSONObject profile;
    private static JSONObject activities;
    private static ServerSocket serverSocket;

    /*------------------------------ 应答 ------------------------------*/

    private static void answer(int requestCode, Action.Response response, String message) {
        Application app = GameSupport.getInstance().getApplication();
        Intent intent = new Intent("com.egls.support.RECEIVER").setPackage(app.getPackageName());
        intent.putExtra("state", 1);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("responseCode", response.ordinal());
        intent.putExtra("message", message);
        app.sendBroadcast(intent);
    }

    private static void answer(Action.Request request, Action.Response response, String message) {
        answer(request.ordinal(), response, message);
    }

    /*------------------------------ 配置与活动 ------------------------------*/

    public static synchronized void requestSdkProfile(String server, String domain) {
        JSONObject loaded = readProfile();
        if (null != loaded && startServer()) {
            profile = loaded;
            passportUrl = serverAddress();
            answer(Action.Request.REQUEST_POLICY, Action.Response.SUCCESS, "OK");
        } else {
            answer(Action.Request.REQUEST_POLICY, Action.Response.FAIL, "Profile unavailable");
        }
    }

    public static synchronized void requestSdkActivity(String version) {
        JSONObject loaded = readProfile();
        if (null != loaded && startServer()) {
            activities = loaded.optJSONObject("activities");
            answer(Action.Request.SDK_ACTIVITY, Action.Response.SUCCESS, "OK");
        } else {
            answer(Action.Request.SDK_ACTIVITY, Action.Response.FAIL, "Activities unavailable");
        }
    }

    public static synchronized String getPassportUrl() {
        return passportUrl;
    }

    public static synchronized String getClientVersionStatus() {
        return null == profile ? "" : profile.optString("clientVersionStatus", "");
    }

    public static synchronized String getAgreementURI() {
        return null == profile ? "" : profile.optString("agreementUri", "");
    }

    public static synchronized String getPolicyURI() {
        return null == profile ? "" : profile.optString("policyUri", "");
    }

    public static synchronized String getPortalURL() {
        return null == profile ? "" : serverUrl(profile.optString("portalUri", ""));
    }

    public static synchronized String[] getAreaCodeInfos() {
        JSONArray codes = null == profile ? null : profile.optJSONArray("areaCodes");
        String[] infos = new String[null == codes ? 0 : codes.length()];
        for (int index = 0; index < infos.length; index++) {
            infos[index] = codes.optJSONObject(index).toString();
        }
        return infos;
    }

    public static synchronized String getActivityTitle(String type) {
        JSONObject activity = activityOf(type);
        return null == activity ? "" : activity.optString("title", "");
    }

    public static synchronized String getActivityDescription(String type) {
        JSONObject activity = activityOf(type);
        return null == activity ? "" : activity.optString("description", "");
    }

    public static synchronized String[] getActivityImages(String type) {
        JSONObject activity = activityOf(type);
        JSONArray images = null == activity ? null : activity.optJSONArray("images");
        String[] urls = new String[null == images ? 0 : images.length()];
        for (int index = 0; index < urls.length; index++) {
            urls[index] = serverUrl(images.optString(index));
        }
        return urls;
    }

    public static synchronized String getActivityLink(String type) {
        JSONObject activity = activityOf(type);
        return null == activity ? "" : serverUrl(activity.optString("link", ""));
    }

    private static JSONObject activityOf(String type) {
        return null == activities || null == type ? null : activities.optJSONObject(type);
    }

    private static JSONObject readProfile() {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR, "profile.json").toPath()), "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "profile not readable from " + DATA_DIR, e);
            return null;
        }
    }

    /*------------------------------ 登录与注册 ------------------------------*/

    public static synchronized void requestGuestLogin(String deviceMac) {
        Account account = null;
        for (Account item : accounts) {
            if (null != item.device && item.device.equals(deviceMac)) {
                account = item;
            }
        }
        boolean created = null == account;
        if (created) {
            account = createAccount();
            account.device = deviceMac;
        }
        signIn(account, created);
        answer(Action.Request.LOGIN_QUICK, Action.Response.SUCCESS, "Signed in");
    }

    public static synchronized void requestMobileVerifyForRegister(String mobile) {
        verifyForRegister(Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE, mobile);
    }

    public static synchronized void requestMailVerifyForRegister(String mail) {
        verifyForRegister(Action.Request.SEND_MAIL_REGISTER_AUTH_CODE, mail);
    }

    private static void verifyForRegister(Action.Request request, String contact) {
        if (null != findAccount(contact)) {
            answer(request, Action.Response.FAIL, "This account already exists");
        } else {
            sendCode(contact);
            answer(request, Action.Response.SUCCESS, "Verification code sent");
        }
    }

    public static synchronized void requestMobileRegister(String mobile, String password, String code) {
        register(Action.Request.REGISTER_MOBILE, true, mobile, password, code);
    }

    public static synchronized void requestMailRegister(String mail, String password, String code) {
        register(Action.Request.REGISTER_MAIL, false, mail, password, code);
    }

    private static void register(Action.Request request, boolean isMobile, String contact, String password, String code) {
        if (!codeMatches(contact, code)) {
            answer(request, Action.Response.AUTH_CODE_WRONG, "Wrong verification code");
        } else if (null != findAccount(contact)) {
            answer(request, Action.Response.ACCOUNT_REPEAT, "This account already exists");
        } else {
            Account account = createAccount();
            account.password = password;
            if (isMobile) {
                account.mobile = contact;
            } else {
                account.mail = contact;
            }
            sentCodes.remove(contact);
            answer(request, Action.Response.SUCCESS, "Registered");
        }
    }

    public static synchronized void requestAccountLogin(String account, String password) {
        Account found = findAccount(account);
        if (null == found || null == found.password || !found.password.equals(password)) {
            answer(Action.Request.LOGIN, Action.Response.AUTHENTICATION_FAIL, "Wrong account or password");
        } else {
            signIn(found, false);
            answer(Action.Request.LOGIN, Action.Response.SUCCESS, "Signed in");
        }
    }

    public static synchronized void requestChannelAuth(String loginType, String uid, String token, String password) {
        int request = Integer.parseInt(loginType);
        String channel = channelOf(request);
        channelAccessToken = token;
        channelOpenId = uid;
        Account account = findByChannel(channel, uid);
        boolean created = null == account;
        if (created) {
            account = createAccount();
            account.channelUids.put(channel, uid);
        }
        signIn(account, created);
        answer(request, Action.Response.SUCCESS, "Signed in");
    }

    public static synchronized void requestAccountQuery() {
        if (null == userRecord) {
            answer(Action.Request.QUERY_ACCOUNT, Action.Response.TOKEN_FAIL, "Please sign in again");
        } else {
            answer(Action.Request.QUERY_ACCOUNT, Action.Response.SUCCESS, "OK");
        }
    }

    public static synchronized boolean isHaveUserRecord() {
        return null != userRecord;
    }

    public static synchronized String getUserToken() {
        return null == userRecord ? "" : userRecord.token;
    }

    public static synchronized String getUserId() {
        return null == userRecord ? "" : userRecord.uid;
    }

    public static synchronized String getUserPassport() {
        return null == userRecord ? "" : userRecord.passport;
    }

    public static synchronized String getUserMobile() {
        return null == userRecord ? "" : userRecord.mobile;
    }

    public static synchronized String getUserMail() {
        return null == userRecord ? "" : userRecord.mail;
    }

    public static synchronized String getUserIdentityNumber() {
        return null == userRecord ? "" : userRecord.identityNumber;
    }

    public static synchronized void setUserIdentityNumber(String identityNumber) {
        if (null != userRecord) {
            userRecord.identityNumber = identityNumber;
        }
    }

    public static synchronized String getUserNewSign() {
        return userNewSign;
    }

    private static Account createAccount() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.passport = "vx" + account.uid;
        accounts.add(account);
        return account;
    }

    private static void signIn(Account account, boolean created) {
        StringBuilder token = new StringBuilder();
        for (int index = 0; index < 32; index++) {
            token.append(Integer.toHexString(random.nextInt(16)));
        }
        account.token = token.toString();
        userRecord = account;
        userNewSign = created ? "0" : "1";
    }

    // 按通行证名、绑定手机或绑定邮箱查找
    private static Account findAccount(String name) {
        for (Account item : accounts) {
            if (null != name && name.equals(item.passport)) {
                return item;
            }
        }
        return findByContact(name);
    }

    // 按绑定手机或绑定邮箱查找
    private static Account findByContact(String contact) {
        if (TextUtils.isEmpty(contact)) {
            return null;
        }
        for (Account item : accounts) {
            if (contact.equals(item.mobile) || contact.equals(item.mail)) {
                return item;
            }
        }
        return null;
    }

    // 按渠道 uid 查找
    private static Account findByChannel(String channel, String uid) {
        for (Account item : accounts) {
            if (null != uid && uid.equals(item.channelUids.get(channel))) {
                return item;
            }
        }
        return null;
    }

    // LOGIN_THIRD_GOOGLE / BIND_THIRD_GOOGLE -> GOOGLE
    private static String channelOf(int request) {
        String name = Action.Request.values()[request].name();
        return name.substring(name.indexOf("THIRD_") + "THIRD_".length());
    }

    private static boolean isChannelBound(String channel) {
        return null != userRecord && userRecord.channelUids.containsKey(channel);
    }

    /*------------------------------ 验证码 ------------------------------*/

    private static String sendCode(String contact) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sentCodes.put(contact, code);
        Log.i(TAG, "code " + code + " sent to " + contact);
        return code;
    }

    private static boolean codeMatches(String contact, String code) {
        return null != contact && null != code && code.equals(sentCodes.get(contact));
    }

    public static synchronized void requestCaptchaSend(String contact, String type, String requestAction) {
        int request = Integer.parseInt(requestAction);
        if (null == findByContact(contact)) {
            answer(request, Action.Response.FAIL, "No account uses this contact");
        } else {
            lastCaptcha = sendCode(contact);
            validatedCaptcha = null;
            answer(request, Action.Response.SUCCESS, "Verification code sent");
        }
    }

    public static synchronized void requestCaptchaValidate(String code) {
        if (null != lastCaptcha && lastCaptcha.equals(code)) {
            validatedCaptcha = code;
            answer(Action.Request.CAPTCHA_VALIDATE, Action.Response.SUCCESS, "Verified");
        } else {
            answer(Action.Request.CAPTCHA_VALIDATE, Action.Response.AUTH_CODE_WRONG, "Wrong verification code");
        }
    }

    /*------------------------------ 绑定 ------------------------------*/

    public static synchronized void requestMobileVerifyForBind(String mobile) {
        bindContacts.put("MOBILE", mobile);
        sendCode(mobile);
        answer(Action.Request.SEND_MOBILE_AUTH_CODE, Action.Response.SUCCESS, "Verification code sent");
    }

    public static synchronized void requestMailVerifyForBind(String mail) {
        bindContacts.put("MAIL", mail);
        sendCode(mail);
        answer(Action.Request.SEND_MAIL_AUTH_CODE, Action.Response.SUCCESS, "Verification code sent");
    }

    public static synchronized void requestMobileBind(String mobile, String password, String code, String extra) {
        bind(true, mobile, password, code);
    }

    public static synchronized void requestMailBind(String mail, String password, String code, String extra) {
        bind(false, mail, password, code);
    }

    private static void bind(boolean isMobile, String contact, String password, String code) {
        Action.Request request = isMobile ? Action.Request.BIND_MOBILE : Action.Request.BIND_MAIL;
        String target = TextUtils.isEmpty(contact) ? bindContacts.get(isMobile ? "MOBILE" : "MAIL") : contact;
        if (null == userRecord) {
            answer(request, Action.Response.TOKEN_FAIL, "Please sign in again");
        } else if (!codeMatches(target, code)) {
            answer(request, Action.Response.AUTH_CODE_WRONG, "Wrong verification code");
        } else if (takeContact(request, isMobile, target)) {
            if (!TextUtils.isEmpty(password)) {
                userRecord.password = password;
            }
            answer(request, Action.Response.SUCCESS, "Bound");
        }
    }

    // 联系方式属于其他账号时应答 MOBILE_BOUND / MAIL_BOUND, 否则绑定到当前账号
    private static boolean takeContact(Action.Request request, boolean isMobile, String contact) {
        Account owner = findByContact(contact);
        if (null != owner && owner != userRecord) {
            answer(request, isMobile ? Action.Response.MOBILE_BOUND : Action.Response.MAIL_BOUND,
                    isMobile ? "This mobile is bound to another account" : "This email is bound to another account");
            return false;
        }
        if (isMobile) {
            userRecord.mobile = contact;
        } else {
            userRecord.mail = contact;
        }
        sentCodes.remove(contact);
        return true;
    }

    public static synchronized void requestMobileRebind(String authCode, String captcha) {
        rebind(true, authCode, captcha);
    }

    public static synchronized void requestMailRebind(String authCode, String captcha) {
        rebind(false, authCode, captcha);
    }

    private static void rebind(boolean isMobile, String authCode, String captcha) {
        Action.Request request = isMobile ? Action.Request.MOBILE_REBIND : Action.Request.MAIL_REBIND;
        String target = bindContacts.get(isMobile ? "MOBILE" : "MAIL");
        if (null == userRecord) {
            answer(request, Action.Response.TOKEN_FAIL, "Please sign in again");
        } else if (null == validatedCaptcha || !validatedCaptcha.equals(captcha)) {
            answer(request, Action.Response.FAIL, "Please verify the bound contact first");
        } else if (!codeMatches(target, authCode)) {
            answer(request, Action.Response.AUTH_CODE_WRONG, "Wrong verification code");
        } else if (takeContact(request, isMobile, target)) {
            validatedCaptcha = null;
            answer(request, Action.Response.SUCCESS, "Rebound");
        }
    }

    public static synchronized void requestChannelBind(String loginType, String token, String uid, String password) {
        int request = Integer.parseInt(loginType);
        String channel = channelOf(request);
        channelAccessToken = token;
        channelOpenId = uid;
        Account owner = findByChannel(channel, uid);
        if (null == userRecord) {
            answer(request, Action.Response.TOKEN_FAIL, "Please sign in again");
        } else if (null != owner && owner != userRecord) {
            answer(request, Action.Response.BIND_CHANNEL_PRESENT, "This account is bound to another player");
        } else {
            userRecord.channelUids.put(channel, uid);
            answer(request, Action.Response.SUCCESS, "Bound");
        }
    }

    public static synchronized boolean isMultiBindMail() {
        return null != userRecord && !TextUtils.isEmpty(userRecord.mail);
    }

    public static synchronized boolean isMultiBindMobile() {
        return null != userRecord && !TextUtils.isEmpty(userRecord.mobile);
    }

    public static synchronized boolean isMultiBindGoogle() {
        return isChannelBound("GOOGLE");
    }

    public static synchronized boolean isMultiBindFacebook() {
        return isChannelBound("FACEBOOK");
    }

    public static synchronized boolean isMultiBindLINE() {
        return isChannelBound("LINE");
    }

    public static synchronized boolean isMultiBindCR() {
        return isChannelBound("CR");
    }

    public static synchronized boolean isMultiBindQQ() {
        return isChannelBound("QQ");
    }

    public static synchronized boolean isMultiBindWechat() {
        return isChannelBound("WE_CHAT");
    }

    public static synchronized String getChannelAccessToken() {
        return channelAccessToken;
    }

    public static synchronized String getChannelOpenId() {
        return channelOpenId;
    }

    /*------------------------------ 密码与实名 ------------------------------*/

    public static synchronized void requestPasswordReset(String account, String code) {
        Account found = findAccount(account);
        if (null == found) {
            answer(Action.Request.RESET_PASSWORD, Action.Response.FAIL, "No such account");
        } else if (!codeMatches(account, code)) {
            answer(Action.Request.RESET_PASSWORD, Action.Response.AUTH_CODE_WRONG, "Wrong verification code");
        } else {
            found.password = String.format(Locale.US, "%06d", random.nextInt(1000000));
            sentCodes.remove(account);
            Log.i(TAG, "password " + found.password + " sent to " + account);
            answer(Action.Request.RESET_PASSWORD, Action.Response.SUCCESS, "A new password has been sent");
        }
    }

    public static synchronized void requestPasswordModify(String oldPassword, String newPassword) {
        if (null == userRecord) {
            answer(Action.Request.CHANGE_PASSWORD, Action.Response.TOKEN_FAIL, "Please sign in again");
        } else if (null != oldPassword && !oldPassword.equals(userRecord.password)) {
            answer(Action.Request.CHANGE_PASSWORD, Action.Response.AUTHENTICATION_FAIL, "Wrong password");
        } else {
            userRecord.password = newPassword;
            answer(Action.Request.CHANGE_PASSWORD, Action.Response.SUCCESS, "Password changed");
        }
    }

    public static synchronized void requestIdentityCardVerify(String name, String number) {
        if (!TextUtils.isEmpty(name) && null != number && number.matches("[0-9]{17}[0-9X]")) {
            answer(Action.Request.REAL_NAME_AUTHENTICATION, Action.Response.SUCCESS, "Verified");
        } else {
            answer(Action.Request.REAL_NAME_AUTHENTICATION, Action.Response.FAIL, "Invalid name or identity number");
        }
    }

    /*------------------------------ 支付 ------------------------------*/

    public static synchronized void googlePay(String productId, String amount, String cpOrderInfo) {
        if (canPay(Action.Request.GOOGLE)) {
            tradeResult = recordOrder(amount);
            answer(Action.Request.GOOGLE, Action.Response.SUCCESS, "Order created");
        }
    }

    public static synchronized void myCardPay(String productId, String amount, String cpOrderInfo, String productName, String purchaseType, String isTest) {
        if (canPay(Action.Request.MYCARD)) {
            String orderId = recordOrder(amount);
            tradeResult = serverUrl(PAY_PAGE) + "?order=" + orderId + "&amount=" + amount;
            answer(Action.Request.MYCARD, Action.Response.SUCCESS, "Order created");
        }
    }

    public static synchronized void ecPay(String productId, String amount, String cpOrderInfo) {
        webPay(Action.Request.EC, "MerchantTradeNo", amount);
    }

    public static synchronized void ebPay(String productId, String amount, String cpOrderInfo) {
        webPay(Action.Request.EB, "OrderId", amount);
    }

    // {"order":"{\"<idKey>\":...,\"amount\":...}","callbackURL":...}
    private static void webPay(Action.Request request, String idKey, String amount) {
        if (canPay(request)) {
            try {
                JSONObject order = new JSONObject();
                order.put(idKey, recordOrder(amount));
                order.put("amount", amount);
                JSONObject result = new JSONObject();
                result.put("order", order.toString());
                result.put("callbackURL", serverUrl(PAY_PAGE));
                tradeResult = result.toString();
                answer(request, Action.Response.SUCCESS, "Order created");
            } catch (JSONException e) {
                answer(request, Action.Response.FAIL, "Order failed");
            }
        }
    }

    // 需要已登录账号和支付页面所在的服务; 不满足时直接应答失败
    private static boolean canPay(Action.Request request) {
        tradeResult = "";
        if (null == userRecord) {
            answer(request, Action.Response.TOKEN_FAIL, "Please sign in again");
            return false;
        }
        if (!startServer()) {
            answer(request, Action.Response.FAIL, "Pay service unavailable");
            return false;
        }
        return true;
    }

    public static synchronized String getTradeResult() {
        return tradeResult;
    }

    public static synchronized void queryPay() {
        if (null == userRecord) {
            chargeDetail = "";
            answer(Action.Request.QUERY_PAY, Action.Response.TOKEN_FAIL, "Please sign in again");
        } else {
            chargeDetail = TextUtils.join("\n", userRecord.orders);
            answer(Action.Request.QUERY_PAY, Action.Response.SUCCESS, "OK");
        }
    }

    public static synchronized String getChargeDetail() {
        return chargeDetail;
    }

    // 订单号为 "VX" + yyyyMMddHHmmss + 2位随机数
    private static String recordOrder(String amount) {
        Date now = new Date();
        String orderId = "VX" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now)
                + String.format(Locale.US, "%02d", random.nextInt(100));
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        userRecord.orders.add(0, orderId + "," + date + "," + amount + ",UNPAID");
        return orderId;
    }

    /*------------------------------ 心跳与释放 ------------------------------*/

    public static synchronized void requestKeepAlive() {
        keepAliveTime = System.currentTimeMillis();
    }

    public static synchronized void release() {
        userRecord = null;
        userNewSign = "";
        if (null != serverSocket) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "server close failed", e);
            }
            serverSocket = null;
        }
    }

    /*------------------------------ 客户端信息 ------------------------------*/

    public static synchronized void setPassportUrl(String url) {
        passportUrl = url;
    }

    public static synchronized void setEnableLog(String enableLog) {
        clientInfo.put("enableLog", enableLog);
    }

    public static synchronized void setPackage(String packageName) {
        clientInfo.put("package", packageName);
    }

    public static synchronized void setClientVersion(String clientVersion) {
        clientInfo.put("clientVersion", clientVersion);
    }

    public static synchronized void setSdkVersion(String sdkVersion) {
        clientInfo.put("sdkVersion", sdkVersion);
    }

    public static synchronized void setMac(String mac) {
        clientInfo.put("mac", mac);
    }

    public static synchronized void setUdid(String udid) {
        clientInfo.put("udid", udid);
    }

    public static synchronized void setDevice(String device) {
        clientInfo.put("device", device);
    }

    public static synchronized void setBrand(String brand) {
        clientInfo.put("brand", brand);
    }

    public static synchronized void setChip(String chip) {
        clientInfo.put("chip", chip);
    }

    public static synchronized void setImei(String imei) {
        clientInfo.put("imei", imei);
    }

    public static synchronized void setAndroidId(String androidId) {
        clientInfo.put("androidId", androidId);
    }

    public static synchronized void setSerialNo(String serialNo) {
        clientInfo.put("serialNo", serialNo);
    }

    public static synchronized void setPlatformVersion(String platformVersion) {
        clientInfo.put("platformVersion", platformVersion);
    }

    public static synchronized void setPlatformIsRoot(String isRoot) {
        clientInfo.put("platformIsRoot", isRoot);
    }

    public static synchronized void setLocale(String locale) {
        clientInfo.put("locale", locale);
    }

    public static synchronized void setAppId(String appId) {
        clientInfo.put("appId", appId);
    }

    public static synchronized void setGoogleClientId(String googleClientId) {
        clientInfo.put("googleClientId", googleClientId);
    }

    public static synchronized void setFacebookApplicationId(String facebookApplicationId) {
        clientInfo.put("facebookApplicationId", facebookApplicationId);
    }

    public static synchronized void setAdid(String adid) {
        clientInfo.put("adid", adid);
    }

    public static synchronized void setFrom(String from) {
        clientInfo.put("from", from);
    }

    public static synchronized void setUserSubgame(String subgame) {
        clientInfo.put("subgame", subgame);
    }

    public static synchronized void setUserRoleId(String roleId) {
        clientInfo.put("roleId", roleId);
    }

    public static synchronized void setUserLevel(String level) {
        clientInfo.put("level", level);
    }

    public static synchronized void setUserVipLevel(String vipLevel) {
        clientInfo.put("vipLevel", vipLevel);
    }

    /*------------------------------ HTTP服务 ------------------------------*/

    // 首次调用时在127.0.0.1的空闲端口上启动, 由一个守护线程逐个处理请求
    private static boolean startServer() {
        if (null != serverSocket) {
            return true;
        }
        try {
            final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try (Socket client = socket.accept()) {
                            serve(client);
                        } catch (IOException e) {
                            // 服务已关闭或客户端断开
                        }
                    }
                }
            }, "GameNative-server");
            thread.setDaemon(true);
            thread.start();
            serverSocket = socket;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "server start failed", e);
            return false;
        }
    }

    private static String serverAddress() {
        return null == serverSocket ? "" : "127.0.0.1:" + serverSocket.getLocalPort();
    }

    private static String serverUrl(String path) {
        return null == serverSocket || TextUtils.isEmpty(path) ? "" : "http://" + serverAddress() + path;
    }

    private static void serve(Socket client) throws IOException {
        client.setSoTimeout(5000);
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        String requestLine = reader.readLine();
        String header = reader.readLine();
        while (null != header && header.length() > 0) {
            header = reader.readLine();
        }
        String[] parts = null == requestLine ? new String[0] : requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        File file = new File(DATA_DIR, path);
        String status = "200 OK";
        String type = "application/octet-stream";
        byte[] body;
        if (file.isFile() && file.getCanonicalPath().startsWith(DATA_DIR.getCanonicalPath() + File.separator)) {
            body = Files.readAllBytes(file.toPath());
            if (path.endsWith(".txt")) {
                type = "text/plain; charset=utf-8";
            } else if (path.endsWith(".html")) {
                type = "text/html; charset=utf-8";
            } else if (path.endsWith(".png")) {
                type = "image/png";
            } else if (path.endsWith(".json")) {
                type = "application/json; charset=utf-8";
            }
        } else {
            status = "404 Not Found";
            type = "text/plain; charset=utf-8";
            body = "Not found".getBytes("UTF-8");
        }
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }
}
