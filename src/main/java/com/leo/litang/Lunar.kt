package com.leo.litang

import android.icu.util.ChineseCalendar
import android.icu.util.TimeZone
import java.util.Calendar

/**
 * 农历年月。year is the Gregorian year in which the lunar year begins (正月初一), month is 1..12; a
 * leap month (闰月) gives the number of the month it repeats.
 */
class Lunar(cal: Calendar) {
    val year: Int
    val month: Int

    init {
        val chinese = ChineseCalendar(TimeZone.getTimeZone(cal.timeZone.id))
        chinese.timeInMillis = cal.timeInMillis
        // ChineseCalendar counts its extended year from 2637 BC
        year = chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637
        month = chinese.get(ChineseCalendar.MONTH) + 1
    }
}
