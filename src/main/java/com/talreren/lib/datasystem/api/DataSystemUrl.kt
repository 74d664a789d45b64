/*
 * Relative paths that UploadServer appends to the URL built from the configured domain.
 */
package com.talreren.lib.datasystem.api

object DataSystemUrl {
    const val DATA_SYSTEM_DOMAIN = "logs.example"

    const val UPLOAD_SINGLE = "monitor/collect.do"
    const val UPLOAD_BATCH = "monitor/batchCollect.do"
    const val CHECK_NEED_UPLOAD = "admin/checkIfToUploadLog.do"

    const val UPLOAD_FILE = "monitor/upload.do"
}
