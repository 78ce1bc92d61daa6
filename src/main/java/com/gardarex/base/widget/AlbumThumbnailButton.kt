/*
 * Shows either a default album icon or a small rounded album cover inside a fixed-size centred
 * container. setAlbumThumbnail switches between these two modes: it resizes the inner image, turns
 * rounded clipping on or off and loads the cover with Glide. When a new cover appears, it can also
 * play a scale-up overshoot on the container. currentAlbumThumbnailUri records which mode is
 * active, so setDefaultIcon changes the visible image only while no cover is shown.
 */
package com.gardarex.base.widget

import android.content.Context
import android.graphics.Outline
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gardarex.base.R
import com.obtara.common.ext.getDp
import com.obtara.common.glide.load

class AlbumThumbnailButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Corner radius of the thumbnail outline: 4 passed through getDp.
     */
    private val thumbnailCornerRadius = getDp(4).toFloat()

    /**
     * Stays at the default size and is the view the animation scales, so the image inside shrinks
     * and grows with it.
     */
    private val iconContainer = FrameLayout(context).apply {
        layoutParams = LayoutParams(getDp(DEFAULT_ICON_SIZE_DP), getDp(DEFAULT_ICON_SIZE_DP)).apply {
            gravity = Gravity.CENTER
        }
        foregroundGravity = Gravity.CENTER
    }

    private val albumIcon = ImageView(context).apply {
        layoutParams = LayoutParams(getDp(DEFAULT_ICON_SIZE_DP), getDp(DEFAULT_ICON_SIZE_DP)).apply {
            gravity = Gravity.CENTER
        }
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.ic_album)
    }

    /**
     * Remembered so that clearing the thumbnail brings back the custom icon rather than ic_album.
     */
    private var defaultIconResId = R.drawable.ic_album
    private var currentAlbumThumbnailUri: Uri? = null

    init {
        iconContainer.addView(albumIcon)
        addView(iconContainer)

        // Rounded outline for the thumbnail; clipping is switched on only while a thumbnail is shown.
        albumIcon.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, thumbnailCornerRadius)
            }
        }
    }

    /**
     * Set a custom default icon resource (shown when no album thumbnail).
     */
    fun setDefaultIcon(@DrawableRes resId: Int) {
        defaultIconResId = resId
        if (currentAlbumThumbnailUri == null) {
            albumIcon.setImageResource(resId)
        }
    }

    /**
     * Set or clear the album thumbnail image.
     * @param uri Album cover URI, or null to revert to the default album icon.
     */
    fun setAlbumThumbnail(uri: Uri?, animate: Boolean = false) {
        // Animates only for a non-null URI that differs from the current one; setting the same
        // cover again or clearing it does not animate.
        val shouldAnimate = animate && uri != null && uri != currentAlbumThumbnailUri
        currentAlbumThumbnailUri = uri
        // Stops any running scale animation before the container's scale is set in either branch.
        iconContainer.animate().cancel()
        if (uri == null) {
            // Clears the Glide request on the image so a late load result cannot replace the
            // default icon.
            Glide.with(context).clear(albumIcon)
            updateAlbumIconSize(getDp(DEFAULT_ICON_SIZE_DP))
            albumIcon.clipToOutline = false
            albumIcon.setImageResource(defaultIconResId)
            albumIcon.scaleType = ImageView.ScaleType.CENTER
            iconContainer.scaleX = 1f
            iconContainer.scaleY = 1f
        } else {
            // In thumbnail mode the image shrinks to 24 dp inside the 36 dp container and is
            // clipped to the rounded outline.
            updateAlbumIconSize(getDp(THUMBNAIL_SIZE_DP))
            albumIcon.clipToOutline = true
            albumIcon.scaleType = ImageView.ScaleType.CENTER_CROP
            // Glide loads at the thumbnail's pixel size with centre crop, matching the view's
            // scale type.
            albumIcon.load(
                uri,
                requestOptions = RequestOptions
                    .overrideOf(getDp(THUMBNAIL_SIZE_DP), getDp(THUMBNAIL_SIZE_DP))
                    .centerCrop()
            )
            if (shouldAnimate) {
                // Starts at 72% size, overshoots past full size with tension 1.6 and settles at 1
                // over 260 ms.
                iconContainer.scaleX = 0.72f
                iconContainer.scaleY = 0.72f
                iconContainer.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(THUMBNAIL_ANIMATION_DURATION_MS)
                    .setInterpolator(OvershootInterpolator(THUMBNAIL_OVERSHOOT_TENSION))
                    .start()
            } else {
                iconContainer.scaleX = 1f
                iconContainer.scaleY = 1f
            }
        }
    }

    private fun updateAlbumIconSize(sizePx: Int) {
        val layoutParams = albumIcon.layoutParams
        // Skips reassigning the layout params when the size already matches, so no new layout
        // request is made.
        if (layoutParams.width == sizePx && layoutParams.height == sizePx) return
        layoutParams.width = sizePx
        layoutParams.height = sizePx
        albumIcon.layoutParams = layoutParams
    }

    companion object {
        private const val DEFAULT_ICON_SIZE_DP = 36
        private const val THUMBNAIL_SIZE_DP = 24
        private const val THUMBNAIL_ANIMATION_DURATION_MS = 260L
        private const val THUMBNAIL_OVERSHOOT_TENSION = 1.6f
    }
}
