/*
 * Declares the profile, VIP and self-introduction operations of the mine module as an ARouter
 * IProvider, so callers can reach them through the router. Only the signatures are here; the
 * implementation must supply the behaviour.
 */
package com.talreren.business.mine

import com.alibaba.android.arouter.facade.template.IProvider
import com.talreren.base.frame.activity.BaseActivity

interface IMineProvider : IProvider {
    /**
     * 个人资料是否已完善(我的主页页面的结婚观念，婚史，地区和我要生二胎的编辑状态)
     */
    fun isMainProfilesEntityValid(): Boolean

    /**
     * 清除个人资料缓存
     */
    fun clearMyProfileCache()

    /**
     * 是否是VIP
     */
    fun isVip(): Boolean

    /**
     * 同时有身高和月薪编辑状态
     */
    fun hasBothEditProfile(): Boolean

    /**
     * 是否有自我介绍
     */
    fun hasIntroduction(): Boolean

    /**
     * 打开自我介绍dialog
     */
    fun openSelfIntroductionDialog(context: BaseActivity)
    /**
     * 已编辑婚恋观数量
     */
    fun getOpinionHasEditedCount(): Int
}
