/*
 * Queues file uploads to Tencent COS, runs them through the COS transfer manager, and reports each
 * task's state and progress to a listener kept for that task. addTask records and enqueues a task
 * and, while runningCount is under maxTaskCount, hands processQueue to a fixed thread pool.
 * processQueue drains the queue and starts upload for each task in an IO coroutine. upload gets a
 * token, builds credentials and a service, names the object, starts the transfer and stores its
 * handle so cancel and pause can stop it. COS callbacks mark the task finished, lower runningCount
 * and drain the queue again, while paused and failed tasks wait in stoppedTasks until resumed.
 */
package com.obtara.cloud.tencent

import android.content.Context

import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.obtara.cloud.core.IUploadManager
import com.obtara.cloud.core.TaskState
import com.obtara.cloud.core.intf.TokenProvider
import com.obtara.cloud.core.task.UploadTask
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.BaseUtil
import com.obtara.common.utils.FileUtils
import com.obtara.common.utils.MD5Utils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only one instance exists; the private constructor and SingletonHolder make getInstance create it
 * on first use.
 */
class TencentUploadManager private constructor() : IUploadManager {
    /**
     * Tasks that are accepted and not yet removed; addTask checks this set to ignore a task it
     * already holds.
     */
    private val tasks: MutableSet<UploadTask> = ConcurrentHashMap.newKeySet()
    private lateinit var executor: ExecutorService
    /**
     * Maps each task to its live COS transfer so cancelTask and pauseTask can cancel it; an entry
     * is added at the end of upload and dropped on success, failure or cancel.
     */
    private val cosUploadTaskList: ConcurrentHashMap<UploadTask, COSXMLUploadTask> = ConcurrentHashMap()
    /**
     * Failed and paused tasks are kept here so resumeAllTasks can re-add them.
     */
    private val stoppedTasks: MutableSet<UploadTask> = ConcurrentHashMap.newKeySet()

    /**
     * Replaced on every upload with a service built for that token's region.
     */
    private lateinit var cosXmlService: CosXmlSimpleService

    private var tokenProvider: TokenProvider? = null

    /**
     * Counts tasks taken from the queue and not yet finished: processQueue raises it, and a
     * completed, FAILED or CANCELED transfer or an early failure lowers it.
     */
    internal var runningCount = 0

    /**
     * Holds one callback per task, called on every state or progress change; removeTask drops the
     * entry, so later changes go unreported.
     */
    internal val listeners = ConcurrentHashMap<UploadTask, (UploadTask) -> Unit>()

    private val queue: LinkedBlockingQueue<UploadTask> = LinkedBlockingQueue()
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Sets both the pool size and the limit that addTask compares runningCount with.
     */
    private var maxTaskCount = 2

    /**
     * Called from init and from buildMaxTaskCount, so the pool always matches the current
     * maxTaskCount.
     */
    private fun configureClient() {
        executor = Executors.newFixedThreadPool(maxTaskCount)
    }

    init {
        configureClient()
    }

    companion object {
        private const val TAG = "TencentUploadManager"
        @JvmStatic
        fun getInstance() = SingletonHolder.sManager
    }

    private object SingletonHolder {
        val sManager: TencentUploadManager = TencentUploadManager()
    }

    override fun buildTokenProvider(provider: TokenProvider) {
        this.tokenProvider = provider
    }

    /**
     * The old pool is shut down, which still lets runnables already submitted finish, and a new
     * pool of the new size takes later work.
     */
    fun buildMaxTaskCount(maxTaskCount: Int) {
        this.maxTaskCount = maxTaskCount
        executor.shutdown()
        configureClient()
    }

    override fun addTask(task: UploadTask) {
        if (!tasks.contains(task)) {
            this.tasks.add(task)
            queue.put(task)
            // A worker starts only below the limit, and runningCount rises for each task it takes;
            // tasks queued past the limit wait for a finishing upload to call processQueue.
            if (runningCount < maxTaskCount) {
                executor.execute {
                    processQueue()
                }
            }
        }
    }

