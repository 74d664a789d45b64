package com.talreren.lib.data.uploader.config

/**
 * 数据收集配置
 */
interface IDataUploadConfig {

    /**
     * 触发一次上报的数据条数阈值
     */
    fun getWaitingCount(): Int

    /**
     * 定时触发上报的等待时间
     */
    fun getWaitingTime(): Long

}
