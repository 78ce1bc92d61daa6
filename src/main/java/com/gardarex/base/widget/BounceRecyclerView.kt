/*
 * A RecyclerView that replaces the edge glow with a spring bounce. While the list cannot scroll
 * further toward an edge, pulling there translates the whole view by a share of the pull, and on
 * release or a fling into that edge a spring brings it back to zero. The left and right edges
 * share one controller that moves translationX, and the top and bottom share one that moves
 * translationY. A per-edge sign makes the view move away from the pulled edge. When a ViewPager2
 * is bound, pull distance past a dp threshold is summed, and once the spring settles the pager
 * moves one page.
 */
package com.gardarex.base.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.EdgeEffect
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obtara.common.ext.getDp
import kotlin.math.abs
import kotlin.math.min

/**
 * 带边缘回弹与 ViewPager2 联动支持的 RecyclerView。
 *
 * 回弹表现：利用 [EdgeEffectFactory] 为水平/垂直方向分别创建
 * [SpringAnimation]，在拉动列表或触碰边缘时通过 TranslationX/Y 做弹簧回弹。
 * 绑定 [ViewPager2] 后会禁用其自身的触摸滑动，在列表左右边缘拉动超过阈值并释放时切换相邻页。
 */
class BounceRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The size lambdas read width and height at call time, so limits follow the current layout,
     * and a zero size makes pull and absorb do nothing.
     */
    private val horizontalBounce: BounceController = BounceController(this, DynamicAnimation.TRANSLATION_X) { width }
    private val verticalBounce: BounceController = BounceController(this, DynamicAnimation.TRANSLATION_Y) { height }
    /**
     * Stays null until bindViewPager2; while it is null, edge effects never accumulate pull
     * distance, so no swipe is reported.
     */
    private var onEdgeSwipeListener: ((BounceEdgeDirection) -> Unit)? = null

    init {
        overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
        // The factory gets a provider rather than the current listener, so edge effects created
        // before bindViewPager2 still see a listener bound later.
        edgeEffectFactory = BounceEdgeEffectFactory(horizontalBounce, verticalBounce) { onEdgeSwipeListener }
    }

    /**
     * 绑定 [ViewPager2]：
     * - 禁用 ViewPager2 自身的触摸滑动；
     * - 在列表左/右边缘拉动超过阈值并释放后切换到上一页/下一页。
     */
    fun bindViewPager2(viewPager2: ViewPager2) {
        viewPager2.isUserInputEnabled = false
        // Edge pulls are reported even when the content fits the view, so a short list can still
        // drive page switches.
        overScrollMode = View.OVER_SCROLL_ALWAYS
        // The target must lie within 0 until itemCount. On page 0 a LEFT swipe targets -1 and is
        // ignored; with 3 pages on page 2 a RIGHT swipe targets 3 and is ignored. TOP and BOTTOM
        // give null, and a null adapter gives an empty range.
        onEdgeSwipeListener = { direction ->
            val target = when (direction) {
                BounceEdgeDirection.LEFT -> viewPager2.currentItem - 1
                BounceEdgeDirection.RIGHT -> viewPager2.currentItem + 1
                else -> null
            }
            if (target != null && target in 0 until (viewPager2.adapter?.itemCount ?: 0)) {
                viewPager2.setCurrentItem(target, true)
            }
        }
    }

    /**
     * Reset runs before super, so translation returns to zero and a pending spring-end callback
     * cannot switch pages after detach.
     */
    override fun onDetachedFromWindow() {
        horizontalBounce.reset()
        verticalBounce.reset()
        super.onDetachedFromWindow()
    }

    /** 控制单个方向的回弹动画，统一封装拉动与释放逻辑。 */
    private class BounceController(
        private val view: View,
        private val property: FloatPropertyCompat<View>,
        private val sizeProvider: () -> Int
    ) {
        /**
         * The spring settles at 0 with low stiffness, and its damping ratio below 1 lets it
         * overshoot a little before resting.
         */
        private val spring = SpringAnimation(view, property, 0f).apply {
            spring = SpringForce(0f).apply {
                stiffness = 120f
                dampingRatio = 0.65f
            }
            // The callback is taken and cleared first, so it runs at most once, and it is dropped
            // when the spring ends by cancel.
            addEndListener { _, canceled, _, _ ->
                val listener = _onSpringEnd
                _onSpringEnd = null
                if (!canceled && listener != null) {
                    listener.invoke()
                }
            }
        }
        private var _onSpringEnd: (() -> Unit)? = null

        /**
         * deltaDistance is a fraction of the view size. With width 1000 the limit is 200 px, and a
         * delta of 0.05 with sign 1 adds 1000*0.05*0.4 = 20 px. Negative deltas pull back toward
         * zero, and the result is clamped to ±limit.
         */
        fun pull(deltaDistance: Float, directionSign: Float) {
            // A new pull drops any page switch pending from an earlier release and stops the
            // spring, so the finger sets the offset directly.
            _onSpringEnd = null
            spring.cancel()
            val limit = sizeProvider() * MAX_TRANSLATION_RATIO
            if (limit <= 0f) return
            val newValue = property.getValue(view) + directionSign * sizeProvider() * deltaDistance * PULL_TRANSLATION_RATIO
            property.setValue(view, newValue.coerceIn(-limit, limit))
        }

        /**
         * At zero offset there is nothing to animate, so onEnd runs at once; otherwise it runs
         * when the spring ends uncanceled.
         */
        fun release(onEnd: () -> Unit) {
            if (property.getValue(view) == 0f) {
                onEnd.invoke()
            } else {
                _onSpringEnd = onEnd
                spring.start()
            }
        }

        /**
         * Example with width 1000 and velocity 3000: the offset jumps to min(360, 200) = 200 px
         * times the sign, and the spring starts with velocity 450 times the sign. The velocity's
         * own sign is ignored, and the edge decides the direction.
         */
        fun absorb(velocity: Int, directionSign: Float) {
            _onSpringEnd = null
            val limit = sizeProvider() * MAX_TRANSLATION_RATIO
            if (limit <= 0f) return
            spring.cancel()
            property.setValue(view, directionSign * min(abs(velocity) * FLING_TRANSLATION_RATIO, limit))
            spring.setStartVelocity(directionSign * abs(velocity) * FLING_VELOCITY_RATIO)
            spring.start()
        }

        /**
         * Jumps straight to 0 with no animation and no callback.
         */
        fun reset() {
            _onSpringEnd = null
            spring.cancel()
            property.setValue(view, 0f)
        }
    }

    /** 边缘效果工厂，根据方向返回对应的回弹 EdgeEffect。 */
    private class BounceEdgeEffectFactory(
        private val horizontalBounce: BounceController,
        private val verticalBounce: BounceController,
        private val edgeSwipeListenerProvider: () -> ((BounceEdgeDirection) -> Unit)?
    ) : EdgeEffectFactory() {
        override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
            // Left and top get +1 so the view moves right or down, away from that edge, while
            // right and bottom get -1. Each edge gets its own effect, but opposite edges drive the
            // same controller.
            val (bounce, sign) = when (direction) {
                DIRECTION_LEFT -> horizontalBounce to 1f
                DIRECTION_RIGHT -> horizontalBounce to -1f
                DIRECTION_TOP -> verticalBounce to 1f
                DIRECTION_BOTTOM -> verticalBounce to -1f
                else -> verticalBounce to 1f
            }
            return BounceEdgeEffect(view, direction, bounce, sign, edgeSwipeListenerProvider)
        }
    }

    /** 边缘触碰回弹核心：在到达边缘继续拉动时触发回弹，并累计拉动距离判断是否需要切页。 */
    private class BounceEdgeEffect(
        private val recyclerView: RecyclerView,
        private val direction: Int,
        private val controller: BounceController,
        private val directionSign: Float,
        private val edgeSwipeListenerProvider: () -> ((BounceEdgeDirection) -> Unit)?
    ) : EdgeEffect(recyclerView.context) {
        /**
         * This per-gesture state is cleared on every release.
         */
        private var edgePullDistance = 0f
        private var hasPulled = false
        private var shouldNotifyEdgeSwipe = false

        override fun onPull(deltaDistance: Float) {
            handlePull(deltaDistance)
        }

        override fun onPull(deltaDistance: Float, displacement: Float) {
            handlePull(deltaDistance)
        }

        override fun onRelease() {
            // 先记下方向和通知标记，回弹结束后再通知，状态在此处立即重置。
            val direction = edgeDirection()
            val notifySwipe = shouldNotifyEdgeSwipe
            // If no pull reached the edge during the gesture, release starts no spring and reports
            // nothing.
            if (hasPulled) {
                controller.release {
                    if (notifySwipe) {
                        edgeSwipeListenerProvider()?.invoke(direction)
                    }
                }
            }
            edgePullDistance = 0f
            hasPulled = false
            shouldNotifyEdgeSwipe = false
        }

        /**
         * A fling is absorbed only if the list is really at this edge.
         */
        override fun onAbsorb(velocity: Int) {
            if (isAtEdge()) {
                controller.absorb(velocity, directionSign)
            }
        }

        override fun draw(canvas: Canvas): Boolean {
            // 不绘制默认的发光效果。
            return false
        }

        /**
         * The absolute delta is scaled to pixels by edgeSize, so motion back and forth also counts
         * toward getDp(EDGE_SWIPE_THRESHOLD_DP). Once the threshold is reached, the flag stays set
         * until release.
         */
        private fun handlePull(deltaDistance: Float) {
            if (!isAtEdge()) {
                return
            }
            hasPulled = true
            if (edgeSwipeListenerProvider() != null) {
                edgePullDistance += abs(deltaDistance) * edgeSize()
                if (edgePullDistance >= getDp(EDGE_SWIPE_THRESHOLD_DP)) {
                    shouldNotifyEdgeSwipe = true
                }
            }
            controller.pull(deltaDistance, directionSign)
        }

        private fun edgeSize(): Int {
            return when (direction) {
                RecyclerView.EdgeEffectFactory.DIRECTION_LEFT,
                RecyclerView.EdgeEffectFactory.DIRECTION_RIGHT -> recyclerView.width
                else -> recyclerView.height
            }
        }

        private fun edgeDirection(): BounceEdgeDirection {
            return when (direction) {
                RecyclerView.EdgeEffectFactory.DIRECTION_LEFT -> BounceEdgeDirection.LEFT
                RecyclerView.EdgeEffectFactory.DIRECTION_RIGHT -> BounceEdgeDirection.RIGHT
                RecyclerView.EdgeEffectFactory.DIRECTION_TOP -> BounceEdgeDirection.TOP
                else -> BounceEdgeDirection.BOTTOM
            }
        }

        /**
         * An unknown direction returns false, so that effect ignores pulls and flings.
         */
        private fun isAtEdge(): Boolean {
            return when (direction) {
                RecyclerView.EdgeEffectFactory.DIRECTION_LEFT -> !recyclerView.canScrollHorizontally(-1)
                RecyclerView.EdgeEffectFactory.DIRECTION_RIGHT -> !recyclerView.canScrollHorizontally(1)
                RecyclerView.EdgeEffectFactory.DIRECTION_TOP -> !recyclerView.canScrollVertically(-1)
                RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM -> !recyclerView.canScrollVertically(1)
                else -> false
            }
        }
    }

    private companion object {
        /** 拉动回弹的最大位移比例（相对视图尺寸）。 */
        private const val MAX_TRANSLATION_RATIO = 0.2f
        /**
         * Share of the view size added per unit of pull delta.
         */
        private const val PULL_TRANSLATION_RATIO = 0.4f
        /**
         * Pixels of offset per unit of fling velocity, capped by MAX_TRANSLATION_RATIO.
         */
        private const val FLING_TRANSLATION_RATIO = 0.12f
        /**
         * Scales fling velocity into the spring's start velocity.
         */
        private const val FLING_VELOCITY_RATIO = 0.15f
        /**
         * Summed edge pull, in dp, needed before a release is reported as an edge swipe.
         */
        private const val EDGE_SWIPE_THRESHOLD_DP = 100
    }
}
