/*
 * Lets a finger sweep across a RecyclerView grid to select or deselect a run of photos while
 * select mode is on. ACTION_DOWN records the item under the finger. The first decisive MOVE then
 * picks a direction: mostly horizontal past 30 px starts drag selection, while mostly vertical
 * past 20 px leaves the gesture to normal scrolling. During a drag, each MOVE applies one target
 * state to every item between the start position and the item under the finger. A main-thread
 * Handler also scrolls the list while the finger is near the top or bottom edge. UP or CANCEL ends
 * the drag and clears the position state.
 */
package com.ralmetro.grid

import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gardarex.base.photo.PhotoGridItem
import com.obtara.common.ext.dp
import com.obtara.common.log.CommonLog
import kotlin.math.abs

/**
 * 拖动多选触摸监听器
 * 实现手指滑过多选功能
 */
class DragSelectTouchHelper(
    private val recyclerView: RecyclerView,
    private val getPhotoList: () -> List<PhotoGridItem>,
    private val isSelectModeEnabled: () -> Boolean,
    private val canChangeSelection: (PhotoGridItem, Boolean) -> Boolean,
    private val onSelectionChanged: (PhotoGridItem, Int, Boolean) -> Unit
) : RecyclerView.OnItemTouchListener {

    companion object {
        private const val TAG = "DragSelectTouchHelper"
        /**
         * Band in pixels, after dp conversion, at the top and bottom of the list where dragging
         * triggers auto-scroll.
         */
        private val AUTO_SCROLL_EDGE_SIZE = 100.dp // 自动滚动边缘大小
        /**
         * Pixels scrolled per tick. Ticks repost every 16 ms, so this is about 625 px per second.
         */
        private const val AUTO_SCROLL_SPEED = 10 // 自动滚动速度
        /**
         * Both thresholds are raw pixels compared against MotionEvent coordinates, not dp-scaled
         * values.
         */
        private const val HORIZONTAL_SWIPE_THRESHOLD = 30f // 水平滑动阈值
        private const val VERTICAL_SCROLL_THRESHOLD = 20f // 垂直滚动阈值
    }

    /**
     * True from startDragSelection until stopDragSelection. While true, both touch callbacks send
     * MOVE events to handleDragMove.
     */
    private var isDragSelecting = false
    /**
     * Adapter position under ACTION_DOWN, used as the fixed anchor of the selected range. -1
     * equals RecyclerView.NO_POSITION.
     */
    private var startPosition = -1
    /**
     * Last position handled in the drag, so repeated moves over the same item skip
     * updateSelection.
     */
    private var lastPosition = -1
    private var touchStartX = 0f
    private var touchStartY = 0f
    /**
     * Direction latches: once either is set, later moves in the gesture skip the direction test
     * until resetTouchState runs.
     */
    private var isHorizontalSwipe = false
    private var isVerticalScroll = false
    private var autoScrollRunnable: Runnable? = null
    private val autoScrollHandler = Handler(Looper.getMainLooper())
    /**
     * Last finger point, read by the auto-scroll runnable, which runs between touch events.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Target state for the whole drag. It is true when the start item was unselected or missing,
     * so a drag that starts on a selected photo deselects.
     */
    private var initialSelection = false // 记录初始选择状态

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Outside select mode nothing is intercepted and no state changes.
        if (!isSelectModeEnabled()) return false

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = e.x
                touchStartY = e.y
                isHorizontalSwipe = false
                isVerticalScroll = false

                // 记录起始位置
                val child = rv.findChildViewUnder(e.x, e.y)
                // If DOWN lands on no laid-out item, startPosition keeps its old value, which is
                // -1 after a finished gesture, so no drag can start.
                if (child != null) {
                    val position = rv.getChildAdapterPosition(child)
                    if (position != RecyclerView.NO_POSITION) {
                        startPosition = position
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragSelecting) {
                    // 已经在拖动选择模式，处理移动
                    handleDragMove(e)
                    return true
                }

                // 检测滑动方向
                val deltaX = abs(e.x - touchStartX)
                val deltaY = abs(e.y - touchStartY)

                // 如果还没确定滑动方向
                if (!isHorizontalSwipe && !isVerticalScroll) {
                    // Example: DOWN at (100,200) and MOVE to (140,210) give deltaX 40, which is
                    // over 30 and over deltaY 10, so a drag starts. A MOVE to (105,230) instead
                    // gives deltaY 30, which is over 20 and over deltaX 5, so the gesture scrolls.
                    if (deltaX > HORIZONTAL_SWIPE_THRESHOLD && deltaX > deltaY) {
                        // 水平滑动 - 启动拖动选择
                        isHorizontalSwipe = true
                        // A horizontal swipe that began off any item is latched as horizontal but
                        // starts no drag, and the latch stops later moves from retrying.
                        if (startPosition != RecyclerView.NO_POSITION) {
                            startDragSelection(startPosition)
                            return true
                        }
                    } else if (deltaY > VERTICAL_SCROLL_THRESHOLD && deltaY > deltaX) {
                        // 垂直滑动 - 允许正常滚动
                        isVerticalScroll = true
                        return false
                    }
                }

                // Moves still under both thresholds are not intercepted.
                return isDragSelecting
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragSelecting) {
                    stopDragSelection()
                    // Taking UP here keeps the drag gesture away from the item's own click
                    // handling.
                    return true // 有拖动选择时消费事件
                } else {
                    // 没有拖动选择，直接重置状态让点击正常处理
                    resetTouchState()
                }
            }
        }

        return isDragSelecting
    }

    /**
     * RecyclerView calls this only after onInterceptTouchEvent has returned true, so it handles
     * the rest of an active drag.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                if (isDragSelecting) {
                    handleDragMove(e)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragSelecting) {
                    stopDragSelection()
                } else {
                    // 重置状态，允许正常点击
                    resetTouchState()
                }
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // 不需要处理
    }

    /**
     * Clears the anchor and direction latches but not isDragSelecting or lastPosition.
     * stopDragSelection clears those.
     */
    private fun resetTouchState() {
        startPosition = -1
        isHorizontalSwipe = false
        isVerticalScroll = false
    }

    /**
     * Runs once per gesture, when the horizontal swipe is recognised. It fixes the anchor, chooses
     * the target state from the start item and applies it right away.
     */
    private fun startDragSelection(position: Int) {
        isDragSelecting = true
        startPosition = position
        lastPosition = position

        // 根据起始位置确定选择/取消模式
        val photoItem = getPhotoItemAtPosition(position)
        initialSelection = photoItem?.isSelected != true

        // 选择起始位置
        selectPosition(position, initialSelection)

        // 提供触觉反馈
        recyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    /**
     * Resolves the finger's position, falling back to a row estimate when the finger is between or
     * outside items. It updates auto-scroll before selection and extends the range only when the
     * position changed.
     */
    private fun handleDragMove(e: MotionEvent) {
        lastTouchX = e.x
        lastTouchY = e.y
        val child = recyclerView.findChildViewUnder(e.x, e.y)
        val currentPosition = if (child != null) {
            recyclerView.getChildAdapterPosition(child)
        } else {
            // 如果找不到子项，根据Y位置估算位置
            estimatePositionFromY(e.y)
        }

        // 处理自动滚动
        handleAutoScroll(e.y)

        if (currentPosition != RecyclerView.NO_POSITION && currentPosition != lastPosition) {
            // 更新选择范围
            updateSelection(currentPosition)
            lastPosition = currentPosition
        }
    }

    /**
     * 根据Y坐标估算位置（当findChildViewUnder找不到子项时使用）
     */
    private fun estimatePositionFromY(y: Float): Int {
        // Only works with a GridLayoutManager and assumes every row is as tall as the first
        // visible item. Example: first visible 12, spanCount 4, top -30, height 120 and y 500 give
        // rowIndex 530/120 = 4, so the estimate is 12 + 16 = 28. Results outside 0 until itemCount
        // become NO_POSITION.
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return RecyclerView.NO_POSITION
        val spanCount = layoutManager.spanCount

        // 获取第一个可见位置
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        if (firstVisible == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION

        // 获取第一个可见项的位置
        val firstVisibleView = layoutManager.findViewByPosition(firstVisible) ?: return RecyclerView.NO_POSITION

        // 估算
        val rowHeight = firstVisibleView.height
        val rowIndex = ((y - firstVisibleView.top) / rowHeight).toInt()
        val estimated = firstVisible + rowIndex * spanCount
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        return if (estimated in 0 until itemCount) estimated else RecyclerView.NO_POSITION
    }

    /**
     * Applies initialSelection to each item from the anchor to endPosition inclusive, ascending
     * whichever way the finger moved. Example: anchor 5 with the finger at 2 sets 2, 3, 4 and 5.
     * Items left outside a range that shrinks keep their state.
     */
    private fun updateSelection(endPosition: Int) {
        if (startPosition == RecyclerView.NO_POSITION) return

        val start = minOf(startPosition, endPosition)
        val end = maxOf(startPosition, endPosition)
        CommonLog.d(TAG, "start:$start,end:$end")
        for (position in start..end) {
            selectPosition(position, initialSelection)
        }
    }

    /**
     * Missing items and items already in the target state are skipped, and canChangeSelection can
     * veto each item. As a result, onSelectionChanged fires only after the flag has actually been
     * written.
     */
    private fun selectPosition(position: Int, select: Boolean) {
        val photoItem = getPhotoItemAtPosition(position) ?: return

        if (photoItem.isSelected == select) {
            return // 已经是目标状态，跳过
        }

        if (!canChangeSelection(photoItem, select)) {
            return
        }

        photoItem.isSelected = select
        onSelectionChanged(photoItem, position, select)
    }

    /**
     * Gets the list fresh on each call. It returns null for positions out of range or when the
     * supplier throws, and selectPosition treats null as nothing to change.
     */
    private fun getPhotoItemAtPosition(position: Int): PhotoGridItem? {
        return try {
            val photoList = getPhotoList()
            if (position in photoList.indices) {
                photoList[position]
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Example: if the edge band is 300 px on a 1000 px tall list, y 80 scrolls up, y 950 scrolls
     * down and y 500 stops any running scroll.
     */
    private fun handleAutoScroll(y: Float) {
        val recyclerViewHeight = recyclerView.height
        val scrollDirection = when {
            y < AUTO_SCROLL_EDGE_SIZE -> -AUTO_SCROLL_SPEED // 向上滚动
            y > recyclerViewHeight - AUTO_SCROLL_EDGE_SIZE -> AUTO_SCROLL_SPEED // 向下滚动
            else -> 0
        }

        if (scrollDirection != 0) {
            startAutoScroll(scrollDirection)
        } else {
            stopAutoScroll()
        }
    }

    /**
     * Cancels the running runnable first so ticks never stack, since every MOVE inside an edge
     * band calls this. Each tick scrolls, reselects under the last finger point and reposts itself
     * until stopAutoScroll removes it.
     */
    private fun startAutoScroll(scrollDirection: Int) {
        stopAutoScroll()
        autoScrollRunnable = object : Runnable {
            override fun run() {
                recyclerView.scrollBy(0, scrollDirection)
                selectUnderFinger(lastTouchX, lastTouchY)
                autoScrollHandler.postDelayed(this, 16) // ~60fps
            }
        }
        autoScrollHandler.post(autoScrollRunnable!!)
    }

    /**
     * Resolves positions the same way as handleDragMove, so items scrolling under a still finger
     * join the range.
     */
    private fun selectUnderFinger(x: Float, y: Float) {
        val child = recyclerView.findChildViewUnder(x, y)
        val currentPosition = if (child != null) recyclerView.getChildAdapterPosition(child) else estimatePositionFromY(y)
        if (currentPosition != RecyclerView.NO_POSITION && currentPosition != lastPosition) {
            updateSelection(currentPosition)
            lastPosition = currentPosition
        }
    }

    private fun stopAutoScroll() {
        autoScrollRunnable?.let {
            autoScrollHandler.removeCallbacks(it)
            autoScrollRunnable = null
        }
    }

    /**
     * Ends the gesture and cancels auto-scroll. Selection changes already made are kept.
     */
    private fun stopDragSelection() {
        isDragSelecting = false
        startPosition = -1
        lastPosition = -1
        stopAutoScroll()
        resetTouchState()
    }

    /**
     * 检查是否正在拖动选择
     */
    fun isDragSelecting(): Boolean = isDragSelecting

    /**
     * 强制停止拖动选择
     */
    fun stopDragSelecting() {
        // Lets callers end a drag outside the touch callbacks, with the same cleanup as UP or
        // CANCEL.
        stopDragSelection()
    }
}
