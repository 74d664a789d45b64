/*
 * Receives the file paths ZALoggo.send prepares and only writes them to the log as JSON; an empty
 * or missing list is skipped, and no upload happens here.
 */
package com.talreren.common.framework.datasystem.loggo

import com.talreren.base.util.CollectionUtils
import com.talreren.log.LogUtils
import com.talreren.zaloggo.core.SendLogRunnable
import com.talreren.zaloggo.utils.JsonUtils

/**
 * ZALoggoUploadRunnable
 *
 */
class ZALoggoUploadRunnable : SendLogRunnable() {
    override fun sendLog(filePaths: ArrayList<String>) {
        if (CollectionUtils.isEmpty(filePaths)) {
            return
        }
        LogUtils.i(ZALoggoHelper.TAG, "ZALoggoUploadRunnable ${JsonUtils.toJson(filePaths)}")
    }
}
