/*
 * Converts dp to pixels with rounding: 10 dp at density 1.5 gives 15.
 */
package com.leo.imageloader;

import android.content.res.Resources;

class Utils {

    /**
     * dp转px，按系统屏幕密度
     */
    static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
