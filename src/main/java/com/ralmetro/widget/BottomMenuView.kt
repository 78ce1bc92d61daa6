/*
 * Bottom action bar with save and delete. Both taps report a PhotoMenuType to clickListener;
 * delete goes through deleteImage. showActionMenu slides the bar up from below by its own height
 * and back down, using 300 ms translationY animations. While an animation is running, isAnimating
 * makes further show or hide calls return without effect. On the first show the height is unknown,
 * so the view is made INVISIBLE to get laid out. It then reads its height in a one-shot global
 * layout listener and slides in. showSaveButton switches LinearLayout weights between a two-button
 * layout and a centred delete-only layout.
 */
package com.ralmetro.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.gardarex.base.helper.EdgeToEdgeHelper
import com.gardarex.base.utils.setDrawableLeft
import com.gardarex.base.utils.ViewUtil
import com.ralmetro.album.R
import com.ralmetro.album.databinding.ViewBottomMenuBinding
import com.ralmetro.bean.PhotoMenuType
import com.obtara.common.ext.dp
import com.obtara.common.ext.onSingleClick

class BottomMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // 布局状态管理
    private var isAnimating = false
    /**
     * Stays 0 until the first show measures it. After that, the same value is reused for every
     * slide.
     */
    private var viewHeight = 0

    val binding = ViewBottomMenuBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 菜单点击回调
     */
    var clickListener: ((PhotoMenuType) -> Unit)? = null

    /**
     * Gives Java callers the name onMenuClick; it has the same effect as assigning clickListener.
     */
    @JvmName("onMenuClick")
    fun setClickListener(listener: (PhotoMenuType) -> Unit) {
        clickListener = listener
    }

    init {
        // 绑定点击事件
        binding.flSave.onSingleClick {
            clickListener?.invoke(PhotoMenuType.SAVE)
        }

        binding.flDelete.onSingleClick {
            deleteImage(context)
        }

        // 底部安全区适配
        EdgeToEdgeHelper.safeBottomPadding(binding.llcontent, 16.dp, 16.dp, 16.dp, 30.dp)
        setDrawableLeft(binding.tvDelete, R.drawable.ic_delete_photo, 16.dp, 16.dp)
        setDrawableLeft(binding.tvSave, R.drawable.ic_save_photo, 16.dp, 16.dp)
    }

    /**
     * 删除图片逻辑
     */
    private fun deleteImage(context: Context) {
        clickListener?.invoke(PhotoMenuType.DELETE)
    }

    /**
     * 显示或隐藏操作菜单，带垂直滑动动画。
     *
     * @param show 是否显示
     */
    fun showActionMenu(show: Boolean) {
        // Calls made during an animation are dropped, not queued.
        if (isAnimating) return
        if (show) {
            // Showing returns early when already VISIBLE. Hiding returns unless VISIBLE, so a bar
            // that is GONE, or INVISIBLE while waiting for layout, is left alone.
            if (visibility == VISIBLE) return
            // 高度未知时先设为 INVISIBLE，布局完成后再取高度
            if (viewHeight == 0) {
                // INVISIBLE, unlike GONE, still takes part in layout, so height becomes available
                // in the listener.
                visibility = INVISIBLE
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener first makes it fire only once.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        viewHeight = height
                        performSlideIn()
                    }
                })
            } else {
                performSlideIn()
            }
        } else {
            if (visibility != VISIBLE) return
            performSlideOut()
        }
    }

    private fun performSlideIn() {
        visibility = VISIBLE
        // The offset is applied before starting, so the bar does not flash at its resting
        // position. With a height of 200 px, it moves from 200 to 0.
        translationY = viewHeight.toFloat()
        isAnimating = true
        val animator = ObjectAnimator.ofFloat(this, "translationY", viewHeight.toFloat(), 0f).apply {
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                }
            })
        }
        animator.start()
    }

    private fun performSlideOut() {
        isAnimating = true
        val animator = ObjectAnimator.ofFloat(this, "translationY", 0f, viewHeight.toFloat()).apply {
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // GONE is set only after the slide finishes, so the bar stays visible while it
                    // moves out. isAnimating is cleared afterwards.
                    visibility = GONE
                    isAnimating = false
                }
            })
        }
        animator.start()
    }

    /**
     * 动态更新按钮显示状态
     * @param showSave true 显示保存按钮并调整权重，false 只显示删除按钮并恢复权重
     */
    fun showSaveButton(showSave: Boolean) {
        // The spacers are visible only when the save button is hidden.
        ViewUtil.visible(binding.flSave, showSave)
        ViewUtil.visible(binding.leftSpacer, !showSave)
        ViewUtil.visible(binding.rightSpacer, !showSave)
        if (showSave) {
            // 同时显示时，保存按钮权重 2，删除按钮权重 1
            updateWeight(binding.flSave, 2f)
            updateWeight(binding.flDelete, 1f)
        } else {
            // 只显示删除按钮时，两侧占位各 0.5 使其居中
            updateWeight(binding.flDelete, 1f)
            updateWeight(binding.leftSpacer, 0.5f)
            updateWeight(binding.rightSpacer, 0.5f)
        }
    }

    /**
     * 更新视图的权重
     */
    private fun updateWeight(view: View, weight: Float) {
        // Assumes each view sits in a LinearLayout; any other parent's params make this cast
        // throw. Reassigning layoutParams makes the new weight apply.
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.weight = weight
        view.layoutParams = params
    }
}
