/*
 * Holds one shared in-memory expression list and its version, filled from preferences and then
 * from the server. requestResource restores a cached copy only if it has a positive version and a
 * non-empty list. It then requests the list, passing the known version or 0, and on a non-null
 * reply replaces the in-memory copy and saves the reply as JSON. checkData calls it only when the
 * list is empty. getExpressionData may return null until a load succeeds.
 */
package com.talreren.meet.message.ui.chat.widget.expression

import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.meet.message.api.MessageService
import com.talreren.network.ZANetwork
import com.talreren.zaloggo.utils.JsonUtils

/**
 * 表情资源管理类
 */
object ExpressionResourceManager {
    /**
     * Preference key under which the last server reply is stored as JSON.
     */
    private const val KEY: String = "CHAT_EXPRESSION_DATA"
    /**
     * Shared mutable state. While its version is null, requestResource is allowed to run.
     */
    private var mExpressionData = ExpressionListEntity(null, null)

    @JvmStatic
    fun requestResource() {
        // Once a cache hit or a server reply has set the version, later calls do nothing,
        // including calls from checkData.
        if (mExpressionData.version == null) {
            val mExpressionJson: String? = PreferenceUtil.getString(
                BaseApplication.getContext(),
                KEY,
                null
            )
            if (mExpressionJson != null) {
                val expressionListEntity =
                    JsonUtils.fromJson(
                        mExpressionJson,
                        ExpressionListEntity::class.java
                    )
                // A cache entry that is null, has a null or non-positive version, or has an empty
                // list is ignored, so memory stays empty and the request passes 0.
                if (expressionListEntity != null && expressionListEntity.version != null && expressionListEntity.version!! > 0 && CollectionUtils.isNotEmpty(
                        expressionListEntity.emojiList
                    )
                ) {
                    mExpressionData.emojiList = expressionListEntity.emojiList
                    mExpressionData.version = expressionListEntity.version
                }
            }
            // The request is sent even after a cache hit, with the restored version.
            ZANetwork.with().api(
                ZANetwork.getService(
                    MessageService::class.java
                ).getExpressionList(mExpressionData.version ?: 0)
            ).callback(object :
                ZANetworkCallback<ZAResponse<ExpressionListEntity>>() {
                // Network errors are ignored, leaving whatever the cache restored.
                override fun onError(e: Throwable?) {

                }

                override fun onBusinessSuccess(expressionListEntityZAResponse: ZAResponse<ExpressionListEntity>) {
                    // The reply's list and version replace memory as they are, even if null or
                    // empty, and the whole reply is saved under KEY for the next cache read.
                    if (expressionListEntityZAResponse.data != null) {
                        mExpressionData.emojiList =
                            expressionListEntityZAResponse.data!!.emojiList
                        mExpressionData.version = expressionListEntityZAResponse.data!!.version
                        PreferenceUtil.saveValue(
                            BaseApplication.getContext(),
                            KEY,
                            JsonUtils.toJson(
                                expressionListEntityZAResponse.data
                            )
                        )
                    }
                }

                // Business errors are ignored in the same way as network errors.
                override fun onBusinessError(code: String?, errorMessage: String?) {

                }

            })
        }
    }

    @JvmStatic
    fun checkData() {
        if (CollectionUtils.isEmpty(mExpressionData.emojiList)) {
            requestResource()
        }
    }

    @JvmStatic
    fun getExpressionData() = mExpressionData.emojiList
}
