/*
 * Turns the shared config's sources into pager pages. Each page inflates the preview layout,
 * receives the helper and the shared data, and then binds itself by its position.
 */
package com.ralmetro.preview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralmetro.album.R

class ImagePager2Adapter(private val helper: PhotoPreviewHelper?, private val shareData: ShareData) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int {
        // A null source list means zero pages rather than a crash.
        return shareData.config.sources?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutId = R.layout.fragment_preview
        val root = inflater.inflate(layoutId, parent, false)
        // The helper may be null and is passed through unchanged.
        return ViewHolder(root, helper, shareData)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

}
