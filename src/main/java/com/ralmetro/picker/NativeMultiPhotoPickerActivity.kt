/*
 * Lets the user pick up to a maximum number of device photos and returns their readable file paths
 * to the caller. Albums load in a coroutine once permission is granted. The current bucket's
 * photos fill a three-column grid. Taps change one shared, insertion-ordered selection map, which
 * the grid, the selected strip and the full-screen preview all query. Every change to that map is
 * followed by refreshSelectionUi and a grid notification so the views agree. Finishing resolves
 * paths on the IO dispatcher and returns them with RESULT_OK, while a denied permission returns
 * RESULT_CANCELED.
 */
package com.ralmetro.picker

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.gardarex.base.activity.BaseThemeActivity
import com.gardarex.base.utils.ContentUriFileUtils
import com.ralmetro.album.R
import com.ralmetro.album.databinding.ActivityNativeMultiPhotoPickerBinding
import com.ralmetro.helper.PhotoActionHelper
import com.obtara.common.ext.dp
import com.obtara.common.tips.toast

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NativeMultiPhotoPickerActivity :
    BaseThemeActivity<NativeMultiPhotoViewModel, ActivityNativeMultiPhotoPickerBinding>() {

    companion object {
        const val EXTRA_MAX_NUM = "extra_max_num"
        const val EXTRA_RESULT_PATHS = "extra_result_paths"
        private const val DEFAULT_MAX_NUM = 9
        private const val GRID_SPAN_COUNT = 3

        /**
         * initView clamps the value to at least 1, so passing 0 or a negative number behaves like
         * 1.
         */
        fun createIntent(context: Context, maxNum: Int): Intent {
            return Intent(context, NativeMultiPhotoPickerActivity::class.java)
                .putExtra(EXTRA_MAX_NUM, maxNum)
        }
    }

    /**
     * Keyed by photo id, so the same photo can't be added twice. Insertion order is the order of
     * the selected strip and of the returned paths.
     */
    private val selectedPhotos = LinkedHashMap<String, NativeAlbumPhoto>()
    private var buckets: List<NativeAlbumBucket> = emptyList()
    /**
     * Stays 0 while buckets is empty; every reader goes through getOrNull, so a stale or empty
     * index yields no bucket instead of throwing.
     */
    private var currentBucketIndex = 0
    private var maxNum = DEFAULT_MAX_NUM
    private var albumPopup: PopupWindow? = null

    private lateinit var gridAdapter: NativePhotoGridAdapter
    private lateinit var selectedAdapter: NativeSelectedPhotoAdapter

    override fun initView() {
        super.initView()
        // A missing extra gives 9, and an extra of -3 gives 1.
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, DEFAULT_MAX_NUM).coerceAtLeast(1)
        setupViews()
        // setupViews must run first because the loading callback uses the lateinit adapters.
        requestPermissionAndLoad()
    }

    override fun initListener() = Unit

    override fun initData() = Unit

    override fun onDestroy() {
        // Dismisses any open album popup so it does not outlive the activity's window.
        albumPopup?.dismiss()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While the preview is showing, back only closes the preview and keeps the picker open.
        if (dataBinding.previewContainer.isShowing) {
            exitPreview()
            return
        }
        super.onBackPressed()
    }

    private fun setupViews() {
        dataBinding.btnBack.setOnClickListener {
            finish()
        }

        dataBinding.albumTitleContainer.setOnClickListener {
            showAlbumPopup()
        }

        dataBinding.btnDone.setOnClickListener {
            if (selectedPhotos.isNotEmpty()) {
                finishWithSelectedPhotos()
            }
        }

        dataBinding.previewContainer.onBackClick = { exitPreview() }
        // The preview reads and writes the same map. Its select action goes through selectPhoto,
        // so it obeys the limit and leaves an already selected photo selected.
        dataBinding.previewContainer.isPhotoSelected = { photo -> selectedPhotos.containsKey(photo.id) }
        dataBinding.previewContainer.onSelectPhotoClick = { photo -> selectPhoto(photo) }

        gridAdapter = NativePhotoGridAdapter(
            { photo -> selectedPhotos.containsKey(photo.id) },
            { photo -> togglePhoto(photo) },
            { position, anchorView -> openPreview(position, anchorView) }
        )
        dataBinding.photoGrid.layoutManager = GridLayoutManager(this, GRID_SPAN_COUNT)
        dataBinding.photoGrid.adapter = gridAdapter

        selectedAdapter = NativeSelectedPhotoAdapter { photo ->
            if (selectedPhotos.remove(photo.id) != null) {
                refreshSelectionUi()
                gridAdapter.notifySelectionChanged(photo)
            }
        }
        dataBinding.selectedList.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        dataBinding.selectedList.adapter = selectedAdapter

        // Runs before any photos load, so the count starts at 0 and the done button starts
        // disabled.
        refreshSelectionUi()
    }

    private fun requestPermissionAndLoad() {
        PhotoActionHelper.requestAlbumPermission { granted ->
            if (granted) {
                loadAlbums()
            } else {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    private fun loadAlbums() {
        lifecycleScope.launch {
            val repository = NativeSystemAlbumRepository(this@NativeMultiPhotoPickerActivity)
            // The result replaces all buckets and resets to the first one. Because the coroutine
            // uses lifecycleScope, it is cancelled if the activity is destroyed first.
            buckets = repository.loadBuckets()
            currentBucketIndex = 0
            bindCurrentBucket()
        }
    }

    private fun bindCurrentBucket() {
        val bucket = buckets.getOrNull(currentBucketIndex)
        // With no buckets, the title falls back to a fixed string and the grid receives an empty
        // list, which shows the empty view.
        dataBinding.albumTitle.text = bucket?.name ?: getString(R.string.native_multi_photo_recent)
        gridAdapter.submit(bucket?.photos.orEmpty())
        updateGridVisibility()
    }

    private fun togglePhoto(photo: NativeAlbumPhoto) {
        // A tap on a selected photo deselects it. Otherwise selectPhoto applies the max-count
        // check.
        if (selectedPhotos.containsKey(photo.id)) {
            selectedPhotos.remove(photo.id)
            refreshSelectionUi()
            gridAdapter.notifySelectionChanged(photo)
            return
        }
        selectPhoto(photo)
    }

    private fun selectPhoto(photo: NativeAlbumPhoto): Boolean {
        // Reselecting counts as success and changes nothing.
        if (selectedPhotos.containsKey(photo.id)) return true
        // With maxNum 9 and 9 already chosen, a tenth tap shows the toast and returns false.
        if (selectedPhotos.size >= maxNum) {
            toast(getString(R.string.native_multi_photo_max_toast, maxNum))
            return false
        }
        selectedPhotos[photo.id] = photo
        refreshSelectionUi()
        gridAdapter.notifySelectionChanged(photo)
        return true
    }

    private fun openPreview(position: Int, anchorView: View) {
        // The preview pages through the whole current bucket, and position indexes into this list.
        val photos = buckets.getOrNull(currentBucketIndex)?.photos.orEmpty()
        if (photos.isEmpty()) return
        enterPreview(photos, position, anchorView)
    }

    private fun refreshSelectionUi() {
        // Takes a snapshot so the adapter holds a list separate from the live map.
        val selected = selectedPhotos.values.toList()
        selectedAdapter.submit(selected)
        dataBinding.selectedCount.text = getString(R.string.native_multi_photo_selected_count, selected.size)
        dataBinding.btnDone.isEnabled = selected.isNotEmpty()
        // Dims the done button while nothing is selected.
        dataBinding.btnDone.alpha = if (selected.isNotEmpty()) 1f else 0.35f
        // Keeps the preview's selection indicator in step with the map.
        dataBinding.previewContainer.refreshSelectionState()
    }

    private fun finishWithSelectedPhotos() {
        lifecycleScope.launch {
            val selected = selectedPhotos.values.toList()
            // Resolving paths may touch files and the content resolver, so it runs off the main
            // thread. Photos with no resolvable path are dropped, so the result can hold fewer
            // paths than were selected.
            val paths = withContext(Dispatchers.IO) {
                selected.mapNotNull { photo -> photo.toReadablePath() }
            }
            setResult(
                RESULT_OK,
                Intent().putStringArrayListExtra(EXTRA_RESULT_PATHS, ArrayList(paths))
            )
            finish()
        }
    }

    private fun enterPreview(photos: List<NativeAlbumPhoto>, position: Int, anchorView: View) {
        // Hides the grid and empty view so the preview takes over the screen. exitPreview restores
        // whichever of the two the bucket calls for.
        dataBinding.topTitle.visibility = View.GONE
        dataBinding.photoGrid.visibility = View.GONE
        dataBinding.emptyView.visibility = View.GONE
        dataBinding.previewContainer.showPreview(photos, position, anchorView)
    }

    private fun exitPreview() {
        dataBinding.previewContainer.hidePreview()
        dataBinding.topTitle.visibility = View.VISIBLE
        updateGridVisibility()
    }

    private fun updateGridVisibility() {
        // A missing bucket counts as empty.
        val isEmpty = buckets.getOrNull(currentBucketIndex)?.photos.isNullOrEmpty()
        dataBinding.photoGrid.visibility = if (isEmpty) View.GONE else View.VISIBLE
        dataBinding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    // Uses the file path when it exists, otherwise resolves one from the content URI.
    private fun NativeAlbumPhoto.toReadablePath(): String? {
        // Prefers the stored path, but only when the file actually exists.
        if (path.isNotBlank() && File(path).exists()) {
            return path
        }
        // A content URI that fails to parse yields null, and finishWithSelectedPhotos then skips
        // that photo.
        val uri = runCatching { Uri.parse(contentUri) }.getOrNull() ?: return null
        return ContentUriFileUtils.getPathFromUri(this@NativeMultiPhotoPickerActivity, uri)
    }

    private fun showAlbumPopup() {
        // Before loading, or when there are no albums, there is nothing to list.
        if (buckets.isEmpty()) return
        // Rebuilds the popup each time so row colours reflect the current bucket.
        albumPopup?.dismiss()

        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            elevation = 8.dp.toFloat()
        }

        // One row per bucket. Switching buckets keeps the selection, because the map is keyed by
        // photo id rather than grid position.
        buckets.forEachIndexed { index, bucket ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(18.dp, 0, 18.dp, 0)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    44.dp
                )
                setOnClickListener {
                    currentBucketIndex = index
                    albumPopup?.dismiss()
                    bindCurrentBucket()
                }
            }

            val name = TextView(row.context).apply {
                text = bucket.name
                textSize = 15f
                // Only the current bucket's name is drawn in black; the others are grey.
                setTextColor(if (index == currentBucketIndex) Color.BLACK else Color.rgb(102, 102, 102))
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            row.addView(name)

            val arrow = ImageView(row.context).apply {
                setImageResource(R.drawable.ic_arrow_right)
                layoutParams = LinearLayout.LayoutParams(16.dp, 16.dp)
            }
            row.addView(arrow)

            content.addView(row)
        }

        // Passing true makes the popup focusable, so together with isOutsideTouchable it closes on
        // outside taps. It drops down from under the top title bar.
        albumPopup = PopupWindow(
            content,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            showAsDropDown(dataBinding.topTitle, 0, 0)
        }
    }
}
