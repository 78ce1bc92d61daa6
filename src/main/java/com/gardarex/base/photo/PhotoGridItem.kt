/*
 * Describes a selectable photo grid cell; the retouch id and source photo default to null.
 */
package com.gardarex.base.photo

interface PhotoGridItem {

    var isSelected: Boolean

    val thumbnailUrl: String?

    val originalUrl: String?

    val retouchClientPhotoId: String?
        get() = null

    val sourcePhotoItem: PhotoItem?
        get() = null
}
