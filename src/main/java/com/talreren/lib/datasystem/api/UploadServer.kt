/*
 * Sends log strings to the data-system server as one JSON-array batch request, and asks the server
 * whether logs should be uploaded. Both requests build their URL from a domain and an app type.
 * These come from a config that is resolved once, on first use, and stored in DataSystem.config:
 * first from an initializer loaded by reflection, otherwise a default. Neither request is retried.
 */
package com.talreren.lib.datasystem.api

import com.talreren.lib.datasystem.DataSystem
import com.talreren.lib.datasystem.config.DSDefaultConfig
import com.talreren.lib.datasystem.config.IDSConfig
import com.talreren.lib.datasystem.entity.CheckNeedUploadEntity
import com.talreren.network.ZANetwork
import com.talreren.network.retrofit.ZARetrofit

import okhttp3.MediaType
import okhttp3.RequestBody

object UploadServer {
    fun toServer(log: String) {
        val list = arrayListOf<String>()
        list.add(log)
        toServer(list)
    }

    fun toServer(logs: ArrayList<String>) {
        val sb = StringBuilder()

        // 拼接字符串，需要用 [] 括起来
        for ((i, _) in logs.withIndex()) {
            // For two logs {"x":1} and {"y":2} the body becomes [{"x":1},{"y":2}]. Entries go in
            // verbatim, so each must already be a JSON value, and an empty list leaves the body
            // empty.
            if (i == 0) {
                sb.append("[")
            }
            sb.append(logs[i])
            if (i == logs.size - 1) {
                sb.append("]")
            } else {
                sb.append(",")
            }
        }

        val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), sb.toString())

        // The URL starts from getUrl, with HTTPS only when the network config says so (false when
        // there is no config), then adds the batch path and the bt and pf query parameters.
        val url = ZARetrofit.getUrl(getDomain(),
                ZANetwork.getConfig()?.isHttps
                        ?: false) + DataSystemUrl.UPLOAD_BATCH + "?" +
                "bt" + "=" + getAppType() + "&" +
                "pf" + "=" + "android"

        // Sent with zero retries and a null callback, so this method reports nothing back to its
        // caller.
        ZANetwork.with()
                .api(ZANetwork.getService(DataSystemService::class.java).uploadBatch(url, requestBody))
                .setRetryCount(0)
                .callback(null)
    }

    /**
     * Uses the same URL scheme as the batch upload but with the check path and no body; the
     * caller's callback receives the CheckNeedUploadEntity response.
     */
    fun checkNeedUpload(callback: DSZANetworkCallback<DSZAResponse<CheckNeedUploadEntity>>) {
        val url = ZARetrofit.getUrl(getDomain(),
                ZANetwork.getConfig()?.isHttps
                        ?: false) + DataSystemUrl.CHECK_NEED_UPLOAD + "?" +
                "bt" + "=" + getAppType() + "&" +
                "pf" + "=" + "android"
        ZANetwork.with()
                .api(ZANetwork.getService(DataSystemService::class.java).checkNeedUpload(url))
                .setRetryCount(0)
                .callback(callback)
    }

    @Synchronized
    private fun getDomain(): String {
        return getConfig().domain
    }

    @Synchronized
    private fun getAppType(): String {
        return getConfig().appType
    }

    /**
     * All three accessors lock UploadServer, so concurrent first calls resolve the config only
     * once; the lock is reentrant, so getDomain calling getConfig cannot deadlock.
     */
    @Synchronized
    private fun getConfig(): IDSConfig {
        if (DataSystem.config == null) {
            DataSystem.config = initConfigByReflect() ?: DSDefaultConfig()
        }
        return DataSystem.config!!
    }

    /**
     * Loads the initializer class by name, builds it with its no-argument constructor and calls
     * configInit. A result that is not an IDSConfig, or any exception, yields null.
     */
    private fun initConfigByReflect(): IDSConfig? {
        try {
            val configClass = Class.forName("com.talreren.common.framework.datasystem.DataSystemConfigInit")
            val configInstance = configClass.getMethod("configInit").invoke(configClass.newInstance())
            if (configInstance is IDSConfig) {
                return configInstance
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
