/*
 * Shows a chart screen for one person, built either from a name, birth time and male flag or from
 * a UserModel passed as JSON, and lets the user step through per-month and per-year explanation
 * texts. init reads the intent, fills userModel, registers with EventBus and calls initViews,
 * which starts a background thread that runs MainActivityInitTask, queries the month model list
 * and posts its text to the views. The chart arrives as a BaziModel event on the main thread.
 * onEvent fills the pillar views, derives the year and month shishen lists through the accessor
 * and stores their explanations, and only then builds the two time pickers, which read those
 * lists. Month and year navigation share calendarMonth, calendarYear, currentYear and pageLiuNian.
 * Each index into an explanation list is the gap between the selected date and the current one.
 */
package com.leo.litang.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.GridLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.leo.baseui.ui.BaseActivity
import com.leo.baseui.viewpager.AutoViewPager
import com.leo.litang.Lunar
import com.leo.litang.R
import com.leo.litang.db.DbAccessor
import com.leo.litang.main.adapter.MyViewPagerAdapter
import com.leo.litang.model.BaziModel
import com.leo.litang.model.LiuNianDetailModel
import com.leo.litang.model.UserModel
import com.leo.litang.model.ZangGanModel
import com.leo.litang.utils.color
import com.leo.litang.utils.emptyNull
import com.leo.litang.utils.simple2
import com.leo.litang.view.TimePickerBuilder
import com.leo.litang.view.TimePickerView
import com.leo.litang.view.TipsBaseDialog
import com.leo.utils.AndroidUtils
import com.leo.utils.DateUtils
import com.leo.utils.DipUtils
import com.leo.viewpagerindicator.InfiniteIconPageIndicator
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    /**
     * Year selected in the per-year panel. getLunarYears resets it to the current date, and its
     * distance in years from currentYear is the index into liuNianExplanation.
     */
    private val calendarYear: Calendar
    /**
     * Set once at construction and never moved. It is the base year for the per-year index and the
     * start of the year picker's range.
     */
    private val currentYear: Calendar
    /**
     * Month selected in the per-month panel. handleMonthIndex compares its lunar year and month
     * against today's.
     */
    private val calendarMonth: Calendar
    internal lateinit var accessor: DbAccessor
    /**
     * Gender flag from the intent or from the stored UserModel. A value of 0 selects the first of
     * the two labels in tvStatus.
     */
    private var male: Int = 0
    /**
     * Birth time in seconds. The intent value in milliseconds is divided by 1000, and a stored
     * record's rebuilt date is divided the same way.
     */
    internal var time: Long = 0
    private var name: String? = null
    private lateinit var tips: TipsBaseDialog
    /**
     * Handler() binds to the Looper of the thread that constructs it, which is the main thread
     * when the system creates the activity. That lets the background query in initViews post view
     * updates through it.
     */
    private var mHandler: Handler
    internal lateinit var pvLiuYueTime: TimePickerView
    internal lateinit var pvLiuNianTime: TimePickerView
    /**
     * Offset in years of calendarYear from currentYear. handleLiuNian uses it to show or hide the
     * two year arrows, and every change to calendarYear's year must move it in step.
     */
    private var pageLiuNian: Int = 0
    private lateinit var adapter: MyViewPagerAdapter
    /**
     * Filled in onEvent from the accessor, one per pillar branch. A null result skips that
     * pillar's hidden-stem views.
     */
    private var hourCanggan: ZangGanModel? = null
    private var dayCanggan: ZangGanModel? = null
    private var monthCanggan: ZangGanModel? = null
    private var yearCanggan: ZangGanModel? = null
    /**
     * One explanation per month, 13 entries starting at the current month, with the wording
     * already changed from year to month. handleMonthIndex wraps indexes into its size.
     */
    private lateinit var liuyueExplanation: List<String?>
    /**
     * One explanation per year, 10 entries starting at the current lunar year, so index 0 is the
     * current year.
     */
    private lateinit var liuNianExplanation: List<String?>
    /**
     * Either parsed from the JSON extra or assembled from the intent fields in init. The
     * background query in initViews reads it.
     */
    internal lateinit var userModel: UserModel
    internal lateinit var dialog: AlertDialog

    init {
        calendarYear = Calendar.getInstance()
        currentYear = Calendar.getInstance()
        calendarMonth = Calendar.getInstance()
        mHandler = Handler()

    }

    /**
     * Builds the year-and-month picker; a selection moves calendarMonth and shows the matching
     * per-month explanation. It is built at the end of onEvent, or on the first tap of
     * tvLiuYueDate if onEvent has not built it yet.
     */
    private fun initLiuYueTimePicker() {

        val builder = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            findViewById<TextView>(R.id.tvLiuYueDate).text = "推运时间     " + getLiuYueTime(date)
            // calendarMonth must be set before handleMonthIndex runs, because that method reads it
            // to compute the index.
            calendarMonth.time = date
            val index = handleMonthIndex()
            findViewById<TextView>(R.id.tvLiuYue).text = liuyueExplanation[index]
        }).setTimeSelectChangeListener(OnTimeSelectChangeListener { })//选择改变时监听
            .setType(booleanArrayOf(true, true, false, false, false, false))

        pvLiuYueTime = builder.build()

        // The picker is restyled only when it runs as a dialog. A null dialog keeps the default
        // layout.
        val mDialog = pvLiuYueTime.dialog
        if (mDialog != null) {

            // Full width, zero side margins and bottom gravity make the container span the bottom
            // edge of the screen.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )

            params.leftMargin = 0
            params.rightMargin = 0
            pvLiuYueTime.dialogContainerLayout.setLayoutParams(params)

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            }
        }
    }

    /**
     * Maps the gap in lunar months between calendarMonth and today onto liuyueExplanation,
     * wrapping both forward and backward. Take 13 entries with today in lunar month 5: month 7 of
     * the next lunar year gives 12 + 7 - 5 = 14, and 14 % 13 = 1. Month 3 of this year gives -2,
     * so the else branch computes (13 - 2 % 13) % 13 = 11.
     */
    private fun handleMonthIndex(): Int {
        val calMonth = Lunar(calendarMonth)
        val calCurrent = Lunar(Calendar.getInstance())
        // Each year of difference counts 12 months, so the result is the signed number of lunar
        // months from today to the selected month.
        val index = (calMonth.year - calCurrent.year) * 12 + calMonth.month - calCurrent.month
        return if (index >= 0) {
            index % liuyueExplanation.size
        } else {
            (liuyueExplanation.size - ((calCurrent.year - calMonth.year) * 12 + calCurrent.month - calMonth.month) % liuyueExplanation.size) % liuyueExplanation.size
        }
    }


    /**
     * Builds the year-only picker, limited to currentYear through currentYear + size - 1, so every
     * year it can return has an explanation entry. With 10 entries, the range covers ten years.
     */
    private fun initLiuNianTimePicker() {
        val count = liuNianExplanation.size
        val endDate = Calendar.getInstance()
        // Only the YEAR field changes, so the end date keeps today's month and day.
        endDate.set(Calendar.YEAR, currentYear.get(Calendar.YEAR) + count - 1)

        val builder = TimePickerBuilder(this, OnTimeSelectListener { date, view ->
            findViewById<TextView>(R.id.tvLiuNianDate).text = "推运时间     " + getLiuNianTime(date)
            calendarYear.time = date
            // pageLiuNian is recomputed before handleLiuNian, which reads it to set the arrows.
            pageLiuNian = calendarYear.get(Calendar.YEAR) - currentYear.get(Calendar.YEAR)
            handleLiuNian()
            // The index is the same year difference as pageLiuNian. The picker's start and end
            // dates keep it within the list.
            findViewById<TextView>(R.id.tvLiuNian).text =
                liuNianExplanation[calendarYear.get(Calendar.YEAR) - currentYear.get(Calendar.YEAR)]?.simple2()
        }).setRangDate(currentYear, endDate)

            .setTimeSelectChangeListener(OnTimeSelectChangeListener { })//选择改变时监听
            .setType(booleanArrayOf(true, false, false, false, false, false))

        pvLiuNianTime = builder.build()

        val mDialog = pvLiuNianTime.dialog
        if (mDialog != null) {

            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )

            params.leftMargin = 0
            params.rightMargin = 0
            pvLiuNianTime.dialogContainerLayout.setLayoutParams(params)

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            }
        }
    }

    /**
     * Formats the chosen date as year and month in the default locale. The millis value is only
     * logged.
     */
    private fun getLiuYueTime(date: Date): String {
        //可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        return SimpleDateFormat("yyyy年MM月").format(date)
    }

    /**
     * Formats the chosen date as year only, in the default locale.
     */
    private fun getLiuNianTime(date: Date): String {
        //可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        return SimpleDateFormat("yyyy年").format(date)
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_main
    }

    /**
     * Sets up the banner pager, reads the intent into userModel and wires the buttons. The chart
     * views are filled later by onEvent.
     */
    override fun init() {
        adapter = MyViewPagerAdapter(this)
        viewpager.adapter = adapter
        viewpager.setScrollDurationFactor(2.0)
        viewpager.setOffscreenPageLimit(3)
        icon_indicator.setViewPager(viewpager)
        viewpager.run {
            var params = layoutParams
            // The pager is the display width less 45dp, and its height keeps a 662:301 ratio. A
            // width of 1035 px gives 1035 * 301 / 662f = 470.6, truncated to 470.
            params.width = AndroidUtils.getDisplayWidth(this@MainActivity) - DipUtils.dip2px(45f)
            params.height = (params.width * 301/ 662f).toInt()
            viewpager.layoutParams = params
            viewpager.stopAutoScroll()
            icon_indicator.notifyDataSetChanged()
        }

        ivBack.setOnClickListener {
            finish()
        }

        // These keys are read as literals and must match the KEY_ constants used by the companion
        // start methods.
        name = intent.getStringExtra("name")
        // Integer division drops the sub-second part, so 1500 ms becomes 1 second.
        time = intent.getLongExtra("time", 0) / 1000
        male = intent.getIntExtra("male", 0)
        val string = intent.getStringExtra("string")
        userModel = UserModel()
        // A JSON UserModel means a stored record is being reopened. Its time is rebuilt from the
        // year, month, day and hour fields in "yyyy-MM-dd HH" form, and ivAdd and tvSave are hidden.
        if (string != null) {
            userModel = Gson().fromJson(string, UserModel::class.java)
            val date = DateUtils.string2Date(
                "${userModel.year}-${userModel.month}-${userModel.day} ${userModel.hour}",
                "yyyy-MM-dd HH"
            )
            time = date.time/1000
            ivAdd.visibility = View.GONE
            tvSave.visibility = View.GONE
            male = userModel.male
        } else {
            // This path needs the name extra, which the first start overload always sets.
            userModel.name = name!!
            // userModel.time holds the current moment, not the birth time. The birth fields that
            // follow are each formatted from the seconds value.
            userModel.time = DateUtils.getTimeString(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH")
            userModel.year = DateUtils.getTimeString(time, "yyyy")
            userModel.month = DateUtils.getTimeString(time, "MM")
            userModel.day = DateUtils.getTimeString(time, "dd")
            userModel.hour = DateUtils.getTimeString(time, "HH")
            userModel.minute = DateUtils.getTimeString(time, "mm")
            userModel.male = male
        }

        tvName.text = userModel.name
        tips = TipsBaseDialog(this)

        // Registration must happen before a BaziModel event can reach onEvent. onDestroy removes
        // it.
        EventBus.getDefault().register(this)

        // initViews opens the loading dialog, which onEvent later dismisses.
        initViews()


        // Each tap builds a new dialog of its own, which its close button dismisses; the dialog
        // field stays the save listener's.
        ivAdd.setOnClickListener {
            val dialog = AlertDialog.Builder(it.context, R.style.Theme_Transparent).create()
            dialog.show()
            dialog.setContentView(R.layout.dialog_add)
            dialog.findViewById<RelativeLayout>(R.id.rl_cblc).setOnClickListener {
                BaziOfMonthActivity.start(this@MainActivity, name!!, time, male)
            }
            dialog.findViewById<RelativeLayout>(R.id.rl_llnydy).setOnClickListener {
                HistoryActivity.start(this@MainActivity)
            }
            dialog.findViewById<RelativeLayout>(R.id.rl_lynysy).setOnClickListener {
                LinuyueActivity.start(this@MainActivity)
            }
            dialog.findViewById<RelativeLayout>(R.id.rl_ninglv).setOnClickListener {
                MingLiuActivity.start(this@MainActivity)
            }
            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }
        }
        tvSave.setOnClickListener(MainActivitySaveClickListener(this))
    }

    /**
     * Unregisters what init registered, so the destroyed activity receives no more events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Fills the whole chart from one BaziModel on the main thread. Each of the four pillars
     * repeats the same steps. The explanation lists and the pickers are set up last, because the
     * pickers read those lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    fun onEvent(bazi: BaziModel) {

        tvHourShiShen.text = bazi.hourShiShen.simple2()
        tvDayShiShen.text = "日主"
        tvMonthShiShen.text = bazi.monthShiShen.simple2()
        tvYearShiShen.text = bazi.yearShiShen.simple2()
        // A status of "t" selects the first label; any other value selects the second.
        var status = accessor.getStatusLoopUp(bazi.dayHeavenlyStems, bazi.monthEarthyBranches)
        tvStatus.text = "（${if (male == 0) "男" else "女"}）日主身" + if (status == "t") "强" else "弱"

        // Both dates take the hour from userModel, not from the model.
        tvSolarDate.text = "${bazi.solarYear}年${bazi.solarMonth}月${bazi.solarDay}日${userModel.hour}时"
        tvLunarDate.text = "${bazi.lunarYear}年${bazi.lunarMonth}月${bazi.lunarDay}日${userModel.hour}时"

        tvHourTianGan.text = bazi.hourHeavenlyStems.simple2()
        tvHourTianGan.color()
        tvDayTianGan.text = bazi.dayHeavenlyStems.simple2()
        tvDayTianGan.color()
        tvMonthTianGan.text = bazi.monthHeavenlyStems.simple2()
        tvMonthTianGan.color()
        tvYearTianGan.text = bazi.yearHeavenlyStems.simple2()
        tvYearTianGan.color()
        tvHourDiZhi.text = bazi.hourEarthyBranches.simple2()
        tvHourDiZhi.color()
        tvDayDiZhi.text = bazi.dayEarthyBranches.simple2()
        tvDayDiZhi.color()
        tvMonthDiZhi.text = bazi.monthEarthyBranches.simple2()
        tvMonthDiZhi.color()
        tvYearDiZhi.text = bazi.yearEarthyBranches.simple2()
        tvYearDiZhi.color()

        // Each branch is looked up separately. A pillar whose lookup returns null keeps whatever
        // its hidden-stem views already show.
        hourCanggan = accessor.getZangGan(bazi.hourEarthyBranches)
        dayCanggan = accessor.getZangGan(bazi.dayEarthyBranches)
        monthCanggan = accessor.getZangGan(bazi.monthEarthyBranches)
        yearCanggan = accessor.getZangGan(bazi.yearEarthyBranches)
        // For the year pillar, a shishen is taken for each of zhuqi, zaqi and yuqi against the day
        // stem. getShiShen returns an empty string for a null stem, and only values left after
        // emptyNull and filterNotNull are placed.
        if (yearCanggan != null) {
            val zhuqi = yearCanggan!!.zhuqi
            val zaqi = yearCanggan!!.zaqi
            val yuqi = yearCanggan!!.yuqi
            val maybeShiShen1 = getShiShen(bazi.dayHeavenlyStems, zhuqi)
            val maybeShiShen2 = getShiShen(bazi.dayHeavenlyStems, zaqi)
            val maybeShiShen3 = getShiShen(bazi.dayHeavenlyStems, yuqi)
            val maybeShiShen = listOf(
                maybeShiShen1.emptyNull(),
                maybeShiShen2.emptyNull(),
                maybeShiShen3.emptyNull()
            ).filterNotNull()
            // Slots follow the count: one value goes to the middle view 2, two values to the outer
            // views 1 and 3, three to all three in order. Zero values leave the views unchanged.
            when {
                maybeShiShen.size == 1 -> tvYearZangGan2.text = maybeShiShen[0].simple2()
                maybeShiShen.size == 2 -> {
                    tvYearZangGan1.text = maybeShiShen[0].simple2()
                    tvYearZangGan3.text = maybeShiShen[1].simple2()
                }
                maybeShiShen.size == 3 -> {
                    tvYearZangGan1.text = maybeShiShen[0].simple2()
                    tvYearZangGan2.text = maybeShiShen[1].simple2()
                    tvYearZangGan3.text = maybeShiShen[2].simple2()
                }
            }
            // The stems themselves are filtered the same way and placed in the T views by the same
            // slot rule.
            val tianganZhuqi = if (zhuqi != null) zhuqi.emptyNull() else null
            val tianganZaqi = if (zaqi != null) zaqi.emptyNull() else null
            val tianganYuqi = if (yuqi != null) yuqi.emptyNull() else null

            val tiangan = listOf(tianganZhuqi, tianganZaqi, tianganYuqi).filterNotNull()
            when {
                tiangan.size == 1 -> tvYearZangGanT2.text = tiangan[0].simple2()
                tiangan.size == 2 -> {
                    tvYearZangGanT1.text = tiangan[0].simple2()
                    tvYearZangGanT3.text = tiangan[1].simple2()
                }
                tiangan.size == 3 -> {
                    tvYearZangGanT1.text = tiangan[0].simple2()
                    tvYearZangGanT2.text = tiangan[1].simple2()
                    tvYearZangGanT3.text = tiangan[2].simple2()
                }
            }
        }

        // Month pillar: same steps and slot rules as the year pillar.
        if (monthCanggan != null) {
            val zhuqi = monthCanggan!!.zhuqi
            val zaqi = monthCanggan!!.zaqi
            val yuqi = monthCanggan!!.yuqi

            val maybeShiShen1 = getShiShen(bazi.dayHeavenlyStems, zhuqi)
            val maybeShiShen2 = getShiShen(bazi.dayHeavenlyStems, zaqi)
            val maybeShiShen3 = getShiShen(bazi.dayHeavenlyStems, yuqi)
            val maybeShiShen = listOf(
                maybeShiShen1.emptyNull(),
                maybeShiShen2.emptyNull(),
                maybeShiShen3.emptyNull()
            ).filterNotNull()
            when {
                maybeShiShen.size == 1 -> tvMonthZangGan2.text = maybeShiShen[0].simple2()
                maybeShiShen.size == 2 -> {
                    tvMonthZangGan1.text = maybeShiShen[0].simple2()
                    tvMonthZangGan3.text = maybeShiShen[1].simple2()
                }
                maybeShiShen.size == 3 -> {
                    tvMonthZangGan1.text = maybeShiShen[0].simple2()
                    tvMonthZangGan2.text = maybeShiShen[1].simple2()
                    tvMonthZangGan3.text = maybeShiShen[2].simple2()
                }
            }
            val tianganZhuqi = if (zhuqi != null) zhuqi.emptyNull() else null
            val tianganZaqi = if (zaqi != null) zaqi.emptyNull() else null
            val tianganYuqi = if (yuqi != null) yuqi.emptyNull() else null

            val tiangan = listOf(tianganZhuqi, tianganZaqi, tianganYuqi).filterNotNull()
            if (tiangan.size == 1) {
                tvMonthZangGanT2.text = tiangan[0].simple2()
            } else if (tiangan.size == 2) {
                tvMonthZangGanT1.text = tiangan[0].simple2()
                tvMonthZangGanT3.text = tiangan[1].simple2()
            } else if (tiangan.size == 3) {
                tvMonthZangGanT1.text = tiangan[0].simple2()
                tvMonthZangGanT2.text = tiangan[1].simple2()
                tvMonthZangGanT3.text = tiangan[2].simple2()
            }
        }

        // Day pillar: the stems hidden in the day branch are compared against the same day stem.
        if (dayCanggan != null) {
            val zhuqi = dayCanggan!!.zhuqi
            val zaqi = dayCanggan!!.zaqi
            val yuqi = dayCanggan!!.yuqi
            val maybeShiShen1 = getShiShen(bazi.dayHeavenlyStems, zhuqi)
            val maybeShiShen2 = getShiShen(bazi.dayHeavenlyStems, zaqi)
            val maybeShiShen3 = getShiShen(bazi.dayHeavenlyStems, yuqi)
            val maybeShiShen = listOf(
                maybeShiShen1.emptyNull(),
                maybeShiShen2.emptyNull(),
                maybeShiShen3.emptyNull()
            ).filterNotNull()
            when {
                maybeShiShen.size == 1 -> tvDayZangGan2.text = maybeShiShen[0].simple2()
                maybeShiShen.size == 2 -> {
                    tvDayZangGan1.text = maybeShiShen[0].simple2()
                    tvDayZangGan3.text = maybeShiShen[1].simple2()
                }
                maybeShiShen.size == 3 -> {
                    tvDayZangGan1.text = maybeShiShen[0].simple2()
                    tvDayZangGan2.text = maybeShiShen[1].simple2()
                    tvDayZangGan3.text = maybeShiShen[2].simple2()
                }
            }

            val tianganZhuqi = if (zhuqi != null) zhuqi.emptyNull() else null
            val tianganZaqi = if (zaqi != null) zaqi.emptyNull() else null
            val tianganYuqi = if (yuqi != null) yuqi.emptyNull() else null

            val tiangan = listOf(tianganZhuqi, tianganZaqi, tianganYuqi).filterNotNull()
            when {
                tiangan.size == 1 -> tvDayZangGanT2.text = tiangan[0].simple2()
                tiangan.size == 2 -> {
                    tvDayZangGanT1.text = tiangan[0].simple2()
                    tvDayZangGanT3.text = tiangan[1].simple2()
                }
                tiangan.size == 3 -> {
                    tvDayZangGanT1.text = tiangan[0].simple2()
                    tvDayZangGanT2.text = tiangan[1].simple2()
                    tvDayZangGanT3.text = tiangan[2].simple2()
                }
            }
        }

        // Hour pillar: same steps and slot rules as the other pillars.
        if (hourCanggan != null) {
            val zhuqi = hourCanggan!!.zhuqi
            val zaqi = hourCanggan!!.zaqi
            val yuqi = hourCanggan!!.yuqi
            val maybeShiShen1 = getShiShen(bazi.dayHeavenlyStems, zhuqi)
            val maybeShiShen2 = getShiShen(bazi.dayHeavenlyStems, zaqi)
            val maybeShiShen3 = getShiShen(bazi.dayHeavenlyStems, yuqi)
            val maybeShiShen = listOf(
                maybeShiShen1.emptyNull(),
                maybeShiShen2.emptyNull(),
                maybeShiShen3.emptyNull()
            ).filterNotNull()
            when {
                maybeShiShen.size == 1 -> tvHourZangGan2.text = maybeShiShen[0].simple2()
                maybeShiShen.size == 2 -> {
                    tvHourZangGan1.text = maybeShiShen[0].simple2()
                    tvHourZangGan3.text = maybeShiShen[1].simple2()
                }
                maybeShiShen.size == 3 -> {
                    tvHourZangGan1.text = maybeShiShen[0].simple2()
                    tvHourZangGan2.text = maybeShiShen[1].simple2()
                    tvHourZangGan3.text = maybeShiShen[2].simple2()
                }
            }

            val tianganZhuqi = if (zhuqi != null) zhuqi.emptyNull() else null
            val tianganZaqi = if (zaqi != null) zaqi.emptyNull() else null
            val tianganYuqi = if (yuqi != null) yuqi.emptyNull() else null

            val tiangan = listOf(tianganZhuqi, tianganZaqi, tianganYuqi).filterNotNull()
            when {
                tiangan.size == 1 -> tvHourZangGanT2.text = tiangan[0].simple2()
                tiangan.size == 2 -> {
                    tvHourZangGanT1.text = tiangan[0].simple2()
                    tvHourZangGanT3.text = tiangan[1].simple2()
                }
                tiangan.size == 3 -> {
                    tvHourZangGanT1.text = tiangan[0].simple2()
                    tvHourZangGanT2.text = tiangan[1].simple2()
                    tvHourZangGanT3.text = tiangan[2].simple2()
                }
            }
        }


        // getLunarYears resets calendarYear to today as a side effect, so the year panel starts at
        // the current year. The list must be assigned before handleLiuNian, which reads its size.
        liuNianExplanation =
            getShiShenExplanation(getLiuNian(getLunarYears(), bazi))
        handleLiuNian()
        // Index 0 is the current year, matching pageLiuNian = 0.
        tvLiuNian.text = liuNianExplanation[0]?.simple2()

        // In both detail texts, the two-character backslash-n sequence from the database is
        // removed rather than turned into a line break. The line breaks come from the templates.
        val yearDetailModel = getShiShenExplanationAll(bazi.yearShiShen)
        val monthDetailModel = getShiShenExplanationAll(bazi.monthShiShen)
        val hourDetailModel = getShiShenExplanationAll(bazi.hourShiShen)
        tvDetailAdvantage.text =
            "${bazi.yearShiShen.simple2()}:\n${yearDetailModel?.advantage?.replace("""\n""", "")}\n\n${bazi.monthShiShen.simple2()} : \n${monthDetailModel?.advantage?.replace(
                """\n""",
                ""
            )} \n\n${bazi.hourShiShen.simple2()} : \n" + "${hourDetailModel?.advantage?.replace("""\n""", "")} ".simple2()

        tvDetailDisAdvantage.text =
            "${bazi.yearShiShen.simple2()}:\n${yearDetailModel?.disadvantage?.replace("""\n""", "")}\n\n${bazi.monthShiShen.simple2()} :\n${monthDetailModel?.disadvantage?.replace(
                """\n""",
                ""
            )}  \n\n" + "${bazi.hourShiShen.simple2()} :\n${hourDetailModel?.disadvantage?.replace("""\n""", "")} \n".simple2()

        // In the personality texts, literal backslash-n sequences become real line breaks.
        var personalityOut = accessor.getExrernalPersonality(bazi.dayHeavenlyStems)
        var personalityIn = accessor.getInnerPersonality(bazi.monthEarthyBranches)
        tvPersonalityOut.text = personalityOut?.replace("""\n""", "\n").toString().simple2()
        tvPersonalityIn.text = personalityIn?.replace("""\n""", "\n").toString().simple2()

        // getLiuYue yields 13 entries, so the loop over 0..12 touches each one once and swaps the
        // year wording for the month wording in every text.
        liuyueExplanation = getShiShenExplanation(getLiuYue(bazi.dayHeavenlyStems))
        liuyueExplanation?.let { exp ->
            val replaced = exp.toMutableList()
            for (i in 0..12) {
                replaced[i] = exp[i]?.replace("今年", "本月")
            }
            liuyueExplanation = replaced
            tvLiuYue.text = replaced[0]?.simple2()
        }
        // Both date labels are set from the current calendars, and calendarYear was just reset by
        // getLunarYears.
        findViewById<TextView>(R.id.tvLiuYueDate).text = "推运时间     " + getLiuYueTime(calendarMonth.time)
        findViewById<TextView>(R.id.tvLiuNianDate).text = "推运时间     " + getLiuNianTime(calendarYear.time)
        // Closes the loading dialog opened in initViews.
        tips.dismiss()
        // The pickers are built only now, because their listeners and the year range read
        // liuyueExplanation and liuNianExplanation.
        initLiuYueTimePicker()
        initLiuNianTimePicker()
    }

    /**
     * Starts the background query, then wires the tab group, the month and year arrows, and the
     * two date labels.
     */
    private fun initViews() {
        tips.showLoadingDialog("正在加载中")
        // The database query runs off the main thread, and the views are updated through mHandler,
        // which was created when the activity was constructed. Only the first model of the list is
        // shown, and a null first entry leaves the views untouched. MainActivityInitTask runs first
        // on the same thread, so the accessor is set and the database open before the query.
        val thread1 = Thread {
            MainActivityInitTask(this).run()
            val baziOfMonthModelList = accessor.getBaziOfMonthModelList(userModel)
            mHandler?.let {
                baziOfMonthModelList[0]?.let { model ->
                    it.post {
                        findViewById<TextView>(R.id.tvYunshi).text = "运势：" + model.yunshi.replace("""\n""", "\n")
                        findViewById<TextView>(R.id.tvJianyi).text = "建议：" + model.jianyi.replace("""\n""", "\n")
                        findViewById<TextView>(R.id.tvYanse).text = "颜色：" + model.yanse.replace("""\n""", "\n")
                        findViewById<TextView>(R.id.tvFangwei).text = "方位：" + model.fangwei.replace("""\n""", "\n")
                        findViewById<TextView>(R.id.tvDate).text = model.yueling.replace("""\n""", "\n")
                        findViewById<TextView>(R.id.tvHoutian).text =
                            model.qinggan.replace("""\n""", "\n")
                        findViewById<TextView>(R.id.tvCaiyun).text =
                            model.caiyun.replace("""\n""", "\n")
                        findViewById<TextView>(R.id.tvXiangshen).text =
                            model.xiangshen.replace("""\n""", "\n")
                        findViewById<TextView>(R.id.tvJiankang).text =
                            "健康：" + model.jiankang.replace("""\n""", "\n")
                    }
                }
            }
        }
        thread1.start()
        // handleVisiable hides all five panels first, so afterwards only the panel of the checked
        // button is visible.
        findViewById<RadioGroup>(R.id.rgHead).setOnCheckedChangeListener { group, checkedId ->
            handleVisiable()
            when (checkedId) {
                R.id.rbMingPan -> findViewById<GridLayout>(R.id.gridDetail).visibility = View.VISIBLE
                R.id.rbXingGe -> findViewById<LinearLayout>(R.id.llPersonality).visibility = View.VISIBLE
                R.id.rbDetail -> findViewById<LinearLayout>(R.id.llDetail).visibility = View.VISIBLE
                R.id.rbMonth -> findViewById<LinearLayout>(R.id.llLiuYue).visibility = View.VISIBLE
                R.id.rbYear -> findViewById<LinearLayout>(R.id.llLiuNian).visibility = View.VISIBLE
            }

        }

        findViewById<ImageView>(R.id.ivLiuyueRight).setOnClickListener {
            // Calendar is lenient by default, so moving past the last month rolls into the first
            // month of the next year. handleMonthIndex then wraps the index.
            calendarMonth.set(Calendar.MONTH, calendarMonth.get(Calendar.MONTH) + 1)
            findViewById<TextView>(R.id.tvLiuYueDate).text = "推运时间     " + getLiuYueTime(calendarMonth.time)
            findViewById<TextView>(R.id.tvLiuYue).text = liuyueExplanation[handleMonthIndex()]?.simple2()
        }
        findViewById<ImageView>(R.id.ivLiuyueleft).setOnClickListener {
            calendarMonth.set(Calendar.MONTH, calendarMonth.get(Calendar.MONTH) - 1)
            findViewById<TextView>(R.id.tvLiuYueDate).text = "推运时间     " + getLiuYueTime(calendarMonth.time)
            findViewById<TextView>(R.id.tvLiuYue).text = liuyueExplanation[handleMonthIndex()]?.simple2()
        }
        // The year and pageLiuNian move together. handleLiuNian then hides this arrow on page 0,
        // which keeps the index from going below zero.
        findViewById<ImageView>(R.id.ivLiunianLeftLeft).setOnClickListener {
            pageLiuNian -= 1
            calendarYear.set(Calendar.YEAR, calendarYear.get(Calendar.YEAR) - 1)
            findViewById<TextView>(R.id.tvLiuNianDate).text = "推运时间     " + getLiuNianTime(calendarYear.time)
            println("${calendarYear.get(Calendar.YEAR) - currentYear.get(Calendar.YEAR)} left")
            findViewById<TextView>(R.id.tvLiuNian).text =
                liuNianExplanation[calendarYear.get(Calendar.YEAR) - currentYear.get(Calendar.YEAR)]?.simple2()
            handleLiuNian()
        }
        // handleLiuNian hides this arrow on the last page, size - 1, which keeps the index within
        // liuNianExplanation.
        findViewById<ImageView>(R.id.ivLiunianRight).setOnClickListener {
            pageLiuNian += 1
            calendarYear.set(Calendar.YEAR, calendarYear.get(Calendar.YEAR) + 1)
            findViewById<TextView>(R.id.tvLiuNianDate).text = "推运时间     " + getLiuNianTime(calendarYear.time)
            println("${calendarYear.get(Calendar.YEAR) - currentYear.get(Calendar.YEAR)} right")
            findViewById<TextView>(R.id.tvLiuNian).text =
                liuNianExplanation[calendarYear.get(Calendar.YEAR) - currentYear.get(Calendar.YEAR)]?.simple2()
            handleLiuNian()
        }
        //弹出时间选择器
        findViewById<TextView>(R.id.tvLiuYueDate).setOnClickListener { v ->
            if (!this::pvLiuYueTime.isInitialized) {
                // Builds the picker here only if onEvent has not built it yet.
                initLiuYueTimePicker()
            }
            pvLiuYueTime.show(v)
        }
        findViewById<TextView>(R.id.tvLiuNianDate).setOnClickListener { v ->
            if (!this::pvLiuNianTime.isInitialized) {
                initLiuNianTimePicker()
            }
            pvLiuNianTime.show(v)
        }
    }

    /**
     * Shows the back arrow only after the first page and the forward arrow only before the last.
     * With 10 entries, page 0 hides the left arrow and page 9 hides the right one. INVISIBLE keeps
     * the arrows' space, so the row does not shift.
     */
    private fun handleLiuNian() {
        if (pageLiuNian > 0) {
            findViewById<ImageView>(R.id.ivLiunianLeftLeft).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivLiunianLeftLeft).visibility = View.INVISIBLE
        }
        if (pageLiuNian < liuNianExplanation.size - 1) {
            findViewById<ImageView>(R.id.ivLiunianRight).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivLiunianRight).visibility = View.INVISIBLE
        }
    }

    private fun handleVisiable() {
        findViewById<GridLayout>(R.id.gridDetail).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llLiuNian).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llLiuYue).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llPersonality).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llDetail).visibility = View.GONE
    }

    /**
     * Looks up heavenlyStems against the day stem in a 10 by 10 table. The row is the position of
     * heavenlyStems in tiangan, and the column is the day stem's position. For example,
     * heavenlyStems at position 0 with a day stem at position 2 reads shishen[0][2]. A null stem
     * returns an empty string, and a stem not found in tiangan leaves its index at 0.
     */
    private fun getShiShen(dayHeavenlyStem: String, heavenlyStems: String?): String {

        if (heavenlyStems == null) {
            return ""
        }
        val tiangan = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
        val shishen = arrayOf(
            arrayOf("比肩", "劫财", "偏印", "正印", "七杀", "正官", "偏财", "正财", "食神", "伤官"),
            arrayOf("劫财", "比肩", "正印", "偏印", "正官", "七杀", "正财", "偏财", "伤官", "食神"),
            arrayOf("食神", "伤官", "比肩", "劫财", "偏印", "正印", "七杀", "正官", "偏财", "正财"),
            arrayOf("伤官", "食神", "劫财", "比肩", "正印", "偏印", "正官", "七杀", "正财", "偏财"),
            arrayOf("偏财", "正财", "食神", "伤官", "比肩", "劫财", "偏印", "正印", "七杀", "正官"),
            arrayOf("正财", "偏财", "伤官", "食神", "劫财", "比肩", "正印", "偏印", "正官", "七杀"),
            arrayOf("七杀", "正官", "偏财", "正财", "食神", "伤官", "比肩", "劫财", "偏印", "正印"),
            arrayOf("正官", "七杀", "正财", "偏财", "伤官", "食神", "劫财", "比肩", "正印", "偏印"),
            arrayOf("偏印", "正印", "七杀", "正官", "偏财", "正财", "食神", "伤官", "比肩", "劫财"),
            arrayOf("正印", "偏印", "正官", "七杀", "正财", "偏财", "伤官", "食神", "劫财", "比肩")
        )

        var stemIndex = 0
        var dayStemIndex = 0

        for (i in tiangan.indices) {
            if (tiangan[i] == dayHeavenlyStem) dayStemIndex = i

            if (tiangan[i] == heavenlyStems) stemIndex = i
        }
        return shishen[stemIndex][dayStemIndex]
    }

    @Throws(IOException::class)
    fun getLiuNian(lunarYear: String, model: BaziModel): List<String> {
        val tiangan = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
        var shishens: MutableList<String> = ArrayList()
        val lunarYearModel = accessor.getLunarYear(lunarYear)
        var yearStemIndex = 0
        //天干
        for (i in 0..9) {
            if (tiangan[i] == lunarYearModel?.yearHeavenlyStems) {
                yearStemIndex = i
            }
        }
        for (i in 0..9) {
            // The position wraps past 9: a start at position 8 with i = 3 gives 11, which becomes
            // 1.
            val shishen = getShiShen(model.dayHeavenlyStems, tiangan[if (yearStemIndex + i >= 10) yearStemIndex + i - 10 else yearStemIndex + i])
            shishens.add(shishen)
        }
        return shishens
    }

    @Throws(IOException::class)
    fun getLunarYears(): String {
        calendarYear.setTime(Date())
        val year = calendarYear.get(Calendar.YEAR)
        val month = calendarYear.get(Calendar.MONTH) + 1
        val date = calendarYear.get(Calendar.DAY_OF_MONTH)
        return accessor.getLunarYears(year, month, date)
    }


    @Throws(IOException::class)
    private fun getShiShenExplanation(shiShenList: List<String>): List<String?> {
        var list = mutableListOf<String?>()
        shiShenList.forEach {
            val liuNianExplanationModel = accessor.getLiuNianExplanation(it)
            list.add(liuNianExplanationModel?.explanation)
        }
        return list
    }

    @Throws(IOException::class)
    private fun getShiShenExplanationAll(shishen: String): LiuNianDetailModel? {
        return accessor.getLiuNianExplanation(shishen)
    }

    @Throws(IOException::class)
    private fun getLiuYue(dayHeavenlyStem: String): List<String> {
        val tiangan = arrayOf("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸")
        val liuyue = accessor.getLiuYue()
        var monthStemIndex = 0
        for (i in 0..9) {
            // A value not found in tiangan leaves the start at position 0. Entry 0 still uses the
            // raw value, which getShiShen also reads at position 0.
            if (liuyue == tiangan[i]) {
                monthStemIndex = i
            }
        }
        var shishen = mutableListOf<String>()
        shishen.add(getShiShen(dayHeavenlyStem, liuyue))
        for (i in 1..12) {
            monthStemIndex++
            if (monthStemIndex > 9) monthStemIndex %= 10
            shishen.add(getShiShen(dayHeavenlyStem, tiangan[monthStemIndex]))
        }
        return shishen
    }

    /**
     * The two start overloads match the two paths in init: separate fields for a new chart, or a
     * JSON UserModel for a stored one.
     */
    companion object {

        private const val KEY_NAME = "name"
        private const val KEY_TIME = "time"
        private const val KEY_MALE = "male"
        private const val KEY_String = "string"

        fun start(context: Context, time: Long, name: String, male: Int) {
            val starter = Intent(context, MainActivity::class.java)
            starter.putExtra(KEY_NAME, name)
            starter.putExtra(KEY_TIME, time)
            starter.putExtra(KEY_MALE, male)
            context.startActivity(starter)
        }

        fun start(context: Context, string: String) {
            val starter = Intent(context, MainActivity::class.java)
            starter.putExtra(KEY_String, string)
            context.startActivity(starter)
        }
    }
}
