/*
 * Drives the chart screen MainActivity against the chart database that resetWithDatabase prepares.
 * Each test opens a chart through Charts and, where it needs the pillars, waits until the
 * background lookups have filled the screen. It then compares cells, colours and texts with values
 * read directly through DbAccessor. Year and month readings are predicted by mapping a stem to its
 * ten god with GODS_OF_WU and passing that god to getLiuNianExplanation; month readings also swap
 * 今年 for 本月. Further tests cover tab switching, the year and month arrows and pickers, a birth the
 * table lacks, and the add menu's rows.
 */
package com.leo.litang.main;

import static com.leo.litang.main.Charts.click;
import static com.leo.litang.main.Charts.drawn;
import static com.leo.litang.main.Charts.open;
import static com.leo.litang.main.Charts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.leo.litang.Lunar;
import com.leo.litang.R;
import com.leo.litang.TestSupport;
import com.leo.litang.db.DbAccessor;
import com.leo.litang.db.UserAccessor;
import com.leo.litang.model.BaziOfMonthModel;
import com.leo.litang.model.UserModel;
import com.leo.litang.utils.UtilsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The chart of 2000-01-01 12:30 (己卯年 丙子月 戊午日 戊午时, lunar 1999-11-25), a male born
 * on a 戊 day in a 子 month: earth in a water month is weak.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest {

    /**
     * indexOf into this string gives the stem number that GODS_OF_WU and explanation() take.
     */
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    // the ten god of each stem, 甲 to 癸, seen from the day stem 戊
    private static final String[] GODS_OF_WU = {"七杀", "正官", "偏印", "正印", "比肩", "劫财", "食神", "伤官", "偏财", "正财"};

    /**
     * Both fields are set only by openWuDay; the test that opens its own chart leaves them unset.
     */
    private MainActivity chart;
    private DbAccessor accessor;

    @Before
    public void setUp() throws IOException {
        // The database reset is needed because every lookup here, on screen and in the test, reads
        // the chart database.
        TestSupport.resetWithDatabase();
    }

    private void openWuDay() {
        // open adds minute 30, giving a 12:30 birth. The last argument 0 is the male flag. drawn
        // blocks until both the pillars and the month reading are on screen.
        chart = drawn(open("张三", 2000, 1, 1, 12, 0));
        // The chart serves as context, so the accessor reads the same database as the screen.
        accessor = new DbAccessor(chart);
    }

    private String reading(String god) {
        return UtilsKt.simple2(accessor.getLiuNianExplanation(god).getExplanation());
    }

    private String explanation(int stem) {
        // stem % 10 lets callers pass a year-based count directly. For example, 2025 - 4 = 2021,
        // and 2021 % 10 = 1, which is 乙, whose god seen from 戊 is 正官.
        return reading(GODS_OF_WU[stem % 10]);
    }

    private void assertCell(int id, String text, String colour) {
        assertEquals(text, text(chart, id));
        // A null colour skips the colour check; the ten-god and hidden-stem cells are checked by
        // text only.
        if (colour != null) {
            assertEquals(Color.parseColor(colour), ((TextView) chart.findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void birthChartShowsPillarsHiddenStemsAndReadings() {
        openWuDay();
        assertEquals("张三", text(chart, R.id.tvName));
        // Cells of a kind share a colour here: 己 and 戊 are both #caa524, and 丙 and 午 are both
        // #d32b2a.
        assertCell(R.id.tvYearTianGan, "己", "#caa524");
        assertCell(R.id.tvYearDiZhi, "卯", "#47b007");
        assertCell(R.id.tvMonthTianGan, "丙", "#d32b2a");
        assertCell(R.id.tvMonthDiZhi, "子", "#365bfe");
        assertCell(R.id.tvDayTianGan, "戊", "#caa524");
        assertCell(R.id.tvDayDiZhi, "午", "#d32b2a");
        assertCell(R.id.tvHourTianGan, "戊", "#caa524");
        assertCell(R.id.tvHourDiZhi, "午", "#d32b2a");
        // Gods are taken from the day stem 戊. Year 己, month 丙 and hour 戊 give GODS_OF_WU entries
        // 5, 2 and 4, and the day cell itself shows 日主.
        assertCell(R.id.tvYearShiShen, "劫财", null);
        assertCell(R.id.tvMonthShiShen, "偏印", null);
        assertCell(R.id.tvDayShiShen, "日主", null);
        assertCell(R.id.tvHourShiShen, "比肩", null);

        // one hidden stem sits in the middle slot, two in the outer slots
        assertCell(R.id.tvYearZangGanT2, "乙", null);
        assertCell(R.id.tvYearZangGan2, "正官", null);
        // 卯 holds one hidden stem, so it fills the middle slot T2 and leaves T1 empty.
        assertCell(R.id.tvYearZangGanT1, "", null);
        assertCell(R.id.tvMonthZangGanT2, "癸", null);
        assertCell(R.id.tvMonthZangGan2, "正财", null);
        assertCell(R.id.tvDayZangGanT1, "丁", null);
        assertCell(R.id.tvDayZangGan1, "正印", null);
        assertCell(R.id.tvDayZangGanT3, "己", null);
        assertCell(R.id.tvDayZangGan3, "劫财", null);
        // 午 holds two hidden stems, filling slots 1 and 3 and leaving the middle one empty.
        assertCell(R.id.tvDayZangGanT2, "", null);
        assertCell(R.id.tvHourZangGanT3, "己", null);

        // Male flag 0 is shown as 男; HistoryTest shows flag 1 as 女.
        assertEquals("（男）日主身弱", text(chart, R.id.tvStatus));
        // Both dates stop at the hour, so minute 30 is not shown and single-digit months and days
        // are not padded.
        assertEquals("2000年1月1日12时", text(chart, R.id.tvSolarDate));
        assertEquals("1999年11月25日12时", text(chart, R.id.tvLunarDate));

        // stored \n pairs become line breaks in the personality texts
        assertEquals(accessor.getExrernalPersonality("戊").replace("\\n", "\n"), text(chart, R.id.tvPersonalityOut));
        assertEquals(accessor.getInnerPersonality("子").replace("\\n", "\n"), text(chart, R.id.tvPersonalityIn));
        // This makes sure the stored text really had a \n pair, so the replacement above was
        // exercised.
        assertTrue(text(chart, R.id.tvPersonalityIn).contains("\n"));

        String advantage = text(chart, R.id.tvDetailAdvantage);
        // The year god comes first with "劫财:", while the month and hour gods use " : " with
        // spaces; the exact separators are pinned.
        assertTrue(advantage.startsWith("劫财:\n" + accessor.getLiuNianExplanation("劫财").getAdvantage()));
        assertTrue(advantage.contains("偏印 : \n" + accessor.getLiuNianExplanation("偏印").getAdvantage()));
        assertTrue(advantage.contains("比肩 : \n" + accessor.getLiuNianExplanation("比肩").getAdvantage()));
        // The disadvantage list separates its gods differently again ("比肩 :" with no trailing
        // space), and this is pinned as shown.
        String disadvantage = text(chart, R.id.tvDetailDisAdvantage);
        assertTrue(disadvantage.startsWith("劫财:\n" + accessor.getLiuNianExplanation("劫财").getDisadvantage()));
        assertTrue(disadvantage.contains("比肩 :\n" + accessor.getLiuNianExplanation("比肩").getDisadvantage()));

        // the reading of the birth month, January
        UserModel january = new UserModel();
        // A UserModel carrying only month "01" is the lookup key for January, the birth month, and
        // the first result is used.
        january.setMonth("01");
        BaziOfMonthModel month = accessor.getBaziOfMonthModelList(january).get(0);
        assertEquals("运势：" + month.getYunshi(), text(chart, R.id.tvYunshi));
        assertEquals("健康：" + month.getJiankang(), text(chart, R.id.tvJiankang));
        // Only yueling and caiyun get the \n replacement; yunshi and jiankang are shown behind a
        // label prefix.
        assertEquals(month.getYueling().replace("\\n", "\n"), text(chart, R.id.tvDate));
        assertEquals(month.getCaiyun().replace("\\n", "\n"), text(chart, R.id.tvCaiyun));
    }

    @Test
    public void tabsShowOnlyTheCheckedPanel() {
        openWuDay();
        // tabs[i] controls panels[i], so both arrays must keep the same order.
        int[] tabs = {R.id.rbMingPan, R.id.rbXingGe, R.id.rbDetail, R.id.rbMonth, R.id.rbYear};
        int[] panels = {R.id.gridDetail, R.id.llPersonality, R.id.llDetail, R.id.llLiuYue, R.id.llLiuNian};
        // The tabs are visited out of order, so each panel must be hidden again after being shown.
        for (int shown : new int[]{2, 4, 1, 3, 0}) {
            click(chart, tabs[shown]);
            for (int i = 0; i < panels.length; i++) {
                assertEquals(i == shown ? View.VISIBLE : View.GONE, chart.findViewById(panels[i]).getVisibility());
            }
        }
    }

    @Test
    public void yearArrowsStepTenYearsAndThePickerStaysInThem() {
        openWuDay();
        click(chart, R.id.rbYear);
        // The ten-year window starts at the current year, so the expected labels depend on the
        // clock.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // year - 4 ends in 0 exactly in 甲 years; for example, 2024 - 4 = 2020, and 2020 % 10 = 0.
        int stem = year - 4; // 甲 years: 1984, 1994, ...
        View left = chart.findViewById(R.id.ivLiunianLeftLeft);
        View right = chart.findViewById(R.id.ivLiunianRight);
        assertEquals("推运时间     " + year + "年", text(chart, R.id.tvLiuNianDate));
        assertEquals(explanation(stem), text(chart, R.id.tvLiuNian));
        // The left arrow is hidden at the first year of the window.
        assertEquals(View.INVISIBLE, left.getVisibility());

        // Nine right steps reach year + 9, where the right arrow disappears, so the window holds
        // ten years.
        for (int i = 1; i <= 9; i++) {
            assertEquals(View.VISIBLE, right.getVisibility());
            click(chart, R.id.ivLiunianRight);
            assertEquals("推运时间     " + (year + i) + "年", text(chart, R.id.tvLiuNianDate));
            assertEquals(explanation(stem + i), text(chart, R.id.tvLiuNian));
            assertEquals(View.VISIBLE, left.getVisibility());
        }
        assertEquals(View.INVISIBLE, right.getVisibility());
        // One left step from the last year shows year + 8 and brings the right arrow back.
        click(chart, R.id.ivLiunianLeftLeft);
        assertEquals(explanation(stem + 8), text(chart, R.id.tvLiuNian));
        assertEquals(View.VISIBLE, right.getVisibility());

        // The year picker is limited to the same ten years as the arrows.
        NumberPicker years = (NumberPicker) openPicker(R.id.tvLiuNianDate).getChildAt(0);
        assertEquals(year, years.getMinValue());
        assertEquals(year + 9, years.getMaxValue());
        years.setValue(year + 3);
        submitPicker();
        assertEquals("推运时间     " + (year + 3) + "年", text(chart, R.id.tvLiuNianDate));
        assertEquals(explanation(stem + 3), text(chart, R.id.tvLiuNian));
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void monthArrowsCrossTheYearEndAndThePickerChoosesAMonth() {
        openWuDay();
        click(chart, R.id.rbMonth);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // getLiuYue gives the stem character of the current month; its index is where the thirteen
        // month readings start.
        int stem = STEMS.indexOf(accessor.getLiuYue());
        assertEquals("推运时间     " + month(now), text(chart, R.id.tvLiuYueDate));
        assertEquals(monthReading(stem, now), text(chart, R.id.tvLiuYue));
        // The reading must show 本月 where the year text has 今年.
        assertTrue(text(chart, R.id.tvLiuYue).contains("本月"));
        assertFalse(text(chart, R.id.tvLiuYue).contains("今年"));

        // step on until the label reaches the next year
        Calendar shown = (Calendar) now.clone();
        // Each right click advances the mirror calendar by one month. Calendar is lenient by
        // default, so month 12 rolls into January of the next year and ends the loop; in December
        // this takes one click.
        while (shown.get(Calendar.YEAR) == year) {
            click(chart, R.id.ivLiuyueRight);
            shown.set(Calendar.MONTH, shown.get(Calendar.MONTH) + 1);
        }
        assertEquals("推运时间     " + (year + 1) + "年01月", text(chart, R.id.tvLiuYueDate));
        assertEquals(monthReading(stem, shown), text(chart, R.id.tvLiuYue));
        // One step left from January of next year crosses back to December of this year.
        click(chart, R.id.ivLiuyueleft);
        shown.set(Calendar.MONTH, shown.get(Calendar.MONTH) - 1);
        assertEquals("推运时间     " + year + "年12月", text(chart, R.id.tvLiuYueDate));
        assertEquals(monthReading(stem, shown), text(chart, R.id.tvLiuYue));

        // Wheel 0 is the year and wheel 1 is the month, counted from 1, so 3 is March.
        ViewGroup wheels = openPicker(R.id.tvLiuYueDate);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year - 1);
        ((NumberPicker) wheels.getChildAt(1)).setValue(3);
        submitPicker();
        Calendar picked = (Calendar) now.clone();
        // The expected calendar keeps today's day of the month, because the lunar month that
        // monthReading works out depends on the day.
        picked.set(year - 1, Calendar.MARCH, now.get(Calendar.DAY_OF_MONTH));
        assertEquals("推运时间     " + (year - 1) + "年03月", text(chart, R.id.tvLiuYueDate));
        assertEquals(monthReading(stem, picked), text(chart, R.id.tvLiuYue));
    }

    /** Entry i of the thirteen month readings belongs to the i-th stem after this month's; lunar months count. */
    private String monthReading(int stem, Calendar month) {
        Lunar at = new Lunar(month);
        Lunar current = new Lunar(Calendar.getInstance());
        // This counts lunar months from now to the target; Java's % keeps the sign, so a past
        // month gives a negative index. For example, two months back gives -2, and (-2 + 13) % 13
        // = 11.
        int index = ((at.getYear() - current.getYear()) * 12 + at.getMonth() - current.getMonth()) % 13;
        return explanation(stem + (index + 13) % 13).replace("今年", "本月");
    }

    private static String month(Calendar calendar) {
        // Month is zero-padded, matching the label the screen shows.
        return new SimpleDateFormat("yyyy年MM月").format(calendar.getTime());
    }

    private ViewGroup openPicker(int label) {
        click(chart, label);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        return picker.findViewById(R.id.llPickerWheels);
    }

    private void submitPicker() {
        // Runs 500 ms of main-looper tasks so the screen's update after submit lands before the
        // asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPickerSubmit).performClick();
        Charts.idle();
    }

    @Test
    public void birthTheTableLacksSaysNoResultAndCloses() {
        // A 1899 birth is one the table cannot answer: the screen toasts 暂无结果 and finishes without
        // drawing.
        MainActivity lost = open("李四", 1899, 6, 1, 8, 1);
        TestSupport.waitFor(lost::isFinishing);
        assertEquals("暂无结果", ShadowToast.getTextOfLatestToast());
        // No pillar is filled in.
        assertEquals("", text(lost, R.id.tvDayTianGan));
        // The lookup's thread ends once the screen has closed.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName())));
    }

    @Test
    public void addMenuRowsOpenTheirScreensAndBackCloses() {
        openWuDay();
        UserModel saved = new UserModel();
        saved.setName("王五");
        // A stored row gives the history screen opened from the menu a name to show.
        new UserAccessor(chart).insert(saved);

        // The rl_cblc row opens BaziOfMonthActivity, whose content must contain every January
        // field.
        String reading = text(openFromMenu(R.id.rl_cblc, BaziOfMonthActivity.class), R.id.tvContent);
        UserModel january = new UserModel();
        january.setMonth("01");
        BaziOfMonthModel month = accessor.getBaziOfMonthModelList(january).get(0);
        for (String field : new String[]{month.getYunshi(), month.getJianyi(), month.getYanse(), month.getFangwei(),
                month.getYueling(), month.getQinggan(), month.getCaiyun(), month.getXiangshen(), month.getJiankang()}) {
            // The field itself is the failure message, so a missing one is named.
            assertTrue(field, reading.contains(field.replace("\\n", "\n")));
        }

        HistoryActivity list = openFromMenu(R.id.rl_llnydy, HistoryActivity.class);
        // The history list fills after setup, so the looper is run before the row is read.
        Charts.idle();
        assertEquals("王五", text(list, R.id.tvName));

        String gods = text(openFromMenu(R.id.rl_lynysy, LinuyueActivity.class), R.id.tvContent);
        // Gods run from 比肩 to 正印, each reading with 今年 replaced by 本月, and none of 今年 is left.
        assertTrue(gods.startsWith("比肩：\n" + reading("比肩").replace("今年", "本月")));
        assertTrue(gods.endsWith("正印：\n" + reading("正印").replace("今年", "本月")));
        assertFalse(gods.contains("今年"));

        // External personality texts for all ten stems, from 甲 to 癸.
        String stems = text(openFromMenu(R.id.rl_ninglv, MingLiuActivity.class), R.id.tvContent);
        assertTrue(stems.startsWith("甲：\n" + accessor.getExrernalPersonality("甲").replace("\\n", "\n")));
        assertTrue(stems.endsWith("癸：\n" + accessor.getExrernalPersonality("癸").replace("\\n", "\n")));

        // The menu opened by the last openFromMenu call is still showing; its close button hides
        // it without finishing the chart.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.iv_close).performClick();
        assertFalse(menu.isShowing());
        assertFalse(chart.isFinishing());
        // The back button finishes the chart screen.
        click(chart, R.id.ivBack);
        assertTrue(chart.isFinishing());
    }

    private <T extends Activity> T openFromMenu(int row, Class<T> screen) {
        // The add menu is opened afresh for each row.
        click(chart, R.id.ivAdd);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(row).performClick();
        return Charts.started(chart, screen);
    }
}
