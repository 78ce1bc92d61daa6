/*
 * Failure from a Flutter request, carrying an error code and an optional message.
 */
package com.gardarex.base.channel

class FlutterRequestException(
    val code: String,
    val errorMessage: String?,
) : Exception(errorMessage)
