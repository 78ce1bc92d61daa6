package com.obtara.album.interfaces

/** Gets one page of a paged media query, and whether more pages follow. */
abstract class OnQueryDataResultListener<T> {
    abstract fun onComplete(result: ArrayList<T>?, isHasMore: Boolean)
}
