/*
 * Shows photos in a three-column grid and lays each cell's retouch state over it: a loading
 * overlay, a failed tag, a new tag, and a check mark in select mode. Subclasses load the photos
 * through loadPhotos and hand them in through submitPhotoList or submitPagedPhotoList. Both submit
 * paths clear selection and sort by the current retouch asset map, and photoItems is kept in step
 * with the adapter models so positions match. onResume fetches the asset map again, re-sorts, and
 * sends a status-only payload to every cell. Taps and drags both ask canChangeSelection before
 * changing selection.
 */
package com.ralmetro.grid

import android.graphics.Color
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.request.RequestOptions
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.gardarex.base.manager.PetaPageManager
import com.gardarex.base.photo.PhotoGridItem
import com.gardarex.base.photo.PhotoItem
import com.gardarex.base.tracker.PicaCommonTrack
import com.gardarex.base.utils.ViewUtil
import com.gardarex.base.utils.clearDrawables
import com.ralmetro.album.R
import com.ralmetro.album.databinding.FragmentPhotoListBinding
import com.ralmetro.album.databinding.ItemBeautyCloudAlbumPhotoBinding
import com.ralmetro.api.AlbumApi
import com.ralmetro.base.bean.AlbumAsset
import com.ralmetro.base.bean.RetouchResultItem
import com.ralmetro.helper.BeautyCloudAlbumNewStateHelper
import com.obtara.common.base.BaseFragment
import com.obtara.common.base.BaseViewModel
import com.obtara.common.base.intf.IUiIntent
import com.obtara.common.base.intf.IUiState
import com.obtara.common.ext.onSingleClick
import com.obtara.common.glide.load
import com.obtara.common.log.CommonLog
import com.obtara.common.tips.dialog.BubbleDialog
import com.obtara.common.utils.ScreenUtils
import kotlinx.coroutines.launch

