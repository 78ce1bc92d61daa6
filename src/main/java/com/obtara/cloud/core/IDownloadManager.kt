package com.obtara.cloud.core

import com.obtara.cloud.core.intf.TokenProvider
import com.obtara.cloud.core.task.DownloadTask

/**
 * 下载管理器
 */
interface IDownloadManager {

    /**
     * 下载单文件任务
     */
    suspend fun download(task: DownloadTask)

    /**
     * 处理队列中的任务
     */
    fun processQueue()

    /**
     * UI层传入的xml监听
     */
    fun addProgressListener(progressTask: DownloadTask, listener: (DownloadTask) -> Unit)

    /**
     * UI层控件移除监听
     */
    fun removeProgressListener(progressTask: DownloadTask)

    /**
     * 添加任务，把任务添加到任务列表中或等待队列中
     */
    @Throws(InterruptedException::class)
    fun addTask(task: DownloadTask)

    /**
     * 取消任务，在列表中删除该任务及资源文件
     */
    fun cancelTask(task: DownloadTask)

    /**
     * 暂停任务
     */
    fun pauseTask(task: DownloadTask)

    /**
     * 恢复任务
     */
    @Throws(InterruptedException::class)
    fun resumeTask(task: DownloadTask)

    /**
     * 把文件从任务列表中移除，但是本地的资源文件不会删除
     */
    fun removeTask(task: DownloadTask)

    /**
     * 暂停所有任务
     */
    fun pauseAllTasks()

    /**
     * 恢复所有任务
     */
    @Throws(InterruptedException::class)
    fun resumeAllTasks()

    /**
     * 构建TokenProvider
     */
    fun buildTokenProvider(tokenProvider: TokenProvider)

}
