/*
 * Multi-type list adapter whose only registered row type is UserModel, drawn by HistoryProvider.
 */
package com.leo.litang.main.adapter

import com.leo.baseui.mutiType.listFragment.ListAdapter2
import com.leo.litang.main.provider.HistoryProvider
import com.leo.litang.model.UserModel

class HistoryAdapter : ListAdapter2() {

    init {
        register(UserModel::class.java, HistoryProvider())
    }
}
