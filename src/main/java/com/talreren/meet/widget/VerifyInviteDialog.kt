/*
 * Shows a fixed-width dialog that leads the user into certification. Both constructors store the
 * FragmentActivity, which the continue handler later passes to ProviderManager.startCertificate.
 * initView wires two click handlers guarded against repeated taps. Continue caches a statistics
 * report with access point 2, starts certification and dismisses. Close dismisses and caches a
 * report with access point 3. setPhotoUrl loads a circular avatar only when the URL is non-empty.
 */
package com.talreren.meet.widget

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.certification.CertificationCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.DensityUtils
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.lib.zaui.dialog.ZaBaseDialog
import com.talreren.meet.R

class VerifyInviteDialog : ZaBaseDialog {

    /**
     * Every constructor assigns this, and the click handlers that read it can only run after
     * construction has finished.
     */
    private lateinit var mActivity: FragmentActivity
    private var mPhotoUrl = ""

    constructor(context: FragmentActivity) : super(context) {
        mActivity = context
    }

    constructor(context: FragmentActivity, themeResId: Int) : super(context, themeResId) {
        mActivity = context
    }


    /**
     * The avatar view is looked up in the dialog's content, so the layout must already be set; an
     * empty URL is stored but nothing is loaded.
     */
    fun setPhotoUrl(url: String) {
        mPhotoUrl = url
        if (!TextUtils.isEmpty(mPhotoUrl)) {
            ImageLoaderUtil.loadCircleAvatar(findViewById<ImageView>(R.id.iv_avatar), mPhotoUrl)
        }
    }

    override fun overrideWidth(): Int {
        return DensityUtils.dp2px(295f)
    }

    override fun clearOnDetach() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_verify_invite
    }

    override fun initView() {
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false)

        ViewsUtil.preventRepeatedClicks(findViewById<Button>(R.id.btn_continue), object : View.OnClickListener {
            override fun onClick(view: View?) {
                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_reg_security")
                    .setAccessPoint(2)
                    .cacheData()
                ProviderManager.startCertificate(mActivity, object : CertificationCallback() {
                    override fun compareFromNet(it: ZAResponse.Data?) {

                    }
                })
                ShadowDialog.dismiss(this@VerifyInviteDialog)
            }
        })
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.iv_close), object : View.OnClickListener {
            override fun onClick(view: View?) {
                ShadowDialog.dismiss(this@VerifyInviteDialog)

                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_reg_security")
                    .setAccessPoint(3)
                    .cacheData()
            }
        })
    }


}
