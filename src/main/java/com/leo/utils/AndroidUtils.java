/*
 * Reads the display width in pixels from the given context's resource display metrics.
 */
package com.leo.utils;

import android.content.Context;

/**
 * 设备相关工具
 */
public class AndroidUtils {

    /**
     * @return 屏幕宽度(px)
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
