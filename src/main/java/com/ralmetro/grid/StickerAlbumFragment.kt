/*
 * Shows a grid of sticker photos, sending page loads and deletions to the view model as intents
 * and reacting to its state flow. Two coroutines in lifecycleScope each collect one slice of
 * uiStateFlow: the photo list state and the delete state. Each slice passes through
 * distinctUntilChanged, so UI work runs only when that slice changes. Photos leave the grid in two
 * ways: this fragment's own delete intent succeeds, or a DeletePhotoEvent arrives on the broadcast
 * channel. Both paths remove the matching PhotoItems by id and leave select mode.
 */
package com.ralmetro.grid

import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.gardarex.base.dialog.CommonTipsDialog
import com.gardarex.base.manager.PetaPageManager
import com.gardarex.base.photo.PhotoGridItem
import com.gardarex.base.photo.PhotoItem
import com.ralmetro.album.R
import com.ralmetro.bean.DeletePhotoEvent
import com.ralmetro.helper.PhotoActionHelper
import com.obtara.common.event.EventScope
import com.obtara.common.event.getBroadcastChannel
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.ResourceUtils
import com.obtara.net.utils.TipUtils
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class StickerAlbumFragment : BasePhotoGridFragment<StickerAlbumViewModel>() {

    override fun initData() {
        super.initData()
    }

    /**
     * The page index goes out as an intent; the result comes back later through photoListState and
     * is not returned here.
     */
    override fun loadPhotos(page: Int) {
        viewModel.sendUiIntent(StickerAlbumIntent.LoadPhotos(page))

    }
    override fun initObserve() {
        super.initObserve()
        // Mapping to photoListState first means a change to deletePhotoState alone does not
        // resubmit the list.
        lifecycleScope.launch {
            viewModel.uiStateFlow
                .map { it.photoListState }
                .distinctUntilChanged()
                .collect { state ->
                    when (state) {
                        is StickerAlbumState.PhotoListState.SUCCEED -> {
                            this@StickerAlbumFragment.submitPhotoList(state.photoList)
                        }

                        StickerAlbumState.PhotoListState.INIT -> {

                        }

                        // finish(false) ends the pager's load as failed. The empty view appears
                        // only when the failed page is FIRST_PAGE, so a failure on a later page
                        // keeps the rows already shown.
                        StickerAlbumState.PhotoListState.FAILED -> {
                            dataBinding.page.finish(false)
                            if (dataBinding.page.index == FIRST_PAGE) {
                                dataBinding.page.showEmpty()
                            }
                        }
                    }

                }
        }
        lifecycleScope.launch {
            viewModel.uiStateFlow
                .map { it.deletePhotoState }
                .distinctUntilChanged()
                .collect { state ->
                    when (state) {
                        is StickerAlbumState.DeletePhotoState.SUCCEED -> {
                            // The ids go into a set so each grid item is checked with one lookup.
                            // Items are searched in previewSources, so returned ids that are not
                            // in the grid are ignored.
                            val deletedIds = state.deletedIds.toSet()
                            val deletedItems = previewSources()
                                .filterIsInstance<PhotoItem>()
                                .filter { deletedIds.contains(it.id) }
                            removePhotoItems(deletedItems)
                            exitEditMode()
                            // This closes the loading shown by showActionLoading in
                            // deleteSelectedPhotos; the FAILED branch closes it too.
                            dismissActionLoading()
                            TipUtils.toast(ResourceUtils.getString(R.string.delete_photo_success))
                        }


                        StickerAlbumState.DeletePhotoState.INIT -> {}

                        is StickerAlbumState.DeletePhotoState.FAILED -> {
                            dismissActionLoading()
                            // An empty error message falls back to the generic delete-failure
                            // string.
                            TipUtils.toast(
                                state.message.ifEmpty { ResourceUtils.getString(R.string.delete_photo_fail) }
                            )
                        }
                    }

                }
        }
        // Drop photos deleted elsewhere from this grid; an empty tag list accepts every tag
        val tags = arrayOf<String>()
        // The subscription runs in an EventScope bound to this fragment and
        // Lifecycle.Event.ON_DESTROY, not in lifecycleScope.
        EventScope(this, Lifecycle.Event.ON_DESTROY).launch {
            getBroadcastChannel().openSubscription().consumeEach { event ->
                val data = event.event
                if (data is DeletePhotoEvent &&
                    (tags.isEmpty() || tags.contains(event.tag))
                ) {
                    val deletedIds = data.photos.map { it.id }.toSet()
                    val deletedItems = previewSources()
                        .filterIsInstance<PhotoItem>()
                        .filter { deletedIds.contains(it.id) }
                    // Select mode is left only when this grid actually held a deleted photo, so
                    // deletions of other photos leave the current selection alone.
                    if (deletedItems.isNotEmpty()) {
                        removePhotoItems(deletedItems)
                        exitEditMode()
                    }
                }
            }
        }

    }

    override fun onPhotoItemClick(
        imageView: ImageView,
        item: PhotoGridItem,
        position: Int
    ) {
        // The preview list holds each grid entry's sourcePhotoItem and skips entries without one,
        // so its index can differ from the adapter position. For example, if one earlier entry has
        // no source photo, position 3 maps to pos 2.
        val prewList =
            this.previewSources().mapNotNull { it.sourcePhotoItem }
        val pos = prewList.indexOf(item.sourcePhotoItem)


        // When the item is not found, indexOf gives -1 and the adapter position is used instead.
        PetaPageManager.openPhotoPreviewPage(
            imageView.context,
            prewList,
            if (pos >= 0) pos else position,
            "sticker", sourcePage = "\u7167\u7247\u5361\u7247"
        )
    }

    override fun deleteSelectedPhotos() {
        // Only PhotoItem selections are kept, because the delete intent needs their ids.
        val items = getSelectedPhotoItems().filterIsInstance<PhotoItem>()
        if (items.isEmpty()) {
            TipUtils.toast(ResourceUtils.getString(R.string.select_photo_first))
            return
        }
        CommonTipsDialog(activity) {


            it.buildTitle {
                it.setText(
                    ResourceUtils.getString(com.gardarex.base.R.string.base_hint)
                )
            }
            it.buildContent { content ->
                content.setText(
                    ResourceUtils.getString(R.string.confirm_delete_photo)
                )
            }
            // Loading is shown only after the user confirms. It is dismissed by either the SUCCEED
            // or FAILED branch of deletePhotoState.
            it.setRightBtnClick {
                showActionLoading()
                viewModel.sendUiIntent(StickerAlbumIntent.DeletePhotos(items.map { it.id }))
            }
        }.show()
    }

    override fun saveSelectedPhotos() {
        val items = getSelectedPhotoItems().filterIsInstance<PhotoItem>()
        if (items.isEmpty()) {
            TipUtils.toast(ResourceUtils.getString(R.string.select_photo_first))
            return
        }
        CommonLog.d(TAG, "saveSelectedPhotos: ${items.size}")
        // Saving waits for album permission. On denial a save-error toast is shown and select mode
        // stays active.
        PhotoActionHelper.requestAlbumPermission { granted ->
            if (!granted) {
                TipUtils.toast(ResourceUtils.getString(R.string.save_photo_error))
                return@requestAlbumPermission
            }

            PhotoActionHelper.saveFileToSystem(items.map { it.sourcePhotoItem })

            // Select mode is left as soon as saveFileToSystem has been called.
            exitEditMode()
        }
    }

    private fun exitEditMode() {
        // Inside a PhotoListContainerFragment, the container's exitSelectMode handles the exit.
        // Otherwise this fragment resets its own selection UI with updateSelectUi(false, false).
        val parent = parentFragment as? PhotoListContainerFragment
        if (parent != null) {
            parent.exitSelectMode()
        } else {
            updateSelectUi(false, false)
        }
    }

    override fun isSystemSource(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "StickerAlbumFragment"

        fun newInstance(): StickerAlbumFragment {
            return StickerAlbumFragment()
        }
    }
}
