/*
 * Pages through full-size photos and records which pages have finished loading, whether the load
 * succeeded or failed. Each bind starts a Glide load whose listener posts back to the image view's
 * thread. The page is marked only if the holder still sits at that position and the list still
 * holds that photo there. The first mark for a position fires onPhotoLoadFinished, and
 * isPhotoLoaded lets the owner ask about it later. submit replaces the list and forgets all marks,
 * so the callbacks can fire again for the new list.
 */
package com.ralmetro.picker

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralmetro.album.databinding.ItemNativePhotoPreviewPageBinding

class NativePhotoPreviewAdapter(
    private val onPhotoLoadFinished: (Int) -> Unit = {}
) : RecyclerView.Adapter<NativePhotoPreviewAdapter.PreviewViewHolder>() {
    private val photos = mutableListOf<NativeAlbumPhoto>()
    // Positions whose load has ended since the last submit; a set, so each position is reported at
    // most once.
    private val loadedPositions = mutableSetOf<Int>()

    fun submit(items: List<NativeAlbumPhoto>) {
        photos.clear()
        photos.addAll(items)
        loadedPositions.clear()
        notifyDataSetChanged()
    }

    fun isPhotoLoaded(position: Int): Boolean {
        return loadedPositions.contains(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val binding = ItemNativePhotoPreviewPageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PreviewViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        holder.bind(photos[position], position)
    }

    override fun getItemCount(): Int = photos.size

    private fun markPhotoLoaded(position: Int, photo: NativeAlbumPhoto) {
        // A late callback from before a submit may name a position that now holds another photo;
        // comparing with the current entry drops it, and getOrNull covers a list that shrank.
        if (photos.getOrNull(position) != photo) {
            return
        }

        val added = loadedPositions.add(position)
        if (added) {
            onPhotoLoadFinished(position)
        }
    }

    inner class PreviewViewHolder(
        val binding: ItemNativePhotoPreviewPageBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(photo: NativeAlbumPhoto, position: Int) {
            Glide.with(binding.ivPhoto)
                .load(photo.displayPath())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Posting moves the set update onto the view's thread, and the position
                        // check drops results meant for a holder that has since been rebound to
                        // another page.
                        binding.ivPhoto.post {
                            if (bindingAdapterPosition == position) {
                                markPhotoLoaded(position, photo)
                            }
                        }
                        // Returning false lets Glide still apply the failure to the target, and
                        // the page counts as finished even though nothing was shown.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.ivPhoto.post {
                            if (bindingAdapterPosition == position) {
                                markPhotoLoaded(position, photo)
                            }
                        }
                        return false
                    }
                })
                .into(binding.ivPhoto)
        }
    }
}
