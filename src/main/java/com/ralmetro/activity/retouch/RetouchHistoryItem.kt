/*
 * Holds one retouch history entry, backed by either a cloud AlbumAsset or a locally rendered
 * effect config, and derives its id, result URL and status from whichever of the two is set.
 */
package com.ralmetro.activity.retouch

import com.ralmetro.base.bean.AlbumAsset

data class RetouchHistoryItem(
    val asset: AlbumAsset? = null,
    val localEffectConfig: RetouchLocalEffectConfig? = null,
    val localId: String = "",
    var uploadedLocalEffectUrl: String = ""
) {
    val id: String
        get() = asset?.id ?: localId

    /**
     * The cloud result wins; a local item yields its base URL, and an item with neither gives an
     * empty string.
     */
    val resultUrl: String
        get() = asset?.resultUrl ?: localEffectConfig?.baseUrl ?: ""

    val isCloudResult: Boolean
        get() = asset != null

    val isLocalEffectResult: Boolean
        get() = localEffectConfig != null

    val taskStatus: TaskStatus
        get() = when {
            // A local-only item (asset null) always counts as DONE; a cloud asset is DONE when
            // completed, then FAILED, otherwise PROCESSING.
            asset == null || asset.isCompleted -> TaskStatus.DONE
            asset.isFailed -> TaskStatus.FAILED
            else -> TaskStatus.PROCESSING
        }

    companion object {
        fun fromAsset(asset: AlbumAsset): RetouchHistoryItem {
            return RetouchHistoryItem(asset = asset)
        }

        fun fromLocalEffect(config: RetouchLocalEffectConfig): RetouchHistoryItem {
            // The id embeds the current epoch milliseconds, so two items created in the same
            // millisecond get the same id.
            return RetouchHistoryItem(
                localEffectConfig = config,
                localId = "local_effect_${System.currentTimeMillis()}"
            )
        }
    }
}
