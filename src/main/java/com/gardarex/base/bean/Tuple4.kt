/*
 * Groups four values of one type T, with data-class equality and destructuring.
 */
package com.gardarex.base.bean

data class Tuple4<T>(
    val first: T,
    val second: T,
    val third: T,
    val fourth: T
)
