package com.talreren.lib.data.uploader.cache

import com.talreren.lib.data.uploader.task.IDataUploadTask
import java.util.concurrent.ConcurrentHashMap

/**
 * 数据上报中用于缓存数据的接口
 */
interface IDataUploadTaskCache {

    /**
     * 添加任务到缓存
     */
    fun add(task: IDataUploadTask<*>)

    /**
     * 删除已经上传成功的数据
     */
    fun remove(taskType: String, list: MutableList<*>)

    /**
     * 检测缓存中该类型的任务是否达到了执行单次上报的条件
     */
    fun isUploadEnable(task: IDataUploadTask<*>): Boolean

    /**
     * 获取缓存中的所有<T>数据
     */
    fun <T> getUploadData(task: IDataUploadTask<T>): MutableList<T>

    /**
     * 获取缓存的所有数据
     */
    fun getAllCache(): ConcurrentHashMap<String, MutableList<IDataUploadTask<*>>?>

    /**
     * 是否第一次插入表的数据
     */
    fun isFirstUploadDB(task: IDataUploadTask<*>): Boolean

}
