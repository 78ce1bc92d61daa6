// Stand-in for BRV's com.drake.brv.DefaultDecoration (BRV is not served): an item decoration that leaves a
// gap of the divider's width between items, and before the first and after the last when asked.
package com.drake.brv

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation

class DefaultDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    /** A gap before the first item too. */
    var startVisible = false

    /** A gap after the last item too. */
    var endVisible = false

    /** Set from the layout manager when the decoration is attached, unless set here. */
    var orientation: DividerOrientation? = null

    private var size = 1

    /** The gap in pixels, or in dp when [dp] is true. */
    fun setDivider(width: Int = 1, dp: Boolean = false) {
        size = if (dp) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), context.resources.displayMetrics).toInt()
        } else {
            width
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        val layoutManager = parent.layoutManager
        val resolved = orientation ?: when {
            layoutManager is GridLayoutManager -> DividerOrientation.GRID
            (layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL -> DividerOrientation.VERTICAL
            else -> DividerOrientation.HORIZONTAL
        }
        when (resolved) {
            DividerOrientation.GRID -> {
                val span = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
                val column = position % span
                val row = position / span
                val lastRow = (count - 1) / span
                // Each column gives up the same share of the gaps, so all cells keep one width.
                val edge = if (startVisible || endVisible) size else 0
                if (edge > 0) {
                    outRect.left = size - column * size / span
                    outRect.right = (column + 1) * size / span
                } else {
                    outRect.left = column * size / span
                    outRect.right = size - (column + 1) * size / span
                }
                outRect.top = if (row == 0) (if (startVisible) size else 0) else size
                outRect.bottom = if (row == lastRow && endVisible) size else 0
            }
            DividerOrientation.VERTICAL -> {
                outRect.left = if (position == 0) (if (startVisible) size else 0) else size
                outRect.right = if (position == count - 1 && endVisible) size else 0
            }
            DividerOrientation.HORIZONTAL -> {
                outRect.top = if (position == 0) (if (startVisible) size else 0) else size
                outRect.bottom = if (position == count - 1 && endVisible) size else 0
            }
        }
    }
}
