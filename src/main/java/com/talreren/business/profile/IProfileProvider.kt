package com.talreren.business.profile

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.talreren.business.ProviderManager

/**
 * ARouter provider for opening a profile card; relationId and restart default to 0 and listener to
 * null.
 */
interface IProfileProvider : IProvider {

    /**
     * 打开资料卡
     *
     * @param context 上下文
     * @param source 来源
     * @param userId 用户id
     * @param relationId 关系id
     * @param restart restart状态
     * @param listener 回调
     */
    fun openProfile(
        context: Context?,
        source: Int,
        userId: Long,
        relationId: Long = 0,
        restart: Int = 0,
        listener: ProviderManager.OnProfileDialogListener? = null
    )
}
