/*
 * Two static null checks, each a plain reference comparison.
 */
package com.leo.utils;

/**
 * 判空工具
 */
public class CheckUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }
}
