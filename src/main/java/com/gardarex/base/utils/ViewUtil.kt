/*
 * Collects view helpers: data-binding adapters for visibility and image resources, a tab builder
 * that fills an XTabLayout with text tabs linked to a ViewPager2, and a centred smooth scroll for
 * RecyclerView lists. Each extension has a plain-argument twin for callers that cannot use
 * extension syntax. The scroll helper keeps at most one pending over-scroll restore per list in
 * centerScrollOverScrollRestores. A new scroll on the same list cancels the earlier restore and
 * reuses the mode that restore had saved.
 */
package com.gardarex.base.utils

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obtara.common.ext.getDp
import com.obtara.common.ext.hide
import com.obtara.common.ext.show
import com.obtara.common.utils.ScreenUtils
import com.obtara.widget.tablayout.XTabLayout
import com.obtara.widget.tablayout.delegate.ViewPager2Delegate
import java.util.WeakHashMap

object ViewUtil {
    /**
     * Fixed duration returned by the centred scroller, and the base of the restore delay.
     */
    private const val CENTER_SCROLL_DURATION_MS = 300
    /**
     * Extra wait of about one frame, added to the scroll time before the over-scroll mode is
     * restored.
     */
    private const val FRAME_DURATION_MS = 16

    /**
     * Holds an entry for a list from the start of a centred scroll until its restore runnable runs
     * or a newer scroll on that list replaces it.
     */
    private val centerScrollOverScrollRestores =
        WeakHashMap<RecyclerView, PendingCenterScrollRestore>()

    @BindingAdapter(requireAll = false, value = ["visible"])
    @JvmStatic
    fun setViewVisible(v: View, visible: Boolean) {
        v.visible(visible)
    }

    fun View.visible(visible: Boolean) {
        if (visible) show() else hide()
    }

    /** [View.visible] for callers that pass the view as an argument. */
    @JvmName("visibleOf")
    fun visible(v: View, visible: Boolean) {
        v.visible(visible)
    }

    /** [XTabLayout.bindData] for callers that pass the tab layout as an argument. */
    @JvmName("bindDataOf")
    fun bindData(
        tabLayout: XTabLayout,
        viewPager: ViewPager2,
        items: List<String>,
        forceSmoothScroll: Boolean = false,
        tabTextSize: Float = 15F,
        tabMargin: Int = getDp(16),
        equal: Boolean = true
    ) {
        tabLayout.bindData(viewPager, items, forceSmoothScroll, tabTextSize, tabMargin, equal)
    }

    /** [RecyclerView.smoothScrollToCenter] for callers that pass the list as an argument. */
    @JvmName("smoothScrollToCenterOf")
    fun smoothScrollToCenter(recyclerView: RecyclerView, position: Int) {
        recyclerView.smoothScrollToCenter(position)
    }

    @BindingAdapter(requireAll = false, value = ["imageRes"])
    @JvmStatic
    fun setImageResource(imageView: ImageView, resId: Int?) {
        // A null resource leaves the current image as it is rather than clearing it.
        resId?.let {
            imageView.setImageResource(it)
        }
    }

