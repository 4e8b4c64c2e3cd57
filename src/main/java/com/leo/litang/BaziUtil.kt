package com.leo.litang

object BaziUtil {

    private val dizhi = arrayOf("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥")

    /**
     * 时辰：23 and 0 are 子, 1 and 2 丑, and so on to 21 and 22 亥.
     */
    @JvmStatic
    fun getHourEarthyBranches(hour: Int): String = dizhi[(hour + 1) / 2 % 12]
}
