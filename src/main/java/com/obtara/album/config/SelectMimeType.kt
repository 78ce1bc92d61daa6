/*
 * Media-type codes for SelectorConfig.chooseMode; images are 1.
 */
package com.obtara.album.config

object SelectMimeType {
    const val TYPE_IMAGE = 1

    @JvmStatic
    fun ofImage(): Int = TYPE_IMAGE
}
