/*
 * Decodes SVGA animations from a local file, a URL or an asset into drawables and passes each one,
 * with a display size, to a callback. One shared instance owns a single parser and an LRU cache of
 * up to 15 decoded entities keyed by the raw path. showSvga checks that cache before decoding,
 * while showAssetSvga always decodes and never caches. Decode errors and exceptions are swallowed,
 * so the callback fires only on success.
 */
package com.talreren.business.utils

import android.text.TextUtils

import androidx.collection.LruCache

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.talreren.common.application.BaseApplication

import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.security.MessageDigest

class SvgaPlayManager private constructor() {
    private var parser: SVGAParser
    private var lruCache: LruCache<String, SVGAVideoEntity>

    companion object {
        @JvmStatic
        val instance = DecorateSvgHolder.holder
    }

    init {
        parser = SVGAParser(BaseApplication.getContext())
        // The default entry size is 1, so 15 is a count of entities, not bytes.
        lruCache = LruCache(15)
    }

    /**
     * 播放svga文件
     */
    fun showSvga(path: String?, callback: DecorateSvgaCallback?) {
        if (!TextUtils.isEmpty(path)) {
            // The in-memory key is the path itself, unlike the MD5 key handed to the parser below.
            val entity = lruCache.get(path!!)
            if (entity != null) {
                val drawable = SVGADrawable(entity)
                // Size is video size times density divided by 3; a 750-wide video gives 750 px at
                // density 3.0 and 500 px at density 2.0.
                val width = (entity.videoSize.width * BaseApplication.getContext().resources.displayMetrics.density /3).toInt()
                val height = (entity.videoSize.height * BaseApplication.getContext().resources.displayMetrics.density /3).toInt()
                callback?.onSuccess(drawable, width, height)
            } else {
                val parseCompletion = object : SVGAParser.ParseCompletion {
                    override fun onError() {

                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        val width = (videoItem.videoSize.width * BaseApplication.getContext().resources.displayMetrics.density /3).toInt()
                        val height = (videoItem.videoSize.height * BaseApplication.getContext().resources.displayMetrics.density /3).toInt()
                        // The entity is cached before the callback runs, so a later call with the
                        // same path is served synchronously from the cache.
                        lruCache.put(path, videoItem)
                        callback?.onSuccess(drawable, width, height)
                    }

                }
                try {
                    val file = File(path)
                    // An existing local file is decoded from a stream; any other path is treated
                    // as a URL, and a malformed one throws into the catch below.
                    if (file.exists()) {
                        val fileInputStream = FileInputStream(file)
                        parser.decodeFromInputStream(fileInputStream, cacheKeyOf(path), parseCompletion, true)
                    } else {
                        val anotherPath = URL(path)
                        parser.decodeFromURL(anotherPath, parseCompletion)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Lowercase hex MD5 of the path's bytes, two digits per byte, giving 32 characters.
     */
    private fun cacheKeyOf(path: String): String =
        MessageDigest.getInstance("MD5").digest(path.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * 播放asset文件
     */
    fun showAssetSvga(svgaName: String, callback: DecorateSvgaCallback?) {
        // An empty name returns without invoking the callback.
        if (TextUtils.isEmpty(svgaName)) {
            return
        }
        val parseCompletion = object : SVGAParser.ParseCompletion {
            override fun onError() {

            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                val width = (videoItem.videoSize.width * BaseApplication.getContext().resources.displayMetrics.density /3).toInt()
                val height = (videoItem.videoSize.height * BaseApplication.getContext().resources.displayMetrics.density /3).toInt()
                callback?.onSuccess(drawable, width, height)
            }

        }
        try {
            parser.decodeFromAssets(svgaName, parseCompletion)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *Description: 定义静态内部类，进行单例初始化
     */
    private object DecorateSvgHolder {
        /**
         * Created once when the holder object is first initialized, which the JVM's class
         * initialization keeps to a single instance.
         */
        val holder = SvgaPlayManager()
    }

    /**
     * Called only on successful decoding; there is no failure callback.
     */
    interface DecorateSvgaCallback {
        fun onSuccess(drawable: SVGADrawable, width: Int, height: Int)
    }
}
