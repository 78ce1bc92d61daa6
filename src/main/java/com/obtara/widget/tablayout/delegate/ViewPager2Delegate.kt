/*
 * Links a ViewPager2 to an XTabLayout: a tab selection moves the pager through onSelectIndex, and
 * a page change selects the tab through onPageSelected.
 */
package com.obtara.widget.tablayout.delegate

import androidx.viewpager2.widget.ViewPager2
import com.obtara.widget.tablayout.XTabLayout

/**
 * Keeps a [ViewPager2] and an [XTabLayout] on the same index both ways.
 */
class ViewPager2Delegate private constructor(
    private val viewPager: ViewPager2,
    private val tabLayout: XTabLayout,
    private val forceSmoothScroll: Boolean?,
) : XTabLayout.PagerDelegate, ViewPager2.OnPageChangeCallback() {

    /**
     * The page this delegate itself asked the pager for, or -1, so onPageSelected can skip the
     * echo of its own move.
     */
    private var pendingIndex = -1

    override fun onSelectIndex(fromIndex: Int, toIndex: Int, fromUser: Boolean) {
        if (viewPager.currentItem == toIndex) return
        // Without a forced setting only neighbouring pages scroll smoothly: 2 to 3 animates, 0 to
        // 4 jumps.
        val smooth = forceSmoothScroll ?: (kotlin.math.abs(toIndex - fromIndex) <= 1)
        pendingIndex = toIndex
        viewPager.setCurrentItem(toIndex, smooth)
    }

    override fun onPageSelected(position: Int) {
        if (position == pendingIndex) {
            pendingIndex = -1
            return
        }
        pendingIndex = -1
        // The tab layout then calls onSelectIndex, which returns early because the pager already
        // shows that page.
        tabLayout.setCurrentItem(position)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun install(viewPager: ViewPager2, tabLayout: XTabLayout, forceSmoothScroll: Boolean? = null): ViewPager2Delegate {
            val delegate = ViewPager2Delegate(viewPager, tabLayout, forceSmoothScroll)
            tabLayout.pagerDelegate = delegate
            viewPager.registerOnPageChangeCallback(delegate)
            return delegate
        }
    }
}
