/*
 * Stand-in for the listener interface of the Android-PickerView library, which no registry here
 * serves. com.leo.litang.view.TimePickerView calls it on every wheel change.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
