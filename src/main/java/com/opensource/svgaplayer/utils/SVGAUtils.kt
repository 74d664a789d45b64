/*
 * Routes log messages to Android Log only while the shared debug flag is on. It also recycles
 * every bitmap in a map that is not already recycled, then empties the map when its type allows.
 */
package com.opensource.svgaplayer.utils

import android.graphics.Bitmap
import android.util.Log
import java.util.AbstractMap

object SVGAUtils {
    @JvmStatic
    var debug = false

    @JvmStatic
    fun i(tag: String, msg: String) {
        // debug starts false, so nothing is logged until a caller sets it.
        if (debug) {
            Log.i(tag, msg)
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (debug) {
            Log.e(tag, msg)
        }
    }

    fun releaseBitmapMap(bitmapMap: Map<String, Bitmap>?) {
        if (bitmapMap == null) return
        for ((_, bitmap) in bitmapMap) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        // A read-only map that matches neither check keeps its entries, which now point at
        // recycled bitmaps.
        if (bitmapMap is MutableMap<*, *>) {
            bitmapMap.clear()
        } else if (bitmapMap is AbstractMap<*, *>) {
            bitmapMap.clear()
        }
    }
}
