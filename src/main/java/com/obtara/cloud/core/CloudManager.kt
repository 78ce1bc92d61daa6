/*
 * Resolves an upload or download manager from CloudProvider for the requested cloud type. It
 * throws IllegalArgumentException when the chosen slot is null.
 */
package com.obtara.cloud.core

object CloudManager {

    private const val TAG = "CloudManager"

    fun uploadInstance(type: CloudType? = null): IUploadManager {
        // With a null type, the Ali manager wins when both are set. An explicit type never falls
        // back to the other provider.
        val manager = when (type) {
            CloudType.ALI -> CloudProvider.aliUpload
            CloudType.TENCENT -> CloudProvider.txUpload
            else -> CloudProvider.run { aliUpload ?: txUpload }
        }
        return manager ?: throw IllegalArgumentException("There is no UploadManager")
    }

    fun downloadInstance(type: CloudType? = null): IDownloadManager {
        val manager = when (type) {
            CloudType.ALI -> CloudProvider.aliDownload
            CloudType.TENCENT -> CloudProvider.txDownload
            else -> CloudProvider.run { aliDownload ?: txDownload }
        }
        return manager ?: throw IllegalArgumentException("There is no DownloadManager")
    }
}
