// Stand-in for BRV's com.drake.brv.annotaion.DividerOrientation (BRV is not served): which gaps a
// DefaultDecoration puts between items.
package com.drake.brv.annotaion

enum class DividerOrientation {
    /** Gaps between rows (a vertical list). */
    HORIZONTAL,

    /** Gaps between columns (a horizontal list). */
    VERTICAL,

    /** Gaps between rows and between columns of a grid. */
    GRID,
}
