// dokitx 3.5.0 (the version served) marks IKit internal; the kit API uses it across modules
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PROPERTY_TYPE_ARGUMENT")

package com.talreren.lib.kit.config

import com.didichuxing.doraemonkit.kit.IKit
import com.talreren.lib.kit.sysinfo.SysInfoExtension
import com.talreren.lib.kit.webdoor.WebDoorExtension

/**
 * DefaultKitConfig supplies the baseline values; ZAAndroidKit.install accepts any implementation.
 */
interface IKitConfig {
    val isLeakCanaryEnable: Boolean
    val isBlockCanaryEnable: Boolean
    val isLeakCanaryDefaultEnable: Boolean
    val isShowInfoPanel: Boolean
    val isShowCrashPanel: Boolean
    val selfKits: List<IKit>?
    val sysInfoExtensions: List<SysInfoExtension>?
    val webDoorExtension: WebDoorExtension?

}
