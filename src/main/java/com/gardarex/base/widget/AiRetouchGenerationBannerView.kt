/*
 * Shows a banner with a title and a generate action whose contents are rebuilt on every configure
 * call. While generating, the action is dimmed, not clickable and shows a spinner; otherwise it
 * shows the action title with an optional points price and coin icon. Taps on the action go to
 * onGenerateClick. While attached to a window, the view listens to VipStatusChangeNotifier and
 * relays membership changes to onMembershipStatusChanged on the UI thread.
 */
package com.gardarex.base.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.gardarex.base.R
import com.gardarex.base.channel.VipStatusChangeNotifier
import com.gardarex.base.databinding.ViewAiRetouchGenerationBannerBinding
import com.obtara.common.ext.getDp
import com.obtara.widget.ExcludeFontPaddingTextView

class AiRetouchGenerationBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewAiRetouchGenerationBannerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Read at tap time, so it can be assigned or replaced after construction.
     */
    var onGenerateClick: (() -> Unit)? = null
    var onMembershipStatusChanged: ((Boolean) -> Unit)? = null

    /**
     * Held in a field so the same instance goes to addListener and removeListener; post moves the
     * callback onto the view's UI-thread queue, whatever thread the notifier calls from.
     */
    private val vipStatusChangeListener: (Boolean) -> Unit = { isMembership ->
        post {
            onMembershipStatusChanged?.invoke(isMembership)
        }
    }

    init {
        binding.actionView.setOnClickListener {
            onGenerateClick?.invoke()
        }
        minimumHeight = getDp(34)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lasts only while the view is attached, because detaching removes it; a
        // detached banner gets no membership changes.
        VipStatusChangeNotifier.addListener(vipStatusChangeListener)
    }

    override fun onDetachedFromWindow() {
        VipStatusChangeNotifier.removeListener(vipStatusChangeListener)
        super.onDetachedFromWindow()
    }

    fun configure(
        title: String,
        actionTitle: String,
        pointsPrice: Int?,
        showDiscount: Boolean,
        isGenerating: Boolean
    ) {
        binding.titleView.text = title
        // Removes the views from the previous configure call before new ones are added.
        binding.actionContent.removeAllViews()

        if (isGenerating) {
            binding.actionView.alpha = 0.7f
            // Taps stay off until configure is called again with isGenerating false.
            binding.actionView.isClickable = false

            binding.actionContent.addView(
                ProgressBar(context).apply {
                    isIndeterminate = true
                    indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
                    layoutParams = LinearLayout.LayoutParams(
                        getDp(14),
                        getDp(14)
                    ).apply {
                        marginEnd = getDp(5)
                    }
                }
            )
            binding.actionContent.addView(actionText(actionTitle))
        } else {
            binding.actionView.alpha = 1f
            binding.actionView.isClickable = true

            binding.actionContent.addView(actionText(actionTitle))
            // A null price leaves out the separator, coin and number; a price of zero is still
            // shown as 0.
            pointsPrice?.let {
                binding.actionContent.addView(actionText("|", marginStart = 5, marginEnd = 5))
                binding.actionContent.addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.point_coin)
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        layoutParams = LinearLayout.LayoutParams(
                            getDp(16),
                            getDp(16)
                        )
                    }
                )
                binding.actionContent.addView(actionText(it.toString(), marginStart = 2))
            }
        }

        // The discount badge shows only when it is requested and no generation is running.
        binding.discountBadge.isVisible = showDiscount && !isGenerating
    }

    /**
     * Builds a white 10 sp label that fills the row height; the margins are given as dp values and
     * passed through getDp.
     */
    private fun actionText(
        text: String,
        marginStart: Int = 0,
        marginEnd: Int = 0
    ): TextView {
        return ExcludeFontPaddingTextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 10f
            gravity = Gravity.CENTER_VERTICAL
            includeFontPadding = false
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                this.marginStart = getDp(marginStart)
                this.marginEnd = getDp(marginEnd)
            }
        }
    }
}
