package com.ralmetro.preview.interfaces

import android.view.View

/**
 * Finds the thumbnail on the calling screen that the page at [position] opens from and closes to.
 */
fun interface IFindThumbnailView {
    fun findView(position: Int): View?
}
