/*
 * Adds spacing around RecyclerView grid items: each column gets left and right insets so
 * neighbouring columns end up horizontalSpace apart, and each item gets a bottom inset, with a
 * separate value for the last row. Row and column come from the adapter position and spanCount.
 */
package com.gardarex.base.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obtara.common.log.CommonLog
import kotlin.math.ceil

class GridItemDecoration(
    private val spanCount: Int,
    private val horizontalSpace: Int,
    private val lastRowMarginBottom :Int = 0,
    private val verticalSpace: Int = 0,
    private val includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Views without an adapter position get no offsets.
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty()
            return
        }
        val itemCount = parent.adapter?.itemCount ?: state.itemCount

        // 设置底部边距
        if (isLastRow(position, itemCount)) {
            outRect.bottom = lastRowMarginBottom
        } else {
            outRect.bottom = verticalSpace
        }

        // 设置左右间距
        val column = position % spanCount

        // With spanCount 3 and horizontalSpace 30, includeEdge gives left/right 30/10, 20/20,
        // 10/30 for columns 0, 1, 2; otherwise 0/20, 10/10, 20/0. Either way adjacent columns sit
        // 30 apart.
        if (includeEdge) {
            // 包含边缘时，左右两侧边缘也有间距
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount
            outRect.right = (column + 1) * horizontalSpace / spanCount
        } else {
            // 不包含边缘时，只在列之间留间距
            outRect.left = horizontalSpace * column / spanCount
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
        }
    }

    private fun isLastRow(position: Int, itemCount: Int): Boolean {
        // With 7 items and spanCount 3 there are 3 rows; position 6 falls in row 3 and is last,
        // position 5 in row 2 is not.
        val totalRows = ceil(itemCount.toDouble() / spanCount).toInt()
        val currentRow = ceil((position + 1).toDouble() / spanCount).toInt()
        CommonLog.i("isLastRow", "totalRows=$totalRows ,currentRow=$currentRow,itemCount=$itemCount")
        return currentRow == totalRows
    }

    private fun isFirstColumn(position: Int): Boolean {
        return position % spanCount == 0
    }

    private fun isLastColumn(position: Int): Boolean {
        return position % spanCount == spanCount - 1
    }
}
