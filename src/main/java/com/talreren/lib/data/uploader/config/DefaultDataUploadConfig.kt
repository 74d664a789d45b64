/*
 * Supplies fixed upload defaults, a waiting count of 10 and a waiting time of 20000. The class is
 * open, so subclasses may override either value.
 */
package com.talreren.lib.data.uploader.config

/**
 * 数据上报定制化类，实现更定制化的数据上报
 */
open class DefaultDataUploadConfig : IDataUploadConfig {

    companion object {
        const val DEFAULT_WAITING_COUNT = 10
        const val DEFAULT_WAITING_TIME = 20000L
    }

    override fun getWaitingCount(): Int {
        return DEFAULT_WAITING_COUNT
    }

    override fun getWaitingTime(): Long {
        return DEFAULT_WAITING_TIME
    }

}
