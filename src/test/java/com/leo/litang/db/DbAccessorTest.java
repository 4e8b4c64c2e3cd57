package com.leo.litang.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.leo.litang.TestSupport;
import com.leo.litang.model.BaziModel;
import com.leo.litang.model.BaziOfMonthModel;
import com.leo.litang.model.LiuNianDetailModel;
import com.leo.litang.model.UserModel;
import com.leo.litang.model.ZangGanModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbAccessorTest {

    private DbAccessor accessor;

    @Before
    public void setUp() throws IOException {
        TestSupport.resetWithDatabase();
        accessor = new DbAccessor(RuntimeEnvironment.getApplication());
    }

    private BaziModel bazi(String year, String month, String day, String hour) {
        BaziModel model = new BaziModel();
        model.setSolarYear(year);
        model.setSolarMonth(month);
        model.setSolarDay(day);
        model.setHourEarthyBranches(hour);
        return accessor.getSolarBazi(model);
    }

    /** Pillars year to hour, ten gods of year, month and hour stems, lunar date, status. */
    private static String chart(BaziModel m) {
        return m.getYearHeavenlyStems() + m.getYearEarthyBranches() + " " + m.getMonthHeavenlyStems()
                + m.getMonthEarthyBranches() + " " + m.getDayHeavenlyStems() + m.getDayEarthyBranches() + " "
                + m.getHourHeavenlyStems() + m.getHourEarthyBranches() + " " + m.getYearShiShen() + " "
                + m.getMonthShiShen() + " " + m.getHourShiShen() + " " + m.getLunarYear() + "-"
                + m.getLunarMonth() + "-" + m.getLunarDay() + " " + m.getStatus();
    }

    @Test
    public void solarBaziAcrossLichunAndJingzhe() {
        // 立春 2000-02-04 20:40: the year and month pillars change on the 4th (day by day count
        // from 甲子 1949-10-01); 正月初一 is 2000-02-05
        assertEquals("己卯 丁丑 辛卯 辛卯 偏印 七杀 比肩 1999-12-28 t", chart(bazi("2000", "02", "03", "卯")));
        assertEquals("庚辰 戊寅 壬辰 丙午 偏印 七杀 偏财 1999-12-29 f", chart(bazi("2000", "2", "4", "午")));
        // 惊蛰 2024-03-05 10:22: 寅月 to 卯月
        assertEquals("甲辰 丙寅 丁卯 庚子 正印 劫财 正财 2024-1-24 t", chart(bazi("2024", "03", "04", "子")));
        BaziModel jingzhe = bazi("2024", "03", "05", "亥");
        assertEquals("甲辰 丁卯 戊辰 癸亥 七杀 正印 正财 2024-1-25 f", chart(jingzhe));
        assertEquals("5", jingzhe.getSolarDay());
        // 2020-05-23 is the first day of 闰四月; the 子 hour of a 丙 day is 戊子, its 食神; 巳 is 丙's fire
        assertEquals("庚子 辛巳 丙寅 戊子 偏财 正财 食神 2020-4-1 t", chart(bazi("2020", "05", "23", "子")));
        // outside 1900..2100
        assertNull(bazi("1899", "12", "31", "子"));
        assertNull(bazi("2101", "1", "1", "子"));
        assertEquals("己亥 丙子 甲戌 甲子", chart(bazi("1900", "1", "1", "子")).substring(0, 11));
    }

    @Test
    public void fixedTablesAnswerBySimplifiedKey() {
        ZangGanModel yin = accessor.getZangGan("寅");
        assertEquals("甲 丙 戊", yin.getZhuqi() + " " + yin.getZaqi() + " " + yin.getYuqi());
        // a branch with fewer hidden stems leaves the others null, as MainActivity reads them
        ZangGanModel zi = accessor.getZangGan("子");
        assertEquals("癸 null null", zi.getZhuqi() + " " + zi.getZaqi() + " " + zi.getYuqi());
        assertNull(accessor.getZangGan("甲"));

        // strong when the month branch is the day stem's element or produces it
        assertEquals("t", accessor.getStatusLoopUp("甲", "子"));
        assertEquals("t", accessor.getStatusLoopUp("甲", "卯"));
        assertEquals("f", accessor.getStatusLoopUp("甲", "午"));
        assertEquals("t", accessor.getStatusLoopUp("戊", "未"));
        assertNull(accessor.getStatusLoopUp("子", "甲"));

        // 食神 is stored as 十神, traditional keys are simplified first
        LiuNianDetailModel shiShen = accessor.getLiuNianExplanation("食神");
        assertTrue(shiShen.getExplanation().startsWith("今年食神"));
        assertTrue(accessor.getLiuNianExplanation("傷官").getExplanation().startsWith("今年伤官"));
        assertTrue(accessor.getLiuNianExplanation("正財").getAdvantage().length() > 0);
        assertNull(accessor.getLiuNianExplanation("食伤"));
        assertNull(accessor.getLiuNianExplanation(null));

        // line breaks are stored as the two characters \ and n
        assertTrue(accessor.getExrernalPersonality("甲").contains("\\n"));
        assertTrue(accessor.getInnerPersonality("子").startsWith("内心"));
        assertNull(accessor.getExrernalPersonality("子"));
        assertNull(accessor.getInnerPersonality("甲"));
    }

    @Test
    public void dateLookupsAndMonthReading() {
        Calendar today = Calendar.getInstance();
        String year = String.valueOf(today.get(Calendar.YEAR));
        BaziModel now = bazi(year, String.valueOf(today.get(Calendar.MONTH) + 1),
                String.valueOf(today.get(Calendar.DAY_OF_MONTH)), "午");
        assertEquals(now.getMonthHeavenlyStems(), accessor.getLiuYue());
        assertEquals(year, accessor.getLunarYears(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)));
        assertEquals("1970", accessor.getLunarYears(2101, 1, 1));

        assertEquals("甲", accessor.getLunarYear("2024").getYearHeavenlyStems());
        // 2023 has 闰二月: two rows for 二月初一, both in 癸卯
        assertEquals("癸", accessor.getLunarYear("2023").getYearHeavenlyStems());
        assertNull(accessor.getLunarYear("1899"));

        UserModel user = new UserModel();
        user.setMonth("05");
        List<BaziOfMonthModel> list = accessor.getBaziOfMonthModelList(user);
        assertEquals(1, list.size());
        assertTrue(list.get(0).getYueling().startsWith("五月出生"));
        user.setMonth("13");
        assertTrue(accessor.getBaziOfMonthModelList(user).isEmpty());
    }
}
