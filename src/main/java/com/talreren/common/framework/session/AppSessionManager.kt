/*
 * Holds a random UUID string as the session ID for the running process. It is created on the first
 * read and replaced whenever createAppSessionID is called again. Both methods are synchronized, so
 * concurrent first reads cannot generate two IDs.
 */
package com.talreren.common.framework.session

import com.talreren.lib.datasystem.DataSystem

import java.util.UUID

/**
 * 用来标识进程级别，由前台进入后台为同一个session，关闭应用再次启动为新的session
 */
object AppSessionManager {
    private var appSessionID: String? = null

    @JvmStatic
    @Synchronized
    fun createAppSessionID() {
        appSessionID = UUID.randomUUID().toString()
        DataSystem.code("framework").toFile("生成AppSessionID：$appSessionID")
    }

    @JvmStatic
    @Synchronized
    fun getAppSessionID(): String? {
        if (appSessionID == null) {
            DataSystem.code("framework").toFile("getAppSessionID()导致生成AppSessionID")
            createAppSessionID()
        }
        return appSessionID
    }

}
