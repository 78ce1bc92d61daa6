/*
 * Lists the photos already picked, each with a center-cropped image and a remove button that hands
 * its photo back through onRemoveClick. The owner replaces the whole list with submit after each
 * change, and this adapter keeps no state beyond that list.
 */
package com.ralmetro.picker

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.ralmetro.album.databinding.ItemNativeSelectedPhotoBinding
import com.obtara.common.glide.load

class NativeSelectedPhotoAdapter(
    private val onRemoveClick: (NativeAlbumPhoto) -> Unit
) : RecyclerView.Adapter<NativeSelectedPhotoAdapter.SelectedPhotoViewHolder>() {
    private val photos = mutableListOf<NativeAlbumPhoto>()

    fun submit(items: List<NativeAlbumPhoto>) {
        photos.clear()
        photos.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedPhotoViewHolder {
        val binding = ItemNativeSelectedPhotoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SelectedPhotoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SelectedPhotoViewHolder, position: Int) {
        holder.bind(photos[position])
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    inner class SelectedPhotoViewHolder(
        private val binding: ItemNativeSelectedPhotoBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(photo: NativeAlbumPhoto) {
            binding.ivPhoto.load(
                model = photo.displayPath(),
                options = RequestOptions.centerCropTransform()
            )
            // The listener is reset on every bind, so a recycled row removes the photo it now
            // shows rather than an earlier one.
            binding.btnRemove.setOnClickListener {
                onRemoveClick(photo)
            }
        }
    }
}
