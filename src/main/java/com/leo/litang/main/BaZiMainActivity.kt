/*
 * Collects a name, birth date-time, sex and city, then opens MainActivity with the name, birth
 * millis and sex. At startup a handler message starts one background thread that reads
 * province.json from assets and fills the three-level province, city and area lists. The time
 * picker is built when the window attaches, or on the first birth tap if that comes first; its
 * selection writes the formatted text into etBirth and stores the millis in time. CityModel events
 * arriving on EventBus fill etCity; registration in init is undone in onDestroy.
 */
package com.leo.litang.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.leo.baseui.ui.BaseActivity
import com.leo.litang.R
import com.leo.litang.model.CityModel
import com.leo.litang.model.JsonBean
import com.leo.litang.utils.GetJsonDataUtil
import com.leo.litang.utils.isEmpty
import com.leo.litang.utils.string
import com.leo.litang.utils.toast
import com.leo.litang.view.TimePickerBuilder
import com.leo.litang.view.TimePickerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Date

class BaZiMainActivity : BaseActivity() {

    /**
     * Millis of the last picked birth date; set only by getTime and passed unchanged to
     * MainActivity.
     */
    private var time: Long = 0
    /**
     * Stays 0 until the sex group reports a change.
     */
    private var male: Int = 0

    lateinit var pvTime: TimePickerView

    private var options1Items: ArrayList<JsonBean> = ArrayList()
    /**
     * Kept parallel to the province list: entry i holds the city names of province i.
     */
    private val options2Items = ArrayList<ArrayList<String>>()
    /**
     * Entry [i][c] holds the area names of city c in province i, so all three lists must have
     * matching lengths.
     */
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Non-null once the loader has started, so repeated messages never start a second parsing
     * thread.
     */
    var thread: Thread? = null

    private val MSG_LOAD_DATA = 1

    /**
     * Created during activity construction on the main thread; every message is treated alike,
     * whatever its what value.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            if (thread == null) {//如果已创建就不再重新创建子线程了
                thread = Thread(Runnable {
                    initJsonData()
                })

                thread?.start()
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BaZiMainActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Without this registration, CityModel events posted on the default bus would not reach
     * onEvent.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only the city name is shown; it is not stored or passed on to MainActivity.
     */
    @Subscribe
    fun onEvent(city: CityModel) {
        val view = findViewById<TextView>(R.id.etCity)
        view.setText(city.city)
    }

    private fun initViews() {
        //加载数据
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)

        // The check covers a tap that arrives before onAttachedToWindow has built the picker.
        findViewById<View>(R.id.etBirth).setOnClickListener { view ->
            if (!::pvTime.isInitialized) {
                initTimePicker()
            }
            pvTime.show(view)
        }
        findViewById<View>(R.id.tvPerform).setOnClickListener {
            // Name is checked first, then birth text; MainActivity starts only when both are
            // non-empty.
            if (findViewById<EditText>(R.id.etName).isEmpty()) {
                toast(this@BaZiMainActivity,"姓名不能为空")
            } else if (findViewById<TextView>(R.id.etBirth).isEmpty()) {
                toast(this@BaZiMainActivity,"出生日期不能为空")
            } else {
                MainActivity.start(this@BaZiMainActivity, time, findViewById<EditText>(R.id.etName).string(), male)
            }
        }
        // rbMale maps to 0; any other checked id maps to 1.
        findViewById<RadioGroup>(R.id.rgSex).setOnCheckedChangeListener { group, checkedId -> male = if (checkedId == R.id.rbMale) 0 else 1 }
        findViewById<View>(R.id.etCity).setOnClickListener {
            showPickerView()
        }
        findViewById<View>(R.id.tvOut).setOnClickListener { finish() }
        findViewById<View>(R.id.ivMore).setOnClickListener {
            HistoryActivity.start(this)
        }
    }

    /**
     * Builds a new picker on each attach, replacing one created lazily by an earlier tap.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initTimePicker()
    }

    private fun initTimePicker() {//Dialog 模式下，在底部弹出
        // Selecting a date sets etBirth's text through getTime, which also records the millis in
        // time.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v -> findViewById<TextView>(R.id.etBirth).text = getTime(date) })
                .setTimeSelectChangeListener(OnTimeSelectChangeListener { date -> Log.i("pvTime", "onTimeSelectChanged") })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .build()

        // When a dialog exists, its container is stretched full width, pinned to the bottom with
        // no side margins, and given the slide animation.
        val mDialog = pvTime.getDialog()
        if (mDialog != null) {

            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)

            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.getDialogContainerLayout().setLayoutParams(params)

            val dialogWindow = mDialog.getWindow()
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }


    private fun showPickerView() {// 弹出选择器
        // The list stays empty until the loader thread finishes, or for good if parsing failed, so
        // an early tap only shows a toast.
        if (options1Items.isEmpty()) {
            toast(this@BaZiMainActivity, "选择城市失败")
            return
        }

        Utils.showPickerView(this@BaZiMainActivity, options1Items, options2Items, options3Items)

    }

    /**
     * Runs on the thread started by mHandler; it appends to the city and area lists, so it relies
     * on that single-start guard.
     */
    internal fun initJsonData() {//解析数据
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据

        val jsonBean = parseData(JsonData)//用Gson 转成实体

        //给集合的第二个第三个赋值
        val size = jsonBean.size
        var i = 0

        while (i < size) {
            val CityList = ArrayList<String>()//该省的城市列表（第二级）
            val Province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）
            val size2 = jsonBean[i].cityList.size
            for (c in 0 until size2) {//遍历该省份的所有城市
                val city = jsonBean[i].cityList[c].name//抽出城市集合中的名字
                CityList.add(city)//添加城市

                val City_AreaList = ArrayList<String>()//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                val area = jsonBean[i].cityList[c].area
                // Null and empty area lists both become a one-item list [""], so every city still
                // has one third-level entry.
                if (area == null) {
                    City_AreaList.add("")
                } else if (area.size == 0) {
                    City_AreaList.add("")
                } else {
                    City_AreaList.addAll(area)
                }
                Province_AreaList.add(City_AreaList)//添加该城市所有地区数据
            }
            options2Items.add(CityList)
            options3Items.add(Province_AreaList)
            ++i
        }
        // Set last, so the picker, which waits for provinces, finds their cities and areas too.
        options1Items = jsonBean//整个集合的省
    }

    /**
     * Converts each array element through Gson one at a time; a malformed file throws, is caught,
     * and the provinces parsed so far are returned, so the result may be empty or partial.
     */
    fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            var i = 0
            while (i < data.length()) {
                val entity = gson.fromJson<JsonBean>(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
                ++i
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return detail
    }

    /**
     * Example: a date of 1990-05-01 08:30 becomes "1990年05月01日08时30分"; seconds are dropped from
     * the text but kept in time.
     */
    private fun getTime(date: Date): String {
        time = date.time
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy年MM月dd日HH时mm分")
        return format.format(date)
    }

    override fun getLayoutId() = R.layout.activity_bazi_main
}
