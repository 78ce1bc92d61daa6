package com.obtara.album.engine

import android.content.Context
import android.net.Uri
import com.obtara.album.interfaces.OnKeyValueResultCallbackListener

/**
 * Compresses the given files; reports (source, result path) once per source, a null path on failure.
 */
interface CompressFileEngine {
    fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?)
}
