package com.obtara.album.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** prefix + the current time to the millisecond, e.g. "CMP_20240101120000123". */
    @JvmStatic
    fun getCreateFileName(prefix: String): String =
        prefix + SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(Date())
}
