/*
 * Immutable value that pairs a title string with a WebDoorCallback.
 */
package com.talreren.lib.kit.webdoor

data class WebDoorExtension(
        val title: String,
        val callback: WebDoorCallback
)
