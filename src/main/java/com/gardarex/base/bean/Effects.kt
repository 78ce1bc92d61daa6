/*
 * Turns an ISO offset timestamp string into epoch milliseconds.
 */
package com.gardarex.base.bean

import java.time.OffsetDateTime

internal fun String?.toEpochMillisOrNull(): Long? {
    if (this.isNullOrBlank()) return null
    // Parse errors yield null instead of throwing.
    return runCatching {
        OffsetDateTime.parse(this).toInstant().toEpochMilli()
    }.getOrNull()
}
