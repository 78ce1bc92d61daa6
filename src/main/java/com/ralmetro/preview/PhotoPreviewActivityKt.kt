package com.ralmetro.preview

import com.gardarex.base.photo.PhotoItem

/**
 * One matching field is enough: id, path or content URI.
 */
fun PhotoItem.isSamePhoto(other: PhotoItem): Boolean {
    return id == other.id || path == other.path || contentUri == other.contentUri
}
