/*
 * Keeps a photo-list tab strip in step with a ViewPager. setup clears old tabs, installs the
 * XTabLayout ViewPager delegate, and builds one FrameLayout per PhotoTabBean. Each holds a title
 * TextView, and sticker tabs also get a hidden "new" badge. A page-change listener on the pager
 * restyles titles through updateSelection and forwards the position to the caller's callback. The
 * listener, pager and callback are kept in fields so that a later setup or a detach from the
 * window can unregister and drop them.
 */
package com.ralmetro.grid.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ralmetro.bean.PhotoTabBean
import com.obtara.common.ext.getDp
import com.obtara.common.utils.ResourceUtils
import com.obtara.widget.tablayout.XTabLayout
import com.obtara.widget.tablayout.delegate.ViewPagerDelegate

class PhotoListTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : XTabLayout(context, attrs) {

    /**
     * Titles in the order their tabs were added; updateSelection compares each list index with the
     * page position, so this list must stay parallel to the pager's pages.
     */
    private val tabTitleViews = mutableListOf<TextView>()
    /**
     * Set by buildTabView for each sticker tab, so with several sticker tabs only the last one
     * built is shown or hidden by updateCloudNewBadge.
     */
    private var cloudBadgeView: TextView? = null
    /**
     * The listener and the pager it was added to are stored together, so bindViewPager and
     * onDetachedFromWindow remove it from that same pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var boundViewPager: ViewPager? = null
    private var onPageSelected: ((Int) -> Unit)? = null

    /**
     * Safe to call again: the previous listener is unbound, and all children, titles and the badge
     * reference are cleared before the new tabs are built.
     */
    fun setup(
        viewPager: ViewPager,
        tabs: List<PhotoTabBean>,
        cloudNewBadgeVisible: Boolean,
        onPageSelected: (Int) -> Unit
    ) {
        this.onPageSelected = onPageSelected
        bindViewPager(viewPager)
        removeAllViews()
        tabTitleViews.clear()
        cloudBadgeView = null
        configTabLayoutConfig {
            ViewPagerDelegate.install(viewPager, this@PhotoListTabLayout)
            setOnSelectViewChange { _, selectViewList, _, fromUser ->
                if (fromUser) {
                    tabs.getOrNull(selectViewList.lastOrNull().let(this@PhotoListTabLayout::indexOfChild))
                }
            }
        }
        tabs.forEach { addView(buildTabView(it)) }
        // The page already showing fires no onPageSelected, so the initial highlight is read from
        // the pager's current item.
        updateSelection(viewPager.currentItem)
        // Must come after the tabs are built, because cloudBadgeView is only assigned inside
        // buildTabView.
        updateCloudNewBadge(cloudNewBadgeVisible)
    }

    /**
     * Toggles each tab container; the title and badge children are not changed directly.
     */
    fun setTabsEnabled(enabled: Boolean) {
        repeat(childCount) {
            getChildAt(it).isEnabled = enabled
        }
    }

    private fun bindViewPager(viewPager: ViewPager) {
        // Unregisters from the previously bound pager, so repeated setup calls do not leave stale
        // listeners restyling this view.
        pageChangeListener?.let { listener -> boundViewPager?.removeOnPageChangeListener(listener) }
        boundViewPager = viewPager
        pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateSelection(position)
                // The qualifier reaches the stored callback field, not the listener's own
                // onPageSelected override.
                this@PhotoListTabLayout.onPageSelected?.invoke(position)
            }
        }
        viewPager.addOnPageChangeListener(pageChangeListener!!)
    }

    /**
     * Side effects: appends the title to tabTitleViews and, for a sticker tab, replaces
     * cloudBadgeView.
     */
    private fun buildTabView(tab: PhotoTabBean): View {
        val layout = FrameLayout(context).apply {
            layoutParams = XTabLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        val textView = TextView(layout.context).apply {
            text = tab.name
            textSize = 15f
            gravity = Gravity.CENTER
            includeFontPadding = false
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        }
        layout.addView(textView)
        tabTitleViews.add(textView)

        if (tab.isSticker) {
            val badgeView = TextView(layout.context).apply {
                gravity = Gravity.CENTER
                text = "new"
                textSize = 9f
                setTextColor(Color.WHITE)
                setTypeface(typeface, Typeface.BOLD)
                background = GradientDrawable().apply {
                    setColor(ResourceUtils.getColor(com.gardarex.base.R.color.black))
                    cornerRadius = getDp(4).toFloat()
                }
                includeFontPadding = false
                setPadding(getDp(4), getDp(2), getDp(4), getDp(2))
                // Starts hidden; only updateCloudNewBadge changes its visibility.
                visibility = View.GONE
                // No gravity is set, so the badge's position comes only from the margins set in
                // updateBadgePosition.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            layout.addView(badgeView)
            cloudBadgeView = badgeView
            updateBadgePosition(textView, badgeView)
            // The margins depend on the title's bounds, so they are recomputed every time the
            // title is laid out again.
            textView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                updateBadgePosition(textView, badgeView)
            }
        }
        return layout
    }

    /**
     * Puts the badge 2dp to the right of the title, with its top at the top of the centred first
     * text line.
     */
    private fun updateBadgePosition(title: TextView, badge: TextView) {
        // Title not measured yet; retry after layout
        if (title.width <= 0 || title.height <= 0) {
            title.post { updateBadgePosition(title, badge) }
            return
        }
        (badge.layoutParams as FrameLayout.LayoutParams).apply {
            // Example: title left 10, width 60 and getDp(2) = 6 give leftMargin 76; with height 40
            // and lineHeight 20, topMargin is title.top + 10.
            leftMargin = title.left + title.width + getDp(2)
            // coerceAtLeast keeps the offset from going negative when the line is taller than the
            // view.
            topMargin = title.top + ((title.height - title.lineHeight) / 2).coerceAtLeast(0)
            // Assigning layoutParams again requests a layout so the new margins take effect.
            badge.layoutParams = this
        }
    }

    /**
     * The selected index gets ps_color_33 and fake bold, the others black_60 and regular; a
     * position matching no index leaves every title unselected.
     */
    private fun updateSelection(position: Int) {
        tabTitleViews.forEachIndexed { index, title ->
            title.setTextColor(ResourceUtils.getColor(if (index == position) com.gardarex.base.R.color.ps_color_33 else com.ralmetro.album.R.color.black_60))
            title.paint.isFakeBoldText = index == position
            title.requestLayout()
        }
    }

    fun updateCloudNewBadge(visible: Boolean) {
        // Does nothing when no sticker tab was built.
        cloudBadgeView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Clears the pager's reference to this view and the callback; after a reattach, setup must run
     * again to restore syncing.
     */
    override fun onDetachedFromWindow() {
        pageChangeListener?.let { listener -> boundViewPager?.removeOnPageChangeListener(listener) }
        pageChangeListener = null
        boundViewPager = null
        onPageSelected = null
        super.onDetachedFromWindow()
    }
}
