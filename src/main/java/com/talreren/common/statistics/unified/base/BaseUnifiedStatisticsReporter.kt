package com.talreren.common.statistics.unified.base

import com.talreren.common.statistics.unified.entity.UnifiedStatisticsUploadEntity
import com.talreren.common.statistics.unified.manager.UnifiedStatisticsManager

abstract class BaseUnifiedStatisticsReporter {

    /**
     * Entities pile up here across calls on this reporter; a null from generateUploadEntity adds
     * nothing.
     */
    protected val uploadEntityList = ArrayList<UnifiedStatisticsUploadEntity>()

    fun cacheData() {
        cacheData(getUploadData())
    }

    fun reportNow() {
        reportNowData(getUploadData())
    }

    private fun cacheData(
        list: List<UnifiedStatisticsUploadEntity>?
    ) {
        list?.let {
            UnifiedStatisticsManager.INSTANCE.cacheData(it)
        }
    }

    private fun reportNowData(
        list: List<UnifiedStatisticsUploadEntity>
    ) {
        UnifiedStatisticsManager.INSTANCE.reportNow(list)
    }

    /**
     * Returns the shared list itself, so each call passes every entity gathered on this instance
     * so far.
     */
    private fun getUploadData(): List<UnifiedStatisticsUploadEntity> {
        generateUploadEntity()?.let {
            uploadEntityList.add(it)
        }

        return uploadEntityList
    }

    /**
     * 产生一条上传的条目
     */
    protected abstract fun generateUploadEntity(): UnifiedStatisticsUploadEntity?

    /**
     * 发ZAKit 上报数据（目前为空实现）
     */
    protected fun sendData2ZAKit(data: String) {
    }
}
