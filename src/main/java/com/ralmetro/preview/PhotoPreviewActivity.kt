/*
 * Full-screen photo pager that shows a list of photos, keeps track of the selected page, and runs
 * save, retouch and delete actions on that page's photo. The list comes from a parcelable intent
 * extra or, if that is absent, from PhotoPreviewStore under a key passed in the intent. The source
 * extra picks the background color, hides the save button for "system" photos and chooses the
 * delete path. Page changes update currentPosition, which every action reads through
 * currentPhoto(). A confirmed delete removes the item from the list and resyncs the adapter, pager
 * and title index, while tapping a photo slides the bars out or back in.
 */
package com.ralmetro.preview

import com.alibaba.android.arouter.facade.annotation.Route
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.gardarex.base.activity.BaseThemeActivity
import com.gardarex.base.dialog.CommonTipsDialog
import com.gardarex.base.ext.stringExtra
import com.gardarex.base.helper.SystemPhotoHelper
import com.gardarex.base.manager.PetaPageManager
import com.gardarex.base.photo.PhotoItem
import com.gardarex.base.photo.PhotoPreviewStore
import com.gardarex.base.tracker.PicaCommonTrack
import com.ralmetro.album.R
import com.ralmetro.album.databinding.ActivityPhotoPreviewBinding
import com.ralmetro.bean.DeletePhotoEvent
import com.ralmetro.bean.PhotoMenuType
import com.ralmetro.helper.PhotoActionHelper
import com.ralmetro.manager.StickerAlbumManager
import com.obtara.common.event.sendEvent
import com.obtara.common.ext.onSingleClick
import com.obtara.common.tips.toast
import com.obtara.common.utils.ResourceUtils
import kotlinx.coroutines.launch