    fun XTabLayout.bindData(
        viewPager: ViewPager2,
        items: List<String>,
        forceSmoothScroll: Boolean = false,
        tabTextSize: Float = 15F,
        tabMargin: Int = getDp(16),
        equal: Boolean = true
    ) {
        // Clears tab views added by an earlier call, so calling bindData again does not append
        // duplicates.
        this.removeAllViews()
        configTabLayoutConfig {
            // Links tab selection to pager page changes, and passes forceSmoothScroll through to
            // the delegate.
            ViewPager2Delegate.install(viewPager, this@bindData, forceSmoothScroll)
            this.setOnSelectViewChange { view, isSelect, isBoldEnable, reSelect ->
            }
        }

        val ctx: Context = this.context
        val screenW = ScreenUtils.getScreenWidth(ctx)

        // 1. 先测出「所有标签纯文字宽度之和」
        val paint = Paint().apply {
            // Converts the sp size to pixels so the measured widths match the TextViews built
            // below, which set the same value in sp.
            textSize = tabTextSize * ctx.resources.displayMetrics.scaledDensity
        }
        // Each width is truncated to an Int before summing, so the total can be a few pixels below
        // the true width.
        val totalTextWidth = items.sumOf { paint.measureText(it).toInt() }

        // 2. 算出屏幕可分给「间距」的总空间
        val remain = (screenW - totalTextWidth)

        // 3. 每边边距 = remain / (2 * n)，保证 最左+最右+(n-1)个内部 = remain
        val perSide = if (equal && (items.size * 2) > 0 && remain > 0) {
            // Example: a 1080 px screen, 480 px of text and 4 tabs give remain 600 and 75 px on
            // each side of each tab, which is 600 px of margins in total.
            remain / (items.size * 2)
        } else {
            // Falls back to the fixed tabMargin when equal spacing is off, the list is empty, or
            // the text already fills or exceeds the screen width.
            tabMargin
        }

        // 4. 再塞标签
        items.forEach { text ->
            val tv = TextView(ctx).apply {
                this.text = text
                textSize = tabTextSize
                gravity = Gravity.CENTER
                layoutParams = XTabLayout.LayoutParams(
                    XTabLayout.LayoutParams.WRAP_CONTENT,
                    XTabLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginStart = perSide
                    marginEnd = perSide
                }
            }
            this.addView(tv)
        }
    }

    fun RecyclerView.smoothScrollToCenter(position: Int) {
        // Only LinearLayoutManager lists are handled; with any other layout manager the call does
        // nothing.
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        // Cancels a restore left by an earlier centred scroll that has not fired yet, so it cannot
        // switch over-scroll back on during this scroll.
        val pendingRestore = centerScrollOverScrollRestores.remove(this)
        pendingRestore?.let { removeCallbacks(it.runnable) }

        // Takes the mode saved by the cancelled restore; reading overScrollMode here would capture
        // the NEVER that the earlier call set.
        val originalOverScrollMode = pendingRestore?.originalOverScrollMode ?: overScrollMode
        overScrollMode = View.OVER_SCROLL_NEVER

        lateinit var restoreRunnable: Runnable
        restoreRunnable = Runnable {
            // Restores only if the mode is still NEVER, so a mode set by other code during the
            // scroll is kept.
            if (overScrollMode == View.OVER_SCROLL_NEVER) {
                overScrollMode = originalOverScrollMode
            }
            centerScrollOverScrollRestores.remove(this)
        }
        centerScrollOverScrollRestores[this] = PendingCenterScrollRestore(
            originalOverScrollMode = originalOverScrollMode,
            runnable = restoreRunnable,
        )

        val scroller = object : LinearSmoothScroller(context) {
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                // Aligns the child's centre with the box's centre; for example, a child at
                // 100..300 in a box at 0..1000 gives 500 - 200 = 300. The snap preference is not
                // used.
                val childCenter = (viewStart + viewEnd) / 2
                val boxCenter = (boxStart + boxEnd) / 2
                return boxCenter - childCenter
            }

            override fun getHorizontalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            // A constant 300 ms, whatever the distance.
            override fun calculateTimeForDeceleration(dx: Int): Int {
                return CENTER_SCROLL_DURATION_MS
            }
        }
        scroller.targetPosition = position
        layoutManager.startSmoothScroll(scroller)
        // Restore the over-scroll mode one frame after the scroll is expected to finish
        postDelayed(
            restoreRunnable,
            (CENTER_SCROLL_DURATION_MS + FRAME_DURATION_MS).toLong(),
        )
    }

    /**
     * Keeps the saved mode and the runnable that restores it together, so a later call can cancel
     * the runnable and still reuse the mode.
     */
    private class PendingCenterScrollRestore(
        val originalOverScrollMode: Int,
        val runnable: Runnable,
    )

}
