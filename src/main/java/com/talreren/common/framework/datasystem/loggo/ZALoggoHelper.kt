/*
 * Sets up the ZALoggo logger and QMS, then decides which days of logs to collect and send.
 * checkUpload picks a range from the last recorded crash time, or else asks the server, whose JSON
 * reply goes through handleUploadLogFileByIM; uploadByUserAction picks the last N days. All three
 * paths end in uploadFile, which expands the range into one timestamp per day for ZALoggo.send and
 * gathers ZALoggo, Agora and ZARTC files for upload. A successful ZALoggo upload in
 * ZALoggoUploadUtils clears the crash time, so the next checkUpload asks the server instead.
 */
package com.talreren.common.framework.datasystem.loggo

import android.app.Application
import android.text.TextUtils
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.datasystem.thirdparty.UploadAgoraLogUtils
import com.talreren.common.framework.datasystem.thirdparty.UploadZARTCLogUtils
import com.talreren.common.framework.datasystem.upload.TXCloudFileUploadUtils
import com.talreren.common.framework.use_case.UseCase
import com.talreren.common.framework.use_case.UseCaseUtil
import com.talreren.lib.datasystem.DataSystem
import com.talreren.lib.datasystem.api.DSZANetworkCallback
import com.talreren.lib.datasystem.api.DSZAResponse
import com.talreren.lib.datasystem.api.UploadServer
import com.talreren.lib.datasystem.entity.CheckNeedUploadEntity
import com.talreren.lib.datasystem.entity.UploadLogFileEntity
import com.talreren.lib.qms.QMS
import com.talreren.lib.qms.common.config.IQMSConfig
import com.talreren.lib.qms.crash_log.CrashHelper
import com.talreren.log.LogUtils
import com.talreren.zaloggo.api.Config
import com.talreren.zaloggo.api.ZALoggo
import com.talreren.zaloggo.utils.JsonUtils
import com.talreren.zaloggo.utils.TimeUtils
import java.io.File

/**
 * ZALoggo
 *
 */
object ZALoggoHelper {
    /**
     * TAG
     */
    const val TAG = "LogFileUpload"

    /**
     * log file name
     */
    private const val FILE_NAME = "ZALoggo"

    /**
     * 一天的时间戳
     */
    private const val ONE_DAY_TIMESTAMP = 86400000

    /**
     * init
     */
    @JvmStatic
    fun init(application: Application) {
        ZALoggo.setDebug(BaseApplication.getInstance().isDebug)
        // Cache files go under the internal files dir; the log path uses the app's external files
        // dir and falls back to the internal one when getExternalFilesDir returns null.
        ZALoggo.init(
            Config.Builder()
                .setCachePath("${application.filesDir.absolutePath}${File.separator}Cache${File.separator}$FILE_NAME")
                .setPath("${application.getExternalFilesDir(null)?.absolutePath ?: application.filesDir.absolutePath}${File.separator}$FILE_NAME")
                .build()
        )
        // Protocol status codes are only logged; nothing here acts on them.
        ZALoggo.setOnLoggoProtocolStatus { cmd, code ->
            LogUtils.i("LOGGO_BUSINESS", "cloggo > cmd : $cmd | code : $code")
        }
        DataSystem.code().toFile("loggo init")

        // qms 初始化
        QMS.init(application, object : IQMSConfig {
            override val networkMonitorSamplingRate: Int
                get() = 100 // 百分之百采样

            override val TCPTestUrl: String
                get() = "https://api.datinghub.example/hb.html"
        })
    }

