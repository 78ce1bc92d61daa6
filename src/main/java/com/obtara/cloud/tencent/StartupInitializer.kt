/*
 * Registers the Tencent upload and download manager singletons on CloudProvider when
 * androidx.startup runs this initializer.
 */
package com.obtara.cloud.tencent

import android.content.Context
import androidx.startup.Initializer
import com.obtara.cloud.core.CloudProvider

class StartupInitializer : Initializer<StartupInitializer> {
    override fun create(context: Context): StartupInitializer {
        CloudProvider.txUpload = TencentUploadManager.getInstance()
        CloudProvider.txDownload = TencentDownloadManager.getInstance()
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // An empty list means no other initializer has to run first.
        return emptyList()
    }
}
