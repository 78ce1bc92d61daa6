/*
 * Keeps at most eight photo lists in memory under random UUID keys, so callers can hand over a
 * short key instead of the list; all map access is guarded by one lock.
 */
package com.gardarex.base.photo

import java.util.UUID

object PhotoPreviewStore {

    private const val MAX_CACHE_SIZE = 8
    private val lock = Any()

    // Access-ordered map that drops the least recently used entry beyond MAX_CACHE_SIZE
    private val photoMap = object : LinkedHashMap<String, ArrayList<PhotoItem>>(
        MAX_CACHE_SIZE,
        0.75f,
        true,
    ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ArrayList<PhotoItem>>?): Boolean {
            return size > MAX_CACHE_SIZE
        }
    }

    fun put(photos: List<PhotoItem>): String {
        val key = UUID.randomUUID().toString()
        // Each item is copied with selection cleared, so later field changes on the caller's items
        // do not reach the stored list.
        val copy = ArrayList(photos.map { it.copy(isSelected = false) })
        synchronized(lock) {
            photoMap[key] = copy
        }
        return key
    }

    fun get(key: String?): ArrayList<PhotoItem>? {
        if (key.isNullOrBlank()) return null
        synchronized(lock) {
            // In this access-ordered map a read moves the key to the newest end, delaying its
            // eviction.
            return photoMap[key]
        }
    }

    fun remove(key: String?) {
        if (key.isNullOrBlank()) return
        synchronized(lock) {
            photoMap.remove(key)
        }
    }
}
