@file:JvmName("GlideExt")

package com.obtara.common.glide

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads [model] (url, path, File, Uri, resource id...) into this view through Glide. */
fun ImageView.load(model: Any?, options: RequestOptions? = null) {
    loadAny(model, options)
}

@JvmName("loadWithRequestOptions")
fun ImageView.load(model: Any?, requestOptions: RequestOptions) {
    loadAny(model, requestOptions)
}

fun ImageView.loadAny(model: Any?, options: RequestOptions? = null) {
    val request = Glide.with(this).load(model)
    if (options != null) request.apply(options).into(this) else request.into(this)
}

/** Downloads and decodes [url] through Glide off the main thread; null when that fails. */
suspend fun Context.getBitmapFromUrl(url: String): Bitmap? = withContext(Dispatchers.IO) {
    try {
        Glide.with(this@getBitmapFromUrl).asBitmap().load(url).submit().get()
    } catch (e: Exception) {
        null
    }
}
