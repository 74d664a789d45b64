/*
 * Initializes the file path utilities from the package name, as a startup task that is flagged to
 * be waited for.
 */
package com.talreren.common.application.init

import com.cheng.lib.launchertasklib.task.Task
import com.talreren.base.util.FilePathUtils

/**
 * 初始化文件路径
 */
class InitFilePath : Task() {
    override fun run() {
        FilePathUtils.init(mContext.packageName)
    }

    override fun needWait() = true
}
