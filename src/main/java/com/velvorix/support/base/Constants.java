package com.velvorix.support.base;

/**
 * SDK 常量.
 */
public class Constants {

    // SDK 类型, 其序号传给 GameSupport.initApplication
    public enum SdkType {
        EGLS
    }
}
