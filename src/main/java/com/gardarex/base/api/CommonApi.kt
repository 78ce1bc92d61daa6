/*
 * Uploads a batch of local files through the cloud upload manager and suspends until the batch
 * settles, returning one result per file with its file id, url and path. Each existing path
 * becomes an UploadTask whose token comes from OssTokenProvider for the given module, and a
 * progress listener on that task drives the shared counter and result list. An AtomicBoolean makes
 * sure the continuation resumes once. It returns the full list only when every path completes, and
 * an empty list on any failure, cancellation or invalid path.
 */
package com.gardarex.base.api

import com.gardarex.base.bean.UploadFileResult
import com.gardarex.base.manager.AccountManager
import com.gardarex.base.oss.OssTokenProvider
import com.obtara.cloud.core.CloudManager
import com.obtara.cloud.core.TaskState
import com.obtara.cloud.core.bean.TokenBean
import com.obtara.cloud.core.intf.TokenProvider
import com.obtara.cloud.core.task.UploadTask
import com.obtara.common.log.CommonLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 描述：公共Api
 *
 */
object CommonApi {
    private const val TAG = "CommonApi"

    /**
     * The module is used only to pick the upload token; useLocalFileName keeps each file's own
     * name instead of a generated one.
     */
    suspend fun uploadFile(
        module: Int,
        filePaths: List<String>,
        useLocalFileName: Boolean = false,
    ): List<UploadFileResult> {
        CommonLog.i(
            TAG,
            "uploadFile module=$module, useLocalFileName=$useLocalFileName, paths=${
                filePaths.joinToString()
            }"
        )
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                if (filePaths.isEmpty()) {
                    // With no paths the call returns an empty list and never touches the upload
                    // manager.
                    continuation.resume(emptyList())
                    return@suspendCancellableCoroutine
                }
                // Both lists are synchronized because progress callbacks append to them and the
                // cancellation handler copies them.
                val fileList = Collections.synchronizedList(arrayListOf<UploadFileResult>())
                // Success needs this count to equal filePaths.size, so any skipped or failed path
                // means the full list is never returned.
                var uploadFileCount = 0
                // Set by whichever branch resumes first; later callbacks see it and do nothing.
                val hasResumed = AtomicBoolean(false)
                val sdf = SimpleDateFormat("yyyy_MM_dd_HH:mm:ss", Locale.getDefault())
                val uploadTasks = Collections.synchronizedList(arrayListOf<UploadTask>())
                filePaths.forEachIndexed { index, path ->
                    val file = File(path)
                    if (file.exists() && file.isFile) {
                        // Generated names follow "<userId>_android_" plus the
                        // "yyyy_MM_dd_HH:mm:ss" timestamp and the file's index in this call, so
                        // files of one call that start in the same second get different names.
                        val fileName = if (useLocalFileName) {
                            file.name
                        } else {
                            "${AccountManager.userId}_android_${sdf.format(Date())}_$index"
                        }
                        val uploadTask = UploadTask(
                            filePath = path,
                            fileName = fileName
                        )
                        val manager = CloudManager.uploadInstance()
                        manager.buildTokenProvider(object : TokenProvider {
                            override suspend fun getToken(): TokenBean {
                                return OssTokenProvider.getToken(module).toTokenBean()
                            }

                        })
                        uploadTasks.add(uploadTask)
                        manager.addTask(uploadTask)
                        manager.addProgressListener(uploadTask) { t ->
                            CommonLog.i(TAG, "uploadFile state=${t.state}, path=${t.filePath}")
                            if (hasResumed.get()) return@addProgressListener
                            when (t.state) {
                                TaskState.COMPLETED -> {
                                    fileList.add(
                                        UploadFileResult(
                                            t.fileId,
                                            t.url,
                                            t.filePath
                                        )
                                    )
                                    // With 3 paths, the third COMPLETED callback brings the count
                                    // to 3 and resumes with all three results.
                                    uploadFileCount++
                                    if (uploadFileCount == filePaths.size) {
                                        if (hasResumed.compareAndSet(false, true)) {
                                            continuation.resume(fileList)
                                        }
                                    }
                                }

                                // A single failed or cancelled file makes the whole call return an
                                // empty list, even if other files already completed.
                                TaskState.FAILED, TaskState.CANCELED -> {
                                    if (hasResumed.compareAndSet(false, true)) {
                                        continuation.resume(emptyList())
                                    }
                                }

                                else -> {}
                            }
                        }
                    } else {
                        // The call resumes empty at once, but the loop goes on, so later valid
                        // files are still queued and uploaded and their results are ignored.
                        CommonLog.e(TAG, "uploadFile invalid path=$path")
                        if (hasResumed.compareAndSet(false, true)) {
                            continuation.resume(emptyList())
                        }
                    }
                }
                // Registered after the loop so it sees every queued task; toList copies the list
                // before each task is cancelled.
                continuation.invokeOnCancellation {
                    uploadTasks.toList().forEach { CloudManager.uploadInstance().cancelTask(it) }
                }
            }
        }
    }
}
