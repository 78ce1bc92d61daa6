/*
 * A closed set of banner states. Hidden carries nothing, LimitedFreeQuota carries a count, and the
 * others carry a title.
 */
package com.gardarex.base.widget

sealed interface FilterMembershipBannerState {
    data object Hidden : FilterMembershipBannerState

    data class Purchase(val title: String) : FilterMembershipBannerState

    data class LimitedFree(val title: String) : FilterMembershipBannerState

    data class LimitedFreeQuota(val remainingTimes: Int) : FilterMembershipBannerState

    data class VipUnlocked(val title: String) : FilterMembershipBannerState
}
