/*
 * Stand-in for Tencent MTA analytics (com.tencent.stat), which no registry here serves.
 * It keeps only the call CustomApplication makes and sends nothing anywhere.
 */
package com.tencent.stat;

public class StatConfig {

    private static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
