/*
 * Callback interface that receives a URL string through its single loadUrl method.
 */
package com.talreren.lib.kit.webdoor

interface WebDoorCallback {
    fun loadUrl(url: String)
}
