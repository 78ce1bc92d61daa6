/*
 * Two banner sizes, SMALL and LARGE, carrying no data.
 */
package com.gardarex.base.widget

enum class FilterMembershipBannerSize {
    SMALL,
    LARGE
}
