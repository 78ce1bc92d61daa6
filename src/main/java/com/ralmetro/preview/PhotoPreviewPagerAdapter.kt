/*
 * Pages through a fixed photo list and tags each bound page with
 * PhotoPreviewActivity.previewPageTag(position) so the page can be found by position. Each holder
 * fills its page with the given background and forwards taps on the photo to the shared callback.
 * It loads the photo from a local file when a path exists, and from the original URL otherwise.
 */
package com.ralmetro.preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.gardarex.base.photo.PhotoItem
import com.ralmetro.album.R
import com.obtara.common.glide.load
import java.io.File

class PhotoPreviewPagerAdapter(
    private val photos: List<PhotoItem>,
    private val backgroundColor: Int,
    private val onPhotoClick: () -> Unit
) : RecyclerView.Adapter<PhotoPreviewPagerAdapter.PreviewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_photo_preview_page, parent, false)
        return PreviewHolder(view, backgroundColor, onPhotoClick)
    }

    override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
        // The tag is set again on every bind because recycled holders move between positions.
        holder.itemView.tag = PhotoPreviewActivity.previewPageTag(position)
        holder.bind(photos[position])
    }

    override fun getItemCount(): Int = photos.size

    class PreviewHolder(
        itemView: View,
        private val backgroundColor: Int,
        private val onPhotoClick: () -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val photoView: PhotoView = itemView.findViewById<PhotoView>(R.id.photoView)!!
        private val loading: ProgressBar = itemView.findViewById<ProgressBar>(R.id.loading)!!

        init {
            itemView.setBackgroundColor(backgroundColor)
            photoView.setOnClickListener { onPhotoClick() }
        }

        fun bind(photo: PhotoItem) {
            loading.visibility = View.VISIBLE
            // A blank path counts as absent, so a path of only spaces falls back to the URL.
            val localPath = photo.path.takeIf { it.isNotBlank() }
            if (localPath != null) {
                photoView.load(File(localPath))
            } else {
                photoView.load(photo.originalUrl)
            }
            // The spinner is hidden after a fixed 120 ms delay, not when the load finishes.
            photoView.postDelayed({ loading.visibility = View.GONE }, 120L)
        }
    }
}
