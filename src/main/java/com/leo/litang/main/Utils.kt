/*
 * Bottom dialog of three NumberPicker wheels whose listeners keep the lower wheels' lists matched
 * to the choice above them. showPickerView builds and shows it, and setItems refills one wheel.
 * Nothing is returned to the caller; the chosen place leaves only through EventBus.
 */
package com.leo.litang.main

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.leo.litang.R
import com.leo.litang.model.CityModel
import com.leo.litang.model.JsonBean
import org.greenrobot.eventbus.EventBus

object Utils {

    /**
     * 省、市、区三级联动的底部选择器。三个列表下标一一对应：options2Items[省] 是该省的城市，
     * options3Items[省][市] 是该市的区县。确定后把 省+市+区 作为 CityModel 发到 EventBus。
     */
    fun showPickerView(
        activity: Activity,
        options1Items: List<JsonBean>,
        options2Items: List<List<String>>,
        options3Items: List<List<List<String>>>
    ) {
        val dialog = Dialog(activity, R.style.PickerDialog)
        val root = LayoutInflater.from(activity).inflate(R.layout.picker_dialog, null)
        val wheels = root.findViewById<LinearLayout>(R.id.llPickerWheels)
        val province = NumberPicker(activity)
        val city = NumberPicker(activity)
        val area = NumberPicker(activity)
        for (picker in arrayOf(province, city, area)) {
            // Blocking descendant focus keeps the picker's inner text field from taking focus and
            // raising the soft keyboard, so the wheels can only be scrolled.
            picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // Width 0 with weight 1 splits the row into three equal columns.
            wheels.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        setItems(province, options1Items.map { it.name })
        // The first lists assume province 0 and city 0, so an empty province or city list makes
        // these index lookups throw.
        setItems(city, options2Items[0])
        setItems(area, options3Items[0][0])
        province.setOnValueChangedListener { _, _, p ->
            setItems(city, options2Items[p])
            // setItems moves the city wheel to 0 in code, which fires no value-change listener, so
            // the district wheel is refilled here for city 0 directly.
            setItems(area, options3Items[p][0])
        }
        city.setOnValueChangedListener { _, _, c ->
            setItems(area, options3Items[province.value][c])
        }

        root.findViewById<View>(R.id.tvPickerCancel).setOnClickListener { dialog.dismiss() }
        root.findViewById<View>(R.id.tvPickerSubmit).setOnClickListener {
            // With 广东省, 广州市 and 天河区 chosen, the posted text is 广东省广州市天河区, with no separator.
            val text = options1Items[province.value].name +
                    options2Items[province.value][city.value] +
                    options3Items[province.value][city.value][area.value]
            dialog.dismiss()
            EventBus.getDefault().post(CityModel(text))
        }
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.picker_view_slide_anim)
        }
        dialog.show()
    }

    /**
     * 换一组选项并选中第一项；先清掉旧的显示值，免得新范围和旧数组长度不符
     */
    private fun setItems(picker: NumberPicker, items: List<String>) {
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = items.size - 1
        picker.displayedValues = items.toTypedArray()
        picker.value = 0
    }
}
