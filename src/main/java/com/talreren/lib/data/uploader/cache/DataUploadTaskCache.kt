/*
 * Holds pending upload tasks in memory, grouped by task type. add appends a task to its type's
 * list and marks that type as no longer first. isUploadEnable reports when a type's list has grown
 * past the configured waiting count. getUploadData flattens the dataList of every task of that
 * type into one list. remove clears the type's whole list whenever a non-empty list is passed.
 */
package com.talreren.lib.data.uploader.cache

import com.google.gson.Gson
import com.talreren.lib.data.uploader.core.DataUploadExecutor
import com.talreren.lib.data.uploader.task.IDataUploadTask
import com.talreren.log.LogUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 数据上报缓存实现类
 */
class DataUploadTaskCache : IDataUploadTaskCache {

    private val cache = ConcurrentHashMap<String, MutableList<IDataUploadTask<*>>?>()

    private val firstUploadDBMap = ConcurrentHashMap<String, Boolean?>()

    override fun add(task: IDataUploadTask<*>) {
        LogUtils.i("DataUploadExecutor", "add task to cache:\n" + Gson().toJson(task.dataList))
        var list = cache[task.type]
        if (list == null) {
            list = mutableListOf<IDataUploadTask<*>>()
            cache[task.type] = list
        }
        list?.add(task)
        firstUploadDBMap[task.type] = false
    }

    /**
     * 删除已经上传成功的数据
     */
    override fun remove(taskType: String, list: MutableList<*>) {
        if (list.isEmpty()) {
            return
        }
        cache[taskType]?.clear()
    }

    /**
     * 检测缓存中该类型的任务是否达到了执行单次上报的条件
     */
    override fun isUploadEnable(task: IDataUploadTask<*>): Boolean {
        val list = cache[task.type] ?: return false
        // The comparison is strict: with the default count of 10, upload is enabled only when the
        // 11th task of a type is cached.
        return list.size > (DataUploadExecutor.getConfig()?.getWaitingCount() ?: 10)
    }

    /**
     * 获取缓存中的所有<T>数据
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getUploadData(task: IDataUploadTask<T>): MutableList<T> {
        val list = mutableListOf<T>()
        cache[task.type]?.forEach {
            list.addAll(it.dataList as MutableCollection<T>)
        }
        return list
    }

    override fun getAllCache(): ConcurrentHashMap<String, MutableList<IDataUploadTask<*>>?> {
        return cache
    }

    override fun isFirstUploadDB(task: IDataUploadTask<*>): Boolean {
        // A type that has never been added reports true.
        return firstUploadDBMap[task.type] ?: true
    }


}
