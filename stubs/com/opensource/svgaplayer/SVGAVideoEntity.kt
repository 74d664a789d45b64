// Stand-in for com.opensource.svgaplayer.SVGAVideoEntity (SVGAPlayer animation library, not served by any registry).
package com.opensource.svgaplayer

import com.opensource.svgaplayer.utils.SVGARect

/**
 * An SVGA movie as callers read it: its view box, frame rate and frame count.
 * Sprites and images are not decoded.
 */
class SVGAVideoEntity(val videoSize: SVGARect, val fps: Int, val frames: Int)
