/*
 * Screen that shows one person's birth-month reading as a single block of text. start passes the
 * name and birth time through the Intent. init rebuilds a UserModel holding only the name and the
 * formatted month, asks DbAccessor for that month's entries and joins them into the TextView.
 */
package com.leo.litang.main

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.leo.baseui.ui.BaseActivity
import com.leo.litang.R
import com.leo.litang.db.DbAccessor
import com.leo.litang.model.UserModel
import com.leo.utils.DateUtils

/**
 * One person's month reading: every entry getBaziOfMonthModelList gives for the birth month.
 */
class BaziOfMonthActivity : BaseActivity() {

    companion object {
        private const val KEY_NAME = "name"
        private const val KEY_TIME = "time"

        /**
         * time is the birth in seconds, as MainActivity holds it. The reading does not depend on male.
         */
        fun start(context: Context, name: String, time: Long, male: Int) {
            val starter = Intent(context, BaziOfMonthActivity::class.java)
            starter.putExtra(KEY_NAME, name)
            starter.putExtra(KEY_TIME, time)
            context.startActivity(starter)
        }
    }

    override fun init() {
        val time = intent.getLongExtra(KEY_TIME, 0)
        val userModel = UserModel()
        // The !! throws if the Intent has no name, so this screen has to be opened through start.
        userModel.name = intent.getStringExtra(KEY_NAME)!!
        // getBaziOfMonthModelList reads the birth month alone.
        userModel.month = DateUtils.getTimeString(time, "MM")
        toolbar.setTitle(userModel.name + " 生月解读")

        // The stored text holds the two characters backslash and n where a break belongs, and the
        // raw-string pattern turns them into real newlines. A blank line separates entries, and
        // single newlines separate fields within an entry.
        findViewById<TextView>(R.id.tvContent).text = DbAccessor(this).getBaziOfMonthModelList(userModel).joinToString("\n\n") { model ->
            "运势：" + model.yunshi.replace("""\n""", "\n") + "\n" +
                    "建议：" + model.jianyi.replace("""\n""", "\n") + "\n" +
                    "颜色：" + model.yanse.replace("""\n""", "\n") + "\n" +
                    "方位：" + model.fangwei.replace("""\n""", "\n") + "\n" +
                    model.yueling.replace("""\n""", "\n") + "\n" +
                    model.qinggan.replace("""\n""", "\n") + "\n" +
                    model.caiyun.replace("""\n""", "\n") + "\n" +
                    model.xiangshen.replace("""\n""", "\n") + "\n" +
                    "健康：" + model.jiankang.replace("""\n""", "\n")
        }
    }

    override fun getLayoutId() = R.layout.activity_bazi_of_month
}
