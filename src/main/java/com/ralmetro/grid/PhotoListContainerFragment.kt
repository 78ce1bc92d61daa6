/*
 * Hosts a two-tab photo grid, one tab for the system album and one for the cloud album, and
 * toggles a shared selection mode across it. initView builds the tabs and the pager adapter from
 * the fragment arguments, then moves to any requested default tab. The select button, the tab
 * switch callback and the broadcast events all go through updateSelectUi. That method keeps the
 * bottom menu, the tab bar, swiping and the visible page's own selection state in step. Save and
 * delete in the bottom menu act only on the page currently on screen.
 */
package com.ralmetro.grid

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.gardarex.base.helper.SystemPhotoHelper
import com.gardarex.base.tracker.PicaCommonTrack
import com.ralmetro.album.R
import com.ralmetro.album.databinding.FragmentPhotoListContainerBinding
import com.ralmetro.bean.DeletePhotoEvent
import com.ralmetro.bean.PhotoMenuType
import com.ralmetro.bean.PhotoTabBean
import com.ralmetro.bean.SavePhotoSuccessEvent
import com.obtara.common.base.BaseFragment
import com.obtara.common.event.EventScope
import com.obtara.common.event.broadcastChannel
import com.obtara.common.ext.show
import com.obtara.common.utils.ResourceUtils
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

class PhotoListContainerFragment : BaseFragment<PhotoListViewModel, FragmentPhotoListContainerBinding>() {

    /**
     * The adapter receives this same list instance, so initViewPager clears and refills it in
     * place rather than replacing it.
     */
    private val tabList = mutableListOf<PhotoTabBean>()
    private lateinit var viewPagerAdapter: PhotoListPageAdapter
    /**
     * Mirrored onto the visible page by updateSelectUi, and reset to false on tab changes, saves
     * and deletes.
     */
    private var isSelectMode = false
    private var legacyLocalAlbumDialogShowing = false

    /** 云相册 Tab 红点可见状态，重建 Tab 时传入 */
    private var cloudNewBadgeVisible = false

    override fun initView() {
        dataBinding.tvSelect.show()
        dataBinding.ivBack.setOnClickListener { activity?.finish() }
        dataBinding.tvSelect.setOnClickListener {

            trackElementClick("选择", "按钮")

            updateSelectUi(!isSelectMode)
        }

        initViewPager()
    }

    /**
     * Creates the adapter on the first call and passes the arguments to it. Any later call only
     * hands the refilled tab list to updateTabs, so the arguments are read just once.
     */
    private fun initViewPager() {
        val baseTabList = mutableListOf(
            PhotoTabBean(ResourceUtils.getString(R.string.system_album_tab), "system", 0),
            PhotoTabBean(ResourceUtils.getString(R.string.beauty_cloud_album_tab), "sticker", 0)
        )

        tabList.clear()
        tabList.addAll(baseTabList)

        val binding = dataBinding
        if (!::viewPagerAdapter.isInitialized) {
            viewPagerAdapter = PhotoListPageAdapter(
                childFragmentManager,
                tabList,
                arguments?.getString(KEY_SOURCE),
                arguments?.getString(KEY_CATEGORY_KEY),
                arguments?.getString(KEY_ABILITY_KEY)
            )
            binding.viewPager.adapter = viewPagerAdapter
        } else {
            viewPagerAdapter.updateTabs(tabList)
        }
        // With two tabs the limit is 2, so the off-screen page is kept alive instead of destroyed.
        // This lets refreshAllTabs reach pages that are not visible.
        binding.viewPager.offscreenPageLimit = tabList.size
        // The stored badge flag is passed in so a rebuilt tab bar keeps the cloud badge state.
        // Switching tabs always leaves selection mode.
        binding.tabLayout.setup(binding.viewPager, tabList, cloudNewBadgeVisible) {
            updateSelectUi(false)
        }

        applyDefaultTabIfNeeded()
    }

    private fun applyDefaultTabIfNeeded() {
        // Returns when the argument is missing or blank. For example, "sticker" matches the second
        // tab, giving index 1, and the pager jumps there without animation.
        val defaultTab = arguments?.getString(KEY_DEFAULT_TAB)?.takeIf { it.isNotBlank() } ?: return
        val index = tabList.indexOfFirst { it.type == defaultTab }
        if (index >= 0 && dataBinding.viewPager.currentItem != index) {
            dataBinding.viewPager.setCurrentItem(index, false)
        }
    }

    override fun initListener() {
        // Actions apply to the page currently on screen. Menu types other than SAVE and DELETE are
        // ignored.
        dataBinding.bottomMenu.setClickListener {
            when (it) {
                PhotoMenuType.SAVE -> {
                    trackElementClick("保存至系统相册", "按钮")
                    currentFragment()?.saveSelectedPhotos()
                }
                PhotoMenuType.DELETE -> {
                    trackElementClick("删除", "按钮")
                    currentFragment()?.deleteSelectedPhotos()
                }
                else -> {}
            }
        }
    }

