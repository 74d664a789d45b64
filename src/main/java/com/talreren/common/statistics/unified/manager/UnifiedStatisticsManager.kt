/*
 * Sends reporter entity lists to a new upload task, which either caches them or sends them now,
 * and passes start, stop and screen events on to the shared upload executor. One lazily created,
 * synchronized instance owns the DAO that the tasks reach through dao.
 */
package com.talreren.common.statistics.unified.manager

import com.talreren.common.db.dao.DataStatisticsDao
import com.talreren.common.statistics.unified.entity.UnifiedStatisticsUploadEntity
import com.talreren.common.statistics.unified.task.UnifiedStatisticsUploadTask
import com.talreren.lib.data.uploader.core.DataUploadExecutor

class UnifiedStatisticsManager {

    private var mDataStatisticsDao: DataStatisticsDao = DataStatisticsDao()
    internal val dao: DataStatisticsDao
        get() = mDataStatisticsDao

    /**
     * Each call builds its own task, so separate lists are not merged here.
     */
    fun cacheData(list: List<UnifiedStatisticsUploadEntity>) {
        UnifiedStatisticsUploadTask().data(list).cache()
    }

    fun reportNow(list: List<UnifiedStatisticsUploadEntity>) {
        UnifiedStatisticsUploadTask().data(list).now()
    }

    fun startReport() {
        DataUploadExecutor.INSTANCE.reactivateTimeDownTask()
    }

    fun stopReport() {
        DataUploadExecutor.INSTANCE.stopTimeDownTask()
    }

    /**
     * This makes the same executor call as startReport, so screen-on and start behave the same.
     */
    fun screenON() {
        DataUploadExecutor.INSTANCE.reactivateTimeDownTask()
    }

    /**
     * Screen-off calls nowCache instead of stopping the countdown as stopReport does.
     */
    fun screenOFF() {
        DataUploadExecutor.INSTANCE.nowCache()
    }

    companion object {

        //使用单例，保证唯一
        @JvmStatic
        val INSTANCE: UnifiedStatisticsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UnifiedStatisticsManager()
        }
    }
}
