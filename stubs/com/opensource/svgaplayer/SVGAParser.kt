// Stand-in for com.opensource.svgaplayer.SVGAParser (SVGAPlayer animation library, not served by any registry).
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * A renderer's parser, not rebuilt here: it fetches and decodes nothing, and answers every request with onError()
 * on the main thread, which the callers treat as an animation that can't be shown.
 */
class SVGAParser(context: Context?) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        fail(callback)
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        fail(callback)
    }

    fun decodeFromInputStream(
        inputStream: InputStream,
        cacheKey: String,
        callback: ParseCompletion?,
        closeInputStream: Boolean = false
    ) {
        if (closeInputStream) {
            try {
                inputStream.close()
            } catch (ignored: IOException) {
            }
        }
        fail(callback)
    }

    private fun fail(callback: ParseCompletion?) {
        if (callback != null) Handler(Looper.getMainLooper()).post { callback.onError() }
    }
}
