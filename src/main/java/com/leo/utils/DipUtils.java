/*
 * Adds 0.5 before truncating, so positive values round to nearest, e.g. 3dp at density 1.5 gives
 * 4.5 + 0.5 → 5.
 */
package com.leo.utils;

import android.content.res.Resources;

/**
 * dp与px换算，按系统屏幕密度
 */
public class DipUtils {

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
