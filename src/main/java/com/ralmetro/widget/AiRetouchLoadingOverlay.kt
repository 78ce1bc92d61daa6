/*
 * Overlay shown while an AI retouch task runs. It stays hidden until updateWithTaskPhase receives
 * a Show phase; it then keeps that phase's effect description and builds the status text and
 * speed-up button from it. Progress is started from outside through startProgress, and the
 * progress view's callback writes each value it reports into the percentage label. hide and
 * detaching from the window both stop the progress view, and hide also clears the stored
 * description. Back and close taps go to callbacks that the host can replace.
 */
package com.ralmetro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ralmetro.activity.retouch.AIRetouchState
import com.ralmetro.album.R
import com.ralmetro.album.databinding.LayoutAiRetouchLoadingOverlayBinding
import com.obtara.common.ext.onSingleClick

/**
 * AI 修图加载遮罩层
 * 展示进度、状态提示与加速按钮。
 */
class AiRetouchLoadingOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutAiRetouchLoadingOverlayBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Description from the most recent Show phase. When it is blank, updateVipStatus falls back to
     * the default effect string.
     */
    private var effectDescription: String = ""

    /** 返回按钮点击回调 */
    var onBackClick: () -> Unit = {}

    /** 关闭按钮点击回调 */
    var onCloseClick: () -> Unit = {}

    init {
        // The overlay starts hidden, and only a Show phase makes it visible.
        visibility = GONE

        // A reported value of 42 appears as "42%".
        binding.progressView.onProgressChanged = { progress ->
            binding.tvProgress.text = "$progress%"
        }

        binding.btnClose.onSingleClick {
            onCloseClick()
        }

        binding.ivBack.onSingleClick {
            onBackClick()
        }
    }

    /**
     * 根据任务阶段显示或隐藏遮罩
     */
    fun updateWithTaskPhase(phase: AIRetouchState.TaskPhase) {
        when (phase) {
            is AIRetouchState.TaskPhase.Show -> {
                effectDescription = phase.effectDescription
                show()
            }

            AIRetouchState.TaskPhase.Hide -> {
                hide()
            }
        }
    }

    private fun show() {
        visibility = VISIBLE
        updateVipStatus()
    }

    fun updateVipStatus() {
        val displayDesc = effectDescription.ifBlank { context.getString(R.string.ai_retouch_loading_effect_default) }

        binding.btSpeedUp.visibility = VISIBLE
        binding.btSpeedUp.refreshVipStatus()

        // A description that already ends in "中" is shown unchanged. Any other text is inserted
        // into the ai_loading_status format string.
        binding.tvStatus.text = if (displayDesc.endsWith("中")) {
            displayDesc
        } else {
            context.getString(R.string.ai_loading_status, displayDesc)
        }
    }

    fun hide() {
        binding.progressView.stopProgress()
        // After this reset, calling updateVipStatus again without a new Show shows the default
        // description.
        effectDescription = ""
        visibility = GONE
    }

    /**
     * Starts from 0 unless the caller passes a value to resume from. isProgressStarted lets the
     * caller check whether the progress view is already running first.
     */
    fun startProgress(startProgress: Float = 0f) {
        binding.progressView.startProgress(startProgress)
    }

    fun isProgressStarted(): Boolean = binding.progressView.isProgressStarted

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops progress updates when the overlay leaves the window, even if hide was never
        // called.
        binding.progressView.stopProgress()
    }
}
