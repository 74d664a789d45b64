/*
 * Callbacks a payment screen implements to receive pay results, repay prompts and closing.
 */
package com.talreren.android.ui.pay.view

import com.talreren.base.frame.view.BaseView

interface IPurePayView : BaseView {

    // 支付成功
    fun paySuccess()

    // 支付取消
    fun payCancel()

    // 支付失败
    fun payFail(status: String)

    fun showRepayDialog(tips:String)

    fun finishActivity(toast: String?)
}
