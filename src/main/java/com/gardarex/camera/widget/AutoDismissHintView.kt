/*
 * Shows a text bubble that hides itself after a delay; each showMessage cancels any pending hide
 * before scheduling a new one, so the newest message always gets its full duration, while
 * hideMessage and detaching from the window cancel the pending hide so it cannot fire later.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 通用文案气泡：显示后指定时间自动消失。
 */
class AutoDismissHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_VISIBLE_DURATION_MS = 3_000L
    }

    private val hideRunnable = Runnable {
        visibility = GONE
    }

    fun showMessage(message: CharSequence?, durationMs: Long = DEFAULT_VISIBLE_DURATION_MS) {
        // A null or blank message returns early and leaves the current text and visibility
        // unchanged.
        val normalizedMessage = message?.takeIf { it.isNotBlank() } ?: return
        text = normalizedMessage
        removeCallbacks(hideRunnable)
        visibility = VISIBLE
        postDelayed(hideRunnable, durationMs)
    }

    fun hideMessage() {
        removeCallbacks(hideRunnable)
        visibility = GONE
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }
}
