/*
 * Holds what one preview showing needs: the sources, the page to start from, a few mode values,
 * and the callbacks. ViewHolder reads sources and imageLoader when it binds each page. The sources
 * are passed to the loader as they are, so their type is up to the caller.
 */
package com.ralmetro.preview

import android.view.View
import android.widget.ImageView

/**
 * What a [PreviewDialogFragment] shows and whom it tells.
 */
class Config {
    /**
     * When the list is null or shorter than a position, that page's loader call gets a null
     * source.
     */
    var sources: List<Any?>? = null
    var defaultShowPosition = 0
    var isSystem = false
    var fromType = 0
    var imageLoader: ImageLoader? = null
    var onDismissListener: OnDismissListener? = null
    var onLongClickListener: OnLongClickListener? = null
    var onPageChangeListener: OnPageChangeListener? = null

    /**
     * Called on every page bind after the view's drawable is cleared. The loader must set the
     * image on imageView itself.
     */
    fun interface ImageLoader {
        fun onLoadImage(position: Int, source: Any?, imageView: ImageView)
    }

    fun interface OnDismissListener {
        fun onDismiss()
    }

    fun interface OnLongClickListener {
        fun onLongClick(position: Int, source: Any?, view: View): Boolean
    }

    /**
     * Each method has an empty default body, so an implementation overrides only the calls it
     * needs.
     */
    interface OnPageChangeListener {
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        fun onPageSelected(position: Int) {}
        fun onPageScrollStateChanged(state: Int) {}
    }
}
