/*
 * Decides which retouch results count as new in the cloud album, using per-user key-value storage.
 * The first time prepareFirstPageItems runs, the newest timestamp on that page is stored as a
 * history boundary. From then on, an item is new when its id was never marked viewed and its
 * updatedAt is later than that boundary. Viewed ids are kept as one JSON string list that is read
 * and rewritten whole on every change.
 */
package com.ralmetro.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gardarex.base.helper.UserKVCache
import com.ralmetro.base.bean.RetouchResultItem
import com.obtara.common.log.CommonLog
import com.obtara.common.serialize.serialize.Serialize
import com.obtara.common.serialize.serialize.deserialize
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

object BeautyCloudAlbumNewStateHelper {

    private const val TAG = "BeautyCloudAlbumNewStateHelper"

    private const val KEY_HISTORY_BOUNDARY_TIME = "beauty_cloud_album_history_boundary_time"
    private const val KEY_HISTORY_INITIALIZED = "beauty_cloud_album_history_initialized"
    private const val KEY_VIEWED_RESULT_IDS = "beauty_cloud_album_viewed_result_ids"
    /**
     * Stored when the first page had no parseable time; then every unviewed item with a non-blank
     * id counts as new.
     */
    private const val NO_BOUNDARY_TIME = -1L

    private val gson = Gson()

    private val stringListType = object : TypeToken<List<String>>() {}.type

    /**
     * The boundary is computed only on the first call ever, guarded by the stored flag, so this
     * should receive the first page of results.
     */
    fun prepareFirstPageItems(items: List<RetouchResultItem>): List<RetouchResultItem> {
        initializeHistoryBoundaryIfNeeded(items)
        return applyNewState(items)
    }

    /**
     * Returns copies; each item reads the viewed ids and the boundary from storage again, so the
     * storage reads grow with the list size.
     */
    fun applyNewState(items: List<RetouchResultItem>): List<RetouchResultItem> {
        return items.map { item ->
            item.copy(isNew = isNew(item))
        }
    }

    fun markViewed(item: RetouchResultItem) {
        markViewed(item.resultId)
    }
    fun markViewed(resultId: String) {
        saveViewedResultId(resultId)
    }
    fun isViewed(resultId: String): Boolean {
        if (resultId.isBlank()) return false
        return resultId in getViewedResultIds()
    }

    fun removeViewedIds(resultIds: List<String>) {
        if (resultIds.isEmpty()) return
        val removeIds = resultIds.toSet()
        val viewedIds = getViewedResultIds()
        val newIds = viewedIds.filterNot { it in removeIds }
        // Writes only when at least one id was actually removed.
        if (newIds.size != viewedIds.size) {
            saveViewedResultIds(newIds)
        }
    }
    private fun saveViewedResultId(resultId: String) {
        if (resultId.isBlank()) return

        val viewedIds = getViewedResultIds().toMutableSet()
        // add returns false for an id already present, so viewing an item twice causes no write.
        if (viewedIds.add(resultId)) {
            saveViewedResultIds(viewedIds.toList())
        }
    }

    private fun isNew(item: RetouchResultItem): Boolean {
        if (item.resultId.isBlank()) return false
        if (item.resultId in getViewedResultIds()) return false

        val boundaryTime = getHistoryBoundaryTime()
        if (boundaryTime == NO_BOUNDARY_TIME) return true

        // Once a boundary exists, a blank or unparseable time means not new.
        val createdAt = parseCreatedAt(item.updatedAt) ?: return false
        // Strict comparison: with boundary 1000, an item at 1500 is new, but one at exactly 1000
        // is not.
        return createdAt > boundaryTime
    }

    private fun initializeHistoryBoundaryIfNeeded(firstPageItems: List<RetouchResultItem>) {
        val initialized = Serialize.mmkv.deserialize<Boolean>(UserKVCache.buildStoreKey(KEY_HISTORY_INITIALIZED)) ?: false
        if (initialized) return

        // Example: times 900 and 1200 plus one unparseable value give a boundary of 1200; an empty
        // page gives NO_BOUNDARY_TIME.
        val latestHistoryTime = firstPageItems
            .mapNotNull { parseCreatedAt(it.updatedAt) }
            .maxOrNull()
            ?: NO_BOUNDARY_TIME

        UserKVCache.set(KEY_HISTORY_BOUNDARY_TIME, latestHistoryTime)
        // After this flag is stored the boundary is never recalculated, so items no later than the
        // first page's newest stay not new.
        UserKVCache.set(KEY_HISTORY_INITIALIZED, true)
        CommonLog.d(TAG, "initializeHistoryBoundary: itemSize=${firstPageItems.size}, boundaryTime=$latestHistoryTime")
    }

    private fun getViewedResultIds(): List<String> {
        val json = Serialize.mmkv.deserialize<String>(UserKVCache.buildStoreKey(KEY_VIEWED_RESULT_IDS)) ?: ""

        if (json.isBlank()) return emptyList()

        return runCatching {
            // Malformed JSON is logged and read as an empty list, which treats every item as
            // unviewed.
            gson.fromJson<List<String>>(json, stringListType) ?: emptyList()
        }.onFailure {
            CommonLog.w(TAG, "getViewedResultIds failed: ${it.message}")
        }.getOrDefault(emptyList())
    }

    private fun saveViewedResultIds(resultIds: List<String>) {
        UserKVCache.set(KEY_VIEWED_RESULT_IDS, gson.toJson(resultIds))
    }

    private fun getHistoryBoundaryTime(): Long {
        return Serialize.mmkv.deserialize<Long>(UserKVCache.buildStoreKey(KEY_HISTORY_BOUNDARY_TIME)) ?: NO_BOUNDARY_TIME
    }

    private fun parseCreatedAt(createdAt: String): Long? {
        if (createdAt.isBlank()) return null
        return try {
            // Only ISO-8601 text with an offset parses; other text throws DateTimeParseException
            // and yields null.
            OffsetDateTime.parse(createdAt).toInstant().toEpochMilli()
        } catch (e: DateTimeParseException) {
            CommonLog.w(TAG, "parseCreatedAt failed: $createdAt")
            null
        }
    }
}
