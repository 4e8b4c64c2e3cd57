/*
 * Collects picker settings in package-visible fields that TimePickerView's constructor reads
 * directly. Each setter returns the builder for chaining, and build() creates a new view from the
 * values set so far. Only the context and the select listener are set at construction; the change
 * listener and both range ends may stay null.
 */
package com.leo.litang.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * 时间选择器的参数，build() 生成底部弹出的 TimePickerView
 */
public class TimePickerBuilder {

    final Context context;
    final OnTimeSelectListener timeSelectListener;
    OnTimeSelectChangeListener timeSelectChangeListener;
    // 年、月、日、时、分、秒 是否显示
    boolean[] type = new boolean[]{true, true, true, false, false, false};
    Calendar startDate;
    Calendar endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        this.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /**
     * TimePickerView uses this range only when both ends are non-null; if either end is null, it
     * falls back to its own default range.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
