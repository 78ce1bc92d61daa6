/*
 * Null-tolerant checks for collections and arrays: non-emptiness, index bounds, and an equality
 * search that skips elements not of type T.
 */
package com.obtara.common.ext

fun <T> Collection<T>?.realNotEmpty(): Boolean = this != null && this.isNotEmpty()

/**
 * Valid indices run from 0 to size-1, so for size 3, index 3 gives false.
 */
fun <T> Collection<T>?.isIndexAvailable(index: Int): Boolean =
    if (this == null || index < 0 || index > (this.size - 1)) false else true

inline fun <reified T> List<T>.indexOfSafely(value: T?): Int {
    return this.indexOfFirst {
        if (it is T) {
            if (it == value) {
                return@indexOfFirst  true
            }
        }
        return@indexOfFirst false
    }
}

fun <T> Array<T>?.realNotEmpty(): Boolean = this != null && this.isNotEmpty()

fun <T> Array<T>?.isIndexAvailable(index: Int): Boolean =
    if (this == null || index < 0 || index > (this.size - 1)) false else true
