/*
 * Creates the shared database manager at startup. The returned instance is discarded, because only
 * its creation matters here.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.db.CommonDatabaseManager

/**
 * 数据库管理
 */
class InitDatabaseManager : Task() {
    override fun run() {
        // 初始化数据库
        CommonDatabaseManager.getInstance(mContext)
    }
}
