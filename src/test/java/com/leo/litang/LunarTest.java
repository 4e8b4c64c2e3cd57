/*
 * Checks the lunar year and month given by Lunar around the 2023 new year and its leap month, and
 * BaziUtil's mapping of clock hours to earthly branches.
 */
package com.leo.litang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {

    /**
     * Clearing the calendar zeroes every field not set here. Months are zero-based, hence month -
     * 1, and noon keeps the moment well inside the day. The result is year-month only, so a leap
     * month prints the same as its plain month.
     */
    private static String lunar(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, 12, 0);
        Lunar lunar = new Lunar(cal);
        return lunar.getYear() + "-" + lunar.getMonth();
    }

    @Test
    public void lunarYearAndMonthAcrossNewYearAndALeapMonth() {
        // 2023: 正月初一 on 1-22, 闰二月 from 3-22, 三月 from 4-20
        assertEquals("2022-12", lunar(2023, 1, 21));
        assertEquals("2023-1", lunar(2023, 1, 22));
        assertEquals("2023-2", lunar(2023, 3, 21));
        assertEquals("2023-2", lunar(2023, 3, 22));
        assertEquals("2023-3", lunar(2023, 4, 20));
    }

    @Test
    public void hourBranchBoundaries() {
        // Each branch spans two hours starting at an odd hour: 23 and 0 give 子, 1 and 2 give 丑,
        // and 21 and 22 give 亥.
        assertEquals("子", BaziUtil.getHourEarthyBranches(23));
        assertEquals("子", BaziUtil.getHourEarthyBranches(0));
        assertEquals("丑", BaziUtil.getHourEarthyBranches(1));
        assertEquals("丑", BaziUtil.getHourEarthyBranches(2));
        assertEquals("寅", BaziUtil.getHourEarthyBranches(3));
        assertEquals("午", BaziUtil.getHourEarthyBranches(12));
        assertEquals("亥", BaziUtil.getHourEarthyBranches(21));
        assertEquals("亥", BaziUtil.getHourEarthyBranches(22));
    }
}
