/*
 * Immutable event object carrying a single visible flag, compared by value.
 */
package com.ralmetro.grid

data class CloudAlbumNewBadgeEvent(
    val visible: Boolean
)
