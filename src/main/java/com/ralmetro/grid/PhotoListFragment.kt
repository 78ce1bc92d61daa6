/*
 * Shows system-album photos in a grid with a horizontal filter strip above it, driven by
 * PhotoListViewModel through UI intents. Arguments stored by newInstance are read back through
 * getters, and the source argument decides whether tapping a photo opens the retouch page or a
 * preview. initObserve collects the view model's state to redraw the filters and submit the photo
 * list. It also listens on the shared broadcast channel, so a saved photo triggers a reload and
 * deleted photos are removed from the grid. loadPhotos asks for album permission before sending
 * LoadPhotos.
 */
package com.ralmetro.grid

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.gardarex.base.manager.PetaPageManager
import com.gardarex.base.photo.PhotoGridItem
import com.gardarex.base.utils.ViewUtil
import com.ralmetro.album.R
import com.ralmetro.album.databinding.ItemSystemAlbumFilterBinding
import com.ralmetro.bean.DeletePhotoEvent
import com.ralmetro.bean.SavePhotoSuccessEvent
import com.ralmetro.bean.SystemAlbumFilterItem
import com.ralmetro.helper.PhotoActionHelper
import com.obtara.common.event.EventScope
import com.obtara.common.event.broadcastChannel
import com.obtara.common.ext.dp
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.ResourceUtils
import com.obtara.net.utils.TipUtils
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PhotoListFragment : BasePhotoGridFragment<PhotoListViewModel>() {

    /**
     * These getters re-read the arguments Bundle on every access and return null for any value
     * that newInstance did not store.
     */
    private val source: String?
        get() = arguments?.getString(KEY_SOURCE)

    private val categoryKey: String?
        get() = arguments?.getString(KEY_CATEGORY_KEY)

    private val abilityKey: String?
        get() = arguments?.getString(KEY_ABILITY_KEY)

    companion object {
        const val TAG = "PhotoListFragment"
        private const val KEY_SOURCE = "source"
        private const val KEY_CATEGORY_KEY = "categoryKey"
        private const val KEY_ABILITY_KEY = "abilityKey"
        // Only this source value switches photo taps to the retouch page; any other value, or
        // none, opens the preview.
        private const val SOURCE_HOME_FUNCTION = "home_function"

        fun newInstance(
            source: String? = null,
            categoryKey: String? = null,
            abilityKey: String? = null
        ): PhotoListFragment {
            return PhotoListFragment().apply {
                arguments = Bundle().apply {
                    // Null or blank strings are never stored, so source = " " reads back as null
                    // and taps take the preview path.
                    source?.takeIf { it.isNotBlank() }?.let { putString(KEY_SOURCE, it) }
                    categoryKey?.takeIf { it.isNotBlank() }?.let { putString(KEY_CATEGORY_KEY, it) }
                    abilityKey?.takeIf { it.isNotBlank() }?.let { putString(KEY_ABILITY_KEY, it) }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        initFilterList()
    }

    private fun initFilterList() {
        val rvSystemAlbumFilters = dataBinding.rvSystemAlbumFilters
        // The divider is drawn before the first and after the last filter as well as between them,
        // 12dp wide.
        rvSystemAlbumFilters.linear(RecyclerView.HORIZONTAL).divider {
            startVisible = true
            endVisible = true
            setDivider(12.dp)
        }.setup {
            addType<SystemAlbumFilterItem>(R.layout.item_system_album_filter)
            onBind {
                val filterItem = getModel<SystemAlbumFilterItem>()
                val itemBinding = getBindingOrNull<ItemSystemAlbumFilterBinding>()
                itemBinding?.apply {
                    tvFilterTitle.text = filterItem.title
                    tvFilterTitle.isSelected = filterItem.isSelected
                }
                itemView.setOnClickListener {
                    // A click only sends the intent; the highlight moves once the new state
                    // reaches updateFilterList.
                    ViewUtil.smoothScrollToCenter(rvSystemAlbumFilters, modelPosition)
                    viewModel.sendUiIntent(PhotoListIntent.SelectFilterItem(filterItem))
                }
            }
        }
    }

    override fun isSystemSource(): Boolean = true

    override fun loadPhotos(page: Int) {
        CommonLog.d(TAG, "loadPhotos")
        PhotoActionHelper.requestAlbumPermission {
            viewModel.sendUiIntent(PhotoListIntent.LoadPhotos)
        }
    }

    override fun initObserve() {
        super.initObserve()
        lifecycleScope.launch {
            // map { it } passes the state unchanged, and distinctUntilChanged skips a state equal
            // to the previous one, so a repeated state does not resubmit the list.
            viewModel.uiStateFlow
                .map { it }
                .distinctUntilChanged()
                .collect { state ->
                    // 筛选列表
                    updateFilterList(state.filterItems, state.selectedFilterItem)
                    when (val getPhotoListState = state.getPhotoListState) {
                        PhotoListState.GetPhotoListState.FAILED -> {}
                        PhotoListState.GetPhotoListState.INIT -> {}
                        is PhotoListState.GetPhotoListState.SUCCEED -> {
                            CommonLog.d(TAG, "照片列表:${getPhotoListState.photoList.size}")
                            // Selection UI is reset before each successful list is submitted.
                            updateSelectUi(false, false)
                            // 设置数据
                            submitPhotoList(getPhotoListState.photoList)
                        }
                    }
                }
        }
        // 监听保存照片成功事件
        EventScope(this, Lifecycle.Event.ON_DESTROY).launch {
            // Every broadcast event arrives on this subscription, so events are filtered by type.
            // The scope is created with ON_DESTROY.
            broadcastChannel.openSubscription().consumeEach { event ->
                if (event.event is SavePhotoSuccessEvent) {
                    // A reload here sends LoadPhotos directly, without the permission request that
                    // loadPhotos makes.
                    updateSelectUi(false)
                    // 刷新列表
                    viewModel.sendUiIntent(PhotoListIntent.LoadPhotos)
                }
            }
        }
        // 监听删除照片事件
        EventScope(this, Lifecycle.Event.ON_DESTROY).launch {
            broadcastChannel.openSubscription().consumeEach { event ->
                val deletePhotoEvent = event.event
                if (deletePhotoEvent is DeletePhotoEvent) {
                    // Deleted photos are removed from the current grid without reloading it.
                    removePhotoItems(deletePhotoEvent.photos)
                }
            }
        }
    }

    fun updateFilterList(
        filterItems: List<SystemAlbumFilterItem>,
        selectedFilterItem: SystemAlbumFilterItem
    ) {
        dataBinding.rvSystemAlbumFilters.apply {
            // The strip is hidden when there are zero or one filters.
            ViewUtil.visible(this, filterItems.size > 1)
            models = filterItems.map {
                // Selection is matched by bucketId, not by whole-object equality. Each item is
                // copied, so the state's own list is left unchanged.
                it.copy(isSelected = it.bucketId == selectedFilterItem.bucketId)
            }
        }
    }

    override fun onPhotoItemClick(
        imageView: ImageView,
        item: PhotoGridItem,
        position: Int
    ) {
        if (source == SOURCE_HOME_FUNCTION) {
            // With a null or blank retouchClientPhotoId the tap does nothing. Otherwise the
            // retouch page opens and the hosting activity finishes.
            item.retouchClientPhotoId?.takeIf { it.isNotBlank() }?.let { clientPhotoId ->
                PetaPageManager.openPhotoRetouchPage(
                    imageView.context,
                    clientPhotoId,
                    categoryKey = categoryKey,
                    abilityKey = abilityKey,
                    entry = source,
                    source = "照片卡片"
                )
                activity?.finish()
            }
        } else {
            val systemPhotoPreviewList = previewSources()
                .mapNotNull { it.sourcePhotoItem }
            // mapNotNull can drop items and shift indexes, so the tapped item is looked up in the
            // filtered list. Example: grid items 0 to 3 where item 1 has no sourcePhotoItem;
            // tapping position 3 gives index 2. If the item is not found, the grid position is
            // used.
            val currentIndex = systemPhotoPreviewList
                .indexOf(item.sourcePhotoItem)
                .takeIf { it >= 0 }
                ?: position
            PetaPageManager.openPhotoPreviewPage(
                imageView.context,
                systemPhotoPreviewList,
                currentIndex,
                "system",
                sourcePage = "照片卡片"
            )
        }
    }

    /**
     * Intentionally a no-op for this fragment.
     */
    override fun saveSelectedPhotos() {
        // 不需要
    }

    override fun deleteSelectedPhotos() {
        val selectedSystemPhotoItems = getSelectedPhotoItems()
            .mapNotNull { it.sourcePhotoItem }
        // A toast is shown and nothing is deleted when no selected item has a sourcePhotoItem.
        if (selectedSystemPhotoItems.isEmpty()) {
            TipUtils.toast(ResourceUtils.getString(R.string.select_photo_first))
            return
        }
        PhotoActionHelper.deleteSystemPhotos(selectedSystemPhotoItems)
    }

}
