/*
 * Provides a phone-number entry screen that checks the number typed into the name field before
 * moving on to the main screen. The captcha and login buttons read the same field and report bad
 * input through a warning dialog. The captcha button only runs the checks, while the login button
 * opens BaZiMainActivity once InputMsgCheckManager accepts the number.
 */
package com.leo.litang.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.leo.baseui.ui.BaseActivity
import com.leo.litang.R
import com.leo.litang.main.BaZiMainActivity
import com.leo.litang.utils.InputMsgCheckManager
import com.leo.litang.view.TipsBaseDialog

class RegisterActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Built at the start of init, before any click listener can call showToast.
     */
    private lateinit var tipDialog:TipsBaseDialog
    override fun init() {
        tipDialog = TipsBaseDialog(this)

        findViewById<TextView>(R.id.tvCaptcha).setOnClickListener {
            val text = findViewById<EditText>(R.id.etName).text.toString()
            // An empty field gets its own message before the format check runs.
            if (TextUtils.isEmpty(text)) {
                showToast("手机号码不能为空")
                return@setOnClickListener
            }
            if (!InputMsgCheckManager.checkPhoneNum(text)) {
                showToast("手机号码不合法，请重新输入")
                return@setOnClickListener
            }
        }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            val text = findViewById<EditText>(R.id.etName).text.toString()
            // Login has no separate empty check, so empty input is reported with the
            // invalid-number message.
            if (!InputMsgCheckManager.checkPhoneNum(text)) {
                showToast("手机号码不合法，请重新输入")
                return@setOnClickListener
            }
            // This screen is not finished, so pressing back from the main screen returns here.
            BaZiMainActivity.start(this)
        }
    }

    /**
     * Shows the text in the warning dialog rather than as an Android Toast.
     */
    private fun showToast(text: String) {
        tipDialog.showWarning(
            text,
            false,
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_register
}