    /**
     * 上传文件到TX服务器
     */
    @JvmStatic
    fun checkUpload() {
        // Any Exception thrown in this work is printed and swallowed, so a failed check ends
        // quietly with no retry.
        UseCaseUtil.with().exe(object : UseCase<Void?>() {
            override fun exe(): Void? {
                try {
                    //判断上次是否奔溃
                    val lastCrashTime = CrashHelper.getLastCrashTime()
                    // A positive crash time means a crash was recorded and not yet cleared; the
                    // range then runs from that time to one millisecond short of a day later, with
                    // isBackHaul left false.
                    val isCrashed = lastCrashTime > 0
                    LogUtils.i("LOGGO_BUSINESS", "检测上次是否奔溃: $isCrashed")
                    if (isCrashed) {
                        //奔溃了上传上次奔溃那天的日志文件
                        uploadFile(lastCrashTime, lastCrashTime + ONE_DAY_TIMESTAMP - 1)
                    } else {
                        checkNeedUpload()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
        }).callback(null)
    }

    /**
     * 调用验证接口，服务器验证是否需要上传
     */
    private fun checkNeedUpload() {
        // Only a reply with non-null data content leads to an upload; business and network errors
        // are ignored.
        UploadServer.checkNeedUpload(object : DSZANetworkCallback<DSZAResponse<CheckNeedUploadEntity>>() {
            override fun onBusinessSuccess(response: DSZAResponse<CheckNeedUploadEntity>) {
                if (response.getData() == null
                    || response.getData().content == null
                ) {
                    return
                }
                // The content goes through the same path as an IM message, so server-requested
                // uploads are sent with isBackHaul true.
                handleUploadLogFileByIM(response.getData().content!!)
            }

            override fun onBusinessError(errorCode: String?, errorMessage: String?) {}
            override fun onError(e: Throwable?) {}
        })
    }

    /**
     * 根据天数上传
     */
    @JvmStatic
    fun uploadByUserAction(days: Int) {
        val now = System.currentTimeMillis()
        // Example: days = 3 starts two days before now, covering the current day plus the two
        // before it; days = 1 starts at now.
        uploadFile(now - (days - 1) * ONE_DAY_TIMESTAMP.toLong(), now, false)
    }

    /**
     * 处理IM推送的上传日志文件消息
     *
     */
    @JvmStatic
    fun handleUploadLogFileByIM(json: String) {
        if (TextUtils.isEmpty(json)) {
            return
        }
        // If parsing gives null, nothing is uploaded.
        val uploadLogFileEntity = JsonUtils.fromJson(json, UploadLogFileEntity::class.java)
        if (uploadLogFileEntity != null) {
            uploadFile(
                uploadLogFileEntity.startTimestamp,
                uploadLogFileEntity.endTimestamp,
                true
            )
        }
    }

    /**
     * 按时间范围上传日志文件
     */
    private fun uploadFile(startTime: Long, endTime: Long, isBackHaul: Boolean = false) {
        //按天增加文件上传
        val startTimestamp: Long = TimeUtils.getDateTime(startTime)
        // The end is moved forward by one day minus a millisecond from getDateTime(endTime), so
        // files stamped later on that end day still fall inside the range.
        val endTimestamp: Long = TimeUtils.getDateTime(endTime) + ONE_DAY_TIMESTAMP - 1
        //遍历所有条件的时间戳
        val difference: Long = (endTimestamp - startTimestamp) / ONE_DAY_TIMESTAMP
        // Example: if both ends map to the same value S, the end becomes S + 86399999, the integer
        // division gives 0 and only [S] is sent; if the end maps to S + 2 days, the difference is
        // 2 and the loop yields S, S + 1 day and S + 2 days.
        val allTimestamp: Array<Long> = if (difference < 1) {
            arrayOf(startTimestamp)
        } else {
            val ts: ArrayList<Long> = ArrayList()
            for (i in 0..difference) {
                ts.add(startTimestamp + i * ONE_DAY_TIMESTAMP)
            }
            ts.toTypedArray()
        }

        //获取ZALoggo文件路径
        val zaloggoFiles: ArrayList<String>? = ZALoggoUploadUtils.getZALoggoFile(
            startTimestamp,
            endTimestamp
        ).takeIf { it.isNotEmpty() }
        // The ZALoggo file list above is read from disk before send is called; send receives the
        // day timestamps and a ZALoggoUploadRunnable, which only logs the paths it gets.
        ZALoggo.send(allTimestamp, ZALoggoUploadRunnable())

        //异步上传TX文件和CROS文件
        UseCaseUtil.with().exe(object : UseCase<Void?>() {
            override fun exe(): Void? {
                // The ZALoggo, Agora and ZARTC paths are collected here so that one TX cloud
                // upload covers them all; the ZALoggo files are also posted to CROS on their own.
                val fileList: ArrayList<String> = ArrayList()

                //上传ZALoggo
                zaloggoFiles?.takeIf { it.isNotEmpty() }
                    ?.run {
                        fileList.addAll(this)
                        LogUtils.i(TAG, "zaloggo files: ${JsonUtils.toJson(this)}")

                        //上传到CROS
                        ZALoggoUploadUtils.upload(this, isBackHaul)
                    }

                //上传Agora日志
                UploadAgoraLogUtils
                    .uploadAgoraLog(startTimestamp, endTimestamp)
                    .takeIf { it.isNotEmpty() }
                    ?.run {
                        fileList.addAll(this)
                        LogUtils.i(TAG, "agora log files: ${JsonUtils.toJson(this)}")

                    }

                //上传ZARTC日志
                UploadZARTCLogUtils
                    .uploadZARTCLog(startTimestamp, endTimestamp)
                    .takeIf { it.isNotEmpty() }
                    ?.run {
                        fileList.addAll(this)
                        LogUtils.i(TAG, "zartc log files: ${JsonUtils.toJson(this)}")

                    }

                //上传到腾讯服务器
                if (fileList.isNotEmpty()) {
                    // This runs only when at least one of the three sources returned files.
                    TXCloudFileUploadUtils.uploadFile2TXCloud(fileList)
                }
                return null
            }
        }).callback(null)
    }
}
