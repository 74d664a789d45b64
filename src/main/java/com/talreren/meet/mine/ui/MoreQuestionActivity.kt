/*
 * Shows the more-questions page as a bottom sheet activity that holds MoreQuestionsBottomFragment,
 * with args set by ARouter injection. The activity registers itself with BroadcastUtil when it is
 * created. It closes with the bottom sheet slide animations.
 */
package com.talreren.meet.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseFragmentActivity
import com.talreren.base.util.DensityUtils
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.utils.ext.getDp
import com.talreren.meet.mine.dialog.MoreQuestionsBottomFragment
import com.talreren.mine.R

/**
 * 更多问题
 */
@Route(path = "/module_mine/profile/MoreQuestionActivity")
class MoreQuestionActivity : BaseFragmentActivity() {
    @Autowired
    @JvmField
    var args = Bundle()

    override fun findViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BroadcastUtil.register(this)
    }

    override fun init() {
        // Injects the @Autowired args field; until this runs, args is the empty Bundle from its
        // initializer.
        RouterManager.inject(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_more_question

    override fun bindListener() {}

    protected override fun isKeyboardEnable() = false

    override fun initViewData() {
        setTitleBarVisible(false)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            DensityUtils.getScreenHeight(context) - getDp(72)
                    + DensityUtils.getStatusBarHeight(context)
        )
        window.setGravity(Gravity.BOTTOM)

        // The same Bundle goes both to newInstance, which is used only for its class, and to
        // startFragment alongside that class.
        startFragment(MoreQuestionsBottomFragment.newInstance(args).javaClass, args, true, false)
    }

    override fun getFragmentContainerId(): Int = R.id.more_containerView

    override fun finish() {
        super.finish(R.anim.bottom_sheet_dialog_slide_in, R.anim.bottom_sheet_dialog_slide_out)
    }
}
