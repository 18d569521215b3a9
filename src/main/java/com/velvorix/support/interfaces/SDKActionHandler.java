package com.velvorix.support.interfaces;

/**
 * 游戏接收 SDK 结果的处理器; action 0 成功, 1 取消, 2 失败(渠道绑定 3 为已被绑定).
 */
public interface SDKActionHandler {

    // 初始化完成
    void onHandleInit(int action, String message);

    // SDK 配置请求结果
    void onHandleProfile(int action, String message);

    // 用户协议同意与否
    void onHandleAgreement(boolean isAgreed);

    // 登录结果
    void onHandleLogin(int action, String token, String uid, String accountType, String displayName, String message);

    // 登出
    void onHandleLogout();

    // 登录凭证失效
    void onHandleTokenFailure();

    // 渠道绑定结果
    void onHandleChannelBind(int action, String accountType, String displayName, String message);

    // 分享结果, shareType 为分享渠道
    void onHandleShare(int action, int shareType, String message);

    // 退出确认结果
    void onHandleExit(boolean isExit);
}
