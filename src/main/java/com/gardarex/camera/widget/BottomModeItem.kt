/*
 * Holds the clickable container, label and selection dot of one mode entry.
 */
package com.gardarex.camera.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

internal data class BottomModeItem(
    val container: LinearLayout,
    val textView: TextView,
    val dotView: View,
)
