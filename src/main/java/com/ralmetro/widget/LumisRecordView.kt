/*
 * Lists lumi point usage records. On construction it sets up a vertical list with 6 dp dividers
 * and one row layout for LumiPointRecordItem, then requests at most RECORD_LIMIT records and hands
 * them to the list as its models.
 */
package com.ralmetro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.ralmetro.album.R
import com.ralmetro.album.databinding.LayoutLumisUsageBinding
import com.ralmetro.api.AlbumApi
import com.ralmetro.bean.LumiPointRecordItem
import com.obtara.common.ext.getDp
import com.obtara.net.utils.scope

class LumisRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val RECORD_LIMIT = 99
    }

    private val binding = LayoutLumisUsageBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initRecordList()
        loadRecords()
    }

    private fun initRecordList() {
        // Item animations are turned off, so replacing the models does not animate the rows.
        binding.rvLumisUsage.itemAnimator = null
        binding.rvLumisUsage.linear().divider {
            setDivider(6.getDp())
        }.setup {
            addType<LumiPointRecordItem>(R.layout.item_lumi_point_usage)
        }
    }

    private fun loadRecords() {
        // This runs after initRecordList, so the adapter created by setup already exists when the
        // models are assigned.
        scope {
            binding.rvLumisUsage.models = AlbumApi.getLumiUsage(RECORD_LIMIT).records
        }
    }
}
