/*
 * Builds a bottom dialog of NumberPicker wheels, one for each field enabled in the builder's type
 * array, over a Calendar that holds the chosen time. Every wheel change and the submit button run
 * readPickers. It reads the wheels from year to second, clamps each value into the allowed range
 * and rewrites each wheel's bounds, so later wheels narrow while earlier ones sit at a range end.
 * The change listener sees each intermediate time, and the select listener gets the final time
 * plus the view passed to show().
 */
package com.leo.litang.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.leo.litang.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的时间选择器，每个显示的字段一个滚轮，选择范围外的时间选不到
 */
public class TimePickerView {

    /**
     * Index i of FIELDS, UNITS, pickers, the values array and builder.type all describe the same
     * field, so these arrays must keep the same order; a type array shorter than six entries
     * throws in the constructor.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    // 没有给范围时：1900 年起，到今年之后 20 年止
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_YEARS_AHEAD = 20;

    private final OnTimeSelectListener timeSelectListener;
    private final OnTimeSelectChangeListener timeSelectChangeListener;
    private final Calendar startDate;
    private final Calendar endDate;
    // 当前选中的时间，隐藏的字段保持初始值
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Dialog dialog;
    private final ViewGroup dialogContainerLayout;
    private View clickView;

    TimePickerView(TimePickerBuilder builder) {
        timeSelectListener = builder.timeSelectListener;
        timeSelectChangeListener = builder.timeSelectChangeListener;
        // A range needs both ends; otherwise the default runs from 1900-01-01 00:00:00 to 31
        // December of (current year + 20) at 23:59:59.
        if (builder.startDate != null && builder.endDate != null) {
            startDate = builder.startDate;
            endDate = builder.endDate;
        } else {
            startDate = Calendar.getInstance();
            startDate.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1, 0, 0, 0);
            endDate = Calendar.getInstance();
            endDate.set(endDate.get(Calendar.YEAR) + DEFAULT_YEARS_AHEAD, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        // Milliseconds are cleared once here because readPickers' six-field set() leaves them
        // untouched, so reported times have whole seconds.
        current.set(Calendar.MILLISECOND, 0);

        dialog = new Dialog(builder.context, R.style.PickerDialog);
        View root = LayoutInflater.from(builder.context).inflate(R.layout.picker_dialog, null);
        dialogContainerLayout = (ViewGroup) root.findViewById(R.id.llPickerContainer);
        LinearLayout wheels = (LinearLayout) root.findViewById(R.id.llPickerWheels);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                continue;
            }
            final String unit = UNITS[i];
            // Years print as they are, and other fields are zero-padded to two digits, e.g. 7
            // shows as "07月".
            final String pattern = i == 0 ? "%d" : "%02d";
            NumberPicker picker = new NumberPicker(builder.context);
            // Keeps the wheel's inner text field from taking focus, so values are scrolled rather
            // than typed.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.getDefault(), pattern, value) + unit;
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // All wheels are re-read because one change can clamp later fields, e.g.
                    // moving the month to February lowers the day wheel's maximum to 28 or 29.
                    readPickers(true);
                    if (timeSelectChangeListener != null) {
                        timeSelectChangeListener.onTimeSelectChanged(current.getTime());
                    }
                }
            });
            // Zero width with weight 1 gives each visible wheel an equal share of the row.
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }
        // The first pass seeds each wheel's bounds and value from the current time, clamped into
        // the range.
        readPickers(false);

        root.findViewById(R.id.tvPickerCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.tvPickerSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again before reporting, so the submitted time matches what the wheels show.
                readPickers(true);
                dialog.dismiss();
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(current.getTime(), clickView);
                }
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Stretches the dialog window to full width with wrap-content height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 从年到秒依次取值（fromPickers 为 false 或字段不显示时取当前时间），把每个字段限制在范围内：
     * 前面的字段都等于起止时间时才受起止时间的限制，日受当月天数限制；再把新的上下限写回滚轮
     */
    private void readPickers(boolean fromPickers) {
        // Holds the clamped value of every field, shown or hidden, for the single set() at the
        // end.
        int[] values = new int[FIELDS.length];
        // atStart and atEnd stay true only while every earlier field equals the start or end date;
        // after that, fields span their full calendar bounds. For example, with a start of
        // 1990-05-10, year 1990 limits months to May–December, while year 1991 allows all twelve.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? startDate.get(field) : current.getMinimum(field);
            int max = atEnd ? endDate.get(field) : current.getMaximum(field);
            // The day's upper bound also respects the real length of the chosen month, e.g.
            // February 2001 caps it at 28. values[0] and values[1] are already filled because year
            // and month come first.
            if (field == Calendar.DAY_OF_MONTH) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1], 1);
                max = Math.min(max, month.getActualMaximum(field));
            }
            // Calendar months count from 0 but the wheel shows 1–12, so month values shift by one
            // between the two.
            int offset = field == Calendar.MONTH ? 1 : 0;
            // Hidden fields, and every field on the first pass, start from the Calendar's own
            // value and are clamped like the rest.
            int value = fromPickers && pickers[i] != null ? pickers[i].getValue() - offset : current.get(field);
            value = Math.max(min, Math.min(max, value));
            values[i] = value;
            // Each shown wheel gets the new bounds and then the clamped value, so a value left
            // outside the bounds by an earlier field's change is pulled back in.
            if (pickers[i] != null) {
                pickers[i].setMinValue(min + offset);
                pickers[i].setMaxValue(max + offset);
                pickers[i].setValue(value + offset);
            }
            // Compared after clamping, these flags decide the bounds of the next field in order.
            atStart = atStart && value == startDate.get(field);
            atEnd = atEnd && value == endDate.get(field);
        }
        // A single set() writes all six fields, and hidden fields get back their own clamped
        // values.
        current.set(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }

    /**
     * @param v 触发显示的 View，选中后原样交给 OnTimeSelectListener
     */
    public void show(View v) {
        // Kept so the submit handler can pass it to the select listener; each show() replaces it.
        clickView = v;
        dialog.show();
    }
}
