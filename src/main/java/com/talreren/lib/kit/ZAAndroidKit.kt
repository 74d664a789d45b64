/*
 * Process-wide singleton that holds the Application and an optional kit configuration, and exposes
 * JvmStatic entry points for installing the kit and toggling the info panel.
 */
package com.talreren.lib.kit

import android.annotation.SuppressLint
import android.app.Application

import com.talreren.lib.kit.config.IKitConfig

object ZAAndroidKit {
    const val TAG = "ZAAndroidKit"



    /**
     * An Application context lives as long as the process, so holding it statically is accepted
     * here.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var app: Application

    /**
     * 内置Kit配置可由外部传入
     */
    @JvmStatic
    var kitExtensionConfig: IKitConfig? = null

    @JvmStatic
    fun install(app: Application) {

    }

    @JvmStatic
    fun install(app: Application, config: IKitConfig) {

    }

    @JvmStatic
    fun showInfoPanel(isShow: Boolean) {

    }
    @JvmStatic
    fun isInfoPanelShowing():Boolean{
        return false
    }
}
