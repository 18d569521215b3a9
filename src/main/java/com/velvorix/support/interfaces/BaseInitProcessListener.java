package com.velvorix.support.interfaces;

import android.app.Activity;

/**
 * 初始化流程监听: action 0 继续初始化, 2 退出.
 */
public interface BaseInitProcessListener {

    void onInitProcess(Activity activity, int action);
}
