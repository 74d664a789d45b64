package com.talreren.lib.data.uploader.core

import com.talreren.lib.data.uploader.task.IDataUploadTask

/**
 * 消息处理类
 */
data class TaskHandleMessageEntity<T>(var task: IDataUploadTask<T>, var list: List<T>)
