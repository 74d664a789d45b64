package com.talreren.lib.kit.sysinfo

import com.didichuxing.doraemonkit.kit.sysinfo.SysInfoItem

/**
 * 作用：扩展项目自定义的dokit列表
 */

data class SysInfoExtension(
        val title: String,
        val items: List<SysInfoItem>
)
