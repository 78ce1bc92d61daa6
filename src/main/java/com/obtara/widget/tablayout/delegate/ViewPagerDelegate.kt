/*
 * Ties a ViewPager to an XTabLayout, forwarding tab selections to the pager and page selections to
 * the tabs.
 */
package com.obtara.widget.tablayout.delegate

import androidx.viewpager.widget.ViewPager
import com.obtara.widget.tablayout.XTabLayout

/**
 * Keeps a [ViewPager] and an [XTabLayout] on the same index both ways.
 */
class ViewPagerDelegate private constructor(
    private val viewPager: ViewPager,
    private val tabLayout: XTabLayout,
    private val forceSmoothScroll: Boolean?,
) : XTabLayout.PagerDelegate, ViewPager.SimpleOnPageChangeListener() {

    /**
     * The last index both sides agree on; set before the pager moves, so the resulting
     * onPageSelected is ignored.
     */
    private var selectedIndex = -1

    override fun onSelectIndex(fromIndex: Int, toIndex: Int, fromUser: Boolean) {
        selectedIndex = toIndex
        if (viewPager.currentItem == toIndex) return
        // Adjacent pages scroll smoothly unless forceSmoothScroll says otherwise.
        val smooth = forceSmoothScroll ?: (kotlin.math.abs(toIndex - fromIndex) <= 1)
        viewPager.setCurrentItem(toIndex, smooth)
    }

    override fun onPageSelected(position: Int) {
        if (position == selectedIndex) return
        selectedIndex = position
        // The tab layout calls back into onSelectIndex, which finds the pager already on this page
        // and stops.
        tabLayout.setCurrentItem(position)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun install(viewPager: ViewPager, tabLayout: XTabLayout, forceSmoothScroll: Boolean? = null): ViewPagerDelegate {
            val delegate = ViewPagerDelegate(viewPager, tabLayout, forceSmoothScroll)
            tabLayout.pagerDelegate = delegate
            viewPager.addOnPageChangeListener(delegate)
            return delegate
        }
    }
}
