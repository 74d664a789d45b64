/*
 * Public entry point: code returns a new CodeBuilder for an optional module name, and toServer
 * uploads one raw log at once. UploadServer fills config lazily on first use.
 */
package com.talreren.lib.datasystem

import com.talreren.lib.datasystem.api.UploadServer
import com.talreren.lib.datasystem.builder.CodeBuilder
import com.talreren.lib.datasystem.config.IDSConfig

@Suppress("unused")
object DataSystem {
    internal var config: IDSConfig? = null

    @JvmStatic
    @JvmOverloads
    fun code(moduleName: String? = null): CodeBuilder {
        return CodeBuilder(moduleName)
    }

    @JvmStatic
    fun toServer(log: String) {
        UploadServer.toServer(log)
    }
}
