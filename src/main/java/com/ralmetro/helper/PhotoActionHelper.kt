/*
 * Handles photo actions for the album: deleting photos, saving files or bitmaps to the system
 * gallery behind a storage permission check, and showing a membership prompt. Deleting removes
 * photos through the album source, then clears the matching server album assets and only logs
 * failures. Saving a bitmap writes a temporary JPEG under the app files directory, then hands it
 * to SystemPhotoHelper and deletes the temporary file. When a photoId is given and watermarking is
 * on, the JPEG is watermarked and tagged with AIGC metadata first. Permission requests run through
 * PermissionsChecker on the top activity, optionally after an explanation dialog.
 */
package com.ralmetro.helper

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.gardarex.base.R as BaseResR
import com.gardarex.base.dialog.CommonTipsDialog
import com.gardarex.base.helper.SystemPhotoHelper
import com.gardarex.base.photo.PhotoItem
import com.gardarex.base.utils.AigcImageMarker
import com.gardarex.base.utils.AppStorageHelper
import com.gardarex.base.utils.ExifInfoUtils
import com.ralmetro.album.R
import com.ralmetro.api.AlbumApi
import com.ralmetro.base.permission.PermissionsChecker
import com.ralmetro.bean.SavePhotoSuccessEvent
import com.ralmetro.grid.datasource.AlbumSourceFactory
import com.ralmetro.grid.datasource.LocalAlbumSource
import com.obtara.common.event.sendEvent
import com.obtara.common.log.CommonLog
import com.obtara.common.tips.toast
import com.obtara.common.utils.ActManager
import com.obtara.common.utils.BaseUtil
import com.obtara.common.utils.FileUtils
import com.obtara.common.utils.ResourceUtils
import com.obtara.net.utils.scope
import com.obtara.net.utils.scopeNetLife
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "PhotoActionHelper"

object PhotoActionHelper {
    /**
     * onComplete receives only the photos the source reports as deleted, possibly an empty list,
     * and runs after the toast.
     */
    fun deleteSystemPhotos(photos: List<PhotoItem>, onComplete: (List<PhotoItem>) -> Unit = {}) {
        scope {
            val albumSource = AlbumSourceFactory.createAlbumSource()
            val deletePhotoList = albumSource.deletePhotos(photos)
            if (deletePhotoList.isEmpty()) {
                toast(ResourceUtils.getString(R.string.delete_photo_fail))
            } else {
                // Server assets are keyed by retouchClientPhotoId; deleteAlbumAssetsSilently drops
                // blank ids and duplicates.
                val clientPhotoIds = deletePhotoList.map { it.retouchClientPhotoId }
                // Suspends until the API call ends, so the success toast and onComplete come after
                // it; API failures never reach this code.
                deleteAlbumAssetsSilently(clientPhotoIds)
                toast(ResourceUtils.getString(R.string.delete_photo_success))
            }
            onComplete(deletePhotoList)
        }
    }

    /**
     * A denied permission shows save_photo_error, while a save that returns no photos shows
     * save_photo_fail.
     */
    private fun saveLocaltoSystem(photos: List<PhotoItem>) {
        requestAlbumPermission {
            if (!it) {
                toast(ResourceUtils.getString(R.string.save_photo_error))
            } else {
                scope {
                    val localAlbumSource = LocalAlbumSource()
                    val photoList = localAlbumSource.saveToSystemGallery(photos)
                    if (photoList.isNotEmpty()) {
                        toast(ResourceUtils.getString(R.string.save_photo_success))
                        SavePhotoSuccessEvent.sendEvent()
                    } else {
                        toast(ResourceUtils.getString(R.string.save_photo_fail))
                    }
                }
            }
        }
    }

    /**
     * 使用媒体库方式保存文件
     */
    fun saveFileToSystem(photos: List<PhotoItem>) {
        saveLocaltoSystem(photos)
    }

