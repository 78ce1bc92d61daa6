/*
 * Single-method callback carrying one value, usable as a Kotlin lambda.
 */
package com.obtara.album.interfaces

fun interface OnCallbackListener<T> {
    fun onCall(data: T)
}
