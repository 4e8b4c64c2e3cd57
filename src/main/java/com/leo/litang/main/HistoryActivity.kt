/*
 * Hosts FragmentHistory in flContent under a titled toolbar; start launches it from any Context.
 */
package com.leo.litang.main

import android.content.Context
import android.content.Intent
import com.leo.baseui.ui.BaseActivity
import com.leo.litang.R

class HistoryActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HistoryActivity::class.java))
        }
    }

    override fun init() {
        toolbar.setTitle("历史命盘")
        // Replace leaves exactly one history fragment in flContent.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, FragmentHistory.newInstance()).commitAllowingStateLoss()
    }

    override fun getLayoutId() = R.layout.activity_histroy
}
