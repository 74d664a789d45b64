/*
 * Finds ZALoggo log files whose numeric names fall inside a time range and posts each one as a
 * multipart form to the log endpoint. getZALoggoFile picks the paths from the ZALoggo directory,
 * and upload sends them one request per file with a blocking call. The outcome is reported through
 * app broadcasts.
 */
package com.talreren.common.framework.datasystem.loggo

import android.util.Log
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.CollectionUtils
import com.talreren.common.application.BaseApplication
import com.talreren.lib.datasystem.api.DSZANetworkCallback
import com.talreren.lib.datasystem.api.DSZAResponse
import com.talreren.lib.datasystem.api.DataSystemService
import com.talreren.lib.qms.crash_log.CrashHelper
import com.talreren.log.LogUtils
import com.talreren.network.ZANetwork
import com.talreren.network.retrofit.ZARetrofit
import com.talreren.zaloggo.api.ZALoggo
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * ZALoggo文件上传
 *
 */
object ZALoggoUploadUtils {

    /**
     * 上传
     */
    fun upload(filePaths: ArrayList<String>?, isBackhaul: Boolean = false) {
        if (CollectionUtils.isEmpty(filePaths)) {
            return
        }
        var uploadSuccessNum = 0
        // uploadTotal uses the same test as the skip in the loop, so skipped files never count
        // toward it; if no file passes, no request is made and no broadcast is sent.
        val uploadTotal = filePaths!!.count { File(it).let { f -> f.exists() && f.isFile && f.length() > 0 } }
        filePaths.forEach { filePath ->
            val file = File(filePath)
            if (!(file.exists() && file.isFile) || file.length() <= 0) {
                return@forEach
            }
            LogUtils.i(ZALoggoHelper.TAG, "ZALoggo待上传日志文件： $filePath")
            val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
            // Each request carries the file part plus fixed bt and pf fields.
            builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
            builder.addFormDataPart("bt", "za")
            builder.addFormDataPart("pf", "android")
            // Only backhaul uploads add the isBackhaul field, set to 1; otherwise the field is
            // left out.
            if (isBackhaul) {
                builder.addFormDataPart("isBackhaul", 1.toString())
            }
            val fullUrl = ZARetrofit.getUrl("cdnlog.datinghub.example", ZANetwork.getConfig()?.isHttps ?: false) +
                "monitor/upload.do"
            ZANetwork.with()
                .api(
                    ZANetwork.getUploadService(DataSystemService::class.java)
                        .uploadLogFile(fullUrl, builder.build())
                )
                .isBlock(true)
                .callback(object : DSZANetworkCallback<DSZAResponse<DSZAResponse.Data>>() {
                    override fun onBusinessSuccess(response: DSZAResponse<DSZAResponse.Data>) {
                        // Any single success clears the stored crash time, even if other files in
                        // the batch fail.
                        LogUtils.i(ZALoggoHelper.TAG, "ZALoggo文件上传成功 $filePath")
                        /**
                         * 清除上次奔溃时间
                         */
                        CrashHelper.clearLastCrashTime()
                        ++uploadSuccessNum

                        // Only successes are counted, so the success broadcast fires only when
                        // every file sent was uploaded successfully.
                        if (uploadSuccessNum == uploadTotal) {
                            LogUtils.i(ZALoggoHelper.TAG, "ZALoggo文件全部上传成功")
                            BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "log_upload_success")
                        }
                    }

                    override fun onBusinessError(errorCode: String?, errorMessage: String?) {
                        LogUtils.i(ZALoggoHelper.TAG, "ZALoggo文件上传失败 $filePath $errorCode   $errorMessage")
                        // Each failed file sends its own fail broadcast, so one batch can send
                        // several.
                        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "log_upload_fail")
                    }

                    override fun onError(e: Throwable?) {
                        LogUtils.i(ZALoggoHelper.TAG, "ZALoggo文件上传失败 $filePath error:${Log.getStackTraceString(e)}")
                        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), "log_upload_fail")
                    }
                })
        }
    }

    /**
     * 获取ZALoggo文件
     */
    fun getZALoggoFile(startTime: Long, endTime: Long): ArrayList<String> {
        val filePaths = ArrayList<String>()
        var file = ZALoggo.getFileDir()
        // An empty list comes back early only when the directory is missing and is not a
        // directory.
        if (!file.exists()) {
            if (!file.isDirectory) return filePaths
        }
        val files: Array<File> = file.listFiles()
        if (files.isEmpty()) return filePaths
        files.forEach {
            file = it
            var fileName = 0L
            try {
                // A name that does not parse as a Long stays 0 and is dropped by the > 0 check
                // below.
                fileName = file.name.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Both ends are inclusive: for a range of 1000..2000, a file named 1500 or 2000 is
            // taken, while 2001 and abc are not.
            if (fileName > 0L && fileName in startTime..endTime) {
                filePaths.add(file.absolutePath)
            }
        }
        return filePaths
    }
}
