package com.talreren.common.statistics.unified.base

import com.talreren.common.statistics.unified.entity.UnifiedStatisticsUploadEntity
import com.talreren.common.statistics.unified.manager.UnifiedStatisticsManager

abstract class BaseUnifiedStatisticsReporter {

    /**
     * Entities gathered for the next send; each send hands them off and empties the list. A null
     * from generateUploadEntity adds nothing.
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
     * Returns a copy of the entities gathered since the last send and empties the shared list, so
     * no entity is sent twice.
     */
    private fun getUploadData(): List<UnifiedStatisticsUploadEntity> {
        generateUploadEntity()?.let {
            uploadEntityList.add(it)
        }

        val list = ArrayList(uploadEntityList)
        uploadEntityList.clear()
        return list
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
