// Stand-in for com.opensource.svgaplayer.utils.SVGARect (SVGAPlayer animation library, not served by any registry).
package com.opensource.svgaplayer.utils

/**
 * A rectangle in animation units; SVGAVideoEntity.videoSize uses it for the view box.
 */
class SVGARect(val x: Double, val y: Double, val width: Double, val height: Double)
