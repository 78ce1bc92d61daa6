/*
 * Holds one retouch job's result as a serializable record that also serves as a photo grid entry,
 * supplying selection state, display URLs and a loading flag derived from the job status.
 */
package com.ralmetro.base.bean

import com.gardarex.base.photo.PhotoGridItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every field has a default, so decoding tolerates missing keys; isSelected is transient, so it is
 * never encoded and starts false after decoding.
 */
@Serializable
data class RetouchResultItem(
    val pipelineKey: String = "",
    val resultId: String = "",
    val updatedAt: String = "",
    val image: RetouchResult = RetouchResult(),
    val credits: Int = 0,
    val extraInfo: RetouchExtraInfo? = null,
    val md5: String="",
    val filename: String = "",
    val originalImageUrl: String = "",
    val isNew: Boolean=false,
    val chainId: String = "",
    @Serializable(with = JobStatusSerializer::class)
    val jobStatus: JobStatus = JobStatus.queued,

    @Transient
    override var isSelected: Boolean = false
): PhotoGridItem {

    fun showLoading(): Boolean {
        return jobStatus == JobStatus.queued || jobStatus == JobStatus.processing
    }

    fun isIntelligentRetouch(): Boolean {
        return pipelineKey == "retouch_default"
    }

    // Thumbnail, else the full result image, else the original upload.
    override val thumbnailUrl: String get() = image.thumbUrl.ifEmpty { image.url }
        .ifEmpty { originalImageUrl }

    /**
     * Unlike thumbnailUrl, this has no fallback, so it is empty whenever the result image URL is
     * empty.
     */
    override val originalUrl: String get() = image.url

}
