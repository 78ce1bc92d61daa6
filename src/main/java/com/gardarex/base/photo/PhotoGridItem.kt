package com.gardarex.base.photo

interface PhotoGridItem {

    var isSelected: Boolean

    fun getThumbnailUrl(): String?

    fun getOriginalUrl(): String?

    fun getRetouchClientPhotoId(): String? {
        return null
    }

    /**
     * Defaults return null, so implementers override only the lookups they support.
     */
    fun getSourcePhotoItem(): PhotoItem? {
        return null
    }
}
