package com.ralmetro.preview

import android.graphics.drawable.Drawable
import android.view.View
import com.ralmetro.preview.interfaces.IFindThumbnailView

/**
 * State one [PreviewDialogFragment] shares with its helper and pages.
 */
class ShareData {
    var config = Config()
    var thumbnailView: View? = null
    var findThumbnailView: IFindThumbnailView? = null
    var preLoadDrawable: Drawable? = null
    var preDrawableLoadListener: OnPreDrawableLoadListener? = null
    var showNeedAnim = false
    var onOpenListener: PhotoPreviewHelper.OnOpenListener? = null
    var onExitListener: PhotoPreviewHelper.OnExitListener? = null
    var onLongClickListener: ((Int, View) -> Boolean)? = null
    var onClickListener: ((View) -> Unit)? = null

    fun interface OnPreDrawableLoadListener {
        fun onLoad(drawable: Drawable?)
    }

    /** A null config falls back to an empty one. */
    fun applyConfig(config: Config?) {
        this.config = config ?: Config()
    }

    /** Drops everything that holds views or listeners of the last showing. */
    fun release() {
        thumbnailView = null
        findThumbnailView = null
        preLoadDrawable = null
        preDrawableLoadListener = null
        onOpenListener = null
        onExitListener = null
        onLongClickListener = null
        onClickListener = null
    }
}
