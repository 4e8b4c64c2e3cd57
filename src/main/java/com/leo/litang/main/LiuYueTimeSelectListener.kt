/*
 * Logs one pvTime line per picker change and does nothing with the selected date.
 */
package com.leo.litang.main

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

internal object LiuYueTimeSelectListener : OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
        Log.i("pvTime", "onTimeSelectChanged")
    }

}
