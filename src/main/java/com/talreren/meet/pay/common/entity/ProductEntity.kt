package com.talreren.meet.pay.common.entity

import com.talreren.business.widget.autosrcoll_banner_listview.BannerEntity
import com.talreren.common.framework.network.ZAResponse

import java.util.ArrayList

/**
 * <pre>
 * desc   : 商品列表实体
 * </pre>
 */
class ProductEntity : ZAResponse.Data() {

    // 轮播图
    var bannerList: ArrayList<BannerEntity>? = null

    // 商品列表
    var productList: ArrayList<CommonProduct>? = null

    // 剩余超级喜欢次数
    var leftSuperLike : Int? = 0
}
