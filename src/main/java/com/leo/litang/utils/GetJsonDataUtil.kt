/*
 * Reads a whole asset file into one string, and `use` closes the reader whether reading succeeds
 * or throws.
 */
package com.leo.litang.utils

import android.content.Context
import java.io.IOException

class GetJsonDataUtil {

    /**
     * 读出 assets 下的文件；读不到时返回空串
     */
    fun getJson(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }
}
