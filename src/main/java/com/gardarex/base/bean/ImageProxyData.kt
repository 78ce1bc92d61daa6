/*
 * Carries one camera frame's bytes with size, rotation and lens facing.
 */
package com.gardarex.base.bean

data class ImageProxyData(
    val bytes: ByteArray,
    val width: Int,
    val height: Int,
    val rotation: Int,
    val isFrontCamera: Boolean
)