    /**
     * The save button is hidden only when the current page reports a system source. The tab bar
     * and swiping are disabled while selecting, so the selection cannot move to another page.
     */
    private fun updateSelectUi(selected: Boolean) {
        isSelectMode = selected
        val fragment = currentFragment()
        dataBinding.bottomMenu.showSaveButton(fragment?.isSystemSource() != true)
        dataBinding.bottomMenu.showActionMenu(isSelectMode)
        currentFragment()?.updateSelectUi(selected)
        dataBinding.tvSelect.text = if (isSelectMode) {
            ResourceUtils.getString(R.string.cancel)
        } else {
            ResourceUtils.getString(R.string.select)
        }
        dataBinding.tabLayout.setTabsEnabled(!selected)
        dataBinding.viewPager.isUserScrollEnabled = !selected
    }

    fun exitSelectMode() {
        updateSelectUi(false)
    }

    /**
     * Needs viewPagerAdapter to be set, so it must run only after initViewPager.
     */
    private fun currentFragment(): BasePhotoGridFragment<*>? {
        return viewPagerAdapter.getFragmentAt(dataBinding.viewPager.currentItem)
    }

    private fun trackElementClick(elementName: String, elementType: String) {
        PicaCommonTrack.trackElementClick("相册页", elementName, elementType)
    }

    override fun initData() {
    }

    override fun initObserve() {
        super.initObserve()
        // Each block opens its own subscription to the shared broadcast channel and reacts to a
        // single event type.
        EventScope(this, Lifecycle.Event.ON_DESTROY).launch {
            broadcastChannel.openSubscription().consumeEach { msg ->
                when (msg.event) {
                    is SavePhotoSuccessEvent -> {
                        // 保存成功后退出选择模式，并刷新系统相册 tab
                        updateSelectUi(false)
                        refreshSystemAlbumTab()
                    }
                }
            }
        }

        EventScope(this, Lifecycle.Event.ON_DESTROY).launch {
            broadcastChannel.openSubscription().consumeEach { msg ->
                when (msg.event) {
                    is DeletePhotoEvent -> {
                        updateSelectUi(false)
                    }
                }
            }
        }

        EventScope(this, Lifecycle.Event.ON_DESTROY).launch {
            broadcastChannel.openSubscription().consumeEach { msg ->
                when (msg.event) {
                    is CloudAlbumNewBadgeEvent -> {
                        // Stored so that a later call to tabLayout.setup rebuilds the tabs with
                        // the current badge state.
                        cloudNewBadgeVisible = (msg.event as CloudAlbumNewBadgeEvent).visible
                        dataBinding.tabLayout.updateCloudNewBadge((msg.event as CloudAlbumNewBadgeEvent).visible)
                    }
                }
            }
        }
    }

    /** 刷新所有 tab 的数据。 */
    fun refreshAllTabs() {
        // Returns quietly if the adapter is not built yet, for example when a refresh arrives
        // before initView.
        if (!::viewPagerAdapter.isInitialized) return
        for (i in 0 until viewPagerAdapter.count) {
            viewPagerAdapter.getFragmentAt(i)?.refresh()
        }
    }

    /** 刷新系统相册 tab，供用户保存照片后调用。 */
    private fun refreshSystemAlbumTab() {
        if (!::viewPagerAdapter.isInitialized) return
        // Finds the tab by its isSystem flag rather than by position, so the lookup holds if the
        // tab order changes.
        val index = tabList.indexOfFirst { it.isSystem }
        if (index >= 0) {
            viewPagerAdapter.getFragmentAt(index)?.refresh()
        }
    }

    /**
     * Only the system album delete-permission request is handled, and its result code goes to
     * SystemPhotoHelper. Other request codes are ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 系统相册删除授权的回调
            SystemPhotoHelper.DELETE_REQUEST_CODE -> {
                SystemPhotoHelper.handleDeleteResultAfterPermission(resultCode)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * Argument keys read by initViewPager and applyDefaultTabIfNeeded.
         */
        const val KEY_DEFAULT_TAB = "tab"
        const val KEY_SOURCE = "source"
        const val KEY_CATEGORY_KEY = "categoryKey"
        const val KEY_ABILITY_KEY = "abilityKey"
        private const val KEY_LEGACY_LOCAL_ALBUM_HANDLED = "legacy_local_album_handled"

        fun newInstance(
            defaultTab: String? = null,
            source: String? = null,
            categoryKey: String? = null,
            abilityKey: String? = null
        ) = PhotoListContainerFragment().apply {
            // Null or blank values are left out of the bundle, so the readers get null and fall
            // back to their defaults.
            arguments = Bundle().apply {

                defaultTab?.takeIf { it.isNotBlank() }?.let { putString(KEY_DEFAULT_TAB, it) }
                source?.takeIf { it.isNotBlank() }?.let { putString(KEY_SOURCE, it) }
                categoryKey?.takeIf { it.isNotBlank() }?.let { putString(KEY_CATEGORY_KEY, it) }
                abilityKey?.takeIf { it.isNotBlank() }?.let { putString(KEY_ABILITY_KEY, it) }
            }
        }
    }
}
