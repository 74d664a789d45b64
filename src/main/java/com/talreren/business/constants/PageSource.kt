package com.talreren.business.constants

/**
 * 页面来源
 */
object PageSource {

    /**
     * 推荐页
     */
    const val SOURCE_RECOMMEND = 1

    /**
     * 穿越页
     */
    const val SOURCE_UNLOCK_REPENT = 2

    /**
     * These reuse 1–3, already taken by SOURCE_RECOMMEND and SOURCE_UNLOCK_REPENT.
     * FROM_PAGE_PAY_SUPER_LIKE also equals FROM_PAGE_SUPER_LIKE_TOP, so a bare value doesn't tell
     * which constant was meant.
     */
    const val FROM_PAGE_PAY_VIP = 1
    const val FROM_PAGE_PAY_COIN = 2
    const val FROM_PAGE_PAY_SUPER_LIKE = 3

    /**
     * 购买 超级喜欢 的来源页面是 推荐页 右上角
     */
    const val FROM_PAGE_SUPER_LIKE_TOP = 3

    /**
     * 购买 超级喜欢 的来源页面是 推荐页 右下角
     */
    const val FROM_PAGE_SUPER_LIKE_BOTTOM = 4

    /**
     * 购买 超级喜欢 的来源页面是 推荐页 五张卡位置 并且是挽留弹窗
     */
    const val FROM_PAGE_UNLOCK_PEOPLE_WHO_LIKE_YOU = 5

    /**
     * 购买 超级喜欢 的来源页面是 推荐页个人详情页
     */
    const val FROM_PAGE_PERSONAL_INFO_PAGE = 6

    /**
     * 购买 超级喜欢 的来源页面是 消息页
     */
    const val FROM_PAGE_MESSAGE_PAGE = 7

    /**
     * 解锁推荐页扩展关系
     */
    const val FROM_PAGE_UNLOCK_EXTEND_RELATIONSHIP = 8

    /**
     * 重建关系，点击上半部分pop弹窗
     */
    const val FROM_PAGE_RE_CREATE_RELATIONSHIP = 9

    /**
     * 标识来源页面
     */
    private var source = 0

    @JvmStatic
    fun getSource(): Int = source

    @JvmStatic
    fun setSource(source: Int) {
        this.source = source
    }


}
