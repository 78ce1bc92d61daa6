/*
 * Sends a page view when an activity whose class is mapped in PicaTrackPageMeta is shown. The
 * source page comes from intent extras or from the page reported before it. The last reported page
 * name is held in process-wide state, so each page's source depends on which mapped page was
 * tracked just before it.
 */
package com.gardarex.base.tracker

import android.app.Activity
import android.content.Intent

object PicaPageViewTracker {

    private const val KEY_SOURCE_PAGE = "source_page"

    private const val KEY_SOURCE = "source"

    private const val KEY_ENTRY = "entry"

    private val SOURCE_AS_PAGE_ACTIVITIES = setOf(
        "com.ai.petacamera.ui.CameraActivity"
    )

    private const val SOURCE_STARTUP = "启动进入"

    /**
     * This is set only after a mapped page is tracked, so unmapped activities never appear as a
     * source page.
     */
    private var lastPageName: String? = null

    fun trackIfMapped(activity: Activity) {
        // Unmapped activities return here, so nothing is sent and lastPageName keeps its earlier
        // value.
        val pageName = PicaTrackPageMeta.pageNameOf(activity) ?: return
        val sourcePage = sourcePageOf(activity)
        val entry = activity.intent?.getStringExtra(KEY_ENTRY)
        PicaCommonTrack.trackPageView(pageName, sourcePage, entry)
        lastPageName = pageName
    }

    // Explicit source page extra first, then the "source" extra for supported activities,
    // then the previously tracked page, and finally the startup marker.
    private fun sourcePageOf(activity: Activity): String {
        val intent = activity.intent
        intent?.getStringExtra(KEY_SOURCE_PAGE)?.trim()?.takeIf { it.isNotEmpty() }?.let {
            return it
        }
        sourceAsPageIfSupported(activity, intent)?.let {
            return it
        }
        return lastPageName ?: SOURCE_STARTUP
    }

    private fun sourceAsPageIfSupported(activity: Activity, intent: android.content.Intent?): String? {
        val className = activity.javaClass.name
        // Only the activities listed in SOURCE_AS_PAGE_ACTIVITIES may use the generic source
        // extra. Others get null, so sourcePageOf falls through to lastPageName.
        if (!SOURCE_AS_PAGE_ACTIVITIES.contains(className)) return null
        return intent?.getStringExtra(KEY_SOURCE)?.trim()?.takeIf { it.isNotEmpty() }
    }
}
