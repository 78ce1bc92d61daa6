/*
 * Case-insensitive checks on path strings: an http or https prefix, or a known image or GIF suffix
 * at the very end; null is never a match.
 */
package com.obtara.album.config

import java.util.Locale

object PictureMimeType {
    private val IMAGE_SUFFIXES = listOf(".png", ".jpg", ".jpeg", ".bmp", ".webp", ".heic", ".heif", ".gif")

    @JvmStatic
    fun isHasHttp(path: String?): Boolean {
        val p = path?.lowercase(Locale.ROOT) ?: return false
        return p.startsWith("http://") || p.startsWith("https://")
    }

    @JvmStatic
    fun isUrlHasImage(url: String?): Boolean {
        val p = url?.lowercase(Locale.ROOT) ?: return false
        // Only the string's end counts, so "a.JPG?x=1" gives false.
        return IMAGE_SUFFIXES.any { p.endsWith(it) }
    }

    @JvmStatic
    fun isUrlHasGif(url: String?): Boolean = url?.lowercase(Locale.ROOT)?.endsWith(".gif") == true
}
