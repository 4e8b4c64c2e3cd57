/*
 * Screen that lists the ten day stems in order, each followed by its personality text from
 * DbAccessor, with literal backslash-n sequences turned into line breaks and simple2 applied.
 */
package com.leo.litang.main

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.leo.baseui.ui.BaseActivity
import com.leo.litang.R
import com.leo.litang.db.DbAccessor
import com.leo.litang.utils.simple2

/**
 * The outer personality of each day stem, 甲 to 癸.
 */
class MingLiuActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MingLiuActivity::class.java))
        }
    }

    override fun init() {
        toolbar.setTitle("日主性格")
        val accessor = DbAccessor(this)
        val tiangan = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
        // A null lookup leaves an empty body under the heading rather than the text null.
        findViewById<TextView>(R.id.tvContent).text = tiangan.joinToString("\n\n") {
            "$it：\n" + (accessor.getExrernalPersonality(it)?.replace("""\n""", "\n")?.simple2() ?: "")
        }
    }

    override fun getLayoutId() = R.layout.activity_ming_liu
}
