/*
 * Collects the paths of ZARTC log files whose leading number falls inside a time window.
 * uploadZARTCLog delegates to getUploadFiles, which locates the zartc folder through getLogDir and
 * scans it. The bounds are not formatted: they are compared raw with the number before the first
 * dot, so file names must use the caller's units.
 */
package com.talreren.common.framework.datasystem.thirdparty

import android.content.Context
import android.os.Environment
import com.talreren.common.application.BaseApplication
import com.talreren.lib.datasystem.DataSystem
import java.io.File
import java.io.FileFilter
import java.util.ArrayList

object UploadZARTCLogUtils {

    @JvmStatic
    fun uploadZARTCLog(startTime: Long, endTime: Long): ArrayList<String> {
        return getUploadFiles(startTime, endTime)
    }

    private fun getUploadFiles(startTime: Long, endTime: Long): ArrayList<String> {
        val context: Context = BaseApplication.getContext()
        var logPath = getLogDir(context)
        val filePaths: ArrayList<String> = ArrayList()
        try {
            File(logPath).listFiles(FileFilter { file ->
                if (file.isFile && file.name.contains(".log")) {
                    try {
                        val nameArray = file.name.split(".")
                        var logTime = nameArray[0].toLong()
                        // The range includes both ends. With start 100 and end 200, 200.log is
                        // kept and 201.log is not.
                        if (startTime <= logTime && endTime >= logTime) {
                            filePaths.add(file.path)
                        }
                    } catch (e: Exception) {
                        // A name whose leading part does not parse as a number is recorded and
                        // skipped.
                        DataSystem.code("live").priority(6)
                            .toFile("uploadZARTCLog():  filePaths is error $file")
                    }
                }
                // Every file is rejected; matching paths are gathered only through filePaths.
                false
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return filePaths
    }

    private fun getLogDir(context: Context): String {
        var mLogPath = context.filesDir.absolutePath
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // If the external directory is unavailable, the path falls back to filesDir.
            val mediaPath = context.getExternalFilesDir(null)?.absolutePath
            if (null != mediaPath) {
                mLogPath = mediaPath
            }
        }
        val dir = File(mLogPath + File.separator + "zartc")
        if (!dir.exists()) { //判断文件目录是否存在
            dir.mkdirs()
        }
        return dir.absolutePath
    }
}
