/*
 * Shows a panel with a check-in button and a membership button, and a tap on either only calls
 * dismissListener. The check-in button first shows the cached state in LumisCheckInStore. A
 * network request then replaces that state with the server's answer, writes it back to the store
 * and fills in the reward text. While the view is attached to a window it also observes the store,
 * so a check-in reported elsewhere relabels and disables the button.
 */
package com.ralmetro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ralmetro.album.R
import com.ralmetro.album.databinding.LayoutLumisAcquireBinding
import com.ralmetro.api.AlbumApi
import com.ralmetro.bean.AiRetouchCheckInfo
import com.obtara.common.ext.onSingleClick
import com.obtara.common.utils.ResourceUtils
import com.obtara.net.utils.scopeNetLife

class LumisAcquireView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutLumisAcquireBinding.inflate(LayoutInflater.from(context), this, true)
    var dismissListener = {}
    private var checkInfoData: AiRetouchCheckInfo? = null
    /**
     * Kept in a field so that observe and removeObserver get the same lambda instance, since a new
     * lambda would not be found in the store's set.
     */
    private val checkInObserver = { todayCheckedIn: Boolean -> updateCheckInState(todayCheckedIn) }

    init {
        initListeners()
        // A null cached value, meaning nothing has been stored yet, counts as not checked in.
        updateCheckInState(LumisCheckInStore.isTodayCheckedIn() == true)
        updateMemberState()
        getCheckInInfo()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LumisCheckInStore.observe(checkInObserver)
    }

    override fun onDetachedFromWindow() {
        LumisCheckInStore.removeObserver(checkInObserver)
        super.onDetachedFromWindow()
    }

    private fun initListeners() {
        binding.btCheckIn.onSingleClick {
            dismissListener()
        }
        binding.btMember.onSingleClick {
            dismissListener()
        }
    }

    private fun updateCheckInState(isCheckedIn: Boolean) {
        binding.btCheckIn.text = ResourceUtils.getString(
            if (isCheckedIn) R.string.check_in_success else R.string.check_in
        )
        binding.btCheckIn.isEnabled = !isCheckedIn
    }

    private fun getCheckInInfo() {
        scopeNetLife {
            updateCheckInInfo(AlbumApi.getCheckInInfo().checkInInfo)
        }
    }

    private fun updateCheckInInfo(checkInfo: AiRetouchCheckInfo) {
        checkInfoData = checkInfo
        LumisCheckInStore.update(checkInfo.isTodayCheckedIn)
        updateCheckInState(checkInfo.isTodayCheckedIn)
        binding.tvCheckInReward.text = "+${getTodayCheckInAmount(checkInfo)}"
    }

    private fun getTodayCheckInAmount(checkInfo: AiRetouchCheckInfo): Int {
        // The reward is the lightPointAmount of the first daily entry marked as today, or 0 when
        // none is, so the label then reads "+0".
        return checkInfo.dailyInfos.find { it.isToday }?.lightPointAmount ?: 0
    }

    private fun updateMemberState() {
        binding.btMember.text = ResourceUtils.getString(com.gardarex.base.R.string.open_member)
        binding.btMember.isEnabled = true
        binding.tvMemberReward.text = "+"
        binding.tvRule.text = ""
    }

}
