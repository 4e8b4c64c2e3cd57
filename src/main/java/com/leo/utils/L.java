/*
 * Writes info-level log messages, all under one fixed tag.
 */
package com.leo.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "leo";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
