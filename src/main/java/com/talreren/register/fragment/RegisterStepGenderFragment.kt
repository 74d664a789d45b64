/*
 * Lets the user pick one of two gender images and passes the choice to a listener when the
 * continue button is pressed. Tapping iv_man or iv_woman shows that option's check mark, hides the
 * other one's, enables the continue button and stores 0 or 1 in gender. The continue handler
 * caches a statistics report and calls mCommitListener only after a choice has replaced the
 * initial value.
 */
package com.talreren.register.fragment

import android.view.View
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.ViewsUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.login.R
import kotlinx.android.synthetic.main.fragment_register_step_gender.view.*

class RegisterStepGenderFragment : BaseFragment() {
    // Stays -1 until a tap stores 0 (iv_man) or 1 (iv_woman); the two image click handlers are the
    // only code that writes it.
    private var gender = -1

    override fun getLayoutResId(): Int {
        return R.layout.fragment_register_step_gender
    }

    override fun findViews() {
    }

    override fun initViewData() {
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_reg_register")
                .setAccessPoint(15).cacheData()
    }

    override fun bindListener() {
        view!!.iv_man.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getView()!!.iv_woman_checked.visibility = View.GONE
                getView()!!.iv_man_checked.visibility = View.VISIBLE
                getView()!!.btn_continue.isEnabled = true
                gender = 0
            }
        })

        view!!.iv_woman.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                getView()!!.iv_woman_checked.visibility = View.VISIBLE
                getView()!!.iv_man_checked.visibility = View.GONE
                getView()!!.btn_continue.isEnabled = true
                gender = 1
            }
        })

        // The report is cached on every press, even one that commits nothing, and the handler is
        // registered through ViewsUtil.preventRepeatedClicks rather than set on the button
        // directly.
        ViewsUtil.preventRepeatedClicks(view!!.btn_continue, object : View.OnClickListener {
            override fun onClick(view: View?) {
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_reg_register")
                        .setAccessPoint(16).cacheData()
                // -1 means no gender has been picked yet
                if (gender > -1) {
                    // With no listener attached, the chosen gender is dropped without any message.
                    if (mCommitListener != null) {
                        mCommitListener!!.onCommitGender(gender)
                    }
                }
            }
        })
    }

    override fun init() {
    }

    var mCommitListener: CommitListener? = null

    interface CommitListener {
        fun onCommitGender(gender: Int)
    }
}
