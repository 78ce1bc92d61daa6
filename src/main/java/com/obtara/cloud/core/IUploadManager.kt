package com.obtara.cloud.core

import com.obtara.cloud.core.intf.TokenProvider
import com.obtara.cloud.core.task.UploadTask

/**
 * 上传管理器
 */
interface IUploadManager {

    /**
     * 上传单文件任务
     */
    suspend fun upload(task: UploadTask)

    /**
     * 处理队列中的任务
     */
    fun processQueue()

    /**
     * UI层传入的xml监听
     */
    fun addProgressListener(progressTask: UploadTask, listener: (UploadTask) -> Unit)

    /**
     * UI层控件移除监听
     */
    fun removeProgressListener(progressTask: UploadTask)

    /**
     * 添加任务，把任务添加到任务列表中或等待队列中
     */
    fun addTask(task: UploadTask)

    /**
     * 取消任务，在列表中删除该任务及资源文件
     */
    fun cancelTask(task: UploadTask)

    /**
     * 暂停任务
     */
    fun pauseTask(task: UploadTask)

    /**
     * 恢复任务
     */
    fun resumeTask(task: UploadTask)

    /**
     * 终止所有任务
     */
    fun stopUpload()

    /**
     * 暂停所有任务
     */
    fun pauseAllTasks()

    /**
     * 恢复所有任务
     */
    fun resumeAllTasks()

    /**
     * 移除单个上传任务
     */
    fun removeTask(task: UploadTask)

    /**
     * 构建TokenProvider
     */
    fun buildTokenProvider(tokenProvider: TokenProvider)
}
