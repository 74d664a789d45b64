package com.talreren.lib.qms

import android.app.Application
import com.talreren.lib.qms.api.ZAQMSLogManager
import com.talreren.lib.qms.common.config.DefaultQMSConfig
import com.talreren.lib.qms.common.config.IQMSConfig
import com.talreren.lib.qms.network.NetWorkMonitor

/**
 * Quality monitoring entry: crash and page logs through ZAQMSLogManager, and the periodic network
 * probe through NetWorkMonitor. The config is read on every use, so it must be set before init
 * starts the probe; until then the default config applies.
 */
object QMS {

    @JvmStatic
    var config: IQMSConfig = DefaultQMSConfig()
        private set

    @Volatile
    private var isInit = false

    /**
     * Only the first call starts monitoring; later calls just replace the config.
     */
    @JvmStatic
    @JvmOverloads
    fun init(application: Application, config: IQMSConfig? = null) {
        if (config != null) {
            this.config = config
        }
        synchronized(this) {
            if (isInit) {
                return
            }
            isInit = true
        }
        // Installs the crash handler and the page lifecycle log.
        ZAQMSLogManager.getInstance().init(application)
        NetWorkMonitor.start(application.applicationContext)
    }
}
