/*
 * Stand-in for the listener interface of the Android-PickerView library, which no registry here
 * serves. com.leo.litang.view.TimePickerView calls it when a time is confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
