/*
 * Covers the birth form that opens a chart. The perform button toasts first for a missing name,
 * then for a missing birth date. A five-wheel picker dialog fills the birth field and cuts back a
 * day past the month's end. A complete form starts MainActivity with the name, the male flag and
 * the birth time as extras. Further tests cover the city picker, whose data the activity loads on
 * a thread it exposes, and the history and exit buttons.
 */
package com.leo.litang.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.leo.litang.R;
import com.leo.litang.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BaZiMainActivityTest {

    private BaZiMainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(BaZiMainActivity.class).setup().get();
    }

    @Test
    public void performNeedsNameAndBirthThenOpensChart() {
        click(R.id.tvPerform);
        // With every field empty, only the name toast shows, so the name is checked before the
        // birth date.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etName)).setText("张三");
        click(R.id.tvPerform);
        assertEquals("出生日期不能为空", ShadowToast.getTextOfLatestToast());
        // No chart starts while either required field is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // year to minute wheels, from 1900 to 20 years ahead; a day past the month's end is cut back
        pickBirth(1990, 5, 1, 8, 30);
        assertEquals("1990年05月01日08时30分", text(R.id.etBirth));
        // 1990 is not a leap year, so a picked 31 February is shown as 28 February.
        pickBirth(1990, 2, 31, 8, 30);
        assertEquals("1990年02月28日08时30分", text(R.id.etBirth));

        activity.findViewById(R.id.rbFemale).performClick();
        click(R.id.tvPerform);
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("张三", chart.getStringExtra("name"));
        // The default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(1, chart.getIntExtra("male", -1));
        // The time extra is epoch milliseconds. It is formatted in the default zone here, so it
        // matches the clamped pick 1990-02-28 08:30.
        assertEquals("1990-02-28 08:30",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(chart.getLongExtra("time", 0))));
    }

    @Test
    public void cityPickerFillsCity() {
        // The city wheels are read only after the activity's loader thread has ended; before that,
        // the displayed values may not be filled.
        TestSupport.waitFor(() -> activity.getThread() != null && !activity.getThread().isAlive());
        click(R.id.etCity);
        ViewGroup wheels = openedPicker();
        assertEquals("北京市", ((NumberPicker) wheels.getChildAt(0)).getDisplayedValues()[0]);
        ((NumberPicker) wheels.getChildAt(2)).setValue(2);
        submit();
        assertEquals("北京市北京市朝阳区", text(R.id.etCity));
    }

    @Test
    public void moreOpensHistoryAndOutFinishes() {
        click(R.id.ivMore);
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        click(R.id.tvOut);
        assertTrue(activity.isFinishing());
    }

    private void pickBirth(int... values) {
        click(R.id.etBirth);
        ViewGroup wheels = openedPicker();
        // One value per wheel: the five values passed fix the picker at exactly five wheels.
        assertEquals(values.length, wheels.getChildCount());
        NumberPicker year = (NumberPicker) wheels.getChildAt(0);
        assertEquals(1900, year.getMinValue());
        // The top of the year wheel moves with the clock, always 20 years past the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 20, year.getMaxValue());
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        submit();
    }

    private ViewGroup openedPicker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.llPickerWheels);
    }

    private void submit() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvPickerSubmit).performClick();
        // Submitting must close the picker before callers read the field it filled.
        assertFalse(dialog.isShowing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
