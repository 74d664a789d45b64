/*
 * Builds a dialog anchored to the bottom of the screen with three wheels: day, hour and minute.
 * Their selected indexes go to a listener when the invite view is clicked. defaultSetting fills
 * the label lists, finds the wheels through findViewById and wires every click and change handler,
 * so nothing works until it has run on the inflated layout. Picking the first day entry swaps both
 * time wheels to a single "-" entry and disables them. Any other day restores the full lists,
 * positioned at the current clock time. The close view dismisses the dialog and records a
 * statistics report.
 */
package com.talreren.meet.message.ui.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.picker_view.OptionsDividePickView
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.DateUtils
import com.talreren.common.utils.DensityUtils
import com.talreren.common.widget.no_3d_wheelview.OnWheelChangedListener
import com.talreren.common.widget.no_3d_wheelview.WheelView
import com.talreren.common.widget.no_3d_wheelview.adapters.ArrayWheelAdapter
import com.talreren.lib.zaui.dialog.ZaBaseDialog
import com.talreren.meet.message.R
import java.util.Date

class AppointmentTimeChooseDialog : ZaBaseDialog {
    private lateinit var mActivity: Activity
    /**
     * defaultSetting fills these lists: hourList holds "00" to "23", minuteList holds "00" to
     * "59", and each None variant holds only "-". They stay null until then.
     */
    var hourList: ArrayList<String>? = null
    var minuteList: ArrayList<String>? = null
    var hourListNone: ArrayList<String>? = null
    var minuteListNone: ArrayList<String>? = null
    /**
     * Index 0 is the entry that switches the time wheels to the "-" placeholder and disables them.
     */
    var dayList: ArrayList<String>? = null
    private var mListener: OnTimeListener? = null
    private var pickerView: OptionsDividePickView<String>? = null
    private var btnInvite: View? = null
    private var closeDialog: View? = null

    constructor(context: Activity) : super(context) {
        mActivity = context
    }

    constructor(context: Activity, themeResId: Int) : super(context, themeResId) {
        mActivity = context
    }

    override fun initView() {
        window.setGravity(Gravity.BOTTOM)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_appointment_time_choose_layout
    }

    /**
     * The height is fixed at 450 dp, converted to pixels.
     */
    override fun overrideHeight(): Int {
        return DensityUtils.dp2px(450.0f)
    }

