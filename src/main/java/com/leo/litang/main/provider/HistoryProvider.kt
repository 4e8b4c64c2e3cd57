/*
 * Renders each UserModel as a history row showing name, birth date-time and time. A tap reopens
 * MainActivity with the model serialized to JSON; a long press builds a delete confirmation whose
 * confirm removes the record through UserAccessor and posts the model on EventBus for any
 * subscriber.
 */
package com.leo.litang.main.provider

import android.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.leo.baseui.mutiType.base.ItemViewProvider
import com.leo.litang.R
import com.leo.litang.db.UserAccessor
import com.leo.litang.main.MainActivity
import com.leo.litang.model.UserModel
import org.greenrobot.eventbus.EventBus

class HistoryProvider() : ItemViewProvider<UserModel, HistoryProvider.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Only the latest long-press dialog is kept; each long press replaces it.
     */
    internal lateinit var dialog: AlertDialog

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false: parent only supplies layout params and RecyclerView attaches the
        // row itself.
        val layout: View = inflater.inflate(R.layout.row_history, parent, false)
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: HistoryProvider.ViewHolder, model: UserModel) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = model.name
        // Year comes first, so the fields join as strings: 1990, 5, 3, 8, 30 give 1990年5月3日8时30分.
        holder.itemView.findViewById<TextView>(R.id.tvBirth).text = model.year + "年" + model.month + "月" + model.day + "日" + model.hour + "时" + model.minute + "分"
        holder.itemView.setOnLongClickListener {
            // built on every long press so the dialog deletes this row's model
            val builder = AlertDialog.Builder(holder.itemView.context)
            builder.setMessage("确定删除？")
            builder.setPositiveButton("确认", { di, which ->
                UserAccessor(holder.itemView.context).delete(model)
                // Posted after the delete so subscribers see the record already gone.
                EventBus.getDefault().post(model)
                di.dismiss()
            }).setNegativeButton("取消") { di, any -> di.dismiss() }
            dialog = builder.create()
            dialog.show()
            // Returning true consumes the long press, so releasing the finger does not also click.
            true
        }
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = model.time
        holder.itemView.setOnClickListener {
            holder.itemView.context?.let { it1 -> MainActivity.start(it1, Gson().toJson(model)) }
        };
    }

}
