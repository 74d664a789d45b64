/*
 * View callbacks for a product-list request: success delivers the ProductEntity, failure carries
 * no details.
 */
package com.talreren.meet.pay.common.view

import com.talreren.base.frame.view.BaseView
import com.talreren.meet.pay.common.entity.ProductEntity

/**
 * 获取商品列表的视图
 */
interface IPayProductView : BaseView {
    fun getProductListSuccess(data: ProductEntity)
    fun getProductListFailed()
}
