/*
 * Shows a payment result dialog with a title, an optional subtitle, an optional icon and a
 * next-step button that calls the callback and then closes the dialog. The shorter constructors
 * chain down to the five-argument one. Along the way they fill in the congratulation string as the
 * title, a null subtitle and an empty icon URL.
 */
package com.talreren.meet.pay.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup

import com.talreren.base.util.ViewsUtil
import com.talreren.common.utils.DensityUtils
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.meet.R

import kotlinx.android.synthetic.main.dialog_pay_result_default.*

/**
 * <pre>
 * desc   : 支付弹窗
 * </pre>
 */
class PayResultDialog : Dialog {

    constructor(context: Context, callback: PayResultCallback?) : this(context, callback, context.getString(R.string.congratulation), null)

    constructor(context: Context, title: String, secondTitle: String?, iconUrl: String, callback: PayResultCallback?) : super(context) {
        this.callback = callback
        setContentView(R.layout.dialog_pay_result_default)
        window?.let { window ->
            val params = window.attributes

            // The width is the screen width minus twice dp2px(40f); for example, a 1080-pixel
            // screen with dp2px returning 120 gives 840.
            params.width = DensityUtils.getScreenWidth(getContext()) - 2 * DensityUtils.dp2px(40f)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setBackgroundDrawableResource(R.color.transparent)
        }

        // 下一步
        ViewsUtil.preventRepeatedClicks(next_step) {
            // Here callback is the constructor parameter, so reassigning the callback property
            // later does not change what this button calls.
            callback?.nextStep()
            ShadowDialog.dismiss(this)
        }

        // 标题
        pay_title.text = title

        // 副标题
        if (!secondTitle.isNullOrEmpty()){
            // A null or empty subtitle leaves the layout's own text in place.
            pay_second_title.text = secondTitle
        }

        // 图片
        if (!iconUrl.isNullOrEmpty()){
            ImageLoaderUtil.loadImage(pay_icon, iconUrl,R.drawable.default_img)
        }
    }

    var callback: PayResultCallback? = null

    constructor(context: Context, callback: PayResultCallback?, title: String, secondTitle: String?): this(context, title, secondTitle,"", callback)

    /**
     * 下一步
     */
    interface PayResultCallback{
        fun nextStep()
    }
}
