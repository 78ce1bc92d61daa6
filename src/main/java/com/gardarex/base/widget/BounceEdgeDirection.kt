/*
 * Enumerates four edges: left, top, right and bottom.
 */
package com.gardarex.base.widget

enum class BounceEdgeDirection {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
}
