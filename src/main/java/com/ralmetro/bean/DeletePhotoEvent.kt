/*
 * Event value wrapping a list of PhotoItem objects; equality compares the lists.
 */
package com.ralmetro.bean

import com.gardarex.base.photo.PhotoItem

data class DeletePhotoEvent(val photos: List<PhotoItem>)
