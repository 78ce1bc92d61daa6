/*
 * Mutable registry that CloudManager reads. Each slot stays null until assigned.
 */
package com.obtara.cloud.core

object CloudProvider {

    /**
     * 阿里云上传下载管理器
     */
    var aliUpload: IUploadManager? = null
    var aliDownload: IDownloadManager? = null

    /**
     * 腾讯云上传下载管理器
     */
    var txUpload: IUploadManager? = null
    var txDownload: IDownloadManager? = null
}
