/*
 * Covers saving charts and the history list. Tests insert UserModel rows through UserAccessor into
 * the reset database and open HistoryActivity the way its start method does. They read names from
 * the children the RecyclerView has laid out. The chart's save asks before storing, the list
 * filters by part of the name and keeps the filter through a pull-to-refresh, a long press asks
 * before deleting, and tapping a row reopens that chart with add and save hidden.
 */
package com.leo.litang.main;

import static com.leo.litang.main.Charts.click;
import static com.leo.litang.main.Charts.drawn;
import static com.leo.litang.main.Charts.idle;
import static com.leo.litang.main.Charts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.leo.litang.R;
import com.leo.litang.TestSupport;
import com.leo.litang.db.UserAccessor;
import com.leo.litang.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private UserAccessor users;

    @Before
    public void setUp() throws IOException {
        TestSupport.resetWithDatabase();
        // A bare host activity serves as context for the accessor.
        users = new UserAccessor(Charts.host());
    }

    private void store(String name, String year, String month, String day, String hour, int male) {
        UserModel model = new UserModel();
        model.setName(name);
        model.setYear(year);
        model.setMonth(month);
        model.setDay(day);
        model.setHour(hour);
        model.setMinute("30");
        // A fixed saved time lets the list's time column be asserted exactly.
        model.setTime("2024-05-06-07");
        model.setMale(male);
        users.insert(model);
    }

    /** HistoryActivity as the form's list button starts it. */
    private HistoryActivity history() {
        Activity host = Charts.host();
        HistoryActivity.Companion.start(host);
        HistoryActivity history = Charts.started(host, HistoryActivity.class);
        // The list is filled after setup, so the looper runs before any row is read.
        idle();
        return history;
    }

    private static List<String> names(Activity history) {
        RecyclerView list = history.findViewById(R.id.mutiRecyclerView);
        List<String> names = new ArrayList<>();
        // Only laid-out children are visited, and rows without a tvName view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(Activity history, int index) {
        return ((RecyclerView) history.findViewById(R.id.mutiRecyclerView)).getChildAt(index);
    }

    private static void answer(String message, int button) {
        // The newest alert dialog is the confirmation raised by the last click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // The looper runs so the button's effect reaches both the list and the database before
        // asserts.
        idle();
    }

    /** Opens the add menu and closes it with 关闭. */
    private static void openAndCloseAddMenu(MainActivity chart) {
        click(chart, R.id.ivAdd);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(menu.isShowing());
    }

    @Test
    public void saveAsksFirstStoresOnConfirmAndThenOpensHistory() {
        MainActivity chart = drawn(Charts.open("张三", 2000, 1, 1, 12, 0));
        openAndCloseAddMenu(chart);
        click(chart, R.id.tvSave);
        answer("确定保存？", DialogInterface.BUTTON_NEGATIVE);
        // Cancel stores nothing. getUser("") returns every row, which these tests rely on as a
        // count of all rows.
        assertEquals(0, users.getUser("").size());

        openAndCloseAddMenu(chart);
        click(chart, R.id.tvSave);
        answer("确定保存？", DialogInterface.BUTTON_POSITIVE);
        List<UserModel> saved = users.getUser("");
        assertEquals(1, saved.size());
        UserModel model = saved.get(0);
        // Fields are stored as zero-padded strings, and the minute 30 comes from Charts.open.
        assertEquals(Arrays.asList("张三", "2000", "01", "01", "12", "30"),
                Arrays.asList(model.getName(), model.getYear(), model.getMonth(), model.getDay(), model.getHour(), model.getMinute()));
        assertEquals(0, model.getMale());
        // the time saved, to the hour
        String hour = new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date());
        // The saved time uses yyyy-MM-dd-HH, where string order matches time order; an earlier
        // value is allowed in case the hour turned during the test.
        assertTrue(model.getTime(), model.getTime().equals(hour) || model.getTime().compareTo(hour) < 0);

        // Once a chart is saved, ivAdd starts HistoryActivity instead of opening the menu.
        click(chart, R.id.ivAdd);
        assertEquals(HistoryActivity.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyListsSavedChartsOrSaysThereAreNone() {
        HistoryActivity empty = history();
        // With no rows, the alert layout shows 暂无历史命盘 in place of a list.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.alert_layout).getVisibility());
        assertEquals("暂无历史命盘", text(empty, R.id.alert_content));
        // The title is read from the first child of the screen's toolbar container.
        assertEquals("历史命盘", ((Toolbar) empty.getToolbar().getChildAt(0)).getTitle());

        store("张三", "2000", "01", "01", "12", 0);
        store("李四", "1990", "05", "03", "08", 1);
        HistoryActivity listed = history();
        // Rows appear in the order they were inserted.
        assertEquals(Arrays.asList("张三", "李四"), names(listed));
        // Row 1 is 李四; the birth column is built from the stored fields, including minute 30.
        assertEquals("1990年05月03日08时30分", ((TextView) row(listed, 1).findViewById(R.id.tvBirth)).getText().toString());
        assertEquals("2024-05-06-07", ((TextView) row(listed, 1).findViewById(R.id.tvTime)).getText().toString());
        assertEquals(View.GONE, listed.findViewById(R.id.alert_layout).getVisibility());
    }

    @Test
    public void searchFiltersByPartOfTheNameAndRefreshKeepsTheFilter() {
        store("张三", "2000", "01", "01", "12", 0);
        store("张小四", "2001", "02", "03", "04", 0);
        store("李四", "1990", "05", "03", "08", 1);
        HistoryActivity history = history();
        EditText search = history.findViewById(R.id.etConfirm);

        // The match is on any part of the name: 四 finds both 张小四 and 李四. idle lets the filter take
        // effect.
        search.setText("四");
        idle();
        assertEquals(Arrays.asList("张小四", "李四"), names(history));
        search.setText("王");
        idle();
        // No match leaves no rows.
        assertEquals(Arrays.asList(), names(history));
        search.setText("张");
        idle();
        assertEquals(Arrays.asList("张三", "张小四"), names(history));

        // a chart stored meanwhile shows up on refresh, under the same filter
        store("张五", "2002", "03", "04", "05", 0);
        // The pull makes the list reload from the database while keeping the 张 filter.
        pullDown(history.findViewById(R.id.clMulti_main_ptr_frame));
        assertEquals(Arrays.asList("张三", "张小四", "张五"), names(history));
    }

    /** A finger drags the list down and lets go; the clock moves a frame per task until the header has slid back. */
    private static void pullDown(View list) {
        // Every event in the gesture shares this down time.
        long start = SystemClock.uptimeMillis();
        // Eleven events from y = 0 to 600 in steps of 60, one down and ten moves, each 16 ms
        // apart.
        for (int y = 0; y <= 600; y += 60) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 100, 100 + y, 0));
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        // The finger lifts at 700, the last move's position.
        list.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 700, 0));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop is capped at 1000 steps so a looper that never idles cannot hang the test; each
        // step advances one 16 ms frame.
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            looper.runOneTask();
        }
    }

    @Test
    public void longPressAsksBeforeDeleting() {
        store("张三", "2000", "01", "01", "12", 0);
        store("李四", "1990", "05", "03", "08", 1);
        HistoryActivity history = history();

        // The long press is consumed, so lifting the finger opens no chart.
        assertTrue(row(history, 0).performLongClick());
        // Cancel leaves both rows in the list and in the database.
        answer("确定删除？", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("张三", "李四"), names(history));
        assertEquals(2, users.getUser("").size());

        // Row 0 is 张三; confirming removes it from the list and the database.
        row(history, 0).performLongClick();
        answer("确定删除？", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("李四"), names(history));
        // getUser with a name returns only matching rows.
        assertEquals(0, users.getUser("张三").size());
        assertEquals(1, users.getUser("").size());
    }

    @Test
    public void tappingARowReopensItsChartFromTheStoredFields() {
        // 庚午年 壬午月 丙辰日 壬辰时: fire on a fire month is strong
        store("李四", "1990", "06", "20", "08", 1);
        HistoryActivity history = history();
        // Tapping starts MainActivity built from the stored fields.
        row(history, 0).performClick();
        MainActivity chart = drawn(Charts.started(history, MainActivity.class));

        assertEquals("李四", text(chart, R.id.tvName));
        // A reopened chart hides both add and save.
        assertEquals(View.GONE, chart.findViewById(R.id.ivAdd).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.tvSave).getVisibility());
        // The month is stored as "06" but shown unpadded.
        assertEquals("1990年6月20日08时", text(chart, R.id.tvSolarDate));
        // Male flag 1 is shown as 女.
        assertEquals("（女）日主身强", text(chart, R.id.tvStatus));
        assertEquals(Arrays.asList("庚", "壬", "丙", "壬"), Arrays.asList(text(chart, R.id.tvYearTianGan),
                text(chart, R.id.tvMonthTianGan), text(chart, R.id.tvDayTianGan), text(chart, R.id.tvHourTianGan)));
    }
}