    /**
     * Builds new lists on every call. This must run before the buttons or wheels respond, because
     * it attaches all the listeners.
     */
    fun defaultSetting() {
        setCanceledTouchOutside(true)
        setCancelableDialog(true)
        dayList = arrayListOf("立即", "今天", "明天")
        hourList = arrayListOf()
        minuteList = arrayListOf()
        hourListNone = arrayListOf()
        minuteListNone = arrayListOf()

        hourListNone!!.add("-")
        minuteListNone!!.add("-")

        var strForHour: String
        var strFormMinute: String
        // Zero-padding turns 7 into "07", so each list index equals the hour or minute it shows.
        // The setCurrentItem calls below rely on that.
        for (i in 0..23) {
            strForHour = i.toString()
            if (strForHour.length == 1) {
                strForHour = "0$strForHour"
            }
            hourList!!.add(strForHour)
        }
        for (j in 0..59) {
            strFormMinute = j.toString()
            if (strFormMinute.length == 1) {
                strFormMinute = "0$strFormMinute"
            }
            minuteList!!.add(strFormMinute)
        }

        val dayWheel = findViewById<WheelView>(R.id.wheel_day)
        val hourWheel = findViewById<WheelView>(R.id.wheel_hour)
        val minuteWheel = findViewById<WheelView>(R.id.wheel_minute)

        dayWheel.setFontColor(R.color.color_222222)
        dayWheel.setLineColor(R.color.color_1a000000)
        dayWheel.setFontSize(18)
        dayWheel.setFontPadding(8)
        dayWheel.setLineHeight(1)
        dayWheel.setLineWidth(-1)
        hourWheel.setFontColor(R.color.color_222222)
        hourWheel.setLineColor(R.color.color_1a000000)
        hourWheel.setFontSize(18)
        hourWheel.setFontPadding(8)
        hourWheel.setLineHeight(1)
        hourWheel.setLineWidth(-1)
        minuteWheel.setFontColor(R.color.color_222222)
        minuteWheel.setLineColor(R.color.color_1a000000)
        minuteWheel.setFontSize(18)
        minuteWheel.setFontPadding(8)
        minuteWheel.setLineHeight(1)
        minuteWheel.setLineWidth(-1)

        dayWheel?.let {
            it.viewAdapter = ArrayWheelAdapter(mActivity, dayList)
        }

        hourWheel?.let {
            it.viewAdapter = ArrayWheelAdapter(mActivity, hourList)
        }
        minuteWheel?.let {
            it.viewAdapter = ArrayWheelAdapter(mActivity, minuteList)
        }
        dayWheel?.isCyclic = false
        hourWheel?.isCyclic = false
        minuteWheel?.isCyclic = false

        // For example, "14:05:09" splits into ["14","05","09"]. Then split[0].toInt() is 14, which
        // selects "14" in hourList, and split[1] gives 5, which selects "05".
        val timeNow: String = DateUtils.format(Date(), "HH:mm:ss")
        val split = timeNow.split(":").toTypedArray()

        dayWheel?.let {
            // The day wheel starts at index 1, so the dialog opens with enabled full time wheels
            // set to now, not the "-" state.
            it.setCurrentItem(1)
        }

        hourWheel?.let {
            it.setCurrentItem(split[0].toInt())
        }

        minuteWheel?.let {
            it.setCurrentItem(split[1].toInt())
        }
        dayWheel?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int) {
                // newValue is the new day index, and only index 0 selects the placeholder state.
                if (newValue == 0) {
                    //如果是立即，小时和分钟都只能是“-”
                    hourWheel?.let {
                        it.viewAdapter = ArrayWheelAdapter(mActivity, hourListNone)
                    }
                    minuteWheel?.let {
                        it.viewAdapter = ArrayWheelAdapter(mActivity, minuteListNone)
                    }
                    //天数选择是“立即”则重置小时分钟选中项并禁止滑动
                    hourWheel.setCurrentItem(0)
                    hourWheel.setCurrentItem(0)
                    minuteWheel.setCurrentItem(0)
                    minuteWheel.setCurrentItem(0)
                    // Once disabled, both wheels stay at index 0. The listener then gets hour 0
                    // and minute 0, the same numbers as 00:00 on a real day, so only the day index
                    // tells the two cases apart.
                    hourWheel.isEnabled = false
                    minuteWheel.isEnabled = false
                } else {
                    //设置该日期对应的小时和分钟选项
                    hourWheel?.let {
                        it.viewAdapter = ArrayWheelAdapter(mActivity, hourList)
                    }
                    minuteWheel?.let {
                        it.viewAdapter = ArrayWheelAdapter(mActivity, minuteList)
                    }
                    // The clock is read again here, so moving off index 0 resets the time wheels
                    // to the present and drops any earlier choice.
                    val time: String = DateUtils.format(Date(), "HH:mm:ss")
                    val split = time.split(":").toTypedArray()
                    hourWheel?.let {
                        it.setCurrentItem(split[0].toInt())
                    }
                    minuteWheel?.let {
                        it.setCurrentItem(split[1].toInt())
                    }
                    hourWheel.isEnabled = true
                    minuteWheel.isEnabled = true
                }
            }
        })


        btnInvite = findViewById(R.id.btn_invite);
        // Passes raw indexes, not labels. For example, day 2, hour 9, minute 30 means the third
        // day entry at "09":"30". The dialog stays open, and nothing is reported if no listener is
        // set.
        ViewsUtil.preventRepeatedClicks(btnInvite, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dayItem: Int = dayWheel.currentItem
                val hourItem: Int = hourWheel.currentItem
                val minuteItem: Int = minuteWheel.currentItem
                mListener?.onTimeSelect(dayItem, hourItem, minuteItem)
            }
        })

        closeDialog = findViewById(R.id.close_dialog)
        closeDialog?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismisses first, then builds a report with the fixed resource key and access
                // point 3 and calls cacheData on it.
                dismiss();

                UnifiedStatisticsReporter.createReport().setResourceKey("meet_mail_videodating").setAccessPoint(3).cacheData();
            }
        })
    }


    /**
     * Nothing needs clearing on detach.
     */
    override fun clearOnDetach() {
    }

    /**
     * day indexes dayList. hour and minute index either the full lists or the single "-" list,
     * whichever the day choice loaded.
     */
    interface OnTimeListener {
        fun onTimeSelect(
            day: Int,
            hour: Int,
            minute: Int
        )
    }

    fun setListener(listener: OnTimeListener) {
        mListener = listener
    }

    /**
     * Returns this so the setting calls can be chained.
     */
    fun setCanceledTouchOutside(isTouchOutsideCancel: Boolean): AppointmentTimeChooseDialog {
        setCanceledOnTouchOutside(isTouchOutsideCancel)
        return this
    }

    fun setCancelableDialog(isCancel: Boolean): AppointmentTimeChooseDialog {
        setCancelable(isCancel)
        return this
    }

}
