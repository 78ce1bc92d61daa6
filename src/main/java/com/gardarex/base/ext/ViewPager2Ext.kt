package com.gardarex.base.ext

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Turns off the over-scroll glow of the pager's inner RecyclerView, which otherwise shows at the
 * first and last page when a nested list is scrolled past its edge.
 */
fun ViewPager2.fixEdgeScrollIssue() {
    (getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
}
