/*
 * An album filter entry; ALL has an empty title, the default bucketId -1L and is unselected.
 */
package com.ralmetro.bean

data class SystemAlbumFilterItem(
    val title: String,
    val bucketId: Long = -1L,
    val isSelected: Boolean = false
) {
    companion object {
        val ALL = SystemAlbumFilterItem(title = "")
    }
}
