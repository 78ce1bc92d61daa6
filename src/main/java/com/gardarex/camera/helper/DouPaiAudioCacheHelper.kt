/*
 * Returns the directory for the audio cache under app file storage, creating it and any parents
 * when absent.
 */
package com.gardarex.camera.helper

import android.content.Context
import com.gardarex.base.utils.AppStorageHelper
import java.io.File

object DouPaiAudioCacheHelper {

    private const val AUDIO_DIR = "doupai_audio"

    fun getAudioDir(context: Context): File {
        val dir = AppStorageHelper.getFilesDir(AUDIO_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

}
