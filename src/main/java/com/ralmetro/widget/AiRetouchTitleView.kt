/*
 * Title bar for the AI retouch screen, with back and save buttons, a balance display and a
 * check-in badge. On construction it requests check-in info inside scopeNetLife. It records the
 * result in LumisCheckInStore and shows the badge only while today's check-in is not done. Tapping
 * the balance area opens LumisUsageDialog. The host pushes the balance and the save-button
 * visibility in through the public update methods.
 */
package com.ralmetro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.gardarex.base.utils.ViewUtil
import com.ralmetro.album.databinding.LayoutAiRetouchTitleviewBinding
import com.ralmetro.api.AlbumApi
import com.ralmetro.dialog.LumisUsageDialog
import com.obtara.common.ext.onSingleClick
import com.obtara.common.utils.ActManager
import com.obtara.net.utils.scopeNetLife

class AiRetouchTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 返回按钮自定义回调，为空时结束顶部 Activity */
    var onBackClick: (() -> Unit)? = null

    private val binding = LayoutAiRetouchTitleviewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Called when the save button is tapped; it does nothing by default.
     */
    var saveCallBack: () -> Unit = {}

    init {
        binding.ivBack.onSingleClick {
            // When onBackClick is set, only the callback runs. When it is null, the Elvis branch
            // finishes the top activity reported by ActManager.
            onBackClick?.invoke() ?: ActManager.top()?.finish()
        }

        binding.btSave.onSingleClick {
            saveCallBack()
        }

        binding.llCurrentLumis.onSingleClick {
            // The area is disabled before the dialog opens and re-enabled in onDismissListener, so
            // further taps cannot open a second dialog while one is showing.
            binding.llCurrentLumis.isEnabled = false
            LumisUsageDialog().apply {
                onDismissListener = {
                    binding.llCurrentLumis.isEnabled = true
                }
            }.show(targetView = this@AiRetouchTitleView)
        }

        // Runs once at construction. Hosts call refreshCheckInInfo again to pick up a later
        // check-in.
        refreshCheckInInfo()
    }

    fun refreshCheckInInfo() {
        scopeNetLife {
            updateCheckInState(AlbumApi.getCheckInInfo().checkInInfo.isTodayCheckedIn)
        }
    }

    private fun updateCheckInState(isTodayCheckedIn: Boolean) {
        // The shared store is updated before the badge, using the same flag.
        LumisCheckInStore.update(isTodayCheckedIn)
        ViewUtil.setViewVisible(binding.viewCheckInBadge, !isTodayCheckedIn)
    }

    /**
     * 更新当前 LUMIS 余额
     */
    fun updateCurrentLumis(lumis: Int) {
        // Negative balances are clamped, so -5 displays as "0".
        binding.tvCurrentLumis.text = lumis.coerceAtLeast(0).toString()
    }

    /**
     * 更新保存按钮显示状态
     * @param visible true 显示，false 隐藏
     */
    fun updateSaveVisible(visible: Boolean) {
        ViewUtil.setViewVisible(binding.btSave, visible)
    }


}
