/*
 * Shows stored user records in a list fragment, filtered by a search box added above the list. The
 * initial load, pull-to-refresh and every text change all call UserAccessor.getUser with the box's
 * current text. UserModel events on EventBus remove the matching item; registration in onInit is
 * undone in onDestroy. Load-more is switched off.
 */
package com.leo.litang.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import com.leo.baseui.mutiType.base.Items
import com.leo.baseui.mutiType.listFragment.ListFragment2
import com.leo.litang.R
import com.leo.litang.db.UserAccessor
import com.leo.litang.main.adapter.HistoryAdapter
import com.leo.litang.model.UserModel
import com.leo.utils.DipUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentHistory : ListFragment2<HistoryAdapter>() {

    private lateinit var etName: EditText
    private lateinit var accessor: UserAccessor

    override fun preInit() {
        super.preInit()
        // Throws if the fragment has no activity at this point.
        accessor = UserAccessor(activity!!)
    }

    override fun getAdapter(): HistoryAdapter {
        return HistoryAdapter()
    }

    companion object {
        fun newInstance(): FragmentHistory {
            val args = Bundle()
            val fragment = FragmentHistory()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reads etName, so it throws if called before onInit has inflated the search view.
     */
    override fun onRefresh() {
        setRefreshComplete()
        val items = Items()
        items.addAll(accessor.getUser(etName.text.toString()))
        setItems(items)
    }

    override fun onLoadMore() {
    }


    @Subscribe
    fun onEvent(model: UserModel) {
        // Removal depends on the posted UserModel matching a listed item.
        removeItem(model)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onInit(p0: Bundle?) {
        setHasLoadMore(false)
        EventBus.getDefault().register(this)
        val searchView = View.inflate(activity, R.layout.view_search, null)
        etName = searchView.findViewById(R.id.etConfirm)
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val items = Items()
                // Queries twice; with no match the list is cleared through
                // removeRangeItemsInScope(0, 2000) instead of being given an empty item set.
                if (accessor.getUser(etName.text.toString()).isEmpty()) {
                    removeRangeItemsInScope(0, 2000)
                } else {
                    items.addAll(accessor.getUser(etName.text.toString()))
                    setItems(items)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // The search bar is 50dp tall, converted to pixels.
        mRlTop.addView(searchView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px(50f)))
        hideNoDataLoading()
        setRefreshComplete()

        val items = Items()

        // The box is still empty here, so this query runs with an empty name; no results show the
        // empty-history message instead of items.
        val list = accessor.getUser(etName.text.toString())
        if (list.isEmpty()) {
            showNoDataErrorMsg("暂无历史命盘")
        } else {
            items.addAll(list)
            setItems(items)
        }
    }


}
