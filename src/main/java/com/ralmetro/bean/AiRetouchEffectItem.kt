/*
 * Describes a serializable retouch effect entry whose fields all have defaults, so a payload that
 * omits some fields still decodes. It also works out whether the entry is the intelligent-retouch
 * one and whether its free window covers the current moment, with isLimitedFree comparing epoch
 * milliseconds from parseFreeTime.
 */
package com.ralmetro.bean

import com.obtara.common.log.CommonLog
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import kotlinx.serialization.Serializable

@Serializable
data class AiRetouchEffectItem(
    val key: String = "",
    val name: String = "",
    val progressingText: String = "",
    val coverUrl: String = "",
    val textBackgroundColor: String = "",
    val freeStartAt: String? = null,
    val freeEndAt: String? = null,
    val memberOnly: Boolean = false,
    val pointsPrice: Int? = null,
) {
    val isIntelligentRetouch: Boolean
        get() = key == INTELLIGENT_RETOUCH_KEY

    /** True when the current time lies within the free window, both ends inclusive. */
    fun isLimitedFree(): Boolean {
        // A missing, blank or unparsable bound on either end means the item is not limited-free.
        val startTime = parseFreeTime(freeStartAt) ?: return false
        val endTime = parseFreeTime(freeEndAt) ?: return false
        val now = System.currentTimeMillis()
        // If the start is later than the end, the range is empty and the result is false.
        return now in startTime..endTime
    }

    private fun parseFreeTime(value: String?): Long? {
        return value
            ?.takeIf { it.isNotBlank() }
            ?.let { text ->
                try {
                    // The text must include a UTC offset in ISO-8601 form, so a local time without
                    // one fails, is logged and gives null.
                    OffsetDateTime.parse(text).toInstant().toEpochMilli()
                } catch (e: DateTimeParseException) {
                    CommonLog.w(TAG, "parseFreeTime failed: $text")
                    null
                }
            }
    }

    companion object {
        private const val TAG = "AiRetouchEffectItem"
        val INTELLIGENT_RETOUCH_KEY = "retouch_default"
    }
}