    /**
     * Drains the whole queue without waiting: each taken task is counted and then uploaded in its
     * own coroutine.
     */
    override fun processQueue() {
        while (!queue.isEmpty()) {
            val task = queue.take()
            runningCount++
            scope.launch {
                upload(task)
            }
        }
    }

    override suspend fun upload(task: UploadTask) {
        CommonLog.i(TAG, "Upload to Tencent COS start.")
        // The first PROGRESSING report runs on the main thread.
        withContext(Dispatchers.Main) {
            task.state = TaskState.PROGRESSING
            listeners[task]?.invoke(task)
        }
        // A missing provider or any exception from getToken gives null, which sends the task down
        // the failure branch at the end.
        val tokenBean = try {
            tokenProvider?.getToken()
        } catch (e: Exception) {
            null
        }
        if (tokenBean != null && FileUtils.isFileExists(task.filePath)) {
            // Expiry is computed in epoch seconds from the current time.
            val startTime = System.currentTimeMillis() / 1000
            val expiredTime = startTime + 600000
            // 初始化 COS Service
            val credential = SessionQCloudCredentials(tokenBean.accessKeyId, tokenBean.accessKeySecret, tokenBean.securityToken, expiredTime)
            val serviceConfig: CosXmlServiceConfig =
                CosXmlServiceConfig.Builder().setRegion(tokenBean.region).isHttps(true).builder()
            val context: Context = BaseUtil.getApp()
            cosXmlService = CosXmlSimpleService(context, serviceConfig)

            val fileExtension = FileUtils.getFileExtension(task.filePath)
            // For /a/b.jpg with extension jpg: fileName "photo" becomes "photo.jpg", and
            // "photo.jpg" stays unchanged. An empty name becomes the MD5 of the path plus the
            // current millis, plus ".jpg", so repeat uploads of one path get different names.
            val uploadFileName = if (task.fileName.isNotEmpty()) {
                if (task.fileName.endsWith(fileExtension)) {
                    task.fileName
                } else {
                    "${task.fileName}.$fileExtension"
                }
            } else {
                "${MD5Utils.md5(task.filePath + System.currentTimeMillis())}.$fileExtension"
            }
            task.fileId = uploadFileName
            // The object key is the token's prefix plus the file name; on success the URL becomes
            // domain/cosPath.
            val cosPath: String = "${tokenBean.filePrefix}$uploadFileName"

            val putObjectRequest = PutObjectRequest(tokenBean.bucket, cosPath, task.filePath)
            putObjectRequest.setCredential(credential)
            // complete and target are stored as progress and total, and the listener is called on
            // each update.
            putObjectRequest.setProgressListener { complete, target ->
                task.state = TaskState.PROGRESSING
                task.progress = complete
                task.total = target
                listeners[task]?.invoke(task)
            }
            // Allows multipart upload, whose upload id the init listener below stores on the task.
            val transferConfig = TransferConfig.Builder().setForceSimpleUpload(false).build()

            val transferManager = TransferManager(cosXmlService, transferConfig)

            val cosXmlUploadTask = transferManager.upload(putObjectRequest, null)
            cosXmlUploadTask.setInitMultipleUploadListener { initMultipleUploadResult ->
                val uploadId = initMultipleUploadResult.uploadId
                task.uploadId = uploadId
            }

            cosXmlUploadTask.setCosXmlResultListener(object : CosXmlResultListener {
                // The listener is called before removeTask, because removeTask drops the listener.
                override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                    task.state = TaskState.COMPLETED
                    task.url = "${tokenBean.domain}/${cosPath}"
                    listeners[task]?.invoke(task)
                    removeTask(task)
                    cosUploadTaskList.remove(task)
                    runningCount--
                    CommonLog.i(TAG, "Upload to Tencent COS succeed")
                    processQueue()
                }

                // Only logs, forgets the handle and drains the queue; the FAILED state branch
                // reports the failure and lowers runningCount.
                override fun onFail(
                    request: CosXmlRequest?,
                    clientEx: CosXmlClientException?,
                    serviceEx: CosXmlServiceException?
                ) {
                    CommonLog.e(TAG, "Upload failed: ${clientEx?.message} ${serviceEx?.message}")
                    cosUploadTaskList.remove(task)
                    processQueue()
                }

            })

            cosXmlUploadTask.setTransferStateListener { state ->
                when (state) {
                    TransferState.WAITING -> {
                        // 等待上传
                    }

                    TransferState.IN_PROGRESS -> {
                        // 上传中
                    }

                    TransferState.COMPLETED -> {
                        // 上传完成
                    }

                    // The task is reported before its listener is removed, and it is kept in
                    // stoppedTasks so it can be resumed.
                    TransferState.FAILED -> {
                        task.state = TaskState.FAILED
                        listeners[task]?.invoke(task)
                        removeTask(task)
                        stoppedTasks.add(task)
                        runningCount--
                    }

                    TransferState.PAUSED -> {
                        // 上传暂停
                    }

                    TransferState.CANCELED -> {
                        // pauseTask cancels the transfer too; a paused task stays PAUSED so it can resume.
                        if (task.state != TaskState.PAUSED) task.state = TaskState.CANCELED
                        listeners[task]?.invoke(task)
                        removeTask(task)
                        runningCount--
                    }

                    else -> {
                        // 其他状态
                    }
                }
            }
            // The handle is stored only after every listener is attached; until then cancelTask
            // and pauseTask find nothing to cancel.
            cosUploadTaskList[task] = cosXmlUploadTask
        } else {
            // A missing token or file fails the task at once, without contacting COS.
            task.state = TaskState.FAILED
            listeners[task]?.invoke(task)
            removeTask(task)
            stoppedTasks.add(task)
            runningCount--
        }
    }

    /**
     * Touches neither the queue nor a running transfer.
     */
    override fun removeTask(task: UploadTask) {
        tasks.remove(task)
        listeners.remove(task)
    }

    /**
     * Removes the task whether it is still queued or running, and takes it out of stoppedTasks so
     * resumeAllTasks will not restart it; no listener is called.
     */
    override fun cancelTask(task: UploadTask) {
        queue.remove(task)
        val cosXmlUploadTask = cosUploadTaskList[task]
        cosXmlUploadTask?.cancel()
        task.state = TaskState.CANCELED
        removeTask(task)
        stoppedTasks.remove(task)
        cosUploadTaskList.remove(task)
    }

    /**
     * The transfer is cancelled rather than paused. The listener hears PAUSED and is then removed,
     * so the later CANCELED callback reports nothing.
     */
    override fun pauseTask(task: UploadTask) {
        val cosXmlUploadTask = cosUploadTaskList[task]
        cosXmlUploadTask?.cancel()
        task.state = TaskState.PAUSED
        listeners[task]?.invoke(task)
        removeProgressListener(task)
        removeTask(task)
        stoppedTasks.add(task)
    }

    /**
     * Other states are ignored. If the task is still in tasks, addTask does nothing.
     */
    override fun resumeTask(task: UploadTask) {
        if (task.state == TaskState.FAILED || task.state == TaskState.PAUSED) {
            stoppedTasks.remove(task)
            task.state = TaskState.PENDING
            addTask(task)
        }
    }

    override fun pauseAllTasks() {
        // pauseTask removes from tasks, so iterate over a copy
        tasks.toList().forEach {
            pauseTask(it)
        }
    }

    /**
     * Iterates over a copy because resumeTask removes entries from stoppedTasks.
     */
    override fun resumeAllTasks() {
        stoppedTasks.toList().forEach {
            resumeTask(it)
        }
    }

    /**
     * Only shuts the pool down; coroutines already launched and COS transfers keep running.
     */
    override fun stopUpload() {
        executor.shutdown()
    }

    /**
     * Each task has one listener, and a new one replaces the old.
     */
    override fun addProgressListener(task: UploadTask, listener: (UploadTask) -> Unit) {
        listeners[task] = listener
    }

    override fun removeProgressListener(task: UploadTask) {
        listeners.remove(task)
    }
}
