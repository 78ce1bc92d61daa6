package com.obtara.album.interfaces

/** Gets one (source, result) pair; result is null when the work on that source failed. */
fun interface OnKeyValueResultCallbackListener {
    fun onCallback(srcPath: String?, resultPath: String?)
}