    /**
     * A null bitmap returns at once with no toast and no callback; otherwise the callback gets
     * true only when the gallery returned a uri.
     */
    fun saveBitmapToSystem(activity: AppCompatActivity, bitmap: Bitmap?, photoId: String? = null, addWatermark: Boolean = true, callback: ((Boolean) -> Unit)? = null) {
        if (bitmap == null) {
            return
        }
        CommonLog.i(TAG, "saveBitmapToSystem start photoId=$photoId, bitmap=${bitmap.width}x${bitmap.height}")
        requestAlbumPermission {
            if (!it) {
                toast(ResourceUtils.getString(R.string.save_photo_error))
                callback?.invoke(false)
            } else {
                // The save runs in a coroutine started from the activity with scopeNetLife, after
                // permission is confirmed.
                activity.scopeNetLife {
                    val uri = saveBitmapToSystemInternal(activity, bitmap, photoId, addWatermark)
                    if (uri != null) {
                        toast(ResourceUtils.getString(R.string.save_photo_success))
                        SavePhotoSuccessEvent.sendEvent()
                        callback?.invoke(true)
                    } else {
                        toast(ResourceUtils.getString(R.string.save_photo_fail))
                        callback?.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * No permission check and no toast; photoId stays null, so the watermark and metadata branch
     * is never taken.
     */
    suspend fun saveBitmapToSystemSilently(activity: AppCompatActivity, bitmap: Bitmap?): Boolean {
        return saveBitmapToSystemInternal(activity, bitmap) != null
    }

    private suspend fun saveBitmapToSystemInternal(
        activity: AppCompatActivity,
        bitmap: Bitmap?,
        photoId: String? = null,
        addWatermark: Boolean = true
    ): Uri? {
        if (bitmap == null) {
            return null
        }
        return withContext(Dispatchers.IO) {
            // The millisecond timestamp in the name keeps saves made within the same second from
            // sharing a temporary file.
            val imagePath = AppStorageHelper.getFilesDir().toString() + "/Images/IMG_${SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date())}.jpg"
            val imageFile = File(imagePath)
            var watermarkedBitmap: Bitmap? = null
            try {
                CommonLog.i(TAG, "saveBitmapToSystemInternal tempPath=${imageFile.absolutePath}, photoId=$photoId")
                FileUtils.createOrExistsFile(imageFile)
                // The watermark and metadata are applied only when addWatermark is set and photoId
                // is non-blank; otherwise the original bitmap is written unchanged.
                if (addWatermark && photoId != null && !photoId.isNullOrBlank()) {
                    watermarkedBitmap = AigcImageMarker.createWatermarkBitmap(bitmap)
                    watermarkedBitmap?.let { markedBitmap ->
                        imageFile.outputStream().use { markedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                    }
                    // The metadata is written into the JPEG file on disk, so it must follow the
                    // compress step that created the file's contents.
                    ExifInfoUtils.saveTc260AigcMetadataToImage(imageFile.absolutePath, photoId ?: "")
                    CommonLog.i(TAG, "saveBitmapToSystemInternal xmpAigc=${ExifInfoUtils.readXmpAigc(imageFile.absolutePath)}")
                } else {
                    imageFile.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                    CommonLog.w(TAG, "saveBitmapToSystemInternal skip exif, photoId is empty")
                }
                // 保存到系统媒体库
                val (success, uri) = SystemPhotoHelper.saveImageToGalleryAsync(
                    context = activity,
                    imagePath = imageFile.absolutePath
                )
                CommonLog.i(TAG, "saveBitmapToSystemInternal save gallery success=$success, uri=$uri, photoId=$photoId")
                uri
            } finally {
                // Recycles only the separate watermark copy, never the bitmap the caller passed
                // in.
                if (watermarkedBitmap != null && watermarkedBitmap != bitmap && !watermarkedBitmap.isRecycled) {
                    watermarkedBitmap.recycle()
                }
                // Runs whether the gallery save returned or threw, so no temporary file is left
                // under Images.
                FileUtils.delete(imageFile)
            }
        }
    }

    private const val TAG = "PhotoActionHelper"

    /**
     * Shows a hint dialog offering to discard the save or to open membership.
     */
    fun showSaveLocalDialog(activity: AppCompatActivity) {
        CommonTipsDialog(activity) {
            it.buildTitle { titleTextView ->
                titleTextView.text = ResourceUtils.getString(BaseResR.string.base_hint)
            }
            it.buildContent { contentTextView ->
                contentTextView.text = ResourceUtils.getString(R.string.ai_retouch_save_local_vip_content)
            }
            it.buildLeftButton { leftButton, _ ->
                leftButton.text = ResourceUtils.getString(R.string.discard_save)
            }
            it.buildRightButton { rightButton ->
                rightButton.text = ResourceUtils.getString(BaseResR.string.open_member)
            }
            it.setLeftBtnClick {
            }
            it.setRightBtnClick {
            }
        }.show()
    }

    /**
     * 请求相册权限
     * @param showTips 是否显示提示权限dialog，为false则不显示直接请求权限，为true显示提示权限dialog
     * @param callBack 有权限返回true，无权限返回false
     */
    fun requestAlbumPermission(showTips: Boolean = false, jumpToSetting: Boolean = true, callBack: (Boolean) -> Unit) {
        val permissions = PermissionsChecker.getStoragePermission()
        // With no activity on top, it returns without ever calling callBack.
        val topActivity = ActManager.top() ?: return

        // When permission is already granted, callBack(true) runs at once with no dialog or
        // request.
        if (!hasPermission()) {
            if (!showTips) {
                request(topActivity, permissions, jumpToSetting, callBack)
                return
            }

            CommonTipsDialog(topActivity) {
                it.buildTitle { titleTextView ->
                    titleTextView.text = ResourceUtils.getString(R.string.photo_permission_title)
                }
                it.buildContent { contentTextView ->
                    contentTextView.text = ResourceUtils.getString(R.string.photo_permission_content)
                }
                it.buildRightButton { rightButton ->
                    rightButton.text = ResourceUtils.getString(R.string.go_open)
                }
                // The permission request starts only from this go_open button.
                it.setRightBtnClick {
                    request(topActivity, permissions, jumpToSetting, callBack)
                }
            }.show()
        } else {
            callBack(true)
        }

    }

    private fun request(
        activity: Activity,
        permissionList: List<String>,
        jumpToSetting: Boolean = true,
        callBack: (Boolean) -> Unit
    ) {
        // Both full denial and never-prompt report false; only a full grant reports true.
        PermissionsChecker.requestPermissions(activity, permissionList, onPermissionAllDenied = {
            callBack(false)
        }, onPermissionNeverPrompt = {
            callBack(false)
        }, onPermissionAllGranted = {
            callBack(true)
        })
    }

    /**
     * 判断是否有相册权限
     * @return true有权限，false没有权限
     */
    fun hasPermission(): Boolean {
        // Checks against the application context, so it works without any activity.
        return PermissionsChecker.hasPermission(BaseUtil.getApp(), PermissionsChecker.getStoragePermission())
    }

    /**
     * Trims ids, drops blank ones and duplicates; for example [" a", "a", " "] becomes ["a"], and
     * an empty result skips the API call.
     */
    suspend fun deleteAlbumAssetsSilently(clientPhotoIds: List<String>) {
        val validClientPhotoIds = clientPhotoIds
            .mapNotNull { clientPhotoId ->
                clientPhotoId.trim().takeIf { it.isNotEmpty() }
            }
            .distinct()
        if (validClientPhotoIds.isEmpty()) {
            return
        }
        // runCatching catches any failure from the API call and only logs a warning, so callers
        // continue as if it succeeded.
        runCatching {
            AlbumApi.deleteAlbumAssets(validClientPhotoIds)
        }.onFailure {
            CommonLog.w(TAG, "deleteAlbumAssets failed: ${it.message}")
        }
    }


}
