package com.talreren.lib.datasystem.entity

import java.io.Serializable

/**
 * 检查是否需要上传日志的数据，目前是一个字符串
 */
data class CheckNeedUploadEntity(
        val content: String?,
) : Serializable
