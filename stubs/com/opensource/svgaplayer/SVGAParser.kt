// Stand-in for com.opensource.svgaplayer.SVGAParser (SVGAPlayer animation library, not served by any registry).
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.opensource.svgaplayer.utils.SVGARect
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.zip.InflaterInputStream
import java.util.zip.ZipInputStream

/**
 * Loads SVGA files off the main thread and answers on the main thread. Only the movie header
 * (view box, fps, frames) is read, from either format: zlib-compressed protobuf (2.x) or zip with
 * movie.binary / movie.spec (1.x). Anything unreadable, or a missing asset or unreachable URL,
 * ends in onError().
 */
class SVGAParser(context: Context?) {

    private val appContext: Context? = context?.applicationContext ?: context

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val context = appContext
        SVGAThreadPool.execute {
            val entity = try {
                context?.assets?.open(name)?.use { readEntity(it) }
            } catch (e: Exception) {
                null
            }
            deliver(entity, callback)
        }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        SVGAThreadPool.execute {
            val entity = try {
                val connection = url.openConnection()
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.getInputStream().use { readEntity(it) }
            } catch (e: Exception) {
                null
            }
            deliver(entity, callback)
        }
    }

    fun decodeFromInputStream(
        inputStream: InputStream,
        cacheKey: String,
        callback: ParseCompletion?,
        closeInputStream: Boolean = false
    ) {
        SVGAThreadPool.execute {
            val entity = try {
                readEntity(inputStream)
            } catch (e: Exception) {
                null
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
            deliver(entity, callback)
        }
    }

    private fun deliver(entity: SVGAVideoEntity?, callback: ParseCompletion?) {
        if (callback == null) return
        MAIN.post {
            if (entity != null) callback.onComplete(entity) else callback.onError()
        }
    }

    companion object {
        private const val TIMEOUT_MS = 15_000
        private val MAIN by lazy { Handler(Looper.getMainLooper()) }

        private fun readEntity(input: InputStream): SVGAVideoEntity? {
            val bytes = input.readBytes()
            if (bytes.size >= 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte()
                && bytes[2].toInt() == 3 && bytes[3].toInt() == 4
            ) {
                ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        val name = entry.name.substringAfterLast('/')
                        if (name == "movie.binary") return parseMovieEntity(zip.readBytes())
                        if (name == "movie.spec") return parseSpec(String(zip.readBytes(), Charsets.UTF_8))
                        entry = zip.nextEntry
                    }
                }
                return null
            }
            val movie = InflaterInputStream(ByteArrayInputStream(bytes)).use { it.readBytes() }
            return parseMovieEntity(movie)
        }

        private fun parseSpec(json: String): SVGAVideoEntity? {
            val movie = JSONObject(json).optJSONObject("movie") ?: return null
            val viewBox = movie.optJSONObject("viewBox") ?: return null
            return entity(viewBox.optDouble("width", 0.0), viewBox.optDouble("height", 0.0),
                movie.optInt("fps", 20), movie.optInt("frames", 0))
        }

        /** MovieEntity field 2 is MovieParams: 1 viewBoxWidth, 2 viewBoxHeight (float), 3 fps, 4 frames. */
        private fun parseMovieEntity(data: ByteArray): SVGAVideoEntity? {
            val movie = ProtoReader(data, 0, data.size)
            while (movie.hasMore()) {
                val tag = movie.varint().toInt()
                if (tag ushr 3 == 2 && tag and 7 == 2) {
                    val length = movie.varint().toInt()
                    val params = ProtoReader(data, movie.pos, movie.pos + length)
                    var width = 0.0
                    var height = 0.0
                    var fps = 20
                    var frames = 0
                    while (params.hasMore()) {
                        val paramTag = params.varint().toInt()
                        when {
                            paramTag == (1 shl 3 or 5) -> width = java.lang.Float.intBitsToFloat(params.fixed32()).toDouble()
                            paramTag == (2 shl 3 or 5) -> height = java.lang.Float.intBitsToFloat(params.fixed32()).toDouble()
                            paramTag == (3 shl 3) -> fps = params.varint().toInt()
                            paramTag == (4 shl 3) -> frames = params.varint().toInt()
                            else -> params.skip(paramTag and 7)
                        }
                    }
                    return entity(width, height, fps, frames)
                }
                movie.skip(tag and 7)
            }
            return null
        }

        private fun entity(width: Double, height: Double, fps: Int, frames: Int): SVGAVideoEntity? {
            if (width <= 0.0 || height <= 0.0) return null
            return SVGAVideoEntity(SVGARect(0.0, 0.0, width, height), fps, frames)
        }
    }

    private class ProtoReader(private val buf: ByteArray, var pos: Int, private val end: Int) {
        init {
            if (end > buf.size || pos > end) throw IOException("truncated")
        }

        fun hasMore() = pos < end

        fun varint(): Long {
            var result = 0L
            var shift = 0
            while (shift < 64) {
                if (pos >= end) throw IOException("truncated")
                val b = buf[pos++].toInt()
                result = result or ((b and 0x7f).toLong() shl shift)
                if (b and 0x80 == 0) return result
                shift += 7
            }
            throw IOException("bad varint")
        }

        fun fixed32(): Int {
            if (pos + 4 > end) throw IOException("truncated")
            val value = (buf[pos].toInt() and 0xff) or ((buf[pos + 1].toInt() and 0xff) shl 8) or
                    ((buf[pos + 2].toInt() and 0xff) shl 16) or ((buf[pos + 3].toInt() and 0xff) shl 24)
            pos += 4
            return value
        }

        fun skip(wireType: Int) {
            when (wireType) {
                0 -> varint()
                1 -> pos += 8
                2 -> {
                    val length = varint().toInt()
                    pos += length
                }
                5 -> pos += 4
                else -> throw IOException("bad wire type $wireType")
            }
            if (pos > end || pos < 0) throw IOException("truncated")
        }
    }
}
