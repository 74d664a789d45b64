// dokitx 3.5.0 (the version served) marks IKit internal; the kit API uses it across modules
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PROPERTY_TYPE_ARGUMENT")

package com.talreren.lib.kit.config

import android.app.Application

import com.didichuxing.doraemonkit.kit.IKit
import com.talreren.lib.kit.sysinfo.SysInfoExtension
import com.talreren.lib.kit.webdoor.WebDoorExtension

/**
 * Open base IKitConfig that holds the Application; a subclass overrides single getters to change
 * one setting and keeps the rest.
 */
open class DefaultKitConfig(var app: Application) : IKitConfig {
    /**
     * Leak detection is on and enabled by default, while block detection stays off.
     */
    override val isLeakCanaryEnable: Boolean
        get() = true
    override val isBlockCanaryEnable: Boolean
        get() = false
    override val isLeakCanaryDefaultEnable: Boolean
        get() = true
    override val isShowInfoPanel: Boolean
        get() = true
    override val isShowCrashPanel: Boolean
        get() = true
    /**
     * Null here means no custom kits, system-info sections or web door entry are supplied.
     */
    override val selfKits: List<IKit>? get() = null
    override val sysInfoExtensions: List<SysInfoExtension>? get() = null
    override val webDoorExtension: WebDoorExtension? get() = null
}
