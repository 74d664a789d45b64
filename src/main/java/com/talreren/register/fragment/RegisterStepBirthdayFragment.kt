/*
 * Collects a birthday through separate year, month and day fields and commits it to the host as
 * epoch milliseconds. Each field's TextWatcher parses its text into a shared number. setDate then
 * rebuilds a year-month-day string, parses it strictly into mBirthday and enables the continue
 * button only for a valid date. Focus moves on by itself: four year digits go to the month field
 * and two month digits go to the day field, while a two-digit day that gives no valid date resets
 * all fields. The constellation label follows the month and day, and each step caches a statistics
 * report.
 */
package com.talreren.register.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.utils.ZAUtils
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.login.R
import com.talreren.register.utils.ConstellationUtil
import kotlinx.android.synthetic.main.fragment_register_step_birthday.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * desc: 生日界面
 */
class RegisterStepBirthdayFragment : BaseFragment() {
    /**
     * Latest values typed into each field, shared by the three watchers so that any change can
     * rebuild the full date.
     */
    private var day: Int = 0
    private var month: Int = 0
    private var year: Int = 0
    interface CommitListener {
        fun onCommitBirthday(birthday: Long)
    }

    /**
     * Last successfully parsed date; a failed parse leaves the previous value, so the disabled
     * button is what stops a bad commit.
     */
    private var mBirthday: Date? = null
    var mCommitListener: CommitListener? = null
    private val mBirthdayFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Reused buffer for the string handed to the parser; it is cleared on every setDate call.
     */
    private var birthdayStr = StringBuffer()

    override fun init() {
        // Non-lenient parsing makes impossible dates throw: 2001-2-30 fails instead of rolling
        // over to March 2.
        mBirthdayFormat.isLenient = false
    }

    override fun findViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_register_step_birthday
    }

    override fun initViewData() {
        SoftInputManager.showDelayedSoftInput(activity)
        getFocus(et_year)
        // 统计上报进入界面
        UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register")
                .setAccessPoint(17).cacheData()
    }

    override fun bindListener() {
        et_year.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                year = ZAUtils.string2Integer(str)
                // Only a complete four-digit year triggers validation and moves focus; shorter
                // text disables continue, for example after deleting one digit of 1995.
                if (str.length == 4) {
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register")
                            .setAccessPoint(18).cacheData()
                    getFocus(et_month)
                    setDate(year, month, day)
                } else {
                    btn_continue.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        et_year.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Disables continue as soon as delete is pressed; returning false lets the field
                // still perform the deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    when (event!!.action) {
                        KeyEvent.ACTION_DOWN -> btn_continue.isEnabled = false
                    }
                }
                return false
            }
        })

        et_month.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                month = ZAUtils.string2Integer(str)
                // Validated on every month change, even while the day is still empty.
                setDate(year, month, day)
                tv_constellation.text = ConstellationUtil.date2Constellation(month, day)
                if (str.length == 2) {
                    getFocus(et_day)
                }
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register")
                        .setAccessPoint(19).cacheData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        et_day.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                day = ZAUtils.string2Integer(str)
                val res = setDate(year, month, day)
                tv_constellation.text = ConstellationUtil.date2Constellation(month, day)
                // A reset happens only when the day is complete (two digits) and the date fails; a
                // single digit such as 3 may still be valid and is kept. Example: 2001, 2, 30
                // fails the strict parse and clears every field.
                if (str.length == 2 && !res) {
                    ToastUtils.toast(context, getString(R.string.please_check_date))
                    birthdayStr.delete(0, birthdayStr.length)
                    // Each setText(null) fires that field's watcher again with empty text. The day
                    // watcher then sees length 0 and does not reset again, and clearing the year
                    // disables continue.
                    et_day.setText(null)
                    et_month.setText(null)
                    et_year.setText(null)
                    getFocus(et_year)
                }
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register")
                        .setAccessPoint(20).cacheData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        ViewsUtil.preventRepeatedClicks(btn_continue, View.OnClickListener {
            val date = mBirthday
            // Nothing is committed until at least one parse has succeeded.
            if (date != null) {
                // 统计上报点击继续
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register")
                        .setAccessPoint(21).cacheData()
                // Gives the milliseconds at local midnight of the chosen day, because the format
                // parses in the default time zone.
                mCommitListener?.onCommitBirthday(date.time)
                SoftInputManager.hideSoftInput(activity)
            }
        })
    }

    /**
     * Rebuilds the string from the current numbers, parses it and sets the continue button. It
     * returns whether parsing succeeded, so the day watcher can decide on a reset. Example: 1995,
     * 7, 4 gives 1995-7-4, which parses, so continue is enabled.
     */
    private fun setDate(year: Int, month: Int, day: Int): Boolean {
        var isDateRight = true
        try {
            birthdayStr.delete(0, birthdayStr.length)
            birthdayStr.append(year)
            birthdayStr.append("-")
            birthdayStr.append(month)
            birthdayStr.append("-")
            birthdayStr.append(day)
            mBirthday = mBirthdayFormat.parse(birthdayStr.toString())
        } catch (e: Exception) {
            isDateRight = false
        }

        // 设置 btn_continue 是否可用
        btn_continue.isEnabled = yearCheck(year) && month > 0 && day > 0 && isDateRight
        return isDateRight
    }

    private fun getFocus(editText: EditText) {
        // Used both for moving on between fields and for returning to the year after a reset.
        editText.isSelected = true
        editText.isFocusable = true
        editText.requestFocus()
    }

    /**
     * 判断年份是否符合标准
     */
    private fun yearCheck(year: Int): Boolean {
        // Rejects only zero or negative years; no age bound is applied here.
        return year > 0
    }
}
