package com.obtara.album.interfaces

/** Gets the whole result of a media or album query. */
interface OnQueryDataSourceListener<T> {
    fun onComplete(result: MutableList<T>?)
}
