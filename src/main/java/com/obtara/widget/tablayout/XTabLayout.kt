package com.obtara.widget.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * A row of tabs: every child is one tab, in order. A tap selects a tab; the listeners set through
 * [configTabLayoutConfig] hear about every selection, and a pager delegate keeps a pager in step.
 */
open class XTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    class LayoutParams(width: Int, height: Int) : LinearLayout.LayoutParams(width, height) {
        init {
            gravity = Gravity.CENTER_VERTICAL
        }

        companion object {
            const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
            const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /** The selection listeners of this layout. */
    class TabLayoutConfig internal constructor(val tabLayout: XTabLayout) {
        internal var onSelectItemView: ((itemView: View, index: Int, select: Boolean, fromUser: Boolean) -> Boolean)? = null
        internal var onSelectViewChange: ((fromView: View?, selectViewList: List<View>, reselect: Boolean, fromUser: Boolean) -> Unit)? = null
        internal var onSelectIndexChange: ((fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit)? = null

        /** Called before a tab is selected; returning true keeps the current selection. */
        fun setOnSelectItemView(block: (itemView: View, index: Int, select: Boolean, fromUser: Boolean) -> Boolean) {
            onSelectItemView = block
        }

        fun setOnSelectViewChange(block: (fromView: View?, selectViewList: List<View>, reselect: Boolean, fromUser: Boolean) -> Unit) {
            onSelectViewChange = block
        }

        fun setOnSelectIndexChange(block: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit) {
            onSelectIndexChange = block
        }
    }

    /** Keeps a pager in step with the selected tab. */
    interface PagerDelegate {
        fun onSelectIndex(fromIndex: Int, toIndex: Int, fromUser: Boolean)
    }

    private var config = TabLayoutConfig(this)

    internal var pagerDelegate: PagerDelegate? = null

    /** The selected tab's index, -1 before any selection. */
    var currentItemIndex: Int = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    /** Replaces the listeners with the ones [block] sets. */
    fun configTabLayoutConfig(block: TabLayoutConfig.() -> Unit) {
        config = TabLayoutConfig(this).apply(block)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), fromUser = true) }
        if (currentItemIndex == -1 && childCount == 1) {
            setCurrentItem(0, notify = false)
        } else {
            child.isSelected = indexOfChild(child) == currentItemIndex
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        if (childCount == 0) currentItemIndex = -1
    }

    /**
     * Selects tab [index]. With [notify] the listeners hear about it; [fromUser] tells them whether a
     * tap did it; [scroll] lets the pager scroll smoothly to it.
     */
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false, scroll: Boolean = false) {
        val itemView = getChildAt(index) ?: return
        val fromIndex = currentItemIndex
        val reselect = fromIndex == index
        if (notify && config.onSelectItemView?.invoke(itemView, index, true, fromUser) == true) return
        currentItemIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        if (!notify) return
        config.onSelectViewChange?.invoke(getChildAt(fromIndex), listOf(itemView), reselect, fromUser)
        config.onSelectIndexChange?.invoke(fromIndex, listOf(index), reselect, fromUser || scroll)
        if (!reselect) pagerDelegate?.onSelectIndex(fromIndex, index, fromUser)
    }
}
