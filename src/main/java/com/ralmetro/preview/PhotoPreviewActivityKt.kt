package com.ralmetro.preview

import com.gardarex.base.photo.PhotoItem

/**
 * One matching field is enough: id, non-blank path or non-null content URI.
 */
fun PhotoItem.isSamePhoto(other: PhotoItem): Boolean {
    return id == other.id ||
        (!path.isNullOrBlank() && path == other.path) ||
        (contentUri != null && contentUri == other.contentUri)
}
