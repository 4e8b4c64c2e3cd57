/*
 * Click handler that asks for confirmation before saving the activity's userModel. The first click
 * builds a confirm dialog and stores it on the activity; later clicks only show that same dialog
 * again. Confirming inserts the user through UserAccessor, turns ivAdd into a history shortcut,
 * and dismisses.
 */
package com.leo.litang.main

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import com.leo.litang.R
import com.leo.litang.db.UserAccessor

internal class MainActivitySaveClickListener(private val mainActivity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // dialog is lateinit in MainActivity; reading it before it was built throws
        val dialogCreated = try {
            mainActivity.dialog
            true
        } catch (e: UninitializedPropertyAccessException) {
            false
        }
        if (!dialogCreated) {
            val builder = AlertDialog.Builder(mainActivity)
            builder.setMessage("确定保存？")
            builder.setPositiveButton("确认", { di, which ->
                mainActivity.findViewById<ImageView>(R.id.ivAdd).setImageResource(R.drawable.liebiiao)
                // From now on ivAdd opens HistoryActivity.
                mainActivity.findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
                    HistoryActivity.start(mainActivity)
                }
                UserAccessor(mainActivity).insert(mainActivity.userModel)
                di.dismiss()
            }).setNegativeButton("取消") { di, any -> di.dismiss() }
            // Stored so the check above finds it next time.
            mainActivity.dialog = builder.create()
        }
        mainActivity.dialog.show()
    }
}
