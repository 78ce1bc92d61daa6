/*
 * A plain JUnit test of FilterAccessPolicy.requiresMembership for a VIP filter with a free window.
 * The same window is checked both on the EffectsItemModel and on the progress param made from it,
 * at times inside, at the edges of and outside the window, for members and non-members.
 */
package com.gardarex.base.beauty

import com.gardarex.base.bean.EffectsItemModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.OffsetDateTime

class FilterAccessPolicyTest {

    private val start = "2026-01-01T00:00:00+08:00"
    private val end = "2026-01-31T23:59:59+08:00"
    /**
     * Turns an ISO-8601 time with an offset into epoch milliseconds, the form the policy's now
     * parameter takes.
     */
    private fun at(time: String) = OffsetDateTime.parse(time).toInstant().toEpochMilli()

    @Test
    fun vipFilterIsFreeOnlyInsideItsWindowAndAlwaysForMembers() {
        val filter = EffectsItemModel(key = "fuji_x", isVip = true, freeStartAt = start, freeEndAt = end)
        // The param made by toProgressParam must carry the same free window, since it is judged
        // against the same bounds.
        val param = filter.toProgressParam(50f)

        assertFalse(FilterAccessPolicy.requiresMembership(filter, isVip = false, now = at("2026-01-15T12:00:00+08:00")))
        // The end instant itself still counts as free, so the end bound is inclusive.
        assertFalse(FilterAccessPolicy.requiresMembership(param, isVip = false, now = at(end)))
        // One second after the end, a non-member needs membership again.
        assertTrue(FilterAccessPolicy.requiresMembership(filter, isVip = false, now = at("2026-02-01T00:00:00+08:00")))
        // One second before the start is also outside the window.
        assertTrue(FilterAccessPolicy.requiresMembership(param, isVip = false, now = at("2025-12-31T23:59:59+08:00")))
        // A member never needs membership, even outside the window.
        assertFalse(FilterAccessPolicy.requiresMembership(param, isVip = true, now = at("2026-02-01T00:00:00+08:00")))
        // Without a complete window a VIP filter is never free.
        assertTrue(FilterAccessPolicy.requiresMembership(param.copy(freeEndAt = null), isVip = false, now = at(start)))
    }
}
