/*
 * Hands a list of log files to MediaManager2 and starts an upload, deleting the local files once
 * it succeeds. The steps run in order: queue the files, register a listener, then call upload.
 * This way the listener is registered before the upload starts. The listener unregisters itself
 * after it handles a success or a qualifying error.
 */
package com.talreren.common.framework.datasystem.upload

import com.talreren.base.util.FileUtils
import com.talreren.common.media_manager.MediaManager2
import com.talreren.common.media_manager.entity.UploadTask
import com.talreren.common.media_manager.listener.UploadListener
import com.talreren.log.LogUtils
import com.talreren.zaloggo.utils.JsonUtils
import java.io.File
import java.util.ArrayList

object TXCloudFileUploadUtils {

    @JvmStatic
    fun uploadFile2TXCloud(filePaths: ArrayList<String>) {
        MediaManager2.getInstance().addLogFiles(filePaths)
        MediaManager2.getInstance().addUploadListener(object : UploadListener {
            override fun onSuccess(task: UploadTask?) {
                // This early return keeps the listener registered. Files are deleted only when the
                // task carries file paths.
                if (task == null || task.filePaths.isNullOrEmpty()) {
                    return
                }
                task.filePaths.forEach {
                    // Deletes the paths the task reports, not necessarily the ones passed in.
                    FileUtils.deleteFile(File(it))
                }
                MediaManager2.getInstance().removeUploadListener(this)
                LogUtils.i("LogFileUpload", "文件上传腾讯云成功：\nfile${JsonUtils.toJson(task.filePaths)}")
            }

            override fun onProgress(task: UploadTask) {
            }

            override fun onError(task: UploadTask?, step: Int, errorMsg: String) {
                // The listener logs and unregisters only when the task has both file paths and a
                // non-empty successResource. In every other error case it stays attached.
                if (task == null || task.filePaths.isNullOrEmpty() || task.successResource.isNullOrEmpty()) {
                    return
                }
                MediaManager2.getInstance().removeUploadListener(this)
                LogUtils.i("LogFileUpload", "文件上传腾讯云失败, error:$errorMsg \nfile${JsonUtils.toJson(task.filePaths)}")
            }
        })
        MediaManager2.getInstance().upload(".log")
    }
}
