/*
 * Keeps, in one static field, the base package passed to setFlavorsBasePackage.
 */
package com.velvorix.support.utils;

public class ResUtil {

    // 资源所在的 flavor 包名
    private static String flavorsBasePackage;

    public static void setFlavorsBasePackage(String basePackage) {
        flavorsBasePackage = basePackage;
    }
}
