package com.ralmetro.preview

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView

/**
 * An off-screen image view that reports each drawable an image loader puts into it.
 */
class PreloadImageView(context: Context) : AppCompatImageView(context) {

    private var drawableLoadListener: ((Drawable?) -> Unit)? = null

    fun setDrawableLoadListener(listener: (Drawable?) -> Unit) {
        drawableLoadListener = listener
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        drawableLoadListener?.invoke(drawable)
    }
}
