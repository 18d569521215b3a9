package com.velvorix.support.interfaces;

/**
 * 简单结果回调: action 0 成功, 1 取消, 2 失败.
 */
public interface OnSimpleActionCallback {

    void onAction(int action, String message);
}
