/*
 * Payment result callbacks; payFailed defaults to doing nothing, so implementers may omit it.
 */
package com.talreren.meet.pay.common.view

import com.talreren.base.frame.view.BaseView

/**
 * 支付结果
 */
@Deprecated("暂时移除，如果需要使用到空白支付页则应该继承这个类")
interface IPayView : BaseView {
    fun paySuccess()
    fun payFailed() {}
    fun payCancel()
}
