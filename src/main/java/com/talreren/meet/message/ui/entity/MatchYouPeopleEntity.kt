package com.talreren.meet.message.ui.entity

import com.talreren.network.entity.BaseEntity

/**
 * 喜欢你的人item
 *
 */
data class MatchYouPeopleEntity(
    val relationId: Long = 0L,          //关系id
    val objectId: Long = 0L,            //关系对象id/单向喜欢人员id
    val nickname: String = "",          //喜欢人 昵称
    val avatar: String = "",            //喜欢人 头像
    val status: Int = 0,                //0喜欢你 1聊天中 2关系终止 3可续缘 4可重新建立关系 5已添加单向(曾互动-喜欢你/聊天中/单向喜欢你) 6续缘成功 7续缘倒计时 8已续缘 9该女生将进入聊天队列 10等待获取缘分
    var remainTime: Long = 0L,          //剩余时间
    var endTime: Long = 0L,             //过期时间
    var totalTime: Long = 0L,           //全部时间
    var extend: Int = 0,                //是否达到续缘最大额度 1-是  可续缘状态下继续续缘后判断为1
    var restart: Int = 0,               //是否达到重开最大额度 1-是  未建立关系状态下使用重开功能再刷新  判断为1
    var itemType: Int = TYPE_MATCH_PEOPLE//喜欢你的列表Item模式  1-应援团模式/2-单个匹配模式
): BaseEntity() {
    /**
     * The key is objectId alone, so entries for the same person share one key even when relationId
     * or status differ.
     */
    override fun uniqueKey(): Array<String> {
        return arrayOf(objectId.toString())
    }

    companion object {
        /**
         * Default itemType; 1 and 2 are the list modes noted on itemType.
         */
        const val TYPE_MATCH_PEOPLE = 1
        const val TYPE_SINGLE_MATCH_PEOPLE = 2
    }
}
