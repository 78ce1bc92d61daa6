package com.ralmetro.activity.retouch

import com.ralmetro.base.bean.AlbumAsset

// Newest first: orders by updatedAt when set, otherwise by createdAt.
class AIRetouchViewModelFetchComparator : Comparator<AlbumAsset> {
    override fun compare(a: AlbumAsset, b: AlbumAsset): Int {
        // An updatedAt of zero or less counts as unset; e.g. updatedAt 0, createdAt 500 sorts by
        // 500.
        val aTime = if (a.updatedAt > 0) a.updatedAt else a.createdAt
        val bTime = if (b.updatedAt > 0) b.updatedAt else b.createdAt
        return compareValues(bTime, aTime)
    }
}
