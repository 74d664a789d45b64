/*
 * Shows the "my info" screen: it puts MyProfileFragment into containerView under a bold dark title
 * bar whose right-hand "finish" text closes the activity. It also records one statistics entry
 * under resource key meet_me_me and access point 25, carrying the route-supplied source as its
 * first integer extension. init fills source from the route extras, so source holds the caller's
 * value only if init runs before initViewData.
 */
package com.talreren.meet.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.talreren.base.frame.activity.BaseFragmentActivity
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.mine.ui.fragment.MyProfileFragment
import com.talreren.mine.R
import org.jetbrains.anko.textColor

/**
 * <p>
 * 我的资料页面
 */
@Route(path = "/module_mine/MyProfileActivity")
class MyProfileActivity :
    BaseFragmentActivity() {

    /**
     * Defaults to 0 when the launching intent has no "source" extra. That 0 is then what the
     * statistics entry carries.
     */
    @Autowired
    @JvmField
    var source: Int = 0

    override fun init() {
        // Fills the @Autowired source field from the launching route's extras.
        RouterManager.inject(this)
    }

    override fun getLayoutId() = R.layout.activity_my_profile

    override fun initViewData() {
        setTitle(getString(R.string.my_info))
        baseTitleBar?.apply {
            titleTv.paint.isFakeBoldText = true
            titleTv.textColor = ContextCompat.getColor(this@MyProfileActivity, R.color.color_222222)
            setRightText(getString(R.string.finish))
            setRightTextColor(ContextCompat.getColor(this@MyProfileActivity, R.color.color_222222))
            // The right-hand text only closes the screen and triggers no save of its own.
            setRightListener {
                finish()
            }
        }
        addFragment(MyProfileFragment(), true, false, false)
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_me_me")
            .setAccessPoint(25)
            .setExtInt1(source)
            .cacheData()
    }

    /**
     * Tells the base activity where addFragment places MyProfileFragment.
     */
    override fun getFragmentContainerId(): Int {
        return R.id.containerView
    }

    override fun bindListener() {
    }

    override fun findViews() {
    }

    override fun isKeyboardEnable() = false
}