@Route(path = "/album/activity_photo_preview")
class PhotoPreviewActivity :
    BaseThemeActivity<PhotoPreviewActivityViewModel, ActivityPhotoPreviewBinding>() {
    companion object {
        private const val EXTRA_PHOTOS = "extra_photos"
        private const val EXTRA_POSITION = "extra_position"
        private const val EXTRA_SOURCE = "extra_source"
        private const val EXTRA_PHOTO_PREVIEW_STORE_KEY = "extra_photo_preview_store_key"
        private const val BAR_ANIM_DURATION = 300L
        /**
         * Builds a per-position tag string; for example, position 3 gives "photo_preview_page_3".
         */
        fun previewPageTag(position: Int): String = "photo_preview_page_$position"
    }

    private val previewStoreKey by stringExtra(EXTRA_PHOTO_PREVIEW_STORE_KEY)

    /**
     * Resolution order: the intent's parcelable list first, then the store entry for
     * previewStoreKey, then an empty list that makes initView finish the activity. It is an
     * ArrayList because removeDeletedPhoto mutates it in place.
     */
    private val photos: ArrayList<PhotoItem> by lazy(LazyThreadSafetyMode.NONE) {
        intent?.let { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The typed overload is used from API 33 on; older releases only have the
                // deprecated untyped call.
                intent.getParcelableArrayListExtra(EXTRA_PHOTOS, PhotoItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra(EXTRA_PHOTOS)
            }
        } ?: PhotoPreviewStore.get(previewStoreKey)
            ?: ArrayList()
    }

    /**
     * Only "system" and "sticker" are handled by deleteCurrentPhoto; any other value makes the
     * delete button do nothing.
     */
    private val source by stringExtra(EXTRA_SOURCE, "sticker")

    /**
     * Index into photos of the page the user is on; it is kept within 0..lastIndex on entry and
     * after deletes.
     */
    private var currentPosition: Int = 0

    private lateinit var pagerAdapter: PhotoPreviewPagerAdapter

    /**
     * Runs before the listeners are set; it may finish early, so anything below assumes photos is
     * non-empty.
     */
    override fun initView() {
        super.initView()
        if (photos.isEmpty()) {
            finish()
            return
        }
        // Clamps the requested start page. With 5 photos, 9 becomes 4 and -2 becomes 0.
        currentPosition = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(
            0,
            (photos.size - 1).coerceAtLeast(0)
        )
        val bgColor =
            if (source == "system") Color.WHITE else Color.rgb(228, 227, 232) // #E4E3E8
        dataBinding.root.setBackgroundColor(bgColor)
        dataBinding.viewPager.setBackgroundColor(bgColor)
        dataBinding.bottomMenu.setBackgroundColor(bgColor)
        // The title bar is given the index and the total count; the pager callback and
        // removeDeletedPhoto call this again to keep it current.
        dataBinding.titleBar.updateIndex(currentPosition, photos.size)
        if (source == "system") {
            dataBinding.titleBar.hideSaveButton()
        }
        // Puts both bars visible at zero offset so the first toggleTopBottom call starts from a
        // known state.
        showTopBottomUI()
        pagerAdapter = PhotoPreviewPagerAdapter(
            photos = photos,
            backgroundColor = bgColor,
            onPhotoClick = { toggleTopBottom() }
        )
        dataBinding.viewPager.adapter = pagerAdapter
        // Jumps without animation so the opening page does not visibly scroll from page 0.
        dataBinding.viewPager.setCurrentItem(currentPosition, false)

        dataBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps currentPosition in step with swipes, because save, retouch and delete all
                // act on currentPhoto().
                currentPosition = position
                dataBinding.titleBar.updateIndex(position, photos.size)

            }
        })


    }

    override fun initData() {

    }

    override fun initListener() {
        dataBinding.titleBar.setOnBackClickListener { finish() }
        // The tracking call runs before the null check, so the click is recorded even when no
        // current photo exists.
        dataBinding.beautyLab.onSingleClick {
            trackElementClick("美化", "按钮")
            val itemBean: PhotoItem = currentPhoto() ?: return@onSingleClick
            PetaPageManager.openPhotoRetouchPage(
                context = this,
                clientPhotoId = itemBean.retouchClientPhotoId,
                entry = "美化"
            )
        }
        dataBinding.titleBar.setClickListener { type ->
            when (type) {
                PhotoMenuType.SAVE -> {
                    trackElementClick("保存", "按钮")
                    // Passes a one-item list with the current photo, or an empty list if
                    // currentPosition is out of range.
                    PhotoActionHelper.saveFileToSystem(currentPhotoItems())
                }

                PhotoMenuType.BEAUTYLAB -> {}
                PhotoMenuType.DELETE -> {
                    trackElementClick("删除", "按钮")
                    deleteCurrentPhoto()
                }
            }
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        // On a configuration change the activity is recreated and reads the list from the store
        // again, so the entry is removed only on a final destroy.
        if (!isChangingConfigurations) {
            PhotoPreviewStore.remove(previewStoreKey)
        }
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards only the result tagged with SystemPhotoHelper's delete request code; other
        // results are left to the base class.
        if (requestCode == SystemPhotoHelper.DELETE_REQUEST_CODE) {
            SystemPhotoHelper.handleDeleteResultAfterPermission(resultCode)
        }
    }

    private fun showTopBottomUI() {
        dataBinding.topBar.visibility = View.VISIBLE
        dataBinding.bottomMenu.visibility = View.VISIBLE
        dataBinding.topBar.translationY = 0f
        dataBinding.bottomMenu.translationY = 0f
    }


    /**
     * With no argument, the current top-bar visibility decides: if it is visible, both bars slide
     * out, otherwise both slide back in. Passing true forces the hide branch and false forces the
     * show branch.
     */
    private fun toggleTopBottom(visible: Boolean? = null) {
        val show = visible ?: (dataBinding.topBar.visibility == View.VISIBLE)

        if (show) {
            // Work is posted to the view so its height is read after layout, not as 0.
            dataBinding.topBar.post {
                val topH = dataBinding.topBar.height.toFloat()
                // Slides the top bar up by its own height, for example 0 to -120 px for a 120 px
                // bar. It becomes GONE only when the animation ends, so the slide stays visible.
                ObjectAnimator.ofFloat(dataBinding.topBar, "translationY", 0f, -topH).apply {
                    duration = BAR_ANIM_DURATION
                    interpolator = DecelerateInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            dataBinding.topBar.visibility = View.GONE
                        }
                    })
                    start()
                }
            }
            dataBinding.bottomMenu.post {
                val bottomH = dataBinding.bottomMenu.height.toFloat()
                // Mirrors the top bar, sliding the bottom menu down by its height before hiding
                // it.
                ObjectAnimator.ofFloat(dataBinding.bottomMenu, "translationY", 0f, bottomH).apply {
                    duration = BAR_ANIM_DURATION
                    interpolator = DecelerateInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            dataBinding.bottomMenu.visibility = View.GONE
                        }
                    })
                    start()
                }
            }
        } else {

            dataBinding.topBar.post {
                val topH = dataBinding.topBar.height.toFloat()
                // The bar is made visible and moved to the off-screen offset before the animator
                // starts, so it does not flash at its resting spot.
                dataBinding.topBar.visibility = View.VISIBLE
                dataBinding.topBar.translationY = -topH
                ObjectAnimator.ofFloat(dataBinding.topBar, "translationY", -topH, 0f).apply {
                    duration = BAR_ANIM_DURATION
                    interpolator = DecelerateInterpolator()
                    start()
                }
            }
            dataBinding.bottomMenu.post {
                val bottomH = dataBinding.bottomMenu.height.toFloat()
                dataBinding.bottomMenu.visibility = View.VISIBLE
                dataBinding.bottomMenu.translationY = bottomH
                ObjectAnimator.ofFloat(dataBinding.bottomMenu, "translationY", bottomH, 0f)
                    .apply {
                        duration = BAR_ANIM_DURATION
                        interpolator = DecelerateInterpolator()
                        start()
                    }
            }
        }
    }

    private fun currentPhotoItems(): List<PhotoItem> = currentPhoto()?.let(::listOf).orEmpty()

    private fun currentPhoto(): PhotoItem? = photos.getOrNull(currentPosition)

    private fun trackElementClick(elementName: String, elementType: String) {
        PicaCommonTrack.trackElementClick(
            pageName = "照片预览页",
            elementName = elementName,
            elementType = elementType
        )
    }

    /**
     * Does nothing when no photo is at currentPosition. The "system" path deletes at once through
     * the helper, while the "sticker" path first asks for confirmation.
     */
    private fun deleteCurrentPhoto() {
        val photo = currentPhoto() ?: return
        when (source) {
            "system" -> {
                PhotoActionHelper.deleteSystemPhotos(listOf(photo)) { deletedPhotoList ->
                    val isDeleteSuccess =
                        deletedPhotoList.any { deletePhoto ->
                            deletePhoto.isSamePhoto(photo)
                        }
                    if (isDeleteSuccess) {
                        removeDeletedPhoto(photo)
                    }
                }
            }

            "sticker" -> {
                showDeleteStickerConfirmDialog(photo)
            }
        }
    }

    private fun showDeleteStickerConfirmDialog(photo: PhotoItem) {
        CommonTipsDialog(this) {
            it.buildTitle {
                it.setText(ResourceUtils.getString(com.gardarex.base.R.string.base_hint))
            }
            it.buildContent { content ->
                content.setText(ResourceUtils.getString(R.string.confirm_delete_photo))
            }
            it.setRightBtnClick {
                deleteStickerPhoto(photo)
            }
        }.show()
    }

    /**
     * Deletion runs in lifecycleScope, so it is tied to this activity's lifecycle, and any thrown
     * error ends in the failure toast.
     */
    private fun deleteStickerPhoto(photo: PhotoItem) {
        lifecycleScope.launch {
            runCatching {
                StickerAlbumManager.deleteStickerImages(listOf(photo.id))
            }.onSuccess { deletedIds ->
                if (deletedIds.contains(photo.id).not()) {
                    toast(ResourceUtils.getString(R.string.delete_photo_fail))
                    return@onSuccess
                }
                // Only after the sticker store confirms deletion are the album assets removed,
                // other screens told through DeletePhotoEvent, and the pager updated.
                PhotoActionHelper.deleteAlbumAssetsSilently(listOf(photo.id))
                DeletePhotoEvent(listOf(photo)).sendEvent()
                removeDeletedPhoto(photo)
                toast(ResourceUtils.getString(R.string.delete_photo_success))
            }.onFailure {
                toast(ResourceUtils.getString(R.string.delete_photo_fail))
            }
        }
    }

    /**
     * Finishes if the photo is no longer in the list, or if it was the last one. Otherwise it
     * keeps the index, or steps back when the last page was removed. With 3 photos and index 2
     * deleted, currentPosition becomes 1 and the range-changed call covers (2, 0).
     */
    private fun removeDeletedPhoto(photo: PhotoItem) {
        val index = photos.indexOf(photo)
        if (index < 0) {
            finish()
            return
        }
        photos.removeAt(index)
        if (photos.isEmpty()) {
            finish()
            return
        }
        currentPosition = index.coerceAtMost(photos.lastIndex)
        pagerAdapter.notifyItemRemoved(index)
        // Rebinds the pages that shifted down one slot. Deleting index 0 of 3 refreshes positions
        // 0 and 1.
        pagerAdapter.notifyItemRangeChanged(index, photos.size - index)
        dataBinding.viewPager.setCurrentItem(currentPosition, false)
        // The pager callback may not fire for the same index, so the title is refreshed directly.
        dataBinding.titleBar.updateIndex(currentPosition, photos.size)
    }
}
