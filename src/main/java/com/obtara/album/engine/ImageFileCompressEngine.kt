/*
 * Compresses a list of image Uris with Luban and reports each outcome through the key-value
 * callback. The builder is configured fully before launch(): a size threshold, a rename rule, a
 * filter that decides which paths are compressed, and a listener that pairs the source with the
 * compressed file's path.
 */
package com.obtara.album.engine

import android.content.Context
import android.net.Uri
import com.obtara.album.config.PictureMimeType
import com.obtara.album.interfaces.OnKeyValueResultCallbackListener
import com.obtara.album.utils.DateUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

/**
 * desc：鲁班压缩图片引擎实现类
 */
class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(
        context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?
    ) {
        // ignoreBy(100) leaves files under 100 KB uncompressed.
        Luban.with(context).load(source)
            .ignoreBy(100)
            .setRenameListener { filePath ->
                val indexOf = filePath.lastIndexOf(".")
                // Keeps the source extension, so ".../photo.png" becomes the generated CMP_ name
                // plus ".png". A path with no dot gets ".jpg".
                val postfix = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                DateUtils.getCreateFileName("CMP_") + postfix
            }
            .filter { path ->
                ((PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path))
                        || !PictureMimeType.isUrlHasGif(path))
            }
            .setCompressListener(object : OnNewCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(source: String?, compressFile: File?) {
                    call?.onCallback(source, compressFile?.absolutePath)
                }

                // On failure the source is reported with a null path instead of a file.
                override fun onError(source: String?, e: Throwable?) {
                    call?.onCallback(source, null)
                }
            })
            .launch()
    }
}
