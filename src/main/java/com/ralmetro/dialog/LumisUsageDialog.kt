/*
 * Shows an undimmed 260dp dialog with a tab strip above a two-page ViewPager2. initDialog sets up
 * the CommonDialog options. The binding listener inflates the layout and stores the binding on the
 * dialog. The data-convert listener then gets that binding, attaches the pager adapter and calls
 * bindTabLayout to tie the tabs to the pager. The adapter builds one view per page from its view
 * type, and only the first page gets the callback that closes this dialog.
 */
package com.ralmetro.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.gardarex.base.dialog.BaseDialog
import com.gardarex.base.utils.setOnDismissListener
import com.ralmetro.album.R
import com.ralmetro.album.databinding.DialogLumisUsageBinding
import com.ralmetro.widget.LumisAcquireView
import com.ralmetro.widget.LumisRecordView
import com.obtara.common.BR
import com.obtara.common.dialog.CommonDialog
import com.obtara.common.dialog.listener.DataConvertListener
import com.obtara.common.ext.dp
import com.obtara.common.utils.ActManager
import com.obtara.common.utils.ResourceUtils
import com.obtara.widget.tablayout.XTabLayout
import com.obtara.widget.tablayout.delegate.ViewPager2Delegate

class LumisUsageDialog : BaseDialog() {

    /**
     * Read once in initDialog and passed to the dialog as a value, so assigning a new lambda after
     * initDialog has run does not change what runs on dismiss.
     */
    var onDismissListener: () -> Unit = {}

    override fun initDialog(): CommonDialog {
        val newDialog = CommonDialog()
        val options = newDialog.dialogOptions
        options.layoutId = R.layout.dialog_lumis_usage
        options.width = 260.dp
        options.dimAmount = 0f
        // The inflater is created once from ActManager.top() when initDialog runs, and the binding
        // listener below reuses it.
        val layoutInflater = LayoutInflater.from(ActManager.top())
        // The binding stored in dialog.dialogBinding is cast back to DialogLumisUsageBinding in
        // convertView, so the two types must match. Setting lifecycleOwner to the dialog ties the
        // layout's bindings to the dialog's lifecycle.
        options.bindingListener = { viewGroup, dialog ->
            val binding = DataBindingUtil.inflate<DialogLumisUsageBinding>(
                layoutInflater,
                options.layoutId,
                viewGroup,
                false
            )
            binding.setVariable(BR.data, "")
            binding.lifecycleOwner = dialog
            dialog.dialogBinding = binding
            binding.root
        }
        options.dataConvertListener = object : DataConvertListener {
            override fun convertView(dialogBinding: Any, dialog: CommonDialog) {
                val binding = dialogBinding as DialogLumisUsageBinding
                // The lambda closes this dialog, and the adapter passes it only to the acquire
                // page.
                binding.viewPager.adapter = LumisUsagePagerAdapter {
                    close()
                }
                // With only two pages, a limit of 1 keeps both page views built whichever one is
                // shown.
                binding.viewPager.offscreenPageLimit = 1
                bindTabLayout(binding)
            }
        }
        newDialog.setOnDismissListener(onDismissListener)
        return newDialog
    }

    /**
     * Builds one TextView tab per name, in nameList order, so the first tab pairs with page 0 and
     * the second with page 1.
     */
    private fun bindTabLayout(binding: DialogLumisUsageBinding) {
        val nameList = listOf(
            ResourceUtils.getString(R.string.get_lumis),
            ResourceUtils.getString(R.string.lumis_record)
        )

        // Clearing first keeps tabs from piling up if this runs more than once on the same
        // binding.
        binding.tabLayout.removeAllViews()
        binding.tabLayout.configTabLayoutConfig {
            ViewPager2Delegate.install(binding.viewPager, binding.tabLayout, false)
        }

        for (name in nameList) {
            binding.tabLayout.addView(
                TextView(binding.tabLayout.context).apply {
                    text = name
                    gravity = Gravity.CENTER
                    textSize = 16f
                    layoutParams = XTabLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        marginStart = 16.dp
                        marginEnd = 16.dp
                    }
                }
            )
        }
    }

    /**
     * Fixed two-page adapter whose view type equals the position. Type 0 builds a LumisAcquireView
     * and any other type builds a LumisRecordView. onBindViewHolder does nothing, so each page
     * sets itself up.
     */
    private class LumisUsagePagerAdapter(
        private val dismissListener: () -> Unit
    ) : RecyclerView.Adapter<LumisUsagePagerAdapter.PageViewHolder>() {

        class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        companion object {
            private const val PAGE_ACQUIRE = 0
            private const val PAGE_RECORD = 1
            private const val PAGE_COUNT = 2
        }

        override fun getItemViewType(position: Int): Int = position

        override fun getItemCount(): Int = PAGE_COUNT

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val view: View = when (viewType) {
                PAGE_ACQUIRE -> LumisAcquireView(parent.context).apply {
                    this.dismissListener = this@LumisUsagePagerAdapter.dismissListener
                }
                else -> LumisRecordView(parent.context)
            }
            // ViewPager2 requires its pages to fill the pager, hence MATCH_PARENT in both
            // directions.
            view.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return PageViewHolder(view)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        }
    }

}
