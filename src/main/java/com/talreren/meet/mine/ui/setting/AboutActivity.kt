package com.talreren.meet.mine.ui.setting

import android.content.Intent
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.mine.entity.AboutUsEntity
import com.talreren.common.framework.device.DeviceInfoManager
import com.talreren.common.framework.network.api.Resource
import com.talreren.common.utils.MarketUtil
import com.talreren.common.web.h5.BaseHtmlActivity
import com.talreren.meet.mine.viewmodel.SettingViewModel
import com.talreren.mine.R
import kotlinx.android.synthetic.main.activity_about.*

/**
 * @desc 关于
 */
class AboutActivity : BaseTitleActivity() {

    // Tap state for showInfo: how many quick taps in a row so far and the time of the last one.
    private var mClickCount: Int = 0
    private var mLastClickTime: Long = 0

    private val settingViewModelViewModel: SettingViewModel by viewModels()
    // Empty until the protocol response succeeds, and null if the response lacks the value; the
    // click handlers skip both cases.
    private var serviceAgreement: String? = ""
    private var privacyPolicy: String? = ""
    private var sdk: String? = ""

    //两次点击间隔不超过该毫秒数时累计，累计到指定次数触发
    private val clickIntervalMs = 500L
    private val clickTimes = 8

    companion object {
        fun start(context: BaseActivity) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun init() {

    }

    override fun bindListener() {


        ViewsUtil.preventRepeatedClicks(user_agreement) {
            if (!serviceAgreement.isNullOrEmpty()) {
                BaseHtmlActivity.start(this, serviceAgreement)
            }
        }

        ViewsUtil.preventRepeatedClicks(privacy_policy) {
            if (!privacyPolicy.isNullOrEmpty()) {
                BaseHtmlActivity.start(this, privacyPolicy)
            }
        }

        ViewsUtil.preventRepeatedClicks(sdk_introduce) {
            if (!sdk.isNullOrEmpty()) {
                BaseHtmlActivity.start(this, sdk)
            }
        }

        ViewsUtil.preventRepeatedClicks(update_version) {
            navigateMarket()
        }

        ViewsUtil.preventRepeatedClicks(btn_check) {
            navigateMarket()
        }

        // A plain listener rather than preventRepeatedClicks, so every tap reaches showInfo's
        // counter.
        info_view.setOnClickListener {
            showInfo()
        }

    }

    private fun navigateMarket() {
        // Passes this app's own package name, so the market shows this app's detail page.
        MarketUtil.launchAppDetail(this, this.packageName, "")
    }

    override fun initViewData() {
        setTitle(getString(R.string.about))
        baseTitleBar.titleTv.paint.isFakeBoldText = true
        baseTitleBar.titleTv.setTextColor(ContextCompat.getColor(this, R.color.color_222222))
        user_agreement.findViewById<TextView>(R.id.setting_title).text = getString(R.string.user_agreement)
        privacy_policy.findViewById<TextView>(R.id.setting_title).text = getString(R.string.privacy_policy)
        sdk_introduce.findViewById<TextView>(R.id.setting_title).text = getString(R.string.sdk_introduce)
        update_version.findViewById<TextView>(R.id.setting_title).text = getString(R.string.update_version)
        copyright.text = getString(R.string.copyright, DeviceInfoManager.getInstance().versionName)

        // The observer is tied to this activity's lifecycle; a failed response leaves the three
        // fields as they were.
        settingViewModelViewModel.getProtocol().observe(this, Observer<Resource<AboutUsEntity>> { resource ->
            if (resource.isSuccess()) {
                serviceAgreement = resource.data?.serviceAgreement
                privacyPolicy = resource.data?.privacyPolicy
                sdk = resource.data?.sdk
            }
        })
    }

    // Counts taps that come within clickIntervalMs of the previous one. The first tap ever has
    // mLastClickTime 0, so it sets the count to 1. Seven more taps, each within 500 ms, raise it
    // to 8 and show the toast. A ninth quick tap makes 9 and shows nothing, and any gap over 500
    // ms starts again at 1.
    private fun showInfo() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - mLastClickTime <= clickIntervalMs) {
            mClickCount++
            if (mClickCount == clickTimes) {
                ToastUtils.toast(context, "${DeviceInfoManager.getInstance().mainChannelId}_${DeviceInfoManager.getInstance().subChannelId}", 3500)
            }
        } else {
            mClickCount = 1
        }
        // Updated on every tap, so the interval is measured between neighbouring taps, not from
        // the first one.
        mLastClickTime = currentTimeMillis
    }

    override fun findViews() {

    }
}
