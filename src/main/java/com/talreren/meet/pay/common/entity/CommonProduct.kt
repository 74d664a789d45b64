/*
 * Holds one purchasable product and builds its identity key from every field.
 */
package com.talreren.meet.pay.common.entity

import com.talreren.network.entity.BaseEntity

/**
 * <pre>
 * desc   : 商品通用实体
 * </pre>
 */
class CommonProduct : BaseEntity() {

    // id
    var productId: Int? = 0
    // 图片
    var productPic: String? = ""
    // 金额前缀
    var price: String? = ""
    // 时间后缀
    var servicePeriodStr: String? = ""
    // 是否默认选中
    var defaultSelected: Boolean? = false
    // 右上角显示的小标签
    var mark: String? = ""


    /**
     * Nulls map to the field defaults, so a productId of null and a productId of 0 both yield "0"
     * and give equal keys.
     */
    override fun uniqueKey(): Array<String>? {
        return arrayOf(
            (productId ?: 0).toString(), productPic ?: "",
            (price ?: "").toString(), servicePeriodStr ?: "", (defaultSelected ?: false).toString(),mark ?: "")
    }
}
