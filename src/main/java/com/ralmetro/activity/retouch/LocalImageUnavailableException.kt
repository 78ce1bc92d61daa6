/*
 * Exception type signalling that a local image is unavailable; it carries no message.
 */
package com.ralmetro.activity.retouch

internal class LocalImageUnavailableException : Exception()
