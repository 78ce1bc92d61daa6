@file:JvmName("ViewExt")

package com.obtara.common.ext

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtara.common.utils.ClickUtils

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** A click listener that drops clicks closer than [interval] ms to the last accepted one. */
fun View.onSingleClick(interval: Long = ClickUtils.DEFAULT_INTERVAL, block: (View) -> Unit) {
    ClickUtils.onSingleClick(this, interval, block)
}

/** Lays the list out as a vertical grid of [spanCount] columns. */
fun RecyclerView.grid(spanCount: Int = 1): RecyclerView {
    layoutManager = GridLayoutManager(context, spanCount)
    return this
}
