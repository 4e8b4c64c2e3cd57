package com.leo.litang.main

import android.content.Context
import android.content.Intent
import com.leo.baseui.ui.BaseActivity
import com.leo.litang.R

/**
 * The saved charts, through the history list.
 */
class BaZiListActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BaZiListActivity::class.java))
        }
    }

    override fun init() {
        toolbar.setTitle("历史命盘")
        supportFragmentManager.beginTransaction().replace(R.id.flContent, FragmentHistory.newInstance()).commitAllowingStateLoss()
    }

    override fun getLayoutId() = R.layout.activity_bazi_list
}
