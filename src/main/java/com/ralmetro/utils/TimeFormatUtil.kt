/*
 * Formats a numeric timestamp string, in seconds or milliseconds, with the given date pattern;
 * null or non-numeric input yields an empty string.
 */
package com.ralmetro.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.text.toLongOrNull

object TimeFormatUtil {
    @JvmStatic
    fun formatTime(timestamp: String?, pattern: String): String {
        if (timestamp == null) return ""
        return timestamp.toLongOrNull()?.let {
            // Values below 10^10 are taken as seconds and converted to milliseconds
            val millis = if (it < 10000000000L) it * 1000 else it
            // Uses the China locale whatever the device setting is.
            val format = SimpleDateFormat(pattern, Locale.CHINA)
            format.format(Date(millis))
        } ?: ""
    }
}