abstract class BasePhotoGridFragment<VM : BaseViewModel<out IUiState, out IUiIntent>> :
    BaseFragment<VM, FragmentPhotoListBinding>() {

    companion object {
        /**
         * Default page for loadPhotos; the initial load and the non-paged refresh both call
         * loadPhotos with it.
         */
        protected const val FIRST_PAGE = 1
        private const val GRID_SPAN_COUNT = 3
        private const val TAG = "BasePhotoGridFragment"
        /**
         * Sent with notifyItemChanged so onPayload rebinds only status views and click handlers,
         * leaving the cover image load untouched.
         */
        const val PAYLOAD_NON_IMAGE_CONTENT = "update_non_image_content"
    }

    /**
     * Kept as a Lazy so onDestroyView and dismissActionLoading can check isInitialized and never
     * build a dialog just to dismiss it.
     */
    private val actionLoadingDelegate = lazy { BubbleDialog(requireActivity()) }
    private val actionLoading by actionLoadingDelegate
    private var isSelectMode = false
    /**
     * Keyed by clientPhotoId and replaced whole on each successful fetch. While it is empty,
     * sortPhotoItems keeps the incoming order.
     */
    private var retouchAssetStatusMap: Map<String, AlbumAsset> = emptyMap()
    /**
     * Assigned in initGrid; click and select-mode code checks isInitialized before touching it.
     */
    private lateinit var dragSelectTouchHelper: DragSelectTouchHelper
    /**
     * Guards refreshIfLoaded so a refresh before the first load does nothing.
     */
    private var hasLoadedData = false
    /**
     * Mirror of the adapter's models, used for positional lookups and selection. It is reassigned
     * as a whole rather than edited in place.
     */
    private var photoItems: List<PhotoGridItem> = emptyList()

    override fun initListener() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so status changes made on the retouch page show up when the user
        // returns.
        refreshRetouchAssetStatus()
    }

    override fun initView() {
        initGrid()
        initPageRefresh()
    }

    override fun initData() {
        loadInitialPhotos()
    }

    override fun onDestroyView() {
        // Dismissed before the view goes away, and only if the dialog was ever created.
        if (actionLoadingDelegate.isInitialized()) {
            actionLoading.dismiss()
        }
        super.onDestroyView()
    }

    /**
     * In paged mode the page layout's current index is passed in; otherwise the default first page
     * is used.
     */
    abstract fun loadPhotos(page: Int = FIRST_PAGE)

    /**
     * Asked with the state the item would move to, for both taps and drag selection; returning
     * false leaves the item as it is.
     */
    protected open fun canChangeSelection(item: PhotoGridItem, selected: Boolean): Boolean = true

    protected open fun getRetouchLoadingText(photoItem: PhotoGridItem): CharSequence {
        return dataBinding.root.context.getString(R.string.ai_retouch_loading_effect_default)
    }

    /**
     * Chooses between paged mode (refresh, load more and submitPagedPhotoList) and a single list
     * shown through submitPhotoList.
     */
    open fun isPageRefreshEnabled(): Boolean = false

    /**
     * Controls the cover background: transparent when true, black otherwise.
     */
    open fun isSystemSource(): Boolean = false

    protected open fun onPhotoItemClick(imageView: ImageView, item: PhotoGridItem, position: Int) {
    }

    protected open fun previewSources(): List<PhotoGridItem> = photoItems

    /**
     * Combined with OR with the asset's own showLoading, so either source can show the overlay.
     */
    protected open fun shouldShowLoading(photoItem: PhotoGridItem): Boolean = false

    /**
     * Fallback for the new tag, used only when no completed retouch asset matches the item.
     */
    protected open fun shouldShowNewTag(photoItem: PhotoGridItem): Boolean = false

    abstract fun saveSelectedPhotos()

    abstract fun deleteSelectedPhotos()

    private fun loadInitialPhotos() {
        // Set before loading starts, so a refresh requested while the first load is still running
        // is not ignored.
        hasLoadedData = true
        if (isPageRefreshEnabled()) {
            // Only paged mode shows the page loading state; in the other mode, submitPhotoList
            // switches to the empty or content state.
            dataBinding.page.showLoading(null, false)
        }
        loadPhotos()
    }

    private fun initPageRefresh() {
        val enableRefresh = isPageRefreshEnabled()
        dataBinding.page.enableRefresh = enableRefresh
        dataBinding.page.enableLoadMore = enableRefresh
        if (enableRefresh) {
            // Receives the page layout's current index and passes it straight to loadPhotos.
            dataBinding.page.onRefresh { loadPhotos(index) }
        }
    }

    private fun initGrid() {
        // With no item animator, the many notifyItemChanged payload calls rebind cells in place
        // without change animations.
        dataBinding.rvPhotos.itemAnimator = null
        dataBinding.rvPhotos.layoutManager = GridLayoutManager(context, GRID_SPAN_COUNT)
        dataBinding.rvPhotos.divider {
            setDivider(2, true)
            orientation = DividerOrientation.GRID
        }.setup {
            addType<PhotoItem>(R.layout.item_beauty_cloud_album_photo)
            onBind {
                // Prefers photoItems at the model position, falling back to the adapter's own
                // model if the mirror has no entry there.
                val item = getPhotoGridItemAt(modelPosition) ?: getModel<PhotoGridItem>()
                getBindingOrNull<ItemBeautyCloudAlbumPhotoBinding>()?.let { binding ->
                    bindRetouchResultItem(binding, item, modelPosition)
                }
            }
            // Partial rebind path: the known payload refreshes status, tags and click handlers but
            // never reloads the cover image.
            onPayload { payloads ->
                if (PAYLOAD_NON_IMAGE_CONTENT in payloads) {
                    val position = modelPosition
                    val item = getPhotoGridItemAt(position) ?: getModel<PhotoGridItem>()
                    getBindingOrNull<ItemBeautyCloudAlbumPhotoBinding>()?.let { binding ->
                        bindRetouchResultStatus(binding, item)
                        bindRetouchResultActions(binding, item, position)
                    }
                } else {
                    // Any other payload is only logged; the cell is not rebound.
                    CommonLog.d(TAG, "onPayload unknown payload=$payloads, position=$modelPosition")
                }
            }
        }
        initDragSelectHelper()
    }

    private fun getPhotoGridItemAt(position: Int): PhotoGridItem? {
        // Uses getOrNull, so a stale or out-of-range position gives null instead of throwing.
        return photoItems.getOrNull(position)
    }

    private fun bindRetouchResultItem(
        binding: ItemBeautyCloudAlbumPhotoBinding,
        photoItem: PhotoGridItem,
        position: Int
    ) {
        // Full bind: status and tags first, then the cover, then click handlers bound to this item
        // and position.
        bindRetouchResultStatus(binding, photoItem)
        bindRetouchResultImage(binding, photoItem)
        bindRetouchResultActions(binding, photoItem, position)
    }

    private fun bindRetouchResultImage(
        binding: ItemBeautyCloudAlbumPhotoBinding,
        photoItem: PhotoGridItem
    ) {
        // 封面统一按正方形加载，非系统相册来源使用黑底。
        val coverColor = if (isSystemSource()) {
            Color.TRANSPARENT
        } else {
            Color.BLACK
        }
        binding.root.setBackgroundColor(coverColor)
        binding.ivPhoto.setBackgroundColor(coverColor)
        // Uses the view's width once it is laid out; before layout the width is 0, so it falls
        // back to a third of the screen width. For example, a 1080 px screen gives 360, so the
        // cover is requested at 360×360 and center-cropped.
        val coverSize = binding.ivPhoto.width.takeIf { it > 0 }
            ?: (ScreenUtils.getScreenWidth(binding.ivPhoto.context) / GRID_SPAN_COUNT)
        // A non-blank local path wins over originalUrl.
        val imageSource = photoItem.sourcePhotoItem?.path?.takeIf { it.isNotBlank() }
            ?: photoItem.originalUrl
        binding.ivPhoto.load(
            imageSource,
            options = RequestOptions.overrideOf(coverSize, coverSize).centerCrop()
        )
    }

    private fun bindRetouchResultStatus(
        binding: ItemBeautyCloudAlbumPhotoBinding,
        photoItem: PhotoGridItem
    ) {
        val showLoading = shouldShowRetouchLoading(photoItem)
        // The check mark appears only in select mode; its selected state follows the item.
        ViewUtil.visible(binding.ivSelected, isSelectMode)
        binding.ivSelected.isSelected = photoItem.isSelected
        ViewUtil.visible(binding.loadingOverlay, showLoading)
        ViewUtil.visible(binding.progressBar, showLoading)
        ViewUtil.visible(binding.tvLoadingText, showLoading)
        if (showLoading) {
            updateRetouchLoadingText(binding, photoItem)
        }
        bindRetouchResultTag(binding, photoItem)
    }

    private fun bindRetouchResultActions(
        binding: ItemBeautyCloudAlbumPhotoBinding,
        photoItem: PhotoGridItem,
        position: Int
    ) {
        // Clears the listener from an earlier bind of this recycled view before installing one for
        // this item.
        binding.ivPhoto.setOnClickListener(null)
        binding.ivPhoto.onSingleClick {
            // While a drag selection is running, taps are swallowed so lifting the finger does not
            // toggle the item a second time.
            if (::dragSelectTouchHelper.isInitialized && dragSelectTouchHelper.isDragSelecting()) {
                return@onSingleClick
            }
            if (isSelectMode) {
                // The subclass is asked with the target state before anything changes.
                val nextSelected = !photoItem.isSelected
                if (!canChangeSelection(photoItem, nextSelected)) {
                    return@onSingleClick
                }
                photoItem.isSelected = !photoItem.isSelected
                // Only this cell's check mark is updated directly; the adapter is not notified.
                binding.ivSelected.isSelected = photoItem.isSelected
            } else {
                trackPhotoCardClick()
                // Read before markPhotoItemViewed because marking flips the viewed state that this
                // decision depends on.
                val shouldOpenRetouchPage = shouldOpenRetouchDirectly(photoItem)
                markPhotoItemViewed(photoItem, position)
                // 新完成的精修结果直接进入精修展示页。
                if (shouldOpenRetouchPage) {
                    openPhotoRetouchPage(binding.ivPhoto, photoItem)
                } else {
                    onPhotoItemClick(binding.ivPhoto, photoItem, position)
                }
            }
        }

        binding.btnSpeedUp.setOnClickListener(null)
        binding.btnSpeedUp.onSingleClick {
        }
    }

    private fun updateRetouchLoadingText(
        binding: ItemBeautyCloudAlbumPhotoBinding,
        photoItem: PhotoGridItem
    ) {
        binding.tvLoadingText.text = binding.root.context.getString(R.string.ai_retouch_loading_processing)
        binding.tvLoadingText.clearDrawables()
    }

    private fun bindRetouchResultTag(
        binding: ItemBeautyCloudAlbumPhotoBinding,
        photoItem: PhotoGridItem
    ) {
        val retouchAsset = getRetouchAsset(photoItem)
        // The failed tag shows only outside select mode, and it takes priority over the new tag.
        val showFailedTag = !isSelectMode && retouchAsset?.isFailed == true
        val showNewTag = !isSelectMode
            && !showFailedTag
            && if (retouchAsset != null && retouchAsset.isSuccess()) {
                !BeautyCloudAlbumNewStateHelper.isViewed(retouchAsset.newTagKey())
            } else {
                shouldShowNewTag(photoItem)
            }
        ViewUtil.visible(binding.tvNewTag, showNewTag)
        ViewUtil.visible(binding.ivRetouchFailedTag, showFailedTag)
    }

    private fun initDragSelectHelper() {
        // The helper reads photoItems and isSelectMode through lambdas, so it always sees the
        // current list and mode.
        dragSelectTouchHelper = DragSelectTouchHelper(
            recyclerView = dataBinding.rvPhotos,
            getPhotoList = { photoItems },
            isSelectModeEnabled = { isSelectMode },
            canChangeSelection = { item, selected -> canChangeSelection(item, selected) },
            onSelectionChanged = { _, position, _ ->
                updateSelectionUI(position)
            }
        )
        dataBinding.rvPhotos.addOnItemTouchListener(dragSelectTouchHelper)
    }

    private fun updateSelectionUI(position: Int) {
        dataBinding.rvPhotos.adapter?.notifyItemChanged(position,
            PAYLOAD_NON_IMAGE_CONTENT
        )
    }

    protected fun submitPhotoList(items: List<PhotoGridItem>) {
        // Sorted first so that photoItems and the adapter receive the same order.
        val sourceItems = sortPhotoItems(items)
        // Selection is cleared on every submit, including the removal paths that go through here.
        sourceItems.forEach { it.isSelected = false }
        photoItems = sourceItems
        dataBinding.rvPhotos.models = sourceItems
        if (sourceItems.isEmpty()) {
            dataBinding.page.showEmpty()
        } else {
            dataBinding.page.showContent(false)
        }
    }

    protected fun submitPagedPhotoList(
        items: List<PhotoGridItem>,
        hasMore: Boolean,
        isFirstPage: Boolean
    ) {
        val sourceItems = sortPhotoItems(items)
        sourceItems.forEach { it.isSelected = false }
        // If the first page is unchanged, the current list is kept and isSameFirstPageItems has
        // already finished the load.
        if (isFirstPage && isSameFirstPageItems(sourceItems, hasMore)) {
            return
        }

        // isEmpty is true only for an empty first page, so a later empty page never shows the
        // empty state.
        dataBinding.page.addData(
            sourceItems,
            isEmpty = { isFirstPage && sourceItems.isEmpty() },
            hasMore = { hasMore }
        )

        // 以适配器中实际的网格项作为最终 photoItems
        photoItems = dataBinding.rvPhotos.models?.filterIsInstance<PhotoGridItem>() ?: emptyList()
    }

    /**
     * Equal sizes and pairwise-equal items count as the same; when true, the page load is also
     * finished. For example, three current items matching three new items in order calls
     * finish(hasMore) and returns true, so addData is skipped.
     */
    private fun isSameFirstPageItems(items: List<PhotoGridItem>, hasMore: Boolean): Boolean {
        val currentItems = photoItems
        // An empty current list never counts as the same, so an empty first page still goes
        // through addData and shows the empty state.
        if (currentItems.isEmpty() || currentItems.size != items.size) {
            return false
        }
        val sameContent = currentItems.asSequence()
            .zip(items.asSequence())
            .all { (currentItem, nextItem) -> isSameGridItem(currentItem, nextItem) }
        if (sameContent) {
            // 网格数据未变化时保持当前分页列表。
            dataBinding.page.finish(hasMore)
        }
        return sameContent
    }

    private fun isSameGridItem(currentItem: PhotoGridItem, nextItem: PhotoGridItem): Boolean {
        if (currentItem.javaClass != nextItem.javaClass) {
            return false
        }
        return when {
            currentItem is PhotoItem && nextItem is PhotoItem -> {
                // Both copies have isSelected set to false, so a selected current item still
                // matches its freshly loaded, unselected version.
                currentItem.copy(isSelected = false) == nextItem.copy(isSelected = false)
            }
            else -> currentItem == nextItem
        }
    }

    fun updateSelectUi(enabled: Boolean, notifyItemChanged: Boolean = true) {
        // Entering or leaving select mode clears every selection; leaving also stops any drag in
        // progress.
        isSelectMode = enabled
        if (!enabled) {
            if (::dragSelectTouchHelper.isInitialized) {
                dragSelectTouchHelper.stopDragSelecting()
            }
        }
        photoItems.forEach { it.isSelected = false }
        // When false, cells keep their old check mark and tag visibility until they are next
        // bound.
        if (notifyItemChanged) {
            // Every cell is rebound because the check mark and both tags depend on isSelectMode.
            photoItems.forEachIndexed { position, _ ->
                dataBinding.rvPhotos.adapter?.notifyItemChanged(position,
                    PAYLOAD_NON_IMAGE_CONTENT
                )
            }
        }
    }

    fun hasSelectedPhotoItems(): Boolean = photoItems.any { it.isSelected }

    protected fun getSelectedPhotoItems(): List<PhotoGridItem> {
        return photoItems.filter { it.isSelected }
    }

    protected fun showActionLoading() {
        actionLoading.show()
    }

    protected fun dismissActionLoading() {
        if (actionLoadingDelegate.isInitialized()) {
            actionLoading.dismiss()
        }
    }

    protected fun removeSelectedPhotoItems() {
        val selectedItems = getSelectedPhotoItems()
        if (selectedItems.isEmpty()) return
        removePhotoItems(selectedItems)
    }

    protected fun removePhotoItems(items: List<PhotoGridItem>) {
        if (items.isEmpty()) return
        // Items are matched by equality through a set; submitPhotoList then re-sorts, clears
        // selection and updates the empty state.
        val removedItems = items.toSet()
        submitPhotoList(photoItems.filterNot { it in removedItems })
    }

    protected fun replacePhotoItemAt(position: Int, item: PhotoGridItem) {
        val updatedItems = photoItems.toMutableList()
        // A position out of range leaves everything unchanged.
        if (position !in updatedItems.indices) return
        updatedItems[position] = item
        photoItems = updatedItems
        (dataBinding.rvPhotos.models as? MutableList<Any?>)?.let { models ->
            if (position in models.indices) models[position] = item
        }
        dataBinding.rvPhotos.adapter?.notifyItemChanged(position,
            PAYLOAD_NON_IMAGE_CONTENT
        )
    }

    protected fun refreshIfLoaded() {
        if (!hasLoadedData) return
        if (isPageRefreshEnabled()) {
            // In paged mode the page layout refreshes, which reaches loadPhotos through onRefresh;
            // otherwise the first page is loaded directly.
            dataBinding.page.refresh()
        } else {
            loadPhotos()
        }
    }

    /**
     * 外部可见的刷新方法
     */
    fun refresh() {
        refreshIfLoaded()
    }

    private fun refreshRetouchAssetStatus() {
        // Runs in the fragment's lifecycleScope, so the fetch is cancelled along with the
        // fragment.
        lifecycleScope.launch {
            try {
                val assets = AlbumApi.listAllAlbumAssets()
                retouchAssetStatusMap = assets
                    .filter { it.clientPhotoId.isNotBlank() }
                    .associateBy { it.clientPhotoId }
                // Re-sorts first so the payload notifications below target the new positions.
                sortCurrentPhotoItems()
                notifyRetouchStatusChanged()
            } catch (error: Exception) {
                // On failure only a warning is logged and the previous map stays in use.
                CommonLog.w(TAG, "refreshRetouchAssetStatus failed: ${error.message}")
            }
        }
    }

    private fun notifyRetouchStatusChanged() {
        photoItems.forEachIndexed { position, _ ->
            dataBinding.rvPhotos.adapter?.notifyItemChanged(position,
                PAYLOAD_NON_IMAGE_CONTENT
            )
        }
    }

    private fun shouldShowRetouchLoading(photoItem: PhotoGridItem): Boolean {
        return shouldShowLoading(photoItem) || getRetouchAsset(photoItem)?.showLoading() == true
    }

    private fun getRetouchAsset(photoItem: PhotoGridItem): AlbumAsset? {
        // A null or blank id never matches an asset.
        val clientPhotoId = photoItem.retouchClientPhotoId?.takeIf { it.isNotBlank() } ?: return null
        return retouchAssetStatusMap[clientPhotoId]
    }

    private fun sortCurrentPhotoItems() {
        val sortedItems = sortPhotoItems(photoItems)
        // If the order did not change, the adapter models are left alone.
        if (sortedItems == photoItems) return
        photoItems = sortedItems
        dataBinding.rvPhotos.models = sortedItems
    }

    private fun sortPhotoItems(items: List<PhotoGridItem>): List<PhotoGridItem> {
        if (retouchAssetStatusMap.isEmpty()) return items
        // Items with an asset come first, newest sortTime first; items without one keep their
        // relative order because sortedWith is stable. For example, A (asset, time 100), B (no
        // asset) and C (asset, time 200) become C, A, B.
        return items.sortedWith { firstItem, secondItem ->
            val firstAsset = getRetouchAsset(firstItem)
            val secondAsset = getRetouchAsset(secondItem)
            when {
                firstAsset != null && secondAsset != null -> secondAsset.sortTime() compareTo firstAsset.sortTime()
                firstAsset != null -> -1
                secondAsset != null -> 1
                else -> 0
            }
        }
    }

    private fun markPhotoItemViewed(photoItem: PhotoGridItem, position: Int) {
        val retouchAsset = getRetouchAsset(photoItem)
        // For a completed asset, its key is marked viewed and the cell rebound, which hides the
        // new tag.
        if (retouchAsset != null && retouchAsset.isSuccess()) {
            BeautyCloudAlbumNewStateHelper.markViewed(retouchAsset.newTagKey())
            dataBinding.rvPhotos.adapter?.notifyItemChanged(position,
                PAYLOAD_NON_IMAGE_CONTENT
            )
            return
        }

        // Otherwise, a new RetouchResultItem is marked viewed and replaced by a copy with isNew
        // set to false.
        if (photoItem is RetouchResultItem && photoItem.isNew) {
            BeautyCloudAlbumNewStateHelper.markViewed(photoItem)
            replacePhotoItemAt(position, photoItem.copy(isNew = false))
        }
    }

    private fun shouldOpenRetouchDirectly(photoItem: PhotoGridItem): Boolean {
        // Items without a retouch client id always fall through to onPhotoItemClick.
        if (photoItem.retouchClientPhotoId.isNullOrBlank()) return false
        val retouchAsset = getRetouchAsset(photoItem)
        if (retouchAsset != null && retouchAsset.isSuccess()) {
            return !BeautyCloudAlbumNewStateHelper.isViewed(retouchAsset.newTagKey())
        }
        // 仅客户端缓存中的新完成结果才直达精修页。
        return photoItem is RetouchResultItem && photoItem.isNew
    }

    private fun openPhotoRetouchPage(imageView: ImageView, photoItem: PhotoGridItem) {
        PetaPageManager.openPhotoRetouchPage(
            context = imageView.context,
            clientPhotoId = photoItem.retouchClientPhotoId.orEmpty(),
            sourcePage = "照片卡片",
        )
    }

    private fun trackPhotoCardClick() {
        PicaCommonTrack.trackElementClick(
            pageName = "相册页",
            elementName = "照片卡片",
            elementType = "卡片",
        )
    }

    /**
     * Uses the asset id as the viewed-state key, falling back to clientPhotoId when the id is
     * blank.
     */
    private fun AlbumAsset.newTagKey(): String = id.ifBlank { clientPhotoId }

    /**
     * Uses updatedAt when it is positive, otherwise createdAt.
     */
    private fun AlbumAsset.sortTime(): Long = updatedAt.takeIf { it > 0L } ?: createdAt

    private fun AlbumAsset.isSuccess(): Boolean = isCompleted

}
