/*
 * Starts reporting in the unified statistics manager singleton, as a startup task that is flagged
 * to be waited for.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.common.statistics.unified.manager.UnifiedStatisticsManager

/**
 * 开启统计模块
 */
class InitStatisticsManager : Task() {
    override fun run() {
        UnifiedStatisticsManager.INSTANCE.startReport()
    }

    override fun needWait() = true
}
