package com.leo.litang.main

import android.os.Handler
import android.os.Looper
import com.leo.litang.BaziUtil
import com.leo.litang.db.DbAccessor
import com.leo.litang.model.BaziModel
import com.leo.litang.utils.stat
import com.leo.litang.utils.toast
import com.leo.utils.DateUtils
import org.greenrobot.eventbus.EventBus

internal class MainActivityInitTask(private val mainActivity: MainActivity) : Runnable {
    override fun run() {
        mainActivity.accessor = DbAccessor(mainActivity)
        // The hour is read as "HH" (0 to 23, e.g. 14 for 2 pm) and converted to an earthly branch
        // before the lookup.
        val solarBazi = mainActivity.accessor.getSolarBazi(BaziModel(
                solarYear = mainActivity.userModel.year,
                solarMonth = mainActivity.userModel.month,
                solarDay = mainActivity.userModel.day,
                hourEarthyBranches = BaziUtil.getHourEarthyBranches(DateUtils.getTimeString(mainActivity.time, "HH").toInt())))
        if (solarBazi == null) {
            mainActivity.stat("暂无结果")
            // The toast is posted to the UI thread because run() is not assumed to be on it.
            mainActivity.runOnUiThread { toast(mainActivity, "暂无结果") }
            // The no-argument Handler() needs a Looper on this thread, and loop() blocks it so
            // finish() runs after 1000 ms; quitting the Looper then lets the thread go on and end.
            Looper.prepare()
            Handler().postDelayed(Runnable { mainActivity.finish(); Looper.myLooper()?.quit() }, 1000)
            Looper.loop()
        } else {
            mainActivity.stat("查询成功")
            // Subscribers on the EventBus receive the found result.
            EventBus.getDefault().post(solarBazi)
        }
    }
}
