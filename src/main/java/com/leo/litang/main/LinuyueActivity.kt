package com.leo.litang.main

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.leo.baseui.ui.BaseActivity
import com.leo.litang.R
import com.leo.litang.db.DbAccessor
import com.leo.litang.utils.simple2

/**
 * The month reading of each of the ten gods. The shared explanation text speaks of 今年, read as
 * 本月 here as MainActivity does for its months.
 */
class LinuyueActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LinuyueActivity::class.java))
        }
    }

    override fun init() {
        toolbar.setTitle("十神流月")
        val accessor = DbAccessor(this)
        val shishen = arrayOf("比肩", "劫财", "食神", "伤官", "偏财", "正财", "七杀", "正官", "偏印", "正印")
        findViewById<TextView>(R.id.tvContent).text = shishen.joinToString("\n\n") {
            "$it：\n" + (accessor.getLiuNianExplanation(it)?.explanation?.replace("今年", "本月")?.simple2() ?: "")
        }
    }

    override fun getLayoutId() = R.layout.activity_liuyue
}
