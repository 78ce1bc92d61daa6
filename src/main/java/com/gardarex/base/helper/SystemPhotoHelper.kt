/*
 * Wraps MediaStore for three jobs: finding the most recently added image, deleting photos, and
 * saving a Bitmap or an existing file into DCIM/Camera. On Android 11 and above, deleting takes
 * two steps. smartDeletePhotos stores the list in pendingDeleteItems and launches the system trash
 * confirmation. The activity must then forward its result code to
 * handleDeleteResultAfterPermission, which reports the outcome and clears the list. On older
 * versions deletion runs synchronously and reports only to the registered listener. Because the
 * object is a singleton, the listener and pending list are shared by all callers, and starting a
 * second delete before the first result arrives replaces the pending list.
 */
package com.gardarex.base.helper

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import com.gardarex.base.photo.PhotoItem
import com.obtara.common.log.CommonLog
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SystemPhotoHelper {

    /**
     * 查询系统相册最新的一张图片 URI
     */
    @JvmStatic
    fun getLatestImageUri(context: Context): Uri? {
        val contentResolver = context.contentResolver
        // On Q and above the external-volume collection is requested explicitly. The returned URI
        // is built on the same collection, so the id and the base always come from one table.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf(MediaStore.Images.Media._ID)
        // Sorting newest-first lets the method read only the first row; when two rows share a
        // DATE_ADDED value, their order is left to the provider.
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"
        
        try {
            // A null cursor or an empty result falls through to the final return null. use closes
            // the cursor even on the early return inside the block.
            contentResolver.query(collection, projection, null, null, sortOrder)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val id = cursor.getLong(idColumn)
                    // The id is appended as a path segment; for example, id 42 gives the
                    // collection URI followed by /42.
                    return Uri.withAppendedPath(collection, id.toString())
                }
            }
        } catch (e: SecurityException) {
            // SecurityException is caught before the generic Exception so it gets its own log.
            // Both paths return null, so callers cannot tell a failure from an empty gallery.
            CommonLog.d("SystemPhotoHelper: 查询最近图片权限异常: ${e.message}")
            return null
        } catch (e: Exception) {
            CommonLog.d("SystemPhotoHelper: 查询最近图片失败: ${e.message}")
            return null
        }
        return null
    }

    // 删除完成回调
    private var onDeleteCompleteListener: ((List<PhotoItem>, List<PhotoItem>) -> Unit)? = null
    
    // 临时存储待删除的项目
    private var pendingDeleteItems: List<PhotoItem> = emptyList()
    
    const val DELETE_REQUEST_CODE = 99
    
    /**
     * 智能删除照片（单个或批量）
     * 根据Android版本自动选择最相应的删除方法
     *
     * @param activity Activity实例
     * @param photos 要删除的照片列表
     * @param requestCode 权限请求码（用于Android R及以上版本）
     */
    @JvmStatic
    fun smartDeletePhotos(
        activity: Activity,
        photos: List<PhotoItem>,
        requestCode: Int
    ) {
        // An empty list returns without invoking any callback.
        if (photos.isEmpty()) return
        
        val contentResolver = activity.contentResolver
        
        // Items whose contentUri is null still stay in pendingDeleteItems and will be reported
        // together with the rest of the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (R) 及以上版本
            pendingDeleteItems = photos
            
            // 获取所有URI
            val urisToDelete = photos.mapNotNull { it.contentUri }
            // Returning here leaves pendingDeleteItems set and invokes no callback.
            if (urisToDelete.isEmpty()) return
            
            // 创建删除请求 - 移回回收站，用户可以从回收站恢复
            // createDeleteRequest会永久删除，不可恢复
            val intent = MediaStore.createTrashRequest(
                contentResolver,
                urisToDelete,
                true // true表示移入回收站
            )
            
            // The system confirmation dialog returns to the activity's onActivityResult under
            // requestCode. Nothing is reported until handleDeleteResultAfterPermission is called
            // with that result.
            ActivityCompat.startIntentSenderForResult(
                activity,
                intent.intentSender,
                requestCode,
                null, 0, 0, 0, null
            )
        } else {
            // Android 10 (Q) 及以下版本
            val deletedItems = mutableListOf<PhotoItem>()
            val failedItems = mutableListOf<PhotoItem>()
            // Each item is deleted on its own. For example, with three photos where one has no
            // URI, one deletes zero rows and one succeeds, the result is one deleted and two
            // failed.
            photos.forEach { photoItem ->
                try {
                    val uri = photoItem.contentUri
                    if (uri != null) {
                        if (contentResolver.delete(uri, null, null) > 0) {
                            deletedItems.add(photoItem)
                        } else {
                            failedItems.add(photoItem)
                        }
                    } else {
                        failedItems.add(photoItem)
                    }
                } catch (e: Exception) {
                    // An exception marks only this item as failed; the loop continues with the
                    // rest.
                    e.printStackTrace()
                    failedItems.add(photoItem)
                }
            }
            
            // 对于同步删除，直接调用完成回调
            onDeleteCompleteListener?.invoke(deletedItems, failedItems)
        }
    }
    
    /**
     * 处理删除权限返回结果
     * 
     * @param resultCode 权限请求的返回码
     * @param onComplete 可选的回调，用于处理删除成功/失败的结果
     *                  参数1：成功删除的照片列表
     *                  参数2：删除失败的照片列表
     */
    @JvmStatic
    fun handleDeleteResultAfterPermission(
        resultCode: Int,
        onComplete: ((List<PhotoItem>, List<PhotoItem>) -> Unit)? = null
    ) {
        // Below R this does nothing, because the synchronous path has already reported to the
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The outcome is all-or-nothing. Any result other than RESULT_OK, including cancel,
            // marks every pending item as failed, and no per-item check is made.
            if (resultCode == android.app.Activity.RESULT_OK) {
                // 删除成功
                onComplete?.invoke(pendingDeleteItems, emptyList())
                // Both the optional onComplete and the registered listener receive the same lists,
                // so a caller that sets both is notified twice.
                onDeleteCompleteListener?.invoke(pendingDeleteItems, emptyList())
            } else {
                // 删除被拒绝或取消
                onComplete?.invoke(emptyList(), pendingDeleteItems)
                onDeleteCompleteListener?.invoke(emptyList(), pendingDeleteItems)
            }
            // Clearing the list means a later stray result reports two empty lists.
            pendingDeleteItems = emptyList()
        }
    }
    
    /**
     * 设置删除完成监听器
     * 
     * @param listener 监听器，参数1为成功删除的列表，参数2为删除失败的列表
     */
    @JvmStatic
    fun setOnDeleteCompleteListener(listener: (List<PhotoItem>, List<PhotoItem>) -> Unit) {
        // Replaces any earlier listener.
        onDeleteCompleteListener = listener
    }
    
    /**
     * 清除删除完成监听器
     * 
     * 建议在Activity的onDestroy中调用
     */
    @JvmStatic
    fun clearOnDeleteCompleteListener() {
        // The singleton keeps the listener reachable, along with anything its lambda captures,
        // until this is called.
        onDeleteCompleteListener = null
    }
    
    /**
     * 异步保存图片/Bitmap到系统相册
     * 使用协程在IO线程执行，避免阻塞UI
     * 
     * @param context 上下文
     * @param bitmap 要保存的Bitmap（如果提供imagePath则可为null）
     * @param imagePath 要保存的图片文件路径（如果提供bitmap则可为null，优先使用bitmap）
     * @param displayName 保存的文件名
     * @param mimeType MIME类型
     * @return Pair<Boolean, Uri?> 保存是否成功及图片Uri
     */
    @JvmStatic
    suspend fun saveImageToGalleryAsync(
        context: Context,
        bitmap: Bitmap? = null,
        imagePath: String? = null,
        displayName: String = "peta_${System.currentTimeMillis()}.jpg",
        mimeType: String = "image/jpeg"
    ): Pair<Boolean, Uri?> = withContext(Dispatchers.IO) {
        // saveImageToGallery invokes its callback synchronously on every path before returning, so
        // result holds the real outcome by the time it is returned. The default displayName is
        // evaluated per call from the current milliseconds.
        var result: Pair<Boolean, Uri?> = Pair(false, null)
        saveImageToGallery(context, bitmap, imagePath, displayName, mimeType) { success, uri ->
            result = Pair(success, uri)
        }
        result
    }
    
    /**
     * 保存图片/Bitmap到系统相册
     * 
     * @param context 上下文
     * @param bitmap 要保存的Bitmap（如果提供imagePath则可为null）
     * @param imagePath 要保存的图片文件路径（如果提供bitmap则可为null，优先使用bitmap）
     * @param displayName 保存的文件名
     * @param mimeType MIME类型
     * @param onComplete 完成回调，参数1为是否成功，参数2为保存后的图片Uri
     */
    @JvmStatic
    fun saveImageToGallery(
        context: Context,
        bitmap: Bitmap? = null,
        imagePath: String? = null,
        displayName: String = "peta_${System.currentTimeMillis()}.jpg",
        mimeType: String = "image/jpeg",
        onComplete: ((Boolean, Uri?) -> Unit)? = null
    ) {
        // 如果既没有bitmap也没有imagePath，直接返回失败
        if (bitmap == null && (imagePath == null || imagePath.isEmpty())) {
            // An empty path counts as missing. When both a Bitmap and a path are given, the Bitmap
            // wins.
            onComplete?.invoke(false, null)
            return
        }
        
        val contentResolver = context.contentResolver
        
        // 创建ContentValues
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上版本 - 使用相对路径，系统会自动管理文件系统
                put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera")
                // IS_PENDING=1 hides the new entry from other apps while it is written; it is
                // cleared after the write finishes.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            } else {
                // Android 9及以下版本 - 直接指定文件路径
                val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                // Before Q, the absolute target path goes into DATA. The result of mkdirs is only
                // logged, so a failed directory creation still proceeds to the insert.
                val cameraDir = File(picturesDir, "Camera")
                
                // 确保目录存在
                if (!cameraDir.exists()) {
                    val created = cameraDir.mkdirs()
                    CommonLog.d("SystemPhotoHelper: 创建目录 ${cameraDir.absolutePath}, 结果: $created")
                }
                
                val imageFile = File(cameraDir, displayName)
                CommonLog.d("SystemPhotoHelper: Android 9 目标文件路径: ${imageFile.absolutePath}")
                
                // 将文件路径放入ContentValues
                put(MediaStore.Images.Media.DATA, imageFile.absolutePath)
                // MediaStore 的日期字段使用秒
                put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                // MediaStore dates are in seconds; for example, 1234567 ms becomes 1234 s through
                // integer division.
                put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            }
        }
        
        var uri: Uri? = null
        var success = false
        
        try {
            CommonLog.d("SystemPhotoHelper: 开始保存图片，Android 版本: ${Build.VERSION.SDK_INT}")
            
            // 在MediaStore中创建记录
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            // The insert always targets EXTERNAL_CONTENT_URI, whatever the version.
            CommonLog.d("SystemPhotoHelper: MediaStore.insert 结果 URI: $uri")
            
            // No row was created, so there is nothing to clean up; the failure is reported and the
            // method returns.
            if (uri == null) {
                CommonLog.d("SystemPhotoHelper: 无法创建 MediaStore URI，可能是权限或路径问题")
                onComplete?.invoke(false, null)
                return
            }
            
            // 写入图片数据
            val outputStream = contentResolver.openOutputStream(uri)
            CommonLog.d("SystemPhotoHelper: openOutputStream 结果: ${outputStream != null}")
            
            outputStream?.use { stream ->
                // 优先使用bitmap，如果没有bitmap则使用imagePath
                if (bitmap != null) {
                    CommonLog.d("SystemPhotoHelper: 开始压缩 Bitmap，尺寸: ${bitmap.width}x${bitmap.height}")
                    val compressResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    CommonLog.d("SystemPhotoHelper: Bitmap 压缩结果: $compressResult")
                } else {
                    // 从imagePath读取并复制
                    CommonLog.d("SystemPhotoHelper: 开始复制文件: $imagePath")
                    // Here bitmap is null, so the guard at the top guarantees imagePath is
                    // non-null and non-empty.
                    val sourceFile = File(imagePath!!)
                    CommonLog.d("SystemPhotoHelper: 源文件存在: ${sourceFile.exists()}，大小: ${sourceFile.length()} bytes")
                    // A missing source file raises FileNotFoundException, an IOException handled
                    // by the catch below, which then removes the inserted row.
                    FileInputStream(sourceFile).use { inputStream ->
                        val bytesCopied = inputStream.copyTo(stream)
                        CommonLog.d("SystemPhotoHelper: 复制了 $bytesCopied 字节")
                    }
                }
                stream.flush()
                CommonLog.d("SystemPhotoHelper: 数据写入完成")
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上版本需要标记为非待处理状态
                // 使用已有的 contentValues 更新状态，避免创建新的 ContentValues
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                val updateCount = contentResolver.update(uri, contentValues, null, null)
                CommonLog.d("SystemPhotoHelper: 清除 IS_PENDING 标记结果: $updateCount")
            }
            
            // 验证文件是否真的存在于系统中
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Android 9: 通过查询 MediaStore 来验证文件路径
                val query = arrayOf("_data")
                // Verification only logs. Its own try keeps a query failure from turning a
                // completed save into a failure.
                try {
                    contentResolver.query(uri, query, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val columnIndex = cursor.getColumnIndex("_data")
                            if (columnIndex >= 0) {
                                val actualPath = cursor.getString(columnIndex)
                                CommonLog.d("SystemPhotoHelper: 实际文件路径: $actualPath")
                                val actualFile = File(actualPath)
                                CommonLog.d("SystemPhotoHelper: 文件存在: ${actualFile.exists()}，大小: ${actualFile.length()} bytes")
                            }
                        }
                    }
                } catch (e: Exception) {
                    CommonLog.d("SystemPhotoHelper: 查询文件路径失败: ${e.message}")
                }
            }
            
            // Reached only when no exception escaped the write and the pending update.
            success = true
            CommonLog.d("SystemPhotoHelper: 图片保存成功，URI: $uri")
        } catch (e: IOException) {
            e.printStackTrace()
            CommonLog.d("SystemPhotoHelper: 保存图片时发生 IO 异常: ${e.message}")
            // Specific exceptions are caught before Exception, so each gets its own log; all three
            // lead to the same cleanup.
            success = false
        } catch (e: SecurityException) {
            e.printStackTrace()
            CommonLog.d("SystemPhotoHelper: 保存图片时发生权限异常: ${e.message}")
            success = false
        } catch (e: Exception) {
            e.printStackTrace()
            CommonLog.d("SystemPhotoHelper: 保存图片时发生未知异常: ${e.message}")
            success = false
        }
        // 如果失败且已创建 URI，尝试删除
        if (!success && uri != null) {
            // Removes the half-written row so no empty entry stays in the gallery. A failure here
            // is only printed.
            try {
                contentResolver.delete(uri, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Nulling the URI makes a failed save report (false, null).
            uri = null
        }
        // Together with the two early returns, this ensures the callback runs once on each path.
        onComplete?.invoke(success, uri)
    }
}
