/*
 * Top-level extension functions that each assign one UploadTask property. Through JvmName, Java
 * calls them as static methods of UploadTaskSetters, passing the task first.
 */
@file:JvmName("UploadTaskSetters")

package com.obtara.cloud.tencent

import com.obtara.cloud.core.task.UploadTask

import com.obtara.cloud.core.TaskState

// Setter calls the upload managers make on UploadTask.

fun UploadTask.setState(state: TaskState) {
    this.state = state
}

fun UploadTask.setFileId(fileId: String) {
    this.fileId = fileId
}

fun UploadTask.setProgress(progress: Long) {
    this.progress = progress
}

fun UploadTask.setTotal(total: Long) {
    this.total = total
}

fun UploadTask.setUploadId(uploadId: String?) {
    this.uploadId = uploadId
}

fun UploadTask.setUrl(url: String) {
    this.url = url
}
