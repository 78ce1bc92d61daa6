/*
 * Each preview page adds a full-size PhotoView to its root once, when the holder is created, so
 * the root must be a ViewGroup. Click and long-click listeners look up the ones held in ShareData
 * each time an event fires, so replacing or releasing them there takes effect on pages that
 * already exist. bind clears the image and asks the config's image loader to fill the page for a
 * position.
 */
package com.ralmetro.preview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * One page of [ImagePager2Adapter]: a zoomable image the config's image loader fills.
 */
class ViewHolder(root: View, private val helper: PhotoPreviewHelper?, private val shareData: ShareData) :
    RecyclerView.ViewHolder(root) {

    /**
     * Created in code for each holder, and reused when RecyclerView rebinds the holder to other
     * positions.
     */
    private val photoView = PhotoView(root.context)

    init {
        (root as ViewGroup).addView(
            photoView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        photoView.setOnClickListener { shareData.onClickListener?.invoke(it) }
        // bindingAdapterPosition is read at the time of the long click. When there is no listener,
        // it returns false and the long click is not consumed.
        photoView.setOnLongClickListener { shareData.onLongClickListener?.invoke(bindingAdapterPosition, it) ?: false }
    }

    fun bind(position: Int) {
        // Clearing first stops a recycled page from showing its last image while the loader works.
        // PhotoView's setImageDrawable also resets the zoom.
        photoView.setImageDrawable(null)
        val sources = shareData.config.sources
        // getOrNull turns an index past the end into a null source instead of throwing.
        shareData.config.imageLoader?.onLoadImage(position, sources?.getOrNull(position), photoView)
    }
}
