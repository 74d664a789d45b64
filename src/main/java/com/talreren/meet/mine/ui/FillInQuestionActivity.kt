/*
 * Shows the fill-in-question page as a bottom sheet activity that holds a single
 * FillInQuestionBottomFragment. start packs the caller's Bundle under EDIT_ARGS, and init reads it
 * back, using an empty Bundle when it is missing. initViewData then sizes the window and hands
 * that Bundle to the fragment.
 */
package com.talreren.meet.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.activity.BaseFragmentActivity
import com.talreren.base.util.DensityUtils
import com.talreren.common.utils.ext.getDp
import com.talreren.meet.mine.dialog.FillInQuestionBottomFragment
import com.talreren.mine.R

/**
 * 填写问题
 */
class FillInQuestionActivity : BaseFragmentActivity() {
    private var args = Bundle()

    override fun findViews() {}

    override fun init() {
        args = intent?.getBundleExtra(EDIT_ARGS) ?: Bundle()
    }

    override fun getLayoutId(): Int = R.layout.activity_fill_in_question

    override fun bindListener() {}

    protected override fun isKeyboardEnable() = false

    override fun initViewData() {
        setTitleBarVisible(false)
        // Uses the same sizing as the other sheets: full width, with the screen height less
        // getDp(72) plus the status bar height, pinned to the bottom.
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            DensityUtils.getScreenHeight(context) - getDp(72) + DensityUtils.getStatusBarHeight(
                context
            )
        )
        window.setGravity(Gravity.BOTTOM)
        // newInstance is called only to obtain the fragment class; the base class receives that
        // class and args separately.
        startFragment(FillInQuestionBottomFragment.newInstance(args).javaClass, args, true, false)

    }

    override fun getFragmentContainerId(): Int = R.id.fill_in_containerView

    /**
     * Closes with the same slide pair that start uses.
     */
    override fun finish() {
        super.finish(R.anim.bottom_sheet_dialog_slide_in, R.anim.bottom_sheet_dialog_slide_out)
    }

    companion object {
        /**
         * 启动填写问题
         * @param activity Activity
         * @param args Bundle 编辑参数
         */
        fun start(activity: BaseActivity, args: Bundle = Bundle(), type: Int = 0) {
            val intent = Intent(activity, FillInQuestionActivity::class.java)
            intent.putExtra(EDIT_ARGS, args)
            activity.startActivity(intent, R.anim.bottom_sheet_dialog_slide_in, R.anim.bottom_sheet_dialog_slide_out)
        }

        const val EDIT_ARGS = "editArgs"
    }
}
