/*
 * Filters the recommendation ids from the server against ids already shown, which are kept per
 * member as a JSON list in preferences and mirrored in the in-memory list. fetchDataAndCompare
 * first expires the cache once it is older than a day, then reloads the list from storage and
 * returns only the new ids; saveCacheData appends an id and rewrites the whole stored list. The
 * time and id keys both end with the member id, so each account has its own cache.
 */
package com.talreren.recommend.util

import android.text.TextUtils

import com.google.gson.reflect.TypeToken
import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.business.account.AccountManager
import com.talreren.common.application.BaseApplication
import com.talreren.common.utils.JSONUtils

import kotlin.math.abs

/**
 * 推荐数据 id 集合缓存
 */
object RecommendCacheUtil {
    /**
     * Lifetime in seconds (86400), compared with a millisecond difference divided by 1000.
     */
    private const val out_of_time = 24 * 60 * 60
    /**
     * In-memory copy of the stored ids; saveCacheData writes this whole list back.
     */
    private val list = arrayListOf<Long>()

    /**
     * 判断缓存过期
     */
    private fun updateCacheTime() {
        val context = BaseApplication.getContext()
        val memberId = AccountManager.getInstance().memberID
        val cacheTime = PreferenceUtil.getLong(context, "recommend_cache_time$memberId", 0L)
        val curTime = System.currentTimeMillis()

        // abs makes a clock set backwards by more than a day also expire the cache; a stored time
        // of 0 means no cache time has been saved yet.
        val result = (curTime - cacheTime) / 1000
        if (cacheTime == 0L || abs(result) > out_of_time) {
            clearCacheData()

            PreferenceUtil.saveValue(
                BaseApplication.getContext(),
                "recommend_cache_time${AccountManager.getInstance().memberID}",
                curTime
            )
        }
    }

    /**
     * 对比 缓存的数据 和 服务器的数据
     * 需要过滤掉重复的id
     */
    fun fetchDataAndCompare(serverData: List<Long>): List<Long> {
        // Expiry runs first, so ids older than a day are cleared before they are read.
        updateCacheTime()

        val subList = arrayListOf<Long>()
        list.clear()

        val context = BaseApplication.getContext()
        val memberID = AccountManager.getInstance().memberID
        val string = PreferenceUtil.getString(context, "recommend_cache_ids$memberID", "")
        // When both the server list and the stored string are empty, an empty list is returned.
        if (!CollectionUtils.isEmpty(serverData) || !TextUtils.isEmpty(string)) {
            if (TextUtils.isEmpty(string)) {
                subList.addAll(serverData)
            } else {
                // This local list shadows the object field, so the field is written below by its
                // qualified name.
                val list =
                    JSONUtils.parseEntity<List<Long>>(string, object : TypeToken<List<Long>>() {}.type)
                if (list != null) {
                    RecommendCacheUtil.list.addAll(list)
                    // Example: stored [1, 2] and server [2, 3] return [3] and leave the field
                    // holding [1, 2]. Duplicates within serverData are kept.
                    for (id in serverData) {
                        if (!list.contains(id)) {
                            subList.add(id)
                        }
                    }
                } else {
                    // If the stored string does not parse, every server id is returned and the
                    // field stays empty.
                    subList.addAll(serverData)
                }
            }
        }
        return subList
    }

    fun saveCacheData(id: Long) {
        // The write happens only for a new id; it holds the earlier stored ids only after
        // fetchDataAndCompare has loaded them into the list.
        if (!list.contains(id)) {
            list.add(id)
            val json = JSONUtils.toJson(list)

            PreferenceUtil.saveValue(
                BaseApplication.getContext(),
                "recommend_cache_ids${AccountManager.getInstance().memberID}",
                json
            )
        }
    }

    private fun clearCacheData() {
        list.clear()
        // An empty string is read as "no cache" by fetchDataAndCompare.
        PreferenceUtil.saveValue(
            BaseApplication.getContext(),
            "recommend_cache_ids${AccountManager.getInstance().memberID}",
            ""
        )
    }
}
