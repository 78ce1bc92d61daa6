/*
 * Shows album photos in a grid where each cell loads a square, center-cropped thumbnail and draws
 * a selection overlay. The owner replaces the whole list through submit, and after toggling a
 * photo calls notifySelectionChanged so that only that cell's overlay is redrawn. The adapter
 * keeps no selection state; each bind asks the isSelected callback. Taps on a cell go to
 * onPhotoClick, and the preview button reports the bound position and image view to
 * onPreviewClick.
 */
package com.ralmetro.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.ralmetro.album.databinding.ItemNativeMultiPhotoGridBinding
import com.obtara.common.glide.load

class NativePhotoGridAdapter(
    private val isSelected: (NativeAlbumPhoto) -> Boolean,
    private val onPhotoClick: (NativeAlbumPhoto) -> Unit,
    private val onPreviewClick: (Int, View) -> Unit
) : RecyclerView.Adapter<NativePhotoGridAdapter.PhotoViewHolder>() {
    private val photos = mutableListOf<NativeAlbumPhoto>()

    fun submit(items: List<NativeAlbumPhoto>) {
        photos.clear()
        photos.addAll(items)
        notifyDataSetChanged()
    }

    fun notifySelectionChanged(photo: NativeAlbumPhoto) {
        // Matching is by id, so an equal photo object from elsewhere still finds its cell; a photo
        // not in the list gives -1 and is ignored.
        val position = photos.indexOfFirst { it.id == photo.id }
        if (position >= 0) {
            notifyItemChanged(position, PAYLOAD_SELECTION)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val binding = ItemNativeMultiPhotoGridBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PhotoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.bind(photos[position], position)
    }

    override fun onBindViewHolder(
        holder: PhotoViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The selection payload redraws only the overlay and icon, skipping the image reload that
        // a full bind would do.
        if (payloads.contains(PAYLOAD_SELECTION)) {
            holder.bindSelection(photos[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int = photos.size

    inner class PhotoViewHolder(
        private val binding: ItemNativeMultiPhotoGridBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(photo: NativeAlbumPhoto, position: Int) {
            // Before layout the view width is 0, so a third of the screen width is assumed
            // instead; for example, 1080 px gives a 360 px square request.
            val size = binding.ivPhoto.width.takeIf { it > 0 } ?: binding.root.resources.displayMetrics.widthPixels / 3
            binding.ivPhoto.load(
                model = photo.displayPath(),
                options = RequestOptions.overrideOf(size, size).centerCrop()
            )
            bindSelection(photo)
            binding.root.setOnClickListener { onPhotoClick(photo) }
            binding.btnPreview.setOnClickListener { onPreviewClick(position, binding.ivPhoto) }
        }

        fun bindSelection(photo: NativeAlbumPhoto) {
            val selected = isSelected(photo)
            binding.selectedOverlay.visibility = if (selected) View.VISIBLE else View.GONE
            binding.selectedIcon.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }

    private companion object {
        private const val PAYLOAD_SELECTION = "payload_selection"
    }
}
