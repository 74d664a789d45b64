/*
 * Keeps at most one object per runtime class for the life of the process, behind one lazily
 * created instance; saving another object of the same class replaces the earlier one.
 */
package com.talreren.common.cache

import android.util.ArrayMap
import kotlin.LazyThreadSafetyMode

/**
 * 本地数据缓存管理类，用于本进程中的数据缓存，生命周期与application一样，不涉及跨进程的使用
 * 以数据的Class作为key，同一类型只保存最后一份数据
 */
class DataCacheManager private constructor() {
    private val cache = ArrayMap<Class<*>, Any>()

    fun <T> save(data: T) {
        if (data != null) {
            // The key is the runtime class, so a subclass object is stored under the subclass and
            // get(BaseClass) will not find it.
            cache[data.javaClass] = data
        }
    }

    fun <T> get(clazz: Class<T>?): T? {
        return if (clazz != null) cache[clazz] as? T else null
    }

    fun <T> clear(clazz: Class<T>?) {
        if (clazz != null) {
            cache.remove(clazz)
        }
    }

    companion object {
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DataCacheManager() }
    }
}
