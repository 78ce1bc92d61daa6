/*
 * Downloads objects from Tencent COS into local files for DownloadTask objects, as a process-wide
 * singleton. addTask records a task, queues it and, while fewer than maxTaskCount workers run,
 * starts a pool worker that drains the queue and launches each download as a coroutine on the IO
 * dispatcher. download gets a token, builds a COS client and a TransferManager, starts the
 * transfer and registers the SDK task in cosDownloadTaskList so that cancelTask and pauseTask can
 * stop it. State changes reach callers through a per-task listener, which removeTask drops, so the
 * success, failure and cancel paths call it before removing the task.
 */
package com.obtara.cloud.tencent

import android.net.Uri

import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.GetObjectRequest
import com.tencent.cos.xml.transfer.COSXMLDownloadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.obtara.cloud.core.TaskState
import com.obtara.cloud.core.intf.TokenProvider
import com.obtara.cloud.core.task.DownloadTask
import com.obtara.common.log.CommonLog
import com.obtara.common.utils.BaseUtil

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TencentDownloadManager private constructor() : com.obtara.cloud.core.IDownloadManager {
    private val TAG = "TencentDownloadManager"
    /**
     * Replaced by buildMaxTaskCount; init assigns it before any addTask can run.
     */
    private lateinit var executor: ExecutorService
    /**
     * Upper bound on pool threads and on the workers that addTask starts; the default is 2.
     */
    private var maxTaskCount = 2
    /**
     * Counts workers started by addTask that have not yet returned; this class reads and changes
     * it only inside synchronized(this) blocks.
     */
    var runningCount = 0

    init {
        configureClient()
    }

    private fun configureClient() {
        executor = Executors.newFixedThreadPool(maxTaskCount)
    }

    override fun buildTokenProvider(provider: TokenProvider) {
        this.tokenProvider = provider
    }

    fun buildMaxTaskCount(maxTaskCount: Int) {
        this.maxTaskCount = maxTaskCount
        // shutdown lets already-submitted workers finish before the new pool replaces this one.
        // runningCount is kept, so workers still counted from the old pool reduce the room for new
        // ones until they return.
        executor.shutdown()
        configureClient()
    }

    companion object {
        /**
         * Returns the single instance, created the first time the private holder object is
         * touched.
         */
        @JvmStatic
        fun getInstance(): TencentDownloadManager = IDownloadManager.sManager
    }

    /**
     * Tasks currently accepted; addTask ignores a task already present, and removeTask takes it
     * out so it can be added again.
     */
    private val tasks = ConcurrentHashMap.newKeySet<DownloadTask>()
    /**
     * Tasks stopped by pauseTask, waiting for resumeTask or resumeAllTasks.
     */
    private val pausedTasks = ConcurrentHashMap.newKeySet<DownloadTask>()
    /**
     * Holds the SDK transfer for each task, filled at the end of download; before then cancelTask
     * and pauseTask find nothing to cancel.
     */
    private val cosDownloadTaskList = ConcurrentHashMap<DownloadTask, COSXMLDownloadTask>()
    internal val listeners = ConcurrentHashMap<DownloadTask, (DownloadTask) -> Unit>()
    /**
     * The queue is unbounded, so put in addTask never waits for space.
     */
    private val queue = LinkedBlockingQueue<DownloadTask>()
    private val scope = CoroutineScope(Dispatchers.IO)
    private var tokenProvider: TokenProvider? = null
    private lateinit var cosXmlService: CosXmlSimpleService

    @Throws(InterruptedException::class)
    override fun addTask(task: DownloadTask) {
        if (tasks.add(task)) {
            queue.put(task)
            // The lock makes the check and the increment one step, so two callers cannot both take
            // the last worker slot. For example, with maxTaskCount 2 and two workers running, a
            // third task is only queued, and a running worker picks it up.
            synchronized(this) {
                if (runningCount < maxTaskCount) {
                    runningCount++
                    executor.execute {
                        processQueue()
                        // This runs once processQueue returns, which happens when the queue is
                        // empty rather than when the downloads finish, since those run in the
                        // coroutine scope.
                        synchronized(this@TencentDownloadManager) { runningCount-- }
                    }
                }
            }
        }
    }

    override fun processQueue() {
        while (queue.isNotEmpty()) {
            val task = queue.take()
            // launch returns at once, so the loop hands every queued task to the IO scope without
            // waiting for it.
            scope.launch {
                download(task)
            }
        }
    }

    override suspend fun download(task: DownloadTask) {

        CommonLog.i(TAG, "Ali download start.")
        // The listener sees PROGRESSING on the main thread before any network work starts.
        withContext(Dispatchers.Main){
            task.state = TaskState.PROGRESSING
            listeners[task]?.invoke(task)
        }
        // Any exception from getToken is treated the same as having no provider or getting a null
        // token.
        var tokenBean = try {
            tokenProvider?.getToken()
        } catch (e: Exception) {
            null
        }

        if (tokenBean == null) {
            // The listener is called before removeTask, because removeTask drops it.
            withContext(Dispatchers.Main) {
                task.state = TaskState.FAILED
                listeners[task]?.invoke(task)
                removeTask(task)
                CommonLog.e(TAG, "Download failed, get oss token failed.")
            }
            return
        }
        // A new client is built for each download from the token's region and domain over HTTPS,
        // and it is stored in the shared field.
        val cosXmlServiceConfig = CosXmlServiceConfig.Builder()
            .setRegion(tokenBean?.region)
            .isHttps(true)
            .setHost(Uri.parse(tokenBean?.domain))
            .builder()
        cosXmlService = CosXmlSimpleService(BaseUtil.getApp(), cosXmlServiceConfig)
        //256kb
        val sliceSize: Long = 256 * 1024

        var transferConfig = TransferConfig.Builder()
            .setSliceSizeForUpload(sliceSize)
            .setForceSimpleUpload(false)
            .build()

        //初始化TransferManager
        var transferManager = TransferManager(cosXmlService, transferConfig)

        var file = File(task.filePath)

        // For example, filePrefix "videos/" and fileId "42" give the key "videos/42".
        val cosPath: String = tokenBean.filePrefix + task.fileId//【对象键】，是对象（Object）在 COS 上的完整路径，如果带目录的话，格式为 “dir1/object1”

        // The token's temporary keys sign the request, as for uploads; they expire 600000 s on.
        val getObjectRequest = GetObjectRequest(tokenBean.bucket, cosPath, file.path)
        getObjectRequest.setCredential(SessionQCloudCredentials(tokenBean.accessKeyId, tokenBean.accessKeySecret,
            tokenBean.securityToken, System.currentTimeMillis() / 1000 + 600000))
        // The object is written to task.filePath.
        val cosxmlDownloadTask = transferManager.download(BaseUtil.getApp(), getObjectRequest)
        // Copies the SDK's completed and target counts into the task on every update; for example,
        // 262144 of 524288 means halfway.
        cosxmlDownloadTask.setCosXmlProgressListener { complete, target ->
            task.state = TaskState.PROGRESSING
            task.progress = complete
            task.total = target
            listeners[task]?.invoke(task)
            CommonLog.i(TAG, "Download progress. progress: ${task.progress}")
        }
        //设置任务结果回调
        cosxmlDownloadTask.setCosXmlResultListener(object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                // The cast only feeds the log line below.
                val downloadTaskResult = result as COSXMLDownloadTask.COSXMLDownloadTaskResult
                task.state = TaskState.COMPLETED
                listeners[task]?.invoke(task)
                // The listener is told first, because removeTask drops it.
                removeTask(task)
                cosDownloadTaskList.remove(task)
                CommonLog.i(
                    TAG,
                    "Download succeed, downloadTaskResult: $downloadTaskResult"
                )
            }

            override fun onFail(
                request: CosXmlRequest, clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                // This only logs; the FAILED transfer state below sets the task state and cleans
                // up.
                if (clientException != null) {
                    clientException.printStackTrace()
                } else {
                    serviceException!!.printStackTrace()
                }
                CommonLog.e(
                    TAG, "Download failed, error message: " + clientException?.message
                )
            }
        })
        cosxmlDownloadTask.setTransferStateListener {
            // Other transfer states are ignored here.
            when (it) {
                TransferState.CANCELED -> {
                    // pauseTask cancels the transfer too; a paused task stays PAUSED so it can resume.
                    if (task.state != TaskState.PAUSED) task.state = TaskState.CANCELED
                    listeners[task]?.invoke(task)
                    removeTask(task)
                    CommonLog.e(
                        TAG, "Download failed, error message: " + "cancel"
                    )
                }
                TransferState.FAILED -> {
                    task.state = TaskState.FAILED
                    listeners[task]?.invoke(task)
                    removeTask(task)
                    cosDownloadTaskList.remove(task)
                }
                else -> {}
            }
        }
        cosDownloadTaskList[task] = cosxmlDownloadTask
    }

    /**
     * Leaves pausedTasks and cosDownloadTaskList untouched; callers clear those where needed.
     */
    override fun removeTask(task: DownloadTask) {
        tasks.remove(task)
        listeners.remove(task)
    }

    override fun cancelTask(task: DownloadTask) {
        cosDownloadTaskList[task]?.cancel()
        // Sets CANCELED without calling the listener, and removeTask then drops it.
        task.state = TaskState.CANCELED
        removeTask(task)
        cosDownloadTaskList.remove(task)
    }

    override fun pauseTask(task: DownloadTask) {
        cosDownloadTaskList[task]?.cancel()
        var file = File(task.filePath)
        // With a partial file of 300000 bytes on disk, progress and total both become 300000.
        if (file.exists()) {
            task.total = file.length()
            task.progress = file.length()
        }
        task.state = TaskState.PAUSED
        listeners[task]?.invoke(task)
        // The PAUSED callback above is the last one the listener gets; a resumed task reports
        // nothing until addProgressListener is called again.
        removeProgressListener(task)
        removeTask(task)
        pausedTasks.add(task)
    }

    @Throws(InterruptedException::class)
    override fun resumeTask(task: DownloadTask) {
        pausedTasks.remove(task)
        // Only FAILED or PAUSED tasks restart; a task in any other state just leaves the paused
        // set.
        if (task.state == TaskState.FAILED || task.state == TaskState.PAUSED) {
            task.state = TaskState.PENDING
            addTask(task)
        }
    }

    override fun pauseAllTasks() {
        // pauseTask removes the task from the set, so iterate over a copy
        tasks.toList().forEach {
            pauseTask(it)
        }
    }

    @Throws(InterruptedException::class)
    override fun resumeAllTasks() {
        // Iterates over a copy because resumeTask removes entries from pausedTasks.
        pausedTasks.toList().forEach {
            resumeTask(it)
        }
    }

    override fun addProgressListener(task: DownloadTask, listener: (DownloadTask) -> Unit) {
        // Each task has one listener; a second call replaces the first.
        listeners[task] = listener
    }

    override fun removeProgressListener(task: DownloadTask) {
        listeners.remove(task)
    }

    private object IDownloadManager {
        val sManager = TencentDownloadManager()
    }
}
