/*
 * Decides whether a filter needs a membership: it does only when the filter is flagged VIP, the
 * user is not VIP, and now lies outside the filter's limited-free window. One overload takes the
 * bean model and the other takes an EffectParam, whose window strings are parsed here.
 */
package com.gardarex.base.beauty

import com.gardarex.base.bean.EffectsItemModel

import java.time.OffsetDateTime

/**
 * 滤镜会员权限判断逻辑。
 */
object FilterAccessPolicy {

    fun requiresMembership(
        filter: EffectsItemModel?,
        isVip: Boolean,
        now: Long = System.currentTimeMillis(),
    ): Boolean {
        return filter?.isVip == true && !isVip && !filter.isLimitedFree(now)
    }

    fun requiresMembership(
        filter: EffectParam?,
        isVip: Boolean,
        now: Long = System.currentTimeMillis(),
    ): Boolean {
        if (filter?.isVip != true || isVip) {
            return false
        }
        return !isLimitedFree(filter.freeStartAt, filter.freeEndAt, now)
    }

    private fun isLimitedFree(freeStartAt: String?, freeEndAt: String?, now: Long): Boolean {
        // A missing, blank or unparsable bound means there is no free window, so a VIP filter
        // stays locked.
        val startAt = freeStartAt?.let(::toEpochMillisOrNull) ?: return false
        val endAt = freeEndAt?.let(::toEpochMillisOrNull) ?: return false
        return now in startAt..endAt
    }

    private fun toEpochMillisOrNull(value: String?): Long? {
        if (value.isNullOrBlank()) {
            return null
        }
        return runCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }.getOrNull()
    }
}
