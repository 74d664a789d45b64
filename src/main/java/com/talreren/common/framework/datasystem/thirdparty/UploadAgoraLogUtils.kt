/*
 * Collects the paths of Agora SDK log files whose names carry an hour stamp inside a requested
 * time window. uploadAgoraLog passes the bounds to getUploadFiles. That method gets the folder
 * from getLogDir, scans it and returns the matching paths. Nothing is uploaded here; the caller
 * gets the list.
 */
package com.talreren.common.framework.datasystem.thirdparty

import android.content.Context
import android.os.Environment
import com.talreren.common.application.BaseApplication
import com.talreren.lib.datasystem.DataSystem
import java.io.File
import java.io.FileFilter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

object UploadAgoraLogUtils {

    /**
     * Both bounds are cut to the hour, so any millisecond inside the end hour still matches that
     * hour's file.
     */
    private const val DATE_FORMAT = "yyyyMMddHH"

    @JvmStatic
    fun uploadAgoraLog(startTime: Long, endTime: Long): ArrayList<String> {
        return getUploadFiles(startTime, endTime)
    }

    private fun getUploadFiles(startTime: Long, endTime: Long): ArrayList<String> {
        val context: Context = BaseApplication.getContext()
        // Agora SDK log目录为App files目录(外部存储可用时优先)下的"agoralog"
        val mLogPath = getLogDir(context)
        // The bounds are formatted in the device's default time zone, so file stamps must use the
        // same zone. For example, 10:59 and 11:00 on one day give stamps that differ by one, and
        // toLong turns them into comparable numbers.
        val startTimeString =
            SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(startTime)
        val endTimeString = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(endTime)
        val files = ArrayList<String>()
        try {
            File(mLogPath).listFiles(FileFilter { file ->
                if (file.isFile && file.name.endsWith(".log")) {
                    try {
                        // Strips ".log", so stamp_2.log becomes stamp_2 and the text from the
                        // first underscore on is dropped below. A leading underscore (index 0)
                        // leaves the name whole, and it then fails toLong.
                        var timeStr = file.name.substring(0, file.name.length - 4)
                        val firstIndex = timeStr.indexOf("_")
                        if (firstIndex > 0) {
                            timeStr = timeStr.substring(0, firstIndex)
                        }
                        val logTime = timeStr.toLong()

                        // The range includes both ends.
                        if (logTime in startTimeString.toLong()..endTimeString.toLong()) {
                            files.add(file.path)
                        }
                    } catch (e: Exception) {
                        // A name that does not parse as a number is recorded and skipped, so one
                        // bad file does not stop the scan.
                        DataSystem.code("live").priority(6)
                            .toFile("uploadAgoraLog():  filePaths is error $file")
                    }
                }
                // Every file is rejected, so listFiles' own array holds nothing; matches are
                // gathered only through files.
                false
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return files
    }

    private fun getLogDir(context: Context): String {
        var mLogPath = context.filesDir.absolutePath
        // App-specific external storage is preferred when it is mounted and available; otherwise
        // filesDir is used. The folder is created when missing.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            if (context.getExternalFilesDir(null) != null) {
                mLogPath = context.getExternalFilesDir(null)?.absolutePath
                    ?: throw NullPointerException()
            }
        }
        val dir = File(mLogPath + File.separator + "agoralog")
        if (!dir.exists()) { //判断文件目录是否存在
            dir.mkdirs()
        }
        return dir.absolutePath
    }
}
