package com.talreren.lib.datasystem.entity

import java.io.Serializable

/**
 * 上传的日志文件model
 */
data class UploadLogFileEntity(
        val startTimestamp: Long,
        val endTimestamp: Long
) : Serializable
