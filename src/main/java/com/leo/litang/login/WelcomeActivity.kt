/*
 * Serves as the startup screen: it goes straight to the main screen when DbHelper.checkdatabase
 * returns true, and otherwise runs a DbAccessor Bazi lookup on a background thread while a loading
 * tip is shown. It registers with the default EventBus in init and unregisters in onDestroy. A
 * DbSuccess event received in between opens the main screen and closes this one.
 */
package com.leo.litang.login

import android.os.Handler
import android.view.View
import com.leo.baseui.ui.BaseActivity
import com.leo.baseui.ui.LoadingDataTipsView
import com.leo.litang.DbHelper
import com.leo.litang.R
import com.leo.litang.db.DbAccessor
import com.leo.litang.event.DbSuccess
import com.leo.litang.main.BaZiMainActivity
import com.leo.litang.model.BaziModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WelcomeActivity : BaseActivity() {
    private lateinit var accessor: DbAccessor
    private val handler: Handler = Handler()
    override fun init() {
        // Registered first so that a DbSuccess delivered during loading reaches onEvent.
        EventBus.getDefault().register(this)
        if (!DbHelper.checkdatabase()) {
            Thread {
                // The accessor is created and used only on the worker thread, with this activity
                // as its context.
                accessor = DbAccessor(this)
                accessor.getSolarBazi(
                    BaziModel().also {
                        // 起始年份
                        it.solarYear = "1981"
                        it.solarMonth = "6"
                        it.solarDay = "5"
                        it.hourEarthyBranches = "卯"
                    }
                )
            }.start()
            findViewById<LoadingDataTipsView>(R.id.loading).visibility = View.VISIBLE
            findViewById<LoadingDataTipsView>(R.id.loading).showTip("数据加载中")
        } else {
            BaZiMainActivity.start(this)
            // Finished so that back from the main screen does not return to the welcome screen.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * With no thread mode given, EventBus calls this on whichever thread posts the event.
     */
    @Subscribe
    fun onEvent(obj: DbSuccess) {
        BaZiMainActivity.start(this)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_welcome
}
