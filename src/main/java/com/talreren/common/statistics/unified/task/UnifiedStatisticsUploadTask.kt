/*
 * Moves unified statistics entities between the local database and the report endpoint by filling
 * in the hooks of BaseDataUploadTask. save2DB stores entities and getDataFromDB rebuilds them from
 * stored JSON. upload2Server posts the whole list as one JSON string and passes a success flag to
 * the callback. removeFromDB deletes stored rows of this entity class. All database access goes
 * through the manager singleton's shared DAO.
 */
package com.talreren.common.statistics.unified.task

import com.talreren.base.util.DeviceUtils
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.network.ZANetworkCallback
import com.talreren.common.framework.network.ZAResponse
import com.talreren.common.statistics.unified.api.UnifiedStatisticsApi
import com.talreren.common.statistics.unified.entity.UnifiedStatisticsUploadEntity
import com.talreren.common.statistics.unified.manager.UnifiedStatisticsManager
import com.talreren.lib.data.uploader.task.BaseDataUploadTask
import com.talreren.lib.data.uploader.task.IDataUploadTask
import com.talreren.log.LogUtils
import com.talreren.network.ZANetwork
import com.talreren.zaloggo.utils.JsonUtils

class UnifiedStatisticsUploadTask : BaseDataUploadTask<UnifiedStatisticsUploadEntity>() {

    override fun getDataFromDB(): List<UnifiedStatisticsUploadEntity>? {
        val statisticsDbBeans = UnifiedStatisticsManager.INSTANCE.dao.getBeans(UnifiedStatisticsUploadEntity::class.java, null)
        // A null from the DAO returns null, while a result with no rows returns an empty list.
        if (null != statisticsDbBeans) {
            val entityList = ArrayList<UnifiedStatisticsUploadEntity>()
            for (statisticsDbBean in statisticsDbBeans) {
                if (statisticsDbBean != null) {
                    // Null rows and rows whose JSON parses to null are skipped rather than failing
                    // the whole read.
                    val subEntity = JsonUtils.fromJson(statisticsDbBean.json, UnifiedStatisticsUploadEntity::class.java)
                    if (subEntity != null) {
                        entityList.add(subEntity)
                    }
                }
            }

            LogUtils.i("UnifiedStatisticsUploadTask", "getDataFromDB " + JsonUtils.toJson(entityList))
            return entityList
        } else {
            return null
        }
    }

    override fun removeFromDB(list: List<UnifiedStatisticsUploadEntity>) {
        // The list argument is not read; the delete is chosen by entity class alone.
        UnifiedStatisticsManager.INSTANCE.dao.deleteBusinessBean(UnifiedStatisticsUploadEntity::class.java)
    }

    override fun save2DB(list: List<UnifiedStatisticsUploadEntity>) {
        UnifiedStatisticsManager.INSTANCE.dao.insertBusinessBeansForce(list)
    }

    override fun upload2Server(
            list: List<UnifiedStatisticsUploadEntity>,
            callback: IDataUploadTask.ICallBack
    ) {
        val json = JsonUtils.toJson(list)
        // If serialization gives null, no request is made and the callback is not invoked.
        if (json != null) {
            ZANetwork
                    .with()
                    .api(ZANetwork.getService(UnifiedStatisticsApi::class.java).transferUnifiedStatistics(json))
                    .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                        override fun onBusinessSuccess(response: ZAResponse<ZAResponse.Data>?) {
                            callback.callback(true)
                        }

                        override fun onBusinessError(
                                errCode: String?,
                                errMessage: String?
                        ) {
                            // A business error also reports true, so only onError, a failure
                            // before any business response, reports false.
                            callback.callback(true)
                        }

                        override fun onError(throwable: Throwable?) {
                            callback.callback(false)
                        }
                    })
        }
    }

    /**
     * The fully qualified class name serves as this task's type string.
     */
    override val type: String
        get() = UnifiedStatisticsUploadTask::class.java.name

    override fun isNetworkConnected(): Boolean {
        return DeviceUtils.isNetworkConnected(BaseApplication.getContext())
    }
}
