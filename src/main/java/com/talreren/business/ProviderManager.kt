/*
 * Static entry point that forwards profile, mine, app-tab and certification requests to providers
 * fetched from RouterManager by fixed path strings. Each call looks its provider up anew, and the
 * object keeps no state beyond its constants. When a lookup gives null, void calls do nothing and
 * queries fall back to false, 0 or the AccountManager VIP flag. @JvmStatic lets Java callers use
 * these as plain static methods.
 */
package com.talreren.business

import android.app.Dialog
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.talreren.base.frame.activity.BaseActivity
import com.talreren.business.account.AccountManager
import com.talreren.business.app.IAppProvider
import com.talreren.business.certification.CertificationCallback
import com.talreren.business.certification.ICertificationProvider
import com.talreren.business.mine.IMineProvider
import com.talreren.business.profile.IProfileProvider
import com.talreren.business.recommend.entity.RecommendMatchEntity
import com.talreren.common.framework.router.RouterManager

import kotlin.jvm.JvmStatic

object ProviderManager {
    /**
     * Source codes handed to openProfile as the source argument; the values run from -4 to 5 with
     * no repeats.
     */
    const val PAGE_SOURCE_RELATION_1_LIST: Int = 0
    const val PAGE_SOURCE_LIKE_ME: Int = -1
    const val PAGE_SOURCE_MSG_NORMAL: Int = -2
    const val PAGE_SOURCE_MSG_TIME_OUT: Int = -3
    const val PAGE_SOURCE_MIME: Int = -4
    const val PAGE_SOURCE_EXTEND_MORE: Int = 1
    const val PAGE_SOURCE_EXTEND_PROFILE: Int = 2
    const val PAGE_SOURCE_MESSAGE_LIST: Int = 3
    const val PAGE_SOURCE_CHAT_PAGE_MORE: Int = 4
    const val PAGE_SOURCE_CHAT_AVATAR: Int = 5

    /**
     * With SOURCE retention the marker is dropped at compilation, and it declares no allowed
     * values, so any Int is accepted.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ProfileDialogType

    /**
     * The four-argument openProfile passes this to the profile provider; each callback receives
     * the user id and the dialog.
     */
    interface OnProfileDialogListener {
        /**
         * 不喜欢点击成功回调
         */
        fun onDisLikeSuccess(userId: Long, dialog: Dialog)

        /**
         * 去举报回调
         */
        fun onHideAndReportClick(userId: Long, dialog: Dialog)

        /**
         * 喜欢点击成功回调
         */
        fun onLikeSuccess(userId: Long, dialog: Dialog, entity: RecommendMatchEntity)
    }

    @JvmStatic
    fun openProfile(context: Context, @ProfileDialogType source: Int, userId: Long) {
        // A null listener selects the four-argument overload, which sends relationId 0 and restart
        // 0.
        openProfile(context, source, userId, null)
    }

    @JvmStatic
    fun openProfile(
        context: Context,
        @ProfileDialogType source: Int,
        userId: Long,
        relationId: Long,
        restart: Int
    ) {
        // Returns silently when the profile provider is missing.
        RouterManager.getProvider<IProfileProvider>("/module_recommend/provider/ProfileProvider")
            ?.openProfile(context, source, userId, relationId, restart)
    }

    @JvmStatic
    fun openProfile(
        context: Context,
        @ProfileDialogType source: Int,
        userId: Long,
        listener: OnProfileDialogListener?
    ) {
        RouterManager.getProvider<IProfileProvider>("/module_recommend/provider/ProfileProvider")
            ?.openProfile(context, source, userId, 0, 0, listener)
    }

    /**
     * 打开自我介绍弹窗的选择弹窗
     */
    @JvmStatic
    fun openSelfIntroductionDialog(context: BaseActivity) {
        RouterManager.getProvider<IMineProvider>("/module_mine/provider/MyProfileProvider")
            ?.openSelfIntroductionDialog(context)
    }

    /**
     * 是否VIP
     */
    @JvmStatic
    fun isVip(): Boolean {
        // Prefers the mine provider's VIP flag once its main profile entity is valid; if the
        // provider is missing or not yet valid, falls back to AccountManager.
        val iMineProvider = RouterManager.getProvider<IMineProvider>("/module_mine/provider/MyProfileProvider")
        return if (iMineProvider != null && iMineProvider.isMainProfilesEntityValid()) {
            iMineProvider.isVip()
        } else AccountManager.getInstance().isVip()
    }

    /**
     * 双方资料是否完整
     */
    @JvmStatic
    fun hasBothEditProfile(): Boolean {
        // Comparing with true turns a missing provider into false.
        return RouterManager.getProvider<IMineProvider>("/module_mine/provider/MyProfileProvider")
            ?.hasBothEditProfile() == true
    }

    @JvmStatic
    fun hasIntroduction(): Boolean {
        return RouterManager.getProvider<IMineProvider>("/module_mine/provider/MyProfileProvider")
            ?.hasIntroduction() == true
    }

    @JvmStatic
    fun getOpinionHasEditedCount(): Int {
        // A missing provider yields a count of 0.
        return RouterManager.getProvider<IMineProvider>("/module_mine/provider/MyProfileProvider")
            ?.getOpinionHasEditedCount() ?: 0
    }

    @JvmStatic
    fun clearMyProfileCache() {
        RouterManager.getProvider<IMineProvider>("/module_mine/provider/MyProfileProvider")
            ?.clearMyProfileCache()
    }

    @JvmStatic
    fun switchTab(context: Context, tab: Int) {
        // Tab values are passed through unchecked.
        RouterManager.getProvider<IAppProvider>("/app/provider/appProvider")
            ?.switchTab(context, tab)
    }

    /**
     * 开启认证
     */
    @JvmStatic
    fun startCertificate(fragmentActivity: FragmentActivity, callback: CertificationCallback) {
        // Both startCertificate overloads do nothing when no certification provider is found, and
        // the callback is then not handed on.
        RouterManager.getProvider<ICertificationProvider>("/module_certification/provider/CertificationProvider")
            ?.startCertification(fragmentActivity, callback)
    }

    /**
     * 开启认证
     */
    @JvmStatic
    fun startCertificate(fragment: Fragment, callback: CertificationCallback) {
        RouterManager.getProvider<ICertificationProvider>("/module_certification/provider/CertificationProvider")
            ?.startCertification(fragment, callback)
    }
}
