/*
 * Defines the extra keys that FusionActivity reads, and builds the intent that starts a container
 * on a given route with its arguments and background options.
 */
package com.melvono.fusion.container

import android.content.Context
import android.content.Intent
import android.graphics.Color

internal const val EXTRA_ROUTE_NAME = "ROUTE_NAME"
internal const val EXTRA_ROUTE_ARGUMENTS = "ROUTE_ARGUMENTS"
internal const val EXTRA_BACKGROUND_MODE = "background_mode"
internal const val EXTRA_BACKGROUND_COLOR = "background_color"
internal const val BACKGROUND_MODE_TRANSPARENT = "transparent"
internal const val BACKGROUND_MODE_OPAQUE = "opaque"

/**
 * Builds the intent that opens [route] in a new container of [activityClass].
 */
fun buildFusionIntent(
    context: Context,
    activityClass: Class<out FusionActivity>,
    route: String,
    arguments: Map<String, Any?>? = null,
    transparent: Boolean = false,
    backgroundColor: Int = Color.WHITE
): Intent {
    // A non-null arguments map is copied into a HashMap so the intent carries it as one
    // Serializable extra. The background mode is written as one of the two mode strings.
    return Intent(context, activityClass)
        .putExtra(EXTRA_ROUTE_NAME, route)
        .putExtra(EXTRA_ROUTE_ARGUMENTS, arguments?.let { HashMap(it) })
        .putExtra(EXTRA_BACKGROUND_MODE, if (transparent) BACKGROUND_MODE_TRANSPARENT else BACKGROUND_MODE_OPAQUE)
        .putExtra(EXTRA_BACKGROUND_COLOR, backgroundColor)
}
