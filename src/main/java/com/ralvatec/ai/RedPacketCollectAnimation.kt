/*
 * Plays a collect effect on a FrameLayout. The packet fades and shrinks, then ticket images and
 * finally the thumbnail fly from the packet's centre to a screen target while shrinking. One
 * linear ValueAnimator drives everything, with its value in milliseconds, and update recomputes
 * every view from that elapsed time alone. The image views are added to root at construction and
 * stay invisible until their phase. cancel removes them and suppresses onFinished, while a normal
 * end calls onFinished and leaves them in root.
 */
package com.ralvatec.ai

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.pow
import kotlin.math.roundToInt

class RedPacketCollectAnimation(
    private val root: FrameLayout,
    private val packet: View,
    private val config: RedPacketCloseConfig,
    thumbnail: Bitmap,
    ticket: Bitmap,
    private val onCollectStarted: () -> Unit,
    private val onFinished: () -> Unit,
) {
    private val thumbnailView = root.image(thumbnail, config.thumbnailWidthFactor)
    private val tickets = List(config.flightCount - 1) { root.image(ticket, config.ticketWidthFactor) }
    private val originX = packet.x + packet.width / 2f
    private val originY = packet.y + packet.height / 2f
    private val location = IntArray(2).also(root::getLocationOnScreen)
    /**
     * The target is in screen coordinates; subtracting root's screen position makes it root-local,
     * so a target of 500 with root at 100 gives 400.
     */
    private val targetX = config.targetX - location[0]
    private val targetY = config.targetY - location[1]
    /**
     * For example, collapse 300, interval 100, flight 400 and count 3 give 300 + 2*100 + 400 =
     * 1000 ms, which is when the thumbnail lands.
     */
    private val totalMillis = config.collapseMillis +
        (config.flightCount - 1) * config.flightIntervalMillis +
        config.flightMillis
    private var cancelled = false
    private var started = false

    private val animator = ValueAnimator.ofFloat(0f, totalMillis.toFloat()).apply {
        duration = totalMillis
        interpolator = LinearInterpolator()
        addUpdateListener { update((animatedValue as Float).toDouble()) }
        addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator also calls onAnimationEnd after a cancel, so this flag keeps
            // onFinished from running in that case.
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) onFinished()
            }
        })
    }

    fun start() {
        update(0.0)
        animator.start()
    }

    fun pause() = animator.pause()

    fun resume() = animator.resume()

    fun cancel() {
        animator.cancel()
        (tickets + thumbnailView).forEach(root::removeView)
    }

    private fun update(elapsed: Double) {
        val progress = (elapsed / config.collapseMillis).coerceIn(0.0, 1.0)
        // ease-out cubic for the packet collapse
        val eased = (1.0 - (1.0 - progress).pow(3)).toFloat()
        packet.alpha = 1f - eased
        packet.scaleX = 1f + (config.thumbnailWidthFactor - 1f) * eased
        packet.scaleY = packet.scaleX
        thumbnailView.place(originX, originY, 1f)
        thumbnailView.alpha = progress.toFloat()
        if (elapsed < config.collapseMillis) return
        if (!started) {
            started = true
            onCollectStarted()
        }
        val flightElapsed = elapsed - config.collapseMillis
        // Ticket i leaves i intervals after the collapse; the thumbnail leaves last, (flightCount
        // - 1) intervals after it.
        tickets.forEachIndexed { index, ticket ->
            ticket.fly(flightElapsed - index * config.flightIntervalMillis)
        }
        val thumbnailElapsed = flightElapsed - (config.flightCount - 1) * config.flightIntervalMillis
        if (thumbnailElapsed >= 0.0) {
            thumbnailView.fly(thumbnailElapsed)
        }
    }

    private fun ImageView.fly(elapsed: Double) {
        if (elapsed < 0.0) {
            alpha = 0f
            return
        }
        val progress = (elapsed / config.flightMillis).coerceIn(0.0, 1.0).toFloat()
        place(
            originX + (targetX - originX) * progress,
            originY + (targetY - originY) * progress,
            1f - progress,
        )
        alpha = if (progress < 1f) 1f else 0f
    }

    private fun ImageView.place(centerX: Float, centerY: Float, scale: Float) {
        // Offsets by the layout size so the view is centred on the point; scaling about the
        // default centre pivot keeps that centre fixed.
        x = centerX - layoutParams.width / 2f
        y = centerY - layoutParams.height / 2f
        scaleX = scale
        scaleY = scale
    }

    private fun FrameLayout.image(bitmap: Bitmap, widthFactor: Float): ImageView {
        // For example, root width 1000, factor 0.3 and a 200x100 bitmap give 300x150, which keeps
        // the aspect ratio with at least 1 px per side.
        val width = (root.width * widthFactor).roundToInt().coerceAtLeast(1)
        val height = (width * bitmap.height.toDouble() / bitmap.width).roundToInt().coerceAtLeast(1)
        return ImageView(context).apply {
            setImageBitmap(bitmap)
            alpha = 0f
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            addView(this, FrameLayout.LayoutParams(width, height))
        }
    }
}
