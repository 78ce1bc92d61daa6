/*
 * Shows a VIP speed-up button whose look and clickability follow the user's VIP state. A new
 * button starts from a process-wide cached state. Every time it is attached to a window it asks
 * the Flutter side through NativeToFlutterBridge.isVip and applies the answer. Every answer,
 * failures included, is written to the shared cache so later buttons start from it, and a tap
 * while not VIP opens the purchase dialog.
 */
package com.gardarex.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.gardarex.base.R
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.databinding.ViewVipAccelerateButtonBinding
import com.obtara.common.log.CommonLog

/**
 * VIP 加速按钮组件
 */
class VipAccelerateButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * cachedVip lives in the companion, so every instance in the process shares it, and only
     * setVip writes it.
     */
    companion object {
        private const val TAG = "VipAccelerateButtonView"

        /**
         * 全局缓存 VIP 状态：
         * - 每次查询后写入
         * - 新建的按钮以此作为初始状态
         */
        private var cachedVip: Boolean = false
    }

    private val binding: ViewVipAccelerateButtonBinding =
        ViewVipAccelerateButtonBinding.inflate(LayoutInflater.from(context), this, true)

    private var isVip: Boolean = false

    init {
        // 初始状态优先使用全局缓存
        isVip = cachedVip
        updateState()
        // Setting a click listener makes the view clickable again after updateState, so the isVip
        // check is what stops taps from opening the dialog for VIP users.
        setOnClickListener {
            if (!isVip) {
                NativeToFlutterBridge.openVipPurchaseDialog()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshVipStatus()
    }

    /**
     * 判断用户是否已经是VIP
     */
    fun refreshVipStatus() {
        NativeToFlutterBridge.isVip(object : NativeToFlutterCallback {
            override fun onSuccess(result: Any?) {
                // Only a Boolean true counts; null, false or any other type is treated as not VIP.
                setVip(result == true)
            }

            override fun onError(code: String, message: String?, details: Any?) {
                CommonLog.w(TAG, "query vip failed, code=$code, message=$message")
                // Errors and a missing Flutter handler both fall back to non-VIP, so the button
                // shows the purchase state.
                setVip(false)
            }

            override fun onNotImplemented() {
                CommonLog.w(TAG, "query vip not implemented")
                setVip(false)
            }
        })
    }

    private fun setVip(value: Boolean) {
        // 每次拿到最新结果都更新全局缓存
        cachedVip = value

        // The cache is written before this early return, so an unchanged answer still refreshes it
        // for later buttons.
        if (isVip == value) return
        isVip = value
        updateState()
    }

    private fun updateState() {
        // VIP state hides the mark, shows the accelerating text, drops the title's start margin to
        // 0 and disables clicks. Non-VIP uses R.dimen.dp4 as the margin; the layoutParams are
        // reassigned so the margin change is applied.
        binding.vipMark.visibility = if (isVip) View.GONE else View.VISIBLE
        binding.title.setText(if (isVip) R.string.vip_accelerating else R.string.vip_accelerate_action)
        (binding.title.layoutParams as? MarginLayoutParams)?.let { layoutParams ->
            layoutParams.marginStart = if (isVip) 0 else resources.getDimensionPixelSize(R.dimen.dp4)
            binding.title.layoutParams = layoutParams
        }
        isClickable = !isVip
    }
}
