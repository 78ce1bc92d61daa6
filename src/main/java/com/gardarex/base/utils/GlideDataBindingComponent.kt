/*
 * Data-binding adapters for ImageView: one sets a drawable resource, the other loads any model
 * through loadAny with a circular crop and an optional placeholder.
 */
package com.gardarex.base.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.obtara.common.glide.loadAny
import kotlin.jvm.JvmStatic

object GlideDataBindingComponent {

    @JvmStatic
    @BindingAdapter("srcRes")
    fun setImageSrcRes(v: ImageView, resId: Int) {
        // 0 leaves the current image untouched.
        if (resId != 0) v.setImageResource(resId)
    }

    @BindingAdapter(value = ["imgCircle", "holder"], requireAll = false)
    @JvmStatic
    fun loadImageCircle(v: ImageView, url: Any?, holder: Drawable? = null) {
        // Clears the view when there is neither a model nor a placeholder.
        if (url == null && holder == null) v.setImageDrawable(null)
        val options = RequestOptions().placeholder(holder).transform(CircleCrop())
        // Activity已被销毁时不发起加载
        if (v.context is Activity && (v.context as Activity).isDestroyed) return
        v.loadAny(url, options = options)
    }
}
