/*
 * Configures the push module and then initializes the push SDK obtained through getPush(). It then
 * removes out-of-date rows from the push record table.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.db.dao.PushRecordDao
import com.talreren.common.framework.push.ZAPushConfig
import com.talreren.push.ZAPush

/**
 * 初始化推送
 */
class InitZAPush : Task() {
    override fun run() {
        //  初始化推送SDK
        ZAPush.config(ZAPushConfig())
        ZAPush.getPush().init(mContext)
        //  清除推送记录表过期数据
        PushRecordDao.INSTANCE.removeOutDate()
    }
}
