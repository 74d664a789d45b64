/*
 * Exposes the mine module to other modules through the IMineProvider interface, registered under
 * an ARouter path. Opening the self-introduction dialog builds a new dialog on the caller's
 * activity on every call. Every profile query delegates to the MyProfileCacheData singleton, so
 * each answer reflects whatever that cache holds at the moment of the call.
 */
package com.talreren.meet.mine.provider

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context

import com.talreren.base.frame.activity.BaseActivity
import com.talreren.business.mine.IMineProvider
import com.talreren.meet.mine.dialog.SelfIntroductionBottomDialog
import com.talreren.meet.mine.utils.MyProfileCacheData

@Route(path = "/module_mine/provider/MyProfileProvider")
class MineProvider : IMineProvider {
    /**
     * 唤起自我介绍弹窗
     */
    override fun openSelfIntroductionDialog(activity: BaseActivity) {
        val selfIntroductionBottomDialog = SelfIntroductionBottomDialog(activity)
        selfIntroductionBottomDialog.show()
    }

    /**
     * 判断VIP
     */
    override fun isVip(): Boolean = MyProfileCacheData.getInstance().isVip()

    /**
     * 是否全部编辑完毕
     */
    override fun hasBothEditProfile(): Boolean = MyProfileCacheData.getInstance().hasBothEdit()

    /**
     * 是否有自我介绍
     */
    override fun hasIntroduction() = MyProfileCacheData.getInstance().hasIntroduction()

    override fun getOpinionHasEditedCount(): Int = MyProfileCacheData.getInstance().getOpinionHasEditedCount()

    override fun clearMyProfileCache() = MyProfileCacheData.getInstance().clearMyProfileCache()

    /**
     * Valid here means only that the cache's mainProfilesEntity is non-null; its contents are not
     * checked.
     */
    override fun isMainProfilesEntityValid(): Boolean =
        MyProfileCacheData.getInstance().mainProfilesEntity != null

    override fun init(context: Context?) = Unit
}
