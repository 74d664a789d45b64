/*
 * Fluent builder that carries a priority (default 4), an offset (default 0) and an optional module
 * name into ZALoggo. It either writes the log to a file, or formats it and uploads it on its own
 * through UploadServer.
 */
package com.talreren.lib.datasystem.builder

import com.talreren.lib.datasystem.api.UploadServer
import com.talreren.zaloggo.api.ZALoggo
import com.talreren.zaloggo.api.ZALoggoFormat

class CodeBuilder {
    private var priority = 4
    private var offset = 0
    private var moduleName: String? = null

    constructor()

    constructor(moduleName: String?) {
        this.moduleName = moduleName
    }

    fun priority(priority: Int): CodeBuilder {
        this.priority = priority
        return this
    }

    fun offset(offset: Int): CodeBuilder {
        this.offset = offset
        return this
    }

    fun toFile(log: String) {
        this.log = log
        // Both outputs pass offset plus one, not the offset as set.
        ZALoggo.writeCodeLog(priority, moduleName, log, offset + 1)
    }

    fun toServer(log: String) {
        this.log = ZALoggoFormat.getCodeLog(priority, moduleName, log, offset + 1)
        UploadServer.toServer(this.log)
    }

    private lateinit var log: String
}
